package com.belnenex.airportcontrol2.world.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnenex.airportcontrol2.utils.data.FileLoader;

import org.junit.Test;

public class GameDataTest {

    static LevelList levelList(int campaign, int survival, int competitive) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int count : new int[]{campaign, survival, competitive}) {
            text.append(count).append(';');
            for (int i = 0; i < count; i++)
                text.append("level_").append(i + 1).append(".dt;");
        }
        return FileLoader.convertToObject(text.toString(), LevelList.class);
    }

    @Test
    public void saveRoundTripKeepsEveryBlock() throws Exception {
        GameData data = new GameData(levelList(3, 2, 4));
        data.loginId = "player";
        data.levelStarCount[1] = 3;
        data.survivalScores[9] = 70;
        data.competitiveScores[3] = 1200;
        data.competitiveName = "PILOT";

        GameData read = FileLoader.convertToObject(FileLoader.convertToString(data), GameData.class);

        assertEquals("player", read.loginId);
        assertEquals(GameData.DATA_VERSION, read.dataVersion);
        assertArrayEquals(data.levelStarCount, read.levelStarCount);
        assertArrayEquals(data.survivalScores, read.survivalScores);
        assertArrayEquals(data.competitiveScores, read.competitiveScores);
        assertEquals("PILOT", read.competitiveName);
        assertFalse(read.refactor(levelList(3, 2, 4)));
    }

    @Test
    public void saveFromBeforeVersionsIsGrownToTheLists() throws Exception {
        GameData read = FileLoader.convertToObject("0;0;3;1;50;4;1;3;1;1;0;", GameData.class);

        assertEquals(0, read.dataVersion);
        assertTrue(read.refactor(levelList(2, 2, 1)));
        assertArrayEquals(new int[]{3, 0}, read.levelStarCount);
        assertEquals(10, read.survivalScores.length);
        assertEquals(1, read.competitiveRanks.length);
    }

    @Test
    public void saveFromFewerSurvivalLevelsIsGrownKeepingItsScores() throws Exception {
        GameData data = new GameData(levelList(2, 1, 1));
        data.survivalScores[0] = 70;
        data.survivalTimes[0] = 900;
        GameData read = FileLoader.convertToObject(FileLoader.convertToString(data), GameData.class);

        assertTrue(read.refactor(levelList(2, 3, 1)));
        assertEquals(15, read.survivalScores.length);
        assertEquals(15, read.survivalTimes.length);
        assertEquals(70, read.survivalScores[0]);
        assertEquals(900, read.survivalTimes[0]);
    }
}
