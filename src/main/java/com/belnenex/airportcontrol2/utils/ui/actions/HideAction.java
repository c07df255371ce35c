package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Scene2d action that, after a delay, sets the visibility of the actor running it. It then, if a
 * handler was given, reports the stored index to it.
 */
public class HideAction extends Action {
    /**
     * This field hides Action's own target, so here target means the handler, and the visibility
     * change goes to actor instead.
     */
    private ActionHandler target;
    private int actionIndex;
    private float time;
    private boolean visible;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if (time <= 0) {
            actor.setVisible(visible);
            if (target != null) {
                target.processAction(actionIndex);
            }
            return true;
        }
        return false;
    }

    public HideAction setHide(ActionHandler handler, int actionIndex, boolean visible, float time) {
        this.target = handler;
        this.actionIndex = actionIndex;
        this.visible = visible;
        this.time = time;
        return this;
    }
}
