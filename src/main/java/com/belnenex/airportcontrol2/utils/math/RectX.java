/*
 * Stores an integer rectangle with its far edges xEnd and yEnd cached, so the point and overlap
 * tests need no additions.
 */
package com.belnenex.airportcontrol2.utils.math;

import com.badlogic.gdx.math.Vector2;

public class RectX
{
    public int x, y;
    public int w, h;

    /**
     * These ends stay correct only when changed through set; writing x, y, w or h directly leaves
     * them stale.
     */
    public int xEnd, yEnd;

    public RectX()
    {}

    public RectX(int x, int y, int width, int height)
    {
        set(x, y, width, height);
    }

    public void set(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;

        w = width;
        h = height;

        xEnd = x + width;
        yEnd = y + height;
    }

    public void set(RectX rect)
    {
        x = rect.x;
        y = rect.y;

        w = rect.w;
        h = rect.h;

        xEnd = x + w;
        yEnd = y + h;
    }

    public boolean contain(Vector2 point)
    {
        // Both edges count as inside, so a point exactly on xEnd or yEnd is contained.
        if(point.x < x || point.x > xEnd)
            return false;
        if(point.y < y || point.y > yEnd)
            return false;
        return true;
    }

    public boolean contain(float x, float y)
    {
        if(x < this.x || x > xEnd)
            return false;
        if(y < this.y || y > yEnd)
            return false;
        return true;
    }

    public boolean overlap(float x, float y, float width, float height)
    {
        // The comparisons are strict, so a box that only touches an edge does not overlap, e.g. a
        // box at x=10 against a rectangle ending at xEnd=10.
        return (this.x < x + width && xEnd > x && this.y < y + height && yEnd > y);
    }

    public String toString()
    {
        return "x: "+x+" y: "+y+" w: "+w +" h: "+h+" xEnd: "+xEnd+" yEnd: "+yEnd;
    }
}
