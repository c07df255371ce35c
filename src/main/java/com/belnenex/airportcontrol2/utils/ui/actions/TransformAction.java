package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Scene2d action that, after a delay, turns group transform on or off for a target that is a
 * Group. Other targets just finish.
 */
public class TransformAction extends Action {
    private boolean transform;
    private float time, targetTime;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if (time <= 0) {
            if (target instanceof Group)
                ((Group) target).setTransform(transform);
            return true;
        }
        return false;
    }

    public TransformAction setTransform(boolean transform, float time) {
        this.transform = transform;
        // Both copies are kept so restart can run the same countdown again.
        this.time = this.targetTime = time;
        return this;
    }

    @Override
    public void restart() {
        time = targetTime;
    }
}
