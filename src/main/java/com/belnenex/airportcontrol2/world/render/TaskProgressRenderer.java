/*
 * Draws the status overlay for every station and towing station: a row or column of slot frames
 * with enter/exit icons or a progress fill, a strip of upgrade pips, and bobbing unlock/upgrade
 * buttons. Each call to draw first runs updateIcon, which advances two small animations: a ±5 px
 * bob offset and a pulsing alpha for the towing add-slot icon. draw then reads both values. The
 * three public availability flags gate the animations and the button drawing.
 * updateIconAvailability recomputes them by polling every station, and outside code may also set
 * them.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.entities.Station;
import com.belnenex.airportcontrol2.world.entities.TowingStation;

public class TaskProgressRenderer {
    public static final int stationBtnSize = 54;
    GameWorld world;

    /**
     * Inner icons are drawn at btnBgSize - 25 = 36 px, offset by 8 inside the 52 px frame, so 8 +
     * 36 + 8 = 52 and they sit centred.
     */
    private static  final int btnBgSize = 61;

    private final TextureRegion border,
            lockedBorder,
            fillRegion,
            bgRegion,
            enterRegion,
            exitRegion,
            addSlotRegion,
            newSlotRegion;
    /**
     * These arrays are indexed by station.direction, so each must hold one region for every
     * direction value a station can have.
     */
    private final Array<TextureAtlas.AtlasRegion> upgradeBtnRegions;
    private final Array<TextureAtlas.AtlasRegion> upgradeUnavailableRegions;
    private final Array<TextureAtlas.AtlasRegion> upgradeDoneRegions;

    /**
     * Aggregates over all stations; the per-station flags still decide which station shows a
     * button.
     */
    public boolean stationSlotAvailable;
    public boolean upgradeAvailable;
    public boolean towingStationSlotAvailable;

    /**
     * Oscillates between -5 and 5 px and shifts the unlock and upgrade buttons.
     */
    private float bobOffset;
    private int upgradeAnimState;

    /**
     * States 0 to 3: fade in, hold, fade out, hold. newSlotTimer times the holds and newSlotAlpha
     * is the add-slot icon's opacity.
     */
    private int newSlotAnimState;
    private float newSlotTimer;
    private float newSlotAlpha;

    public static final int slotIconSize = 52;
    public static final int upgradeIconSize = 25;


    public TaskProgressRenderer(GameWorld world){
        this.world = world;
        border = world.atlas.findRegion("task_progressbar_border");
        lockedBorder = world.atlas.findRegion("task_progressbar_locked");
        fillRegion = world.atlas.findRegion("task_progressbar_fill");
        bgRegion = world.atlas.findRegion("task_progressbar_bg");
        enterRegion = world.atlas.findRegion("task_progressbar_entering");
        exitRegion = world.atlas.findRegion("task_progressbar_exiting");
        addSlotRegion = world.atlas.findRegion("slot_unlock_icon");
        newSlotRegion = world.atlas.findRegion("station_unlock_btn");

        upgradeBtnRegions = world.atlas.findRegions("station_upgrade_btn");
        upgradeUnavailableRegions = world.atlas.findRegions("upgrade_unavailable");
        upgradeDoneRegions = world.atlas.findRegions("upgrade_done");
    }

    public void draw(SpriteBatch spriteBatch, float deltaTime){
        updateIcon(deltaTime);

        boolean isVertical;
        float dx, dy;
        TextureRegion borderImg;
        float layoutX;
        float layoutY;
        for(Station station: world.stations){
            // Even directions stack slots vertically, odd ones horizontally; each step is the 52
            // px frame plus a 4 px gap, so 56 px.
            isVertical = (station.direction % 2 == 0);
            layoutX = station.slotIconPos.x;
            layoutY = station.slotIconPos.y;

            dx = isVertical ? 0 : slotIconSize + 4;
            dy = isVertical ? slotIconSize + 4 : 0;
            for(int i = 0; i < station.totalSlots; ++i){
                Airplane plane = station.slots[i];
                if(plane != null){
                    // state 32 picks the entering icon; any other state picks the exiting one.
                    if(plane.taskTimer <= 0){//entering or exiting queue
                        TextureRegion icon;
                        icon = plane.state == 32 ? enterRegion : exitRegion;
                        spriteBatch.draw(icon, layoutX + 8, layoutY + 8, btnBgSize - 25, btnBgSize - 25);
                    }else{//do the tasks, draw an animation with the progress bar
                        spriteBatch.draw(enterRegion, layoutX + 8, layoutY + 8, 36, 36);
                        // The fill height is 36 - taskTimer * 36 / serviceTime, so it grows as the
                        // timer counts down; with serviceTime 10 and taskTimer 2.5 it is 36 - 9 =
                        // 27 px.
                        spriteBatch.draw(fillRegion, layoutX + 8, layoutY + 8, btnBgSize - 25, (btnBgSize - 25)- plane.taskTimer * (btnBgSize - 25f) / station.serviceTime);
                    }
                }else{
                    // Only open empty slots get a background; locked empty slots show just the
                    // locked frame.
                    if(i < station.openSlots){
                        spriteBatch.draw(bgRegion, layoutX + 8, layoutY + 8, btnBgSize - 25, btnBgSize - 25);
                    }
                }
                // The frame is drawn after the slot's contents so it overlays their edges.
                borderImg = i < station.openSlots ? border : lockedBorder;
                spriteBatch.draw(borderImg, layoutX, layoutY, slotIconSize, slotIconSize);

                layoutX += dx;
                layoutY += dy;
            }

            // The first upgradeDone pips use the done image and the rest the unavailable one; pips
            // step 25 px along the same axis as the slots.
            if(station.totalUpgrade > 0){// upgrade icon
                TextureAtlas.AtlasRegion upgradeIcon;
                layoutX = station.upgradeIconPos.x;
                layoutY = station.upgradeIconPos.y;
                for(int i = 0; i < station.totalUpgrade; ++i){
                    upgradeIcon = (i < station.upgradeDone) ?
                            upgradeDoneRegions.get(station.direction):
                            upgradeUnavailableRegions.get(station.direction);
                    spriteBatch.draw(upgradeIcon, layoutX, layoutY, upgradeIconSize, upgradeIconSize);

                    if(isVertical){
                        layoutY += upgradeIconSize;
                    }else{
                        layoutX += upgradeIconSize;
                    }
                }
            }
        }

        if(stationSlotAvailable){
            for (Station station: world.stations) {
                if(station.newSlotAvailable){
                    isVertical = (station.direction % 2 == 0);
                    // Vertical stations bob sideways, toward +x for direction 0 and mirrored for
                    // other even directions; horizontal stations bob in y. The -7 shift is applied
                    // in every case.
                    int dirAlt = station.direction == 0 ? 1 : -1;
                    spriteBatch.draw(newSlotRegion,
                            station.unlockBtnPos.x + (isVertical ? bobOffset * dirAlt : 0),
                            station.unlockBtnPos.y + (isVertical ? 0 : bobOffset) - 7,
                            btnBgSize, btnBgSize);
                }
            }
        }
        if(upgradeAvailable){
            for (Station station: world.stations) {
                if(station.upgradeAvailable){
                    isVertical = (station.direction % 2 == 0);
                    int dirAlt = station.direction == 0 ? 1 : -1;
                    spriteBatch.draw(upgradeBtnRegions.get(station.direction),
                            station.upgradeBtnPos.x + (isVertical ? bobOffset * dirAlt : 0),
                            station.upgradeBtnPos.y + (isVertical ? 0 : bobOffset) - 7,
                            btnBgSize, btnBgSize);
                }
            }
        }

        for(TowingStation ts: world.towingStations){
            isVertical = (ts.direction % 2 == 0);

            layoutX = ts.slotIconPos.x;
            layoutY = ts.slotIconPos.y;

            dx = isVertical ? 0 : slotIconSize + 4;
            dy = isVertical ? slotIconSize + 4 : 0;
            for(int i = 0; i < ts.totalSlots; ++i){
                // vehicles[i] is read without a null check, so every index below totalSlots must
                // hold a vehicle.
                TowingStation.Vehicle vehicle = ts.vehicles[i];
                if(vehicle.unlocked){
                    if(vehicle.available){//available
                        spriteBatch.draw(bgRegion, layoutX + 8, layoutY + 8, btnBgSize - 25, btnBgSize - 25);
                    }else{//moving(draw only iconToQueue) or unloading(draw the fill region and border)
                        if(vehicle.moving){
                            spriteBatch.draw(enterRegion, layoutX + 8, layoutY + 8, btnBgSize - 25, btnBgSize - 25);
                        }else{
                            spriteBatch.draw(enterRegion, layoutX + 8, layoutY + 8, btnBgSize - 25, btnBgSize - 25);
                            // This uses the same fill formula as the station slots, with
                            // vehicle.timer over ts.taskTime.
                            spriteBatch.draw(fillRegion, layoutX + 8, layoutY + 8, btnBgSize - 25, (btnBgSize - 25)- vehicle.timer * (btnBgSize - 25f) / ts.taskTime);
                        }
                    }
                }
                borderImg = vehicle.unlocked ? border : lockedBorder;
                spriteBatch.draw(borderImg, layoutX, layoutY, slotIconSize, slotIconSize);

                // The add-slot icon marks the first unopened slot, index openSlots. The batch
                // colour is reset to opaque white afterwards so later draws are not faded.
                if(ts.newSlotAvailable && i == ts.openSlots){
                    spriteBatch.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, newSlotAlpha);
                    spriteBatch.draw(addSlotRegion, layoutX + 10, layoutY + 10, 32, 32);
                    spriteBatch.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 1);
                }

                layoutX += dx;
                layoutY += dy;
            }
        }
    }

    /**
     * Each state machine advances only while its flag is set; otherwise bobOffset and newSlotAlpha
     * stay frozen at their last values.
     */
    public void updateIcon(float deltaTime){

        if(towingStationSlotAvailable){
            switch (newSlotAnimState){
                case 0://fading in to full alpha
                    // At 4 alpha per second, the fade from 0.2 to 1 takes 0.2 s. Holding 0.3 s,
                    // fading back 0.2 s and holding 0.2 s gives a 0.9 s pulse; the first fade from
                    // 0 takes 0.25 s.
                    newSlotAlpha += 4 * deltaTime;
                    if(newSlotAlpha >= 1f){
                        newSlotAlpha = 1f;
                        newSlotAnimState = 1;
                        newSlotTimer = 0.3f;
                    }
                    break;
                case 1:
                    newSlotTimer -= deltaTime;
                    if(newSlotTimer <= 0){
                        newSlotAnimState = 2;
                    }
                    break;
                case 2: //fading out to 0.2 alpha
                    newSlotAlpha -= 4 * deltaTime;
                    if(newSlotAlpha <= 0.2f){
                        newSlotAlpha = 0.2f;
                        newSlotAnimState = 3;
                        newSlotTimer = 0.2f;
                    }
                    break;
                case 3:// wait for a short time, then reset
                    newSlotTimer -= deltaTime;
                    if(newSlotTimer <= 0){
                        newSlotAnimState = 0;
                    }
                    break;
            }
        }

        if(upgradeAvailable || stationSlotAvailable){
            switch (upgradeAnimState){
                case 0:
                    // At 20 px per second, a sweep from -5 to 5 takes 0.5 s, so one full bob lasts
                    // 1 s.
                    bobOffset += 20 * deltaTime;
                    if(bobOffset >= 5){
                        bobOffset = 5;
                        upgradeAnimState = 1;
                    }
                    break;
                case 1:
                    bobOffset -= 20 * deltaTime;
                    if(bobOffset <= -5){
                        bobOffset = -5;
                        upgradeAnimState = 0;
                    }
                    break;
            }
        }
    }

    public void updateIconAvailability(int option){
        // All three flags are cleared first, so an availability that has lapsed turns its flag
        // off.
        upgradeAvailable = stationSlotAvailable = towingStationSlotAvailable = false;

        for(Station station: world.stations){
            // The station check sits before the flag test, so it is evaluated for every station
            // even after the flag is already true.
            if(station.checkUpgradeAvailability(option) && !upgradeAvailable){
                upgradeAvailable = true;
            }
            if(station.checkNewSlotAvailability(option) && !stationSlotAvailable){
                stationSlotAvailable = true;
            }
        }
        for(TowingStation station: world.towingStations){
            if(station.checkNewSlotAvailability(option) && !towingStationSlotAvailable){
                towingStationSlotAvailable = true;
            }
        }
    }
}
