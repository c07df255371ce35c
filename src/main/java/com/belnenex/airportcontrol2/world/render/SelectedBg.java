/*
 * Draws two world-space effects before shadows and vehicles: an expanding orange burst where a
 * star was lost, and rotating rings around every selected airplane. setDrawStarLost starts the
 * burst, draw grows it and fades it, and reset cancels it between levels. Selected planes are the
 * Airplane entries of world.touchHandlers. Each one gets an outer ring spinning at one shared
 * angle and an inner ring turned to the plane's own angle.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.utils.TouchHandler;

public class SelectedBg {
    private final TextureRegion selectedBgRegion, insideRegion, lostStarBg;
    private boolean drawStarLost;
    private float starLostX, starLostY, starLostSize, alpha;
    private float angleOut;

    GameWorld world;

    public SelectedBg(GameWorld world) {
        this.world = world;
        selectedBgRegion = world.atlas.findRegion("selected_bg");
        insideRegion = world.atlas.findRegion("selected_bg_inside");
        lostStarBg = world.atlas.findRegion("collide_lost_star");
    }

    public void reset() {
        drawStarLost = false;
    }

    public void setDrawStarLost(float x, float y) {
        starLostX = x;
        starLostY = y;
        drawStarLost = true;
        starLostSize = 0;
        alpha = 1;
    }

    public void draw(SpriteBatch batch, float delta) {
        //draw star lost
        if (drawStarLost) {
            // Growth is per call, not scaled by delta. Size reaches 300 on the 30th call, where
            // fading starts at 0.06 per call; alpha first drops to zero or below on the 46th call,
            // which ends the burst.
            starLostSize += 10;
            float starLostOffset = starLostSize / 2;
            batch.setColor(1, 0.42F, 0.15F, alpha);
            if (starLostSize >= 300)
                alpha -= 0.06F;
            if (alpha <= 0) {
                drawStarLost = false;
            } else {
                batch.draw(lostStarBg, starLostX - starLostOffset, starLostY - starLostOffset, starLostSize, starLostSize);
            }
            // Restores white so later draws in the same batch are not tinted.
            batch.setColor(1, 1, 1, 1);
        }

        // Rotates the outer rings 60 degrees per second clockwise, wrapped back into (0, 360],
        // once per draw however many planes are selected.
        angleOut -= 60 * delta;
        if (angleOut <= 0) angleOut += 360;
        for (TouchHandler listener : world.touchHandlers) {
            if (listener instanceof Airplane) {
                Airplane selected = (Airplane) listener;
                // The 120 square uses its centre (60,60) as origin, so it spins around the plane's
                // centerV.
                batch.draw(selectedBgRegion, selected.centerV.x - 60, selected.centerV.y - 60, 60, 60, 120, 120, 1, 1, angleOut);
                // The 80 square with origin (40,40) stays centred on the plane and follows its
                // heading.
                batch.draw(insideRegion, selected.centerV.x - 40, selected.centerV.y - 40, 40, 40, 80, 80, 1, 1, selected.angle);
            }
        }
    }
}
