/*
 * Models a service building that planes connect to, queue at, get serviced in and leave. setData
 * loads per-type values from LevelData and lays out the entry, parking and exit points, the icon
 * and button positions and the tap rectangles from direction (0 to 3) and entryFlipped.
 * checkConnection attaches a drawn path to the entry lane when the plane's current task equals the
 * station type. handle then steps the plane through a state sequence that claims a slot, counts
 * down serviceTime and releases the plane through a single exit lane. checkTap routes taps to
 * upgrade, openSlot or the station UI, and the draw and insert methods emit oriented quads.
 */
package com.belnenex.airportcontrol2.world.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.values.Directions;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.data.StationData;
import com.belnenex.airportcontrol2.world.render.VerticesGenerator;
import com.belnenex.airportcontrol2.world.ui.StationUi;

import java.util.Arrays;

public class Station extends Entity implements Connection {

    private final GameWorld world;

    /**
     * Point 30 units outside the entry, used to bend an existing path into the entry lane.
     */
    public final Vector2 entryAdjustPoint;
    public final Vector2 entryStartPoint;
    public final Vector2 entryEndPoint;
    public final Vector2 parkingPoint;
    public final Vector2 exitStartPoint;
    public final Vector2 exitEndPoint;
    public final Vector2 exitParkingPoint;
    public final Vector2 logoPos;
    public final Vector2 upgradeIconPos;
    public final Vector2 slotIconPos;
    public final Vector2 unlockBtnPos;
    public final Vector2 upgradeBtnPos;
    private final RectX upgradeBtnRect;
    private final RectX unlockBtnRect;

    public int type;
    /**
     * Holds four entries. handle only scans indices below openSlots, so the slot counts have to
     * stay within this length.
     */
    public final Airplane[] slots;
    /**
     * totalSlots is the most slots that can be unlocked, and openSlots is how many are unlocked
     * now. emptySlots is the number of unlocked slots that no plane holds: it drops when a waiting
     * plane claims a slot and rises again in transitOut.
     */
    public int totalSlots;
    public int openSlots;
    public int emptySlots;
    public int serviceTime;
    /**
     * A path point inside this box is what connects a plane to the station.
     */
    public RectX pathConnectArea;
    public int upgradeCost;
    public int upgradeDone;
    public int totalUpgrade;
    public int upgradeIncrement;
    public boolean upgradeAvailable;
    public int openSlotCost;
    public boolean newSlotAvailable;
    /**
     * Lock for the single exit lane, taken when a plane starts transitOut and released when it
     * reaches the exit end.
     */
    public boolean exitFree;

    public StationUi stationUi;
    /**
     * Enables path corner correction in checkConnection; setData decides it per direction.
     */
    private boolean checkCorner;
    private boolean entryFlipped;

    public Station(GameWorld world) {
        this.world = world;
        pathConnectArea = new RectX();
        entryAdjustPoint = new Vector2();
        entryStartPoint = new Vector2();
        entryEndPoint = new Vector2();
        parkingPoint = new Vector2();
        exitStartPoint = new Vector2();
        exitEndPoint = new Vector2();
        exitParkingPoint = new Vector2();
        logoPos = new Vector2();
        upgradeIconPos = new Vector2();
        slotIconPos = new Vector2();
        unlockBtnPos = new Vector2();
        upgradeBtnPos = new Vector2();
        upgradeBtnRect = new RectX();
        unlockBtnRect = new RectX();
        slots = new Airplane[4];
    }

    public Station setData(StationData data, LevelData levelData){
        super.setData(data);
        // Clears the slots so a reused Station starts with no planes.
        Arrays.fill(slots, null);
        type = data.type;
        entryFlipped = data.entryFlipped;
        serviceTime = levelData.serviceTime[type];
        totalSlots = levelData.totalSlots[type];
        // No plane holds a slot yet, so every open slot starts empty.
        emptySlots = openSlots = levelData.openSlots[type];
        upgradeCost = levelData.upgradeCost[type];
        openSlotCost = levelData.slotBaseCost[type];
        totalUpgrade = levelData.totalUpgrade[type];
        upgradeIncrement = levelData.performanceIncrement[type];
        upgradeDone = 0;
        exitFree = true;

        int PLANE_EXIT_OFFSET = 75;
        int STATION_PATH_OFFSET = 40;
        // Half the length of the slot icon row, used to centre it: each icon steps 56 and the last
        // gap of 4 is dropped. With 4 slots, (224 - 4) / 2 = 110.
        float slotsWidth = (totalSlots * 56 - 4) / 2f;
        // Without the flip, the entry lane lies on one side of the open edge and the exit lane on
        // the other. The flip swaps the two sides.
        boolean entryDirect = !data.entryFlipped;
        // Each case is the same layout turned to face one edge: direction 0 opens toward +x, 1
        // toward -y, 2 toward -x and 3 toward +y. The entry adjust point lies 30 outside that
        // edge, the start 15 outside, the end 15 inside, and the parking point 70 from the far
        // wall. The exit lane runs 75 from the opposite side.
        switch (data.direction){
            case 0:
                // The 100 by 150 box reaches 40 past the open edge and 60 inside it. With x + w =
                // 500 it spans x 440 to 540.
                pathConnectArea.set(x + w + STATION_PATH_OFFSET - 100, entryDirect?y+h-150:y, 100, 150);
                entryAdjustPoint.set(x + w + 30, y + (entryDirect?h - 75:75));
                entryStartPoint.set(x + w + 15, y + (entryDirect?h - 75:75));
                entryEndPoint.set(x + w - 15, entryStartPoint.y);
                parkingPoint.set(x + 70, entryStartPoint.y);
                exitStartPoint.set(x + 70, y + (entryDirect?PLANE_EXIT_OFFSET:h-75));
                exitEndPoint.set(x + w, exitStartPoint.y);
                exitParkingPoint.set(x + w + 0, exitStartPoint.y);
                logoPos.set(x + w - 48 - 5, y + h/2f - 24f);
                slotIconPos.set(x + 12, y + h/2f - slotsWidth);
                upgradeIconPos.set(logoPos.x - 25f - 5f,
                        y + h/2f - totalUpgrade * 25/2f);
                // Each case compares a station edge with a different play-area boundary from
                // LevelData.
                checkCorner = x + w > levelData.playAreaX;
                unlockBtnPos.set(x + 32, y + (entryDirect?h-54-10:10));
                upgradeBtnPos.set(x + 32, y + (entryDirect?10:h-54-10));
                break;
            case 1:
                pathConnectArea.set(entryDirect?x+w-150:x, y - STATION_PATH_OFFSET, 150, 100);
                entryAdjustPoint.set(x + (entryDirect?w - 75:75), y - 30);
                entryStartPoint.set(x + (entryDirect?w - 75:75), y - 15);
                entryEndPoint.set(entryStartPoint.x, y + 15);
                parkingPoint.set(entryStartPoint.x, y + h - 70);
                exitStartPoint.set(x + (entryDirect?PLANE_EXIT_OFFSET:w-75), y + h - 70);
                exitEndPoint.set(exitStartPoint.x, y);
                exitParkingPoint.set(exitStartPoint.x, y - 0);
                logoPos.set(x + w/2f - 24f, y + 5);
                slotIconPos.set(x + w/2f - slotsWidth, y + h - 12 - 52);
                upgradeIconPos.set(x + w/2f - totalUpgrade * 25/2f,
                        logoPos.y + 48f + 5f);
                checkCorner = y + h < levelData.playAreaY + levelData.playAreaHeight;
                unlockBtnPos.set(x + (entryDirect?w-54-10:10),
                        y + h - 32 - 54);
                upgradeBtnPos.set(x + (entryDirect?10:w-54-10),
                        y + h - 32 - 54);
                break;
            case 2:
                pathConnectArea.set(x - STATION_PATH_OFFSET, entryDirect?y:y+h-150, 100, 150);
                entryAdjustPoint.set(x - 30, y + (entryDirect?75:h - 75));
                entryStartPoint.set(x - 15, y + (entryDirect?75:h - 75));
                entryEndPoint.set(x + 15, entryStartPoint.y);
                parkingPoint.set(x + w - 70, entryStartPoint.y);
                exitStartPoint.set(x + w - 70, y + (entryDirect?h - 75:PLANE_EXIT_OFFSET));
                exitEndPoint.set(x, exitStartPoint.y);
                exitParkingPoint.set(x - 0, exitStartPoint.y);
                logoPos.set(x + 5, y + h/2f - 24f);
                slotIconPos.set(x + w - 12 - 52,
                        y + h/2f - slotsWidth);
                upgradeIconPos.set(logoPos.x + 48f + 5f,
                        y + h/2f - totalUpgrade * 25/2f);
                checkCorner = x + w < levelData.playAreaX + levelData.playAreaWidth;
                unlockBtnPos.set(x + w - 54 - 32,
                        y + (entryDirect?10:h-54-10));
                upgradeBtnPos.set(x + w - 54 - 32,
                        y + (entryDirect?h-54-10:10));
                break;
            case 3:
                pathConnectArea.set(entryDirect?x:x+w-150, y + h + STATION_PATH_OFFSET - 100, 150, 100);
                entryAdjustPoint.set(x + (entryDirect?75:w - 75), y + h + 30);
                entryStartPoint.set(x + (entryDirect?75:w - 75), y + h + 15);
                entryEndPoint.set(entryStartPoint.x, y + h - 15);
                parkingPoint.set(entryStartPoint.x, y + 70);
                exitStartPoint.set(x + (entryDirect?w-75:PLANE_EXIT_OFFSET), y + 70);
                exitEndPoint.set(exitStartPoint.x, y + h);
                exitParkingPoint.set(exitStartPoint.x, y + h + 0);
                logoPos.set(x + w/2f - 24f, y + h - 48 - 5);
                slotIconPos.set(x + w/2f - slotsWidth, y + 12);
                upgradeIconPos.set(x + w/2f - totalUpgrade * 25/2f,
                        logoPos.y - 5f - 25f);
                checkCorner = y + h > levelData.playAreaY;
                unlockBtnPos.set(x + (entryDirect?10:w-54-10), y + 32);
                upgradeBtnPos.set(x + (entryDirect?w-54-10:10), y + 32);
                break;
        }

        // tap areas are extended beyond the buttons, more along the station's long side
        boolean horizontal = direction % 2 == 0;
        int xOffset = horizontal?40:20;
        int yOffset = horizontal?20:40;

        // For direction 0 the offsets are 40 and 20. A button at (100, 50) gets the rect (60, 30,
        // 134, 94); the positions are truncated to int.
        upgradeBtnRect.set((int)(upgradeBtnPos.x-xOffset), (int)(upgradeBtnPos.y-yOffset),
                54+2*xOffset, 54+2*yOffset);
        unlockBtnRect.set((int)(unlockBtnPos.x-xOffset), (int)(unlockBtnPos.y-yOffset),
                54+2*xOffset, 54+2*yOffset);

        return this;
    }

    /**
     * Returns false when the plane's current task differs from the station type or the point falls
     * outside pathConnectArea. A plane with no path gets a new path from its centre to the entry
     * start, closed at the entry end. An existing path has its tail adjusted instead. Because of
     * the short-circuit &&, cornerCorrection is not called at all when checkCorner is false.
     */
    @Override
    public boolean checkConnection(Airplane plane, Vector2 point) {
        if (plane.tasks.currentTask != type) {
            return false;
        }
        if (pathConnectArea.contain(point)) {
            if (plane.path == null) {
                plane.startNewPath(plane.centerV, entryStartPoint);
                plane.path.closePath(entryEndPoint);
            } else {
                boolean cornered = checkCorner && world.pathCorrector.cornerCorrection(plane.path, entryStartPoint);
                plane.path.adjustClose(entryAdjustPoint, entryStartPoint, entryEndPoint, cornered);
            }
            // Marks the plane as bound to this station and shows a connection marker at the entry
            // end.
            plane.connection = this;
            world.renderHandler.connectionRenderer.addConnection(entryEndPoint);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handle(Airplane plane) {
        // States run playZone, waitingForEntry, transitIn, stationZone, waitingForExit, transitOut,
        // then playZoneIn. Each case moves the plane one step along the station's entry, service
        // and exit.
        switch (plane.state) {
            // Only marks the plane as waiting and binds it; the slot is claimed later, in
            // waitingForEntry.
            case Airplane.playZone://Prepare
                plane.setState(Airplane.waitingForEntry);
                plane.connection = this;
                break;
            // The timer counts service from serviceTime. The plane leaves the collision list while
            // it is inside the station. The UI slot is found by scanning the slots for this plane.
            case Airplane.transitIn://Reached parking point
                plane.taskTimer = serviceTime;
                plane.setState(Airplane.stationZone);
                world.collidablePlanes.removeValue(plane, true);
                if (stationUi != null) {
                    for (int i = 0; i < openSlots; i++) {
                        if (slots[i] == plane) {
                            stationUi.updateSlot(i, plane, StationUi.serviceState);
                            break;
                        }
                    }
                }
                break;
            case Airplane.waitingForEntry://Reached entry point
                // With no empty slot the plane stays in waitingForEntry and nothing changes.
                if (emptySlots > 0) {
                    // The count drops before the scan, which relies on emptySlots matching the
                    // number of null entries below openSlots.
                    emptySlots--;
                    for (int i = 0; i < openSlots; i++) {
                        if (slots[i] == null) {
                            slots[i] = plane;
                            plane.setState(Airplane.transitIn);
                            // The plane drives inward to the parking point, heading opposite to
                            // the station's facing.
                            plane.startNewPath(plane.centerV, parkingPoint, Directions.opposite(direction));
                            if (stationUi != null) {
                                stationUi.updateSlot(i, plane, StationUi.arrivingState);
                            }
                            break;
                        }
                    }
                }
                break;
            case Airplane.stationZone://Just Done service
                // Moves on to the next task. taskList needs an entry at the new taskDone index, or
                // the array access throws.
                plane.tasks.taskDone++;
                plane.tasks.currentTask = plane.tasks.taskList[plane.tasks.taskDone];
                plane.setState(Airplane.waitingForExit);
                if (stationUi != null) {
                    for (int i = 0; i < openSlots; i++) {
                        if (slots[i] == plane) {
                            stationUi.updateSlot(i, plane, StationUi.exitingState);
                            break;
                        }
                    }
                }
                // falls through to try leaving right away
            case Airplane.waitingForExit://Prepare for exit
                // Only one plane can use the exit lane at a time. Planes left in waitingForExit wait
                // until transitOut frees it.
                if (exitFree) {
                    // Takes the lane lock, and the plane rejoins collision checks while it drives
                    // out.
                    exitFree = false;
                    plane.setState(Airplane.transitOut);
                    plane.startNewPath(exitStartPoint, exitEndPoint, direction);
                    world.collidablePlanes.add(plane);
                }
                break;
            case Airplane.transitOut://just exited the station
                // Releases the lane and the slot. The plane heads to exitParkingPoint in
                // playZoneIn and drops its connection so other stations can take it.
                exitFree = true;
                this.emptySlots++;
                for (int i = 0; i < openSlots; i++) {
                    if (slots[i] == plane) {
                        slots[i] = null;
                        plane.setState(Airplane.playZoneIn);
                        plane.startNewPath(plane.centerV, exitParkingPoint, direction);
                        plane.moving = true;
                        plane.connection = null;
                        if (stationUi != null) {
                            stationUi.updateSlot(i, null, StationUi.emptyState);
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Inclusive Euclidean distance test against the entry start.
     */
    @Override
    public boolean checkCloseToEntry(Vector2 point, float limit) {
        return entryStartPoint.dst(point) <= limit;
    }

    public void drawFixedBaseArea(SpriteBatchX batch, TextureRegion base){
        float drawX = x, drawY = y;
        boolean dFlipX=false, dFlipY=entryFlipped, rotate90=false, dFlipRotated=false;
        // Here w and h are the region's pixel size and hide the entity's own width and height.
        float w = base.getRegionWidth(), h = base.getRegionHeight();
        switch (direction) {
            case 0:
                drawX += 118;
                drawY += 30;
                break;
            case 1:
                drawX += 30;
                dFlipRotated = true;
                rotate90 = true;
                break;
            case 2:
                dFlipX = true;
                dFlipY = !dFlipY;
                drawY += 30;
                break;
            case 3:
                drawX += 30;
                drawY += 118;
                rotate90 = true;
                break;
        }
        // rotated regions take the swapped width and height
        batch.drawX(base, drawX, drawY, rotate90 ? h : w, rotate90 ? w : h, dFlipX, dFlipY, rotate90, dFlipRotated);
    }

    /**
     * Same flags as drawFixedBaseArea but with different offsets. this.w and this.h are the
     * station size and w and h the region size. For direction 1 with this.h = 300 and a region 40
     * wide, drawY = y + 142, so the rotated quad ends 118 below the top edge.
     */
    public int insertBaseLightVertices(float[] vertices, int offset, TextureRegion base) {
        float drawX = x, drawY = y;
        boolean dFlipX=false, dFlipY=entryFlipped, rotate90=false, dFlipRotated=false;
        float w = base.getRegionWidth(), h = base.getRegionHeight();
        switch (direction) {
            case 0:
                drawX += 118;
                drawY += 10;
                break;
            case 1:
                drawX += 10;
                drawY += this.h - 118 - w;
                dFlipRotated = true;
                rotate90 = true;
                break;
            case 2:
                dFlipX = true;
                dFlipY = !dFlipY;
                drawX += this.w - 118 - w;
                drawY += 10;
                break;
            case 3:
                drawX += 10;
                drawY += 118;
                rotate90 = true;
                break;
        }
        // rotated regions take the swapped width and height
        return VerticesGenerator.insert(vertices, offset, base, drawX, drawY,
                rotate90 ? h : w, rotate90 ? w : h, dFlipX, dFlipY, rotate90, dFlipRotated);
    }

    /**
     * Emits the base over the full station bounds with the orientation flags, then an unrotated 48
     * by 48 logo at logoPos. It returns the offset after both quads so callers can chain inserts.
     */
    public int insertTopVertices(float[] vertices, int offset, TextureRegion base, TextureRegion logo) {
        boolean dFlipX=false, dFlipY=entryFlipped, rotate90=false, dFlipRotated=false;
        switch (direction) {
            case 0:
                break;
            case 1:
                rotate90 = true;
                dFlipRotated = true;
                break;
            case 2:
                dFlipX = true;
                dFlipY = !dFlipY;
                break;
            case 3:
                rotate90 = true;
                break;
        }
        offset = VerticesGenerator.insert(vertices, offset, base, x, y,
                w, h, dFlipX, dFlipY, rotate90, dFlipRotated);
        offset = VerticesGenerator.insert(vertices, offset, logo, logoPos.x, logoPos.y,
                48f, 48f);
        return offset;
    }

    /**
     * Same orientation as the top layer but a single quad covering the station bounds.
     */
    public int insertFixedLightVertices(float[] vertices, int offset, TextureRegion region) {
        boolean dFlipX=false, dFlipY=entryFlipped, rotate90=false, dFlipRotated=false;
        switch (direction) {
            case 0:
                break;
            case 1:
                rotate90 = true;
                dFlipRotated = true;
                break;
            case 2:
                dFlipX = true;
                dFlipY = !dFlipY;
                break;
            case 3:
                rotate90 = true;
                break;
        }
        offset = VerticesGenerator.insert(vertices, offset, region, x, y,
                w, h, dFlipX, dFlipY, rotate90, dFlipRotated);
        return offset;
    }

    /**
     * Checks the upgrade button first, then the unlock button, then the station body. A button hit
     * returns true even when the purchase fails, so the tap is consumed, but sound and vibration
     * follow only a success. Button rects can reach past the station, so they are tested before
     * the inclusive bounds check.
     */
    public boolean checkTap(Vector2 point) {
        if (upgradeAvailable && upgradeBtnRect.contain(point)) {
            if (upgrade()) {
                world.handler.sounds.play(SoundHandler.clickSound);
                world.handler.sounds.vibrate(SoundHandler.vibrateTap);
            }
            return true;
        } else if (newSlotAvailable && unlockBtnRect.contain(point)) {
            if(openSlot()){
                world.handler.sounds.play(SoundHandler.clickSound);
                world.handler.sounds.vibrate(SoundHandler.vibrateTap);
            }
            return true;
        }else if (point.x < x || point.x > x + w || point.y < y || point.y > y + h) {
            return false;
        } else {
            world.ui.stationUi.open(this);
            return true;
        }
    }

    /**
     * Fails when every slot is open or hasMoney refuses. The upgrade cost is rescaled by new over
     * old slot count, with integer division first: 300 with 2 slots becomes 150 * 3 = 450.
     * openSlots must be above zero here, since it is the divisor.
     */
    public boolean openSlot(){
        if(openSlots >= totalSlots){
            return false;
        }if(world.hasMoney(openSlotCost, true)) {
            upgradeCost = upgradeCost/openSlots * (++openSlots);
            emptySlots++;
            world.addMoney(-openSlotCost);
            world.stationSlotUnlocked();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Charges the price current at the call, held in moneyDiff before the cost is raised. Each
     * upgrade adds the per-slot share of that price to openSlotCost and cuts serviceTime by
     * upgradeIncrement percent in integer math: 1000 at 10 becomes 900.
     */
    public boolean upgrade() {
        if (upgradeDone < totalUpgrade) {
            if (world.hasMoney(upgradeCost, true)) {
                int moneyDiff = -upgradeCost;
                upgradeDone++;
                openSlotCost += upgradeCost/openSlots;
                int old = serviceTime;
                serviceTime -= upgradeIncrement * serviceTime / 100;
                int diff = old - serviceTime;

                // Planes already in service get the same reduction on their remaining timer,
                // clamped at zero.
                for(Airplane airplane:slots){
                    if(airplane != null && airplane.state == Airplane.stationZone) {
                        airplane.taskTimer -= diff;
                        if(airplane.taskTimer < 0){
                            airplane.taskTimer = 0;
                        }
                    }
                }

                // The price rises only while upgrades remain: 400 with a multiplier of 50 becomes
                // 600.
                if(upgradeDone < totalUpgrade) {
                    upgradeCost += upgradeCost * world.levelData.upgradeCostMultiplier[type]/100;
                }

                world.addMoney(moneyDiff);
                return true;
            }
        }
        return false;
    }

    public boolean checkUpgradeAvailability(int money) {
        // Stores the flag that checkTap reads, so it has to be refreshed with current money for
        // the buttons to respond.
        return upgradeAvailable = upgradeDone < totalUpgrade && money >= upgradeCost;
    }

    public boolean checkNewSlotAvailability(int money) {
        return newSlotAvailable = openSlots < totalSlots && money >= openSlotCost;
    }

    @Override
    public int getColorType() {
        // The type is also the task number that checkConnection compares against.
        return type;
    }
}
