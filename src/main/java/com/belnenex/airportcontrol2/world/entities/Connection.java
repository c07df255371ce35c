/*
 * Contract for what an Airplane attaches to: handle advances the plane; checks test drawn points
 * against its entry.
 */
package com.belnenex.airportcontrol2.world.entities;

import com.badlogic.gdx.math.Vector2;

public interface Connection{

    int getColorType(); //colored path line
    void handle(Airplane airplane);
    boolean checkCloseToEntry(Vector2 point, float limit);
    boolean checkConnection(Airplane airplane, Vector2 point);

}
