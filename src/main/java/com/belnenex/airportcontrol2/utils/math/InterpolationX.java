/*
 * Supplies a shared easing curve that rises from 0 to 1, dips once and settles back at 1, built
 * from two parabolic arcs.
 */
package com.belnenex.airportcontrol2.utils.math;

import com.badlogic.gdx.math.Interpolation;

public class InterpolationX
{
    public static final SingleBounce singleBounce = new SingleBounce();

    public static class SingleBounce extends Interpolation
    {
        final float[] widths = new float[]{0.6f, 0.4f}, heights = new float[]{1, 0.2f};

        SingleBounce()
        {}

        @Override
        public float apply(float a)
        {
            if (a == 1) return 1;
            // The shift makes the input start halfway along the first arc, e.g. a=0 becomes 0.3
            // and yields exactly 0, while a=0.3 reaches the arc's peak and yields 1.
            a += widths[0] / 2;
            float width = 0, height = 0;
            for (int i = 0, n = widths.length; i < n; i++)
            {
                width = widths[i];
                if (a <= width)
                {
                    height = heights[i];
                    break;
                }
                a -= width;
            }
            // Worked case a=0.5: the shifted 0.8 passes the first width, leaving 0.2 in the second
            // arc; 0.2/0.4=0.5, z=1, so the result is 1-(1-0.5)*0.4=0.8, the bottom of the bounce.
            a /= width;
            float z = 4 / width * height * a;
            return 1 - (z - z * a) * width;
        }
    }
}
