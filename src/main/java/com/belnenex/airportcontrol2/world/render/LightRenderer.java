/*
 * Drives a day-night cycle and a lightmap for the world. The TimeZone constants form a ring, and
 * the constructor fills in their links and per-tick light steps. setLevelData must run first to
 * size the frame buffer and start at day. After that, update advances the clock one tick per call
 * and eases the two ambient colours and the light intensity toward the current zone. drawLights
 * renders the light sources into the frame buffer, and setShader passes that lightmap, the
 * intensity and the ambient gradient to the world batch's shader.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.entities.Runway;
import com.belnenex.airportcontrol2.world.entities.TowingStation;

public class LightRenderer {
    GameWorld world;
    FrameBuffer fbo;

    TimeZone currentZone;
    private final ShaderProgram lightAmbientShader;
    private final Color ambientColorTop, ambientColorBottom;
    private final Vector3 colorTranRatioTop, colorTranRatioBottom;
    private final Texture texture;
    /**
     * Animated light frames indexed by Runway.type: slot 0 holds the landing_light regions and
     * slot 1 the takeoff_light regions.
     */
    private final Array<?>[] runwayLights;

    float lightIntensity;
    /**
     * Update ticks elapsed in currentZone, counted in the same units as the zone's time and
     * transition lengths.
     */
    private int currentTime;
    public boolean ambientOn = true;

    public LightRenderer(GameWorld world) {
        this.world = world;
        this.lightAmbientShader = world.handler.assets.get("shaders/light_ambient.vert");

        // Set Timezone data
        final TimeZone[] times = TimeZone.values();
        int endTime = 0;
        // The enum constants are shared, so every LightRenderer built writes these values onto
        // them. Each zone links to its neighbours in a cycle, with night wrapping to sunrise.
        // lightChangeValue is the per-tick intensity step from the previous zone; for day it is
        // (0.25 - 0.4) / 240 = -0.000625.
        for(int i = 0; i < times.length; i++) {
            TimeZone time = times[i];
            time.nextTimeZone = i == times.length - 1 ? times[0] : times[i + 1];
            endTime += time.time;
            time.endTime = time.time + endTime;
            time.prevZone = times[i == 0 ? times.length - 1 : i - 1];
            time.lightChangeValue = (time.lightIntensity - time.prevZone.lightIntensity) / time.lightTranTime;
        }
        ambientColorTop = new Color();
        ambientColorBottom = new Color();

        texture = world.atlas.getTextures().first();

        runwayLights = new Array<?>[2];
        runwayLights[0] = world.atlas.findRegions("landing_light");
        runwayLights[1] = world.atlas.findRegions("takeoff_light");

        colorTranRatioTop = new Vector3();
        colorTranRatioBottom = new Vector3();
    }

    public void setLevelData() {
        // The frame buffer is rebuilt only when it is missing or when the viewport's world size
        // differs from it. The old one is disposed first, and the new size is truncated to int.
        if(fbo == null || (world.viewport.getWorldWidth() != fbo.getWidth() || world.viewport.getWorldHeight() != fbo.getHeight())) {
            if(fbo != null) {
                fbo.dispose();
            }

            fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int)world.viewport.getWorldWidth(),
                    (int)world.viewport.getWorldHeight(), false, false);
        }

        setTimeZone(TimeZone.day, true);
    }

    private void setTimeZone(TimeZone zone, boolean init) {
        currentZone = zone;
        if(init) {
            // Starting a level jumps to tick 1500 of day's 1800. That is past both of day's colour
            // windows (480 and 960), so update applies no colour steps here and the old ratios go
            // unused. Day then ends after 300 ticks.
            currentTime = 1500;
            ambientColorTop.set(currentZone.color);
            ambientColorBottom.set(currentZone.color);
            lightIntensity = currentZone.lightIntensity;
        } else {
            // A normal switch starts from the previous zone's colour and intensity and computes
            // per-tick colour steps. The top colour converges over transitionTime and the bottom
            // over transitionTimeBottom, so they differ in between. Going from dayStart's green
            // 0.74 to day's 0.8, the top adds 0.06/480 per tick and the bottom 0.06/960.
            currentTime = 0;
            ambientColorTop.set(currentZone.prevZone.color);
            ambientColorBottom.set(ambientColorTop);
            lightIntensity = currentZone.prevZone.lightIntensity;

            Color trgCol = zone.color;
            Color srcCol = zone.prevZone.color;
            colorTranRatioTop.set(trgCol.r - srcCol.r, trgCol.g - srcCol.g, trgCol.b - srcCol.b);
            colorTranRatioBottom.set(colorTranRatioTop);
            colorTranRatioTop.scl(1f / zone.transitionTime);
            colorTranRatioBottom.scl(1f / zone.transitionTimeBottom);
        }
    }

    public void update() {
        // The zone switches on the call that reaches time. setTimeZone resets currentTime to 0, so
        // the checks below already apply to the new zone.
        if(++currentTime >= currentZone.time) {
            setTimeZone(currentZone.nextTimeZone, false);
        }
        if(currentTime <= currentZone.transitionTime) {
            ambientColorTop.r += colorTranRatioTop.x;
            ambientColorTop.g += colorTranRatioTop.y;
            ambientColorTop.b += colorTranRatioTop.z;
        }
        if(currentTime <= currentZone.transitionTimeBottom) {
            ambientColorBottom.r += colorTranRatioBottom.x;
            ambientColorBottom.g += colorTranRatioBottom.y;
            ambientColorBottom.b += colorTranRatioBottom.z;
        }
        // Intensity moves by lightChangeValue until it meets the target. lightIncrement tells
        // which side it overshoots on, and the clamp sets the value exactly equal so the != test
        // stops further steps. For example, sunrise steps down from 1 to 0.6 and sunset up from
        // 0.35 to 0.75.
        if(lightIntensity != currentZone.lightIntensity) {
            lightIntensity += currentZone.lightChangeValue;
            if(currentZone.lightIncrement) {
                if(lightIntensity >= currentZone.lightIntensity) {
                    lightIntensity = currentZone.lightIntensity;
                }
            } else {
                if(lightIntensity <= currentZone.lightIntensity) {
                    lightIntensity = currentZone.lightIntensity;
                }
            }
        }


    }

    public void drawLights(SpriteBatchX batch, float delta) {
        // Everything below renders into the lightmap, which is cleared to fully transparent. Later
        // draws sit above earlier ones, so the top lights and drawOnTop airplanes come last.
        fbo.begin();
        ScreenUtils.clear(0f, 0f, 0f, 0f, true);
        batch.setProjectionMatrix(world.camera.combined);
        batch.enableBlending();

        batch.begin();

        batch.setColor(1, 1, 1, 0.75f);
        world.renderHandler.mapCache.drawFixedBaseLights(batch);

        batch.setColor(1, 1, 1, 1);
        world.renderHandler.connectionRenderer.draw(batch);

        for (Runway rw : world.runways) {
            // Runway lights cycle through four frames at 0.25 seconds each. Adding 0.25 instead of
            // resetting keeps leftover time. Because this changes the runways, it belongs in one
            // call per frame.
            rw.frameTimer -= delta;
            if(rw.frameTimer <= 0f) {
                rw.frameTimer += 0.25f;
                rw.frame++;
                if(rw.frame >= 4) {
                    rw.frame = 0;
                }
            }
            rw.drawFixedArea(batch, (TextureRegion)runwayLights[rw.type].get(rw.frame));
        }
        for (Airplane a : world.airplanes) {
            if(!a.drawOnTop) {
                a.drawLight(batch);
            }
        }

        for (TowingStation t : world.towingStations) {
            t.drawLights(batch);
        }

        world.renderHandler.mapCache.drawFixedTopLights(batch);

        for (Airplane a : world.airplanes) {
            if(a.drawOnTop) {
                a.drawLight(batch);
            }
        }
        batch.end();
        fbo.end();
    }

    public void setShader(boolean stageBuilt) {
        if(stageBuilt && ambientOn) {
            final ShaderProgram sp = lightAmbientShader;
            world.batch.setShader(sp);
            // The lightmap goes on texture unit 1 and the atlas on unit 0. Binding unit 0 last
            // leaves it the active unit for the batch.
            fbo.getColorBufferTexture().bind(1); // Lightmap
            texture.bind(0);

            sp.setUniformf("light_intensity", lightIntensity);
            sp.setUniformi("u_lightmap", 1);
            sp.setUniformf("resolution", world.viewport.getScreenWidth(), world.viewport.getScreenHeight());
            // The shader receives the bottom colour and the bottom-minus-top difference, from
            // which it can rebuild the vertical ambient gradient.
            sp.setUniformf("ambientCD", ambientColorBottom.r - ambientColorTop.r,
                    ambientColorBottom.g - ambientColorTop.g,
                    ambientColorBottom.b - ambientColorTop.b);
            sp.setUniformf("ambientCB", ambientColorBottom.r, ambientColorBottom.g, ambientColorBottom.b);
        } else {
            // When the stage is not built or ambient lighting is off, the batch returns to its
            // default shader.
            world.batch.setShader(null);
        }
    }

    enum TimeZone {
        sunrise(10, 5, 10, 4, 0.6f,
                false, 2,
                new Color(0.76f, 0.44f, 0.04f, 1f)),
        dayStart(10, 5, 10, 4, 0.4f,
                    false, 2,
                new Color(0.8f, 0.74f, 0.6f, 1f)),
        day(30, 8, 16, 4, 0.25f,
                false, 0,
                new Color(0.8f, 0.8f, 0.75f, 1f)),
        dayEnd(10, 5, 10, 4, 0.35f,
                true, 0,
                new Color(0.72f, 0.68f, 0.2f, 1f)),
        sunset(10, 5, 10, 4, 0.75f,
                true, 5,
                new Color(0.68f, 0.4f, 0.15f, 1f)),
        night(30, 7, 12, 4, 1f,
                true, 0,
                new Color(0.26f, 0.26f, 0.36f, 1f));

        final int time;
        final float transitionTime;
        final float transitionTimeBottom;
        final float lightTranTime;
        final float lightIntensity;
        final boolean lightIncrement;
        final int lightSwitchDelay;
        final Color color;

        int endTime;
        float lightChangeValue;
        TimeZone nextTimeZone;
        TimeZone prevZone;

        /**
         * Each duration is multiplied by 60 to get update ticks, so day's 30 becomes 1800 calls of
         * update.
         */
        TimeZone(int time, int tranTime, int tranTimeBottom, int lightTranTime, float lightInt, boolean lightInc, int lightSwitchTime, Color col) {
            this.time = time * 60;
            this.transitionTime = tranTime * 60f;
            this.transitionTimeBottom = tranTimeBottom * 60f;
            this.lightTranTime = lightTranTime * 60f;
            this.lightIntensity = lightInt;
            this.lightIncrement = lightInc;
            this.lightSwitchDelay = lightSwitchTime * 60;
            this.color = col;
        }
    }

}
