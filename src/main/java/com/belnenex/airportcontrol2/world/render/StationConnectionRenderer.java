/*
 * Draws corner-bracket highlights for station connections as two independent effects.
 * addConnection starts a one-shot bracket square at a point, and update shrinks it by 3 each call
 * until it hides. showAvailableConnection collects the target areas for a plane type. update then
 * pulses their bracket inset in a three-state loop, and drawAvailableConnection reads that inset.
 * reset clears both effects and the area list between levels.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.entities.Runway;
import com.belnenex.airportcontrol2.world.entities.Station;
import com.belnenex.airportcontrol2.world.entities.TakeoffRunway;

public class StationConnectionRenderer {
    GameWorld world;
    final TextureRegion bg, cornerDL, cornerDR, cornerTL, cornerTR;
    boolean show;
    float x, y;
    int gap;
    boolean showAvailableConnection;
    final Array<RectX> connectionsRectX;
    /**
     * 0 closes in from the starting inset, 1 widens the inset, 2 narrows it; after leaving 0 the
     * loop alternates between 1 and 2.
     */
    private int state;
    float availableGap;

    public StationConnectionRenderer(GameWorld world) {
        this.world = world;
        bg = world.atlas.findRegion("connection_bg");
        cornerDL = world.atlas.findRegion("connection_corner_dl");
        cornerDR = world.atlas.findRegion("connection_corner_dr");
        cornerTL = world.atlas.findRegion("connection_corner_tl");
        cornerTR = world.atlas.findRegion("connection_corner_tr");
        connectionsRectX = new Array<>(4);
    }

    public void reset() {
        show = false;
        showAvailableConnection = false;
        connectionsRectX.clear();
    }

    /**
     * gap starts at 40 and loses 3 per update, so the pulse hides after 14 updates.
     */
    public void addConnection(Vector2 startPos) {
        x = startPos.x;
        y = startPos.y;
        gap = 40;
        show = true;
    }

    public void showAvailableConnection(boolean show, int planeType) {
        // The list is cleared and the state reset for both show and hide, so hiding leaves
        // drawAvailableConnection nothing to draw.
        connectionsRectX.clear();
        showAvailableConnection = show;
        state = 0;
        if (!show) return;
        // Type 5 picks the entry areas of takeoff runways instead of stations.
        if (planeType == 5) {//take off
            for (Runway runway : world.runways) {
                if (runway instanceof TakeoffRunway) {
                    connectionsRectX.add(((TakeoffRunway) runway).entryArea);
                }
            }
        } else {
            for (Station station : world.stations) {
                if (station.type == planeType)
                    connectionsRectX.add(station.pathConnectArea);
            }
        }
        // Requires at least one matching area, because get(0) is read unconditionally. Only the
        // first area sets the starting inset for all areas: its smaller side minus 40, capped at
        // 40. For example, a 60 by 100 area gives min(40, 20) = 20.
        availableGap = Math.min(40, Math.min(connectionsRectX.get(0).w, connectionsRectX.get(0).h) - 40);
    }

    public void update() {
        if (show) {
            if ((gap -= 3) <= 0) {
                show = false;
            }
        }

        if (showAvailableConnection) {
            switch (state) {
                case 0:
                    // Starting from 20, the 7th call reaches -1 and switches to state 1. The inset
                    // then swings between about 0 and 10 in steps of 0.7, taking roughly 15 calls
                    // each way.
                    if ((availableGap -= 3) <= 0) state = 1;
                    break;
                case 1:
                    if ((availableGap += 0.7F) >= 10) state = 2;
                    break;
                case 2:
                    if ((availableGap -= 0.7F) <= 0) state = 1;
                    break;
            }
        }
    }

    public void draw(SpriteBatch batch) {
        if (show) {
            // The gap square is centered on x,y. The left and bottom corners shift a further 20
            // so that they sit outside it, and the background extends 9 past gap on every side.
            batch.draw(cornerDL, x - gap - 20, y - gap - 20);
            batch.draw(cornerTL, x - gap - 20, y + gap);
            batch.draw(cornerTR, x + gap, y + gap);
            batch.draw(cornerDR, x + gap, y - gap - 20);
            batch.draw(bg, x - gap - 9, y - gap - 9, gap * 2 + 18, gap * 2 + 18);
        }
    }

    /**
     * Each area is read with x,y as its low corner and xEnd,yEnd as its high corner, and the top
     * brackets are placed down from yEnd.
     */
    public void drawAvailableConnection(SpriteBatch batch) {
        //draw station connection available
        for (RectX rectX : connectionsRectX) {
            // A larger availableGap moves the brackets inward from the area edges, so the
            // brackets pulse with the state loop.
            batch.draw(cornerTL, rectX.x + availableGap, rectX.yEnd - 27 - availableGap);
            batch.draw(cornerTR, rectX.xEnd - 27 - availableGap, rectX.yEnd - 27 - availableGap);
            batch.draw(cornerDL, rectX.x + availableGap, rectX.y + availableGap - 7);
            batch.draw(cornerDR, rectX.xEnd - 27 - availableGap, rectX.y + availableGap - 7);
        }
    }
}
