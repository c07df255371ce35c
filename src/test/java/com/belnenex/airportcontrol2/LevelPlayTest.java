package com.belnenex.airportcontrol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.values.FilePaths;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.GameData;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.entities.LandingRunway;
import com.belnenex.airportcontrol2.world.entities.Station;
import com.belnenex.airportcontrol2.world.entities.TakeoffRunway;
import com.belnenex.airportcontrol2.world.entities.TowingStation;
import com.belnenex.airportcontrol2.world.ui.TutorialUi;
import com.belnenex.airportcontrol2.world.render.VerticesGenerator;
import com.belnenex.airportcontrol2.world.utils.SplinePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Levels played through the app as a player does: buttons tapped, paths drawn with touches from
 * each plane to its next stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class LevelPlayTest {

    @Test
    public void campaignLevelIsPlayedToItsEndAndOpensTheNext() {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        GameWorld world = handler.world;

        tap(game, () -> game.findText("PLAY"), () -> handler.getCurrentScreen() == handler.levelScreen);
        tap(game, () -> game.find("100"), () -> handler.getCurrentScreen() == world);
        start(game, world);

        play(game, world, () -> world.gameIsOver, false);
        game.frames(240);

        int takeoffs = world.levelData.maxPlane;
        assertEquals(takeoffs, world.planeTakeOffCount);
        assertTrue(handler.gameData.levelStarCount[0] >= 1);
        assertEquals(world.money, handler.gameData.money);
        assertEquals(takeoffs, handler.gameData.takeoff);
        GameData saved = FileLoader.loadData(FilePaths.gameDataFilePath, GameData.class, FileLoader.local);
        assertEquals(handler.gameData.levelStarCount[0], saved.levelStarCount[0]);
        assertEquals(world.money, saved.money);

        tap(game, () -> game.findText("SELECT"), () -> handler.getCurrentScreen() == handler.levelScreen);
        game.frames(120);
        assertFalse(((Button) game.find("101")).isDisabled());
        assertTrue(((Button) game.find("102")).isDisabled());
    }

    @Test
    public void survivalLevelEndsWhenItsLivesAreLostAndRanksItsScore() {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        GameWorld world = handler.world;

        tap(game, () -> game.findText("SURVIVAL"), () -> handler.getCurrentScreen() == handler.survivalLevelScreen);
        tap(game, () -> game.find("100"), () -> game.findText("PLAY") != null);
        tap(game, () -> game.findText("PLAY"), () -> handler.getCurrentScreen() == world);
        start(game, world);

        play(game, world, () -> world.planeTakeOffCount >= 2, false);
        // Then planes are led into each other until the lives are gone.
        play(game, world, () -> world.gameIsOver, true);
        game.frames(240);

        int score = world.planeTakeOffCount;
        assertEquals(score, handler.gameData.survivalScores[0]);
        assertEquals(world.gameTime, handler.gameData.survivalTimes[0]);
        assertEquals(score, handler.gameData.survivalTakeoff);
        assertNotNull(game.findText("RANK : 1"));
        GameData saved = FileLoader.loadData(FilePaths.gameDataFilePath, GameData.class, FileLoader.local);
        assertEquals(score, saved.survivalScores[0]);
    }

    @Test
    public void brokenDownPlaneIsRepairedByAVehicleFromTheTowingStationAndTakesOff() {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        GameWorld world = handler.world;

        // A star on level 3, recorded as its level end does, opens level 4.
        handler.levelScreen.updateLevelStar(2, 1, false);
        tap(game, () -> game.findText("PLAY"), () -> handler.getCurrentScreen() == handler.levelScreen);
        tap(game, () -> game.find("103"), () -> handler.getCurrentScreen() == world);
        tap(game, () -> game.findText("START"), () -> world.gameRunning);
        TowingStation towing = world.towingStations.first();

        // Planes are led one at a time from landing to takeoff, so none meets another, until one
        // breaks down on its way to its first station (none does in the first minute).
        Airplane plane;
        do {
            game.until(() -> firstIdle(world) != null);
            plane = firstIdle(world);
            Airplane led = plane;
            lead(game, world, led, () -> led.brokenState == 1 || led.state == Airplane.takeoff);
        } while (plane.brokenState != 1);

        // A drag from the towing station to the plane sends the vehicle, which repairs it there.
        Airplane broken = plane;
        drag(game, world, new Vector2(towing.x + towing.w / 2f, towing.y + towing.h / 2f), broken.centerV);
        TowingStation.Vehicle vehicle = towing.vehicles[0];
        assertSame(broken, vehicle.airplane);
        assertFalse(vehicle.available);
        game.until(() -> broken.brokenState == -1);
        assertTrue(vehicle.available);

        // The plane goes on along its path, is served at its stations and takes off.
        int takeoffs = world.planeTakeOffCount;
        lead(game, world, broken, () -> broken.state == Airplane.takeoff);
        assertEquals(broken.tasks.totalTasks - 1, broken.tasks.taskDone);
        game.until(() -> broken.state != Airplane.takeoff);
        assertEquals(takeoffs + 1, world.planeTakeOffCount);
    }

    @Test
    public void tutorialGoesOnAndTheLevelStartsWhenTheScreenIsResizedDuringIt() {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        GameWorld world = handler.world;
        TutorialUi tutorial = world.ui.tutorialUi;

        tap(game, () -> game.findText("PLAY"), () -> handler.getCurrentScreen() == handler.levelScreen);
        tap(game, () -> game.find("100"), () -> handler.getCurrentScreen() == world);
        tap(game, () -> game.findText("START"), () -> game.findText("NEXT") != null);

        // The first NEXT opens a page that turns on by itself after 2 s; the resize comes while
        // it waits. Its next NEXT comes 2 s after that.
        game.until(() -> tutorial.clickable);
        game.click(game.findText("NEXT"));
        game.resize(1280, 960);
        game.frames(300);
        assertNotNull(game.findText("NEXT"));

        // The resize comes while the panel closes after the last page's START.
        tap(game, () -> game.findText("NEXT"), () -> game.findText("START") != null);
        game.until(() -> tutorial.clickable);
        game.click(game.findText("START"));
        game.resize(AndroidGame.WIDTH, AndroidGame.HEIGHT);
        game.frames(60);
        assertTrue(world.gameRunning);
    }

    @Test
    public void pathToAFarPointIsSplitIntoEvenSteps() {
        SplinePath path = new SplinePath(Pools.get(Vector2.class));
        path.startNew(new Vector2(0, 0), new Vector2(90, 0), false);

        float[] expected = {0, 0, 30, 60, 90, 90};
        Array<Vector2> points = path.getPoints();
        assertEquals(expected.length, points.size);
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], points.get(i).x, 0.01f);
    }

    @Test
    public void quadTurnedByNoAngleKeepsItsTextureUpright() {
        TextureRegion region = new TextureRegion() {
            @Override public float getU() { return 0.25f; }
            @Override public float getV() { return 0.5f; }
            @Override public float getU2() { return 0.75f; }
            @Override public float getV2() { return 1f; }
        };
        float[] upright = new float[20], turned = new float[20];
        VerticesGenerator.insert(upright, 0, region, 10, 20, 40, 30);
        VerticesGenerator.insert(turned, 0, region, 10, 20, 40, 30, 0f);
        assertArrayEquals(upright, turned, 0);
    }

    /** The briefing's START, then the tutorial's NEXT pages and its START. */
    private static void start(AndroidGame game, GameWorld world) {
        while (!world.gameRunning) {
            Actor button = game.findText("NEXT") != null ? game.findText("NEXT") : game.findText("START");
            if (button != null) game.click(button);
            game.frames(20);
        }
    }

    /** Taps the actor until the screen answers; taps during an animation are ignored by the game. */
    static void tap(AndroidGame game, Supplier<Actor> actor, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            if (actor.get() != null) game.click(actor.get());
            game.frames(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Frames until done. Each idle plane gets a path to the station of its task (while that
     * station has a free slot) or to the takeoff runway. With crash set, two idle planes that have
     * not crashed yet get paths into each other instead, and only crashed or stuck planes are
     * led on.
     */
    static void play(AndroidGame game, GameWorld world, BooleanSupplier done, boolean crash) {
        Set<Airplane> crashed = new HashSet<>();
        for (int frame = 0; frame < 60 * 60 * 10 && !done.getAsBoolean(); frame++) {
            game.frame();
            if (frame % 30 != 0 || crash && crash(game, world, crashed)) continue;
            for (int i = 0; i < world.airplanes.size; i++) {
                Airplane plane = world.airplanes.get(i);
                if (!touchable(plane) || plane.connection != null || plane.moving && !plane.isCollided
                        || crash && !crashed.contains(plane) && !plane.isCollided)
                    continue;
                Vector2 stop = stop(world, plane.tasks.currentTask);
                if (stop != null) {
                    drag(game, world, plane.centerV, stop);
                    break;
                }
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Frames until done; only this plane is led, whenever it stands idle, to its next stop. */
    private static void lead(AndroidGame game, GameWorld world, Airplane plane, BooleanSupplier done) {
        for (int frame = 0; frame < 60 * 60 * 5 && !done.getAsBoolean(); frame++) {
            game.frame();
            if (frame % 30 == 0 && idle(plane)) {
                Vector2 stop = stop(world, plane.tasks.currentTask);
                if (stop != null) drag(game, world, plane.centerV, stop);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Standing in play with no path and no stop to go to. */
    private static boolean idle(Airplane plane) {
        return touchable(plane) && !plane.moving && plane.connection == null;
    }

    private static Airplane firstIdle(GameWorld world) {
        for (int i = 0; i < world.airplanes.size; i++)
            if (idle(world.airplanes.get(i))) return world.airplanes.get(i);
        return null;
    }

    private static boolean touchable(Airplane plane) {
        return plane.state == Airplane.playZone || plane.state == Airplane.playZoneIn;
    }

    /**
     * Leads two idle planes into each other and waits for them to meet. A single idle plane is
     * first moved off the landing runway's end, so the next one can land.
     */
    private static boolean crash(AndroidGame game, GameWorld world, Set<Airplane> crashed) {
        Airplane first = null, second = null;
        for (int i = 0; i < world.airplanes.size && second == null; i++) {
            Airplane plane = world.airplanes.get(i);
            if (!touchable(plane) || plane.moving || crashed.contains(plane)) continue;
            if (first == null) first = plane;
            else second = plane;
        }
        if (first == null) return false;
        if (second == null) {
            for (int i = 0; i < world.runways.size; i++) {
                if (world.runways.get(i) instanceof LandingRunway && first.centerV.dst(((LandingRunway) world.runways.get(i)).parkingPoint) < 100) {
                    drag(game, world, first.centerV, new Vector2(500 + 250 * crashed.size() / 2, 600));
                    return true;
                }
            }
            return false;
        }
        Vector2 a = new Vector2(first.centerV), b = new Vector2(second.centerV);
        drag(game, world, a, b);
        drag(game, world, b, a);
        for (int i = 0; i < 60 && !world.gameIsOver && !(first.collidePlane == second && second.collidePlane == first); i++)
            game.frames(10);
        if (first.collidePlane == second && second.collidePlane == first) {
            crashed.add(first);
            crashed.add(second);
        }
        return true;
    }

    private static Vector2 stop(GameWorld world, int task) {
        if (task == 5) {
            for (int i = 0; i < world.runways.size; i++)
                if (world.runways.get(i) instanceof TakeoffRunway) return center(((TakeoffRunway) world.runways.get(i)).entryArea);
            return null;
        }
        for (int s = 0; s < world.stations.size; s++) {
            Station station = world.stations.get(s);
            if (station.type != task) continue;
            int coming = 0;
            for (int i = 0; i < world.airplanes.size; i++)
                if (world.airplanes.get(i).connection == station) coming++;
            return coming < station.openSlots ? center(station.pathConnectArea) : null;
        }
        return null;
    }

    private static Vector2 center(RectX rect) {
        return new Vector2(rect.x + rect.w / 2f, rect.y + rect.h / 2f);
    }

    /** A touch pressed on from, moved in 20 px steps to to and let go, all in world coordinates. */
    static void drag(AndroidGame game, GameWorld world, Vector2 from, Vector2 to) {
        Vector2 a = screen(world, from), b = screen(world, to);
        int steps = Math.max(1, (int) (a.dst(b) / 20));
        game.touch(MotionEvent.ACTION_DOWN, a.x, a.y);
        for (int i = 1; i <= steps; i++)
            game.touch(MotionEvent.ACTION_MOVE, a.x + (b.x - a.x) * i / steps, a.y + (b.y - a.y) * i / steps);
        game.touch(MotionEvent.ACTION_UP, b.x, b.y);
        game.frame();
    }

    private static Vector2 screen(GameWorld world, Vector2 point) {
        Vector2 screen = world.viewport.project(new Vector2(point));
        screen.y = AndroidGame.HEIGHT - screen.y;
        return screen;
    }
}
