/*
 * Runs the in-game pause menu: a dimmed backdrop, a panel of four stacked buttons that drops in
 * from the top, and a home button that slides in from the right. clicked locks input and passes
 * the button's numeric name to processAction. Most choices call hide with a follow-up code, and
 * processAction also handles those codes to resume, restart or change screen. Restart first opens
 * ConfirmUi with this class as listener, and optionSelected then either hides with the restart
 * code or re-enables input.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.screens.SettingScreen;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;

public class PauseUi extends UiX implements ConfirmUi.ConfirmationListener {
    private GroupX contentGroup;
    private Image visibleBg;
    private ImageTextButton homeBtn;

    /**
     * Codes 1 to 5 are button names; codes 6 to 10 are follow-up codes that are only passed
     * through hide.
     */
    private static final int resumeIndex = 1;
    private static final int restartIndex = 2;
    private static final int levelSelectIndex = 3;
    private static final int settingIndex = 4;
    private static final int homeIndex = 5;
    private static final int resumeGameIndex = 6;
    private static final int restartGameIndex = 7;
    private static final int levelScreenIndex = 8;
    private static final int homeScreenIndex = 9;
    private static final int settingScreenIndex = 10;


    public PauseUi(UiHandler uiHandler) {
        super(uiHandler);
    }

    @Override
    public void prepare() {

        visibleBg = new Image(skin.getDrawable("black"));
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.setName("0");
        // A plain InputListener is used rather than this, so taps on the backdrop never reach
        // clicked.
        visibleBg.addListener(new InputListener());


        contentGroup = new GroupX();
        contentGroup.setSize(620, 660);
        contentGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, Align.center);

        Image bg = new Image(skin.getDrawable("popup_menu_bg"));
        // The background is 8 larger each way and shifted down 8, so it runs 8 past the panel's
        // right and bottom edges while its top stays level with the panel's top.
        bg.setSize(contentGroup.getWidth() + 8, contentGroup.getHeight() + 8);
        bg.setPosition(0, -8);

        Label title = new Label("PAUSED", skin, "title_ui");
        title.setSize(340, 100);
        title.setPosition(contentGroup.getWidth() / 2, bg.getTop() - 10, Align.center);
        title.setAlignment(Align.center);

        contentGroup.addActor(bg);
        contentGroup.addActor(title);

        final String[] labels = {"SETTING", "SELECT", "RESTART", "RESUME"};
        final int[] indexes = {settingIndex, levelSelectIndex, restartIndex, resumeIndex};
        final Drawable[] drawables = {skin.getDrawable("icon_setting"), skin.getDrawable("icon_select"), skin.getDrawable("icon_restart"), skin.getDrawable("icon_play")};

        ImageTextButton button;
        // Buttons stack upward 130 apart from y 60: SETTING at 60, SELECT at 190, RESTART at 320
        // and RESUME at 450. Each is 460 wide and starts 230 left of centre.
        float posX = contentGroup.getWidth() / 2 - 230, posY = 60;

        for (int i = 0; i < indexes.length; i++) {
            button = new ImageTextButton(labels[i], skin, drawables[i], Align.left, Align.left);
            button.setName("" + indexes[i]);
            button.addListener(this);
            button.setSize(460, 110, 66, 55);
            button.setPosition(posX, posY);

            if(indexes[i] == resumeIndex){
                button.getLabel().setColor(Color.GREEN);
            }

            posY += 130;
            contentGroup.addActor(button);
        }

        homeBtn = new ImageTextButton("HOME", skin, "right", skin.getDrawable("icon_home"), Align.left, Align.left);
        homeBtn.setName("" + homeIndex);
        homeBtn.addListener(this);
        homeBtn.setSize(460, 110, 66, 50);
        // Only the resulting y of 20 lasts, because show and hide overwrite x.
        homeBtn.setPosition(viewport.getWorldWidth() - 20, 20, Align.bottomRight);

        groupX.addActor(visibleBg);
        groupX.addActor(contentGroup);

        groupX.addActor(homeBtn);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Input stays closed until the slide-in ends and again after each accepted tap. Declining
        // the restart dialog reopens it through optionSelected.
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

        visibleBg.clearActions();
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.getColor().a = 0;
        visibleBg.addAction(Actions.alpha(0.6f, 0.6f));

        homeBtn.clearActions();
        homeBtn.setPosition(viewport.getWorldWidth(), homeBtn.getY());
        // Slides in from the right edge but stops 60 short of fully visible. On a 1280-wide world,
        // for example, the 460-wide button ends at x 880 with 60 off screen.
        homeBtn.addAction(Actions.moveTo(viewport.getWorldWidth() - homeBtn.getWidth() + 60, homeBtn.getY(), 0.4f, Interpolation.swingOut));

        contentGroup.clearActions();
        contentGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight(), Align.bottom);
        contentGroup.addAction(Actions.sequence(
                Actions.moveTo(contentGroup.getX(), viewport.getWorldHeight() / 2 - contentGroup.getHeight() / 2, 0.4f, Interpolation.swingOut),
                ActionX.setClickable(this, true)
        ));
    }

    @Override
    public void hide(int action) {
        clickable = false;

        contentGroup.clearActions();
        contentGroup.addAction(Actions.moveTo(contentGroup.getX(), -contentGroup.getHeight() - 50, 0.4f, Interpolation.swingIn));

        homeBtn.clearActions();
        homeBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), homeBtn.getY(), 0.4f, Interpolation.swingIn));

        groupX.clearActions();
        // Removal is set 0.01 s after the 0.4 s slides and fade, so those finish first, and the
        // follow-up code travels with the removal action.
        groupX.addAction(ActionX.removeActor(this, action, 0.41f));

        visibleBg.clearActions();
        visibleBg.addAction(Actions.fadeOut(0.4f));
    }

    @Override
    public void screenSizeChanged(int width, int height) {
        if (groupX.hasParent())
            show();
    }

    @Override
    public void processAction(int action) {
        switch (action) {
            case resumeIndex:
                hide(resumeGameIndex);
                break;
            case levelSelectIndex:
            case homeIndex:
                // Both exits close the overlay UI first, then choose level selection or home as
                // the follow-up.
                ui.overlayUi.hide(0);
                hide(action == homeIndex ? homeScreenIndex : levelScreenIndex);
                break;
            case restartIndex:
                // Restart only opens the confirmation here; input stays locked until
                // optionSelected answers.
                ui.confirmUi.showInfo(ui, this, 1, "Restart Level", "Are you sure?", true, 1.4f);
                break;
            case settingIndex:
                hide(settingScreenIndex);
                break;
            case resumeGameIndex:
                ui.world.setGameRunning(true);
                break;
            case restartGameIndex:
                ui.world.restart();
                break;
            case levelScreenIndex:
                // levelType 0 returns to the level screen, 1 to the survival screen, and any other
                // value to the competitive screen.
                ui.world.handler.setScreen(ui.world.levelType == 0 ? ui.world.handler.levelScreen :
                    (ui.world.levelType == 1 ? ui.world.handler.survivalLevelScreen : ui.world.handler.competitiveLevelScreen));
                break;
            case homeScreenIndex:
                ui.world.handler.setScreen(ui.world.handler.homeScreen);
                break;
            case settingScreenIndex:
                // Settings open through settingScreen.show with the pause-menu source instead of
                // through setScreen.
                ui.world.handler.settingScreen.show(ui, SettingScreen.pauseMenu);
                break;
        }
    }

    @Override
    public void optionSelected(int source, boolean ok) {
        if(ok){
            hide(restartGameIndex);
        }else {
            // Declining restores the input that clicked turned off before the dialog opened.
            clickable = true;
        }
    }
}
