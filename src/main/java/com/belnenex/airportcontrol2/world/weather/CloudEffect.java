/*
 * Scrolls translucent cloud sprites right to left across the world area for a set number of update
 * ticks, using a fixed pool of 80 reusable entries. start resets the pool and places four clouds.
 * draw then adds one more every 10 moving frames, moves each cloud, and respawns it at the right
 * edge once it has fully passed the left edge. When the countdown in update runs out, respawns
 * switch clouds off instead, and the handler is stopped once a draw pass finds none still visible.
 */
package com.belnenex.airportcontrol2.world.weather;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.world.GameWorld;

public class CloudEffect extends WeatherEffect {

    private final Array<TextureAtlas.AtlasRegion> regions;
    private final Array<CloudInfo> clouds;
    /**
     * cloudCount is how many pool entries, counted from index 0, are in use; drawingCount is how
     * many clouds the last draw pass drew while stopping.
     */
    private int cloudCount, drawingCount, timer;
    private int genTimer, targetX, spawnX, ySpawnStart, ySpawnLimit;
    private boolean stopping, cloudAvailable;

    public CloudEffect(GameWorld world) {
        super(world);

        regions = world.atlas.findRegions("cloud");
        clouds = new Array<CloudInfo>(80);
        for (int i = 0; i < 80; i++)
            clouds.add(new CloudInfo());
    }

    @Override
    void start(int duration) {
        stopping = false;
        cloudAvailable = true;
        cloudCount = 0;

        RectX area = world.worldArea;
        targetX = area.x;
        spawnX = area.xEnd;
        ySpawnStart = area.y - 50;
        ySpawnLimit = area.h;

        timer = duration;

        // Clouds switched off by the previous run's stop phase are turned back on.
        for (CloudInfo cloud : clouds)
            cloud.draw = true;

        for (int i = 0; i < 4; i++) {
            generate(clouds.get(cloudCount));
            cloudCount++;
        }
    }

    @Override
    void update() {
        if (stopping) {
            if (drawingCount <= 0)
                world.weatherHandler.stop();
        } else {
            timer--;

            if (timer <= 0)
                stopping = true;
        }
    }

    @Override
    void draw(SpriteBatchX batch, boolean moving) {
        // When cloudCount reaches the pool size of 80, cloudAvailable turns false, so clouds.get
        // never reads past the last entry.
        if (moving && cloudAvailable) {
            genTimer--;

            if (genTimer <= 0) {
                generate(clouds.get(cloudCount));

                genTimer = 10;

                cloudCount++;

                if (cloudCount >= clouds.size)
                    cloudAvailable = false;
            }
        }

        batch.setColor(1, 1, 1, 0.1f);

        // While stopping, the count restarts from zero on each pass, so update only sees clouds
        // drawn in the latest pass.
        if (stopping)
            drawingCount = 0;

        for (int i = 0; i < cloudCount; i++) {
            CloudInfo cloud = clouds.get(i);

            if (cloud.draw) {
                if (moving) {
                    cloud.x -= cloud.speed;

                    // target is chosen so this holds only once the whole sprite lies left of
                    // targetX; e.g. a 40 px region at scale 2.5 has w 100 and is respawned when x
                    // reaches targetX - 100.
                    if (cloud.x <= cloud.target)
                        generate(cloud);
                }

                batch.draw(cloud.region, cloud.x, cloud.y, cloud.w, cloud.h);

                if (stopping)
                    drawingCount++;
            }
        }

        batch.setColor(1, 1, 1, 1);
    }

    private void generate(CloudInfo cloud) {
        if (stopping) {
            cloud.draw = false;
            return;
        }

        cloud.region = regions.get(MathUtils.random(regions.size - 1));
        cloud.x = spawnX;
        cloud.y = ySpawnStart + MathUtils.random(ySpawnLimit);

        float scale = MathUtils.random(2.2f, 3f);
        cloud.w = cloud.region.getRegionWidth() * scale;
        cloud.h = cloud.region.getRegionHeight() * scale;
        cloud.target = targetX - cloud.w;

        // About half the clouds are mirrored: a negative width draws leftwards from x, so x moves
        // right by the width to cover the same span, and because x is now the right edge the
        // target becomes targetX itself.
        if (MathUtils.randomBoolean()) {
            cloud.x += cloud.w;
            cloud.w *= -1;
            cloud.target = targetX;
        }

        if (MathUtils.randomBoolean()) {
            cloud.y += cloud.h;
            cloud.h *= -1;
        }

        cloud.speed = MathUtils.random(1.6f, 2.4f);
    }

    private static class CloudInfo {

        boolean draw;
        TextureRegion region;
        float x, y, w, h, speed, target;
    }
}
