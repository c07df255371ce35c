package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.belnenex.airportcontrol2.utils.ui.FlippingNumberCell;

/**
 * After the delay, passes digit and reverse to a FlippingNumberCell target with animation on.
 * Other targets just finish.
 */
public class FlippingCellDelayAction extends Action {
    private int digit;
    private boolean reverse;
    private float delay;

    @Override
    public boolean act(float delta) {
        delay -= delta;
        if (delay <= 0) {
            if (target instanceof FlippingNumberCell) {
                ((FlippingNumberCell) target).setNumber(digit, reverse, true);
            }
            return true;
        }
        return false;
    }

    public FlippingCellDelayAction set(int digit, boolean reverse, float delay) {
        this.digit = digit;
        this.reverse = reverse;
        this.delay = delay;
        return this;
    }
}
