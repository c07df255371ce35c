/*
 * Owns the world's renderers and drives them once per frame in a fixed layer order. setLevelData
 * rebuilds the map cache and lights, then clears the short-lived state of the connection, task
 * icon and selection renderers. update advances their timers. draw first renders the lights, then
 * draws the ground, paths, selection, shadows, vehicles and airplanes with the light shader on. It
 * switches the shader off for overlays, then turns it back on to draw the drawOnTop airplanes
 * above everything. The batch is ended around the line pass, so line drawing never overlaps an
 * open batch.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.utils.ScreenUtils;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.graphics.LineRenderer;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.entities.TowingStation;

public class RenderHandler {
    GameWorld world;
    public LightRenderer lightRenderer;
    public TaskIconRenderer taskIconRenderer;
    LineRenderer lineRenderer;
    public StationConnectionRenderer connectionRenderer;
    public final SelectedBg selectedBg;
    public final TaskProgressRenderer taskProgressRenderer;
    public final PathTrailEffect pathTrailEffect;
    public boolean drawLightTex;
    public MapCache mapCache;

    public RenderHandler(GameWorld world) {
        this.world = world;
        lightRenderer = new LightRenderer(world);
        // Requires the line shader to already be loaded in the handler's assets when the world
        // builds its renderers.
        lineRenderer = new LineRenderer(4 * 201, world.handler.assets.get("shaders/line_shader.vert"));
        mapCache = new MapCache(world);
        taskIconRenderer = new TaskIconRenderer(world);
        connectionRenderer = new StationConnectionRenderer(world);
        selectedBg = new SelectedBg(world);
        taskProgressRenderer = new TaskProgressRenderer(world);
        pathTrailEffect = new PathTrailEffect(world);
    }

    public void setLevelData(LevelData levelData) {
        // A null level leaves every renderer's state as it was.
        if (levelData == null)
            return;

        //init cached map
        mapCache.setLevelData(levelData);

        //set up lights
        lightRenderer.setLevelData();

        // These resets run after the map and lights are set up. taskIconRenderer.reset reads
        // world.levelData, not the levelData argument, for its icon size.
        connectionRenderer.reset();
        taskIconRenderer.reset();
        selectedBg.reset();
    }

    /**
     * draw never calls this, so the caller must tick it separately to advance the pulse and timer
     * counters.
     */
    public void update() {
        lightRenderer.update();
        taskIconRenderer.update();
        connectionRenderer.update();
    }

    //lights are rendered to the fbo first, then the scene is drawn
    public void draw(SpriteBatchX batch, float delta, boolean hardMode) {
        // Runs before the screen clear and before the batch begins, so the light pass is finished
        // before the lit scene is drawn.
        lightRenderer.drawLights(batch, delta);

        ScreenUtils.clear(0, 0, 0, 1);
        batch.setProjectionMatrix(world.camera.combined);
        batch.begin();
        lightRenderer.setShader(true);


        //draw grounds
        batch.setColor(1, 1, 1, 1);
        mapCache.drawGround(batch);
        // The batch is closed here so the line renderer can draw paths with its own begin call,
        // and it is reopened just below.
        batch.end();

        //draw path, trail
        lineRenderer.begin(world.camera.combined);
        for (Airplane airplane : world.airplanes)
            airplane.drawPath(lineRenderer, delta);

        for (TowingStation towingStation : world.towingStations)
            towingStation.drawPaths(lineRenderer, delta);

        batch.begin();

        //selected bg
        selectedBg.draw(batch, delta);

        connectionRenderer.draw(batch);

        //draw shadow
        for (Airplane airplane : world.airplanes)
            if (!airplane.drawOnTop)
                airplane.drawShadow(batch, delta);

        for (TowingStation towingStation : world.towingStations)
            towingStation.drawVehiclesShadow(batch);

        //draw vehicle, airplane under fixed station, station top
        for (Airplane airplane : world.airplanes)
            if (!airplane.drawOnTop)
                airplane.draw(batch);


        for (TowingStation towingStation : world.towingStations)
            towingStation.drawVehicles(batch);

        // Fixed station tops cover the grounded planes and vehicles drawn above them, which is why
        // drawOnTop planes wait until the end.
        mapCache.drawFixedStationTop(batch);

        //draw stuff without light
        lightRenderer.setShader(false);

        //draw progress
        taskProgressRenderer.draw(batch, delta);

        //weather
        world.weatherHandler.draw(batch, hardMode, delta);

        //draw task reminder
        taskIconRenderer.draw(batch, world.airplanes, delta);

        //draw connection info icon
        connectionRenderer.drawAvailableConnection(batch);

        //draw path trail
        pathTrailEffect.draw(batch, delta);

        //draw airplane on fixed station
        lightRenderer.setShader(true);
        // Planes flagged drawOnTop are drawn after every overlay, so they sit above station tops,
        // weather and icons. All of their shadows go first, so no shadow covers another such
        // plane's body.
        for (Airplane airplane : world.airplanes) {
            if (airplane.drawOnTop)
                airplane.drawShadow(batch, delta);
        }

        for (Airplane airplane : world.airplanes)
            if (airplane.drawOnTop)
                airplane.draw(batch);


        // The shader is switched off before the batch ends, so the optional light texture below is
        // drawn without it.
        lightRenderer.setShader(false);
        batch.end();

        //draw light texture size 1440x810
        if (drawLightTex) {
            batch.begin();
            // Debug view of the whole light buffer texture, with u and v running 0 to 1, stretched
            // over a fixed 1440x810 area in the world camera projection set earlier.
            batch.draw(lightRenderer.fbo.getColorBufferTexture(), 0, 0, 1440, 810, 0, 0, 1, 1);
            batch.end();
        }
    }
}
