/*
 * An entity record whose size starts at 160 by 160; read replaces the size with the stored w and
 * h.
 */
package com.belnenex.airportcontrol2.world.data;

public class CircleAreaData extends EntityData {
    public CircleAreaData() {
        w = 160;
        h = 160;
    }
}
