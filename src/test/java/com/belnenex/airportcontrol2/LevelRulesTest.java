package com.belnenex.airportcontrol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.values.FilePaths;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.GameData;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.helper.ObjectiveHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The rules the level jobs rest on, on the game as the app starts it: stars from a level's
 * objectives, the survival top 5, and which levels are open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class LevelRulesTest {

    static int stars(GameWorld world, int takeoffs, int time, int money) {
        world.planeTakeOffCount = takeoffs;
        world.gameTime = time;
        world.money = money;
        return world.objectiveHandler.calculateStar();
    }

    @Test
    public void starsComeFromTheBestObjectiveRowReached() {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        GameWorld world = handler.world;

        // Level 1: five planes for one star, within 2:30 for two, within 1:30 for three.
        handler.loadLevel(0, 0);
        assertEquals(3, stars(world, 5, 5400, 0));
        assertEquals(2, stars(world, 5, 5401, 0));
        assertEquals(1, stars(world, 5, 9001, 0));
        assertEquals(0, stars(world, 4, 60, 0));
        // Where lives count, the time is one to survive.
        world.levelData.gameType = ObjectiveHandler.timeSurvivalMode;
        world.objectiveHandler.setLevelData(world.levelData);
        assertEquals(1, stars(world, 5, 5399, 0));
        assertEquals(3, stars(world, 5, 9000, 0));

        // Level 3: ten planes and 1,000 money for three stars.
        handler.loadLevel(2, 0);
        assertEquals(2, stars(world, 10, 10800, 999));
        assertEquals(3, stars(world, 10, 10800, 1000));
    }

    @Test
    public void survivalTopFiveRanksHigherScoresThenEarlierTimesFirst() {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();

        assertEquals(1, handler.submitSurvivalScore(1, 10, 600));
        assertEquals(1, handler.submitSurvivalScore(1, 20, 900));
        assertEquals(2, handler.submitSurvivalScore(1, 10, 500));
        assertEquals(2, handler.submitSurvivalScore(1, 10, 500));
        assertEquals(5, handler.submitSurvivalScore(1, 5, 100));
        assertEquals(0, handler.submitSurvivalScore(1, 1, 1));
        assertEquals(0, handler.submitSurvivalScore(1, 0, 10));

        GameData saved = FileLoader.loadData(FilePaths.gameDataFilePath, GameData.class, FileLoader.local);
        for (GameData data : new GameData[]{handler.gameData, saved}) {
            assertArrayEquals(new int[]{0, 20, 10, 10, 10, 5, 0}, Arrays.copyOfRange(data.survivalScores, 4, 11));
            assertArrayEquals(new int[]{0, 900, 500, 500, 600, 100, 0}, Arrays.copyOfRange(data.survivalTimes, 4, 11));
            assertEquals(56, data.survivalTakeoff);
        }
    }

    @Test
    public void levelsOpenInTurn() {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        GameData data = handler.gameData;

        // No star keeps the next campaign level shut; the best result is kept; the last level has
        // no next; the bonus star needs three stars and no crash.
        assertEquals(0, handler.levelScreen.updateLevelStar(0, 0, true));
        assertEquals(1, handler.levelScreen.updateLevelStar(0, 2, true));
        assertEquals(1, handler.levelScreen.updateLevelStar(0, 1, true));
        assertEquals(2, data.levelStarCount[0]);
        assertEquals(0, data.bonusStars);
        assertEquals(1, handler.levelScreen.updateLevelStar(0, 3, false));
        assertEquals(0, data.bonusStars);
        assertEquals(-1, handler.levelScreen.updateLevelStar(4, 1, true));
        assertEquals(3 + 1, data.stars);

        LevelPlayTest.tap(game, () -> game.findText("PLAY"), () -> handler.getCurrentScreen() == handler.levelScreen);
        game.frames(120);
        assertFalse(((Button) game.find("101")).isDisabled());
        assertTrue(((Button) game.find("102")).isDisabled());
        LevelPlayTest.tap(game, () -> game.findText("HOME"), () -> handler.getCurrentScreen() == handler.homeScreen);

        // A survival level opens at 60 in the one before it.
        data.survivalScores[0] = 59;
        LevelPlayTest.tap(game, () -> game.findText("SURVIVAL"), () -> handler.getCurrentScreen() == handler.survivalLevelScreen);
        LevelPlayTest.tap(game, () -> game.find("101"), () -> game.findText("[ORANGE]Unlock Level 2!") != null);
        LevelPlayTest.tap(game, () -> game.findText("OK"), () -> game.findText("[ORANGE]Unlock Level 2!") == null);
        data.survivalScores[0] = 60;
        LevelPlayTest.tap(game, () -> game.find("101"), () -> game.findText("LEVEL 2") != null);
        assertNotNull(game.findText("PLAY"));
    }

    @Test
    public void waveSpawnsEveryPlaneEachPaidForItsOwnTasks() throws InterruptedException {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        GameWorld world = handler.world;

        // Level 1, each spawn a wave of two after the opening limits: first with its one task type,
        // then with a second type, which makes the wave's planes differ in their first task.
        for (int wave = 0; wave < 20; wave++) {
            handler.loadLevel(0, 0);
            LevelData data = world.levelData;
            if (wave > 0) data.taskTypePercentage[1] = 100;
            data.waveChance = 100;
            data.minWavePlane = data.maxWavePlane = 2;
            world.airTrafficHandler.setLevelData(data);
            world.gameTime = 11000;
            Thread spawning = new Thread(() -> {
                for (int i = 0; i < 60; i++)
                    world.airTrafficHandler.update();
            });
            spawning.setDaemon(true);
            spawning.start();
            spawning.join(10_000);
            assertFalse(spawning.isAlive());

            assertEquals(2, world.airplanes.size);
            for (Airplane plane : world.airplanes)
                assertEquals(data.landingReward + data.taskRewards[plane.tasks.taskList[0]], plane.tasks.reward);
        }
    }
}
