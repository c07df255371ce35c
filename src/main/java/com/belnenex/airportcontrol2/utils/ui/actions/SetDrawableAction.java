package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Scene2d action that, after a delay, swaps the drawable of its target. This happens only when the
 * target is an Image; other targets just finish.
 */
public class SetDrawableAction extends Action {
    private Drawable drawable;
    private float time;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if (time <= 0) {
            if (target instanceof Image)
                ((Image) target).setDrawable(drawable);
            return true;
        }
        return false;
    }

    public SetDrawableAction setDrawable(Drawable drawable, float time) {
        this.drawable = drawable;
        this.time = time;
        return this;
    }
}
