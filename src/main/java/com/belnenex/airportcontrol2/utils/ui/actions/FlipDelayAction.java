package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.belnenex.airportcontrol2.utils.ui.FlippingNumberLabel;

/**
 * Scene2d action that, once its delay runs out, sets the stored number with animation on. It does
 * this only when the action's target is a FlippingNumberLabel; any other target just finishes.
 */
public class FlipDelayAction extends Action {

    private int number;
    private float delay;

    @Override
    public boolean act(float delta) {
        delay -= delta;
        // A delay of zero or less fires on the very first act call.
        if (delay <= 0) {
            if (target instanceof FlippingNumberLabel)
                ((FlippingNumberLabel) target).setNumber(number, true);
            return true;
        }
        return false;
    }

    public FlipDelayAction setNumber(int number, float delay) {
        this.number = number;
        this.delay = delay;
        return this;
    }
}
