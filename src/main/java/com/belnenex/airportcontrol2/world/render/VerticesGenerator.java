/*
 * Writes sprite quads straight into a float array in libGDX SpriteBatch's vertex layout: for each
 * corner x, y, packed colour, u, v. That is 5 floats per corner and 20 per quad. The first
 * overloads chain down to one that places an axis-aligned quad and can flip or turn its texture by
 * 90°. The last overload rotates the quad itself about its centre. Each call returns the index
 * just past the 20 floats it wrote, so calls can be chained to fill a batch. The caller must
 * supply an array with 20 free slots from the given index.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class VerticesGenerator {
    /**
     * Packed opaque white, so every quad is drawn with its texture untinted.
     */
    private final static float color = Color.WHITE_FLOAT_BITS;

    public static int insert(float[] vertices, int spriteVerticesIdx, TextureRegion img,
                             float x, float y, float width, float height){
        return insert(vertices, spriteVerticesIdx, img, x, y, width, height, false, false);
    }

    public static int insert(float[] vertices, int spriteVerticesIdx, TextureRegion img,
                             float x, float y, float width, float height, boolean flipx, boolean flipy){
        return insert(vertices, spriteVerticesIdx, img, x, y, width, height, flipx, flipy, false, false);
    }
    /**
     * Corners are written bottom-left, top-left, top-right, bottom-right. The bottom edge uses
     * getV2 because v grows downward in the region's texture space. Flipping swaps the u pair or
     * the v pair.
     */
    public static int insert(float[] vertices, int spriteVerticesIdx, TextureRegion img,
                             float x, float y, float width, float height, boolean flipx, boolean flipy, boolean rotate, boolean clockwise){

        float fx2 = x + width;
        float fy2 = y + height;
        float u = img.getU();
        float v = img.getV2();
        float u2 = img.getU2();
        float v2 = img.getV();
        float tmp;
        if(flipx){
            tmp = u;
            u = u2;
            u2 = tmp;
        }
        if(flipy){
            tmp = v;
            v = v2;
            v2 = tmp;
        }
        //bottom left x, bottom left y, color, u, v,
        int idx = spriteVerticesIdx;
        vertices[idx++] = x;
        vertices[idx++] = y;
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v;
        //top left x, top left y, color, u, v2,
        vertices[idx++] = x;
        vertices[idx++] = fy2;
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v2;
        //top right x, top right y, color, u2, v2
        vertices[idx++] = fx2;
        vertices[idx++] = fy2;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v2;
        //bottom right x, bottom right y, color, u2, v
        vertices[idx++] = fx2;
        vertices[idx++] = y;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v;

        idx = spriteVerticesIdx;
        // Offsets 3/4, 8/9, 13/14 and 18/19 are each corner's u and v. Clockwise, each corner
        // takes the UV of the corner after it in BL, TL, TR, BR order, which turns the image 90°
        // clockwise. Corner positions do not move, so the image is stretched to width × height.
        if (rotate) {
            tmp = vertices[idx + 4];
            if(clockwise){
                vertices[idx + 4] = vertices[idx + 19];
                vertices[idx + 19] = vertices[idx + 14];
                vertices[idx + 14] = vertices[idx + 9];
                vertices[idx + 9] = tmp;

                tmp = vertices[idx + 3];
                vertices[idx + 3] = vertices[idx + 18];
                vertices[idx + 18] = vertices[idx + 13];
                vertices[idx + 13] = vertices[idx + 8];
                vertices[idx + 8] = tmp;
            }else{
                vertices[idx + 4] = vertices[idx + 9];
                vertices[idx + 9] = vertices[idx + 14];
                vertices[idx + 14] = vertices[idx + 19];
                vertices[idx + 19] = tmp;

                tmp = vertices[idx + 3];
                vertices[idx + 3] = vertices[idx + 8];
                vertices[idx + 8] = vertices[idx + 13];
                vertices[idx + 13] = vertices[idx + 18];
                vertices[idx + 18] = tmp;
            }
        }
        // idx was reset to the start above, so this is the start index plus 20.
        return idx + 4 * 5;
    }

    /**
     * The quad is centred on (x + width/2, y + height/2). A positive rotation, in degrees, turns
     * it counter-clockwise with the standard rotation matrix.
     */
    public static int insert(float[] vertices, int idx, TextureRegion img,
                             float x, float y, float width, float height, float rotation){
        float hw = width / 2, hh = height / 2;
        float cx = x + hw, cy = y + hh;
        float x1, y1, x2, y2, x3, y3, x4, y4;
        x1 = x2 = -hw;
        y1 = y4 = -hh;
        x3 = x4 = width - hw;
        y2 = y3 = height - hh;

        if(rotation != 0){
            float c = MathUtils.cosDeg(rotation);
            float s = MathUtils.sinDeg(rotation);

            float tmp = x1;
            x1 = c * x1 - s * y1;
            y1 = s * tmp + c * y1;

            tmp = x2;
            x2 = c * x2 - s * y2;
            y2 = s * tmp + c * y2;

            tmp = x3;
            x3 = c * x3 - s * y3;
            y3 = s * tmp + c * y3;

            // The fourth corner completes the parallelogram from the other three. For width 4,
            // height 2 and rotation 90, the corners become (1,-2), (-1,-2), (-1,2) and then (1,2),
            // a 2 × 4 box.
            y4 = y3 - (y2 - y1);
            x4 = x3 - (x2 - x1);
        }

        x1 += cx;
        y1 += cy;
        x2 += cx;
        y2 += cy;
        x3 += cx;
        y3 += cy;
        x4 += cx;
        y4 += cy;

        // The UV corners follow the same bottom-left, top-left, top-right, bottom-right order as
        // the position corners, with no flip.
        float u = img.getU();
        float v = img.getV2();
        float u2 = img.getU();
        float v2 = img.getV();
        float u3 = img.getU2();
        float v3 = img.getV();
        float u4 = img.getU2();
        float v4 = img.getV2();

        vertices[idx++] = x1;
        vertices[idx++] = y1;
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v;

        vertices[idx++] = x2;
        vertices[idx++] = y2;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v2;

        vertices[idx++] = x3;
        vertices[idx++] = y3;
        vertices[idx++] = color;
        vertices[idx++] = u3;
        vertices[idx++] = v3;

        vertices[idx++] = x4;
        vertices[idx++] = y4;
        vertices[idx++] = color;
        vertices[idx++] = u4;
        vertices[idx++] = v4;
        return idx;
    }
}
