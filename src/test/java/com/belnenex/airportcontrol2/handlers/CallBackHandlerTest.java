/*
 * Feeds cloud save text straight into CallBackHandler on a game started to home. Each test checks
 * both the live GameData and the copy written to local storage. The cases are merging saves of the
 * same login, taking a cloud save whole when its reset id is higher or its login differs, and
 * resolving a conflict between two save texts.
 */
package com.belnenex.airportcontrol2.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belnenex.airportcontrol2.AndroidGame;
import com.belnenex.airportcontrol2.ShadowAndroidGraphics;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.values.FilePaths;
import com.belnenex.airportcontrol2.world.data.GameData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cloud merge rules, on the game loaded to home as the platform brings cloud data to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class CallBackHandlerTest {
    private Handler handler;
    private CallBackHandler callBack;

    @Before
    public void startToHome() {
        AndroidGame game = new AndroidGame();
        handler = game.untilHome();
        callBack = handler.callBackHandler;
    }

    /**
     * A string round trip gives an independent object, so editing the copy leaves the handler's
     * live data untouched.
     */
    private GameData copy(GameData data) throws Exception {
        return FileLoader.convertToObject(FileLoader.convertToString(data), GameData.class);
    }

    /**
     * Reads back the local save file, to check that a merge or replacement is written to disk as
     * well as held in memory.
     */
    private GameData saved() {
        return FileLoader.loadData(FilePaths.gameDataFilePath, GameData.class, FileLoader.local);
    }

    @Test
    public void cloudDataOfTheSameLoginIsMergedKeepingTheHigherOfEachValue() throws Exception {
        GameData local = handler.gameData;
        local.levelStarCount = new int[]{3, 1, 0};
        local.bonusStarCount = new int[]{1, 0, 0};
        local.money = 500;
        local.takeoff = 10;
        local.survivalScores[0] = 50;
        local.survivalTimes[0] = 100;
        local.survivalScores[1] = 40;
        local.survivalTakeoff = 30;
        local.tutorialShownList = new int[]{1};
        GameData cloud = copy(local);
        cloud.levelStarCount = new int[]{1, 2, 2};
        cloud.bonusStarCount = new int[]{0, 1, 0};
        cloud.money = 300;
        cloud.takeoff = 20;
        cloud.survivalScores[0] = 60;
        cloud.survivalTimes[0] = 200;
        cloud.survivalScores[1] = 10;
        cloud.survivalTakeoff = 20;
        cloud.tutorialShownList = new int[]{1, 2};
        cloud.competitiveID = 7;
        cloud.competitiveName = "PILOT";

        // The merge keeps the higher value of each field: stars 3, 2, 2 summing to 7; bonus 1, 1,
        // 0 summing to 2; money 500; takeoff 20; survival score 60 with its time 200; survival
        // takeoff 30; and the tutorial list {1, 2}.
        callBack.savedGameLoaded(FileLoader.convertToString(cloud));

        for (GameData merged : new GameData[]{handler.gameData, saved()}) {
            assertArrayEquals(new int[]{3, 2, 2}, merged.levelStarCount);
            assertEquals(7, merged.stars);
            assertArrayEquals(new int[]{1, 1, 0}, merged.bonusStarCount);
            assertEquals(2, merged.bonusStars);
            assertEquals(500, merged.money);
            assertEquals(20, merged.takeoff);
            assertArrayEquals(new int[]{60, 40}, new int[]{merged.survivalScores[0], merged.survivalScores[1]});
            assertEquals(200, merged.survivalTimes[0]);
            assertEquals(30, merged.survivalTakeoff);
            assertArrayEquals(new int[]{1, 2}, merged.tutorialShownList);
            assertEquals(7, merged.competitiveID);
            assertEquals("PILOT", merged.competitiveName);
        }
        assertTrue(handler.levelScreen.reqPageCorrection);

        // Once a competitive id is held, a cloud save with a different one doesn't replace it: 7
        // stays after loading 9.
        cloud.competitiveID = 9;
        callBack.savedGameLoaded(FileLoader.convertToString(cloud));
        assertEquals(7, handler.gameData.competitiveID);
    }

    @Test
    public void aHigherResetIdOrAnotherLoginTakesTheCloudDataWhole() throws Exception {
        GameData local = handler.gameData;
        local.levelStarCount[0] = 3;
        local.stars = 3;
        local.resetId = 1;

        GameData older = copy(local);
        older.resetId = 0;
        older.money = 900;
        // An older reset id loses: the handler keeps the very same GameData object, and the
        // cloud's 900 money is not taken, not even as a higher value.
        callBack.savedGameLoaded(FileLoader.convertToString(older));
        assertSame(local, handler.gameData);
        assertEquals(0, handler.gameData.money);

        GameData reset = copy(local);
        reset.resetId = 2;
        reset.levelStarCount[0] = 0;
        reset.stars = 0;
        // A higher reset id wins whole even where its values are lower: level 1 drops from 3 stars
        // to 0, both in memory and in the local save.
        callBack.savedGameLoaded(FileLoader.convertToString(reset));
        assertEquals(2, handler.gameData.resetId);
        assertEquals(0, handler.gameData.levelStarCount[0]);
        assertEquals(0, saved().levelStarCount[0]);

        GameData other = copy(local);
        other.loginId = "another player";
        other.levelStarCount[0] = 1;
        // A different login replaces the local data whole, bringing its loginId and its 1 star for
        // level 1.
        callBack.savedGameLoaded(FileLoader.convertToString(other));
        assertEquals("another player", handler.gameData.loginId);
        assertEquals(1, handler.gameData.levelStarCount[0]);
        assertEquals("another player", saved().loginId);
    }

    @Test
    public void aConflictIsMergedWhenBothSidesReadElseTheSideThatReadsIsKept() throws Exception {
        GameData first = copy(handler.gameData);
        first.levelStarCount[0] = 3;
        GameData second = copy(handler.gameData);
        second.levelStarCount[1] = 2;
        String firstText = FileLoader.convertToString(first), secondText = FileLoader.convertToString(second);

        // Both texts read, so they are merged: level 1's 3 from the first and level 2's 2 from the
        // second give 3 + 2 = 5 stars.
        GameData merged = FileLoader.convertToObject(callBack.resolveConflict(firstText, secondText), GameData.class);
        assertArrayEquals(new int[]{3, 2, 0, 0, 0}, merged.levelStarCount);
        assertEquals(5, merged.stars);

        // When only one side reads, its text is returned unchanged; when neither reads, the first
        // argument comes back as it was.
        assertEquals(secondText, callBack.resolveConflict("broken", secondText));
        assertEquals(firstText, callBack.resolveConflict(firstText, ""));
        assertEquals("broken", callBack.resolveConflict("broken", ""));
    }
}
