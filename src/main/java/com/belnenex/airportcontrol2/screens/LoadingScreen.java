/*
 * Builds a loading overlay once, as a dimmed full-viewport image and a centred spinner in one
 * group, then attaches it to a stage on show and fades it out and detaches it on hide. Both calls
 * clear pending actions first, so calling show during a hide's fade cancels the scheduled removal.
 */
package com.belnenex.airportcontrol2.screens;

import static com.badlogic.gdx.math.Interpolation.smooth;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.utils.ui.GroupX;

public class LoadingScreen {

	private final GroupX groupX = new GroupX();
	private final Image loadingImg;

	public LoadingScreen(Handler handler) {
		Skin skin = handler.assets.get("skins/game_ui.json");
		Viewport viewport = handler.viewport;
		// Semi-transparent overlay that swallows clicks while loading
		Image blackImg = new Image(skin.getDrawable("black"));
		blackImg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		blackImg.addListener(new ClickListener());
		blackImg.getColor().a = 0.7f;

		loadingImg = new Image(skin.getDrawable("loading_image"));
		// Align.center puts the image's centre, not its corner, at the middle of the world.
		loadingImg.setPosition(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f, Align.center);
		// Centred origin makes the rotation spin in place.
		loadingImg.setOrigin(Align.center);

		groupX.addActor(blackImg);
		groupX.addActor(loadingImg);
	}

	public void show(Stage stage) {
		stage.addActor(groupX);

		groupX.clearActions();
		// Fades group alpha to 1 from wherever an earlier hide left it.
		groupX.addAction(fadeIn(.2f));

		loadingImg.clearActions();
		loadingImg.setRotation(0);
		// Two eased 180° turns give one full revolution every 1.2 seconds.
		loadingImg.addAction(forever(sequence(rotateBy(180, .6f, smooth), rotateBy(180, .6f, smooth))));
	}

	public void hide() {
		groupX.clearActions();
		loadingImg.clearActions();

		// Removal waits for the 0.2 second fade; the group is kept for reuse.
		groupX.addAction(sequence(fadeOut(.2f), removeActor(groupX)));
	}
}
