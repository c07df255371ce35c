/*
 * Shows a modal confirmation or info dialog over a dimmed full-screen backdrop. prepare must run
 * first to build the panel, the title, the wrapped message and the buttons. showInfo stores the
 * listener and its code, sizes the panel to the text, chooses YES/NO or a lone OK, attaches groupX
 * to the given stage and calls show. A button click goes through clicked to processAction, which
 * starts hide with the confirm or cancel index. hide passes that index to ActionX.removeActor, and
 * processAction handles those two indices by calling the listener with the stored code.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class ConfirmUi extends UiX {
    public ConfirmUi(UiHandler uiHandler) {
        super(uiHandler);
    }

    private Image bg;
    private Label titleLabel;
    private Label infoLabel;
    private ImageTextButton yesBtn;
    private ImageTextButton noBtn;
    private TextButton okBtn;
    private GroupX contentGroup;
    private Image visibleBg;
    private ConfirmationListener listener;
    /**
     * Opaque value taken from showInfo and handed back unchanged to the listener, so one listener
     * can tell several dialogs apart.
     */
    private int code;

    /**
     * Indices 1 to 3 are written into button names and parsed back in clicked. No actor here is
     * named 4 or 5; those values reach processAction through hide's action argument.
     */
    private static final int yesIndex = 1;
    private static final int noIndex = 2;
    private static final int okIndex = 3;
    private static final int confirmIndex = 4;
    private static final int cancelIndex = 5;


    @Override
    public void prepare() {
        visibleBg = new Image(skin.getDrawable("black"));
        // The name "0" makes clicked ignore taps on the backdrop; every listened actor must have
        // an integer name or the parse in clicked fails.
        visibleBg.setName("0");
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.addListener(this);

        contentGroup = new GroupX();
        contentGroup.setWidth(760);

        bg = new Image(skin.getDrawable("confirmation_bg"));
        bg.setName("0");
        bg.setSize(contentGroup.getWidth(), 460);
        bg.addListener(this);

        titleLabel = new Label("", skin);
        titleLabel.setSize(contentGroup.getWidth(), 60);
        titleLabel.setAlignment(Align.center);
        titleLabel.setTouchable(Touchable.disabled);
        titleLabel.setFontScale(1.35f);

        yesBtn = new ImageTextButton("YES", skin, skin.getDrawable("icon_yes"), Align.left, Align.left);
        yesBtn.setName("" + yesIndex);
        yesBtn.setSize(270, 100, 80, 35);
        // The YES right edge sits 30 left of centre and the NO left edge 30 right of it, so with
        // width 760 they end at 350 and start at 410, leaving a 60 gap.
        yesBtn.setPosition(contentGroup.getWidth() / 2 - 30, 40, Align.bottomRight);
        yesBtn.addListener(this);

        noBtn = new ImageTextButton("NO", skin, skin.getDrawable("icon_no"), Align.left, Align.left);
        noBtn.setName("" + noIndex);
        noBtn.setSize(270, 100, 80, 35);
        noBtn.setPosition(contentGroup.getWidth() / 2 + 30, yesBtn.getY());
        noBtn.addListener(this);

        okBtn = new TextButton("OK", skin);
        okBtn.setName("" + okIndex);
        okBtn.setSize(200, 100);
        okBtn.setPosition(contentGroup.getWidth() / 2, yesBtn.getY(), Align.bottom);
        okBtn.addListener(this);

        infoLabel = new Label("", skin);
        infoLabel.setTouchable(Touchable.disabled);
        infoLabel.setAlignment(Align.center, Align.center);
        infoLabel.setSize(contentGroup.getWidth() - 100, 60);
        // Placed 50 above the button tops: 40 + 100 = 140, so the message starts at y 190.
        infoLabel.setPosition(50, yesBtn.getTop() + 50);
        infoLabel.setFontScale(1.2f);
        infoLabel.setWrap(true);

        contentGroup.addActor(bg);
        contentGroup.addActor(titleLabel);
        contentGroup.addActor(infoLabel);
        contentGroup.addActor(yesBtn);
        contentGroup.addActor(noBtn);
        contentGroup.addActor(okBtn);

        groupX.addActor(visibleBg);
        groupX.addActor(contentGroup);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (!clickable)
            return;

        int index = Integer.parseInt(event.getListenerActor().getName());

        if (index == 0)
            return;

        // Turning clicks off at once blocks a second tap during the hide animation; only show
        // turns them back on.
        clickable = false;
        ui.sound.play(SoundHandler.clickSound);

        processAction(index);
    }

    // Button presses hide the dialog first; the listener is notified once the hide finishes
    @Override
    public void processAction(int index) {
        switch (index) {
            case yesIndex:
                hide(confirmIndex);
                break;
            case noIndex:
            case okIndex:
                hide(cancelIndex);
                break;
            case confirmIndex:
                if (listener != null)
                    listener.optionSelected(code, true);
                break;
            case cancelIndex:
                if (listener != null)
                    listener.optionSelected(code, false);
                break;
        }
    }

    /**
     * The layout grows upward from the message. For a preferred height of 60, the message top is
     * 250, the title sits at 290 and its top at 350, so the background and panel become 358 tall.
     */
    public void showInfo(Stage stage, ConfirmationListener listener, int code, String title, String info, boolean yesNo,
                         float fontScale) {
        this.listener = listener;
        this.code = code;

        titleLabel.setText(title);
        infoLabel.setFontScale(fontScale);
        infoLabel.setText(info);
        // The wrap and fixed width from prepare make the preferred height count every wrapped
        // line.
        infoLabel.setHeight(infoLabel.getPrefHeight());

        titleLabel.setY(infoLabel.getTop() + 40);
        bg.setHeight(titleLabel.getTop() + 8);
        contentGroup.setHeight(bg.getHeight());

        yesBtn.setVisible(yesNo);
        noBtn.setVisible(yesNo);
        okBtn.setVisible(!yesNo);

        stage.addActor(groupX);
        show();
    }

    public void showInfo(Stage stage, ConfirmationListener listener, int code, String title, String info, boolean yesNo) {
        showInfo(stage, listener, code, title, info, yesNo, 1.2f);
    }

    /***** **************************************************************************************************
     * Show
     **************************************************************************************************** */

    @Override
    public void show() {
        // Clicks stay off until ActionX.setClickable fires after 0.35 s, before the 0.5 s pop-in
        // ends.
        clickable = false;

        groupX.clearActions();

        // A scene2d group only draws its scale while transform is on; the trailing
        // ActionX.transform(false) turns it off once the animation is done.
        contentGroup.setTransform(true);
        contentGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, Align.center);
        contentGroup.setOrigin(Align.center);
        contentGroup.setScale(0.3f);
        contentGroup.getColor().a = 1f;
        contentGroup.addAction(sequence(scaleTo(1f, 1f, 0.5f, Interpolation.swingOut), ActionX.transform(false)));
        groupX.addAction(ActionX.setClickable(this, true, 0.35f));

        visibleBg.clearActions();
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // The backdrop starts clear and fades to 0.7 alpha over one second.
        visibleBg.getColor().a = 0;
        visibleBg.addAction(alpha(0.7f, 1.0f));
    }

    /***** **************************************************************************************************
     * Hide
     **************************************************************************************************** */

    @Override
    public void hide(int action) {
        clickable = false;

        contentGroup.clearActions();
        contentGroup.setTransform(true);
        contentGroup.addAction(sequence(scaleTo(0.3f, 0.3f, 0.4f, Interpolation.swingIn), ActionX.transform(false)));

        visibleBg.clearActions();
        visibleBg.addAction(fadeOut(0.4f));

        groupX.clearActions();
        // The 0.41 s delay lets the 0.4 s shrink and fade finish before removal.
        groupX.addAction(ActionX.removeActor(this, action, 0.41f));
    }

    @Override
    public void screenSizeChanged(int currentWidth, int currentHeight) {
        // Only a dialog on screen is re-laid out, by running show again. This re-centres the panel
        // and resizes the backdrop, but it also replays the pop-in and briefly turns clicks off.
        if (groupX.hasParent())
            show();
    }

    /**
     * yes is true only for YES; NO and OK both report false.
     */
    public interface ConfirmationListener {
        void optionSelected(int code, boolean yes);
    }

}
