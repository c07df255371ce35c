package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Scene2d action that, once its delay runs out, passes the stored flag to the handler's
 * setClickable and finishes. setClickable configures the handler, the flag and the delay, and
 * returns the action for chaining.
 */
public class ClickableAction extends Action {
    private ActionHandler target;
    private boolean clickable;
    private float time;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if (time <= 0) {
            // Requires a non-null handler from setClickable.
            target.setClickable(clickable);
            return true;
        }
        return false;
    }

    public ClickableAction setClickable(ActionHandler handler, boolean clickable, float time) {
        this.target = handler;
        this.clickable = clickable;
        this.time = time;
        return this;
    }
}
