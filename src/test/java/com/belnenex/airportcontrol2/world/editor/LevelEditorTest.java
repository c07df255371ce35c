package com.belnenex.airportcontrol2.world.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.belnenex.airportcontrol2.AndroidGame;
import com.belnenex.airportcontrol2.ShadowAndroidGraphics;
import com.belnenex.airportcontrol2.handlers.AssetsLoader;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.PlatformAdapter;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.world.data.EntityData;
import com.belnenex.airportcontrol2.world.data.InnerAreaData;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.data.LevelList;
import com.belnenex.airportcontrol2.world.data.RunwayData;
import com.belnenex.airportcontrol2.world.data.StationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editor as the desktop start makes it (PlatformAdapter.getEditorScreen for the loaded game),
 * with internal files looked up among the local ones first, as the desktop backend does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class LevelEditorTest {
    private AndroidGame game;
    private Handler handler;
    private LevelEditor editor;

    @Before
    public void openEditor() {
        game = new AndroidGame();
        handler = game.untilHome();
        Gdx.files = new DefaultAndroidFiles(game.activity.getAssets(), game.activity, false) {
            @Override
            public FileHandle internal(String path) {
                FileHandle local = local(path);
                return local.exists() ? local : super.internal(path);
            }
        };
        // The desktop start queues the editor's skin with the game's assets.
        handler.assets.load(AssetsLoader.editorUi, Skin.class, new SkinLoader.SkinParameter("atlas/editor_ui.atlas"));
        handler.assets.finishLoading();
        PlatformAdapter platform = new PlatformAdapter();
        platform.setCallListener(handler.callBackHandler);
        editor = (LevelEditor) platform.getEditorScreen();
        handler.setScreen(editor);
        game.frame();
    }

    @Test
    public void opensALevelAddsAndDragsAStationOntoTheBorderThenSavesIt() {
        game.click(visible("2"));          // OPEN, with the first level selected
        LevelData level = editor.levelData;
        assertEquals("level_1.dt", level.fileName);
        int stations = level.stations.size;

        game.click(visible("11"));         // add
        game.click(visible("101"));        // Boarding
        StationData station = level.stations.peek();
        int stationY = station.y;
        float y = station.y + station.h / 2f;
        drag(station.x + station.w / 2f, y, level.playAreaX + station.w / 2f - 20, y);
        game.click(visible("12"));         // save

        game.click(visible("13"));         // open dialog, and the level again from its file
        game.click(visible("2"));
        assertNotSame(level, editor.levelData);
        assertEquals(stations + 1, editor.levelData.stations.size);
        StationData saved = editor.levelData.stations.peek();
        assertEquals(level.playAreaX - saved.w, saved.x);
        assertEquals(stationY, saved.y, 3);
        assertEquals(0, saved.direction);
        assertEquals(0, saved.attachId);
    }

    @Test
    public void stationsSnapToThePlayAreaBorderAndToInnerAreaEdges() {
        editor.createNewLevel();           // play area 160..1760 x 160..920
        StationData s = addStation();
        int y = 300;

        place(s, 100, y);
        check(s, 160 - s.w, y, 0, 0);
        place(s, 1760 - s.w + 20, y);
        check(s, 1760, y, 2, 0);
        place(s, 700, 920 - s.h + 20);
        check(s, 700, 920, 1, 0);
        place(s, 700, 140);
        check(s, 700, 160 - s.h, 3, 0);
        place(s, 100, 140);                // a corner snaps sideways
        check(s, 160 - s.w, 140, 0, 0);
        place(s, 700, y);                  // inside, clear of every edge: free, direction kept
        check(s, 700, y, 0, -1);

        InnerAreaData area = addArea(400, 250, 1000, 500);
        place(s, 380, y);
        check(s, 400, y, 2, area.attachId);
        place(s, 1400 - s.w + 20, y);
        check(s, 1400 - s.w, y, 0, area.attachId);
        place(s, 700, 750 - s.h + 20);
        check(s, 700, 750 - s.h, 3, area.attachId);
        place(s, 700, 230);
        check(s, 700, 250, 1, area.attachId);
    }

    @Test
    public void entitiesOnAnInnerAreaFollowItUntilItIsDeleted() {
        editor.createNewLevel();
        InnerAreaData area = addArea(400, 250, 1000, 500);
        StationData s = addStation();
        place(s, 1400 - s.w + 20, 300);    // on the area's right edge
        editor.addEntity(EntityID.landingRunway);
        RunwayData runway = editor.levelData.runways.peek();
        place(runway, 100, 500);           // on the play area's left border
        int runwayX = runway.x;

        place(area, 300, 200);
        assertEquals(1300 - s.w, s.x);
        assertEquals(250, s.y);
        assertEquals(runwayX, runway.x);
        editor.changeEntitySize(area, 1100, 500);
        assertEquals(1400 - s.w, s.x);
        assertSame(s, editor.checkClick(1390, 400));   // hit where it now lies, past its old right end

        editor.selectedEntityData = area;
        editor.copySelectedEntity();
        assertNotEquals(area.attachId, ((InnerAreaData) editor.selectedEntityData).attachId);
        editor.selectedEntityData = area;
        editor.deleteSelectedEntity();
        assertEquals(-1, s.attachId);
        assertEquals(0, runway.attachId);
    }

    @Test
    public void copyInsertDeleteAndSaveKeepFilesAndListInStep() {
        String first = body("level_1.dt"), second = body("level_2.dt"), third = body("level_3.dt");

        editor.copyAndInsertLevel(0);
        assertList("level_1.dt", "level_2.dt", "level_3.dt", "level_4.dt", "level_5.dt", "level_6.dt");
        assertEquals(first, body("level_2.dt"));
        assertEquals(second, body("level_3.dt"));
        assertEquals(third, body("level_4.dt"));
        assertEquals("level_2.dt", load("level_2.dt").fileName);

        editor.deleteLevel(1);
        assertList("level_1.dt", "level_2.dt", "level_3.dt", "level_4.dt", "level_5.dt");
        assertEquals(second, body("level_2.dt"));
        assertEquals(third, body("level_3.dt"));

        editor.createNewLevel();           // a new level joins the list on its first save only
        editor.save();
        editor.save();
        assertList("level_1.dt", "level_2.dt", "level_3.dt", "level_4.dt", "level_5.dt", "level_6.dt");
        assertEquals(0, load("level_6.dt").stations.size);
    }

    @Test
    public void aLevelWiderThanTheChosenScreenIsShownAtThatScreensRatio() {
        editor.createNewLevel();
        editor.levelData.worldWidth = 2000;
        editor.levelData.worldHeight = 1000;
        editor.editorRenderer.screenSizeChanged(3);    // iPad 4:3
        assertEquals(1.33f, editor.viewport.getMinWorldWidth() / editor.viewport.getMinWorldHeight(), 0.01f);
    }

    @Test
    public void deletingALevelBeforeTheOpenOneSavesItsEditsUnderItsNewName() {
        String fourth = body("level_4.dt");
        editor.openLevel(2);
        int stations = editor.levelData.stations.size;
        addStation();

        editor.deleteLevel(0);
        editor.save();
        assertList("level_1.dt", "level_2.dt", "level_3.dt", "level_4.dt");
        assertEquals(stations + 1, load("level_2.dt").stations.size);
        assertEquals(fourth, body("level_3.dt"));
    }

    private StationData addStation() {
        editor.addEntity(EntityID.boardingStation);
        return editor.levelData.stations.peek();
    }

    private InnerAreaData addArea(int x, int y, int w, int h) {
        editor.addEntity(EntityID.innerArea);
        InnerAreaData area = editor.levelData.innerAreas.peek();
        editor.changeEntitySize(area, w, h);
        place(area, x, y);
        return area;
    }

    private void place(EntityData data, int x, int y) {
        editor.changeEntityPosition(data, x, y);
    }

    private static void check(StationData s, int x, int y, int direction, int attachId) {
        assertEquals("x", x, s.x);
        assertEquals("y", y, s.y);
        assertEquals("direction", direction, s.direction);
        assertEquals("attachId", attachId, s.attachId);
    }

    private static LevelData load(String name) {
        return FileLoader.loadData("game_data/levels/" + name, LevelData.class, FileLoader.internal);
    }

    /** The level's whole text apart from its own file name. */
    private static String body(String name) {
        LevelData data = load(name);
        data.fileName = null;
        return FileLoader.convertToString(data);
    }

    private void assertList(String... names) {
        assertArrayEquals(names, handler.levelList.allFiles[0]);
        assertArrayEquals(names, FileLoader.loadData("game_data/level_list.dt", LevelList.class, FileLoader.local).allFiles[0]);
    }

    /** Presses at a world point of the level, moves in steps and lets go there. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        Vector2 from = screen(fromX, fromY), to = screen(toX, toY);
        game.touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        game.frame();
        for (int i = 1; i <= 10; i++) {
            game.touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
            game.frame();
        }
        game.touch(MotionEvent.ACTION_UP, to.x, to.y);
        game.frame();
    }

    private Vector2 screen(float x, float y) {
        Vector2 point = editor.viewport.project(new Vector2(x, y));
        point.y = Gdx.graphics.getHeight() - point.y;
        return point;
    }

    private Actor visible(String name) {
        Actor actor = AndroidGame.find(editor.ui.stage.getRoot(), name, null);
        if (actor == null) throw new AssertionError("no visible actor " + name);
        return actor;
    }
}
