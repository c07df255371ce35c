/*
 * Bakes a level's static scenery into an offscreen frame buffer and precomputes sprite vertices
 * for the fixed lights and station roofs, so each frame needs only one background blit plus three
 * vertex-range draws. setLevelData does all the building and must run before any draw method,
 * because it creates bgFbo and sets the start and count of each vertex range. It also reads
 * world.runways, world.stations and world.towingStations, so those must already hold the current
 * level's entities. drawGround, drawFixedBaseLights, drawFixedTopLights and drawFixedStationTop
 * then replay the cached results in whatever order the caller layers them.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.CircleAreaData;
import com.belnenex.airportcontrol2.world.data.DecorativeData;
import com.belnenex.airportcontrol2.world.data.InnerAreaData;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.entities.Runway;
import com.belnenex.airportcontrol2.world.entities.Station;
import com.belnenex.airportcontrol2.world.entities.TowingStation;

public class MapCache {
    GameWorld world;
    /**
     * One shared float buffer holding three consecutive vertex ranges (base lights, top lights,
     * station roofs); each range is located by a start index and a count set in setLevelData.
     */
    float[] vertices;
    Sprite sprite;

    //AtlasRegions for the ground
    private final Array<TextureAtlas.AtlasRegion> groundRegions, treeRegions, treeShadows, stainRegions, grassRegions;
    TextureRegion playAreaRegion, circleAreaRegion, horBorderTop, horBorderBottom, verBorderLeft, verBorderRight, outerCornerBL, outerCornerBR, outerCornerTL, outerCornerTR, innerCornerBL, innerCornerBR, innerCornerTL, innerCornerTR;

    //Fixed top stations regions
    private final TextureRegion[] topRegions;
    private final Array<TextureAtlas.AtlasRegion> stationLogos;
    /**
     * The single texture used for all vertex-range draws, so every region written into vertices
     * must sit on this first page of world.atlas.
     */
    private final Texture texture;
    /**
     * Offsets and lengths into vertices, in floats, as handed to SpriteBatch.draw(texture,
     * vertices, offset, count).
     */
    private int stationTopStartIndex, stationTopVerticesCount;

    //Lights
    TextureRegion borderLightHor, borderLightVer, circleAreaLight, innerSquareAreaLight, stationBaseLight, towingBaseLight, stationLight, towingStationLight, towingRegion, towingLogo;

    private int fixedBaseLightsStartIndex, fixedBaseLightsVerticesCount, fixedTopLightsStartIndex, fixedTopLightVerticesCount;

    TextureRegion landingRunway, takeoffRunway, stationBase, towingStationBase;
    private final Array<TextureAtlas.AtlasRegion> stationShadows, towingStationShadows;

    //The background buffer
    private FrameBuffer bgFbo;

    /**
     * Only looks up regions: scenery comes from the map_cache atlas and lights and station roofs
     * from world.atlas; no level geometry is read until setLevelData.
     */
    public MapCache(GameWorld world) {
        this.world = world;
        this.vertices = new float[1200];

        sprite = new Sprite();

        TextureAtlas ta = world.handler.assets.get("atlas/map_cache.atlas");
        groundRegions = ta.findRegions("land_bg");
        treeRegions = ta.findRegions("tree");
        treeShadows = ta.findRegions("tree_shadow");
        stainRegions = ta.findRegions("stain");
        grassRegions = ta.findRegions("grass");
        playAreaRegion = ta.findRegion("play_ground");
        circleAreaRegion = ta.findRegion("circle_area");
        horBorderTop = ta.findRegion("border_horz_top");
        horBorderBottom = ta.findRegion("border_horz_bottom");
        verBorderLeft = ta.findRegion("border_vert_left");
        verBorderRight = ta.findRegion("border_vert_right");
        outerCornerBL = ta.findRegion("outer_corner_bl");
        outerCornerBR = ta.findRegion("outer_corner_br");
        outerCornerTL = ta.findRegion("outer_corner_tl");
        outerCornerTR = ta.findRegion("outer_corner_tr");
        innerCornerBL = ta.findRegion("inner_corner_bl");
        innerCornerBR = ta.findRegion("inner_corner_br");
        innerCornerTL = ta.findRegion("inner_corner_tl");
        innerCornerTR = ta.findRegion("inner_corner_tr");

        TextureAtlas atlas = world.atlas;
        topRegions = new TextureRegion[]{atlas.findRegion("boarding_station"), atlas.findRegion("warehouse_station"),
                atlas.findRegion("repair_station"), atlas.findRegion("fuel_station")};
        stationLogos = atlas.findRegions("station_logo");
        texture = atlas.getTextures().first();

        borderLightHor = atlas.findRegion("border_light_hor");
        borderLightVer = atlas.findRegion("border_light_ver");
        circleAreaLight = atlas.findRegion("circle_area_light");
        innerSquareAreaLight = atlas.findRegion("square_area_light");
        stationBaseLight = world.atlas.findRegion("station_base_light");
        towingBaseLight = world.atlas.findRegion("towing_base_light");
        stationLight = atlas.findRegion("boarding_station_light");
        towingStationLight = atlas.findRegion("towing_station_light");
        towingRegion = atlas.findRegion("towing_station");
        towingLogo = atlas.findRegion("emergency_logo");

        ta = world.handler.assets.get("atlas/map_cache.atlas");
        landingRunway = ta.findRegion("landing_runway");
        takeoffRunway = ta.findRegion("takeoff_runway");
        stationBase = ta.findRegion("station_base");
        towingStationBase = ta.findRegion("towing_station_base");
        stationShadows = ta.findRegions("station_shadow");
        towingStationShadows = ta.findRegions("towing_shadow");
    }

    /**
     * Renders the ground, decoratives, borders, special areas, runways and station bases into
     * bgFbo using the world camera, then refills the light and roof vertex ranges; call again
     * whenever the level or the viewport size changes.
     */
    public void setLevelData(LevelData levelData) {
        // The buffer is reused across levels and rebuilt only when it is missing or its pixel size
        // no longer matches the viewport's world size (truncated to int).
        if (bgFbo == null || world.viewport.getWorldWidth() != bgFbo.getWidth() || world.viewport.getWorldHeight() != bgFbo.getHeight()) {
            if (bgFbo != null) bgFbo.dispose();
            bgFbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int) world.viewport.getWorldWidth(), (int) (world.viewport.getWorldHeight()), false, false);
        }

        SpriteBatchX batch = world.batch;

        bgFbo.begin();
        // Ground and play area are opaque, so they are drawn without blending and simply overwrite
        // the cleared black buffer.
        batch.disableBlending();
        batch.begin();
        ScreenUtils.clear(0, 0, 0, 1, true);
        batch.setProjectionMatrix(world.camera.combined);
        // Level colours are stored as percentages, so 100 gives full intensity and 50 gives 0.5.
        batch.setColor(levelData.groundColorRed / 100f, levelData.groundColorGreen / 100f, levelData.groundColorBlue / 100f, 1);
        batch.draw(groundRegions.get(levelData.groundIndex), world.worldArea.x, world.worldArea.y, world.viewport.getWorldWidth(), world.viewport.getWorldHeight());

        float w2 = levelData.playAreaWidth / 2f, h2 = levelData.playAreaHeight / 2f;
        batch.setColor(1, 1, 1, 1);
        // The play area is tiled as four half-size quadrants rather than stretching one region
        // over the whole rectangle; a 600x400 area gives four 300x200 tiles.
        batch.draw(playAreaRegion, levelData.playAreaX, levelData.playAreaY, w2, h2);
        batch.draw(playAreaRegion, levelData.playAreaX + w2, levelData.playAreaY, w2, h2);
        batch.draw(playAreaRegion, levelData.playAreaX, levelData.playAreaY + h2, w2, h2);
        batch.draw(playAreaRegion, levelData.playAreaX + w2, levelData.playAreaY + h2, w2, h2);

        // Everything from here on has transparent edges and must blend over the ground.
        batch.enableBlending();
        //Adjusts to the viewport
        int minusX = (int) ((levelData.worldWidth - world.viewport.getWorldWidth()) / 2f), minusY = (int) ((levelData.worldHeight - world.viewport.getWorldHeight()) / 2f);
        for (DecorativeData decor : levelData.decoratives) {
            // Direction bits: 0x10 left, 8 right, 2 down, 4 up
            if (decor.direction != 0) {
                // Left takes precedence over right and down over up. The shift is written back
                // into decor, so the tree pass below draws at the moved position.
                if ((decor.direction & 0x10) != 0) decor.x -= minusX;
                else if ((decor.direction & 8) != 0) decor.x += minusX;
                if ((decor.direction & 2) != 0) decor.y -= minusY;
                else if ((decor.direction & 4) != 0) decor.y += minusY;
            }

            batch.setColor(decor.r, decor.g, decor.b, decor.a);
            switch (decor.type) {
                case 0:
                    batch.drawX(stainRegions.get(decor.textureIndex), decor.x, decor.y, decor.w, decor.h, decor.rotation);
                    break;
                case 1:
                    batch.drawX(grassRegions.get(decor.textureIndex), decor.x, decor.y, decor.w, decor.h, decor.rotation);
                    break;
                case 2:
                    // Only the far tree shadow is drawn in this pass, offset (9,-9), so it lies
                    // under every stain, grass and later tree; other type values are drawn
                    // nowhere.
                    batch.drawX(treeShadows.get(decor.textureIndex), decor.x + 9, decor.y - 9, decor.w, decor.h, decor.rotation);
                    break;
            }
        }

        // Trees come in a second pass so they sit above all ground decoratives; each tree gets a
        // nearer shadow at (3,-3) before the tree itself.
        for (DecorativeData decor : levelData.decoratives) {
            if (decor.type == 2) {
                batch.setColor(decor.r, decor.g, decor.b, decor.a);
                batch.drawX(treeShadows.get(decor.textureIndex), decor.x + 3, decor.y - 3, decor.w, decor.h, decor.rotation);
                batch.drawX(treeRegions.get(decor.textureIndex), decor.x, decor.y, decor.w, decor.h, decor.rotation);
            }
        }

        batch.setColor(1, 1, 1, 1);
        float width = levelData.playAreaWidth, height = levelData.playAreaHeight, x = levelData.playAreaX, y = levelData.playAreaY;
        // Border thickness comes from the region pixel heights: the top strip's height is used on
        // the left and top sides, and the bottom strip's on the bottom and right sides.
        float borderSize = horBorderTop.getRegionHeight(), borderBottomSize = horBorderBottom.getRegionHeight();
        batch.draw(horBorderBottom, x, y - borderBottomSize, width, borderBottomSize);
        batch.draw(horBorderTop, x, y + height, width, borderSize);
        batch.draw(verBorderLeft, x - borderSize, y, borderSize, height);
        // The borders lie outside the play rectangle and the outer corners fill the four squares
        // where they meet.
        batch.draw(verBorderRight, x + width, y, borderBottomSize, height);

        batch.draw(outerCornerBL, x - borderSize, y - borderBottomSize, borderSize, borderBottomSize);
        batch.draw(outerCornerBR, x + width, y - borderBottomSize, borderBottomSize, borderBottomSize);
        batch.draw(outerCornerTL, x - borderSize, y + height, borderSize, borderSize);
        batch.draw(outerCornerTR, x + width, y + height, borderBottomSize, borderSize);

        // Inner areas are framed from inside their own rectangle with the top/bottom and
        // left/right regions swapped so the edges face inward. Straight strips are shortened by
        // one border at each end for the corners; w 200 with border 20 gives a 160-long strip
        // starting at x+20.
        for (InnerAreaData area : levelData.innerAreas) {
            float areaX = area.x, areaY = area.y, areaW = area.w, areaH = area.h;

            batch.draw(horBorderTop, areaX + borderSize, areaY, areaW - borderSize * 2, borderSize);
            batch.draw(horBorderBottom, areaX + borderSize, areaY + areaH - borderBottomSize, areaW - borderSize * 2, borderBottomSize);
            batch.draw(verBorderRight, areaX, areaY + borderSize, borderBottomSize, areaH - borderSize * 2);
            batch.draw(verBorderLeft, areaX + areaW - borderSize, areaY + borderSize, borderSize, areaH - borderSize * 2);

            batch.draw(innerCornerBL, areaX, areaY, borderSize, borderSize);
            batch.draw(innerCornerBR, areaX + areaW - borderSize, areaY, borderSize, borderSize);
            batch.draw(innerCornerTL, areaX, areaY + areaH - borderSize, borderSize, borderSize);
            batch.draw(innerCornerTR, areaX + areaW - borderSize, areaY + areaH - borderSize, borderSize, borderSize);
        }

        for (CircleAreaData circle : levelData.circleAreas) {
            batch.draw(circleAreaRegion, circle.x, circle.y, circle.w, circle.h);
        }

        // Type 0 uses the landing texture; any other type uses the takeoff texture.
        for (Runway runway : world.runways) {
            runway.drawFixedArea(batch, runway.type == 0 ? landingRunway : takeoffRunway);
        }

        for (Station s : world.stations) {
            s.drawFixedBaseArea(batch, stationBase);
            // The shadow is chosen by the station's direction index and drawn 15 units lower and
            // 15 larger than the station.
            batch.draw(stationShadows.get(s.direction), s.x, s.y - 15, s.w + 15, s.h + 15);
        }

        for (TowingStation s : world.towingStations) {
            s.drawEntryBase(batch, towingStationBase);
            batch.draw(towingStationShadows.get(s.direction), s.x, s.y - 15, s.w + 15, s.h + 15);
        }

        // The batch must end before the frame buffer ends so every queued sprite is flushed into
        // bgFbo rather than onto the screen.
        world.batch.end();
        bgFbo.end();

        // From here the vertex ranges are filled back to back; each insert call returns the next
        // free index, so ranges are measured as end minus start.
        int vertexIndex = 0;
        fixedBaseLightsStartIndex = vertexIndex;
        // Border lights are 4 units thick, sit just outside the play rectangle and extend 4 past
        // each end (length + 8) so the corners overlap.
        vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, borderLightVer, levelData.playAreaX - 4, levelData.playAreaY - 4, 4, levelData.playAreaHeight + 8); //LEFT VERTICAL
        vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, borderLightVer, levelData.playAreaX + levelData.playAreaWidth, levelData.playAreaY - 4, 4, levelData.playAreaHeight + 8); //RIGHT VERTICAL
        vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, borderLightHor, levelData.playAreaX - 4, levelData.playAreaY - 4, levelData.playAreaWidth + 8, 4); //BOTTOM HORIZONTAL
        vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, borderLightHor, levelData.playAreaX - 4, levelData.playAreaY + levelData.playAreaHeight, levelData.playAreaWidth + 8, 4); //TOP HORIZONTAL
        for (CircleAreaData circle : levelData.circleAreas)
            vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, circleAreaLight, circle.x, circle.y, circle.w, circle.h);
        for (InnerAreaData area : levelData.innerAreas) {
            vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, borderLightVer, area.x, area.y, 4, area.h); //LEFT (INNER) VERTICAL
            vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, borderLightVer, area.x + area.w - 4, area.y, 4, area.h); //RIGHT (INNER) VERTICAL
            vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, borderLightHor, area.x, area.y, area.w, 4);  //BOTTOM (INNER) HORIZONTAL
            vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, borderLightHor, area.x, area.y + area.h - 4, area.w, 4); //TOP (INNER) HORIZONTAL
            // The square glow fills the inner area inset by 26 on every side, so its size is w -
            // 52 by h - 52.
            vertexIndex = VerticesGenerator.insert(vertices, vertexIndex, innerSquareAreaLight, area.x + 26, area.y + 26, area.w - 52, area.h - 52);
        }
        for (Station s : world.stations) vertexIndex = s.insertBaseLightVertices(vertices, vertexIndex, stationBaseLight);
        for (TowingStation s : world.towingStations)
            vertexIndex = s.insertBaseLight(vertices, vertexIndex, towingBaseLight);
        fixedBaseLightsVerticesCount = vertexIndex - fixedBaseLightsStartIndex;

        fixedTopLightsStartIndex = vertexIndex;
        for (Station s : world.stations) vertexIndex = s.insertFixedLightVertices(vertices, vertexIndex, stationLight);
        for (TowingStation s : world.towingStations)
            vertexIndex = s.insertFixedLightVertices(vertices, vertexIndex, towingStationLight);
        fixedTopLightVerticesCount = vertexIndex - fixedTopLightsStartIndex;

        // Station roofs and logos take their region from topRegions and stationLogos by station
        // type, so the type must be a valid index into both.
        stationTopStartIndex = vertexIndex;
        for (Station s : world.stations)
            vertexIndex = s.insertTopVertices(vertices, vertexIndex, topRegions[s.type], stationLogos.get(s.type));
        for (TowingStation s : world.towingStations)
            vertexIndex = s.insertTopVertices(vertices, vertexIndex, towingRegion, towingLogo);
        stationTopVerticesCount = vertexIndex - stationTopStartIndex;
    }

    /**
     * Draws the baked background centred on the camera; the buffer was sized to the viewport, so
     * it exactly covers the screen.
     */
    void drawGround(SpriteBatch batch) {
        Texture texture = bgFbo.getColorBufferTexture();
        batch.disableBlending();
        float width = texture.getWidth();
        float height = texture.getHeight();
        // Frame-buffer textures are stored bottom-up, so the quad starts at the top edge and uses
        // a negative height to flip it upright.
        batch.draw(texture, world.camera.position.x - width / 2, world.camera.position.y + height / 2, width, -height);
        batch.enableBlending();
    }

    void drawFixedBaseLights(SpriteBatch batch) {
        // Draws only the base-light range; the top-light and roof ranges follow it in the same
        // buffer and are drawn by the next two methods.
        batch.draw(texture, vertices, fixedBaseLightsStartIndex, fixedBaseLightsVerticesCount);
    }

    void drawFixedTopLights(SpriteBatch batch) {
        batch.draw(texture, vertices, fixedTopLightsStartIndex, fixedTopLightVerticesCount);
    }

    void drawFixedStationTop(SpriteBatch batch) {
        batch.draw(texture, vertices, stationTopStartIndex, stationTopVerticesCount);
    }
}
