/*
 * Runs a modal popup where the player types a 4 to 6 character leaderboard name and sends it to
 * the server. show slides the panel in, and when it lands processAction opens the keyboard. Button
 * clicks go through clicked into processAction, and a valid SELECT opens a confirmation dialog
 * whose answer comes back in optionSelected. A positive answer sends a type 2 registration or type
 * 11 rename request through a pooled TCP client, which reports back through responseReceived or
 * tcpClientFailed. The clickable flag is shared by all these paths and gates every click.
 */
package com.belnenex.airportcontrol2.screens.ui;

import static com.badlogic.gdx.math.Interpolation.swingIn;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol2.common.data.ClientCode;
import com.belnenex.airportcontrol2.common.data.RequestData;
import com.belnenex.airportcontrol2.common.data.ResponseData;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.net.GameTcpClient;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.Ui;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;

public class SelectNameUi extends ClickListener implements GameTcpClient.TcpClientResponseListener, ActionHandler, ConfirmUi.ConfirmationListener {
    private final Handler handler;
    private final Viewport viewport;
    private GroupX topGroup;
    private Image visibleBg;
    /**
     * Buttons are named with these indices as strings, and clicked parses the name back; 0 is the
     * dimmed background, and showKeyboardIndex has no actor, so it is reached only through
     * processAction.
     */
    private static final int cancelBtnIndex = 1, selectBtnIndex = 2, showKeyboardIndex = 21;
    /**
     * Set false on every accepted click, so repeated taps are dropped until a path such as the
     * keyboard step, a server rejection or the delayed reset after a bad length turns it back on.
     */
    private boolean clickable;
    private Stage stage;
    private TextField textField;
    private Label sizeErrorLbl, charTypeErrorLbl;
    /**
     * Set by each show call; picks a rename request (type 11) over a registration (type 2) and
     * chooses the failure wording.
     */
    private boolean nameChange;

    public SelectNameUi(Handler handler) {
        this.handler = handler;
        viewport = handler.viewport;
        prepare();
    }

    private void prepare() {
        Skin skin = handler.assets.get("skins/game_ui.json");

        topGroup = new GroupX();
        // The panel is 600 narrower than the world, so a 1920-wide world gives a 1320 by 400
        // panel.
        topGroup.setSize(viewport.getWorldWidth() - 600, 400);
        float canvasHalfHeight = topGroup.getHeight() / 2;

        Image bg = new Image(skin.getDrawable("popup_menu_bg"));
        bg.setSize(topGroup.getWidth() + 8, topGroup.getHeight() + 8);
        bg.setPosition(0, -8);

        Label label = new Label("Leaderboard Display Name", skin, "title_ui");
        label.setSize(label.getPrefWidth() + 100, 100);
        label.setPosition(topGroup.getWidth() / 2 + 6, bg.getTop() - 10, Align.center);
        label.setAlignment(Align.center);

        textField = new TextField("", skin, "title");
        // Leaves 700 of the panel width for the side margin and the buttons, so a 1320 panel gives
        // a 620-wide field.
        textField.setSize(topGroup.getWidth() - 400 - 300, 80);
        textField.setPosition(100, topGroup.getHeight() / 2 - 25, Align.left);
        textField.setAlignment(Align.center);
        // A rejected character is never inserted; instead the character hint flashes from 0.7 up
        // to full alpha, holds for 0.15s, then dims back to 0.5.
        textField.setTextFieldFilter((field, c) -> {
            if (ClientCode.nameCharAllowed(c)) {
                return true;
            } else {
                charTypeErrorLbl.clearActions();
                charTypeErrorLbl.getColor().a = 0.7f;
                charTypeErrorLbl.addAction(sequence(alpha(1, 0.05f), delay(0.15f), alpha(0.5f, 0.05f)));
                return false;
            }
        });

        textField.setTextFieldListener((field, c) -> {
            int cursorPos = field.getCursorPosition();
            String text = field.getText();
            // Pasted or over-long input is cut to 6 characters, and the cursor is clamped to the
            // new end. For example, "ABCDEFG" with the cursor at 7 becomes "ABCDEF" with the
            // cursor at 6.
            if (text.length() > 6) {
                text = text.substring(0, 6);
            }
            field.setText(text);
            field.setCursorPosition(cursorPos > text.length() ? text.length() : cursorPos);
            // The length hint stays fully visible while the name is shorter than 4 and dims to
            // half alpha once it is long enough.
            sizeErrorLbl.getColor().a = text.length() < 4 ? 1f : 0.5f;
        });

        sizeErrorLbl = new Label("Length must be between 4 and 6.", skin);
        Ui.pos(textField, Align.top, sizeErrorLbl, Align.bottom, 0, 20);

        charTypeErrorLbl = new Label("Allowed Char: [YELLOW]A-Z 0-9 . _ -[]", skin);
        Ui.pos(textField, Align.bottom, charTypeErrorLbl, Align.top, 0, -20);

        ImageTextButton cancelBtn = new ImageTextButton("CANCEL", skin, skin.getDrawable("icon_no"), Align.left, Align.left);
        cancelBtn.setName("" + cancelBtnIndex);
        cancelBtn.setSize(400, 100, 60.000004f, 50);
        cancelBtn.setPosition(topGroup.getWidth() - 100, canvasHalfHeight, Align.bottomRight);
        cancelBtn.addListener(this);

        ImageTextButton selectBtn = new ImageTextButton("SELECT", skin, skin.getDrawable("icon_yes"), Align.left, Align.left);
        selectBtn.setName("" + selectBtnIndex);
        selectBtn.setSize(400, 100, 60.000004f, 50);
        // Cancel's bottom-right sits at (width-100, 200), so its left edge is width-500. SELECT's
        // top-left is placed at that x, 50 lower, stacking it below Cancel.
        selectBtn.setPosition(cancelBtn.getX(), cancelBtn.getY() - 50, Align.topLeft);
        selectBtn.addListener(this);

        visibleBg = new Image(skin.getDrawable("black"));
        visibleBg.setName("" + 0);
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // Full-screen dimmer that catches taps behind the popup; clicked ignores it because its
        // name parses to 0.
        visibleBg.addListener(this);

        topGroup.addActor(bg);
        topGroup.addActor(label);
        topGroup.addActor(sizeErrorLbl);
        topGroup.addActor(textField);
        topGroup.addActor(charTypeErrorLbl);
        topGroup.addActor(cancelBtn);
        topGroup.addActor(selectBtn);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (!clickable) {
            return;
        }

        int clickedOn = Integer.parseInt(event.getListenerActor().getName());
        if (clickedOn == 0) { // if invisible box clicked
            return;
        }
        handler.sounds.play(SoundHandler.clickSound);
        // Cleared before dispatch so the chosen action decides when clicks are accepted again.
        clickable = false;
        processAction(clickedOn);
    }

    @Override
    public void processAction(int action) {
        switch (action) {
            case cancelBtnIndex: {
                hide();
                break;
            }

            case showKeyboardIndex: {
                clickable = true;
                Gdx.input.setOnscreenKeyboardVisible(true);
                stage.setKeyboardFocus(textField);
                break;
            }

            case selectBtnIndex: {
                String name = textField.getText();
                // Only 4 to 6 characters pass, matching the limit the text listener enforces on
                // the upper end.
                if (name.length() >= 4 && name.length() <= 6) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    // Focus and keyboard are dropped so typing cannot change the name while the
                    // confirmation is open.
                    stage.setKeyboardFocus(null);
                    handler.world.ui.confirmUi.showInfo(stage, this, 0, "Confirm display name", "[YELLOW]" + name + "[] will be displayed as a your name in the leaderboard to everyone.\n\nAre you sure about it?", true);
                } else {
                    handler.sounds.play(SoundHandler.noStarSound);
                    sizeErrorLbl.clearActions();
                    sizeErrorLbl.getColor().a = 1;
                    // Shakes the length hint 40 left, then 80 right, then slides it back to centre
                    // under the text field, ending at the same place each time.
                    sizeErrorLbl.addAction(sequence(moveBy(-40, 0, 0.1f, swingOut), moveBy(80, 0, 0.2f, swingOut), moveTo(textField.getX(Align.center) - sizeErrorLbl.getWidth() / 2, sizeErrorLbl.getY(), 0.1f, swingOut)));
                    topGroup.clearActions();
                    // Clicks stay disabled during the 0.4s shake and are re-enabled afterwards by
                    // the action on the panel.
                    topGroup.addAction(ActionX.setClickable(this, true, 0.4f));
                }
                break;
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void show(Stage stage, boolean nameChange) {
        this.nameChange = nameChange;
        // Clicks stay off during the slide-in; the showKeyboardIndex step queued after the move
        // turns them on.
        clickable = false;
        this.stage = stage;
        stage.addActor(visibleBg);
        stage.addActor(topGroup);
        stage.setKeyboardFocus(null);

        charTypeErrorLbl.getColor().a = 0.5f;
        sizeErrorLbl.getColor().a = 1;

        textField.setText("");

        visibleBg.clearActions();
        visibleBg.getColor().a = 0;
        visibleBg.addAction(alpha(0.7f, 1));

        topGroup.clearActions();
        // The panel starts with its bottom on the top edge of the world, off screen. It slides
        // until centred at 75% of the height; for a 1080 world and a 400 panel, y ends at 810 -
        // 200 = 610.
        topGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight(), Align.bottom);
        topGroup.addAction(sequence(moveTo(topGroup.getX(), (viewport.getWorldHeight() * 0.75f) - (topGroup.getHeight() / 2), 0.4f, swingOut), ActionX.setProcess(this, showKeyboardIndex)));
    }

    /**
     * Fades and removes the dimmer and slides the panel back above the top edge before removing
     * it. Both stay reusable for the next show.
     */
    public void hide() {
        clickable = false;
        Gdx.input.setOnscreenKeyboardVisible(false);
        stage.setKeyboardFocus(null);

        visibleBg.clearActions();
        visibleBg.addAction(sequence(fadeOut(0.4f), removeActor()));

        topGroup.clearActions();
        topGroup.addAction(sequence(moveTo(topGroup.getX(), viewport.getWorldHeight(), 0.4f, swingIn), removeActor()));
    }

    @Override
    public void responseReceived(ResponseData responseData) {
        String name = responseData.playerName;
        switch (responseData.type) {
            case 2: {
                hide();
                // Registration succeeded; the response is passed on so the competitive screen can
                // take the new player's id.
                handler.competitiveLevelScreen.setId(responseData);
                handler.world.ui.confirmUi.showInfo(stage, null, 0, "Registered Successfully!", "Now, your score will be publicly displayed on the leaderboards as [YELLOW]" + name + "[] to everyone.", false);
                break;
            }
            case 11: {
                hide();
                // The accepted name is stored in the game data and saved, then the competitive
                // screen label is updated to match.
                handler.gameData.competitiveName = responseData.playerName;
                handler.competitiveLevelScreen.setNameLabel(responseData.playerName);
                handler.saveGameData(handler.autoSync);
                handler.world.ui.confirmUi.showInfo(stage, null, 0, "Name Changed Successfully!", "Now, your score will be publicly displayed on the leaderboards as [YELLOW]" + name + "[] to everyone.", false);
                break;
            }

            case 33: {
                // The server rejected the name; clicks come back on and the popup stays open so
                // the player can edit and retry.
                clickable = true;
                handler.world.ui.confirmUi.showInfo(stage, null, 0, "Failed to register!", "Invalid display name, it must be 4 char long, and should contain [YELLOW]A-Z 0-9 . -[] only.", false);
                break;
            }
        }
    }

    @Override
    public void tcpClientFailed(boolean connected, String errorMessage) {
        hide();
        // When a first registration fails, the competitive screen is closed as well; a failed
        // rename leaves it open.
        if (!nameChange) {
            handler.competitiveLevelScreen.hide(5);
        }
        // A message is only shown when a connection was made; otherwise the popup just closes.
        if (connected) {
            handler.world.ui.confirmUi.showInfo(stage, null, 0,
                    nameChange ? "Failed to change name!" : "Failed to register!", errorMessage + "\n\nTry after some time.", false);
        }
    }

    @Override
    public void optionSelected(int clickedOn, boolean positiveButton) {
        if (positiveButton) {
            GameTcpClient gameTcpClient = handler.tcpClientPoolX.obtain();
            RequestData requestData = gameTcpClient.requestData;
            if (nameChange) {
                // A rename is keyed by the existing competitive id, while a registration attaches
                // the login id.
                requestData.type = 11;
                requestData.playerId = handler.gameData.competitiveID;
            } else {
                requestData.type = 2;
                requestData.attachedId = handler.gameData.loginId;
            }
            requestData.playerName = textField.getText();
            gameTcpClient.start(this, 0.2f, true, stage, nameChange ? "Changing name. . ." : "Registering Name. . .");
        } else {
            // Declining the confirmation returns to editing with the keyboard open and clicks
            // enabled.
            processAction(showKeyboardIndex);
        }
    }
}
