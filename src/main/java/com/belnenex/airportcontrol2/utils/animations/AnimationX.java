/*
 * Base for animations that advance a float value by elapsed time, with an updated flag that
 * decides whether the two-argument updateValue resets first.
 */
package com.belnenex.airportcontrol2.utils.animations;

abstract public class AnimationX {
    protected float value;
    protected boolean updated;

    public float updateValue(float delta, boolean updateAfterFirstTime) {
        //reset animation on first Update
        if (updateAfterFirstTime && !updated)
            reset();
        return updateValue(delta);
    }

    public abstract float updateValue(float delta);
    public abstract void reset();

    public void setUpdated(boolean updated){
        if(this.updated == updated)
            return;
        this.updated = updated;
    }

    public float getValue() {
        return value;
    }
}
