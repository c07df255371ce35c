/*
 * Turns a runway rectangle into a takeoff route and moves planes along it. setData uses the
 * direction to build an entry box and a chain of points; it must run first, because
 * checkConnection, checkCloseToEntry and handle all read those points. checkConnection steers a
 * plane whose current task is takeoff toward the entry once its front enters the box. Each handle
 * call then moves the plane one state on (transitIn, takeoff, then optionally flyingAway) and
 * starts a new path for it.
 */
package com.belnenex.airportcontrol2.world.entities;

import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.values.Directions;
import com.belnenex.airportcontrol2.values.StationNames;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.RunwayData;

public class TakeoffRunway extends Runway {
    /**
     * The entry box is 80 deep along the runway axis and 10 wider than the runway on each side; a
     * plane's front inside it triggers connection.
     */
    public RectX entryArea = new RectX();
    /**
     * True when the world area reaches past the fly-out end, so the plane must fly on to exitPoint
     * before being freed.
     */
    private boolean delayedExit;
    private final Vector2 entryAdjustPoint = new Vector2();
    private final Vector2 flyOutPoint = new Vector2();
    private final Vector2 exitPoint = new Vector2();
    private final Vector2 preEntryPoint = new Vector2();

    public TakeoffRunway(GameWorld world) {
        super(world);
    }

    @Override
    public TakeoffRunway setData(RunwayData data, RectX worldArea, RectX playArea) {
        super.setData(data, worldArea, playArea);
        type = data.type;

        // Example for case 0 with x=100, w=300: the entry box spans x 360 to 440, entryAdjust is
        // at 430, preEntry at 415, entryStart at 385, entryEnd at 320 and flyOut at 100, so the
        // plane rolls toward decreasing x.
        switch (direction) {
            case 0:
                entryArea.set(x + w + 40 - 80, y - 10, 80, h + 20);
                float middleY = y + h / 2f;
                entryAdjustPoint.set(x + w + 30, middleY);
                preEntryPoint.set(x + w + 15, middleY);
                entryStartPoint.set(x + w - 15, middleY);
                entryEndPoint.set(x + w - 80, middleY);
                flyOutPoint.set(x, middleY);

                // If the world area reaches past the runway's far end, the plane keeps flying to 60
                // beyond that area before it is freed.
                delayedExit = worldArea.x - 60 < x;
                if (delayedExit) exitPoint.set(worldArea.x - 60, middleY);

                break;
            case 1:
                float middleX = x + w / 2f;
                entryArea.set(x - 10, y - 40, w + 20, 80);
                entryAdjustPoint.set(middleX, y - 30);
                preEntryPoint.set(middleX, y - 15);
                entryStartPoint.set(middleX, y + 15);
                entryEndPoint.set(middleX, y + 80);
                flyOutPoint.set(middleX, y + h);

                // The other cases mirror case 0: the exit lies 60 beyond the world edge that the
                // fly-out end faces.
                delayedExit = worldArea.yEnd + 60 > y + h;
                if (delayedExit) exitPoint.set(middleX, worldArea.yEnd + 60);

                break;
            case 2:
                middleY = y + h / 2f;
                entryArea.set(x - 40, y - 10, 80, h + 20);
                entryAdjustPoint.set(x - 30, middleY);
                preEntryPoint.set(x - 15, middleY);
                entryStartPoint.set(x + 15, middleY);
                entryEndPoint.set(x + 80, middleY);
                flyOutPoint.set(x + w, middleY);

                delayedExit = worldArea.xEnd + 60 > x + w;
                if (delayedExit) exitPoint.set(worldArea.xEnd + 60, middleY);

                break;
            case 3:
                middleX = x + w / 2f;
                entryArea.set(x - 10, y + h + 40 - 80, w + 20, 80);
                entryAdjustPoint.set(middleX, y + h + 30);
                preEntryPoint.set(middleX, y + h + 15);
                entryStartPoint.set(middleX, y + h - 15);
                entryEndPoint.set(middleX, y + h - 80);
                flyOutPoint.set(middleX, y);

                delayedExit = worldArea.y - 60 < y;
                if (delayedExit) exitPoint.set(middleX, worldArea.y - 60);

                break;
        }

        // no scaling when the takeoff roll ends at the fly out point
        if (entryEndPoint.dst(flyOutPoint) <= 0)
            scaleChange = 0;
        else
            scaleChange = 0.4f / 300;

        // scaleChange is a rate of 0.4 over 300, matching the 1 to 1.4 range that handle passes to
        // setScale.
        return this;
    }

    @Override
    public void handle(Airplane plane) {
        // Each call handles one arrival. It switches the state and starts the next leg, always
        // heading opposite the runway direction.
        switch (plane.state) {
            case Airplane.playZone:
                world.handler.sounds.play(SoundHandler.planeTakeoffSound);
                plane.setState(Airplane.transitIn);
                plane.startNewPath(entryStartPoint, entryEndPoint, Directions.opposite(direction));
                break;
            case Airplane.transitIn:
                plane.setState(Airplane.takeoff);
                plane.startNewPath(plane.centerV, flyOutPoint, Directions.opposite(direction));
                plane.setScale(1, scaleChange, 1.4f);
                // Removed here so a plane rolling out no longer takes part in collisions.
                world.collidablePlanes.removeValue(plane, true);
                break;
            case Airplane.takeoff:
                // Counted as taken off before the branch, so it counts once whether or not the
                // exit is delayed.
                world.planeTookOff(plane);
                if (delayedExit) {
                    plane.setState(Airplane.flyingAway);
                    plane.startNewPath(plane.centerV, exitPoint, Directions.opposite(direction));
                } else  // direct free
                    world.freeAirplane(plane);
                break;
            case Airplane.flyingAway:
                world.freeAirplane(plane);
                break;
        }
    }

    @Override
    public boolean checkCloseToEntry(Vector2 point, float limit) {
        // Closeness is measured to the pre-entry point, with limit as the radius.
        return preEntryPoint.dst(point) <= limit;
    }

    @Override
    public boolean checkConnection(Airplane plane, Vector2 front) {
        if (plane.tasks.currentTask == StationNames.takeoff && entryArea.contain(front)) {
            // A plane with no path gets a fresh straight path to preEntryPoint, then bent toward
            // entryStartPoint.
            if (plane.path == null) {
                plane.startNewPath(plane.centerV, preEntryPoint);
                plane.path.adjustClose(entryStartPoint);
            } else
                plane.path.adjustClose(entryAdjustPoint,
                        preEntryPoint,
                        entryStartPoint,
                        checkCorner && world.pathCorrector.cornerCorrection(plane.path, preEntryPoint));

            plane.connection = this;

            world.renderHandler.connectionRenderer.addConnection(entryStartPoint);

            return true;
        }

        // A plane without the takeoff task, or outside the box, is left unchanged.
        return false;
    }
}
