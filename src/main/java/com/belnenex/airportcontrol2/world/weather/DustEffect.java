/*
 * Nine dust motes wander inside a rectangular area, each fading in after it spawns and drifting
 * with a velocity that keeps easing toward new random targets. setArea copies the rectangle and
 * respawns every mote; a mote has no region until reset runs. draw advances each mote by delta and
 * respawns any mote that leaves the area.
 */
package com.belnenex.airportcontrol2.world.weather;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.world.GameWorld;

public class DustEffect {

    RectX area = new RectX();
    Array<TextureAtlas.AtlasRegion> dustRegions;
    Dust[] dusts;

    DustEffect(GameWorld world) {

        dustRegions = world.atlas.findRegions("dust");

        dusts = new Dust[9];

        for (int i = 0; i < dusts.length; i++)
            dusts[i] = new Dust();
    }

    public void setArea(RectX a) {
        area.set(a);

        for (Dust dust : dusts)
            dust.reset();
    }

    /**
     * tinted tracks whether the batch tint is still non-white, so setColor is only called when
     * needed and the tint is reset once at the end.
     */
    void draw(SpriteBatchX batch, float delta) {
        boolean tinted = false;

        for (Dust dust : dusts)
            tinted = dust.draw(batch, delta, tinted);

        if (tinted)
            batch.setColor(1, 1, 1, 1);
    }

    private class Dust {

        TextureRegion region;
        /**
         * timer counts down to the next velocity target, changeTimer counts down to the end of the
         * current easing, and alpha fades from 0 to 1.
         */
        float x, y, w, h, timer, changeTimer, alpha;
        float[] speed = new float[2], speedInc = new float[2]; // changing factor

        Dust() {
        }

        private boolean draw(SpriteBatchX batch, float delta, boolean tinted) {

            timer -= delta;

            if (timer <= 0) {
                timer = MathUtils.random(1.5f, 2.5f);
                changeTimer = MathUtils.random(0.6f, 1.5f);

                // generate new target

                for (int i = 0; i < 2; i++) {
                    float to = MathUtils.random(-80f, 80f);
                    // The increment spreads the change over timer, but it is only applied while
                    // changeTimer runs, and changeTimer is shorter. For example, speed 0, target
                    // 60 and timer 2 give 30 per unit of delta, so after a changeTimer of 1 the
                    // speed is about 30.
                    speedInc[i] = (to - speed[i]) / timer;
                }
            }

            if (changeTimer > 0) {
                changeTimer -= delta;

                for (int i = 0; i < 2; i++)
                    speed[i] += speedInc[i] * delta;
            }

            if (alpha != 1) {
                // Fades in at 1 per unit of delta and is clamped at full opacity.
                alpha += delta;
                
                if (alpha > 1)
                    alpha = 1;
            }

            x += speed[0] * delta;
            y += speed[1] * delta;

            if (area.contain(x, y)) {
                if (tinted || alpha < 1) {
                    batch.setColor(1, 1, 1, alpha);
                }

                batch.draw(region, x, y, w, h);

                // The return value tells the next mote whether the batch still holds a translucent
                // tint; a mote outside the area passes the value on unchanged.
                tinted = alpha < 1;
            }
            else {
                reset();
            }

            return tinted;
        }

        private void reset() {
            region = dustRegions.get(MathUtils.random(dustRegions.size - 1));
            w = MathUtils.random(4f, 7f);
            h = MathUtils.random(4f, 7f);
            // A timer of 0 forces a fresh velocity target on the next draw, and an alpha of 0
            // restarts the fade; speed carries over.
            timer = alpha = 0;

            // Respawns at least 100 units inside each edge of the area.
            x = MathUtils.random(area.x + 100, area.xEnd - 100);
            y = MathUtils.random(area.y + 100, area.yEnd - 100);
        }
    }
}
