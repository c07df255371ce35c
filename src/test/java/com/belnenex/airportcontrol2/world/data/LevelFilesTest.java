package com.belnenex.airportcontrol2.world.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnenex.airportcontrol2.utils.data.FileLoader;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class LevelFilesTest {

    static final Path gameData = Paths.get("src/main/assets/game_data");
    static final String[] directories = {"levels", "survival", "competitive"};

    static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    /**
     * What the game takes for granted in every listed level: the file reads back token for token,
     * and it holds what spawning, tasks, slots, lives and the level's end index or divide by.
     */
    @Test
    public void everyListedLevelLoadsAndCanBePlayedToItsEnd() throws Exception {
        LevelList list = FileLoader.convertToObject(read(gameData.resolve("level_list.dt")), LevelList.class);
        // Five campaign levels at 3 stars reach the 15 stars at which the home screen asks for a rating.
        assertEquals(5, list.allFiles[0].length);
        assertTrue(list.allFiles[1].length >= 12);
        assertTrue(list.allFiles[2].length >= 1);
        // The Emergency Service tutorial shows on survival level 5 and competitive level 7.
        for (String at : new String[]{"survival/" + list.allFiles[1][4], "competitive/" + list.allFiles[2][6]}) {
            LevelData level = FileLoader.convertToObject(read(gameData.resolve(at)), LevelData.class);
            assertTrue(at, level.towingStations.size > 0 && level.breakingChance > 0 && level.openSlots[4] >= 1);
        }

        for (int type = 0; type < 3; type++) {
            for (String name : list.allFiles[type]) {
                String text = read(gameData.resolve(directories[type]).resolve(name));
                LevelData level = FileLoader.convertToObject(text, LevelData.class);
                String at = directories[type] + "/" + name + ": ";
                assertEquals(at + "tokens", text.trim(), FileLoader.convertToString(level));
                assertEquals(at + "levelType", type, level.levelType);
                assertTrue(at + "world", level.worldWidth > 0 && level.worldHeight > 0);

                boolean landing = false, takeoff = false;
                for (RunwayData runway : level.runways) {
                    landing |= runway.type == RunwayData.landing;
                    takeoff |= runway.type != RunwayData.landing;
                }
                assertTrue(at + "landing and takeoff runways", landing && takeoff);

                boolean[] station = new boolean[4];
                for (StationData data : level.stations) {
                    station[data.type] = true;
                    assertTrue(at + "slots", level.openSlots[data.type] >= 1
                            && level.openSlots[data.type] <= level.totalSlots[data.type] && level.totalSlots[data.type] <= 4);
                }
                int weighted = 0, taskWeight = 0, countWeight = 0, maxTasks = 0;
                for (int t = 0; t < 4; t++) {
                    // Competitive levels weigh each station type by its open slots instead.
                    int weight = type == 2 ? (station[t] ? 1 : 0) : level.taskTypePercentage[t];
                    assertTrue(at + "no station for task " + t, weight == 0 || station[t]);
                    weighted += weight > 0 ? 1 : 0;
                    taskWeight += weight;
                    countWeight += level.taskCountPercentage[t];
                    if (level.taskCountPercentage[t] > 0) maxTasks = t + 1;
                }
                assertTrue(at + "task weights", taskWeight > 0 && countWeight > 0 && weighted >= maxTasks);
                assertTrue(at + "waves need two task types", level.waveChance == 0 || level.maxWavePlane <= 1 || weighted >= 2);
                assertTrue(at + "towing", (level.breakingChance == 0 || level.towingStations.size > 0) && level.totalSlots[4] <= 2);
                assertTrue(at + "spawning", level.flyZoneMax >= 1 && level.maxInGame >= 1 && level.maxInterval >= level.minInterval);
                if (level.gameType != 0 || type == 1)
                    assertTrue(at + "lives", level.crashAllowedCount >= 1 && level.crashAllowedCount <= 3);
                if (type == 0) {
                    assertTrue(at + "a campaign level must end", level.maxPlane > 0 || level.timeLimit > 0);
                    for (int[] row : new int[][]{level.objective1Star, level.objective2Star, level.objective3Star})
                        assertTrue(at + "star past the plane cap", level.maxPlane == 0 || row[0] <= level.maxPlane);
                }
                if (type == 2)
                    assertTrue(at + "a competitive level must end", level.timeLimit > 0);
                int quads = 4 + level.circleAreas.size + 5 * level.innerAreas.size + 4 * (level.stations.size + level.towingStations.size);
                assertTrue(at + "map cache quads", quads <= 60);
            }
        }
    }
}
