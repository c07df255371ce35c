/*
 * Integer rectangle plus direction, filled by setData copying every field from an EntityData.
 */
package com.belnenex.airportcontrol2.world.entities;

import com.belnenex.airportcontrol2.world.data.EntityData;

public class Entity {
    public int x,y;
    public int w,h;
    public int direction;

    public void setData(EntityData data){
        x =data.x;
        y =data.y;
        w =data.w;
        h =data.h;
        direction =data.direction;
    }
}
