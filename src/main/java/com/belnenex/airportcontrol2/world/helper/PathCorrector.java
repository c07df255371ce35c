/*
 * Keeps points that are being added to a path inside the playable rectangle and out of the
 * rectangular and circular obstacle areas of the current level. setLevelData must run first: it
 * builds a shrunk target rectangle and a grown outer bound from the play area, and grown and
 * shrunk versions of each obstacle, reusing pooled area objects. pathCorrection then clamps the
 * point, pushes it out of obstacles, or reports it as unusable. cornerCorrection and
 * cornerEntryCorrection snap to the nearest rectangle edge and share one scratch vector, tmpV.
 */
package com.belnenex.airportcontrol2.world.helper;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.belnenex.airportcontrol2.utils.math.MathX;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.CircleAreaData;
import com.belnenex.airportcontrol2.world.data.InnerAreaData;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.utils.PathInterface;

public class PathCorrector {
    /**
     * Margin in world units: the play area is shrunk by it and obstacles are grown by it, so
     * corrected points stay this far from edges.
     */
    private final static int pathCorrection = 30;
    /**
     * The play area is grown by this to get the outer bound beyond which points are rejected, and
     * obstacles are shrunk by it to get the core where points are rejected.
     */
    private final static int areaLimit = 45;
    /**
     * If a point lies within this distance of an obstacle's x (or y) side, that side counts as
     * nearest; otherwise the xEnd (or yEnd) side is used, even when it is farther.
     */
    private static final int areaDif = 75;

    final RectX playAreaCorrect;
    final RectX playAreaLimit;
    Array<InnerArea> innerAreas;
    Pool<RectangleInnerArea> rectangleInnerAreaPool;
    Pool<CircleInnerArea> circleInnerAreaPool;
    /**
     * Scratch vector shared by this class and RectangleInnerArea; cornerEntryCorrection returns
     * it, so its value holds only until the next correction call.
     */
    private final Vector2 tmpV;
    GameWorld world;

    public PathCorrector(GameWorld world) {
        this.world = world;
        playAreaCorrect = new RectX();
        playAreaLimit = new RectX();
        tmpV = new Vector2();
        innerAreas = new Array<InnerArea>(3);
        rectangleInnerAreaPool = new Pool<RectangleInnerArea>(3){
            @Override
            protected RectangleInnerArea newObject() {
                return new RectangleInnerArea();
            }
        };
        rectangleInnerAreaPool.fill(3);
        circleInnerAreaPool = new Pool<CircleInnerArea>(3){
            @Override
            protected CircleInnerArea newObject() {
                return new CircleInnerArea();
            }
        };
        circleInnerAreaPool.fill(3);
    }

    public void setLevelData(LevelData levelData) {
        //Free used inner areas
        for (InnerArea innerArea : innerAreas) {
            if (innerArea instanceof RectangleInnerArea)
                rectangleInnerAreaPool.free((RectangleInnerArea) innerArea);
            else
                circleInnerAreaPool.free((CircleInnerArea) innerArea);
        }
        innerAreas.clear();

        // Example: play area x=0, width 800 gives a target range of 30..770 and an outer bound of
        // -45..845.
        playAreaCorrect.set(levelData.playAreaX + pathCorrection, levelData.playAreaY + pathCorrection
                , levelData.playAreaWidth - 2 * pathCorrection, levelData.playAreaHeight - 2 * pathCorrection);
        playAreaLimit.set(levelData.playAreaX - areaLimit, levelData.playAreaY - areaLimit
                , levelData.playAreaWidth + 2 * areaLimit, levelData.playAreaHeight + 2 * areaLimit);

        for (InnerAreaData rectIntersectAreaData : levelData.innerAreas) {
            RectangleInnerArea innerArea = rectangleInnerAreaPool.obtain();
            // Example: an obstacle with x=100 and w=200 gives area x=70, w=260 and limit x=145,
            // w=110.
            innerArea.area.set(rectIntersectAreaData.x - pathCorrection, rectIntersectAreaData.y - pathCorrection
                    , rectIntersectAreaData.w + 2 * pathCorrection, rectIntersectAreaData.h + 2 * pathCorrection);
            innerArea.limit.set(rectIntersectAreaData.x + areaLimit, rectIntersectAreaData.y + areaLimit
                    , rectIntersectAreaData.w - 2 * areaLimit, rectIntersectAreaData.h - 2 * areaLimit);
            innerAreas.add(innerArea);
        }

        for (CircleAreaData circleAreaData : levelData.circleAreas) {
            CircleInnerArea innerArea = circleInnerAreaPool.obtain();
            // Here x,y is the lower-left corner of the circle's bounding square and w is its
            // diameter; area uses radius+30 and limit uses radius-45.
            float radius = circleAreaData.w / 2F;
            innerArea.distance = radius + pathCorrection;

            innerArea.center.set(circleAreaData.x + radius,circleAreaData.y + radius);
            innerArea.area.set(innerArea.center.x,innerArea.center.y, innerArea.distance);
            innerArea.limit.set(innerArea.center.x,innerArea.center.y,radius - areaLimit);
            innerAreas.add(innerArea);
        }
    }

    /**
     * Returns true when the point is unusable: it lies beyond playAreaLimit, or inside the core of
     * an obstacle. Otherwise it returns false, possibly after moving currentPoint in place.
     */
    public boolean pathCorrection(PathInterface path, Vector2 currentPoint) {
        if (!playAreaCorrect.contain(currentPoint)) {
            if (playAreaLimit.contain(currentPoint)) {
                // Each axis is clamped on its own, so a point outside a corner lands on the corner
                // of playAreaCorrect.
                if (currentPoint.x < playAreaCorrect.x || currentPoint.x > playAreaCorrect.xEnd)
                    currentPoint.x = currentPoint.x < playAreaCorrect.x ? playAreaCorrect.x : playAreaCorrect.xEnd;
                if (currentPoint.y < playAreaCorrect.y || currentPoint.y > playAreaCorrect.yEnd)
                    currentPoint.y = currentPoint.y < playAreaCorrect.y ? playAreaCorrect.y : playAreaCorrect.yEnd;
            } else
                return true;
        } else if (innerAreas.size > 0) {
            // Areas are tested in order, each against the point as moved by the earlier ones, and
            // the first that reports true stops the loop.
            for (InnerArea innerArea : innerAreas) {
                if (innerArea.correctPath(path, currentPoint))
                    return true;
            }
        }
        return false;
    }

    /**
     * Only the first rectangle area that contains currentPoint decides the result; circles are
     * skipped. It returns true only after it has asked the path to adjust its last point.
     */
    public boolean cornerCorrection(PathInterface path, Vector2 currentPoint) {
        if (innerAreas.size == 0) return false;
        if (path == null) return false;
        Vector2 last = path.getLastPoint();
        if (last == null) return false;

        for (InnerArea innerArea : innerAreas) {
            //Circle inner area is ignored
            if (innerArea instanceof CircleInnerArea) continue;

            final RectX area = ((RectangleInnerArea)innerArea).area;
            if (area.contain(currentPoint)) {

                // Example: area.x=100, xEnd=400. A point at x=150 is 50 from x, and 50<=75, so
                // difX=-50. A point at x=250 uses xEnd, so difX=150.
                float difX = (currentPoint.x - area.x <= areaDif ? area.x : area.xEnd) - currentPoint.x;
                float difY = (currentPoint.y - area.y <= areaDif ? area.y : area.yEnd) - currentPoint.y;
                // The axis with the smaller absolute distance is chosen, and ties go to x. A zero
                // distance means the point already lies on the edge, so nothing is done.
                if (Math.abs(difX) <= Math.abs(difY)) {
                    if (difX == 0) return false;
                    // The last path point is moved only if it lies more than 12 inside the area's
                    // span on that axis. It is moved to 12 inside the chosen edge and keeps its
                    // other coordinate.
                    if (last.x > area.x + 12 && last.x < area.xEnd - 12) {
                        final int adjust = 12;
                        tmpV.x = difX < 0 ? area.x + adjust : area.xEnd - adjust;
                        tmpV.y = last.y;
                        path.adjustClose(tmpV);
                        return true;
                    }
                } else {
                    if (difY == 0) return false;
                    if (last.y > area.y + 12 && last.y < area.yEnd - 12) {
                        final int adjust = 12;
                        tmpV.x = last.x;
                        tmpV.y = difY < 0 ? area.y + adjust : area.yEnd - adjust;
                        path.adjustClose(tmpV);
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Returns tmpV, which holds the edge point of the first rectangle that contains currentPoint,
     * or null if no rectangle contains it.
     */
    public Vector2 cornerEntryCorrection(Vector2 currentPoint) {
        for (InnerArea innerArea : innerAreas) {
            if (innerArea instanceof RectangleInnerArea)
                if (((RectangleInnerArea) innerArea).cornerEntryCorrection(currentPoint))
                    return tmpV;
        }
        return null;
    }

    interface InnerArea {
        boolean correctPath(PathInterface path, Vector2 currentPoint);
    }

    private class RectangleInnerArea implements InnerArea {
        RectX area;
        RectX limit;

        RectangleInnerArea() {
            area = new RectX();
            limit = new RectX();
        }

        @Override
        public boolean correctPath(PathInterface path, Vector2 currentPoint) {
            // A point in the shrunk core is rejected at once; a point in the band between limit
            // and area is pushed onto the nearest edge.
            if (limit.contain(currentPoint))
                return true;
            if (area.contain(currentPoint)) {

                float difX = (currentPoint.x - area.x <= areaDif ? area.x : area.xEnd) - currentPoint.x;
                float difY = (currentPoint.y - area.y <= areaDif ? area.y : area.yEnd) - currentPoint.y;
                final int adjust = 12;
                if (Math.abs(difX) <= Math.abs(difY)) {
                    // The point is moved in place onto the chosen edge, so the x==area.x test
                    // below is true only when the x side was chosen.
                    currentPoint.x += difX;
                    if (path == null) return false;
                    Vector2 last = path.getLastPoint();
                    if (last == null) return false;
                    // The last path point is moved to 12 inside the new edge only when it lies
                    // more than 15 inside the area's span.
                    if (last.x > area.x + 15 && last.x < area.xEnd - 15) {
                        tmpV.x = currentPoint.x + (currentPoint.x == area.x ? adjust : -adjust);
                        tmpV.y = last.y;
                        path.adjustClose(tmpV);
                    }
                } else {
                    currentPoint.y += difY;
                    if (path == null) return false;
                    Vector2 last = path.getLastPoint();
                    if (last == null) {
                        currentPoint.y += currentPoint.y == area.y ? adjust : -adjust;
                        return false;
                    }

                    if (last.y > area.y + 15 && last.y < area.yEnd - 15) {
                        tmpV.x = last.x;
                        tmpV.y = currentPoint.y + (currentPoint.y == area.y ? adjust : -adjust);
                        path.adjustClose(tmpV);
                    }
                }
            }
            return false;
        }

        /**
         * Writes the nearest edge point into the outer tmpV and leaves currentPoint unchanged.
         */
        boolean cornerEntryCorrection(Vector2 currentPoint) {
            if (!area.contain(currentPoint))
                return false;

            float difX = (currentPoint.x - area.x <= areaDif ? area.x : area.xEnd) - currentPoint.x;
            float difY = (currentPoint.y - area.y <= areaDif ? area.y : area.yEnd) - currentPoint.y;
            if (Math.abs(difX) <= Math.abs(difY))
                tmpV.set(currentPoint.x + difX, currentPoint.y);
            else
                tmpV.set(currentPoint.x, currentPoint.y + difY);

            return true;
        }
    }

    private static class CircleInnerArea implements InnerArea {
        Circle area;
        Circle limit;
        Vector2 center;
        float distance;

        CircleInnerArea() {
            area = new Circle();
            limit = new Circle();
            center = new Vector2();
        }

        @Override
        public boolean correctPath(PathInterface path, Vector2 currentPoint) {
            // The point is rejected inside the shrunk core circle. In the band out to area it is
            // moved along the ray from the center onto the circle of radius distance.
            // MathX.getAngle's result is used as degrees by cosDeg and sinDeg.
            if (limit.contains(currentPoint))
                return true;

            if (area.contains(currentPoint)) {
                float angle = MathX.getAngle(center.x,center.y,currentPoint.x,currentPoint.y);
                currentPoint.set(center.x + distance * MathUtils.cosDeg(angle),center.y + distance * MathUtils.sinDeg(angle));
            }
            return false;
        }
    }
}
