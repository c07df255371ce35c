/*
 * Shows the level-select menu: nine level buttons per page, a row of page numbers, previous/next
 * arrows, a home button, and star, bonus-star, takeoff and money totals. prepare builds all of
 * these once under one root group on the shared stage. Each clickable actor is named with an
 * integer action code, and one shared click listener parses that name and passes it to
 * processAction, which changes page, starts a level or goes home. Entering and leaving are slide
 * animations, and the clickable flag blocks further input until processAction re-enables it.
 * updateLevelStar writes level results into the game data and can set reqPageCorrection for the
 * next show.
 */
package com.belnenex.airportcontrol2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.FlippingNumberCell;
import com.belnenex.airportcontrol2.utils.ui.FlippingNumberLabel;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.LevelButton;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.utils.ui.actions.LevelButtonUpdateAction;

public class LevelScreen extends ScreenX implements ActionHandler , LevelButtonUpdateAction.ButtonUpdater {

    /**
     * Action codes are stored as actor names. Level buttons use levelStartIndex plus their slot
     * (100..108), and page labels use pageIndex plus the page (120 onward). processAction checks
     * pageIndex before levelStartIndex, so the two ranges must not overlap.
     */
    private static final int levelStartIndex = 100;
    private static final int pageIndex = 120;
    private static final int backBtnIndex = 1;
    private static final int nextPageIndex=2;
    private static final int prevPageIndex=3;
    private static final int homeIndex = 4;
    private static final int startLevelIndex=5;
    private static final int suggestedAnim=6;

    /**
     * When true, the next show recomputes the suggested level and jumps to its page. When false,
     * show keeps whatever page was last displayed.
     */
    public boolean reqPageCorrection =true;

    /**
     * The 3 by 3 layout in show must match perPageCount (9), because slots are mapped to levels
     * with index % perPageCount and currentPage * levelButtons.length.
     */
    final private static int column = 3, row = 3;

    private ExtendViewport viewport;

    private ImageTextButton backBtn;

    /**
     * Global index of the level the player picked. It is set before hide(startLevelIndex) and read
     * when the startLevelIndex code reaches processAction.
     */
    private int levelIndex;

    GroupX groupX;

    private LevelButton[] levelButtons;
    private final static int perPageCount = 9;
    private final int totalPage;
    private int currentPage;

    Drawable locked;
    /**
     * Indexed by a level's star count, so stored counts must stay within 0..3. star_0 doubles as
     * the image for locked levels.
     */
    Drawable[] starDrawables;

    private Label starCountLbl,bonusStarCountLbl;

    private Button nextBtn,prevBtn;

    private GroupX pageGroup;
    private Image selectedPageBg;
    private Label[] pageNumbers;
    private Image suggestedBg;
    private int suggestedLevel;

    private Label takeoffLbl, moneyLbl;
    private GroupX takeoffMoneyGroup;

    /**
     * Gate for the shared click listener. It is cleared on every accepted click and in show, and
     * set again by the suggestedAnim case, by rejected or no-op actions, or through setClickable.
     */
    boolean clickable;

    public LevelScreen(Handler handler) {
        super(handler);
        // Computed before prepare because prepare sizes the page strip from it. Example: 20 levels
        // gives ceil(20 / 9.0) = 3 pages.
        totalPage = (int) Math.ceil( handler.gameData.levelStarCount.length / (float)perPageCount);
        prepare();
    }

    private void prepare() {
        Skin gameUISkin = handler.assets.get("skins/game_ui.json");

        viewport = handler.viewport;

        starDrawables = new Drawable[]{gameUISkin.getDrawable("star_0"), gameUISkin.getDrawable("star_1"), gameUISkin.getDrawable("star_2"), gameUISkin.getDrawable("star_3")};
        groupX = new GroupX(false);
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Any click while an animation or transition is running is dropped. A name of 0
                // carries no action.
                if(!clickable)return;
                int val = Integer.parseInt(event.getListenerActor().getName());
                if(val==0)return;

                handler.sounds.play(SoundHandler.clickSound);
                // Input is locked before the action runs, so a second tap cannot start a second
                // transition.
                clickable=false;
                processAction(val);
            }
        };

        pageGroup = new GroupX();
        // Each page number gets a 120-wide cell. The background image below is 400 wider than the
        // strip and centred on it.
        pageGroup.setSize(totalPage*120f,100f);
        pageNumbers = new Label[totalPage];

        Image bgImage = new Image(gameUISkin.getDrawable("level_page_bg"));
        bgImage.setSize(pageGroup.getWidth()+400f,pageGroup.getHeight());
        bgImage.setPosition(pageGroup.getWidth()/2f,pageGroup.getHeight()/2f, Align.center);

        selectedPageBg = new Image(gameUISkin.getDrawable("title_bg"));
        selectedPageBg.setSize(120f,120f);

        pageGroup.addActor(bgImage);
        pageGroup.addActor(selectedPageBg);

        float x = 0;
        for (int i = 0; i < totalPage; i++) {
            Label num = new Label(""+(i+1),gameUISkin,"title");
            // The page label's name is pageIndex + i, so clicking it sends 120 + page to
            // processAction.
            num.setName(""+(i+ pageIndex));
            num.setSize(120f,100f);
            num.setPosition(x,0);
            num.setAlignment(Align.center);
            num.setFontScale(1.6f);
            num.addListener(clickListener);
            pageGroup.addActor(num);
            x+=120f;
            pageNumbers[i] = num;
        }

        levelButtons = new LevelButton[perPageCount];
        Drawable starDrawable = gameUISkin.getDrawable("star_3");
        Drawable bonusStarDrawable = gameUISkin.getDrawable("bonus_star");
        locked = gameUISkin.getDrawable("level_lock_icon");
        Button.ButtonStyle btnSkin = gameUISkin.get("level_button", Button.ButtonStyle.class);
        FlippingNumberCell.FlipNumberRegions flipSkin = new FlippingNumberCell.FlipNumberRegions(gameUISkin);

        for (int i = 0; i < levelButtons.length; i++) {
            // Each button gets its slot code (100 + i) rather than a level number. processAction
            // adds currentPage * 9 to turn the slot into a level.
            LevelButton levelButton = new LevelButton(flipSkin ,btnSkin, starDrawable, bonusStarDrawable,clickListener,i+levelStartIndex);
            levelButton.setTouchable(Touchable.childrenOnly);

            levelButtons[i]=levelButton;
            groupX.addActor(levelButton);
        }

        suggestedBg = new Image(gameUISkin.getDrawable("level_select_bg"));
        // Added after the buttons so it draws on top of them. With touch disabled, clicks on the
        // highlight reach the button underneath.
        suggestedBg.setTouchable(Touchable.disabled);
        groupX.addActor(suggestedBg);

        backBtn = new ImageTextButton("HOME",gameUISkin,"right",gameUISkin.getDrawable("icon_home"),8,8);
        backBtn.setSize(460f,120f,66f,60f);
        backBtn.setName(""+ backBtnIndex);
        backBtn.setPosition(viewport.getWorldWidth()-20,20, Align.bottomRight);
        backBtn.addListener(clickListener);

        nextBtn = new Button(gameUISkin,"next_page");
        nextBtn.setName(""+ nextPageIndex);
        nextBtn.setSize(nextBtn.getWidth()*1.3f,nextBtn.getHeight()*1.3f);
        nextBtn.addListener(clickListener);
        prevBtn = new Button(gameUISkin,"prev_page");
        prevBtn.setName(""+ prevPageIndex);
        prevBtn.setSize(prevBtn.getWidth()*1.3f,prevBtn.getHeight()*1.3f);
        prevBtn.addListener(clickListener);
        // currentPage starts at 0, so the previous arrow starts disabled and ignores touches.
        prevBtn.setTouchable(Touchable.disabled);
        prevBtn.setDisabled(true);


        starCountLbl = new Label("50", gameUISkin,"star_count");
        starCountLbl.setPosition(40f, 20f);
        starCountLbl.setFontScale(1.2f);
        starCountLbl.setAlignment(Align.left);

        bonusStarCountLbl = new Label("12", gameUISkin,"bonus_star_count");
        bonusStarCountLbl.setPosition(starCountLbl.getX(),starCountLbl.getTop()+20f);
        bonusStarCountLbl.setFontScale(1.2f);
        bonusStarCountLbl.setAlignment(Align.left);

        takeoffMoneyGroup = new GroupX();
        takeoffMoneyGroup.setSize(760f, 84f);
        takeoffMoneyGroup.setPosition(viewport.getWorldWidth()/2,20,Align.bottom);
        takeoffMoneyGroup.setTouchable(Touchable.disabled);

        Image bgImg = new Image(gameUISkin.getDrawable("takeoff_money_count_bg"));
        bgImg.setSize(takeoffMoneyGroup.getWidth(),takeoffMoneyGroup.getHeight());

        takeoffLbl = new Label("",gameUISkin,"title");
        takeoffLbl.setAlignment(Align.left);
        takeoffLbl.setFontScale(1f);
        takeoffLbl.setSize(300f,takeoffMoneyGroup.getHeight());
        takeoffLbl.setPosition(80f,5f);
        moneyLbl = new Label("",gameUISkin,"title");
        moneyLbl.setAlignment(Align.right);
        moneyLbl.setFontScale(1f);
        moneyLbl.setSize(300f,takeoffMoneyGroup.getHeight());
        moneyLbl.setPosition(takeoffMoneyGroup.getWidth()-124,5f,Align.bottomRight);

        takeoffMoneyGroup.addActor(bgImg);
        takeoffMoneyGroup.addActor(takeoffLbl);
        takeoffMoneyGroup.addActor(moneyLbl);

        groupX.addActor(pageGroup);
        groupX.addActor(backBtn);
        groupX.addActor(nextBtn);
        groupX.addActor(prevBtn);
        groupX.addActor(starCountLbl);
        groupX.addActor(bonusStarCountLbl);
        groupX.addActor(takeoffMoneyGroup);

        handler.stage.addActor(groupX);
    }

    @Override
    public void show() {
        // Input stays blocked until the entry animation finishes and processAction handles
        // suggestedAnim.
        clickable=false;
        Gdx.input.setInputProcessor(handler.stage);

        groupX.setVisible(true);

        suggestedBg.setVisible(false);
        suggestedBg.clearActions();

        if(reqPageCorrection){
            reqPageCorrection =false;

            // The scan stops at the first level with no stars, meaning not yet played.
            // starsIncomplete records the first played level with fewer than 3 stars.
            // bonusIncomplete records the first level without a bonus star, but only while no
            // stars-incomplete level has been seen.
            int starsIncomplete = -1, bonusIncomplete = -1 , i;
            for (i = 0; i < handler.gameData.levelStarCount.length; i++) {
                if(handler.gameData.levelStarCount[i]<=0)break;
                if(starsIncomplete==-1 && handler.gameData.levelStarCount[i]<3)starsIncomplete=i;
                if(starsIncomplete==-1 && bonusIncomplete==-1 && handler.gameData.bonusStarCount[i]<=0)bonusIncomplete=i;
            }
            // every level has been played
            if(i>=handler.gameData.levelStarCount.length)i=-1;
            // If an unplayed level was found, it is the suggestion. Otherwise the suggestion is
            // the first level under 3 stars, then the first without a bonus, then level 0.
            // Example: counts [3, 2, 0, …] stop at i = 2, so level 2 on page 0 is suggested.
            // Counts [3, 3, 2] with all levels played suggest level 2.
            if(i==-1){
                if(starsIncomplete==-1){
                    if(bonusIncomplete!=-1)starsIncomplete=bonusIncomplete;
                    else starsIncomplete=0;
                }
            }else starsIncomplete=i;

            suggestedLevel = starsIncomplete;
            currentPage = suggestedLevel/perPageCount;
            prevBtn.setDisabled(currentPage==0);
            nextBtn.setDisabled(!(currentPage < totalPage -1));
            prevBtn.setTouchable(prevBtn.isDisabled()?Touchable.disabled:Touchable.enabled);
            nextBtn.setTouchable(nextBtn.isDisabled()?Touchable.disabled:Touchable.enabled);
        }

        // Refreshes labels, locks and stars immediately with no flip animation, because the
        // buttons are about to slide in from off screen anyway.
        updateLevelButton(false, 0);

        Label selected = pageNumbers[currentPage];
        // The highlight is centred on the current page label, 4 units lower than the label's
        // centre.
        selectedPageBg.setPosition(selected.getX()+selected.getWidth()/2f,selected.getY()+selected.getHeight()/2f-4, Align.center);

        // x is the left edge of a grid three buttons wide with 50-unit gaps, centred horizontally.
        float buttonWidth = levelButtons[0].getWidth(), buttonHeight = levelButtons[0].getHeight(), x = viewport.getWorldWidth() / 2f - ((buttonWidth * column) + 50f * (column - 1)) / 2f, gap = 50f;
        // y is the top of a block formed by the button grid, the page strip and a 70-unit margin,
        // centred vertically. The page strip slides down from above the screen to this height.
        float y = viewport.getWorldHeight()/2f + ((buttonHeight+gap)*row - gap + pageGroup.getHeight() + 70f)/2f - pageGroup.getHeight() + 30f;

        pageGroup.clearActions();
        pageGroup.setPosition(viewport.getWorldWidth()/2f,viewport.getWorldHeight(), Align.bottom);
        pageGroup.addAction(Actions.moveTo(pageGroup.getX(),y,0.4f, Interpolation.swingOut));

        // y becomes the bottom of the first button row, just below the page strip.
        y -= levelButtons[0].getHeight() + gap + 20f;

        float btnX = x;
        float levelBtnDelay = 0f;
        for (int i = 0; i < levelButtons.length; i++) {
            // Each new row starts 0.1 s later and one button height plus gap lower. For three rows
            // the final levelBtnDelay is 0.2, and it is used again for the closing timer.
            if(i!=0 && i%column==0) {
                levelBtnDelay += 0.1f;
                y -= buttonHeight + gap;
                btnX = x;
            }
            LevelButton btn = levelButtons[i];

            // Every button restarts below the screen, so the slide-in repeats on each show,
            // including after a resize.
            btn.setPosition(btnX,-buttonHeight);
            btn.clearActions();
            if(levelBtnDelay==0)
                btn.addAction(Actions.moveTo(btnX, y, 0.3f, Interpolation.sineOut));
            else
                btn.addAction(Actions.sequence(Actions.delay(levelBtnDelay),Actions.moveTo(btnX, y, 0.3f, Interpolation.sineOut)));

            btnX+=buttonWidth+ gap;

        }

        prevBtn.clearActions();
        nextBtn.clearActions();
        // y is the bottom of the last row at this point. Adding half the grid height and
        // subtracting half the arrow height centres the arrows on the grid.
        y+=(((buttonHeight + gap)* row  -gap)/2f)-prevBtn.getHeight()/2f;
        prevBtn.setPosition(-prevBtn.getWidth(),y);
        nextBtn.setPosition(viewport.getWorldWidth(),y);
        // The previous arrow stops two gaps left of the grid, and the next arrow stops one gap
        // right of it.
        prevBtn.addAction(Actions.moveTo(x-prevBtn.getWidth()-2*gap,y,0.4f, Interpolation.swingOut));
        nextBtn.addAction(Actions.moveTo(x+(buttonWidth+gap)*column+gap,y,0.4f, Interpolation.swingOut));

        backBtn.clearActions();
        backBtn.setPosition(viewport.getWorldWidth(),backBtn.getY());
        // The home button stops 60 units short of fully visible, so part of it stays past the
        // right edge. Its y is kept from prepare.
        backBtn.addAction(Actions.moveTo(viewport.getWorldWidth()-backBtn.getWidth()+60f,backBtn.getY(),0.4f, Interpolation.swingOut));

        // The [LIGHT_GRAY] tag is libGDX font colour markup for the denominator. The maximum is
        // three stars per level.
        starCountLbl.setText(handler.gameData.stars+"[LIGHT_GRAY]/"+handler.gameData.levelStarCount.length*3);
        // The width is fitted to the text so that starting at x = -width hides the label
        // completely before it slides in.
        starCountLbl.setWidth(starCountLbl.getPrefWidth());
        bonusStarCountLbl.setText(handler.gameData.bonusStars+"[LIGHT_GRAY]/"+ handler.gameData.bonusStarCount.length);
        bonusStarCountLbl.setWidth(bonusStarCountLbl.getPrefWidth());

        takeoffLbl.setText(NumberFormat.addComma(handler.gameData.takeoff));
        moneyLbl.setText(NumberFormat.addComma(handler.gameData.money));

        starCountLbl.clearActions();
        starCountLbl.setX(-starCountLbl.getWidth());
        starCountLbl.addAction(Actions.moveTo(40f, starCountLbl.getY(), 0.4f, Interpolation.swingOut));

        bonusStarCountLbl.clearActions();
        bonusStarCountLbl.setX(-bonusStarCountLbl.getWidth());
        bonusStarCountLbl.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveTo(40f, bonusStarCountLbl.getY(), 0.4f, Interpolation.swingOut))
        );

        takeoffMoneyGroup.clearActions();
        // The group is placed entirely below the screen and rises to y = 10 after the other
        // elements have mostly arrived.
        takeoffMoneyGroup.setPosition(viewport.getWorldWidth()/2f,-takeoffMoneyGroup.getHeight(),Align.top);
        takeoffMoneyGroup.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.moveTo(takeoffMoneyGroup.getX(), 10f, 0.2f, Interpolation.swingOut))
        );


        groupX.clearActions();
        // Schedules the suggestedAnim code to fire after the last button row's delay plus 0.4 s.
        // That code shows the highlight and re-enables clicks.
        groupX.addAction(ActionX.setProcess(this,suggestedAnim , levelBtnDelay+0.4f));
    }

    /**
     * The argument is an action code (startLevelIndex or homeIndex), not a level. The levelIndex
     * field is left untouched here.
     */
    public void hide(int nextIndex) {
        // Buttons slide down to just below the screen. The highlight is hidden first so it does
        // not stay behind.
        float y = -levelButtons[0].getHeight();
        if(suggestedBg.isVisible()){
            suggestedBg.setVisible(false);
            suggestedBg.clearActions();
        }

        float delay = 0.1f;
        for (int i = 0; i < levelButtons.length; i++) {
            LevelButton btn = levelButtons[i];
            // The delay drops by 0.05 at slots 4 and 8, so later slots start leaving sooner: 0.1
            // s, then 0.05 s, then roughly none.
            if(i!=0 && i%4==0)delay-=0.05f;
            btn.clearActions();
            if(delay==0)
                btn.addAction(Actions.moveTo(btn.getX(), y, 0.3f, Interpolation.smooth));
            else {
                btn.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveTo(btn.getX(), y, 0.3f, Interpolation.slowFast)
                ));
            }
        }

        groupX.clearActions();
        // The 0.41 s delay lets the 0.4 s slide-outs finish before nextIndex is handed on.
        // nextIndex is the startLevelIndex or homeIndex code handled in processAction's switch.
        groupX.addAction(ActionX.setHide(this,nextIndex,false, 0.41f));

        prevBtn.clearActions();
        nextBtn.clearActions();
        prevBtn.addAction(Actions.moveTo(-prevBtn.getWidth(),prevBtn.getY(),0.4f, Interpolation.swingIn));
        nextBtn.addAction(Actions.moveTo(viewport.getWorldWidth(),nextBtn.getY(),0.4f, Interpolation.swingIn));

        backBtn.clearActions();
        backBtn.addAction(Actions.moveTo(viewport.getWorldWidth(),backBtn.getY(),0.4f, Interpolation.swingIn));

        pageGroup.clearActions();
        pageGroup.addAction(Actions.moveTo(pageGroup.getX(),viewport.getWorldHeight(),0.4f, Interpolation.swingIn));

        starCountLbl.clearActions();
        starCountLbl.addAction(Actions.moveTo(-starCountLbl.getWidth(),starCountLbl.getY(),0.4f, Interpolation.swingIn));

        bonusStarCountLbl.clearActions();
        bonusStarCountLbl.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveTo(-bonusStarCountLbl.getWidth(), bonusStarCountLbl.getY(), 0.3f, Interpolation.swingIn))
        );

        takeoffMoneyGroup.clearActions();
        // This slide has no interpolation argument and takes 0.2 s, so the money bar leaves first.
        takeoffMoneyGroup.addAction(Actions.moveTo(takeoffMoneyGroup.getX(),-takeoffMoneyGroup.getHeight(),0.2f));
    }

    @Override
    public void screenSizeChanged(int width, int height) {
        // Calling show again re-lays everything out from the new world width and height and
        // replays the entry animation. This also resets clickable until the animation ends.
        show();
        handler.backGround.sizeChanged();
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black without clearing the depth buffer. The background is then drawn
        // before the stage so the UI sits on top of it.
        ScreenUtils.clear(0f,0f,0f,1f,false);
//        Back ground
        handler.backGround.draw(handler.batch,delta);

        // act() with no argument lets the stage use the frame's delta time, so the delta passed to
        // render only drives the background.
        handler.stage.act();
        handler.stage.draw();
    }

    @Override
    public void processAction(int actionIndex) {
        // Page labels request a jump straight to a page. currentPage is first set one page short
        // of the target, so the single step in changePage lands on the target and plays the normal
        // page-turn animation. Example: from page 0 to page 2, currentPage becomes 1 and
        // changePage(true) moves it to 2.
        if(actionIndex >=pageIndex){
            actionIndex -= pageIndex;
            if(currentPage!= actionIndex){
                // stop one page short so changePage animates into the target page
                int dis;
                if(actionIndex > currentPage)dis = -1;
                else dis = 1;
                currentPage = actionIndex + dis;
                // This compares the target with the already adjusted currentPage, which gives the
                // direction of the final step.
                changePage(actionIndex>currentPage);
            }else clickable=true;
        }else if(actionIndex>=levelStartIndex){
            actionIndex-=levelStartIndex;
            // Converts the slot to a global level. Example: slot 3 on page 1 is 3 + 9 = 12.
            actionIndex = actionIndex + (currentPage*levelButtons.length);

            // Level 0 is always open. Any other level opens only if it exists and the level before
            // it has at least one star. A locked or missing level just re-enables clicks.
            if(actionIndex==0||(handler.gameData.levelStarCount.length>actionIndex && handler.gameData.levelStarCount[actionIndex-1]>0)){
                levelIndex = actionIndex;
                hide(startLevelIndex);
            }
            else clickable=true;
        }else{
            switch (actionIndex){
                case backBtnIndex:
                    hide(homeIndex);
                    break;
                case startLevelIndex:
                    handler.loadLevel(levelIndex,0);
                    break;
                case homeIndex:
                    handler.setScreen(handler.homeScreen);
                    break;
                case nextPageIndex:
                    changePage(true);
                    break;
                case prevPageIndex:
                    changePage(false);
                    break;
                case suggestedAnim:
                    // The highlight is shown only when the suggested level is on the current page.
                    // It then blinks forever: 0.3 s fade in, 0.1 s hold, 0.2 s fade out.
                    boolean visible = suggestedLevel/perPageCount==currentPage;
                    suggestedBg.setVisible(visible);
                    suggestedBg.clearActions();
                    if(visible){
                        LevelButton btn = levelButtons[suggestedLevel % perPageCount];
                        // The 5-unit offset places the highlight frame around the button's
                        // lower-left corner.
                        suggestedBg.setPosition(btn.getX() -5, btn.getY() -5);
                        suggestedBg.getColor().a = 0;
                        suggestedBg.addAction(
                                    Actions.forever(Actions.sequence(
                                            Actions.fadeIn(0.3f),
                                            Actions.delay(0.1f),
                                            Actions.fadeOut(0.2f)))
                        );
                    }
                    // Both show and changePage end here, so this is where input is re-enabled
                    // after their animations.
                    clickable=true;
                    break;
            }
        }
    }

    private void changePage(boolean forward) {
        // Stepping past either end does nothing but re-enable clicks, since the listener already
        // cleared them.
        if((!forward && currentPage==0) || (forward && currentPage >= totalPage -1)){
            clickable=true;
            return;
        }

        suggestedBg.setVisible(false);
        suggestedBg.clearActions();

        handler.sounds.play(SoundHandler.multiFlipSound);

        currentPage+= forward?1:-1;

        // The offset gives a nudge direction. A forward turn pushes buttons right by 20 and back,
        // and a backward turn pushes them left.
        int offset = forward?-20:20;
        // With animation on, each button's data is refreshed at the end of its own nudge rather
        // than immediately.
        updateLevelButton(true, offset);

        Button target = forward?nextBtn:prevBtn;
        target.clearActions();
        // The arrow that was used bumps and returns over 0.36 s, then triggers suggestedAnim. This
        // redraws the highlight and re-enables clicks.
        target.addAction(Actions.sequence(
                Actions.moveBy(-offset,0,0.18f),
                Actions.moveBy(offset,0,0.18f),
                ActionX.setProcess(this,suggestedAnim,0)
        ));

        prevBtn.setDisabled(currentPage==0);
        nextBtn.setDisabled(!(currentPage < totalPage -1));
        prevBtn.setTouchable(prevBtn.isDisabled()?Touchable.disabled:Touchable.enabled);
        nextBtn.setTouchable(nextBtn.isDisabled()?Touchable.disabled:Touchable.enabled);

        Label selected = pageNumbers[currentPage];
        selectedPageBg.clearActions();
        // The highlight is 120 wide like each page label, so this puts its left edge on the new
        // page label.
        float newPosX = selected.getX()+selected.getWidth()/2f-selectedPageBg.getWidth()/2f;
        // The highlight overshoots by 16 units in the direction of travel over 0.21 s, then
        // settles back over 0.15 s.
        float overshoot = newPosX>selectedPageBg.getX()?16:-16;
        selectedPageBg.addAction(Actions.sequence(
                Actions.moveTo(newPosX+overshoot,selectedPageBg.getY(),0.21f),
                Actions.moveTo(newPosX,selectedPageBg.getY(),0.15f)
        ));
    }


    /**
     * Maps the nine slots to levels currentPage * 9 through currentPage * 9 + 8. When addAnimation
     * is false, labels, lock state, stars and bonus marker are set now. When it is true, each
     * button nudges by offset, and its number flip and data refresh are scheduled after a stagger.
     */
    public void updateLevelButton(boolean addAnimation, int offset) {
        int globalIndex = currentPage*levelButtons.length;

        int[] complete = handler.gameData.levelStarCount;
        int[] extraStars = handler.gameData.bonusStarCount;

        float levelBtnDelay = 0;
        for (int i = 0; i < levelButtons.length; i++,globalIndex++) {
            LevelButton btn = levelButtons[i];

            // Slots past the last level are hidden. Example: with 20 levels, page 2 shows only
            // slots 0 and 1, for levels 18 and 19.
            btn.setVisible(globalIndex< handler.gameData.levelStarCount.length);

            // The stagger resets every four slots: 0, 0.05, 0.1, 0.15, then 0 again. It is updated
            // before the visibility check, so hidden slots still advance it.
            if(i%4==0) levelBtnDelay = 0f;
            else levelBtnDelay += 0.05f;

            if(!btn.isVisible())continue;

            FlippingNumberLabel levelLabel = btn.label;
            btn.clearActions();
            levelLabel.clearActions();

            if(addAnimation){
                btn.addAction(Actions.sequence(
                        Actions.delay(levelBtnDelay),
                        Actions.moveBy(-offset,0,0.1f),
                        Actions.moveBy(offset,0,0.1f),
                        ActionX.levelButtonUpdate(this, globalIndex)
                ));
                // The label is given the 1-based level number, while button data uses the 0-based
                // globalIndex.
                levelLabel.addAction(ActionX.setFlipLabelDelay(globalIndex + 1,levelBtnDelay));
            }else{
                levelLabel.setNumber(globalIndex+1,false);

                boolean locked = globalIndex >= complete.length;
                // Same rule as the click check in processAction: a level is locked when it is past
                // the end, or when it is not level 0 and the previous level has zero stars.
                if(!locked && globalIndex!=0 && complete[globalIndex-1]==0)locked=true;
                btn.btn.setDisabled(locked);

                // Locked buttons show star_0 whatever their stored count. Unlocked ones show their
                // count from 0 to 3.
                btn.starImage.setDrawable(starDrawables[locked?0:complete[globalIndex]]);
                btn.bonusStar.setVisible(!locked && extraStars[globalIndex]!=0);
            }

        }
    }

    @Override
    public void setClickable(boolean flag) {
        clickable = flag;
    }

    @Override
    public Stage getStage() {
        return handler.stage;
    }

    /**
     * Records a finished run of level index. The stored star count only ever rises, and the total
     * star count grows by the difference. Example: stored 1 and currentStars 3 gives stored 3 and
     * stars + 2. The return value is -1 for the last level or beyond, index + 1 when this level
     * now has stars, and 0 otherwise.
     */
    public int updateLevelStar(int index, int currentStars, boolean active) {
        int total = handler.gameData.levelStarCount[index];
        if(total < currentStars){
            handler.gameData.levelStarCount[index] = currentStars;
            handler.gameData.stars+= currentStars - total;
        }
        // The bonus star depends on active and on this run's stars, not the stored best. It is
        // granted only once per level. Granting it sets reqPageCorrection, so the next show
        // recomputes the suggested level.
        if(active && handler.gameData.bonusStarCount[index]==0 && currentStars>=3){
            handler.gameData.bonusStarCount[index] = 1;
            handler.gameData.bonusStars++;
            reqPageCorrection = true;
        }
        handler.saveGameData(handler.autoSync);
        // Without auto sync the save is only local, so reqSynced is set to mark data that still
        // needs syncing.
        if(!handler.autoSync)handler.gameData.reqSynced=true;
        // Example: with 20 levels, index 19 returns -1, and index 5 with stars returns 6.
        if(index >= handler.gameData.levelStarCount.length -1)return -1;
        if(handler.gameData.levelStarCount[index]>0)return index+1;
        else return 0;
    }

    /**
     * Per-button refresh for global level index. It uses the same lock and star rules as
     * updateLevelButton but writes only to slot index % 9. This is the ButtonUpdater callback that
     * LevelButtonUpdateAction can call at the end of a page-turn nudge.
     */
    @Override
    public void updateButton(int index) {
        int[] complete = handler.gameData.levelStarCount;
        int[] extraStars = handler.gameData.bonusStarCount;

        LevelButton btn = levelButtons[index%perPageCount];

        boolean locked = index >= complete.length;
        if(!locked && index!=0 && complete[index -1]==0)locked=true;
        btn.btn.setDisabled(locked);

        btn.starImage.setDrawable(starDrawables[locked?0:complete[index]]);
        btn.bonusStar.setVisible(!locked && extraStars[index]!=0);
    }
}
