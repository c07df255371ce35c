/*
 * Abstract base for runway entities that keeps an occupancy flag, animation frame state, entry
 * start and end points and a link to the shared GameWorld. setData reloads the entity data, marks
 * the runway free and decides whether corner correction applies. drawFixedArea draws the runway's
 * fixed art turned to match its direction.
 */
package com.belnenex.airportcontrol2.world.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.values.StationNames;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.RunwayData;

public abstract class Runway extends Entity implements Connection {

    /**
     * Reset to true by every setData call.
     */
    public boolean free;
    public int type;
    public int frame;
    public float frameTimer;
    protected float scale, scaleChange;
    protected boolean checkCorner;
    public Vector2 entryStartPoint;
    public Vector2 entryEndPoint;
    protected GameWorld world;

    public Runway(GameWorld world) {
        this.world = world;
        entryStartPoint = new Vector2();
        entryEndPoint = new Vector2();
    }

    public Runway setData(RunwayData data, RectX worldArea, RectX playArea) {
        super.setData(data);
        free = true;
        // The corner check applies only when both the runway's bottom-left and top-right corners
        // lie inside the play area.
        checkCorner = playArea.contain(data.x, data.y) && playArea.contain(data.x + data.w, data.y + data.h);
        return this;
    }

    /**
     * Directions 0 to 3 each pick a flip and rotation combination, and any other value draws
     * unflipped. flipY goes into the last flag slot of drawX, the slot Station passes its
     * rotated-flip flag in, while the second slot stays false.
     */
    public void drawFixedArea(SpriteBatchX batch, TextureRegion region) {
        boolean flipX=false, flipY = false, rotate90=false;

        switch (direction) {
            case 0:
                break;
            case 1:
                flipY = true;
                rotate90 = true;
                break;
            case 2:
                flipX = true;
                break;
            case 3:
                rotate90 = true;
                break;
        }
        batch.drawX(region, x, y, w, h, flipX, false, rotate90, flipY);
    }

    @Override
    public int getColorType() {
        // Every runway reports the same color type, the takeoff one.
        return StationNames.takeoff;
    }
}
