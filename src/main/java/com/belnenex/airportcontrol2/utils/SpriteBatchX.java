/*
 * Extends SpriteBatch with drawX overloads that build the four vertices of a quad by hand, so a
 * region can be mirrored on either axis, have its texture turned a quarter inside the same
 * rectangle, or be tinted dark gray. The vertex overloads share the tmp buffer and the color
 * field, and the darker-tint overload changes color only for the length of its call.
 */
package com.belnenex.airportcontrol2.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteBatchX extends SpriteBatch {
    //OverWritten class to add custom flipable TextureRegions including "darkerTint" field
    float[] tmp = new float[20];
    /**
     * Packed colors written into every vertex; after a dark draw color is set back to white, not
     * to whatever it held before.
     */
    float color = Color.WHITE_FLOAT_BITS, darkColor = Color.DARK_GRAY.toFloatBits();

    //Basic draw with rotation around the center
    public void drawX(TextureRegion region, float x, float y, float width, float height, float rotation) {
        // Goes through SpriteBatch's own draw with the origin at the centre, so the color field is
        // not used here.
        super.draw(region, x, y, width / 2f, height / 2f, width, height, 1f, 1f, rotation);
    }

    //Basic draw
    public void drawX(TextureRegion region, float x, float y, float width, float height) {
        drawX(region, x, y, width, height, false, false, false, false);
    }

    //Flipable
    public void drawX(TextureRegion region, float x, float y, float width, float height, boolean flipX, boolean flipY) {
        drawX(region, x, y, width, height, flipX, flipY, false, false);
    }


    //Darker tint
    public void drawX(TextureRegion region, float x, float y, float width, float height, boolean flipX, boolean flipY, boolean rotate, boolean clockwise, boolean darkerTint) {
        if (darkerTint)
            color = darkColor;
        drawX(region, x, y, width, height, flipX, flipY, rotate, clockwise);
        if (darkerTint)
            color = Color.WHITE_FLOAT_BITS;
    }

    public void drawX(TextureRegion region, float x, float y, float width, float height, boolean flipX, boolean flipY, boolean rotate, boolean clockwise) {
        float x2 = x + width, y2 = y + height;
        float u = region.getU(), v2 = region.getV2(), u2 = region.getU2(), v = region.getV();

        if (flipX) {
            float temp = u;
            u = u2;
            u2 = temp;
        }

        if (flipY) {
            float temp = v;
            v = v2;
            v2 = temp;
        }

        // tmp holds four vertices of five floats (x, y, packed color, u, v) in the order
        // bottom-left, top-left, top-right, bottom-right; bottom corners take v2 and top corners
        // v, as in libGDX regions.
        tmp[0] = x;
        tmp[1] = y;
        tmp[2] = color;
        tmp[3] = u;
        tmp[4] = v2;

        tmp[5] = x;
        tmp[6] = y2;
        tmp[7] = color;
        tmp[8] = u;
        tmp[9] = v;

        tmp[10] = x2;
        tmp[11] = y2;
        tmp[12] = color;
        tmp[13] = u2;
        tmp[14] = v;

        tmp[15] = x2;
        tmp[16] = y;
        tmp[17] = color;
        tmp[18] = u2;
        tmp[19] = v2;

        // Rotation moves the u,v pairs one corner along that order: clockwise gives each corner
        // the pair of the corner before it, otherwise the corner after it; positions stay put, so
        // a non-square quad stretches the turned image.
        if (rotate) {
            float temp = tmp[4];
            if (clockwise) {
                tmp[4] = tmp[19];
                tmp[19] = tmp[14];
                tmp[14] = tmp[9];
                tmp[9] = temp;
                temp = tmp[3];
                tmp[3] = tmp[18];
                tmp[18] = tmp[13];
                tmp[13] = tmp[8];
                tmp[8] = temp;
            } else {
                tmp[4] = tmp[9];
                tmp[9] = tmp[14];
                tmp[14] = tmp[19];
                tmp[19] = temp;
                temp = tmp[3];
                tmp[3] = tmp[8];
                tmp[8] = tmp[13];
                tmp[13] = tmp[18];
                tmp[18] = temp;
            }
        }
        super.draw(region.getTexture(), tmp, 0, 20);
    }
}
