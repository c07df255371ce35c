package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Scene2d action that counts down a delay and then passes the stored index to its handler's
 * processAction, finishing on that frame. setClickProcess configures it and returns itself for
 * chaining. restart resets the countdown to the same delay so the action can run again.
 */
public class ActionProcess extends Action {

    private ActionHandler target;
    private int actionIndex;
    private float time, targetTime;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if (time <= 0) {
            // With no handler, the action still finishes after the delay.
            if (target != null)
                target.processAction(actionIndex);
            return true;
        }
        return false;
    }

    @Override
    public void restart() {
        time = targetTime;
    }

    public ActionProcess setClickProcess(ActionHandler handler, int actionIndex, float time) {
        this.target = handler;
        this.actionIndex = actionIndex;
        this.time = time;
        this.targetTime = time;
        return this;
    }
}
