/*
 * Holds one reusable full-screen loading overlay: a dimmed backdrop, a spinning image and a
 * caption beneath it. show attaches it to a stage, sizes and places its parts for that stage's
 * viewport, and fades it in. hide fades it out and then removes it.
 */
package com.belnenex.airportcontrol2.screens.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.Ui;

public class LoadingOverlay {
    protected final GroupX groupX;
    protected final Image bg, loadingImg;
    protected final Label loadingLbl;

    public LoadingOverlay(Handler handler) {
        groupX = new GroupX();
        final Skin skin = handler.assets.get("skins/game_ui.json");
        final Viewport viewport = handler.viewport;

        bg = new Image(skin.getDrawable("black"));
        // The backdrop is black at 0.7 alpha. It is sized again in show for whichever viewport is
        // in use then.
        bg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        bg.addListener(new ClickListener());
        bg.getColor().a = 0.7f;

        loadingImg = new Image(skin.getDrawable("loading_image"));
        loadingImg.setOrigin(Align.center);

        loadingLbl = new Label("", skin);
        loadingLbl.setSize(400, 80);
        loadingLbl.setColor(Color.YELLOW);
        loadingLbl.setFontScale(1.2f);
        loadingLbl.setAlignment(Align.center);

        groupX.addActor(bg);
        groupX.addActor(loadingImg);
        groupX.addActor(loadingLbl);

        Ui.refactorTouchable(groupX);
    }

    public void show(Stage stage, String loadingString) {
        stage.addActor(groupX);

        groupX.clearActions();
        // clearActions followed by a restart from alpha 0 also cancels a pending fade-out and
        // removal left by an earlier hide.
        groupX.getColor().a = 0;
        groupX.addAction(Actions.fadeIn(0.2f));

        final Viewport viewport = stage.getViewport();
        bg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        loadingImg.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, Align.center);
        // The caption's top edge is placed against the spinner's bottom edge.
        Ui.pos(loadingImg, Align.bottom, loadingLbl, Align.top);

        loadingImg.clearActions();
        // Rotation resets to 0. Each pass then turns 180 degrees twice with smooth easing, which
        // makes one full turn every 1.2 s.
        loadingImg.setRotation(0);
        loadingImg.addAction(Actions.forever(Actions.sequence(
                Actions.rotateBy(180, 0.6f, Interpolation.smooth),
                Actions.rotateBy(180, 0.6f, Interpolation.smooth)
        )));

        loadingLbl.setText(loadingString);
    }

    public void hide() {
        // Does nothing while the overlay is on no stage, for example before the first show.
        if (groupX.getStage() == null) { return; }

        groupX.clearActions();
        loadingImg.clearActions();
        groupX.addAction(Actions.sequence(
                Actions.fadeOut(0.2f),
                Actions.removeActor(groupX)
        ));
    }
}
