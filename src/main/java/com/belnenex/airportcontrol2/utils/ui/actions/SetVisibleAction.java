package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Scene2d action that, after a delay, sets its target's visibility and finishes. setVisible stores
 * the flag and the delay and returns the action for chaining.
 */
public class SetVisibleAction extends Action {
    private boolean visible;
    private float time;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if (time <= 0) {
            target.setVisible(visible);
            return true;
        }
        return false;
    }

    public SetVisibleAction setVisible(boolean visible, float time) {
        this.visible = visible;
        this.time = time;
        return this;
    }
}
