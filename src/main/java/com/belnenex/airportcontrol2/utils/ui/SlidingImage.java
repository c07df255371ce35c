/*
 * Actor that draws only the lower slidePercent share of its texture region, at its natural scale,
 * from the actor's bottom edge, so the image appears to grow upward as the value rises.
 * slidePercent can be set directly, clamped to 0..1, or animated over a time by act.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SlidingImage extends Actor {
    TextureRegion region;
    /**
     * Set to 0..1 by setSlidePercent; during an animation it is stepped linearly each frame.
     */
    private float slidePercent;
    private boolean animate;
    private float animateValue;
    private float timer;
    private float finalValue;

    public SlidingImage(TextureRegion region) {
        this.region = region;
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (animate) {
            timer -= delta;
            if (timer <= 0) {
                animate = false;
                // Snaps exactly to the target at the end, so per-frame rounding does not leave the
                // value slightly off.
                slidePercent = finalValue;
                return;
            }
            slidePercent += animateValue * delta;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // At 0 nothing is drawn at all.
        if (slidePercent <= 0) return;
        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();
        float v = region.getV();
        float v2 = region.getV2();
        // Moves the top texture coordinate up from the region's bottom by the visible fraction. At
        // 0.5 it lands halfway, so the bottom half of the region fills half the height.
        float v3 = slidePercent != 1? v2 - (v2 - v) * slidePercent : v;

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region.getTexture(), x, y,
                width, height * slidePercent,
                region.getU(), v2, region.getU2(), v3);
    }

    public void animateSlidePercent(float from, float to, float timer) {
        // setSlidePercent clears animate, so animate has to be turned on after this call.
        setSlidePercent(from);
        this.finalValue = to;
        animate = true;
        this.timer = timer;
        // Rate per second, such that the value covers from..to exactly over the given time.
        animateValue = (to - from) / timer;
    }

    public void setSlidePercent(float slidePercent) {
        animate = false;
        if (slidePercent > 1) slidePercent = 1;
        if (slidePercent < 0) slidePercent = 0;
        this.slidePercent = slidePercent;
    }
}
