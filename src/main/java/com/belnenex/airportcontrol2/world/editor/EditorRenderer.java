/*
 * Draws the level being edited in world coordinates. It works back to front: ground, play area,
 * decoratives, circle areas, borders, inner areas, the level frame, entity sprites and finally the
 * selection frame. The constructor looks up atlas regions, prebuilds one sprite per station,
 * runway and towing-station orientation, and writes the station size into the editor. updateData
 * must set data before screenSizeChanged or draw runs, because both read it. screenSizeChanged
 * fits the viewport to a preview aspect ratio and moves edge-anchored decoratives to match.
 * setSize copies an orientation's sprite size into entity data.
 */
package com.belnenex.airportcontrol2.world.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.world.data.CircleAreaData;
import com.belnenex.airportcontrol2.world.data.DecorativeData;
import com.belnenex.airportcontrol2.world.data.EntityData;
import com.belnenex.airportcontrol2.world.data.InnerAreaData;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.data.RunwayData;
import com.belnenex.airportcontrol2.world.data.StationData;
import com.belnenex.airportcontrol2.world.data.TowingStationData;

public class EditorRenderer {
    /**
     * Index into displayAspectRatio chosen by the last screenSizeChanged call.
     */
    int screenIndex;
    LevelEditor editor;
    LevelData data;
    /**
     * The level size with one dimension stretched to the preview ratio. xDif and yDif are half of
     * (level size minus virtual size), so they are zero or negative, and draw uses them as the
     * ground's origin.
     */
    private int virtualWidth;
    private int virtualHeight;
    private int xDif;
    private int yDif;

    Array<TextureAtlas.AtlasRegion> groundRegions;

    TextureRegion playAreaRegion;
    TextureRegion circleArea;

    TextureRegion horBorderTop;
    TextureRegion horBorderBottom;
    TextureRegion verBorderLeft;
    TextureRegion verBorderRight;

    TextureRegion outerCornerBL;
    TextureRegion outerCornerBR;
    TextureRegion outerCornerTL;
    TextureRegion outerCornerTR;

    TextureRegion innerCornerBL;
    TextureRegion innerCornerBR;
    TextureRegion innerCornerTL;
    TextureRegion innerCornerTR;

    TextureRegion line;
    Array<TextureAtlas.AtlasRegion> treeRegions;
    Array<TextureAtlas.AtlasRegion> treeShadowRegions;
    Array<TextureAtlas.AtlasRegion> stainRegions;
    Array<TextureAtlas.AtlasRegion> grassRegions;

    /**
     * Each holds the indices 0 to n-1 for its decorative type's regions. getDecorTextureArray
     * hands these out.
     */
    Array<Integer> treeArray;
    Array<Integer> stainArray;
    Array<Integer> grassArray;

    /**
     * Indexed by [station type][direction][0 normal or 1 entry flipped]. runways is indexed by
     * [type][direction] and towingStations by [direction].
     */
    Sprite stations[][][];
    Sprite[][] runways;
    Sprite[] towingStations;

    NinePatch selectedBorder;

    /**
     * This has four ratios, so screenIndex must stay below 4.
     */
    private final float[] displayAspectRatio = new float[]{1.78f, 2f, 2.17f, 1.33f};

    EditorRenderer(LevelEditor editor) {
        this.editor = editor;

        TextureAtlas mapAtlas = editor.handler.assets.get("atlas/map_cache.atlas");
        TextureAtlas gameAtlas = editor.handler.assets.get("atlas/game_src.atlas");

        groundRegions = mapAtlas.findRegions("land_bg");

        playAreaRegion = mapAtlas.findRegion("play_ground");

        line = gameAtlas.findRegion("white");

        stations = new Sprite[4][4][2];
        TextureRegion regions[] = {
                gameAtlas.findRegion("boarding_station"),
                gameAtlas.findRegion("warehouse_station"),
                gameAtlas.findRegion("repair_station"),
                gameAtlas.findRegion("fuel_station")
        };

        treeRegions = mapAtlas.findRegions("tree");
        treeShadowRegions = mapAtlas.findRegions("tree_shadow");
        stainRegions = mapAtlas.findRegions("stain");
        grassRegions = mapAtlas.findRegions("grass");

        treeArray = new Array<>(treeRegions.size);
        for (int i = 0; i < treeRegions.size; i++)treeArray.add(i);

        stainArray = new Array<>(stainRegions.size);
        for (int i = 0; i < stainRegions.size; i++)stainArray.add(i);

        grassArray = new Array<>(grassRegions.size);
        for (int i = 0; i < grassRegions.size; i++)grassArray.add(i);

        // Only the boarding region's size is published as the station size for the editor.
        int regionHeight = regions[0].getRegionHeight();

        editor.stationWidth = regions[0].getRegionWidth();
        editor.stationHeight = regionHeight;

        // Per type, direction 0 is unrotated, 1 is a clockwise quarter turn, 2 is mirrored, and 3
        // is an anticlockwise quarter turn. Variant 1 starts mirrored vertically.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < stations[i].length; j++) {
                stations[i][j][0] = new Sprite(regions[i]);
                stations[i][j][1] = new Sprite(regions[i]);
                stations[i][j][1].flip(false, true);
            }
            // rotate90 turns only the texture coordinates. setSize then swaps the sprite's width
            // and height so the quad matches the turned image.
            stations[i][1][0].rotate90(true);
            stations[i][1][0].setSize(regions[i].getRegionHeight(), regions[i].getRegionWidth());
            // setFlip sets absolute flip state. Normal direction 2 is mirrored both ways, which is
            // a half turn. The flipped variant ends up mirrored horizontally only, because
            // setFlip(true, false) clears its vertical flip.
            stations[i][2][0].setFlip(true, true);
            stations[i][3][0].rotate90(false);
            stations[i][3][0].setSize(regions[i].getRegionHeight(), regions[i].getRegionWidth());

            stations[i][1][1].rotate90(true);
            stations[i][1][1].setSize(regions[i].getRegionHeight(), regions[i].getRegionWidth());
            stations[i][2][1].setFlip(true, false);
            stations[i][3][1].rotate90(false);
            stations[i][3][1].setSize(regions[i].getRegionHeight(), regions[i].getRegionWidth());
        }

        regions = new TextureRegion[]{
                mapAtlas.findRegion("landing_runway"),
                mapAtlas.findRegion("takeoff_runway")
        };

        runways = new Sprite[2][4];
        for (int i = 0; i < runways.length; i++) {
            for (int j = 0; j < runways[i].length; j++) {
                runways[i][j] = new Sprite(regions[i]);
            }
            // Runways and towing stations follow the same direction scheme, with direction 2
            // mirrored horizontally.
            runways[i][1].rotate90(true);
            runways[i][1].setSize(regions[i].getRegionHeight(), regions[i].getRegionWidth());
            runways[i][2].setFlip(true, false);
            runways[i][3].rotate90(false);
            runways[i][3].setSize(regions[i].getRegionHeight(), regions[i].getRegionWidth());
        }

        TextureRegion region = gameAtlas.findRegion("towing_station");
        towingStations = new Sprite[4];
        for (int i = 0; i < towingStations.length; i++)towingStations[i] = new Sprite(region);
        towingStations[1].rotate90(true);
        towingStations[1].setSize(region.getRegionHeight(), region.getRegionWidth());
        towingStations[2].setFlip(true, false);
        towingStations[3].rotate90(false);
        towingStations[3].setSize(region.getRegionHeight(), region.getRegionWidth());

        // The 20-pixel margins on each side stay unstretched when the frame is scaled to the
        // entity.
        selectedBorder = new NinePatch(gameAtlas.findRegion("selected_entity"), 20, 20, 20, 20);

        circleArea = mapAtlas.findRegion("circle_area");

        horBorderTop = mapAtlas.findRegion("border_horz_top");
        horBorderBottom = mapAtlas.findRegion("border_horz_bottom");

        verBorderLeft = mapAtlas.findRegion("border_vert_left");
        verBorderRight = mapAtlas.findRegion("border_vert_right");

        outerCornerBL = mapAtlas.findRegion("outer_corner_bl");
        outerCornerBR = mapAtlas.findRegion("outer_corner_br");
        outerCornerTL = mapAtlas.findRegion("outer_corner_tl");
        outerCornerTR = mapAtlas.findRegion("outer_corner_tr");

        innerCornerBL = mapAtlas.findRegion("inner_corner_bl");
        innerCornerBR = mapAtlas.findRegion("inner_corner_br");
        innerCornerTL = mapAtlas.findRegion("inner_corner_tl");
        innerCornerTR = mapAtlas.findRegion("inner_corner_tr");
    }

    void screenSizeChanged(int screenIndex) {
        this.screenIndex = screenIndex;

        virtualWidth = data.worldWidth;
        virtualHeight = data.worldHeight;

        float displayRatio = displayAspectRatio[screenIndex];
        float levelRatio = (float) data.worldWidth / (float) data.worldHeight;
        // Example: a 2000x1000 level at ratio 1.33 keeps width 2000 and becomes 2000 / 1.33,
        // about 1503, high. A 1600x900 level at ratio 2 becomes 1800 wide.
        if (displayRatio > levelRatio) {
            virtualWidth = (int) (data.worldHeight * displayAspectRatio[screenIndex]);
        } else {
            virtualHeight = (int) (data.worldWidth / displayAspectRatio[screenIndex]);
        }

        // update with centerCamera true puts the camera at the centre of the viewport's world. The
        // shifts below then move it back by half the excess, so the level is centred instead.
        // Example: a 1800-wide world with a 1600-wide level puts the camera at 900, shifted to
        // 800.
        ExtendViewport viewport = editor.viewport;

        viewport.setMinWorldWidth(virtualWidth);
        viewport.setMinWorldHeight(virtualHeight);

        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        if (viewport.getWorldWidth() > data.worldWidth) {
            editor.camera.position.x -= (viewport.getWorldWidth() - data.worldWidth) / 2f;
            editor.camera.update();
        }
        if (viewport.getWorldHeight() > data.worldHeight) {
            editor.camera.position.y -= (viewport.getWorldHeight() - data.worldHeight) / 2f;
            editor.camera.update();
        }

        // Example: a 1600-wide level with an 1800 virtual width gives xDif = -100, so the ground
        // starts at x = -100.
        xDif = (data.worldWidth - virtualWidth) / 2;
        yDif = (data.worldHeight - virtualHeight) / 2;

        // shift decoratives anchored to the screen edges by the extra virtual space
        for (DecorativeData dd : data.decoratives) {
            // Direction 0 means not anchored. Bit 0x10 takes precedence over 8, and bit 2 over 4.
            // With xDif = -100, bit 0x10 gives tx = x + 100 and bit 8 gives tx = x - 100. Without
            // any bit for an axis, that axis's tx or ty is left as it was.
            if (dd.direction == 0) continue;
            if ((dd.direction & 0x10) != 0) {
                dd.tx = dd.x - xDif;
            } else if ((dd.direction & 8) != 0) {
                dd.tx = dd.x + xDif;
            }

            if ((dd.direction & 2) != 0) {
                dd.ty = dd.y - yDif;
            } else if ((dd.direction & 4) != 0) {
                dd.ty = dd.y + yDif;
            }
        }
    }

    void draw(SpriteBatchX batch) {
        // draw ground
        batch.setColor(
                data.groundColorRed / 100f,
                data.groundColorGreen / 100f,
                data.groundColorBlue / 100f,
                1
        );
        // Ground colour components are percentages from 0 to 100, scaled to 0 to 1. The tint is
        // reset straight after so later draws are untouched.
        batch.draw(groundRegions.get(editor.levelData.groundIndex), xDif, yDif, virtualWidth, virtualHeight);
        batch.setColor(1, 1, 1, 1);

        // draw play area
        float areaWidth = data.playAreaWidth / 2f;
        float areaHeight = data.playAreaHeight / 2f;
        batch.draw(playAreaRegion, data.playAreaX, data.playAreaY, areaWidth, areaHeight);
        batch.draw(playAreaRegion, data.playAreaX + areaWidth, data.playAreaY, areaWidth, areaHeight);
        batch.draw(playAreaRegion, data.playAreaX, data.playAreaY + areaHeight, areaWidth, areaHeight);
        batch.draw(playAreaRegion, data.playAreaX + areaWidth, data.playAreaY + areaHeight, areaWidth, areaHeight);

        // draw decoratives (type 0: stain, 1: grass, 2: tree)
        batch.enableBlending();

        // This pass lays down every tree's far shadow (+9, -9), so no shadow can cover a tree drawn
        // in the next pass.
        for (DecorativeData decor : this.data.decoratives) {
            batch.setColor(decor.r, decor.g, decor.b, decor.a);
            switch (decor.type) {
                case 0:
                    batch.drawX(stainRegions.get(decor.textureIndex), decor.tx, decor.ty, decor.w, decor.h, decor.rotation);
                    break;
                case 1:
                    batch.drawX(grassRegions.get(decor.textureIndex), decor.tx, decor.ty, decor.w, decor.h, decor.rotation);
                    break;
                case 2:
                    batch.drawX(treeShadowRegions.get(decor.textureIndex), decor.tx + 9, decor.ty - 9, decor.w, decor.h, decor.rotation);
                    break;
            }
        }

        // The second pass draws each tree's near shadow (+3, -3) and then the tree itself, so a
        // tree sits above its own shadow. Later trees in the list cover earlier ones.
        for (DecorativeData decor : this.data.decoratives) {
            if (decor.type != 2) continue;
            batch.setColor(decor.r, decor.g, decor.b, decor.a);
            batch.drawX(treeShadowRegions.get(decor.textureIndex), decor.tx + 3, decor.ty - 3, decor.w, decor.h, decor.rotation);
            batch.drawX(treeRegions.get(decor.textureIndex), decor.tx, decor.ty, decor.w, decor.h, decor.rotation);
        }

        // draw circle areas
        batch.setColor(1, 1, 1, 1);
        // Circle areas are drawn in white after all decoratives, so they cover them.
        for (CircleAreaData area : data.circleAreas) {
            batch.draw(circleArea, area.x, area.y, area.w, area.h);
        }

        // draw play area border
        areaWidth = data.playAreaWidth;
        areaHeight = data.playAreaHeight;
        float x = data.playAreaX;
        float y = data.playAreaY;

        // The top border's height serves as the general border thickness. The bottom border's
        // height also sets the width of the right strip and the right-hand corners.
        final float borderSize = horBorderTop.getRegionHeight();
        final float borderBottomSize = horBorderBottom.getRegionHeight();
        // The outer border lies outside the play-area rectangle, framing it.
        batch.draw(horBorderBottom, x, y - borderBottomSize, areaWidth, borderBottomSize);
        batch.draw(horBorderTop, x, y + areaHeight, areaWidth, borderSize);
        batch.draw(verBorderLeft, x - borderSize, y, borderSize, areaHeight);
        batch.draw(verBorderRight, x + areaWidth, y, borderBottomSize, areaHeight);
        batch.draw(outerCornerBL, x - borderSize, y - borderBottomSize, borderSize, borderBottomSize);
        batch.draw(outerCornerBR, x + areaWidth, y - borderBottomSize, borderBottomSize, borderBottomSize);
        batch.draw(outerCornerTL, x - borderSize, y + areaHeight, borderSize, borderSize);
        batch.draw(outerCornerTR, x + areaWidth, y + areaHeight, borderBottomSize, borderSize);

        // draw inner areas
        for (InnerAreaData area : data.innerAreas) {
            float ix = area.x;
            float iy = area.y;
            float iw = area.w;
            float ih = area.h;

            // Inner-area borders lie inside the rectangle, with the top/bottom and left/right
            // regions swapped so that they face inward. With w or h at 2 * borderSize the straight
            // pieces shrink to zero length.
            batch.draw(horBorderTop, ix + borderSize, iy, iw - borderSize * 2, borderSize);
            batch.draw(horBorderBottom, ix + borderSize, iy + ih - borderBottomSize, iw - borderSize * 2, borderBottomSize);
            batch.draw(verBorderRight, ix, iy + borderSize, borderBottomSize, ih - borderSize * 2);
            batch.draw(verBorderLeft, ix + iw - borderSize, iy + borderSize, borderSize, ih - borderSize * 2);

            // Each inner corner is a borderSize square placed flush in its corner of the inner
            // rectangle.
            batch.draw(innerCornerBL, ix, iy, borderSize, borderSize);
            batch.draw(innerCornerBR, ix + iw - borderSize, iy, borderSize, borderSize);
            batch.draw(innerCornerTL, ix, iy + ih - borderSize, borderSize, borderSize);
            batch.draw(innerCornerTR, ix + iw - borderSize, iy + ih - borderSize, borderSize, borderSize);
        }

        // draw level border
        batch.setColor(1, 0, 0, 1);
        // A 2-unit red frame drawn just inside the level bounds from 0 to worldWidth and 0 to
        // worldHeight.
        batch.draw(line, 0, 0, data.worldWidth, 2);
        batch.draw(line, 0, data.worldHeight - 2, data.worldWidth, 2);
        batch.draw(line, 0, 0, 2, data.worldHeight);
        batch.draw(line, data.worldWidth - 2, 0, 2, data.worldHeight);

        batch.setColor(1, 1, 1, 1);
        Sprite sprite;
        for (StationData station : this.data.stations) {
            // One shared sprite per orientation is repositioned for each entity before drawing.
            // The type, direction and flag must lie within the array bounds.
            sprite = stations[station.type][station.direction][station.entryFlipped ? 1 : 0];
            sprite.setPosition(station.x, station.y);
            sprite.draw(batch);
        }

        for (TowingStationData towingStationData : this.data.towingStations) {
            sprite = towingStations[towingStationData.direction];
            sprite.setPosition(towingStationData.x, towingStationData.y);
            sprite.draw(batch);
        }

        for (RunwayData runwayData : this.data.runways) {
            sprite = runways[runwayData.type][runwayData.direction];
            sprite.setPosition(runwayData.x, runwayData.y);
            sprite.draw(batch);
        }

        if (editor.selectedEntityData != null) {
            EntityData ed = editor.selectedEntityData;
            // The frame extends 5 units beyond the entity on every side and uses its tx/ty
            // position.
            selectedBorder.draw(batch, ed.tx - 5, ed.ty - 5, ed.w + 10, ed.h + 10);
        }
    }

    void updateData(LevelData data) {
        this.data = data;
    }

    /**
     * Only stations, runways and towing stations get a size. Other entity data keeps its own w and
     * h. Stations read variant 0, which has the same size as variant 1. Example: a 100x60 region
     * in direction 1 gives w = 60 and h = 100.
     */
    void setSize(EntityData entityData) {
        Sprite sprite = null;
        if (entityData instanceof StationData) {
            sprite = stations[((StationData) entityData).type][entityData.direction][0];
        } else if (entityData instanceof RunwayData) {
            sprite = runways[((RunwayData) entityData).type][entityData.direction];
        } else if (entityData instanceof TowingStationData) {
            sprite = towingStations[entityData.direction];
        }
        if (sprite != null) {
            entityData.w = (int) sprite.getWidth();
            entityData.h = (int) sprite.getHeight();
        }
    }

    /**
     * Type 2 returns trees and 0 returns stains. Any other type, including unknown ones, returns
     * grass.
     */
    public Array<Integer> getDecorTextureArray(int type) {
        if (type == 2) return treeArray;
        else if (type == 0) return stainArray;
        else return grassArray;
    }
}
