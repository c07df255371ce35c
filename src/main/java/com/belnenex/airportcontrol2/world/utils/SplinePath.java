package com.belnenex.airportcontrol2.world.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.belnenex.airportcontrol2.utils.graphics.LineRenderer;

/**
 * Path made of waypoints which is followed along a Catmull-Rom curve.
 * <p/>
 * The remaining part of the path (from the current position to the end) can be drawn as a line strip.
 */
public class SplinePath extends PathInterface {

    public static final int MAX_SAMPLE_POINT = 400;

    private static final Color defaultColor = new Color(Color.LIGHT_GRAY);
    private static final float lineThickness = 1.5F;
    private static final int VERTEX_WIDTH = 5;
    public static final float dragDif = 30.0F;

    private final Color currentColor = new Color();

    /*SPLINE TRAVERSAL SETTINGS*/
    private final Pool<Vector2> vector2Pool;
    private final Array<Vector2> path;

    public float movingPercentage;

    private float samplePointDistance;

    boolean pathUpdated;
    private int spanCount;

    //LINE RENDERING
    private final Vector2 angleV;
    private final Vector2 testV;
    private final float[] drawPoints;
    private int drawPointCount;
    private Color holdingColor;

    //TEMP
    private final Vector2 tmp, tmp2, tmp3;
    private final Vector2 lastPoint;

    //Animation
    private float colorPerc;
    private boolean animate;

    public SplinePath(Pool<Vector2> vector2Pool) {
        this.vector2Pool = vector2Pool;
        path = new Array<>(24 * 3);
        angleV = new Vector2();
        testV = new Vector2();

        drawPoints = new float[4 * MAX_SAMPLE_POINT + 4]; //top and bottom point per spline point

        tmp = new Vector2();
        tmp2 = new Vector2();
        tmp3 = new Vector2();
        lastPoint = new Vector2();
    }

    @Override
    public void reset() {
        freeSrc();
    }

    /**
     * frees the current path and returns all the points back into the pool.
     */
    public void freeSrc() {
        vector2Pool.freeAll(path);
        path.clear();

        animate = false;
    }

    @Override
    public Vector2 startNew(Vector2 start, Vector2 end, boolean addEndPoint) {
        freeSrc();

        //Replicate the start point three times, as the Catmull-Rom curve needs control points around the first span
        this.path.add(vector2Pool.obtain().set(start));
        this.path.add(vector2Pool.obtain().set(start));
        this.path.add(vector2Pool.obtain().set(start));

        //Waypoints towards the end point
        add(end, false);

        //Also save a waypoint at the end point itself if the last waypoint is not close enough
        if (addEndPoint && path.get(path.size - 1).dst(end) >= 10.0F)
            addToPath(vector2Pool.obtain().set(end));

        this.totalMoved = 0;
        this.movingPercentage = 0;

        updatePoint();
        return path.get(path.size - 1);
    }

    @Override
    public Vector2 add(Vector2 end, boolean updateSpan) {
        //New interpolated point, by splitting the path up into parts the size of the drag size (size of the entity).
        final Vector2 lastPathPosition = path.get(path.size - 1);
        // For example, 95 units away gives 3 new waypoints. A gap under 30 adds none, and then the
        // infinite diffPerc is never used.
        final int subdivisions = (int) (lastPathPosition.dst(end) / dragDif);
        final float diffPerc = dragDif / lastPathPosition.dst(end);

        // A copy, since the first addToPath overwrites lastPathPosition.
        Vector2 source = tmp3.set(lastPathPosition);
        for (int i = 0; i < subdivisions; i++) {
            addToPath(getValueAt(vector2Pool.obtain(), source, end, diffPerc * (i + 1)));
        }
        if (updateSpan) updatePoint();

        return path.get(path.size - 1);
    }

    /**
     * Overwrites the old trailing duplicate with the new point, then appends the point again. This
     * keeps the last two entries equal.
     */
    private void addToPath(Vector2 point) {
        //Set last element one over to the new position of point and add latest point again (new last point), repeated for Catmull-Rom spline
        path.get(path.size - 1).set(point);
        this.path.add(point);
    }

    /**
     * Removes the last point of the path and makes the new last point a duplicate of the one before it.
     */
    private void removeLastPathPoint() {
        // Needs at least three points so an earlier entry remains to copy into the new trailing
        // duplicate.
        path.removeIndex(path.size - 1);
        path.get(path.size - 1).set(path.get(path.size - 2));
    }

    /**
     * Provides the linear interpolated point between two points
     */
    private Vector2 getValueAt(Vector2 out, Vector2 p1, Vector2 p2, float t) {
        float u = 1.0f - t;
        out.set((p1.x * u + p2.x * t), (p1.y * u + p2.y * t));
        return out;
    }

    @Override
    public void closePath(Vector2 end, boolean updateSpan) {
        Vector2 newPoint = add(end, false);

        //Last waypoint is removed if it is too close to the end point
        if (end.x != newPoint.x || end.y != newPoint.y) {
            final float endDist = end.dst(newPoint);
            if (endDist < 10.0F) removeLastPathPoint();

            //Manually finished point
            addToPath(vector2Pool.obtain().set(end));
        }

        if (updateSpan) updatePoint();
    }

    @Override
    public void adjustClose(Vector2 firstPoint, Vector2 endPoint, Vector2 altPoint, boolean altPointAdd) {
        //Remove last point to redo the path
        if (!altPointAdd && path.size > 1) removeLastPathPoint();

        add(firstPoint, false);
        //Create a path up to the intermediate point
        closePath(endPoint, false);
        //Path up to the final point
        closePath(altPoint, true);
    }

    @Override
    public void adjustClose(Vector2 altPoint) {
        if (path.size > 1) removeLastPathPoint();
        closePath(altPoint);
    }

    @Override
    public void updatePoint() {
        //Update the path position and tangents
        pathUpdated = true;
        destReached = false;
        // Span s reads entries s to s+3, so size - 3 spans keep every index of valueAt inside the
        // array.
        spanCount = path.size - 3;

        //Approx the amount of preview sample points based on the length of the Catmull-Rom curve
        pathDistance = approxLength(path.size * 3);
        // One sample per 5 units, capped at 400. For example, length 600 gives 120 samples,
        // samplePointDistance 1/120 and 480 floats. A zero-length path gives no samples and draws
        // nothing.
        float samplePointCount = pathDistance / VERTEX_WIDTH;
        if (samplePointCount > MAX_SAMPLE_POINT) samplePointCount = MAX_SAMPLE_POINT;
        this.samplePointDistance = 1 / samplePointCount;

        // totalMoved is kept, so extending a path mid-flight keeps the distance already travelled
        // and only the percentage drops.
        destReached = totalMoved >= pathDistance;
        drawPointCount = (int) samplePointCount * 4;
        movingPercentage = totalMoved / pathDistance;
    }

    @Override
    public Vector2 getLastPoint() {
        // Null once the end is reached, or while only the three start copies exist.
        return destReached ? null : (path.size > 3 ? path.get(path.size - 1) : null);
    }

    @Override
    public int size() {
        return destReached ? 0 : path.size;
    }

    /**
     * Whether this path is still being used to move
     */
    public boolean getMovingState() {
        return path.size > 3 && pathDistance - totalMoved > 0;
    }

    /**
     * Moves the point contained in 'movePoint' to the next position, returns true if dest point has been reached
     */
    public boolean move(Vector2 movePoint, float dt) {
        // dt is added straight to the distance, so it must already be in path-length units.
        if (totalMoved < pathDistance) {
            totalMoved += dt;
            movingPercentage = totalMoved / pathDistance;

            if (movingPercentage < 1) {
                valueAt(movePoint, this.movingPercentage);
                //Entity rotates toward the next point
                setAngle(angleV, this.movingPercentage);
                return false;
            } else {
                //Reached the destination
                movePoint.set(path.get(path.size - 1));
                destReached = true;
            }
        }
        destReached = true;
        return true;
    }

    /**
     * Decrements the moved distance by the passed dt.
     */
    public void moveBack(float dt) {
        // Not clamped, so moving back past the start gives a negative percentage.
        totalMoved -= dt;
        movingPercentage = totalMoved / pathDistance;
    }

    public Array<Vector2> getPoints() {
        return path.size > 2 ? path : null;
    }

    public void setHoldingColor(Color holdingColor) {
        this.holdingColor = holdingColor;
        this.currentColor.set(holdingColor);
    }

    /**
     * Sets the state to 'animate' transitioning the color from the 'current holding color' to a static color
     */
    public void animate() {
        animate = true;
        this.colorPerc = 0;
    }

    /**
     * Draws a 2D line along the path from the current position to the end
     */
    public void draw(LineRenderer renderer, boolean holdState,  float dt) {
        if (path.size < 2) return;
        float sampleP = movingPercentage;

        //Samplepoints start at the current position on the path

        //Multiplier of 4, since 4 floats per sample point
        final int i = (int) (drawPointCount * sampleP);
        final int filterI = i - i % 4;

        //Construct the line strip by calculating the top/bottom point for each sample point (getting the vector2 normal between points)
        if (pathUpdated) {
            pathUpdated = false;
            for (int n = 0, j = filterI; j < drawPointCount; sampleP += samplePointDistance, j += 4, n++) {
                valueAt(testV, sampleP);
                // The first sample has no direction yet. Its pair is written back at j - 4 once
                // the second sample exists.
                switch (n) {
                    case 0:
                        //Ensures first point between two points can be drawn
                        break;
                    case 1:
                        addPoint(testV, lastPoint, j - 4);
                        addPoint(lastPoint, testV, j);
                        break;
                    default:
                        addPoint(lastPoint, testV, j);
                }
                lastPoint.set(testV);
            }
        }

        if (animate) {
            // colorPerc grows by dt, so the lerp from holding colour toward the default spans
            // colorPerc 0 to 1.
            if ((this.colorPerc += dt) >= 1) {
                animate = false;
                this.colorPerc = 1;
                this.currentColor.set(defaultColor);
            } else {
                this.currentColor.set(MathUtils.lerp(holdingColor.r, defaultColor.r, this.colorPerc),
                        MathUtils.lerp(holdingColor.g, defaultColor.g, this.colorPerc), MathUtils.lerp(holdingColor.b, defaultColor.b, this.colorPerc), 1);
            }
        }
        // Draws drawPointCount - filterI floats starting at filterI. The animated or holding
        // colour applies only while holding or animating.
        renderer.draw(drawPoints, filterI, drawPointCount - filterI, holdState || animate ? this.currentColor : defaultColor);
    }

    private void addPoint(Vector2 p1, Vector2 p2, int index) {
        // The normalised perpendicular is offset by 1.5 either side, so the strip is 3 units wide.
        // A zero-length segment collapses both edge points onto p2.
        tmp2.set(p2.y - p1.y, p1.x - p2.x).nor(); //perp. Direction
        final float newX = tmp2.x * lineThickness;
        final float newY = tmp2.y * lineThickness;
        drawPoints[index] = p2.x - newX;
        drawPoints[index + 1] = p2.y - newY;
        drawPoints[index + 2] = p2.x + newX;
        drawPoints[index + 3] = p2.y + newY;
    }

    private void valueAt(Vector2 out, float t) {
        int start;
        float u;

        // t at or past 1 is clamped to the last span, so t = 1 gives u = 1 at its end. For
        // example, spanCount 4 and t = 0.6 gives span 2 with u = 0.4.
        if (t >= 1.0f) {
            t = (t * spanCount);
            start = spanCount - 1;
        } else {
            t = (t * spanCount);
            start = (int) t;
        }
        u = t - start;
        // The +1 skips the first start copy so that start - 1 is a valid index.
        start++;

        //Catmull-Rom algorithm affecting surrounding points, producing a smooth curve
        int n = path.size;
        float tt = u * u, ttt = u * tt;
        // Catmull-Rom basis weights for the four control points around the span.
        out.set(path.get(start)).scl(1.5f * ttt - 2.5f * tt + 1.0f);
        if (start > 0)
            out.add(tmp.set(path.get((n + start - 1) % n)).scl(-0.5f * ttt + tt - 0.5f * u));
        if (start < n - 1)
            out.add(tmp.set(path.get((start + 1) % n)).scl(-1.5f * ttt + 2.0f * tt + 0.5f * u));
        if (start < n - 2)
            out.add(tmp.set(path.get((start + 2) % n)).scl(ttt * 0.5f - tt * 0.5f));
    }

    private void setAngle(Vector2 out, float t) {
        int start;
        float u;

        if (t >= 1.0f) {
            t = (t * spanCount);
            start = spanCount - 1;
        } else {
            t = (t * spanCount);
            start = (int) t;
        }
        u = t - start;
        start++;

        //Calculates the angle based on the first derivative of the CR algorithm
        int n = path.size;
        float tt = u * u;
        // Exact derivative of the valueAt weights. Only its direction is used, so the vector is
        // not normalised.
        out.set(path.get(start)).scl(-5.0f * u + 4.5f * tt);
        if (start > 0) {
            out.add(tmp.set(path.get((n + start - 1) % n)).scl(2.0f * u + -0.5f - 1.5f * tt));
        }
        if (start < n - 1) {
            out.add(tmp.set(path.get((start + 1) % n)).scl(4.0f * u + 0.5f - 4.5f * tt));
        }
        if (start < n - 2) {
            out.add(tmp.set(path.get((start + 2) % n)).scl(-u + 1.5f * tt));
        }
        this.angle = out.angleDeg();
    }

    /**
     * Approximates the visual length of a path by calculating the distance from each point to the next
     *
     * @param sampleCount the amount of sample points
     * @return the approx
     */
    public float approxLength(int sampleCount) {
        float length = 0;
        // For example, 9 samples sit at t = 0, 1/8 and so on up to 1. A single sample returns 0.
        for (int i = 0; i < sampleCount; i++) {
            // valueAt only touches tmp, so tmp2 and tmp3 survive between iterations.
            tmp2.set(tmp3); //tmp2 become last tmp3
            valueAt(tmp3, i / (float) (sampleCount - 1));
            if (i > 0) length += tmp2.dst(tmp3);
        }
        return length;
    }

}
