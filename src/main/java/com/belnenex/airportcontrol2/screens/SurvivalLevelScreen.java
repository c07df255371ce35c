/*
 * Shows the survival level picker: twelve level buttons in three rows of four, a home button and a
 * takeoff counter, all in one group on the shared stage. Tapping a level opens a scaled popup with
 * that level's five saved scores and times, plus an online leaderboard button when connected.
 * Every tappable actor is named with an integer action code, and one shared click listener routes
 * that code to processAction. The clickable flag blocks input while tweens run and is turned back
 * on by delayed actions, popup callbacks or the branches of processAction themselves.
 */
package com.belnenex.airportcontrol2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;

public class SurvivalLevelScreen extends ScreenX implements ActionHandler, ConfirmUi.ConfirmationListener {
    /**
     * Level buttons are named 100 plus their index, so codes 100 to 111 are level taps and
     * anything at or above 100 reaches the default branch of processAction.
     */
    private static final int buttonIndex = 100;
    /**
     * Codes 11 and 12 are never actor names; they are only passed to hide as the screen id, and
     * processAction handles them by removing the group and switching screens.
     */
    private static final int homeScreenIndex = 11;
    private static final int startLevelIndex = 12;


    private static final int backBtnIndex = 1;
    private static final int closeLeaderBoardIndex = 2;
    private static final int onlineLeaderBoardIndex = 3;
    private static final int playIndex = 4;

    /**
     * A level unlocks when the first of the previous level's five stored scores reaches this
     * value.
     */
    private static final int minimumScoreToUnlock = 60;

    private final ExtendViewport viewport;
    private GroupX groupX, leaderBoardGroup;

    private Image visibleBg;
    private Label titleLabel, leaderBoardTitle, takeoffCount;
    private Label[] scoreLabels, timeLabels;
    private ImageButton[] buttons;
    private ImageTextButton backBtn, onlineBtn;

    private boolean clickable;
    private int selectedLevelIndex;

    public SurvivalLevelScreen(Handler handler) {
        super(handler);
        viewport = handler.viewport;
        prepare();
    }

    private void prepare() {
        Skin skin = handler.assets.get("skins/game_ui.json");

        groupX = new GroupX(false);
        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are dropped while tweens run. The flag is cleared before dispatch, so
                // every action path must re-enable it, either directly or through a delayed
                // action.
                if (!clickable)
                    return;
                // Every actor given this listener is named with an integer in prepare, so parsing
                // the name yields its action code.
                int action = Integer.parseInt(event.getListenerActor().getName());
                if (action == 0)
                    return;
                handler.sounds.play(SoundHandler.clickSound);
                clickable = false;
                processAction(action);
            }
        };

        titleLabel = new Label("SURVIVAL LEVELS", skin, "level_screen_title_ui");
        titleLabel.setSize(1200, 100);
        titleLabel.setAlignment(Align.center);
        titleLabel.setTouchable(Touchable.disabled);
        titleLabel.setFontScale(1.4f);


        backBtn = new ImageTextButton("HOME", skin, "right", skin.getDrawable("icon_home"), 8, 8);
        backBtn.setSize(460, 120, 72, 60);
        backBtn.setName(backBtnIndex + "");
        // This position is only a starting value, because show moves the button again each time
        // the screen appears.
        backBtn.setPosition(viewport.getWorldWidth() - 20, 20, Align.bottomRight);
        backBtn.addListener(listener);


        buttons = new ImageButton[12];
        for (int i = 0; i < buttons.length; i++) {
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
            style.imageUp = skin.getDrawable("survival_btn_" + i);
            style.pressedOffsetX = 6;
            style.pressedOffsetY = -6;

            ImageButton button = new ImageButton(style);
            // The integer sum is taken before the string is appended, so button 3 is named "103",
            // not "1003".
            button.setName(buttonIndex + i + "");
            button.setSize(200, 180);
            button.addListener(listener);

            buttons[i] = button;
            groupX.addActor(button);
        }
        groupX.addActor(titleLabel);
        groupX.addActor(backBtn);


        // The popup is laid out in its own 560x540 coordinates, and its center origin lets
        // showLeaderBoard scale it in place.
        leaderBoardGroup = new GroupX(false);
        leaderBoardGroup.setSize(560, 540);
        leaderBoardGroup.setOrigin(Align.center);

        visibleBg = new Image(skin.getDrawable("black"));
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.setName(closeLeaderBoardIndex + "");
        // The dimmer carries the close code, so tapping anywhere outside the popup dismisses it.
        visibleBg.addListener(listener);

        Image popupBg = new Image(skin.getDrawable("popup_menu_bg"));
        // The background is 8 units larger than the group and shifted 8 down, which gives the
        // popup a slight drop below its content.
        popupBg.setSize(leaderBoardGroup.getWidth() + 8, leaderBoardGroup.getHeight() + 8);
        popupBg.setPosition(0, -8);

        leaderBoardTitle = new Label("", skin, "title_ui");
        leaderBoardTitle.setSize(380, 100);
        leaderBoardTitle.setPosition(leaderBoardGroup.getWidth() / 2 + 6, popupBg.getTop() - 10, Align.center);
        leaderBoardTitle.setAlignment(Align.center);

        Table table = new Table(skin);
        table.setSize(leaderBoardGroup.getWidth() - 100, 360);
        table.setPosition(50, leaderBoardGroup.getHeight() - 80, Align.topLeft);

        table.add(new Image(skin.getDrawable("comp_rank_icon"))).expand();
        table.add(new Image(skin.getDrawable("score_plane_icon"))).expand();
        table.add(new Image(skin.getDrawable("clock_icon"))).expand();
        table.row();

        // Five rows under the icon header hold rank, score and time. Their cells start empty and
        // are filled from saved data each time the popup opens.
        scoreLabels = new Label[5];
        timeLabels = new Label[5];

        for (int i = 0; i < 5; i++) {
            table.add((i + 1) + ".");
            scoreLabels[i] = table.add("").expand().getActor();
            timeLabels[i] = table.add("").expand().getActor();
            table.row();
        }

        onlineBtn = new ImageTextButton("ONLINE\nLEADERBOARD", skin, "right", skin.getDrawable("rank_icon"), 8, 8);
        onlineBtn.setName(onlineLeaderBoardIndex + "");
        onlineBtn.addListener(listener);
        onlineBtn.setSize(500, 120, 72, 48);
        onlineBtn.getLabel().setFontScale(.7f);

        ImageTextButton playBtn = new ImageTextButton("PLAY", skin, skin.getDrawable("icon_play"), 8, 8);
        playBtn.setName(playIndex + "");
        playBtn.setSize(400, 120, 72, 60);
        // A y of -60 with bottom alignment leaves the play button hanging below the popup frame.
        playBtn.setPosition(leaderBoardGroup.getWidth() / 2 + 6, -60, Align.bottom);
        playBtn.addListener(listener);

        leaderBoardGroup.addActor(popupBg);
        leaderBoardGroup.addActor(leaderBoardTitle);
        leaderBoardGroup.addActor(table);
        leaderBoardGroup.addActor(playBtn);

        takeoffCount = new Label("0", skin, "takeoff_count");
        takeoffCount.setPosition(20, 20);
        takeoffCount.setFontScale(1.2f);
        takeoffCount.setAlignment(Align.left);

        // Add order sets draw order: the dimmer sits above the level buttons, while the online
        // button and popup sit above the dimmer.
        groupX.addActor(visibleBg);
        groupX.addActor(onlineBtn);
        groupX.addActor(leaderBoardGroup);

        groupX.addActor(takeoffCount);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(handler.stage);
        handler.stage.addActor(groupX);

        visibleBg.setVisible(false);
        onlineBtn.setVisible(false);
        // Input stays off until the entry tweens finish. The setClickable action added at the end
        // gets 0.41, just past the 0.4-second slides.
        clickable = false;

        groupX.setVisible(true);

        backBtn.clearActions();
        backBtn.setPosition(viewport.getWorldWidth(), backBtn.getY());
        // The target leaves 60 units of the button past the right edge.
        backBtn.addAction(Actions.moveTo(viewport.getWorldWidth() - backBtn.getWidth() + 60, backBtn.getY(), .4f, Interpolation.swingOut));

        // With 180-high buttons the title lands at H/2+340. Each row then steps down 230 (height
        // plus a 50 gap), so the rows sit at H/2+110, H/2-120 and H/2-350.
        float startYPos = viewport.getWorldHeight() / 2 + buttons[0].getHeight() * 1.5f + 50 + 20;
        float xPos = 0;
        titleLabel.clearActions();
        titleLabel.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight(), Align.bottom);
        titleLabel.addAction(Actions.moveTo(titleLabel.getX(), startYPos, .4f, Interpolation.swingOut));
        startYPos -= (buttons[0].getHeight() + 50);

        for (int i = 0; i < buttons.length; i++) {
            ImageButton button = buttons[i];
            boolean unlocked = false;
            // Scores are stored five per level, so level i checks index (i-1)*5. For example,
            // button 2 checks survivalScores[5], the first entry of level 1's block.
            if (i == 0 || handler.gameData.survivalScores[((i - 1) * 5)] >= minimumScoreToUnlock)
                unlocked = true;

            if (unlocked)
                button.getImage().setColor(Color.WHITE);
            else
                button.getImage().setColor(.5f, .5f, .5f, 1f);

            int column = (i % 4);
            if (column == 0) {
                if (i != 0)
                    startYPos -= (button.getHeight() + 50);
                // Each row restarts at W/2-475, and x advances by 250, putting the four columns at
                // W/2-475, -245, -15 and +215.
                xPos = viewport.getWorldWidth() / 2 - button.getWidth() * 2 - 75;
            }

            button.clearActions();
            // The two left columns enter from off the left edge and the two right columns from off
            // the right. The outer columns wait 0.1 s, so the inner ones arrive first.
            button.setPosition(column < 2 ? -button.getWidth() : viewport.getWorldWidth(), startYPos);
            button.addAction(Actions.sequence(Actions.delay(column == 0 || column == 3 ? .1f : 0), Actions.moveTo(xPos, button.getY(), .4f, Interpolation.smooth)));
            xPos += button.getWidth() + 50;
        }

        takeoffCount.setText(NumberFormat.addComma(handler.gameData.survivalTakeoff));
        takeoffCount.clearActions();
        // The width is fixed to the text's preferred width so that x = -width places the label
        // fully off screen before it slides in.
        takeoffCount.setWidth(takeoffCount.getPrefWidth());
        takeoffCount.setPosition(-takeoffCount.getWidth(), 20);
        takeoffCount.addAction(Actions.moveTo(20, takeoffCount.getY(), .4f, Interpolation.swingOut));

        groupX.clearActions();
        groupX.addAction(ActionX.setClickable(this, true, .41f));
    }

    public void hide(int screenID) {
        clickable = false;

        groupX.clearActions();
        // The screen id goes to the delayed removal at 0.42 s, just after the 0.4-second exit
        // slides. Clicks stay disabled for the rest of the screen's time.
        groupX.addAction(ActionX.removeActor(this, screenID, .42f));

        backBtn.clearActions();
        backBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), backBtn.getY(), .4f, Interpolation.swingIn));

        for (int i = 0; i < buttons.length; i++) {
            ImageButton button = buttons[i];
            int column = (i % 4);

            button.clearActions();
            // The exit reverses the entry: each button leaves toward the side it came from, with
            // the inner columns delayed this time.
            button.addAction(Actions.sequence(Actions.delay(column == 1 || column == 2 ? .1f : 0), Actions.moveTo(column < 2 ? -button.getWidth() : viewport.getWorldWidth(),
                    button.getY(), .4f, Interpolation.smoother)));
        }

        takeoffCount.clearActions();
        takeoffCount.addAction(Actions.moveTo(-takeoffCount.getWidth(), takeoffCount.getY(), .4f, Interpolation.swingIn));

        titleLabel.clearActions();
        titleLabel.addAction(Actions.moveTo(titleLabel.getX(), viewport.getWorldHeight(), .4f, Interpolation.swingIn));
    }

    @Override
    public void screenSizeChanged(int newWidth, int newHeight) {
        handler.backGround.sizeChanged();
        // Re-running show recomputes every position from the new world size and replays the entry
        // animation, so clicks are off again until it ends.
        show();
    }

    @Override
    public void render(float delta) {
        // Only the color buffer is cleared; the background is drawn before the stage so the UI
        // appears on top of it.
        ScreenUtils.clear(0, 0, 0, 1, false);

        handler.backGround.draw(handler.batch, delta);

        handler.stage.act();
        handler.stage.draw();
    }

    @Override
    public void processAction(int action) {
        switch (action) {
            case backBtnIndex:
                hide(homeScreenIndex);
                break;
            case homeScreenIndex:
                groupX.remove();
                handler.setScreen(handler.homeScreen);
                break;
            case startLevelIndex:
                groupX.remove();
                // The second argument is always 1 on this path.
                handler.loadLevel(selectedLevelIndex, 1);
                break;
            case closeLeaderBoardIndex:
                showLeaderBoard(false, 0);
                break;
            case onlineLeaderBoardIndex:
                if (handler.callBackHandler.connected)
                    handler.platformCallListener.showLeaderBoard(selectedLevelIndex);
                // Opening the online board runs no tween, so clicks are re-enabled at once,
                // whether or not the call was made.
                clickable = true;
                break;
            case playIndex:
                showLeaderBoard(false, 0);
                // The popup close and the screen exit run at the same time; after the exit, code
                // 12 starts the level chosen by the last level tap.
                hide(startLevelIndex);
                break;
            default:
                if (action >= buttonIndex) {
                    // A tap on button "107" gives level index 7, which is shown to the player as
                    // LEVEL 8.
                    selectedLevelIndex = (action - buttonIndex);
                    boolean unlocked = false;

                    if (selectedLevelIndex == 0 || handler.gameData.survivalScores[(selectedLevelIndex - 1) * 5] >= minimumScoreToUnlock)
                        unlocked = true;
                    if (unlocked)
                        showLeaderBoard(true, selectedLevelIndex);
                    else {
                        // The text uses 1-based numbers. For index 3 it reads "Unlock Level 4" and
                        // asks for Level 3, which is the previous level in 1-based terms.
                        handler.world.ui.confirmUi.showInfo(getStage(), this, 0,
                                "[ORANGE]Unlock Level " + (selectedLevelIndex + 1) + "!",
                                "Complete [YELLOW]Level " + selectedLevelIndex + "[] with minimum [YELLOW]60 score.",
                                false);
                    }
                    // Both branches release input at once. The popup also queues its own
                    // setClickable, and optionSelected re-enables clicks when the info dialog
                    // closes.
                    clickable = true;
                }
                break;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private void showLeaderBoard(boolean show, int levelIndex) {
        leaderBoardGroup.clearActions();
        visibleBg.clearActions();

        // Transform must be on for the scale tween to affect drawing. The action sequences switch
        // it off again once scaling ends.
        leaderBoardGroup.setTransform(true);

        onlineBtn.clearActions();

        if (show) {
            leaderBoardTitle.setText("LEVEL " + (levelIndex + 1));

            leaderBoardGroup.setVisible(true);
            leaderBoardGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, Align.center);
            leaderBoardGroup.setScale(0);
            leaderBoardGroup.addAction(Actions.sequence(Actions.scaleTo(1, 1, .4f, Interpolation.swingOut), ActionX.transform(false), ActionX.setClickable(this, true)));

            visibleBg.setVisible(true);
            visibleBg.getColor().a = 0;
            // The dimmer starts fully transparent and fades to 70% over one second, longer than
            // the 0.4-second popup scale.
            visibleBg.addAction(Actions.alpha(.7f, 1f));

            int[] scores = handler.gameData.survivalScores;
            int[] times = handler.gameData.survivalTimes;
            // Each level owns five consecutive slots; level index 2 reads entries 10 to 14 of both
            // arrays.
            int startingIndex = levelIndex * 5;
            for (int i = 0; i < 5; i++) {
                int score = scores[startingIndex];
                int time = times[startingIndex];
                // A score of zero or less marks an empty slot, and the time beside it is hidden as
                // well.
                scoreLabels[i].setText(score <= 0 ? "--" : NumberFormat.addComma(score));
                timeLabels[i].setText(score <= 0 ? "--:--" : NumberFormat.timeFormat(time));
                startingIndex++;
            }

            onlineBtn.setVisible(handler.callBackHandler.connected);
            if (handler.callBackHandler.connected) {
                // Left alignment places the button just beyond the right edge at mid-height before
                // it slides in.
                onlineBtn.setPosition(viewport.getWorldWidth(), viewport.getWorldHeight() / 2, Align.left);
                onlineBtn.addAction(Actions.moveTo(viewport.getWorldWidth() - onlineBtn.getWidth() + 60, onlineBtn.getY(), .4f, Interpolation.swingOut));
            }
        } else {
            // Closing shrinks the popup, hides it, turns transform off and then allows clicks. The
            // close code and the play code both rely on this sequence to re-enable input.
            leaderBoardGroup.addAction(Actions.sequence(Actions.scaleTo(0, 0, .36f, Interpolation.swingIn), Actions.visible(false), ActionX.transform(false), ActionX.setClickable(this, true)));
            visibleBg.addAction(Actions.sequence(Actions.fadeOut(.4f), Actions.visible(false)));

            // The button is moved only if it was shown, and it keeps its visible flag here; show
            // hides it again on the next entry.
            if (onlineBtn.isVisible())
                onlineBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), onlineBtn.getY(), .36f, Interpolation.swingIn));
        }
    }

    @Override
    public void optionSelected(int option, boolean yes) {
        // Any answer from the info dialog simply lets the level screen take input again.
        clickable = true;
    }
}
