package com.belnenex.airportcontrol2.world.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * Draws a region as a pie that sweeps clockwise from the top. Each piece between two 45 degree
 * marks is one triangle from the center to the rectangle's edge, sent as a quad whose last corner
 * repeats. A negative width or height mirrors the pie.
 */
public class RadialProgressBar {
    private final TextureRegion region;
    private final float[] vertices = new float[8 * 20];

    public RadialProgressBar(TextureRegion region) {
        this.region = region;
    }

    public void draw(SpriteBatch batch, float x, float y, float width, float height, float angle) {
        // Also false for NaN, so a zero total draws nothing.
        if (!(angle > 0))
            return;
        angle = Math.min(angle, 360);
        float color = batch.getPackedColor();
        int idx = 0;
        for (float start = 0; start < angle; start += 45) {
            float end = Math.min(start + 45, angle);
            idx = insert(idx, 0, 0, x, y, width, height, color);
            idx = insertEdge(idx, start, x, y, width, height, color);
            idx = insertEdge(idx, end, x, y, width, height, color);
            idx = insertEdge(idx, end, x, y, width, height, color);
        }
        batch.draw(region.getTexture(), vertices, 0, idx);
    }

    // The point where a ray from the center at this angle meets the rectangle's edge.
    private int insertEdge(int idx, float degrees, float x, float y, float width, float height, float color) {
        float dx = MathUtils.sinDeg(degrees), dy = MathUtils.cosDeg(degrees);
        float scale = Math.max(Math.abs(dx), Math.abs(dy));
        return insert(idx, dx / scale, dy / scale, x, y, width, height, color);
    }

    // lx and ly run from -1 to 1 across the rectangle.
    private int insert(int idx, float lx, float ly, float x, float y, float width, float height, float color) {
        float fx = (lx + 1) / 2, fy = (ly + 1) / 2;
        vertices[idx++] = x + fx * width;
        vertices[idx++] = y + fy * height;
        vertices[idx++] = color;
        vertices[idx++] = region.getU() + fx * (region.getU2() - region.getU());
        vertices[idx++] = region.getV2() + fy * (region.getV() - region.getV2());
        return idx;
    }
}
