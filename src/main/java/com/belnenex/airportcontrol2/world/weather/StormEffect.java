/*
 * Draws storm rain for a set number of update ticks from a pool of 100 drops, with no background
 * sheet. Drops fall steeply and cross the area height in 100 to 120 moves for region 0. Their
 * sideways speed is scaled by a multiplier that swings between slowing and speeding phases, so
 * they drift in gusts. Drops also spawn along the right edge. As with rain, after the countdown
 * drops that leave are switched off, and the handler is stopped once a draw pass draws none.
 */
package com.belnenex.airportcontrol2.world.weather;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.world.GameWorld;

public class StormEffect extends WeatherEffect {

    private final Array<TextureAtlas.AtlasRegion> dropRegions;
    private final Drop[] drops;
    private final float[] dropXSpeed, dropYSpeed;
    private final float[] heightRatio;
    private int dropCount, timer, dropWait;
    private float topY, screenXEnd;
    private float xStart, xEnd;
    private int targetX, targetY;
    private boolean stopping, drawing, dropAvailable;

    public StormEffect(GameWorld world) {
        super(world);

        // Copied into a new Array, so this effect holds its own list.
        dropRegions = new Array<TextureAtlas.AtlasRegion>(world.atlas.findRegions("storm_drop"));
        drops = new Drop[100];

        for (int i = 0; i < drops.length; i++)
            drops[i] = new Drop();

        dropXSpeed = new float[dropRegions.size];
        dropYSpeed = new float[dropRegions.size];
        heightRatio = new float[dropRegions.size];

        float h = dropRegions.get(0).getRegionHeight();

        for (int i = 0; i < heightRatio.length; i++)
            heightRatio[i] = h / dropRegions.get(i).getRegionHeight();
    }

    @Override
    void start(int duration) {
        timer = duration;
        dropCount = 0;
        dropWait = 0;
        dropAvailable = true;
        stopping = false;

        TextureRegion region = dropRegions.get(0);
        RectX area = world.worldArea;

        topY = area.yEnd;
        xStart = area.x + 100;
        // The spawn range reaches area.h beyond the right edge; generate turns that overshoot into
        // a spawn point lower down the right side.
        xEnd = area.xEnd + area.h - 100;
        screenXEnd = area.xEnd;
        targetX = area.x - region.getRegionWidth();
        targetY = area.y - region.getRegionHeight();

        float height = topY - area.y + 150;
        // we have 120 steps
        float addX = -(10 * height / region.getRegionHeight()) / 120;
        // E.g. region 0 of height 40 and height 750 give addY -6.25 and addX -(10 * 750 / 40) /
        // 120, about -1.56: 10 px sideways per region height fallen, before the gust multiplier.
        float addY = -height / 120;

        for (int i = 0; i < dropXSpeed.length; i++) {
            dropXSpeed[i] = addX / heightRatio[i];
            dropYSpeed[i] = addY / heightRatio[i];
        }

        for (Drop drop : drops)
            drop.active = true;
    }

    @Override
    void update() {

        if (stopping) {
            if (!drawing)
                world.weatherHandler.stop();
        }
        else {
            timer--;

            if (timer <= 0)
                stopping = true;
        }
    }

    @Override
    void draw(SpriteBatchX batch, boolean moving) {
        if (moving && dropAvailable) {
            dropWait--;

            if (dropWait <= 0) {

                dropWait = 3;

                generate(drops[dropCount]);

                dropCount++;

                if (dropCount >= drops.length)
                    dropAvailable = false;
            }
        }

        batch.setColor(0.8f, 0.8f, 9, 0.75f);

        // While stopping, this is recomputed from false on each pass, so update only sees drops
        // drawn in the latest pass.
        if (stopping)
            drawing = false;

        for (int i = 0; i < dropCount; i++) {
            Drop drop = drops[i];

            if (drop.active) {
                if (moving)
                    drop.update();

                batch.draw(drop.region, drop.x, drop.y, drop.w, drop.h);

                if (!drawing)
                    drawing = true;
            }
        }

        batch.setColor(1, 1, 1, 1);
    }

    private void generate(Drop drop) {

        if (stopping) {
            drop.active = false;
            return;
        }

        drop.y = topY + MathUtils.random(75);
        drop.x = MathUtils.random(xStart, xEnd);

        // Past the right edge, the drop is placed as far below the top as it overshoots; e.g. 200
        // to the right gives 200 below topY, so the spawn line continues down a 45 degree slope.
        if (drop.x > screenXEnd)
            drop.y = topY - (drop.x - screenXEnd);

        drop.state = 1;
        // A fresh drop starts at multiplier 1 in the slowing phase; speedAddon is never negative,
        // so its first update always switches it to speeding up toward 2.4 to 3.8.
        drop.speedTarget = drop.speedVar = 1;

        int i = MathUtils.random(dropRegions.size - 1);

        drop.region = dropRegions.get(i);

        drop.w = drop.region.getRegionWidth() * 0.75f;
        drop.h = drop.region.getRegionHeight() * 0.75f;

        drop.xSpeed = dropXSpeed[i];
        // Vertical speed varies from 1 to 1.2 times per drop; horizontal speed varies through
        // speedVar instead.
        drop.ySpeed = dropYSpeed[i] * MathUtils.random(1f, 1.2f);
    }

    private class Drop {

        boolean active;
        TextureRegion region;
        int state; // 0 = accelerating, 1 = decelerating
        /**
         * speedVar multiplies xSpeed only, and it moves by speedAddon per update toward
         * speedTarget.
         */
        float x, y, w, h, speedTarget, speedVar, speedAddon, xSpeed, ySpeed;

        void update() {

            if (!active)
                return;

            if (state == 0) {
                speedVar += speedAddon;

                if (speedVar >= speedTarget) {
                    state = 1;

                    // Slowing targets lie in 0 to 1 and speeding targets in 2.4 to 3.8, so
                    // sideways drift ranges from almost none to nearly four times the base.
                    speedTarget = MathUtils.random(1f);
                    speedAddon = MathUtils.random(0.04f, 0.1f);
                }
            }
            else {
                speedVar -= speedAddon;

                if (speedVar <= speedTarget) {
                    state = 0;

                    speedTarget = MathUtils.random(2.4f, 3.8f);
                    speedAddon = MathUtils.random(0.04f, 0.1f);
                }
            }

            x += xSpeed * speedVar;
            y += ySpeed;

            // Respawn once past the left or bottom target.
            if (x < targetX || y < targetY)
                generate(this);
        }
    }
}
