package com.belnenex.airportcontrol2.world.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * pointer identifies the touch, so several drags can be tracked independently.
 */
public abstract interface TouchHandler {
    /**
     * Called as soon as a touch is created.
     */
    public abstract boolean touchDown(Vector2 point, int pointer, boolean insideRadius);

    /**
     * Called for a tap.
     */
    public abstract boolean tap(Vector2 point, boolean insideRadius);

    /**
     * Called upon a drag being registered
     */
    public abstract boolean drag(Vector2 point, int pointer);

    /**
     * Ends the drag registered under the same pointer.
     */
    public abstract void dragStop(int pointer);

    public abstract void touchCanceled();
}
