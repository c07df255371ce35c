/*
 * Base for paths that an entity follows: move advances a position along the path, moveBack rewinds
 * it, and angle holds the heading that subclasses set. totalMoved and pathDistance are shared
 * progress counters, and the path stays available while distance remains. The base versions of the
 * path-building methods either do nothing or return null, and getLastPoint also returns null.
 */
package com.belnenex.airportcontrol2.world.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol2.utils.graphics.LineRenderer;

public abstract class PathInterface {

    protected float totalMoved = 0, pathDistance = 0;
    public float angle;
    public boolean destReached;

    public abstract int size();

    public abstract void reset();

    public boolean pathAvailable() {
        // True only while distance is left, so it is false after construction, when both counters
        // are zero.
        return pathDistance > this.totalMoved;
    }

    public abstract boolean move(Vector2 out, float dt);

    public abstract void moveBack(float dt);

    public abstract boolean getMovingState();

    public Vector2 getLastPoint() {
        return null;
    }

    /**
     * Starts a new path from a given start point to an end point, with a real endpoint
     * if requested. Returns the last point of the path.
     */
    public Vector2 startNew(Vector2 start, Vector2 end, boolean realEnd) {
        return null;
    }

    public void startNew(Vector2 start, Vector2 end, int dir) {
    }

    public Vector2 add(Vector2 point, boolean updateSpan) {
        return null;
    }

    public void closePath(Vector2 point) {
        closePath(point, true);
    }

    public void closePath(Vector2 point, boolean updateSpan) {
    }

    public void adjustClose(Vector2 firstPoint, Vector2 endPoint, Vector2 altPoint, boolean altPointAdd) {
    }

    public void adjustClose(Vector2 altPoint) {
    }

    public void updatePoint() {
    }

    public void draw(LineRenderer renderer, boolean holdState, float delta) {
    }

    public void setHoldingColor(Color color) {
    }

}
