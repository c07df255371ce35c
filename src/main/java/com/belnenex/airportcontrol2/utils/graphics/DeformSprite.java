/*
 * Draws a texture region as a quad whose four corners can be moved independently, so the bottom or
 * top edge can be stretched apart from the other. The quad is kept in one 20-float array in
 * SpriteBatch vertex layout, and draw hands it to the batch unchanged. Position, size and deform
 * setters each edit only the corner coordinates they touch. resetDeform rebuilds a plain rectangle
 * from x, y, w and h.
 */
package com.belnenex.airportcontrol2.utils.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DeformSprite
{
    public TextureRegion region;
    private float x, y, w, h;
    /**
     * Four corners of five floats each (x, y, packed color, u, v): bottom-left at 0, top-left at
     * 5, top-right at 10, bottom-right at 15.
     */
    private final float[] vertices = new float[4 * 5];

    public DeformSprite(TextureRegion region)
    {
        // region is still null here, so the identity check in setRegion cannot skip the UV setup.
        setRegion(region);
        setColor(Color.WHITE_FLOAT_BITS);

        this.w = region.getRegionWidth();
        this.h = region.getRegionHeight();

        // x and y are still 0, so the quad starts with its bottom-left corner at the origin.
        resetDeform();
    }

    public void setPosition(float x, float y, boolean reset)
    {
        if(reset)
        {
            this.x = x;
            this.y = y;
            resetDeform();
        }
        else
        {
            // Moving by the offset keeps any current deformation; resetting rebuilds the plain
            // rectangle at the new position instead.
            float offsetX = x - this.x;
            float offsetY = y - this.y;

            final float[] v = this.vertices;
            v[0] += offsetX;
            v[1] += offsetY;

            v[5] += offsetX;
            v[6] += offsetY;

            v[10] += offsetX;
            v[11] += offsetY;

            v[15] += offsetX;
            v[16] += offsetY;

            this.x = x;
            this.y = y;
        }
    }

    /**
     * Only the stored size changes; the corners keep their old places until resetDeform or a
     * deform call uses w and h.
     */
    public void setSize(float width, float height)
    {
        w = width;
        h = height;
    }

    // side 4 deforms the bottom edge, side 2 the top edge
    public void setDeformWidth(float width, int side)
    {
        // The extra width is split between both ends to keep the edge centred, e.g. w=40 and
        // width=60 give dist=10, so the corners go to x-10 and x+50.
        float dist = (width - w) / 2f;

        if (side == 4)
        {
            this.vertices[0] = x - dist;
            this.vertices[15] = x + w + dist;
        }
        if (side == 2)
        {
            this.vertices[5] = x - dist;
            this.vertices[10] = x + w + dist;
        }
    }

    public void setDeformHeight(float height, int side)
    {
        // Unlike width, the full difference moves one edge away from the rectangle, e.g. h=20 and
        // height=30 put the bottom edge at y-10 for side 4.
        float dist = height - h;

        if (side == 4)
        {
            this.vertices[1] = y - dist;
            this.vertices[16] = y - dist;
        }
        if (side == 2)
        {
            this.vertices[6] = y + h + dist;
            this.vertices[11] = y + h + dist;
        }
    }

    public void setColor(float color)
    {
        this.vertices[SpriteBatch.C1] = color;
        this.vertices[SpriteBatch.C2] = color;
        this.vertices[SpriteBatch.C3] = color;
        this.vertices[SpriteBatch.C4] = color;
    }

    public void setRegion(TextureRegion region)
    {
        if(this.region == region)
            return;

        this.region = region;

        float u = region.getU(), v = region.getV(), u2 = region.getU2(), v2 = region.getV2();

        // The bottom corners take v2 and the top corners take v, so the region shows upright with
        // y pointing up.
        this.vertices[SpriteBatch.U1] = u;
        this.vertices[SpriteBatch.V1] = v2;

        this.vertices[SpriteBatch.U2] = u;
        this.vertices[SpriteBatch.V2] = v;

        this.vertices[SpriteBatch.U3] = u2;
        this.vertices[SpriteBatch.V3] = v;

        this.vertices[SpriteBatch.U4] = u2;
        this.vertices[SpriteBatch.V4] = v2;
    }

    public void resetDeform()
    {
        this.vertices[0] = x;
        this.vertices[1] = y;

        this.vertices[5] = x;
        this.vertices[6] = y + h;

        this.vertices[10] = x + w;
        this.vertices[11] = y + h;

        this.vertices[15] = x + w;
        this.vertices[16] = y;
    }

    public void draw(Batch batch)
    {
        batch.draw(this.region.getTexture(), this.vertices, 0, 4 * 5);
    }

}
