/*
 * Draws per-airplane overlays after the lit scene: the task icon, a VIP countdown ring, and a
 * fading resume button for paused planes. It also draws broken-icon sprites handed in from
 * outside. Icons come from three atlas sequences joined in order, and getTaskIconIndex indexes
 * into that combined list. Broken-icon sprites come from world.pools and go back to it on removal
 * or reset.
 */
package com.belnenex.airportcontrol2.world.render;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.render.sprite.BrokenIconSprite;
import com.belnenex.airportcontrol2.world.utils.RadialProgressBar;

public class TaskIconRenderer {
    /**
     * Static and written by reset, so it holds the size for the most recently reset level. A
     * worldHeight of 1080 gives 48, and 720 gives 32.
     */
    public static float TASK_ICON_SIZE;
    private static final float taskIconCenterOffset = 28;
    private final GameWorld world;
    private final Array<TextureAtlas.AtlasRegion> icons;
    private final Array<BrokenIconSprite> brokenIconSprites;

    private final TextureRegion resumeRegion;
    private final RadialProgressBar radialProgressBar;
    private final TextureRegion timerBg;

    private boolean showTaskList;
    private int timer;

    public TaskIconRenderer(GameWorld world) {
        this.world = world;
        // Order matters: plain icons first, then up, then vip. 18 is only the starting capacity.
        icons = new Array<>(18);
        icons.addAll(world.atlas.findRegions("task_icon"));
        icons.addAll(world.atlas.findRegions("task_icon_up"));
        icons.addAll(world.atlas.findRegions("task_icon_vip"));
        brokenIconSprites = new Array<>(4);
        resumeRegion = world.atlas.findRegion("airplane_resume_icon");
        radialProgressBar = new RadialProgressBar(world.atlas.findRegion("plane_timer_fill"));
        timerBg = world.atlas.findRegion("plane_timer_bg");
    }

    public void reset() {
        // Sprites go back to the pool before the list is cleared, so none drops out of pooling.
        world.pools.brokenIconSpritePool.freeAll(brokenIconSprites);
        brokenIconSprites.clear();
        TASK_ICON_SIZE = world.levelData.worldHeight * 48F / 1080F;
    }

    public void update() {
        if (showTaskList) {
            if (--timer <= 0) {
                showTaskList = false;
            }
        }
    }

    public void draw(SpriteBatch batch, Array<Airplane> airplanes, float delta) {
        float valueTimer;
        for (Airplane airplane : airplanes) {
            if (airplane.tasks.drawIcon) {
                float size = airplane.tasks.updateAnim(delta);
                // Half the size centres the icon, and the extra 28 shifts it toward lower x and y
                // from the plane centre. A size of 48 gives an offset of 52.
                float offset = size / 2 + taskIconCenterOffset;
                batch.draw(icons.get(airplane.getTaskIconIndex(delta)),
                        airplane.centerV.x - offset, airplane.centerV.y - offset, size, size);
            }

            // The ring animation advances only while the plane is stopped. While the plane is
            // moving its current value is reused, so the ring size freezes.
            if (airplane.drawVipTimer && airplane.vipTimerAni != null) {
                if (airplane.moving)
                    valueTimer = airplane.vipTimerAni.getValue();
                else
                    valueTimer = airplane.vipTimerAni.updateValue(delta);

                float offset = valueTimer / 2;
                batch.draw(timerBg, airplane.centerV.x - offset, airplane.centerV.y - offset, valueTimer, valueTimer);
                // The negative height with the origin on the top edge flips the bar over the same
                // square as timerBg. The sweep is timer/serveTime of 360 degrees, so 15 of 60
                // gives 90.
                radialProgressBar.draw(batch, airplane.centerV.x - offset, airplane.centerV.y + offset, valueTimer, -valueTimer, airplane.timer * 360F / airplane.serveTime);
            }

            //paused
            if (!airplane.moving && airplane.isPaused) {
                // The button animation value doubles as alpha. At zero or below nothing is drawn.
                valueTimer = airplane.pausedBtnAni.updateValue(delta);
                if (valueTimer > 0) {
                    batch.setColor(1, 1, 1, valueTimer);
                    batch.draw(resumeRegion, airplane.centerV.x - 16, airplane.centerV.y - 16, 32, 32);
                    batch.setColor(1, 1, 1, 1);
                }
            }
        }

        if (brokenIconSprites.size > 0)
            for (BrokenIconSprite sprite : brokenIconSprites)
                sprite.draw(batch, delta);
    }

    public void addBrokenIconSprite(BrokenIconSprite sprite) {
        brokenIconSprites.add(sprite);
    }

    /**
     * Only the first sprite for this airplane is removed and freed. The break also stops iteration
     * over the array just modified.
     */
    public void removeBrokenIconSprite(Airplane airplane) {
        for (BrokenIconSprite sprite : brokenIconSprites) {
            if (sprite.airplane == airplane) {
                brokenIconSprites.removeValue(sprite, true);
                world.pools.brokenIconSpritePool.free(sprite);
                break;
            }
        }
    }
}
