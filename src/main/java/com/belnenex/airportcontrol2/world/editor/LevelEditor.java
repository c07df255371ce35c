/*
 * A level editor screen that opens, edits and saves the level files named in
 * handler.levelList.allFiles[0], using FileLoader for disk access. Input goes through a
 * multiplexer in which the UI stage comes before the EditorInputHandler gesture detector, which
 * calls tap, touchDown, drag and dragStop here. Those find entities with checkClick and move them
 * with changeEntityPosition. Each entity is kept both in a per-type array of levelData and in the
 * flat entities list, so every add or remove must update both, and setLevelData rebuilds them
 * together. The level file operations rename files to level_N.dt by list position and rewrite
 * level_list.dt.
 */
package com.belnenex.airportcontrol2.world.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.screens.ScreenX;
import com.belnenex.airportcontrol2.utils.Log;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.world.data.Attachable;
import com.belnenex.airportcontrol2.world.data.CircleAreaData;
import com.belnenex.airportcontrol2.world.data.DecorativeData;
import com.belnenex.airportcontrol2.world.data.EntityData;
import com.belnenex.airportcontrol2.world.data.InnerAreaData;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.data.RunwayData;
import com.belnenex.airportcontrol2.world.data.StationData;
import com.belnenex.airportcontrol2.world.data.TowingStationData;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Comparator;

public class LevelEditor extends ScreenX {

    final EditorUi ui;
    EditorInputHandler inputHandler;
    private final InputMultiplexer inputMultiplexer;
    SpriteBatchX batch;
    OrthographicCamera camera;
    ExtendViewport viewport;
    EditorRenderer editorRenderer;

    /**
     * Flat list of every entity in the open level, in step with the per-type arrays of levelData;
     * the move, resize and delete code scans it to find entities attached to an inner area.
     */
    Array<EntityData> entities;
    LevelData levelData;

    /**
     * The entity whose options the UI shows; holdingEntityData is the one being dragged and is set
     * only while holding is true.
     */
    EntityData selectedEntityData;
    EntityData holdingEntityData;
    boolean isNewLevel;
    boolean holding;
    /**
     * Offset from the pointer to the entity's tx,ty at touchDown, subtracted while dragging so the
     * entity keeps the same point under the pointer.
     */
    float holdingOffsetX;
    float holdingOffsetY;
    int stationWidth, stationHeight;

    /**
     * Orders decoratives by ascending type, so decoratives of one type sit next to each other;
     * swapDecorative depends on that grouping.
     */
    Comparator<DecorativeData> comparator;
    /**
     * Six Array references to the levelData arrays in the order stations, runways, towing
     * stations, decoratives, circle areas, inner areas; checkClick searches them in this order.
     */
    Object[] entityArrays;

    public LevelEditor(Handler handler) {
        super(handler);
        batch = handler.batch;
        camera = new OrthographicCamera();
        // The camera is centered on a 1920 by 1080 minimum world; the extend viewport can widen
        // that world on the longer screen axis.
        viewport = new ExtendViewport(1920, 1080, camera);
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        ui = new EditorUi(this);

        inputHandler = new EditorInputHandler(this);
        inputMultiplexer = new InputMultiplexer();
        // The stage is added first, so UI widgets handle a touch before the gesture detector sees
        // it.
        inputMultiplexer.addProcessor(ui.stage);
        inputMultiplexer.addProcessor(inputHandler.gestureDetector);


        editorRenderer = new EditorRenderer(this);

        entities = new Array<>();

        // The slots stay null until setLevelData fills them, so checkClick depends on a level
        // having been set.
        entityArrays = new Array[6];

        comparator = new Comparator<DecorativeData>() {
            @Override
            public int compare(DecorativeData o1, DecorativeData o2) {
                return o1.type - o2.type;
            }
        };
    }

    /**
     * Loads both level files, gives the target the source's decoratives array and saves only the
     * target; if either load returns null, nothing is written.
     */
    private void copyDecoration(int sourceIndex, int targetIndex) {
        String[] levelNames = handler.levelList.allFiles[0];
        LevelData source = FileLoader.loadData("game_data/levels/" + levelNames[sourceIndex], LevelData.class, 1);
        LevelData target = FileLoader.loadData("game_data/levels/" + levelNames[targetIndex], LevelData.class, 1);
        if (source == null || target == null) {
            Log.log("Data doesn't exit!!\n Source : " + sourceIndex + " Target : " + targetIndex);
            return;
        }
        target.decoratives = source.decoratives;
        FileLoader.saveData(target, "game_data/levels/" + levelNames[targetIndex], 1);
    }
    /**
     * Duplicates the level at index into the next slot and moves every later level up one place.
     * The loop runs from the last level down, so each file is copied before the next step
     * overwrites its name. For example, with three levels and index 0, level_3 is written as
     * level_4, level_2 as level_3, and level_1 as level_2. The list keeps its old names and gains
     * level_4.dt at the end. This assumes that names[i] is level_(i+1).dt.
     */
    void copyAndInsertLevel(int index) {
        String[] levels = handler.levelList.allFiles[0];
        for (int i = levels.length - 1; i > index; i--) {
            LevelData data = FileLoader.loadData("game_data/levels/" + levels[i], LevelData.class, 1);
            data.fileName = "level_" + (i + 2) + ".dt";
            FileLoader.saveData(data, "game_data/levels/" + data.fileName, 1);
        }
        LevelData data = FileLoader.loadData("game_data/levels/" + levels[index], LevelData.class, 1);
        data.fileName = "level_" + (index + 2) + ".dt";
        FileLoader.saveData(data, "game_data/levels/" + data.fileName, 1);

        String[] names = new String[levels.length + 1];
        System.arraycopy(levels, 0, names, 0, levels.length);
        names[levels.length] = "level_" + names.length + ".dt";
        Log.log(Arrays.toString(names));
        handler.levelList.allFiles[0] = names;
        FileLoader.saveData(handler.levelList, "game_data/level_list.dt", 2);
        ui.levelList.setItems(handler.levelList.allFiles[0]);
    }

    @Override
    public void show() {
        // The editor's multiplexer replaces any earlier input processor while this screen is
        // shown.
        Gdx.input.setInputProcessor(inputMultiplexer);
        ui.show();
    }

    @Override
    public void render(float delta) {
        // The clear color set on the next line takes effect from the following clear onward.
        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1f);

        // With no level open, only the UI is drawn.
        if (levelData != null) {
            batch.disableBlending();
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
            editorRenderer.draw(batch);
            batch.end();
        }

        ui.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports are centered again, and the code below moves the camera relative to that
        // centered position.
        viewport.update(width, height, true);
        handler.viewport.update(width, height, true);
        Log.log("w: " + viewport.getWorldWidth() + " h: " + viewport.getWorldHeight());
        if (levelData != null) {
            // When the visible world is wider than the level, the camera moves back to the level's
            // center. For example, a world width of 2400 puts the camera x at 1200, and
            // subtracting (2400 - 1920) / 2 = 240 gives 960, the center of a 1920 level.
            if (viewport.getWorldWidth() > levelData.worldWidth) {
                camera.position.x -= ((viewport.getWorldWidth() - levelData.worldWidth) / 2);
                camera.update();
            }
            if (viewport.getWorldHeight() > levelData.worldHeight) {
                camera.position.y -= ((viewport.getWorldHeight() - levelData.worldHeight) / 2);
                camera.update();
            }
        }
    }

    /**
     * With a level open, its content is kept but it is given the next free index, so saving writes
     * it as a new level. Otherwise a blank 1920 by 1080 level is made with a 160 margin, which
     * gives a 1600 by 760 play area. For example, with five listed levels the index is 5 and the
     * file is level_6.dt.
     */
    void createNewLevel() {
        if (levelData != null)
            levelData.index = handler.levelList.allFiles[0].length;
        else {
            levelData = new LevelData(handler.levelList.allFiles[0].length);
            levelData.worldWidth = 1920;
            levelData.worldHeight = 1080;
            levelData.playAreaX = 160;
            levelData.playAreaY = 160;
            levelData.playAreaWidth = levelData.worldWidth - levelData.playAreaX * 2;
            levelData.playAreaHeight = levelData.worldHeight - levelData.playAreaY * 2;

            viewport.setMinWorldWidth(levelData.worldWidth);
            viewport.setMinWorldHeight(levelData.worldHeight);
            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            setLevelData(levelData);
        }
        levelData.fileName = "level_" + (levelData.index + 1) + ".dt";

        ui.levelName.setText(levelData.fileName);

        // Makes save append the file name to the level list the first time.
        isNewLevel = true;
    }

    /**
     * Accepts null, which clears the editor. Any hold, selection and entity list from the previous
     * level are dropped before the new arrays are linked.
     */
    void setLevelData(LevelData levelData) {
        holding = false;
        entities.clear();
        selectedEntityData = null;
        this.levelData = levelData;
        ui.setLevelData(this.levelData);
        editorRenderer.updateData(this.levelData);

        if (levelData != null) {
            entities.addAll(levelData.stations);
            entities.addAll(levelData.runways);
            entities.addAll(levelData.towingStations);
            entities.addAll(levelData.circleAreas);
            entities.addAll(levelData.innerAreas);
            entities.addAll(levelData.decoratives);

            entityArrays[0] = levelData.stations;
            entityArrays[1] = levelData.runways;
            entityArrays[2] = levelData.towingStations;
            entityArrays[3] = levelData.decoratives;
            entityArrays[4] = levelData.circleAreas;
            entityArrays[5] = levelData.innerAreas;

            // Every entity, decoratives included, starts with its hit-test position tx,ty equal to
            // its stored x,y.
            for (EntityData entityData : entities) {
                entityData.tx = entityData.x;
                entityData.ty = entityData.y;
            }
            // Runs the renderer's layout again for the screen index it already uses, so it fits
            // the new level.
            editorRenderer.screenSizeChanged(editorRenderer.screenIndex);
        }
    }

    /**
     * A tap ends any drag and selects the entity under the point, or clears the selection if there
     * is none.
     */
    void tap(float x, float y) {
        if (holding) {
            holding = false;
            holdingEntityData = null;
        }
        EntityData data = checkClick(x, y);
        if (data != null) {
            selectedEntityData = data;
            ui.showSelectedOption(selectedEntityData);
        } else {
            selectedEntityData = null;
            ui.showSelectedOption(null);
        }
    }

    /**
     * Clears the selection UI, and if an entity is under the point, starts holding it and keeps it
     * as the selection without showing its options. Returns whether an entity was picked up.
     */
    boolean touchDown(float x, float y) {
        EntityData data = checkClick(x, y);
        selectedEntityData = null;
        ui.showSelectedOption(null);
        if (data != null) {
            holdingOffsetX = x - data.tx;
            holdingOffsetY = y - data.ty;
            holding = true;
            holdingEntityData = data;

            selectedEntityData = data;

            return true;
        }
        return false;
    }

    void drag(int x, int y) {
        if (holding) {
            // Compound assignment narrows the float result back to int. For example, 500 - 12.5
            // gives 487.
            x -= holdingOffsetX;
            y -= holdingOffsetY;
            changeEntityPosition(holdingEntityData, x, y);
        }
    }

    void dragStop() {
        if (holding) {
            holding = false;
            holdingEntityData = null;
        }
    }

    /**
     * Returns the first entity whose tx,ty box strictly contains the point, searching each array
     * from its last entry. Holding key n skips the first n hits. For example, with key 2 and three
     * overlapping entities the third is returned. If there are fewer hits than n + 1, the last hit
     * found is returned, or null if there are none.
     */
    EntityData checkClick(float x, float y) {
        // holding 1, 2 or 3 picks a deeper entity among overlapping ones
        int n = 0;
        if (Gdx.input.isKeyPressed(Input.Keys.NUM_1)) {
            n = 1;
        } else if (Gdx.input.isKeyPressed(Input.Keys.NUM_2)) {
            n = 2;
        } else if (Gdx.input.isKeyPressed(Input.Keys.NUM_3)) {
            n = 3;
        }
        int i = 0;
        EntityData selected = null;
        for (Object entityArray : entityArrays) {
            Array array = (Array) entityArray;
            for (int j = array.size - 1; j >= 0; j--) {
                EntityData e = (EntityData) array.get(j);
                if (x > e.tx && x < e.tx + e.w && y > e.ty && y < e.ty + e.h) {
                    if (n > i) {
                        i++;
                        selected = e;
                    } else return e;
                }
            }
        }
        return selected;
    }

    void addEntity(int id) {
        // EntityID builds the entity, and setSize fills in w and h before they are used to center
        // it.
        EntityData data = EntityID.getEntity(id, levelData);
        editorRenderer.setSize(data);
        // Integer centering. For example, in a 1920 world an entity 200 wide gets x = 860.
        data.x = levelData.worldWidth / 2 - data.w / 2;
        data.y = levelData.worldHeight / 2 - data.h / 2;
        data.tx = data.x;
        data.ty = data.y;
        if (data instanceof StationData) {
            levelData.stations.add((StationData) data);
        } else if (data instanceof RunwayData) {
            levelData.runways.add((RunwayData) data);
        } else if (data instanceof TowingStationData) {
            levelData.towingStations.add((TowingStationData) data);
        } else if (data instanceof CircleAreaData) {
            levelData.circleAreas.add((CircleAreaData) data);
        } else if (data instanceof InnerAreaData) {
            levelData.innerAreas.add((InnerAreaData) data);
        } else if (data instanceof DecorativeData) {
            levelData.decoratives.add((DecorativeData) data);
            // Sorting keeps decoratives grouped by type after each addition.
            levelData.decoratives.sort(comparator);
            Log.log("ff : " + levelData.decoratives.get(0).type);
        } else return;
        selectedEntityData = data;
        ui.showSelectedOption(data);
        entities.add(data);
    }

    /**
     * Moves an entity to x,y. How the move works depends on the type: attachables snap to borders,
     * inner areas carry their attached entities along, and decoratives move by the change in
     * tx,ty.
     */
    void changeEntityPosition(EntityData data, int x, int y) {
        if (data.x == x && data.y == y) return;
        // An attachable starts detached (-1). It gets attachId 0 when it reaches a play-area edge,
        // and the inner area's attachId when it snaps to an inner area. The checks run in the
        // order: low x edge, high x edge, high y edge, low y edge. setSize runs before data.w or
        // data.h is used, so the snap uses the size it gives for the new direction.
        if (data instanceof Attachable) {
            data.x = x;
            data.y = y;
            ((Attachable) data).attachId = -1;
            if ((x <= levelData.playAreaX)) {
                data.direction = 0;
                editorRenderer.setSize(data);
                // Places the entity just outside the play area, with its far side on the edge.
                data.x = levelData.playAreaX - data.w;
                ((Attachable) data).attachId = 0;
            } else if ((data.w + x >= levelData.playAreaX + levelData.playAreaWidth)) {
                data.direction = 2;
                editorRenderer.setSize(data);
                data.x = levelData.playAreaX + levelData.playAreaWidth;
                ((Attachable) data).attachId = 0;
            } else if ((data.h + y >= levelData.playAreaY + levelData.playAreaHeight)) {
                data.direction = 1;
                editorRenderer.setSize(data);
                data.y = levelData.playAreaY + levelData.playAreaHeight;
                ((Attachable) data).attachId = 0;
            } else if ((y <= levelData.playAreaY)) {
                data.direction = 3;
                editorRenderer.setSize(data);
                data.y = levelData.playAreaY - data.h;
                ((Attachable) data).attachId = 0;
            } else {
                // snap to the first inner area edge the entity overlaps
                for (InnerAreaData d : levelData.innerAreas) {
                    if (x <= d.x && data.w + x >= d.x) {
                        if (y >= d.y && data.h + y <= d.y + d.h) {
                            data.direction = 2;
                            editorRenderer.setSize(data);
                            data.x = d.x;
                            ((Attachable) data).attachId = d.attachId;
                            break;
                        }
                    }
                    if (x <= d.x + d.w && data.w + x >= d.x + d.w) {
                        if (y >= d.y && data.h + y <= d.y + d.h) {
                            data.direction = 0;
                            editorRenderer.setSize(data);
                            data.x = d.x + d.w - data.w;
                            ((Attachable) data).attachId = d.attachId;
                            break;
                        }
                    }
                    if (y <= d.y + d.h && data.h + y >= d.y + d.h) {
                        if (x >= d.x && data.w + x <= d.x + d.w) {
                            data.direction = 3;
                            editorRenderer.setSize(data);
                            data.y = d.y + d.h - data.h;
                            ((Attachable) data).attachId = d.attachId;
                            break;
                        }
                    }
                    if (y <= d.y && data.h + y >= d.y) {
                        if (x >= d.x && data.w + x <= d.x + d.w) {
                            data.direction = 1;
                            editorRenderer.setSize(data);
                            data.y = d.y;
                            ((Attachable) data).attachId = d.attachId;
                            break;
                        }
                    }
                }
            }
        } else if (data instanceof InnerAreaData) {
            // Attached entities move by the same amount as the area. For example, moving the area
            // from x 100 to 130 adds 30 to the x of each entity sharing its attachId.
            int dx, dy;
            dx = x - data.x;
            dy = y - data.y;
            data.x = x;
            data.y = y;

            int id = ((InnerAreaData) data).attachId;
            for (EntityData ed : entities) {
                if (ed instanceof Attachable && (((Attachable) ed).attachId == id)) {
                    ed.x += dx;
                    ed.y += dy;
                    ed.tx = ed.x;
                    ed.ty = ed.y;
                }
            }
        } else if (data instanceof DecorativeData) {
            // For decoratives, x,y can differ from tx,ty. The pointer position sets tx,ty, and x,y
            // move by the same amount, so the offset between them is kept. For example, tx 100, x
            // 40, moved to 130 gives x 70.
            int dx, dy;
            dx = x - data.tx;
            dy = y - data.ty;
            data.x += dx;
            data.y += dy;
            data.tx = x;
            data.ty = y;
        } else {
            data.x = x;
            data.y = y;
        }
        // Every other kind keeps its hit-test position equal to its stored position.
        if (!(data instanceof DecorativeData)) {
            data.tx = data.x;
            data.ty = data.y;
        }
        // The position fields in the UI are updated only when the moved entity is the selected
        // one.
        if (selectedEntityData == data) ui.updatePosition(data.x, data.y);
    }

    /**
     * When an inner area changes size, entities attached to its far x side (direction 0) move by
     * the width change, and those on its far y side (direction 3) move by the height change. For
     * example, growing the width from 300 to 340 adds 40 to the x of each direction-0 entity.
     * Because of the else-if, a direction-0 entity gets only the x shift, even when both sizes
     * change.
     */
    void changeEntitySize(EntityData data, int w, int h) {
        if (data.w == w && data.h == h)
            return;
        if (data instanceof InnerAreaData) {
            int dw = w - data.w;
            int dh = h - data.h;
            int id = ((InnerAreaData) data).attachId;
            for (EntityData ed : entities) {
                if (ed instanceof Attachable && (((Attachable) ed).attachId == id)) {
                    if (dw != 0 && ed.direction == 0) {
                        ed.x += dw;
                        ed.tx = ed.x;
                    } else if (dh != 0 && ed.direction == 3) {
                        ed.y += dh;
                        ed.ty = ed.y;
                    }
                }
            }
        }
        data.w = w;
        data.h = h;
    }

    /**
     * Direction cycles 0, 1, 2, 3 and back to 0. Width and height are swapped through
     * changeEntitySize so that entities attached to a rotated inner area follow it.
     */
    void rotateSelected(EntityData data) {
        data.direction++;
        if (data.direction > 3)
            data.direction = 0;
        changeEntitySize(data, data.h, data.w);
    }

    void deleteSelectedEntity() {
        if (selectedEntityData == null) return;
        if (selectedEntityData instanceof RunwayData) {
            // Removal is by identity, so only this exact instance is taken out.
            levelData.runways.removeValue(((RunwayData) selectedEntityData), true);
        } else if (selectedEntityData instanceof StationData) {
            levelData.stations.removeValue(((StationData) selectedEntityData), true);
        } else if (selectedEntityData instanceof TowingStationData) {
            levelData.towingStations.removeValue(((TowingStationData) selectedEntityData), true);
        } else if (selectedEntityData instanceof CircleAreaData) {
            levelData.circleAreas.removeValue(((CircleAreaData) selectedEntityData), true);
        } else if (selectedEntityData instanceof InnerAreaData) {
            levelData.innerAreas.removeValue(((InnerAreaData) selectedEntityData), true);
            // Entities attached to a deleted inner area are detached (-1) rather than removed.
            int id = ((InnerAreaData) selectedEntityData).attachId;
            for (EntityData ed : entities) {
                if (ed instanceof Attachable && (((Attachable) ed).attachId == id)) {
                    ((Attachable) ed).attachId = -1;
                }
            }
        } else if (selectedEntityData instanceof DecorativeData) {
            levelData.decoratives.removeValue(((DecorativeData) selectedEntityData), true);
        } else return;
        entities.removeValue(selectedEntityData, true);
        selectedEntityData = null;
    }

    public void copySelectedEntity() {
        if (selectedEntityData == null) return;
        try {
            // Each entity class needs an accessible no-argument constructor. The fields are then
            // copied over with copy(), and the selection moves to the new instance.
            EntityData copy = selectedEntityData.getClass().getDeclaredConstructor().newInstance();
            selectedEntityData.copy(copy);
            selectedEntityData = copy;
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
            Log.log("error...");
            return;
        }
        if (selectedEntityData instanceof StationData) {
            levelData.stations.add((StationData) selectedEntityData);
        } else if (selectedEntityData instanceof RunwayData) {
            levelData.runways.add((RunwayData) selectedEntityData);
        } else if (selectedEntityData instanceof TowingStationData) {
            levelData.towingStations.add((TowingStationData) selectedEntityData);
        } else if (selectedEntityData instanceof CircleAreaData) {
            levelData.circleAreas.add((CircleAreaData) selectedEntityData);
        } else if (selectedEntityData instanceof InnerAreaData) {
            ((InnerAreaData) selectedEntityData).attachId = levelData.attachId++;
            levelData.innerAreas.add((InnerAreaData) selectedEntityData);
        } else if (selectedEntityData instanceof DecorativeData) {
            levelData.decoratives.add((DecorativeData) selectedEntityData);
            levelData.decoratives.sort(comparator);
        } else return;

        entities.add(selectedEntityData);
        ui.showSelectedOption(selectedEntityData);
    }

    public void openLevel(int index) {
        // Out-of-range indices and failed loads leave the current level open.
        if (index < 0 || index >= handler.levelList.allFiles[0].length) return;
        LevelData data = FileLoader.loadData("game_data/levels/" + handler.levelList.allFiles[0][index], LevelData.class, 1);
        if (data == null) return;
        // The index is the list position, which createNewLevel and deleteLevel use to derive file
        // names.
        data.index = index;
        // A loaded level already has a list entry, so save only overwrites its file.
        isNewLevel = false;
        setLevelData(data);
    }

    /**
     * Removes the name, clears the editor if the open level is the one removed, deletes the file
     * and renames the following levels, the open one among them, to close the gap.
     */
    public void deleteLevel(int index) {
        // The index must be a valid list position. For example, names [a, b, c] with index 1 gives
        // remaining [a, c]; with a single name, remaining is empty.
        String name = handler.levelList.allFiles[0][index];
        String[] names = handler.levelList.allFiles[0];

        String[] remaining = new String[names.length - 1];

        if (names.length > 1) {
            if (index > 0)
                System.arraycopy(names, 0, remaining, 0, index);
            if (index < (names.length - 1))
                System.arraycopy(names, index + 1, remaining, index, names.length - index - 1);
        } else handler.levelList.allFiles[0] = new String[0];
        handler.levelList.allFiles[0] = remaining;
        if (levelData != null && name.equals(levelData.fileName)) setLevelData(null);
        else if (levelData != null && levelData.index > index) {
            // A later open level moves up one place, as validateAllLevelData renames its file.
            levelData.index--;
            levelData.fileName = "level_" + (levelData.index + 1) + ".dt";
            ui.levelName.setText(levelData.fileName);
        }
        // The file is deleted before the later levels are renamed into the gap.
        FileLoader.deleteFile("game_data/levels/" + name);
        validateAllLevelData(index);
        ui.levelList.setItems(handler.levelList.allFiles[0]);
    }

    /**
     * Loads each level from start onward by its current name and saves it as level_(i+1).dt, the
     * name that matches its position, writing that name back into the list. The list file is saved
     * once at the end. For example, after removing index 1 from three levels, level_3.dt is saved
     * as level_2.dt.
     */
    public void validateAllLevelData(int start) {
        String[] names = handler.levelList.allFiles[0];
        for (int i = start; i < names.length; i++) {
            LevelData data = FileLoader.loadData("game_data/levels/" + names[i], LevelData.class, 1);
            data.fileName = "level_" + (i + 1) + ".dt";
            handler.levelList.allFiles[0][i] = data.fileName;
            FileLoader.saveData(data, "game_data/levels/" + data.fileName, 1);
        }

        FileLoader.saveData(handler.levelList, "game_data/level_list.dt", 2);
    }

    public void save() {
        if (levelData == null) return;
        // A new level's name is appended to the list and the list is saved only once, because
        // isNewLevel is then cleared and later saves just overwrite the level file.
        if (isNewLevel) {
            String[] temp = new String[handler.levelList.allFiles[0].length + 1];
            System.arraycopy(handler.levelList.allFiles[0], 0, temp, 0, handler.levelList.allFiles[0].length);
            temp[temp.length - 1] = levelData.fileName;
            handler.levelList.allFiles[0] = temp;
            Log.log(Arrays.toString(temp));
            FileLoader.saveData(handler.levelList, "game_data/level_list.dt", 2);
            isNewLevel = false;
            ui.levelList.setItems(handler.levelList.allFiles[0]);
        }
        FileLoader.saveData(levelData, "game_data/levels/" + levelData.fileName, 2);
        Log.log("Level saved: " + levelData.fileName);
    }

    /**
     * Here up means toward the end of the array. The swap happens only if the neighbour has the
     * same type, so the grouping from the comparator is kept.
     */
    public void swapDecorative(DecorativeData data, boolean up) {
        int i = levelData.decoratives.indexOf(data, true);
        if (up && i >= levelData.decoratives.size - 1) return;
        if (!up && i <= 0) return;
        if (levelData.decoratives.get(i + (up ? 1 : -1)).type != data.type) return;
        levelData.decoratives.swap(i, i + (up ? 1 : -1));
    }

    /**
     * dx and dy are the old size minus the new one. Decoratives with the 0x10 bit in direction
     * have that difference added to x, and those with the 2 bit have it added to y. The method
     * does not change levelData.worldWidth or worldHeight.
     */
    void worldSizeChanged(int ww, int wh) {
        int dx = levelData.worldWidth - ww;
        int dy = levelData.worldHeight - wh;
        if (dx == 0 && dy == 0) return;
        for (DecorativeData d : levelData.decoratives) {
            if ((d.direction & 0x10) != 0) d.x += dx;
            if ((d.direction & 2) != 0) d.y += dy;
        }
        editorRenderer.screenSizeChanged(editorRenderer.screenIndex);
    }

    /**
     * Shifts stations, towing stations, runways and inner areas by the old position minus the new
     * one. For example, moving the play area x from 160 to 200 adds -40 to each of their x values.
     * Circle areas and decoratives are not moved.
     */
    public void playAreaPositionChanged(int px, int py) {
        int dx = levelData.playAreaX - px;
        int dy = levelData.playAreaY - py;
        if (dx == 0 && dy == 0) return;
        for (StationData data : levelData.stations) {
            data.x += dx;
            data.y += dy;
            data.tx = data.x;
            data.ty = data.y;
        }
        for (TowingStationData data : levelData.towingStations) {
            data.x += dx;
            data.y += dy;
            data.tx = data.x;
            data.ty = data.y;
        }
        for (RunwayData data : levelData.runways) {
            data.x += dx;
            data.y += dy;
            data.tx = data.x;
            data.ty = data.y;
        }
        for (InnerAreaData data : levelData.innerAreas) {
            data.x += dx;
            data.y += dy;
            data.tx = data.x;
            data.ty = data.y;
        }
    }

    /**
     * Adds the old size minus the new one to entities with direction 2 (x) or direction 1 (y).
     * Entities with attachId above 0 are skipped, which leaves entities attached to inner areas in
     * place, while those at 0 or -1 are processed.
     */
    public void playAreaSizeChanged(int pw, int ph) {
        int dw = levelData.playAreaWidth - pw;
        int dh = levelData.playAreaHeight - ph;
        if (dw == 0 && dh == 0) return;
        for (StationData data : levelData.stations) {
            if (data.attachId > 0) continue;
            if (dw != 0 && data.direction == 2) {
                data.x += dw;
                data.tx = data.x;
            }
            if (dh != 0 && data.direction == 1) {
                data.y += dh;
                data.ty = data.y;
            }
        }
        for (RunwayData data : levelData.runways) {
            if (data.attachId > 0) continue;
            if (dw != 0 && data.direction == 2) {
                data.x += dw;
                data.tx = data.x;
            }
            if (dh != 0 && data.direction == 1) {
                data.y += dh;
                data.ty = data.y;
            }
        }
        for (TowingStationData data : levelData.towingStations) {
            if (data.attachId > 0) continue;
            if (dw != 0 && data.direction == 2) {
                data.x += dw;
                data.tx = data.x;
            }
            if (dh != 0 && data.direction == 1) {
                data.y += dh;
                data.ty = data.y;
            }
        }
    }
}
