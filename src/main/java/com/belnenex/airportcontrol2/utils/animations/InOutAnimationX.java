package com.belnenex.airportcontrol2.utils.animations;

//Animates the value from short to high value wait and than lower value to short value and wait,
//without setting the value manually to the short value, short value is also used as main value for the set()
public class InOutAnimationX extends AnimationX {
    /**
     * State 0 rises to max, 1 holds at max for waitIn, 2 falls to min, 3 holds at min for waitOut,
     * and then it returns to 0.
     */
    private int state;
    private float outValue, inValue;
    private float timer;
    private float inDelta, outDelta;
    private float inWait, outWait;

    public InOutAnimationX() {
    }

    public InOutAnimationX set(float minValue, float timeIn, float waitIn, float maxValue, float timeOut, float waitOut) {
        this.inValue = minValue;
        this.inWait = waitIn;
        this.outValue = maxValue;
        this.outWait = waitOut;
        float d = maxValue - minValue;
        // The deltas are units per unit of delta, e.g. min 0, max 10 and timeIn 2 give 5. A timeIn
        // of 0 makes the delta infinite, so any positive delta jumps straight to max.
        inDelta = d / timeIn;
        outDelta = d / timeOut;
        // Every set() restarts the cycle at the min value.
        reset();
        return this;
    }

    public float updateValue(float delta) {
        switch (state) {
            case 0:
                value += delta * inDelta;
                if (value >= outValue) {
                    // Clamping drops any overshoot, so the hold always starts exactly at max.
                    value = outValue;
                    timer = inWait;
                    state = 1;
                }
                break;
            case 1:
                timer -= delta;
                if (timer <= 0)
                    state = 2;
                break;
            case 2:
                value -= delta * outDelta;
                if (value <= inValue) {
                    value = inValue;
                    timer = outWait;
                    state = 3;
                }
                break;
            case 3:
                timer -= delta;
                if (timer <= 0)
                    state = 0;
                break;
        }
        // Marks the animation as run, which AnimationX checks before resetting on the first
        // update.
        updated = true;
        return value;
    }

    public void reset() {
        state = 0;
        timer = 0;
        value = inValue;
    }
}
