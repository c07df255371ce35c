package com.belnenex.airportcontrol2.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.belnenex.airportcontrol2.handlers.Handler;

/**
 * Base of every screen. The shared viewport follows the window size here; screens lay themselves
 * out again in screenSizeChanged.
 */
public abstract class ScreenX implements Screen {
    public final Handler handler;

    public ScreenX(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
        // The viewport is made in the second loading step, after the splash screen is shown.
        if (handler.viewport != null)
            handler.viewport.update(width, height, true);
        screenSizeChanged(width, height);
    }

    public void screenSizeChanged(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

    public Stage getStage() {
        return handler.stage;
    }
}
