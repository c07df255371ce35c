/*
 * Builds and drives the popup shown before a level: a dimmed backdrop, a panel with the level
 * number, either a time limit or a plane count, a crash allowance for non-zero game types, a
 * three-row star objective table and a start button. prepare creates every actor once, and
 * setLevelData refills texts, icons and layout for a level and then calls show. A tap maps the
 * actor's numeric name to processAction, which calls hide with a follow-up code. hide hands that
 * code to ActionX.removeActor, and processAction also has cases for those codes. Input is off from
 * show until the slide-in ends, and again from the first accepted tap.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.world.data.LevelData;

public class LevelInfoUi extends UiX {
    private Image bg;
    private Label levelLabel;

    private Image limitIcon;
    private Label limitLabel;

    private Label crashCountLabel;
    private Image crashIcon;

    public GroupX contentGroup;
    public GroupX objInfoGroup;
    public GroupX starInfoGroup;

    private Image[] starIcons;
    /**
     * Indexed as [star row][target column]: columns 0, 1 and 2 use the plane, clock and money
     * icons, and row 0 is the three-star row.
     */
    private Image[][] starTargetIcons;
    private Label[][] starTargetLabels;

    private Image survivalIcon;

    private ImageTextButton startBtn;

    private Image visibleBg;

    /**
     * Column 1 of the star table picks one of these two clocks by game type, and the limit icon
     * switches between clock and planeDrawable depending on whether a time limit is set.
     */
    private final Drawable clock = skin.getDrawable("clock_icon");
    private final Drawable clockRed = skin.getDrawable("clock_icon_red");
    private final Drawable planeDrawable = skin.getDrawable("score_plane_icon");

    /**
     * playIndex is the start button's name, while startGameIndex and levelScreenIndex are only
     * passed through hide as follow-up codes.
     */
    private static final int playIndex = 1;
    private static final int selectIndex = 2;
    private static final int startGameIndex = 3;
    private static final int levelScreenIndex = 4;

    public LevelInfoUi(UiHandler uiHandler) {
        super(uiHandler);
    }

    @Override
    public void prepare() {
        groupX.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        groupX.setOrigin(Align.center);

        visibleBg = new Image(skin.getDrawable("black"));
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // The name 0 makes clicked ignore taps on the backdrop even though this listener is
        // attached.
        visibleBg.setName("0");
        visibleBg.addListener(this);


        contentGroup = new GroupX();
        contentGroup.setSize(600, 580);
        contentGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, Align.center);


        bg = new Image(skin.getDrawable("popup_menu_bg"));
        bg.setSize(contentGroup.getWidth(), contentGroup.getHeight());

        // bg sits at x 0, so this is the panel centre minus 5, e.g. 600 / 2 - 5 = 295. The title,
        // the objective block and the start button all centre on it.
        float objInfoX = bg.getX() + bg.getWidth() / 2 - 5;

        levelLabel = new Label("LEVEL 1", skin, "title_ui");
        levelLabel.setHeight(100);
        levelLabel.setPosition(bg.getX() + bg.getWidth() / 2 - 5, bg.getTop() - 10, Align.center);
        levelLabel.setAlignment(Align.center);

        survivalIcon = new Image(skin.getDrawable("survival_icon"));
        survivalIcon.setTouchable(Touchable.disabled);


        limitIcon = new Image(skin.getDrawable("clock_icon"));
        limitIcon.setSize(60, 60);
        // Align.topRight puts the icon's top-right corner 10 left of centre and 30 below the
        // title's bottom. setLevelData later recomputes its x.
        limitIcon.setPosition(contentGroup.getWidth() / 2 - 10, levelLabel.getY() - 30, Align.topRight);
        limitIcon.setTouchable(Touchable.disabled);

        limitLabel = new Label("", skin);
        limitLabel.setSize(160, 60);
        limitLabel.setPosition(limitIcon.getRight() + 20, limitIcon.getY());
        limitLabel.setAlignment(Align.left);
        limitLabel.setTouchable(Touchable.disabled);
        limitLabel.setFontScale(1.2f);

        crashIcon = new Image(skin.getDrawable("plane_life_icon"));
        crashIcon.setSize(60, 60);
        crashIcon.setTouchable(Touchable.disabled);
        // Sits 10 above the limit icon, with its right edge on the same line as the limit icon's
        // initial right edge.
        crashIcon.setPosition(contentGroup.getWidth() / 2 - 10, limitIcon.getTop() + 10, Align.bottomRight);

        crashCountLabel = new Label("", skin);
        crashCountLabel.setTouchable(Touchable.disabled);
        crashCountLabel.setSize(100, 60);
        crashCountLabel.setPosition(crashIcon.getRight() + 20, crashIcon.getY());
        crashCountLabel.setAlignment(Align.left);
        crashCountLabel.setFontScale(1.2f);

        contentGroup.addActor(bg);
        contentGroup.addActor(survivalIcon);
        contentGroup.addActor(levelLabel);
        contentGroup.addActor(limitIcon);
        contentGroup.addActor(limitLabel);
        contentGroup.addActor(crashIcon);
        contentGroup.addActor(crashCountLabel);

        objInfoGroup = new GroupX();
        // The width leaves 50 on each side of the 600-wide panel, and the top sits 20 below the
        // limit row.
        objInfoGroup.setSize(bg.getWidth() - 100, 200);
        objInfoGroup.setPosition(objInfoX, limitIcon.getY() - 20, Align.top);


        starInfoGroup = new GroupX();
        starInfoGroup.setSize(objInfoGroup.getWidth(), 200);


        Image innerBg = new Image(skin.getDrawable("inner_section_bg"));
        innerBg.setSize(starInfoGroup.getWidth(), starInfoGroup.getHeight());
        // innerBg has starInfoGroup's size but belongs to objInfoGroup, so recentring
        // starInfoGroup in setLevelData moves the rows without moving this backdrop.
        innerBg.setColor(0.7f, 0.7f, 0.7f, 1);


        objInfoGroup.addActor(innerBg);
        objInfoGroup.addActor(starInfoGroup);

        starTargetIcons = new Image[3][3];
        starTargetLabels = new Label[3][3];
        starIcons = new Image[3];

        Drawable[] drawables = {
                skin.getDrawable("score_plane_icon"),
                skin.getDrawable("clock_icon"),
                skin.getDrawable("money_icon")
        };

        // Ordered three, two, one stars, so row index 0 at the top is the three-star objective.
        Drawable[] starDrawables = {
                skin.getDrawable("obj_star_3"),
                skin.getDrawable("obj_star_2"),
                skin.getDrawable("obj_star_1")
        };

        // Rows sit at y 135, 75 and 15 inside the 200-high group, 60 apart.
        float rowY = starInfoGroup.getHeight() - 65;
        // Align.bottom centres each star on this x, so a star as wide as obj_star_3 starts at x 0.
        float starIconX = starDrawables[0].getMinWidth() / 2;

        for (int i = 0; i < 3; i++) {
            starIcons[i] = new Image(starDrawables[i]);
            starIcons[i].setPosition(starIconX, rowY, Align.bottom);

            // All nine target icons and labels are created once here; setLevelData only
            // repositions, retexts and re-adds them.
            for (int j = 0; j < 3; j++) {
                Image img = new Image(drawables[j]);
                img.setSize(44, 44);
                img.setY(rowY);
                starTargetIcons[i][j] = img;

                Label label = new Label("", skin);
                label.setHeight(44);
                label.setY(rowY);
                label.setAlignment(Align.center);
                label.setFontScale(0.9f);
                starTargetLabels[i][j] = label;
            }
            rowY -= 60;
        }

        startBtn = new ImageTextButton("START", skin, skin.getDrawable("icon_play"), Align.left, Align.left);
        startBtn.setName("" + playIndex);
        startBtn.setSize(420, 120, 72, 60);
        startBtn.setPosition(objInfoX, bg.getY() + 50, Align.bottom);
        startBtn.addListener(this);

        contentGroup.addActor(startBtn);

        groupX.addActor(visibleBg);
        groupX.addActor(contentGroup);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Drops taps while a slide runs and after one tap has been accepted, so a double tap
        // cannot start two actions.
        if (!clickable) return;

        int id = Integer.parseInt(event.getListenerActor().getName());

        if (id == 0) return;

        clickable = false;

        ui.sound.play(SoundHandler.clickSound);

        processAction(id);
    }

    @Override
    public void show() {
        clickable = false;

        ui.addActor(groupX);

        // Alpha is reset to 0 before fading to 0.6 over one second, so every reopen starts from
        // transparent.
        visibleBg.getColor().a = 0;
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.clearActions();
        visibleBg.addAction(Actions.alpha(0.6f, 1));

        contentGroup.clearActions();
        // The panel starts with its bottom on the top edge and drops to the vertical centre.
        // ActionX.setClickable re-enables input only after the move ends.
        contentGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight(), Align.bottom);
        contentGroup.addAction(Actions.sequence(
                Actions.moveTo(contentGroup.getX(), viewport.getWorldHeight()/2-contentGroup.getHeight()/2, 0.5f, Interpolation.swingOut),
                ActionX.setClickable(this, true)));

        startBtn.setText(ui.world.gameTime == 0 ? "START" : "RESUME");
    }

    @Override
    public void hide(int action) {
        clickable = false;

        contentGroup.clearActions();
        // Moves the panel to 50 below its own height under the bottom edge, fully off screen.
        contentGroup.addAction(Actions.moveTo(contentGroup.getX(), -contentGroup.getHeight() - 50, 0.4f, Interpolation.swingIn));

        groupX.clearActions();
        // 0.41 s is just past the 0.4 s slide and fade, so removal comes after both finish, and
        // the follow-up code travels with the removal action.
        groupX.addAction(ActionX.removeActor(this, action, 0.41f));

        visibleBg.clearActions();
        visibleBg.addAction(Actions.fadeOut(0.4f));
    }

    @Override
    public void screenSizeChanged(int width, int height) {
        // Only a popup already on the stage is laid out again; show re-reads the viewport size for
        // the backdrop and the panel's path.
        if (groupX.hasParent())
            show();
    }

    @Override
    public void processAction(int action) {
        switch (action) {
            // The first two cases start hide with a follow-up code, and the last two perform the
            // game start or the screen change.
            case playIndex:
                hide(startGameIndex);
                break;
            case selectIndex:
                ui.overlayUi.hide(0);
                hide(levelScreenIndex);
                break;
            case startGameIndex:
                ui.world.startGame();
                break;
            case levelScreenIndex:
                ui.world.handler.setScreen(ui.world.handler.levelScreen);
                break;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void setLevelData(LevelData levelData) {
        // Only levelType 0 is handled: for any other type nothing is updated and the popup is not
        // shown.
        if (levelData.levelType != 0) return;

        boolean isSpecialLevel = levelData.gameType != 0;
        // Non-zero game types get 80 more height (660 instead of 580) for the crash row. bg
        // follows, so its top, and the title placed from it, move up.
        contentGroup.setHeight(isSpecialLevel?580+80:580);
        bg.setHeight(contentGroup.getHeight());
        levelLabel.setWidth(levelLabel.getPrefWidth() + 100);
        levelLabel.setPosition(bg.getX() + bg.getWidth() / 2 - 5, bg.getTop() - 10, Align.center);

        levelLabel.setText(sb.appendClear("LEVEL ").append(levelData.index + 1));
        survivalIcon.setVisible(isSpecialLevel);
        crashIcon.setVisible(isSpecialLevel);
        crashCountLabel.setVisible(isSpecialLevel);

        if (isSpecialLevel) {
            survivalIcon.clearActions();
            survivalIcon.setPosition(contentGroup.getWidth() / 2, levelLabel.getY() + 8, Align.top);
            // A shake of +10, -20 and +10 after half a second, netting zero, so the icon ends
            // where it was placed.
            survivalIcon.addAction(Actions.sequence(
                    Actions.delay(0.5f),
                    Actions.moveBy(10, 0, 0.2f),
                    Actions.moveBy(-20, 0, 0.2f),
                    Actions.moveBy(10, 0, 0.2f))
            );

            crashCountLabel.setText(sb.appendClear(": ").append(levelData.crashAllowedCount));
        }

        if (levelData.timeLimit > 0) {
            limitIcon.setDrawable(clock);
            limitLabel.setText(NumberFormat.timeFormat(levelData.timeLimit));
            // Centres icon, 20 gap and label as one block. With a 600-wide panel and a 120-wide
            // label, x = (600 - 120 - 60 - 20) / 2 = 200, which puts the label at 280.
            limitIcon.setX((contentGroup.getWidth() - limitLabel.getPrefWidth() - 60 - 20) / 2);
        } else {
            limitIcon.setDrawable(planeDrawable);
            limitLabel.setText(sb.appendClear(": ").append(levelData.maxPlane));
            // With no time limit the plane count is shown, and the icon's right edge returns to
            // centre minus 10, in line with the crash icon.
            limitIcon.setX(contentGroup.getWidth() / 2 - 10, Align.right);
        }

        limitLabel.setX(limitIcon.getRight() + 20);

        // Removes the previous level's rows; the reused star icons, target icons and labels are
        // added back below.
        starInfoGroup.clear();

        int[][] objectives = ui.world.objectiveHandler.objectives;

        // startX is where every row's targets begin, and maxX tracks the right end of the widest
        // row for centring.
        float startX, maxX = startX = starIcons[0].getRight() + 20;

        for (int i = 0; i < 3; i++) {
            int[] row = objectives[i];

            starInfoGroup.addActor(starIcons[i]);
            // every row starts at the same x, right of the star icons
            float posX = startX + 10;

            // row.length must not exceed 3, the column count of the prebuilt arrays. Targets of
            // zero or less are skipped, so a row may show fewer columns.
            for (int j = 0; j < row.length; j++) {
                if (row[j] > 0) {
                    Image img = starTargetIcons[i][j];
                    if (j == 1) {
                        // Column 1 is a time target: it uses the red clock on game type 1 and is
                        // formatted as time, while other columns get comma-formatted numbers.
                        img.setDrawable(levelData.gameType == 1 ? clockRed : clock);
                    }
                    img.setX(posX);

                    starInfoGroup.addActor(img);
                    // Each target takes a 44-wide icon, a 5 gap, the label at its preferred width
                    // and a 20 gap. For example, from posX 100 with a 40-wide label, the next
                    // target starts at 100 + 44 + 5 + 40 + 20 = 209.
                    posX = img.getRight() + 5;

                    Label label = starTargetLabels[i][j];
                    label.setText(j == 1 ? NumberFormat.timeFormat(row[j]) : NumberFormat.addComma(row[j]));
                    label.setX(posX);
                    label.setWidth(label.getPrefWidth());

                    posX = label.getRight() + 20;
                    starInfoGroup.addActor(label);
                }

                if (posX > maxX) maxX = posX;
            }
        }

        // Centres the widest row in objInfoGroup: with its 500 width and maxX 400, the group moves
        // to x 50.
        starInfoGroup.setX((objInfoGroup.getWidth() - maxX) / 2);

        // addActor moves objInfoGroup to the end of the child list on every call, so it draws
        // above the start button.
        contentGroup.addActor(objInfoGroup);

        show();
    }
}
