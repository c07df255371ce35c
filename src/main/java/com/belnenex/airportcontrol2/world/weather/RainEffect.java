/*
 * Draws rain for a set number of update ticks. It has two parts: a tinted sheet over the world
 * area whose alpha fades in, wanders and fades out, and a pool of 100 drops falling from above the
 * top edge toward the lower left. start resets the pool and works out per-region drop speeds. draw
 * adds one drop every 3 moving frames and moves and draws the active ones, while update runs the
 * countdown and the sheet's alpha. After the countdown, drops that leave the area are switched off
 * instead of respawned, and the handler is stopped once a draw pass draws none.
 */
package com.belnenex.airportcontrol2.world.weather;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.world.GameWorld;

public class RainEffect extends WeatherEffect {

    private final Array<TextureAtlas.AtlasRegion> dropRegions;
    private final RainDroplet[] rainDroplets;
    /**
     * Speeds indexed like dropRegions, so each drop copies the speeds of the region it was given.
     */
    private final float[] dropXSpeed, dropYSpeed, heightRatio;
    private int dropCount, timer, dropTimer;
    private float topY;
    private float xStart, xEnd, targetX, targetY;
    private final Sprite bgSprite;
    /**
     * alphaStat 1 means the sheet alpha is rising toward targetBgAlpha; any other value means it
     * is falling.
     */
    private float bgAlpha, targetBgAlpha, alphaStat;
    /**
     * fadingBg covers the first fade-in and the final fade-out; drawing records whether the latest
     * draw pass drew any drop.
     */
    private boolean fadingBg, stopping, drawing, dropAvailable;

    public RainEffect(GameWorld world) {
        super(world);

        bgSprite = new Sprite(world.atlas.findRegion("white"));
        bgSprite.setColor(0.58f, 0.6f, 0.75f, 0.3f);

        dropRegions = world.atlas.findRegions("rain_drop");
        rainDroplets = new RainDroplet[100];

        for (int i = 0; i < rainDroplets.length; i++)
            rainDroplets[i] = new RainDroplet();

        dropXSpeed = new float[dropRegions.size];
        dropYSpeed = new float[dropRegions.size];
        heightRatio = new float[dropRegions.size];

        float h = dropRegions.get(0).getRegionHeight();

        // heightRatio is region 0's height over region i's height. Dividing speeds by it makes a region
        // twice as tall move twice as fast.
        for (int i = 0; i < heightRatio.length; i++)
            heightRatio[i] = h / dropRegions.get(i).getRegionHeight();
    }

    @Override
    void start(int duration) {
        timer = duration;

        fadingBg = true;
        bgAlpha = 0;
        bgSprite.setAlpha(0);
        dropCount = 0;
        dropAvailable = true;
        stopping = false;

        TextureRegion region = dropRegions.get(0);
        RectX area = world.worldArea;

        topY = area.yEnd;
        xStart = area.x + 50;
        xEnd = area.xEnd + 100;
        // A drop counts as gone once it is a full region width past the left edge or a full region
        // height below the bottom, using region 0's size.
        targetX = area.x - region.getRegionWidth();
        targetY = area.y - region.getRegionHeight();

        float height = topY - area.y + 150;
        // we use 0.5 of width
        // and we have 40 steps
        float addX = -(region.getRegionWidth() / 2f * height / region.getRegionHeight()) / 40;
        // E.g. region 0 of 8 by 32 px and an area 600 high give height 750, addY -18.75 and addX
        // -(4 * 750 / 32) / 40, about -2.34, so drops slant half their width per own height.
        float addY = -height / 40;

        for (int i = 0; i < dropXSpeed.length; i++) {
            dropXSpeed[i] = addX / heightRatio[i];
            dropYSpeed[i] = addY / heightRatio[i];
        }

        for (RainDroplet drop : rainDroplets)
            drop.active = true;

        bgSprite.setPosition(area.x, area.y);
        bgSprite.setSize(area.w, area.h);
    }

    @Override
    void update() {

        if (stopping) {
            if (!drawing)
                world.weatherHandler.stop();
        }
        else {
            timer--;

            // The background fade-out starts together with the stop phase.
            if (timer <= 0) {
                stopping = true;
                fadingBg = true;
            }
        }

        if (fadingBg) {

            if (stopping) {

                // Fades out at 0.005 per tick, about 80 ticks from 0.4; only the drops decide when
                // the handler is stopped.
                bgAlpha -= 0.005f;

                if (bgAlpha <= 0)
                    bgAlpha = 0;
            }
            else {
                // Fades in at 0.003 per tick and reaches 0.4 after about 134 ticks, then hands
                // over to the wandering phase with a rising target of 0.4.
                bgAlpha += 0.003f;

                if (bgAlpha >= 0.4f) {
                    fadingBg = false;
                    bgAlpha = 0.4f;

                    alphaStat = 1;
                    targetBgAlpha = 0.4f;
                }
            }
        }
        else {
            if (alphaStat == 1) {
                bgAlpha += 0.003f;

                if (bgAlpha >= targetBgAlpha) {
                    alphaStat = 2;
                    // MathUtils.random(float) returns a value between 0 and its argument, so a
                    // negative argument gives a negative result, which is clamped to 0; e.g. from
                    // 0.4 the argument is 0.4 - 0.5 = -0.1.
                    targetBgAlpha = MathUtils.random(targetBgAlpha - 0.5f);

                    if (targetBgAlpha < 0)
                        targetBgAlpha = 0;
                }
            }
            else {
                bgAlpha -= 0.003f;

                if (bgAlpha <= targetBgAlpha) {
                    if (bgAlpha <= 0)
                        bgAlpha = 0;

                    alphaStat = 1;
                    // When the target is below 0.3, the new peak lies between the current target
                    // and 0.3.
                    targetBgAlpha += MathUtils.random(0.3f - targetBgAlpha);
                }
            }
        }

        bgSprite.setAlpha(bgAlpha);
    }

    @Override
    void draw(SpriteBatchX batch, boolean moving) {
        // The sheet is drawn before the drops so the drops appear on top.
        bgSprite.draw(batch);

        if (moving && dropAvailable) {
            dropTimer--;

            if (dropTimer <= 0) {

                dropTimer = 3; // every 3 update

                generateDrop(rainDroplets[dropCount]);

                dropCount++;

                if (dropCount >= rainDroplets.length)
                    dropAvailable = false;
            }
        }

        batch.setColor(0.8f, 0.8f, 9, 0.8f);

        // While stopping, this is recomputed from false on each pass, so update only sees drops
        // drawn in the latest pass.
        if (stopping)
            drawing = false;

        for (int i = 0; i < dropCount; i++) {
            RainDroplet drop = rainDroplets[i];

            if (drop.active) {
                if (moving)
                    drop.update();

                batch.draw(drop.region, drop.x, drop.y);

                if (!drawing)
                    drawing = true;
            }
        }

        batch.setColor(1, 1, 1, 1);
    }

    private void generateDrop(RainDroplet drop) {
        if (stopping) {
            drop.active = false;
        }
        else {
            // Drops start up to 75 above the top edge at a random x; xEnd reaches 100 past the
            // right edge because drops drift left.
            drop.y = topY + MathUtils.random(75);
            drop.x = MathUtils.random(xStart, xEnd);

            int i = MathUtils.random(dropRegions.size - 1);
            drop.region = dropRegions.get(i);
            drop.xSpeed = dropXSpeed[i];
            drop.ySpeed = dropYSpeed[i];
        }
    }

    private class RainDroplet {

        boolean active;
        TextureRegion region;
        float x, y, xSpeed, ySpeed;

        void update() {
            x += xSpeed;
            y += ySpeed;

            // Respawn once past targetX on the left or targetY at the bottom.
            if (!(x > targetX && y > targetY))
                generateDrop(this);
        }
    }
}
