/*
 * Defines numeric IDs for the entity kinds the editor can add, a map from each ID to its display
 * name, and a factory that builds fresh data for an ID. The IDs skip 8 and 9.
 */
package com.belnenex.airportcontrol2.world.editor;

import com.badlogic.gdx.utils.OrderedMap;
import com.belnenex.airportcontrol2.world.data.CircleAreaData;
import com.belnenex.airportcontrol2.world.data.DecorativeData;
import com.belnenex.airportcontrol2.world.data.EntityData;
import com.belnenex.airportcontrol2.world.data.InnerAreaData;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.data.RunwayData;
import com.belnenex.airportcontrol2.world.data.StationData;
import com.belnenex.airportcontrol2.world.data.TowingStationData;

public class EntityID {
    final static int boardingStation = 1;
    final static int wareHouseStation = 2;
    final static int repairStation = 3;
    final static int fuelStation = 4;
    final static int towingStation = 5;
    final static int landingRunway = 6;
    final static int takeoffRunway = 7;
    final static int circleArea = 10;
    final static int innerArea = 11;
    final static int tree = 12;
    final static int stain = 13;
    final static int grass = 14;

    /**
     * OrderedMap keeps insertion order, so iterating it yields entries in the order they are put
     * below.
     */
    final static OrderedMap<Integer, String> entitiesId = getIds();

    private static OrderedMap<Integer, String> getIds() {
        OrderedMap<Integer, String> map = new OrderedMap<>();

        map.put(boardingStation, "Boarding");
        map.put(wareHouseStation, "WareHouse");
        map.put(repairStation, "Repair");
        map.put(fuelStation, "Fuel");
        map.put(towingStation, "Towing");
        map.put(landingRunway, "Landing");
        map.put(takeoffRunway, "Takeoff");
        map.put(circleArea, "Circle Area");
        map.put(innerArea, "Inner Area");
        map.put(tree, "Tree");
        map.put(stain, "Stain");
        map.put(grass, "Grass");

        return map;
    }

    /**
     * Station IDs map to types 0 to 3 and runway IDs to types 0 and 1, matching the first index of
     * EditorRenderer's sprite arrays. Decoratives get a default size plus type: 2 for tree, 0 for
     * stain, 1 for grass. data is read only for inner areas. Any unknown ID falls back to a
     * boarding station.
     */
    static EntityData getEntity(int id, LevelData data) {
        EntityData ed;
        switch (id) {
            case boardingStation:
                ed = new StationData(0);
                break;
            case wareHouseStation:
                ed = new StationData(1);
                break;
            case repairStation:
                ed = new StationData(2);
                break;
            case fuelStation:
                ed = new StationData(3);
                break;
            case towingStation:
                ed = new TowingStationData();
                break;
            case landingRunway:
                ed = new RunwayData(0);
                break;
            case takeoffRunway:
                ed = new RunwayData(1);
                break;
            case circleArea:
                ed = new CircleAreaData();
                break;
            case innerArea:
                // The post-increment gives this area the current attachId and leaves data.attachId
                // one higher for the next area.
                ed = new InnerAreaData(100, 100, data.attachId++);
                break;
            case tree:
                ed = new DecorativeData(88, 88, 2);
                break;
            case stain:
                ed = new DecorativeData(100, 100, 0);
                break;
            case grass:
                ed = new DecorativeData(100, 100, 1);
                break;
            default:
                ed = new StationData(0);
                break;
        }
        return ed;
    }
}
