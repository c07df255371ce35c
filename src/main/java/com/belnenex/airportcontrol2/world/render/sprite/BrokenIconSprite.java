/*
 * Draws a 48x48 icon over an airplane that blinks in a loop: it fades in, holds, fades out,
 * pauses, and then starts again. set() places the icon and restarts the loop. draw() advances the
 * loop by the frame delta and renders the result, so it must be called every frame. The position
 * is fixed when set() runs, and draw() never re-centres the icon.
 */
package com.belnenex.airportcontrol2.world.render.sprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belnenex.airportcontrol2.world.entities.Airplane;

public class BrokenIconSprite {
    public final Sprite sprite;
    public Airplane airplane;

    private float timer, alphaValue;
    private int animateState;

    public BrokenIconSprite(TextureRegion region) {
        sprite = new Sprite(region);
        sprite.setSize(48, 48);
    }

    public void set(Airplane airplane) {
        this.airplane = airplane;
        sprite.setCenter(airplane.centerV.x, airplane.centerV.y);
        // Resetting to state 0 with alpha 0 makes each newly assigned airplane's icon start from a
        // fade-in.
        animateState = 0;
        alphaValue = 0;
    }


    public void draw(SpriteBatch batch, float delta) {
        switch (animateState) {
            case 0:
                //fade in
                alphaValue += delta * 5;
                if (alphaValue >= 1) {
                    alphaValue = 1;
                    animateState = 1;
                    timer = 0.3f;
                }
                break;
            case 1:
                //wait
                timer -= delta;
                if (timer <= 0) animateState = 2;
                break;
            case 2:
                //fade out
                alphaValue -= delta * 5;
                if (alphaValue <= 0) {
                    alphaValue = 0;
                    animateState = 3;
                    timer = 0.1f;
                }
                break;
            case 3:
                //wait before reset
                timer -= delta;
                if (timer <= 0) {
                    animateState = 0;
                }
                break;
        }
        // Nothing is drawn during the pause at zero alpha.
        if (alphaValue > 0) {
            sprite.setAlpha(alphaValue);
            sprite.draw(batch);
        }
    }
}
