/*
 * Produces short-lived coloured dust particles along an aircraft's spline path when it connects to
 * a station, drawn on top of the world. splineConnectEffect spawns one particle per remaining path
 * point, spawn recycles the oldest live particle once 48 are active, and draw advances and culls
 * them each frame. Particles are kept in a pre-filled pool and an ordered list, so removing the
 * first item always yields the oldest particle.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.values.StationNames;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.utils.PathInterface;
import com.belnenex.airportcontrol2.world.utils.SplinePath;

public class PathTrailEffect {
    private final Array<TextureAtlas.AtlasRegion> dustRegions;
    private final Pool<TrailParticle> pool;
    private final Array<TrailParticle> particles;
    private boolean effectOn;
    private static final int maxSize = 48;

    public PathTrailEffect(GameWorld world) {
        effectOn = true;
        dustRegions = world.atlas.findRegions("trail_particle");

        particles = new Array<TrailParticle>(true, maxSize);
        // Pre-creates 48 particles and keeps up to 64 free ones, so steady use allocates nothing.
        pool = new Pool<TrailParticle>(maxSize, maxSize + 16) {
            protected TrailParticle newObject() {
                return new TrailParticle();
            }
        };
        pool.fill(maxSize);
    }

    public void draw(SpriteBatchX batch, float delta) {
        if (!effectOn || particles.size <= 0) return;

        for (int i = 0; i < particles.size; i++) {
            TrailParticle p = particles.get(i);
            // A true return means the particle has fully faded; i-- keeps the loop on the item
            // that shifted into the freed slot.
            if (p.draw(batch, delta)) {
                particles.removeValue(p, true);
                i--;
            }
        }

        // Particles leave the batch tinted with their own colour and alpha, so the colour is reset
        // for whatever draws next.
        batch.setColor(1, 1, 1, 1);
    }

    public void splineConnectEffect(PathInterface path, int stationType) {
        if (!effectOn) return;
        if (!(path instanceof SplinePath)) return;

        SplinePath splinePath = (SplinePath) path;
        Array<Vector2> points = splinePath.getPoints();
        // Starts two points past the aircraft's progress and stops two before the end. With 21
        // points at 0.5 this gives i = 12 and max = 19, so points 12 to 18 spawn 7 particles; when
        // nothing is left, animate is skipped.
        int i = (int) ((points.size - 1f) * (splinePath.movingPercentage)) + 2;
        if (i <= 0) i = 1;
        int max = points.size - 2;
        if (i >= max) return;

        splinePath.animate();
        Color col = StationNames.colors[stationType];
        for (; i < max; i++)
            spawn(points.get(i), col);
    }

    public void spawn(Vector2 position, Color color) {
        if (!effectOn) return;
        TrailParticle p;
        if (particles.size >= maxSize) p = particles.removeIndex(0);
        else p = pool.obtain();

        // Each particle gets a random heading from 0 to 360 and a random dust region, tinted with
        // the station's colour.
        p.start(position.x, position.y, MathUtils.random(360), dustRegions.random(), color);

        particles.add(p);
    }

    public void reset() {
        pool.freeAll(particles);
        particles.clear();
    }

    private static class TrailParticle {
        private Color color;
        TextureRegion region;
        private float x, y,
                speedX, speedY,
                alpha,
                w, h,
                speed,
                dir,
                timer,
                speedBreaker;

        /**
         * Gives a random size of 4 to 7, speed 50 to 70 and lifetime 1.5 to 2 seconds, and starts
         * fully transparent so it fades in.
         */
        private void start(float x, float y, float dir, TextureRegion region, Color color) {
            this.region = region;
            this.color = color;
            this.x = x;
            this.y = y;
            w = MathUtils.random(4f, 7f);
            h = MathUtils.random(4f, 7f);
            this.speed = MathUtils.random(50f, 70f);
            timer = MathUtils.random(1.5f, 2f);
            alpha = 0;
            speedBreaker = 1f;
            setSpeed(dir);
        }

        private void setSpeed(float dir) {
            // Jitters the heading by up to 60 degrees either way and wraps it back into 0 to 360.
            float a = dir + MathUtils.random(-60, 60);
            if (a > 360) a -= 360;
            else if (a < 0) a += 360;
            this.speedX = speed * MathUtils.cosDeg(a);
            this.speedY = speed * MathUtils.sinDeg(a);
            this.dir = a;
        }

        /**
         * Fades in at 4 alpha per second (full in 0.25 s) while the timer runs, then changes
         * heading once when the timer expires and fades out over 0.25 s. speedBreaker drops from 1
         * to about 0.5 within half a second, slowing the drift.
         */
        private boolean draw(SpriteBatchX batch, float delta) {
            if (timer <= 0) {
                alpha -= delta * 4f;
                if (alpha <= 0) return true;
            } else {
                timer -= delta;
                if (alpha < 1f) {
                    alpha += delta * 4f;
                    if (alpha > 1f)
                        alpha = 1f;
                }
                if (timer <= 0)
                    setSpeed(dir);
            }

            if (speedBreaker > 0.5f)
                speedBreaker -= delta;

            batch.setColor(color.r, color.g, color.b, alpha);
            x += speedX * delta * speedBreaker;
            y += speedY * delta * speedBreaker;
            batch.draw(region, x, y, w, h);
            return false;
        }
    }
}
