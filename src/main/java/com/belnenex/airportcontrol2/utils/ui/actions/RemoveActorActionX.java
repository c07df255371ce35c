package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Scene2d action that, after its timer runs out, removes the actor running it from its parent. It
 * then notifies an optional handler with the stored index.
 */
public class RemoveActorActionX extends Action {
    ActionHandler actionHandler;
    int actionIndex;
    float timer;

    @Override
    public boolean act(float delta) {
        timer -= delta;
        if (timer <= 0) {
            // Removal happens before the callback, so the handler already sees the actor detached.
            getActor().remove();
            if (actionHandler != null) {
                actionHandler.processAction(actionIndex);
            }

            return true;
        }
        return false;
    }

    public RemoveActorActionX setTimer(ActionHandler actionHandler, int actionIndex, float timer) {
        this.actionHandler = actionHandler;
        this.actionIndex = actionIndex;
        this.timer = timer;
        return this;
    }
}
