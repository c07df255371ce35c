/*
 * Drives the in-game heads-up overlay built from scene2d actors. prepare builds every actor once,
 * setLevelData resets them for a new level, and show and hide slide the top bar, level button and
 * competition panel in or out. Clickable actors carry their option index as a numeric name, which
 * clicked parses and hands to processAction. Gameplay code pushes state in through the update
 * methods. Info dialogs pause the game, and optionSelected resumes it when the dialog returns
 * resumeGameIndex.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.FlippingNumberCell;
import com.belnenex.airportcontrol2.utils.ui.FlippingNumberLabel;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.SlidingClock;
import com.belnenex.airportcontrol2.utils.ui.SlidingImage;
import com.belnenex.airportcontrol2.utils.ui.Ui;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.entities.Airplane;

public class OverlayUi extends UiX implements ConfirmUi.ConfirmationListener{
    /**
     * Indexed by the type passed to showGameOver, so valid types are 0 to 3; index 2 is drawn
     * green, the rest orange.
     */
    private static final String[] levelOverTexts = {"LEVEL OVER!!", "TIME OVER!!",
            "LEVEL COMPLETED!!","LEVEL CRASHED!!"};
    /**
     * Option indices are stored as actor names and parsed back in clicked; name 0 is the
     * end-screen backdrop, which clicked ignores.
     */
    private static final int pauseIndex = 1;
    private static final int hideTaskIndex = 2;
    private static final int bonusStarIndex = 3;
    private static final int levelInfoIndex = 4;
    private static final int compInfoIndex = 5;
    /**
     * Never used as an actor name; it is only the action id handed to confirmUi and matched again
     * in optionSelected.
     */
    private static final int resumeGameIndex = 11;

    private FlippingNumberLabel scoreCount;
    private Image totalPlaneCountBg;
    private Label totalPlaneCount;
    private GroupX rightGroup, endGroup;

    private GroupX taskGroup;
    public Image clockBg;
    private Image activeTaskBg;
    public Image planeTimerBg;
    private SlidingClock clock,planeTimer;
    private Image taskBg;
    private Drawable[] taskDrawables;
    private Image bonusStar;
    private Image[] taskIcons;
    private Image endBg;
    private Label endLabel;
    private Image coinIcon;
    private Image moneyBg;
    private Label moneyLabel,addMoneyLabel;
    private GroupX crashLifeGroup;
    private Image[] crashLifeIcons;
    private Image crashBg;
    private SlidingImage crashActive;
    private Drawable crashDrawable,crashDisabledDrawable;
    /**
     * lastCrashAllowedCount is kept in tenths of a life: three allowed crashes start it at 30, and
     * updateCrashCount reads count / 10 as full lives and count % 10 as the partial one.
     */
    private int lastCrashAllowedCount, totalLife;
    private Container<Label> multiplierContainer;
    private Label compMultiplierLbl, compScoreLbl, compAddOnLbl;
    private Image compScoreBg;
    private GroupX compGroup;
    private TextButton levelInfoBtn;
    private Airplane airplane;
    private final Color clockBgBlinkColor = new Color(1, 0, 0, 1);

    public OverlayUi(UiHandler ui) {
        super(ui);
    }

    @Override
    public void prepare() {
        // Every position below is measured from the world's top edge, so prepare must run after
        // the viewport has its world size.
        groupX.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());

        endGroup = new GroupX();
        endBg = new Image(skin.getDrawable("black"));
        endBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // A name of 0 lets the backdrop take the click while clicked returns before the click
        // sound plays.
        endBg.setName("0");
        endBg.addListener(this);
        endLabel = new Label("LEVEL OVER !!", skin, "title");
        endLabel.setSize(800, 240);
        endLabel.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, Align.center);
        endLabel.setFontScale(3);
        endLabel.setAlignment(Align.center);
        endGroup.addActor(endBg);
        endGroup.addActor(endLabel);
        Ui.refactorTouchable(endGroup);

        ImageButton pauseButton = new ImageButton(skin.getDrawable("pause_up"),
                skin.getDrawable("pause_down"));
        pauseButton.setName(pauseIndex + "");
        pauseButton.setPosition(0, viewport.getWorldHeight(), Align.topLeft);
        pauseButton.addListener(this);

        clockBg = new Image(skin.getDrawable("clock_bg"));
        clockBg.setSize(172, 54);
        // The clock background starts 28 units left of the pause button's right edge, so it tucks
        // under the button while the digits begin exactly at that edge.
        clockBg.setPosition(pauseButton.getRight() - 28, viewport.getWorldHeight(), Align.topLeft);
        clock = new SlidingClock(skin, 0.3f);
        clock.setCellSize(26, 44, 12, 30, 2);
        clock.setPosition(pauseButton.getRight(), viewport.getWorldHeight(), Align.topLeft);
        clock.setTime(0, false);

        scoreCount = new FlippingNumberLabel(new FlippingNumberCell.FlipNumberRegions(skin), 4, 0);
        scoreCount.setSize(120, 50);
        scoreCount.setPosition(clockBg.getRight() + 30, viewport.getWorldHeight(), Align.topLeft);

        totalPlaneCountBg = new Image(skin.getDrawable("plane_count_bg"));
        totalPlaneCountBg.setPosition(scoreCount.getRight() + 20, viewport.getWorldHeight() + 5, Align.topLeft);
        totalPlaneCount = new Label("", skin);
        totalPlaneCount.setHeight(40);
        // The text sits 10 units inside its background; setLevelData later sizes the background to
        // the text's preferred width plus 24.
        totalPlaneCount.setPosition(totalPlaneCountBg.getX()+10, viewport.getWorldHeight(), Align.topLeft);
        totalPlaneCount.setAlignment(Align.left);

        // Six drawables, task_icon_0 to task_icon_5, indexed by the task ids in an airplane's
        // taskList.
        taskDrawables = new Drawable[6];
        for (int i = 0; i < taskDrawables.length; i++)
            taskDrawables[i] = skin.getDrawable("task_icon_" + i);

        taskGroup = new GroupX(false);
        taskGroup.setSize(200, clockBg.getHeight());
        taskBg = new Image(skin.getDrawable("task_bg"));
        taskBg.setSize(200, taskGroup.getHeight());
        taskBg.setPosition(0, 0);
        activeTaskBg = new Image(skin.getDrawable("active_task_bg"));
        activeTaskBg.setPosition(12, 4);
        planeTimerBg = new Image(skin.getDrawable("plane_time_bg"));
        planeTimerBg.setSize(140, taskGroup.getHeight());
        // Anchored by its bottom-right corner at x = -20, so the 140-wide timer background spans
        // -160 to -20, left of the group origin; the timer is centred at -90.
        planeTimerBg.setPosition(-20, 0,Align.bottomRight);
        planeTimer = new SlidingClock(skin, 0.3f);
        planeTimer.setCellSize(26, 44, 12, 30, 2);
        planeTimer.setPosition(planeTimerBg.getX()+planeTimerBg.getWidth()/2, 5, Align.bottom);
        planeTimer.setTime(0, false);
        taskGroup.addActor(taskBg);
        taskGroup.addActor(activeTaskBg);
        taskGroup.addActor(planeTimerBg);
        taskGroup.addActor(planeTimer);

        // Five slots of width 42 from x = 12 give slot i the x 12 + 42i, and slot 4 sits at 180.
        // showTaskIcon sizes taskBg to 42 × task count + 24, which leaves 12 units of padding on
        // each side.
        taskIcons = new Image[5];
        float w, x;
        for (int i = 0; i < taskIcons.length; i++) {
            Image img = new Image(taskDrawables[0]);
            w = 42;
            img.setSize(w, 42);
            x = 12 + w * i;
            img.setPosition(x, 8);
            img.setOrigin(Align.center);
            taskGroup.addActor(img);
            taskIcons[i] = img;
        }

        // The group covers the whole world so its children can be placed in absolute coordinates;
        // show re-anchors its right edge after a resize.
        rightGroup = new GroupX();
        rightGroup.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());

        Image coinIconBg = new Image(skin.getDrawable("coin_icon_bg"));
        coinIconBg.setPosition(
                viewport.getWorldWidth(), viewport.getWorldHeight(), Align.topRight);
        coinIcon = new Image(skin.getDrawable("money_icon"));
        coinIcon.setSize(coinIcon.getWidth() * 1.1f, coinIcon.getHeight() * 1.1f);
        coinIcon.setOrigin(Align.center);
        coinIcon.setPosition(coinIconBg.getX() + coinIconBg.getWidth() / 2 + 12,
                coinIconBg.getY() + coinIconBg.getHeight() / 2, Align.center);
        moneyBg = new Image(skin.getDrawable("money_bg"));
        moneyBg.setWidth(180);
        moneyBg.setPosition(coinIconBg.getX() + 24, viewport.getWorldHeight(), Align.topRight);
        moneyLabel = new Label("921,000", skin);
        moneyLabel.setSize(200, 50);
        moneyLabel.setPosition(coinIconBg.getX(), moneyBg.getY() + 4, Align.bottomRight);
        moneyLabel.setAlignment(Align.right);
        addMoneyLabel = new Label("", skin);
        addMoneyLabel.setSize(200, 30);
        addMoneyLabel.setPosition(moneyLabel.getRight(), moneyLabel.getY() - 20, Align.topRight);
        addMoneyLabel.setAlignment(Align.right);

        crashLifeGroup = new GroupX();
        crashBg = new Image(skin.getDrawable("crash_bg"));
        // Top-aligned 4 units above the world top. Its width and x are set per level in
        // setLevelData from the number of lives.
        crashBg.setY(viewport.getWorldHeight() + 4, Align.topLeft);
        crashLifeGroup.addActor(crashBg);
        crashDrawable = skin.getDrawable("plane_life_icon");
        crashDisabledDrawable = skin.getDrawable("plane_life_disabled");
        // At most three life icons exist; setLevelData shows only the first crashAllowedCount of
        // them.
        crashLifeIcons = new Image[3];
        for (int i = 0; i < crashLifeIcons.length; i++) {
            Image icon = new Image(crashDrawable);
            icon.setSize(44, 44);
            icon.setOrigin(Align.center);
            icon.setY(crashBg.getY() + 5);
            crashLifeIcons[i] = icon;
            crashLifeGroup.addActor(icon);
        }
        // Overlay drawn over the life that is partly used; updateCrashCount positions it and
        // animates its slide percent.
        crashActive = new SlidingImage(skin.getRegion("plane_life_icon"));
        crashActive.setSize(44, 44);
        crashActive.setVisible(false);
        crashLifeGroup.addActor(crashActive);

        bonusStar = new Image(skin.getDrawable("bonus_star"));
        bonusStar.setName(bonusStarIndex + "");
        bonusStar.setSize(60, 60);
        bonusStar.setOrigin(Align.center);
        // Only an initial x; setLevelData moves the star 30 units left of the crash background or
        // the money background.
        bonusStar.setPosition(moneyBg.getX() - 30, viewport.getWorldHeight(), Align.topRight);
        bonusStar.addListener(this);
        rightGroup.addActor(bonusStar);
        rightGroup.addActor(crashLifeGroup);
        rightGroup.addActor(moneyBg);
        rightGroup.addActor(moneyLabel);
        rightGroup.addActor(coinIconBg);
        rightGroup.addActor(coinIcon);
        rightGroup.addActor(addMoneyLabel);

        compGroup = new GroupX();
        compGroup.setSize(500, 100);
        Image compMultiplierBg = new Image(skin.getDrawable("comp_mult_bg"));
        compMultiplierBg.setName(compInfoIndex + "");
        compMultiplierBg.addListener(this);
        compMultiplierLbl = new Label("1.8", skin, "title");
        compMultiplierLbl.setSize(compMultiplierBg.getWidth() - 60, 60);
        compMultiplierLbl.setAlignment(Align.left);
        compMultiplierLbl.setFontScale(1.2f);
        compMultiplierLbl.setColor(0.2f, 0.78f, 1.0f, 1);

        // The container wraps the label so updateScoreMultiplier can scale it. An origin of (10,
        // 10) makes the scaling grow from near its bottom-left corner.
        multiplierContainer = new Container<>(compMultiplierLbl);
        multiplierContainer.setSize(compMultiplierLbl.getWidth(), compMultiplierLbl.getHeight());
        multiplierContainer.setOrigin(10, 10);
        Ui.pos(compMultiplierBg, Align.left, multiplierContainer, Align.left, 20, 0);

        compScoreBg = new Image(skin.getDrawable("comp_score_bg"));
        compScoreBg.setName(compInfoIndex + "");
        compScoreBg.setSize(124, 50);
        // Overlaps the multiplier background by 24 units; both backgrounds carry compInfoIndex, so
        // tapping either opens the same info dialog.
        compScoreBg.setPosition(compMultiplierBg.getRight() - 24, 0);
        compScoreBg.addListener(this);
        compScoreLbl = new Label("", skin);
        compScoreLbl.setSize(200, 50);
        compScoreLbl.setAlignment(Align.left);
        compScoreLbl.setPosition(compScoreBg.getX() + 44, 0);
        compAddOnLbl = new Label("", Ui.labelStyle);
        compAddOnLbl.setSize(100, 50);
        compAddOnLbl.setAlignment(Align.right);
        // Here getTop() is 50, so the label starts at y = 70; updateCompScore sets its real
        // position before each use.
        compAddOnLbl.setPosition(compScoreLbl.getX(), compAddOnLbl.getTop() + 20);

        compGroup.addActor(compScoreBg);
        compGroup.addActor(compScoreLbl);
        compGroup.addActor(compAddOnLbl);
        // The multiplier pieces are added after the score pieces, so they draw on top of the
        // 24-unit overlap.
        compGroup.addActor(compMultiplierBg);
        compGroup.addActor(multiplierContainer);
        Ui.refactorTouchable(compGroup);

        groupX.addActor(taskGroup);
        groupX.addActor(clockBg);
        groupX.addActor(clock);
        groupX.addActor(pauseButton);
        groupX.addActor(scoreCount);
        groupX.addActor(totalPlaneCountBg);
        groupX.addActor(totalPlaneCount);
        groupX.addActor(rightGroup);
        Ui.refactorTouchable(groupX);
        // compGroup and levelInfoBtn are added to ui directly rather than to groupX, so they can
        // slide from the bottom edge independently of the top bar.
        ui.addActor(groupX);
        levelInfoBtn = new TextButton("", skin, "bottom");
        levelInfoBtn.setName(levelInfoIndex + "");
        levelInfoBtn.setSize(100, 60);
        levelInfoBtn.addListener(this);
        levelInfoBtn.getLabel().setFontScale(0.9f);

        ui.addActor(compGroup);
        ui.addActor(levelInfoBtn);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Every actor given this listener has a numeric name, so parseInt succeeds; the index is
        // the same one used by processAction.
        int optionIndex = Integer.parseInt(event.getListenerActor().getName());
        if (optionIndex == 0) return;
        ui.world.handler.sounds.play(SoundHandler.clickSound);
        processAction(optionIndex);
    }

    @Override
    public void show() {
        // Positions are recomputed from the current viewport, so a resize re-runs this. For a
        // 720-high world, groupX is set to y = 100 and slides to y = 0 over 0.3 s.
        rightGroup.setX(viewport.getWorldWidth(), Align.topRight);
        groupX.setY(viewport.getWorldHeight() + 100, Align.topLeft);
        groupX.clearActions();
        groupX.addAction(Actions.moveTo(groupX.getX(), viewport.getWorldHeight() - groupX.getHeight(),
                0.3f, Interpolation.smoother));
        // The button's top-right corner is placed at y = -height, fully below the screen, and it
        // then rises to y = 0.
        levelInfoBtn.setPosition(viewport.getWorldWidth() - 100, -levelInfoBtn.getHeight(), Align.topRight);
        levelInfoBtn.clearActions();
        levelInfoBtn.addAction(Actions.moveTo(levelInfoBtn.getX(), 0, 0.3f, Interpolation.smoother));
        compGroup.clearActions();
        // Visibility is decided by setLevelData, so on non-competition levels the panel is neither
        // moved nor animated.
        if (compGroup.isVisible()) {
            compGroup.setPosition(0, -compGroup.getHeight());
            compGroup.addAction(Actions.moveTo(compGroup.getX(), 0, 0.3f, Interpolation.smoother));
        }
    }

    @Override
    public void hide(int type) {
        // The type argument is not used. groupX slides 100 units up, the reverse of show's entry.
        groupX.clearActions();
        groupX.addAction(Actions.moveTo(groupX.getX(), viewport.getWorldHeight() -
                        groupX.getHeight() + 100,
                0.3f, Interpolation.smoother));
        levelInfoBtn.clearActions();
        levelInfoBtn.addAction(Actions.moveTo(levelInfoBtn.getX(), -levelInfoBtn.getHeight(),
                0.3f, Interpolation.smoother));

        compGroup.clearActions();
        if (compGroup.isVisible()) {
            compGroup.addAction(Actions.moveTo(compGroup.getX(), -compGroup.getHeight(), 0.3f, Interpolation.smoother));
        }
    }

    @Override
    public void screenSizeChanged(int screenWidth, int screenHeight) {
        // Calling show re-anchors every actor to the new world size and replays the slide-in.
        show();
    }

    @Override
    public void setLevelData(LevelData data) {
        // The limit is divided by 60 and clamped at zero, so 5400 shows 90 and a zero or negative
        // limit shows 0.
        clock.setTime(Math.max((data.timeLimit / 60), 0), false);
        scoreCount.setNumber(0, false);
        clockBg.setDrawable(skin.getDrawable(
                (data.timeLimit > 0 ? "clock_bg_limit" : "clock_bg")));
        // Hidden until showTaskIcon is called for the next selected airplane.
        taskGroup.setVisible(false);
        taskGroup.clearActions();
        moneyLabel.setText(NumberFormat.addComma(data.startMoney));
        addMoneyLabel.clearActions();
        addMoneyLabel.setVisible(false);
        crashBg.setColor(Color.WHITE);

        // Level indices are zero-based, so index 0 is labelled LEVEL 1; the width is then fitted
        // to the new text.
        levelInfoBtn.setText("LEVEL " + (data.index + 1));
        levelInfoBtn.setWidth(levelInfoBtn.getPrefWidth());

        endGroup.clearActions();
        // Clears any end screen left over from the previous level.
        endGroup.remove();

        // The plane total is shown only for level type 0 with a positive maxPlane.
        boolean isPlane = (data.levelType == 0 && data.maxPlane > 0);
        totalPlaneCount.setVisible(isPlane);
        totalPlaneCountBg.setVisible(isPlane);
        if (isPlane) {
            totalPlaneCount.setText(data.maxPlane);
            totalPlaneCountBg.setWidth(totalPlaneCount.getPrefWidth() + 24);
        }

        boolean crashVisible = data.gameType != 0;
        crashLifeGroup.setVisible(crashVisible);
        crashActive.setVisible(false);
        crashActive.setSlidePercent(0);
        if (crashVisible) {
            int lifeCount = data.crashAllowedCount;
            // Stored in tenths, as the field rule requires: 3 allowed crashes give 30.
            lastCrashAllowedCount = lifeCount * 10;
            totalLife = data.crashAllowedCount;
            // For three lives, w = 49 and the background width is 3 × 49 + 50 = 197. Icons start
            // 25 units in and step 49 apart, and hidden icons do not advance the step.
            float w = crashLifeIcons[0].getWidth() + 5;
            crashBg.setWidth(lifeCount * w + 50);
            // The right edge sits 30 units past moneyBg's left edge, so it overlaps the money
            // background.
            crashBg.setX(moneyBg.getX() + 30, Align.right);
            float imgX = crashBg.getX() + 25;
            float imgY = crashBg.getY() + 5;
            for (int i = 0; i < crashLifeIcons.length; i++) {
                Image icon = crashLifeIcons[i];
                icon.clearActions();
                icon.setScale(1);
                icon.setVisible(i < lifeCount);
                if (icon.isVisible()) {
                    icon.setPosition(imgX, imgY);
                    icon.setDrawable(crashDrawable);
                    imgX += w;
                }
            }
        }

        bonusStar.setVisible(data.levelType == 0);
        if (bonusStar.isVisible()) {
            bonusStar.clearActions();
            bonusStar.setScale(1);
            bonusStar.setVisible(true);
            // Placed 30 units left of whichever background is the star's neighbour: the crash
            // background when lives are shown, otherwise the money background.
            bonusStar.setX((crashVisible ? crashBg : moneyBg).getX() - 30, Align.right);
        }

        // The competition panel is used only for level type 2 and is reset to 1x and 0 points
        // without animation.
        compGroup.setVisible(data.levelType == 2);
        if (compGroup.isVisible()) {
            updateScoreMultiplier(1, false, false);
            updateCompScore(0, 0, false);
        }
    }

    @Override
    public void processAction(int optionIndex) {
        switch (optionIndex) {
            case pauseIndex:
                // Pausing only happens while the game runs, so repeated taps cannot reopen the
                // pause screen.
                if (ui.world.gameRunning) {
                    ui.world.setGameRunning(false);
                    ui.pauseUi.show();
                }
                break;
            case hideTaskIndex:
                taskGroup.clearActions();
                // Slides the task bar back above the top edge and then hides it; showTaskIcon's
                // action sequence triggers this same index.
                taskGroup.addAction(Actions.sequence(
                        Actions.moveTo(taskGroup.getX(), viewport.getWorldHeight(), 0.2f),
                        Actions.visible(false)));
                break;
            case bonusStarIndex:
                // Each info dialog pauses the game and passes resumeGameIndex, which
                // optionSelected uses to restart it.
                ui.world.setGameRunning(false);
                ui.confirmUi.showInfo(ui, this, resumeGameIndex, "Bonus Star!",
                        "You loose [YELLOW]Bonus Star[] if two airplanes [ORANGE]crash[] into each other." +
                                "\n\nTo get [YELLOW]Bonus Star[] you have to finish level with [YELLOW]3 stars[].",
                        false);
                break;
            case compInfoIndex:
                ui.world.setGameRunning(false);
                ui.confirmUi.showInfo(ui, this, resumeGameIndex, "Score Counting!",
                        "For each [YELLOW]task[], you receive [YELLOW]100 points[], which are then " +
                                "multiplied by a multiplier." +
                                "\n\nFor each remaining [YELLOW]life[], you earn [YELLOW]5,000 points." +
                                "[]\n\nYou can increase the multiplier by serving Airplane on time which has the time limit." +
                                " If you failed to serve it on time, the multiplier is reduced by 1.", false);
                break;
            case levelInfoIndex:
                // Level info opens only during a running level of type 0.
                if (ui.world.gameRunning && ui.world.levelType == 0) {
                    ui.world.setGameRunning(false);
                    ui.levelInfoUi.show();
                }
                break;
        }
    }

    public void showTaskIcon(Airplane airplane) {
        // Kept so updateClock can refresh the VIP countdown of the shown airplane.
        this.airplane=airplane;

        taskGroup.clearActions();
        taskGroup.setVisible(true);
        planeTimerBg.setVisible(airplane.isVip);
        planeTimer.setVisible(airplane.isVip);
        if(airplane.isVip) planeTimer.setTime(airplane.timer/60,false);
        Image icon;
        for (int i = 0; i < taskIcons.length; i++) {
            icon = taskIcons[i];
            icon.clearActions();
            icon.setScale(1);
            // Slots below totalTasks take the drawable of their task id. The slot at taskDone, the
            // current task, pulses forever between scale 1 and 1.2 at 0.3 s per step.
            if (i < airplane.tasks.totalTasks) {
                icon.setVisible(true);
                icon.setDrawable(taskDrawables[airplane.tasks.taskList[i]]);
                if (i == airplane.tasks.taskDone) {
                    icon.addAction(Actions.forever(
                            Actions.sequence(
                                    Actions.scaleTo(1.2f, 1.2f, 0.3f),
                                    Actions.scaleTo(1, 1, 0.3f))));
                }
            }
            else icon.setVisible(false);
        }

        // taskDone indexes the five-slot array, so it must lie between 0 and 4.
        icon = taskIcons[airplane.tasks.taskDone];
        if (airplane.tasks.taskDone > 0) {
            activeTaskBg.setVisible(true);
            // Covers the finished tasks: with taskDone = 2 it is 84 wide, starting at x = 12 under
            // slot 0.
            activeTaskBg.setWidth(icon.getWidth() * (airplane.tasks.taskDone));
        } else activeTaskBg.setVisible(false);
        taskBg.setWidth(icon.getWidth() * airplane.tasks.totalTasks + 24);
        // A plain airplane centres taskBg, so three tasks (width 150) put x at W/2 - 75. A VIP
        // airplane starts at W/2 - 5, leaving the timer on the left side of centre. The group
        // starts just above the top edge.
        taskGroup.setPosition(viewport.getWorldWidth()/2-(airplane.isVip?5:taskBg.getWidth()/2),
                viewport.getWorldHeight());

        taskGroup.addAction(Actions.sequence(
                Actions.moveTo(taskGroup.getX(), viewport.getWorldHeight() - taskGroup.getHeight(), 0.2f),
                ActionX.setProcess(this, hideTaskIndex, 4)));
    }

    public void setScoreCount(int scoreCount) {
        // The y is reset before the bounce so an interrupted moveBy cannot leave the counter
        // shifted.
        this.scoreCount.clearActions();
        this.scoreCount.setY(viewport.getWorldHeight(), Align.topLeft);
        this.scoreCount.setNumber(scoreCount, true);
        this.scoreCount.addAction(
                Actions.sequence(
                        Actions.moveBy(0, -10, 0.2f), Actions.moveBy(0, 10, 0.2f)));
    }

    public void setMoney(int money, int addOn) {
        moneyLabel.setText(NumberFormat.addComma(money));
        // Scale is reset before clearing, so a pulse cut short does not leave the icon enlarged.
        coinIcon.setScale(1);
        coinIcon.clearActions();
        coinIcon.addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.2f),
                Actions.scaleTo(1, 1, 0.2f)));

        // Zero counts as a gain and is shown in green.
        boolean isAdd = (addOn >= 0);

        addMoneyLabel.setVisible(true);
        // setColor copies full alpha from GREEN or RED, undoing the alpha left by an earlier
        // fadeOut.
        addMoneyLabel.setColor(isAdd ? Color.GREEN : Color.RED);
        addMoneyLabel.setText(NumberFormat.addComma(addOn));

        // A gain starts 30 units below the money text and bounces 20 up. A loss starts level with
        // it, fades in, then drops 20.
        addMoneyLabel.setY(isAdd ? moneyLabel.getY() - 30 : moneyLabel.getY(), Align.topRight);
        addMoneyLabel.clearActions();

        if (isAdd) {
            addMoneyLabel.addAction(
                    Actions.sequence(
                            Actions.moveBy(0, 20, 0.2f, Interpolation.bounceOut),
                            Actions.delay(0.3f),
                            Actions.fadeOut(0.2f),
                            Actions.visible(false)));
        } else {
            // Alpha is zeroed so the fade-in starts from invisible.
            addMoneyLabel.getColor().a = 0;
            addMoneyLabel.addAction(
                    Actions.sequence(
                            Actions.fadeIn(0.1f),
                            Actions.delay(0.2f),
                            Actions.moveBy(0, -20, 0.2f),
                            Actions.fadeOut(0.1f),
                            Actions.visible(false)));
        }
    }

    public void noMoneyAnimation() {
        // Skipped while any action runs on the label, so rapid calls do not stack. Each shake
        // cycle moves -10, +20, -10 and ends where it began, and two cycles take 0.4 s.
        if (moneyLabel.getActions().size > 0) return;
        moneyLabel.addAction(Actions.repeat(2, Actions.sequence(
                Actions.moveBy(-10, 0, 0.05f), Actions.moveBy(20, 0, 0.1f),
                Actions.moveBy(-10, 0, 0.05f))));
    }

    public void bonusStarLost() {
        bonusStar.clearActions();
        bonusStar.setScale(1);
        // The star bounces to twice its size, shrinks to 0 and hides; setLevelData restores its
        // scale and visibility.
        bonusStar.addAction(Actions.sequence(
                Actions.scaleTo(2, 2, 0.5f, Interpolation.bounceOut),
                Actions.scaleTo(0, 0, 1, Interpolation.bounceIn),
                Actions.visible(false)
        ));
    }

    public void showGameOver(boolean show, final int type) {
        if (show) {
            // scene2d's addActor detaches the group from any current parent first, so repeated
            // calls do not duplicate it. The backdrop fades to half alpha over 1 s.
            ui.addActor(endGroup);
            endBg.clearActions();
            endBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
            endBg.getColor().a = 0;
            endBg.addAction(Actions.alpha(0.5f, 1));
            endLabel.clearActions();
            endLabel.setText(levelOverTexts[type]);
            endLabel.setPosition(viewport.getWorldWidth()/2,viewport.getWorldHeight()/2,Align.center);
            endLabel.setColor(type==2?Color.GREEN:Color.ORANGE);
            endLabel.getColor().a = 0;
            endLabel.addAction(Actions.fadeIn(0.3f));
        }
        else {
            endGroup.clearActions();
            endGroup.remove();
        }
    }

    public void updateCrashCount(int crashCount, boolean addOrRemove) {
        // Same count as last time means no visual change.
        if(crashCount==lastCrashAllowedCount) return;
        if(addOrRemove){
            // For example, going from 30 to 28 gives diff = -2, mainCount = 2 and subCount = 8, so
            // icons 0 and 1 stay enabled and icon 2 shows disabled.
            int diff=crashCount-lastCrashAllowedCount;
            int mainCount=crashCount/10;
            int subCount=crashCount%10;
            boolean showActive;
            boolean isIncreased=diff>0;
            for(int i = 0; i< totalLife; i++)
                crashLifeIcons[i].setDrawable(i<mainCount?crashDrawable:crashDisabledDrawable);

            // A rise that lands on a whole life, such as 28 to 30, pulses icon mainCount - 1, here
            // icon 2.
            if(isIncreased && subCount==0){
                crashLifeIcons[mainCount-1].addAction(
                        Actions.sequence(
                                Actions.scaleTo(1.5f,1.5f,0.2f),
                                Actions.scaleTo(1,1,0.2f)));
            }

            // The overlay shows for a partial life, or for a loss of exactly 2 that ends on a
            // whole count such as 22 to 20.
            showActive=subCount>0 || diff==-2;
            crashActive.setVisible(showActive);
            if(showActive){
                Image fromImg=crashLifeIcons[mainCount];
                crashActive.setPosition(fromImg.getX(),fromImg.getY());
                // subCount / 2 uses integer division: subCount 8 gives 0.10 + 0.17 × 4 = 0.78, and
                // a decrease animates between 0.78 and 0.95 over 0.4 s.
                float fromPercent=0.10f+(0.17f*(subCount/2));
                float toPercent=fromPercent+(isIncreased?-0.17f:0.17f);
                crashActive.animateSlidePercent(toPercent,fromPercent,0.4f);
            }
            // The crash background flashes green for a rise and red for a drop, then returns to
            // white.
            crashBg.clearActions();
            crashBg.setColor(Color.WHITE);
            crashBg.addAction(Actions.sequence(
                    Actions.color(isIncreased?Color.GREEN:Color.RED,0.2f),
                    Actions.delay(0.2f),Actions.color(Color.WHITE,0.2f)));
        }
        else {
            // This path animates the icon at crashCount / 10 and swaps in the disabled drawable
            // only when the pulse finishes; 20 animates icon 2.
            Image icon = crashLifeIcons[crashCount / 10];
            icon.addAction(Actions.sequence(
                    Actions.scaleTo(1.5f, 1.5f, 0.5f, Interpolation.bounceOut),
                    Actions.delay(0.2f),
                    Actions.scaleTo(1, 1, 0.3f),
                    ActionX.setDrawable(crashDisabledDrawable)));
        }
        // Stored so the next call can compute its difference.
        lastCrashAllowedCount = crashCount;
    }

    public void animateCrashLifeIcons(){
        if(!crashLifeGroup.isVisible()) return;
        // Visible icons pulse in turn, starting after delays of 0.1, 0.3 and 0.5 s.
        float delay=0.1f;
        for (Image icon : crashLifeIcons) {
            if (icon.isVisible()) {
                icon.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.scaleTo(1.3f,1.3f,0.2f),
                        Actions.scaleTo(1,1,0.2f)));
                delay+=0.2f;
            }
        }
    }

    public void updateClock(int timeDifference, boolean blink) {
        clock.setTime(timeDifference,true);
        if (blink) {
            // Blinks every second in the last 30 seconds, less often before that
            boolean play = true;
            // 45 ticks only on even values, 90 only on multiples of 5, and 150 only on multiples
            // of 10.
            if(timeDifference>30){
                if (timeDifference <= 60) play=timeDifference % 2 == 0;
                else if (timeDifference <= 120) play=timeDifference % 5 == 0;
                else play=timeDifference % 10 == 0;
            }
            if(play){
                ui.sound.play(SoundHandler.clockTickSound);
                clock.addAction(Actions.sequence(
                        Actions.moveBy(8, 0, 0.2f, Interpolation.swingOut),
                        Actions.moveBy(-8, 0, 0.2f, Interpolation.swingOut)));
                clockBg.addAction(Actions.sequence(
                        Actions.moveBy(8, 0, 0.2f, Interpolation.swingOut),
                        Actions.moveBy(-8, 0, 0.2f, Interpolation.swingOut)));
                // Runs in parallel with the shake above, tinting the background red and back.
                clockBg.addAction(Actions.sequence(
                        Actions.color(clockBgBlinkColor, 0.2f), Actions.color(Color.WHITE, 0.2f)));
            }

            // The alarm depends only on reaching exactly 60, not on whether this second ticked.
            if (timeDifference == 60) ui.sound.play(SoundHandler.alarmSound);
        }

        // taskGroup is hidden by setLevelData and shown only by showTaskIcon, which also sets
        // airplane.
        if (taskGroup.isVisible() && airplane.isVip) {
            planeTimer.setTime(airplane.timer / 60, true);
        }
    }

    public void updateScoreMultiplier(int multiplier, boolean animate, boolean heavy) {
        multiplierContainer.clearActions();
        // scene2d groups apply scale to children only when transform is on, so it is enabled just
        // for the animation; ActionX.transform(false) ends the sequence.
        multiplierContainer.setTransform(animate);
        multiplierContainer.setScale(1);
        compMultiplierLbl.setText(sb.appendClear(multiplier).append('x'));
        if (animate) {
            // A heavy change bounces the label up to 3x its size, a light one down to 0.5x.
            float scale = heavy ? 3 : 0.5f;
            multiplierContainer.addAction(Actions.sequence(
                    Actions.scaleTo(scale, scale, 0.3f, Interpolation.bounceOut),
                    Actions.scaleTo(1, 1, 0.2f), ActionX.transform(false)));
        }
    }

    public void updateCompScore(int addedScore, int currentScore, boolean animate) {
        compAddOnLbl.setVisible(animate);
        compAddOnLbl.clearActions();
        compScoreLbl.setText(NumberFormat.addComma(currentScore));
        // The background fits the text's preferred width plus 90.
        float w = compScoreLbl.getPrefWidth() + 50 + 40;
        compScoreBg.setWidth(w);
        if (animate) {
            compAddOnLbl.getColor().a = 1;
            compAddOnLbl.setText(sb.appendClear('+').append(NumberFormat.addComma(addedScore)));
            // The add-on is anchored by its bottom-right corner at the end of the score text, 30
            // units above it, and then drops 20.
            compAddOnLbl.setPosition(compScoreLbl.getX() + compScoreLbl.getPrefWidth(),
                    compScoreLbl.getTop()+30,Align.bottomRight);
            compAddOnLbl.addAction(Actions.sequence(
                    Actions.moveBy(0, -20, 0.3f, Interpolation.bounceOut),
                    Actions.delay(0.4f), Actions.fadeOut(0.2f), Actions.visible(false)));
        }
    }

    @Override
    public void optionSelected(int actionId,boolean yes) {
        // Only the resume id is handled; the yes flag is not checked.
        if(actionId==resumeGameIndex){
            ui.world.setGameRunning(true);
        }
    }
}
