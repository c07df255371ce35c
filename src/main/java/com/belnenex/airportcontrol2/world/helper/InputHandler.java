/*
 * Turns libGDX pointer events into world touch, tap, drag and cancel calls, tracking at most two
 * pointers. touchDown stores the start position and gameTime; touchDragged switches the pointer to
 * dragging once it leaves a square around that start; touchUp then reports a tap if the pointer
 * stayed inside and was held at most 40 gameTime units, and otherwise a drag stop or a cancel. On
 * desktop some keys end the game or toggle debug and lighting draws.
 */
package com.belnenex.airportcontrol2.world.helper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol2.world.GameWorld;

public class InputHandler extends InputAdapter {
    private static final int maxTouchPoint = 2;
    /**
     * Half the width of the tap square in screen pixels, so the square is 40 pixels across.
     */
    private static final float tapSquareSize = 20;
    private static final int tapTimerLimit = 40;

    GameWorld world;
    private final float[] tapSquareCenterX;
    private final float[] tapSquareCenterY;
    private final boolean[] inTapSquare;
    private final float[] lastTapX;
    private final float[] lastTapY;
    private final int[] tapTimer;
    private final Vector2 touch;

    public InputHandler(GameWorld world) {
        this.world = world;
        tapSquareCenterX = new float[maxTouchPoint];
        tapSquareCenterY = new float[maxTouchPoint];
        inTapSquare = new boolean[maxTouchPoint];
        lastTapX = new float[maxTouchPoint];
        lastTapY = new float[maxTouchPoint];
        tapTimer = new int[maxTouchPoint];
        touch = new Vector2();
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Pointers past the second are consumed and ignored.
        if (pointer >= maxTouchPoint) return true;
        tapTimer[pointer] = world.gameTime;
        inTapSquare[pointer] = true;
        lastTapX[pointer] = x;
        lastTapY[pointer] = y;
        tapSquareCenterX[pointer] = x;
        tapSquareCenterY[pointer] = y;
        // unproject turns screen coordinates into world coordinates inside the reused vector.
        world.viewport.unproject(touch.set(x, y));
        world.touchDown(touch, pointer);
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (pointer >= maxTouchPoint) return true;
        world.viewport.unproject(touch.set(x, y));
        if (!inTapSquare[pointer] || !isWithinTapSquare(x, y, lastTapX[pointer], lastTapY[pointer]))
            world.dragStop(pointer);
        else if (world.gameTime - tapTimer[pointer] <= tapTimerLimit)
            world.tap(touch, pointer);
        else world.touchCanceled(pointer);
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (pointer >= maxTouchPoint) return true;
        // Once the pointer leaves, inTapSquare stays false until the next touchDown, so moving
        // back into the square does not turn the release into a tap.
        if (!isWithinTapSquare(x, y, tapSquareCenterX[pointer], tapSquareCenterY[pointer])) {
            world.viewport.unproject(touch.set(x, y));
            inTapSquare[pointer] = false;
            world.drag(touch, pointer);
        }
        return false;
    }

    private boolean isWithinTapSquare(float x, float y, float wx, float wy) {
        float hfs = tapSquareSize; // half size
        return Math.abs(x - wx) < hfs && Math.abs(y - wy) < hfs;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (Gdx.app.getType() != Application.ApplicationType.Desktop)
            return super.keyUp(keycode);
        switch (keycode) {
            case Input.Keys.O:
                world.gameOver(0);
                break;
            case Input.Keys.D:
                world.drawDebug = !world.drawDebug;
                break;
            case Input.Keys.K:
                world.renderHandler.drawLightTex = !world.renderHandler.drawLightTex;
                break;
            case Input.Keys.A:
                // For enable/disable the Ambient light.
                world.renderHandler.lightRenderer.ambientOn = !world.renderHandler.lightRenderer.ambientOn;
        }
        return super.keyUp(keycode);
    }
}
