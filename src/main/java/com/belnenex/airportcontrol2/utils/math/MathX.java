/*
 * Holds static helpers for picking an index by weighted chance and for measuring the angle between
 * two points.
 */
package com.belnenex.airportcontrol2.utils.math;

import com.badlogic.gdx.math.MathUtils;

public class MathX
{
    public static int getRandomChanceIndex(int[] randomList, int maxRandomNumber)
    {
        // Draws from 1 to maxRandomNumber inclusive. With weights {0,3,5} and max 8, a roll of 4
        // skips index 0, exceeds 3 and drops to 1, so index 2 is chosen; a roll above the weight
        // total falls through and returns 0.
        int roll = MathUtils.random(1, maxRandomNumber);
        int pickedIndex = 0;
        for (int index = 0; index < randomList.length; index++)
        {
            int weight = randomList[index];
            if(weight == 0)
                continue;

            if(roll <= weight)
            {
                pickedIndex = index;
                break;
            }
            else
                roll -= weight;
        }
        return pickedIndex;
    }

    public static float getAngle(float x1, float y1, float x2, float y2)
    {
        // The result is in degrees from the +x axis in [0, 360), so -90 becomes 270.
        float angle = MathUtils.atan2((y2 - y1), (x2 - x1)) * MathUtils.radiansToDegrees;
        if (angle < 0)
            angle += 360;

        return angle;
    }
}
