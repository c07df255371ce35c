/*
 * Actor that shows one texture region and, when told to slide, rolls vertically from the old frame
 * to a new one. During a roll the cell is split at slidePercent * height. inRegion fills the upper
 * band and outRegion fills the lower band, as if the two frames were stacked in one strip. act
 * moves slidePercent toward 0 or 1 at 1/slidingTime per second, and drawing falls back to
 * activeRegion once the roll ends.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SlidingVerticalImage extends Actor {
    private final float slidingTime;
    /**
     * activeRegion always holds the latest requested frame. outRegion and inRegion are read only
     * while sliding.
     */
    private TextureRegion activeRegion, outRegion, inRegion;
    private float slidePercent;
    private boolean sliding, fromTop;

    public SlidingVerticalImage(TextureRegion activeRegion, float slidingTime) {
        this.activeRegion = activeRegion;
        setSize(activeRegion.getRegionWidth(), activeRegion.getRegionHeight());
        this.slidingTime = slidingTime;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        if (!sliding) {
            batch.draw(activeRegion, x, y, width, height);
        } else {
            // The upper band shows the bottom (1 - p) of inRegion. The lower band shows the top p
            // of outRegion, taken from inV2 up to V. At p = 1 only outRegion is visible; at p = 0
            // only inRegion is.
            float percent = 1 - slidePercent;
            float v2 = inRegion.getV2();
            float y2 = slidePercent * height;
            float inV2 = v2 - (v2 - inRegion.getV()) * percent;
            batch.draw(inRegion.getTexture(), x, y + y2,
                    width, height - y2,
                    inRegion.getU(), v2, inRegion.getU2(), inV2);

            v2 = outRegion.getV2();
            inV2 = v2 - (v2 - outRegion.getV()) * percent;
            batch.draw(outRegion.getTexture(), x, y,
                    width, height * slidePercent,
                    outRegion.getU(), inV2, outRegion.getU2(), outRegion.getV());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (sliding) {
            if (fromTop) {
                // Going from 1 to 0 moves the strip downward, so the new frame, stored in
                // inRegion, enters from above.
                slidePercent -= delta / slidingTime;
                if (slidePercent <= 0) sliding = false;
            } else {
                // Going up toward 1 moves the strip upward, so the new frame, stored in outRegion,
                // rises from below.
                slidePercent += delta / slidingTime;
                if (slidePercent >= 1) sliding = false;
            }
        }
    }

    public void setInRegion(TextureRegion region, boolean sliding, boolean fromTop) {
        // Compares by identity, so repeating the current frame does not restart a roll.
        if (region == activeRegion) return;

        if (!sliding) {
            activeRegion = region;
            slidePercent = 0;
            this.sliding = false;
            return;
        }

        this.sliding = true;

        if (fromTop) {
            slidePercent = 1;
            outRegion = activeRegion;
            inRegion = region;
        } else {
            // Starts just above 0, so the old frame, placed in the upper band, fills almost the
            // whole cell on the first drawn frame.
            slidePercent = 0.001f;
            inRegion = activeRegion;
            outRegion = region;
        }

        this.fromTop = fromTop;
        // Set before the roll finishes so a later call compares against the target frame. A call
        // made mid-roll takes this new frame as its outgoing one.
        activeRegion = region;
    }
}
