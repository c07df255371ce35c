/*
 * Drives the competitive level-select screen: a paged grid of six level buttons with page numbers,
 * arrow buttons, home, reset and info buttons, a player-name badge and a leaderboard overlay.
 * Every clickable actor carries a numeric name, and one shared ClickListener parses that name and
 * routes it to processAction, which also receives deferred codes from ActionX actions. The
 * clickable flag gates input: each accepted click clears it, and the handling path sets it back
 * once its animation, dialog or network reply is done. Network work goes through pooled
 * GameTcpClient instances whose replies arrive in responseReceived or tcpClientFailed. Those
 * replies update scores and ranks in handler.gameData before the buttons are redrawn.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.common.data.RequestData;
import com.belnenex.airportcontrol2.common.data.ResponseData;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.screens.ui.LeaderBoardUi;
import com.belnenex.airportcontrol2.screens.ui.SelectNameUi;
import com.belnenex.airportcontrol2.utils.net.GameTcpClient;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.CompLevelButton;
import com.belnenex.airportcontrol2.utils.ui.FlippingNumberCell;
import com.belnenex.airportcontrol2.utils.ui.FlippingNumberLabel;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.Ui;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.utils.ui.actions.LevelButtonUpdateAction;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;

import java.util.Arrays;

public class CompetitiveLevelScreen extends ScreenX implements ActionHandler, LevelButtonUpdateAction.ButtonUpdater,
        GameTcpClient.TcpClientResponseListener, ConfirmUi.ConfirmationListener {

    /**
     * Codes carried as actor names or as deferred process ids. Page labels use pageIndex+page
     * (120, 121, …) and level slots use levelStartIndex+slot (100–105), so processAction tests
     * these two range bases before its switch. The switch codes must stay below 100 and distinct
     * from each other.
     */
    private static final int levelStartIndex=100,pageIndex=120,perPageCount=6,
            playIndex=9,checkUserRegistration=21,showEditNameIndex=22;
    private static final int resetBtnIndex=2,backBtnIndex=1,resetConfirmIndex=2,infoIndex=11;
    public static final int startRegIndex=1;
    private static final int nextPageIndex=3,prevPageIndex=4,suggestedAnim=7,editNameBtnIndex=10;
    /**
     * column is the number of buttons per grid row; show starts a new row every column buttons.
     */
    private static final int row=2,column=3;
    private static final int closeLeaderBoardIndex=8;
    private static final int startLevelIndex=6;
    public static final int homeScreenIndex=5;


    /**
     * When true, the next show recomputes the suggested level and jumps to its page. show clears
     * it, and a score reset (response 14) sets it again.
     */
    public boolean reqPageCorrection=true;
    GroupX groupX;
    /**
     * Input gate read by the click listener: false blocks all clicks until the running action
     * re-enables it.
     */
    boolean clickable;
    private CompLevelButton[] levelButtons;
    private Label titleLabel;
    private Image selectedPageBg;
    private Button nextBtn,prevBtn;
    private GroupX pageGroup;
    private Label[] pageNumbers;
    /**
     * Zero-based page shown in the grid; level index = slot + currentPage * 6.
     */
    private int currentPage;
    private ImageTextButton backBtn,resetBtn;
    private TextButton infoBtn;
    private Image visibleBg;
    private ClickListener clickListener;
    private Image suggestedBg;
    /**
     * Zero-based level highlighted by suggestedBg, chosen in show as the first unscored level.
     */
    private int suggestedLevel;
    /**
     * Number of pages; sizes pageNumbers and bounds changePage.
     */
    private final int totalPage;
    private GroupX nameGroup;
    private Image nameEditIcon;
    private Label nameLabel;
    private SelectNameUi selectNameUi;
    private final LeaderBoardUi leaderBoardUi;
    Drawable locked;
    Drawable[] starDrawables;
    /**
     * Level whose leaderboard was last requested; read when the reply arrives and when START loads
     * the level.
     */
    private int selectedLevelIndex;
    private ExtendViewport viewport;

    public CompetitiveLevelScreen(Handler handler) {
        super(handler);
        leaderBoardUi= Ui.getLeaderBoardUi(handler);

        // Rounds up so a partial last page still counts, e.g. 14 levels / 6 per page = 2.33,
        // giving 3 pages.
        totalPage=(int)Math.ceil(handler.levelList.allFiles[2].length/(float)perPageCount);

        prepare();
    }

    /**
     * Builds every actor once and adds groupX to the shared stage. Positions of the sliding actors
     * are set later by show, so this must run before show.
     */
    private void prepare() {
        Skin gameUiSkin=handler.assets.get("skins/game_ui.json");
        viewport =handler.viewport;

        starDrawables=new Drawable[]{gameUiSkin.getDrawable("star_0"),
                gameUiSkin.getDrawable("star_1"),
                gameUiSkin.getDrawable("star_2"),
                gameUiSkin.getDrawable("star_3")};

        groupX=new GroupX(false);
        // Single listener for every clickable actor. The actor's name must parse as an int, or
        // parseInt throws. Code 0 is ignored. Clearing clickable before dispatch blocks repeated
        // clicks until the handled path re-enables input.
        clickListener=new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y) {
                if(!clickable)return;
                int index=Integer.parseInt(event.getListenerActor().getName());
                if(index==0)return;
                handler.sounds.play(SoundHandler.clickSound);
                clickable=false;
                processAction(index);
            }
        };
        titleLabel=new Label("COMPETITIVE LEVELS",gameUiSkin,"level_screen_title_ui");
        titleLabel.setFontScale(1.4f);
        titleLabel.setSize(titleLabel.getPrefWidth()+100,100);
        titleLabel.setAlignment(Align.center);
        titleLabel.setTouchable(Touchable.disabled);

        pageGroup=new GroupX();
        // Each page number takes a 120-unit cell, so the group widens with the page count.
        pageGroup.setSize(120*totalPage,100);
        pageNumbers=new Label[totalPage];
        Image bg=new Image(gameUiSkin.getDrawable("level_page_bg"));
        bg.setSize(pageGroup.getWidth()+500,pageGroup.getHeight());
        // The background is 500 units wider than the numbers and centred on the group, so it
        // extends 250 on each side.
        bg.setPosition(pageGroup.getWidth()/2,pageGroup.getHeight()/2,Align.center);

        selectedPageBg=new Image(gameUiSkin.getDrawable("title_bg"));
        selectedPageBg.setSize(120,120);

        pageGroup.addActor(bg);
        pageGroup.addActor(selectedPageBg);

        for (int i = 0,x=0; i < totalPage; i++,x+=120) {
            Label label=new Label(""+(i+1),gameUiSkin,"title");
            // The name encodes pageIndex+i, so the label for page 3 (i=2) sends 122.
            label.setName(""+(i+pageIndex));
            label.setSize(120,100);
            label.setPosition(x,0);
            label.setAlignment(Align.center);
            label.setFontScale(1.6f);
            label.addListener(clickListener);
            pageGroup.addActor(label);
            pageNumbers[i]=label;

        }

        this.levelButtons=new CompLevelButton[perPageCount];
        locked=gameUiSkin.getDrawable("level_lock_icon");

        Button.ButtonStyle  style = gameUiSkin.get("comp_level_button",Button.ButtonStyle.class);
        FlippingNumberCell.FlipNumberRegions regions=new FlippingNumberCell.FlipNumberRegions(gameUiSkin);

        for (int i = 0; i < this.levelButtons.length; i++) {
            // Slot i gets code levelStartIndex+i (100..105). The real level is resolved from
            // currentPage in processAction, so the six buttons are reused on every page.
            CompLevelButton btn=new CompLevelButton(regions,style,clickListener,levelStartIndex+i,256,256);
            btn.setTouchable(Touchable.childrenOnly);
            this.levelButtons[i]=btn;
            groupX.addActor(btn);
        }

        // Added after the buttons so it draws over them. suggestedAnim moves it onto the suggested
        // slot, and it is disabled for touch so clicks reach the button underneath.
        suggestedBg=new Image(gameUiSkin.getDrawable("level_select_bg"));
        suggestedBg.setTouchable(Touchable.disabled);
        groupX.addActor(suggestedBg);

        backBtn=new ImageTextButton("HOME",gameUiSkin,"right",gameUiSkin.getDrawable("icon_home"),8,8);
        backBtn.setSize(460,120,66,60);
        backBtn.setName(""+backBtnIndex);
        backBtn.setPosition(viewport.getWorldWidth()-20,20, Align.bottomRight);
        backBtn.addListener(clickListener);

        resetBtn=new ImageTextButton("RESET",gameUiSkin,"right",gameUiSkin.getDrawable("icon_delete"),8,8);
        resetBtn.setSize(460,120,66,60);
        resetBtn.setName(""+resetBtnIndex);
        // Sits 30 units above the back button; showNameGroup later slides it in only for
        // registered players.
        resetBtn.setPosition(viewport.getWorldWidth()-20, backBtn.getTop()+30, Align.bottomRight);
        resetBtn.addListener(clickListener );

        nextBtn=new Button(gameUiSkin,"next_page");
        nextBtn.setName(""+nextPageIndex);
        nextBtn.setSize(nextBtn.getWidth()*1.3f,nextBtn.getHeight()*1.3f);
        nextBtn.addListener(clickListener);

        prevBtn=new Button(gameUiSkin,"prev_page");
        prevBtn.setName(""+prevPageIndex);
        prevBtn.setSize(prevBtn.getWidth()*1.3f,prevBtn.getHeight()*1.3f);
        prevBtn.addListener(clickListener);
        // Page 0 is the start, so the previous arrow starts disabled and untouchable.
        prevBtn.setTouchable(Touchable.disabled);
        prevBtn.setDisabled(true);

        infoBtn=new TextButton(" ? ? ? ",gameUiSkin);
        infoBtn.setName(""+infoIndex);
        infoBtn.setSize(240,100);
        infoBtn.addListener(clickListener);

        nameGroup=new GroupX();
        nameGroup.setSize(320,84);

        Image coinIcon=new Image(gameUiSkin.getDrawable("coin_icon_bg"));
        // Both the coin icon and the label background carry editNameBtnIndex, so a click on either
        // starts the name edit.
        coinIcon.setName(""+editNameBtnIndex);
        Ui.pos(nameGroup,Align.topRight,coinIcon,Align.topRight);
        coinIcon.addListener(clickListener);

        nameEditIcon =new Image(gameUiSkin.getDrawable("edit_icon"));
        nameEditIcon.setSize(nameEditIcon.getWidth()*1.1f, nameEditIcon.getHeight()*1.1f);
        nameEditIcon.setOrigin(Align.center);
        nameEditIcon.setTouchable(Touchable.disabled);
        nameEditIcon.setRotation(-50);
        nameEditIcon.getColor().a=0.5f;
        // The pencil is rotated, half transparent, and centred 12 units right of the coin icon's
        // centre.
        nameEditIcon.setPosition(coinIcon.getX()+coinIcon.getWidth()/2+12,coinIcon.getY()+coinIcon.getHeight()/2,
                Align.center);

        Image labelBg=new Image(gameUiSkin.getDrawable("money_bg"));
        labelBg.setName(""+editNameBtnIndex);
        labelBg.setWidth(260);
        labelBg.setPosition(coinIcon.getX()+24,nameGroup.getHeight(),Align.topRight);
        labelBg.addListener(clickListener);

        nameLabel=new Label("",gameUiSkin,"title");
        nameLabel.setTouchable(Touchable.disabled);
        nameLabel.setSize(220,50);
        nameLabel.setPosition(coinIcon.getX(),labelBg.getY()+4,Align.bottomRight);
        nameLabel.setAlignment(Align.center);
        nameLabel.setFontScale(0.9f);

        nameGroup.addActor(labelBg);
        nameGroup.addActor(nameLabel);
        nameGroup.addActor(coinIcon);
        nameGroup.addActor(nameEditIcon);

        groupX.addActor(titleLabel);
        groupX.addActor(pageGroup);
        groupX.addActor(backBtn);
        groupX.addActor(resetBtn);
        groupX.addActor(nextBtn);
        groupX.addActor(prevBtn);
        groupX.addActor(infoBtn);
        groupX.addActor(nameGroup);

        // Dim backdrop for the leaderboard. It is only added to groupX by showLeaderBoard, and
        // clicking it sends closeLeaderBoardIndex to dismiss the board.
        visibleBg=new Image(gameUiSkin.getDrawable("black"));
        visibleBg.setSize(viewport.getWorldWidth(),viewport.getWorldHeight());
        visibleBg.setName(""+closeLeaderBoardIndex);
        visibleBg.addListener(clickListener);
        Ui.refactorTouchable(groupX);

        handler.stage.addActor(groupX);
    }

    private void showInfo() {
        // Passes a null listener and id 0, so closing this dialog triggers nothing on this screen.
        handler.world.ui.confirmUi.showInfo(getStage(),null,0,"Competitive Level Guide!",
                "In competitive mode, Airplanes will arrive as soon as the landing runway is empty. So gameplay speed totally depends on you.\n\nYour goal is to serve as many airplanes and you can increment the score multiplier by serving airplanes with a time limit if you fail it will reset the multiplier.\n\nAll scores are compared online so you need an active internet connection to play."
        ,false);

    }

    /**
     * Resets input and replays the entrance animation. clickable stays false until the deferred
     * checkUserRegistration code runs.
     */
    @Override public void show() {
        clickable=false;

        Gdx.input.setInputProcessor(handler.stage);
        groupX.clearActions();
        groupX.setVisible(true);
        suggestedBg.setVisible(false);
        suggestedBg.clearActions();

        if(reqPageCorrection) {
            reqPageCorrection =false;
            // suggest the first level without a score, or the last level if all are scored
            int i=0;
            boolean end=false;
            int[] scores=handler.gameData.competitiveScores;
            int levels= handler.levelList.allFiles[2].length;
            // Because i==levels is tested first, scores[levels] is never read. Example with 10
            // levels and scores {50, 30, 0, …}: the loop stops after i=2, leaving i=3, so index=2.
            // If all ten are scored it stops at i==10, and index 10 is clamped to 9.
            while (!end){
                end=i==levels || scores[i]<=0;
                i++;
            }
            int index=i-1;
            if(index==levels)index=levels-1;

            suggestedLevel =index;
            // Page holding the suggestion, e.g. index 8 / 6 = page 1.
            currentPage=index/ perPageCount;
            prevBtn.setDisabled(currentPage==0);
            nextBtn.setDisabled(currentPage>=totalPage-1);
            // Touchability follows the disabled state so a disabled arrow cannot receive clicks.
            prevBtn.setTouchable(prevBtn.isDisabled()?Touchable.disabled:Touchable.enabled);
            nextBtn.setTouchable(nextBtn.isDisabled()?Touchable.disabled:Touchable.enabled);
        }
        updateLevelButton(false,0);

        Label currentLabel=pageNumbers[currentPage];
        // Centres the highlight on the current page number, 4 units lower.
        selectedPageBg.setPosition(currentLabel.getX()+currentLabel.getWidth()/2,
                currentLabel.getY()+currentLabel.getHeight()/2-4,Align.center);

        float btnWidth=levelButtons[0].getWidth();
        float btnHeight=levelButtons[0].getHeight();
        float gap=50;
        // Three buttons and two 50-unit gaps, centred horizontally.
        float totalWidth=btnWidth*3+gap*2;
        float startX=viewport.getWorldWidth()/2-totalWidth/2;
        // Height of the whole block: two button rows with one 50 gap, plus the page group, plus
        // 70. With 256-high buttons: 306*2-50 = 562, plus 100, plus 70 = 732.
        float totalLvlBtnHeight=(levelButtons[0].getHeight()+50)*2-50+pageGroup.getHeight()+70;
        // Bottom of the page group: the block's top edge, minus the group's height, plus 30.
        float startY=viewport.getWorldHeight()/2+(totalLvlBtnHeight)/2
                -pageGroup.getHeight()+30;

        pageGroup.clearActions();
        // Starts just above the screen and swings down to startY.
        pageGroup.setPosition(viewport.getWorldWidth()/2,viewport.getWorldHeight(),Align.bottom);
        pageGroup.addAction(Actions.moveTo(pageGroup.getX(),startY,
                0.4f,Interpolation.swingOut));

        titleLabel.clearActions();
        titleLabel.setPosition(viewport.getWorldWidth()/2,viewport.getWorldHeight(),Align.bottom);
        titleLabel.addAction(Actions.moveTo(titleLabel.getX(),
                startY+pageGroup.getHeight()+20,0.4f,Interpolation.swingOut));

        // Moves startY down to the bottom edge of the first button row.
        startY-=(levelButtons[0].getHeight()+70);
        float btnX=startX,btnY=startY,delay=0;

        for (int i = 0; i < levelButtons.length; i++) {
            CompLevelButton btn = levelButtons[i];
            btn.clearActions();

            // A new row starts every three buttons. The row adds 0.1 s of delay only when its
            // first button is visible, so a hidden second row adds none.
            if(i!=0&&i%column==0){
                btnY-=btnHeight+gap;
                if(btn.isVisible())delay+=0.1f;
                btnX=startX;
            }
            // Each button starts below the screen and rises to its grid slot.
            btn.setPosition(btnX,-btnHeight);

            if(delay==0)btn.addAction(Actions.moveTo(btnX,btnY,0.3f, Interpolation.sineOut));
            else btn.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.moveTo(btnX,btnY,0.3f, Interpolation.sineOut)));

            btnX+=btnWidth+gap;
        }
        prevBtn.clearActions();
        nextBtn.clearActions();

        // btnY is the bottom row here. Adding half the two-row grid height (2h+50) and subtracting
        // half the arrow height centres the arrows on the grid.
        float arrowY=btnY+((levelButtons[0].getHeight()+50)*2-50)/2-prevBtn.getHeight()/2;
        prevBtn.setPosition(-prevBtn.getWidth(),arrowY);
        nextBtn.setPosition(viewport.getWorldWidth(),arrowY);

        prevBtn.addAction(Actions.moveTo(startX-prevBtn.getWidth()-100,arrowY,0.4f,
                Interpolation.swingOut));
        // startX + 3*(w+gap) + gap equals the grid's right edge plus 100, mirroring the previous
        // arrow's 100-unit margin on the left.
        nextBtn.addAction(Actions.moveTo(startX+(btnWidth+gap)*column+gap,arrowY,0.4f,
                Interpolation.swingOut));

        backBtn.clearActions();
        backBtn.setPosition(viewport.getWorldWidth(),backBtn.getY());
        // The target puts the button's right edge 60 units past the screen edge, so part of it
        // stays off screen.
        backBtn.addAction(Actions.moveTo(viewport.getWorldWidth()-backBtn.getWidth()+60,
                backBtn.getY(),0.4f,
                Interpolation.swingOut));

        infoBtn.clearActions();
        infoBtn.setPosition(0,20,Align.bottomRight);
        infoBtn.addAction(Actions.moveTo(20,20,0.4f, Interpolation.swingOut));

        showNameGroup(true);

        groupX.clearActions();
        // Fires after the last row's delay plus the 0.4 s slide, so the registration check runs
        // once the grid has settled.
        groupX.addAction(ActionX.setProcess(this,checkUserRegistration,delay+0.4f));
    }

    /**
     * The badge and reset button are shown only for a registered player (competitiveID > 0).
     * Hiding slides both off the right edge but leaves them visible.
     */
    public void showNameGroup(boolean show) {
        nameGroup.clearActions();
        if(show){
            nameGroup.setVisible(handler.gameData.competitiveID>0);
            resetBtn.setVisible(nameGroup.isVisible());
            if(nameGroup.isVisible()){
                nameGroup.setPosition(viewport.getWorldWidth(), viewport.getWorldHeight(), Align.topLeft);
                nameLabel.setText(handler.gameData.competitiveName);
                nameGroup.addAction(Actions.moveTo(viewport.getWorldWidth()-nameGroup.getWidth(),
                        viewport.getWorldHeight()-nameGroup.getHeight(),0.4f,Interpolation.smoother));
                // Places the reset button off the right edge, 30 units above the back button,
                // before it slides in.
                resetBtn.setPosition(viewport.getWorldWidth(), backBtn.getTop() + 30);

                resetBtn.clearActions();
                resetBtn.addAction(Actions.moveTo(viewport.getWorldWidth()-resetBtn.getWidth()+60,
                        resetBtn.getY(),0.4f,Interpolation.swingOut));


            }
        } else if (nameGroup.isVisible()) {
            nameGroup.addAction(Actions.moveTo(viewport.getWorldWidth(),
                    viewport.getWorldHeight()-nameGroup.getHeight(),0.4f,Interpolation.smoother));
            resetBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), resetBtn.getY(), 0.4f, Interpolation.swingIn));
        }
    }

    /**
     * Slides every part off screen. ActionX.setHide with the target screen code is scheduled at
     * 0.41 s, just after the 0.4 s slides end.
     */
    public void hide(int screenToBeShown) {
        float lvlBtnHide=-levelButtons[0].getHeight();

        if(suggestedBg.isVisible()){
            suggestedBg.setVisible(false);
            suggestedBg.clearActions();
        }

        float delay=0.1f;
        for (int i = 0; i < levelButtons.length; i++) {
            CompLevelButton btn= levelButtons[i];

            // delay starts at 0.1 and drops to 0.05 at slot 4, so slots 0–3 wait 0.1 s and slots
            // 4–5 wait 0.05 s.
            if(i!=0&&i% 4==0) delay-=0.05f;

            btn.clearActions();
            if(delay==0f) btn.addAction(Actions.moveTo(btn.getX(),
                    lvlBtnHide,0.3f, Interpolation.smooth));
            else btn.addAction(Actions.sequence( Actions.delay(delay),
                    Actions.moveTo(btn.getX(),lvlBtnHide,0.3f, Interpolation.slowFast)));

        }
        groupX.clearActions();
        groupX.addAction(ActionX.setHide(this,screenToBeShown,false ,0.41f));

        prevBtn.clearActions();
        nextBtn.clearActions();

        prevBtn.addAction(Actions.moveTo(-prevBtn.getWidth(), prevBtn.getY(),
                0.4f, Interpolation.swingIn));
        nextBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), nextBtn.getY(),
                0.4f, Interpolation.swingIn));

        backBtn.clearActions();
        backBtn.addAction(Actions.moveTo(viewport.getWorldWidth(),
                backBtn.getY(),0.4f, Interpolation.swingIn));

        infoBtn.clearActions();
        infoBtn.addAction(Actions.moveTo(-infoBtn.getWidth(),
                infoBtn.getY(),0.4f, Interpolation.swingIn));

        pageGroup.clearActions();
        pageGroup.addAction(Actions.moveTo(pageGroup.getX(),viewport.getWorldHeight(),
                0.4f, Interpolation.swingIn));

        titleLabel.clearActions();
        titleLabel.addAction(Actions.moveTo(titleLabel.getX(),viewport.getWorldHeight(),
                0.4f, Interpolation.swingIn));

        showNameGroup(false);
    }

    @Override public void screenSizeChanged(int width, int height) {
        // Re-running show recomputes every position from the new world size.
        show();
        handler.backGround.sizeChanged();
    }

    @Override public void render(float delta) {

        ScreenUtils.clear(0,0,0,1,false);

        // The background is drawn before the stage so the UI sits on top of it.
        handler.backGround.draw(handler.batch,delta);

        handler.stage.act();
        handler.stage.draw();
    }

    /**
     * Central dispatcher for click codes, deferred ActionX codes and dialog-driven codes. The
     * range checks run first because page and level codes are not switch cases.
     */
    @Override public void processAction(int what) {
        if(what>=pageIndex){
            int page=what-pageIndex;
            if(currentPage !=page) {
                // step to the neighbouring page so changePage lands on the clicked one
                currentPage =(page>currentPage)?page-1:page+1;
                // Example: on page 0, clicking page 3 sets currentPage to 2, then changePage(true)
                // moves it to 3. Any jump is animated as a single step.
                changePage(page>currentPage);
            }else clickable=true;
            return;
        }

        if(what>=levelStartIndex){
            // Example: slot 2 on page 1 gives 2 + 1*6 = level 8.
            int levelIndex =what-levelStartIndex + currentPage * levelButtons.length;
            int levelCount=handler.levelList.allFiles[2].length;
            // Level 0 is always open. Any other level needs a score on the previous level, and
            // slots past the last level are ignored.
            if(levelIndex !=0&&(levelIndex >=levelCount
                    || handler.gameData.competitiveScores[levelIndex -1]<=0)){
                clickable=true;
                return;
            }
            sendLeaderBoardRequest(levelIndex);
            return;
        }
        switch (what){


            case showEditNameIndex:
                // Editing needs a non-negative ID. With ads enabled, only an info dialog appears
                // instead of the name picker.
                if(handler.gameData.competitiveID>=0) {
                    if(handler.showAds) {
                        handler.world.ui.confirmUi.showInfo(getStage(), null, 0,
                                "Not Available!",
                                "This option is only available for the [GREEN]AdFree[] version. If you are" +
                                        " enjoying game please consider buying [GREEN]AdFree[], it'll help the future game development.",
                                false);
                    }else getSelectNameUi().show(getStage(),true);

                }
                clickable=true;
                break;

            case checkUserRegistration:
                // Runs suggestedAnim first, which places the highlight and re-enables input.
                processAction(suggestedAnim);
                if(handler.gameData.competitiveID<=0) {
                    // An unregistered player whose login id is longer than two characters and
                    // whose competitive ID is exactly 0 is looked up on the server (type 1). The
                    // reply goes to case 1 of responseReceived. Every other unregistered case
                    // opens the name picker.
                    if(handler.gameData.loginId.length()>2&&handler.gameData.competitiveID==0){
                        GameTcpClient client=handler.tcpClientPoolX.obtain();
                        client.requestData.type=1;
                        client.requestData.attachedId=handler.gameData.loginId;
                        client.start(this,0.2f,true,getStage(),"Checking. . .");
                        break;
                    }
                    getSelectNameUi().show(getStage(),false);
                }else {
                    // Rank refresh is throttled to once per 15 minutes: the stored time plus
                    // 900000 ms must be in the past for timeSinceMillis to be >= 0.
                    long time=handler.settingData.getLong("comp_rank_update_time")+(15*60*1000);
                    if(TimeUtils.timeSinceMillis(time)>=0L){
                        // len is the count of leading levels before the first zero score, e.g.
                        // {40, 0, …} gives 1. A zero at index 0 leaves len as the full array
                        // length.
                        int len=handler.gameData.competitiveScores.length;

                        for (int i = 0; i < handler.gameData.competitiveScores.length; i++) {
                            if(handler.gameData.competitiveScores[i]==0){
                                len=i>0?i:len;
                                break;
                            }
                        }
                        if(len>0) {
                            GameTcpClient client = handler.tcpClientPoolX.obtain();
                            // Type-15 request for the first len levels; the reply is handled in
                            // case 15.
                            client.set(15);
                            client.requestData.levelIndex=len;
                            client.start(this, 0.2f, true, getStage(), "Updating ranks. . .");
                        }
                    }
                }
                break;
            case suggestedAnim:
                // The highlight shows only when the suggested level is on the current page. Its
                // slot is suggestedLevel % 6, e.g. level 8 is slot 2 of page 1.
                boolean visible=suggestedLevel / perPageCount ==currentPage;
                suggestedBg.setVisible(visible);
                suggestedBg.clearActions();

                if(visible) {
                    CompLevelButton btn = levelButtons[suggestedLevel % perPageCount];
                    // An 8-unit border on each side, hence the extra 16 in size.
                    suggestedBg.setPosition(btn.getX() - 8, btn.getY() - 8);
                    suggestedBg.setSize(btn.getWidth() + 16, btn.getHeight() + 16);
                    suggestedBg.getColor().a = 0;
                    // Pulses forever until changePage, show or hide clears its actions.
                    suggestedBg.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(0.1f),
                            Actions.fadeOut(0.2f))));
                }

                clickable=true;
                break;
            case playIndex:
            // Both codes close the leaderboard; START additionally hides the screen toward
            // startLevelIndex.
            case closeLeaderBoardIndex:
                showLeaderBoard(false,null);
                if(what==playIndex)hide(startLevelIndex);
                break;

            case editNameBtnIndex:
                // The icon bounces for 0.2 s before showEditNameIndex is processed.
                nameEditIcon.addAction(Actions.sequence(Actions.scaleTo(1.3f,1.3f,0.1f),
                        Actions.scaleTo(1,1,0.1f),
                        ActionX.setProcess(this,showEditNameIndex)));
                break;
            case infoIndex:
                showInfo();
                clickable=true;
                break;
            case backBtnIndex:
                hide(homeScreenIndex);
                break;
            case resetBtnIndex:
                // This screen is the dialog listener with id resetConfirmIndex; optionSelected
                // sends the reset only on yes.
                handler.world.ui.confirmUi.showInfo(getStage(),this,resetConfirmIndex,
                        "Remove all scores!","You really want to remove all the scores from the leaderboards?\n\nAre you sure?",true);
                clickable=true;
                break;
            case startLevelIndex:
                // Uses the level stored by sendLeaderBoardRequest.
                handler.loadLevel(selectedLevelIndex,2);
                break;
            case nextPageIndex:
                changePage(true);
                break;
            case prevPageIndex:
                changePage(false);
                break;
            case homeScreenIndex:
                handler.setScreen(handler.homeScreen);
                break;
        }
    }

    /**
     * The name picker is created lazily on first use and reused afterwards.
     */
    private SelectNameUi getSelectNameUi() {
        if(selectNameUi==null)
        selectNameUi=new SelectNameUi(handler);
        return selectNameUi;
    }

    /**
     * An unregistered player is sent to the name picker. Otherwise the level is remembered and a
     * type-12 leaderboard request is sent. Input is re-enabled by showLeaderBoard on success or by
     * tcpClientFailed on failure.
     */
    private void sendLeaderBoardRequest(int level) {
        if(handler.gameData.competitiveID<=0){

            getSelectNameUi().show(getStage(),false);
            clickable=true;
            return;
        }
        this.selectedLevelIndex=level;
        GameTcpClient client=handler.tcpClientPoolX.obtain();
        RequestData data=client.requestData;
        data.type= 12;
        data.levelIndex=level;
        data.playerId=handler.gameData.competitiveID;
        client.start(this,0.2f,true,getStage(),"Retrieving . . .");
    }

    private void changePage(boolean forward) {
        // Out-of-range moves only restore input.
        if((!forward&&currentPage ==0)||(forward&&currentPage >=totalPage-1)){
            clickable=true;
            return;
        }
        suggestedBg.setVisible(false);
        suggestedBg.clearActions();
        handler.sounds.play(SoundHandler.multiFlipSound);
        currentPage +=forward?1:-1;
        // Going forward nudges the buttons and arrow 20 units right and back; going backward
        // nudges them left and back.
        int move=forward?-20:20;
        updateLevelButton(true, move);

        Button arrowBtn=forward?nextBtn:prevBtn;
        arrowBtn.clearActions();
        // After the 0.36 s nudge, suggestedAnim re-places the highlight and re-enables input.
        arrowBtn.addAction(Actions.sequence(Actions.moveBy(-move,0,0.18f),
                Actions.moveBy(move,0,0.18f),ActionX.setProcess(this,suggestedAnim,0)));
        prevBtn.setDisabled(currentPage ==0);
        nextBtn.setDisabled(currentPage >=totalPage-1);
        prevBtn.setTouchable(prevBtn.isDisabled()?Touchable.disabled:Touchable.enabled);
        nextBtn.setTouchable(nextBtn.isDisabled()?Touchable.disabled:Touchable.enabled);

        Label currentLabel=pageNumbers[currentPage];
        selectedPageBg.clearActions();
        // targetX is the highlight's left edge for centring it on the label. It overshoots by 16
        // in the travel direction, then settles.
        float targetX=currentLabel.getX()+currentLabel.getWidth()/2-selectedPageBg.getWidth()/2;
        float overshoot=targetX>selectedPageBg.getX()?16:-16;
        selectedPageBg.addAction(Actions.sequence(Actions.moveTo(targetX+overshoot,
                selectedPageBg.getY(),0.21f),Actions.moveTo(targetX,selectedPageBg.getY(),0.15f)));

    }

    /**
     * Hides slots past the last level. The animated path shows the new number via the flip label
     * and defers the button's state to ActionX.levelButtonUpdate, which receives this screen as
     * the ButtonUpdater together with the level index.
     */
    public void updateLevelButton(boolean animate,int move) {
        int index=currentPage * levelButtons.length;
        int[] scores=handler.gameData.competitiveScores;
        int[] ranks=handler.gameData.competitiveRanks;
        int levelCount=handler.levelList.allFiles[2].length;
        float delay=0;
        for (int i = 0; i < levelButtons.length; i++) {
            CompLevelButton btn=levelButtons[i];
            btn.setVisible(index<levelCount);
            // The delay resets at slots 0 and 4, giving 0, 0.05, 0.1 and 0.15 s for slots 0–3,
            // then 0 and 0.05 s for slots 4–5.
            if(i%4==0)delay=0;
            else delay+=0.05f;
            if(btn.isVisible()) {
                FlippingNumberLabel label=btn.label;
                btn.clearActions();
                label.clearActions();

                if(animate){
                    btn.addAction(Actions.sequence(Actions.delay(delay),
                            Actions.moveBy(-move,0,0.1f),Actions.moveBy(move,0,0.1f),
                            ActionX.levelButtonUpdate(this,index)));

                    label.addAction(ActionX.setFlipLabelDelay(index+1,delay));

                }else {
                    // Labels show 1-based level numbers.
                    label.setNumber(index+1,false);
                    // a level stays locked until the previous one has a score
                    boolean locked=index!=0&&scores[index-1]==0;
                    btn.set(locked,scores[index],ranks[index]);
                }
            }

            // Advances for hidden slots too, keeping slot and level aligned.
            index++;
        }
    }

    /**
     * On show, the backdrop is added to groupX and fades to 0.7 alpha over 1 s, and input returns
     * after 0.8 s. On hide, it fades out and removes itself.
     */
    private void showLeaderBoard(boolean show,ResponseData data) {
        if(show){
            groupX.addActor(visibleBg);
            visibleBg.clearActions();
            leaderBoardUi.show(groupX,data,"LEVEL "+(selectedLevelIndex +1),clickListener,"START",
                    playIndex,true,0.4f);

            visibleBg.setVisible(true);
            visibleBg.setSize(viewport.getWorldWidth(),viewport.getWorldHeight());
            visibleBg.getColor().a=0;
            visibleBg.addAction(Actions.alpha(0.7f,1));
            groupX.clearActions();
            groupX.addAction(ActionX.setClickable(this,true,0.8f));
            return;
        }

        leaderBoardUi.hide(0.4f);
        visibleBg.addAction(Actions.sequence(Actions.fadeOut(0.4f),Actions.removeActor()));
        groupX.clearActions();
        groupX.addAction(ActionX.setClickable(this,true,0.4f));
    }

    /**
     * Stores the server-assigned ID and name, saves, then slides in the badge and reset button.
     */
    public void setId(ResponseData data) {
        handler.gameData.competitiveID=data.playerId;
        handler.gameData.competitiveName=data.playerName;
        setNameLabel(data.playerName);
        handler.saveGameData(handler.autoSync);
        showNameGroup(true);
    }

    public void setNameLabel(String name) {
        nameLabel.setText(name);
    }

    @Override public void setClickable(boolean clickable) {
        this.clickable=clickable;
    }

    @Override public Stage getStage() {
        return handler.stage;
    }

    /**
     * Called per level during animated page changes. It also locks indexes beyond the level count.
     */
    @Override public void updateButton(int index) {
        int[] scores = handler.gameData.competitiveScores;
        int[] ranks = handler.gameData.competitiveRanks;
        int levelCount = handler.levelList.allFiles[2].length;
        CompLevelButton btn=levelButtons[index % perPageCount];
        boolean locked=index>=levelCount||(index != 0 && scores[index - 1] == 0);
        btn.set(locked,  scores[index], ranks[index]);
    }

    @Override public void responseReceived(ResponseData data) {
        // Dispatches on the request type echoed in the reply.
        switch (data.type){
            default:break;

            case 1:
                // A positive ID means the login is already registered; otherwise the player picks
                // a name.
                if(data.playerId>0)setId(data);
                else getSelectNameUi().show(getStage(),false);
                break;

            case 15:
                // Stamps the refresh time used by the 15-minute throttle.
                handler.settingData.putLong("comp_rank_update_time",
                        TimeUtils.millis()).flush();
                System.arraycopy(data.levelRanks,0,handler.gameData.competitiveRanks,0,data.levelRanks.length);
                for (int i = 0; i <handler.gameData.competitiveRanks.length; i++) {
                    // A level without a positive rank has its local score cleared, which also
                    // relocks the next level.
                    if(handler.gameData.competitiveRanks[i]<=0)handler.gameData.competitiveScores[i]=0;
                }
                updateLevelButton(false,0);
                handler.saveGameData(handler.autoSync);
                break;

            case 14:
                // After a server reset, scores and ranks are zeroed and show re-runs, so the
                // suggestion returns to level 0.
                Arrays.fill(handler.gameData.competitiveScores,0);
                Arrays.fill(handler.gameData.competitiveRanks,0);
                handler.competitiveLevelScreen.reqPageCorrection =true;
                handler.saveGameData(handler.autoSync);
                show();
                break;
            case 12:
                int rank=0,score=0;
                // Takes the first entry that is the player's own with a positive rank; if none
                // matches, score and rank stay 0.
                for (int i = 0; i < data.ownScores.length; i++) {
                    if(data.ranks[i]>0&&data.ownScores[i]){
                        rank=data.ranks[i];
                        score= data.scores[i];
                        break;
                    }
                }
                handler.submitCompetitiveScore(selectedLevelIndex,score,rank,false);
                // Updates the slot directly, then refreshes all six slots from the stored data.
                levelButtons[selectedLevelIndex % perPageCount].set(false,score,rank);
                updateLevelButton(false,0);
                showLeaderBoard(true,data);
                break;
        }
    }

    @Override public void tcpClientFailed(boolean connectionIssue, String msg) {
        // Only connection issues raise a dialog, but input is re-enabled in every case.
        if(connectionIssue)
        handler.world.ui.confirmUi.showInfo(groupX.getStage(),null,0,
                "LeaderBoard Error!",
                "Failed to retrieve leaderboard.\nError : "+msg,false);
        clickable=true;
    }

    @Override public void optionSelected(int confirmId, boolean yes) {
        // The registration prompt opens the name picker whenever the screen is visible, whatever
        // the answer. A reset goes out as type 14, and only on yes.
        if(confirmId==startRegIndex){
            if(groupX.isVisible())getSelectNameUi().show(getStage(),false);
        } else if(confirmId==resetConfirmIndex&&yes){
            handler.tcpClientPoolX.obtain().set(14)
                    .start(this,0.2f,true,groupX.getStage()
                            ,"Removing Scores. . .");
        }
    }

}
