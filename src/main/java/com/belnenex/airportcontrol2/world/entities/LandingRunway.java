/*
 * Landing runway that takes one plane at a time from the fly zone. setData derives four points
 * from the runway rectangle and direction: an entry just outside the fly zone, the end of the
 * landing roll, a play-zone entry, and a parking point at the runway edge. It also derives the
 * starting size and shrink rate. handle moves the plane from flyZone through landing and
 * landingOut along straight paths, and frees the runway when the plane heads for parking.
 */
package com.belnenex.airportcontrol2.world.entities;

import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.RunwayData;

public class LandingRunway extends Runway{
    public Vector2 parkingPoint;
    public Vector2 playZoneEntryPoint;

    public LandingRunway(GameWorld world) {
        super(world);
        parkingPoint=new Vector2();
        playZoneEntryPoint=new Vector2();
    }

    @Override
    public Runway setData(RunwayData data, RectX flyZone, RectX airportRect) {
        super.setData(data, flyZone, airportRect);
        type=data.type;

        // With direction 0 the plane travels in +x. For example, with x=300, w=400 and
        // flyZone.x=0, the points are: start at -65, roll end at 600, play-zone entry at 670,
        // parking at 700. The other cases mirror this along their own axes.
        switch (direction){
            case 0:
                entryStartPoint.set(Math.min(flyZone.x,x)-65, y+h/2f);//out from fly zone rect
                entryEndPoint.set(x + w -100, entryStartPoint.y);
                playZoneEntryPoint.set(x + w - 30, entryStartPoint.y);
                parkingPoint.set(x + w, entryStartPoint.y);
                break;
            case 1:
                entryStartPoint.set(x+w/2f, Math.max(flyZone.yEnd,y+h)+65);//out from fly zone rect
                entryEndPoint.set(entryStartPoint.x, y +100);
                playZoneEntryPoint.set(entryStartPoint.x, y+30);
                parkingPoint.set(entryStartPoint.x, y);

                break;
            case 2:
                entryStartPoint.set(Math.max(flyZone.xEnd,x+w)+65, y+h/2f); //out from fly zone rect
                entryEndPoint.set(x + 100, entryStartPoint.y);
                playZoneEntryPoint.set(x + 30, entryStartPoint.y);
                parkingPoint.set(x, entryStartPoint.y);
                break;
            case 3:
                entryStartPoint.set(x+w/2f, Math.min(flyZone.y,y)-65); //out from fly zone rect
                entryEndPoint.set(entryStartPoint.x, y +h-100);
                playZoneEntryPoint.set(entryStartPoint.x, y + h - 30);
                parkingPoint.set(entryStartPoint.x, y +h);
                break;
        }

        // Z is the landing distance over which the plane shrinks back to 1. For example, if start
        // and end are 500 apart, then Z=400 gives scale 1.8 and scaleChange 0.002. At landing
        // speed 4 the scale falls 0.008 per tick and reaches 1 after 100 ticks, which is 400
        // units, 100 before the roll end.
        final float Z=entryStartPoint.dst(entryEndPoint)-100; //Z=dst-RAD
        // When the runway is too short to shrink over, the plane arrives at normal size.
        if(Z<=0){scale=1f;scaleChange=0;return this;}
        if(Z<200f){
            // A short approach starts smaller. For example, Z=100 gives 1.4, and at speed 4 it
            // shrinks 0.016 per tick, reaching 1 after 25 ticks, which is 100 units.
            scale=Z*0.8f/200f+1f;
            scaleChange=0.004f;
        }else {
            scale=1.8f;
            scaleChange=0.8f/Z;
        }
        return this;
    }

    @Override
    public void handle(Airplane plane) {
        switch (plane.state){
            case Airplane.flyZone:
                // If the runway is busy, the plane stays in flyZone and update calls handle again
                // on the next tick.
                if(free){
                    free=false;
                    world.handler.sounds.play(SoundHandler.planeLandingSound);
                    plane.setScale(scale, scaleChange,1f);
                    plane.startNewPath(entryStartPoint, entryEndPoint, direction); //lands here
                    plane.setState(Airplane.landing);
                }
                break;
            case Airplane.landing:
                // From here the plane is collidable, so it is also added to the world's list of
                // collidable planes.
                plane.startNewPath(plane.centerV,playZoneEntryPoint,direction);
                plane.setState(Airplane.landingOut);
                world.collidablePlanes.add(plane);
                break;
            case Airplane.landingOut:
                // The plane leaves the fly zone count and the runway frees. Clearing connection
                // means update will not call handle when parking is reached; from then on the
                // player's drag drives the plane.
                world.airTrafficHandler.flyZonePlaneCount--;
                plane.startNewPath(plane.centerV,parkingPoint,direction);
                plane.setState(Airplane.playZoneIn);
                plane.connection=null;
                free=true;
                break;
        }
    }

    @Override
    public boolean checkConnection(Airplane plane, Vector2 point) {
        // A drawn path never connects to a landing runway.
        return false;
    }

    @Override
    public boolean checkCloseToEntry(Vector2 point, float limit) {
        // Closeness is measured to the parking point.
        return parkingPoint.dst(point)<=limit;
    }

    public float getAngle(){
        // Gives the angle in degrees of the direction of travel: 0 is +x and 180 is -x. An unknown
        // direction falls back to 0.
        switch (direction){
            case 0:return 0;
            case 1:return 270; //down
            case 2:return 180;
            case 3:return 90;  //up
        }
        return 0;
    }
}
