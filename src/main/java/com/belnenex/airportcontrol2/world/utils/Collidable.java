/*
 * Declares one check: whether an object overlaps a given circle.
 */
package com.belnenex.airportcontrol2.world.utils;

import com.badlogic.gdx.math.Circle;

public abstract interface Collidable {
    public abstract boolean checkCollision(Circle c);
}
