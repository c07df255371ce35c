/*
 * Adds appendClear overloads to the libGDX StringBuilder, each resetting length to zero before
 * appending, so one builder can be reused to format values without new allocations.
 */
package com.belnenex.airportcontrol2.utils;

public class StringBuilderX extends com.badlogic.gdx.utils.StringBuilder {
    public StringBuilderX(int size) {
        super(size);
    }

    public StringBuilderX() {
    }

    public StringBuilderX appendClear(char c) {
        this.length = 0;
        // The cast holds because append returns this same builder.
        return (StringBuilderX) append(c);
    }

    public StringBuilderX appendClear(int value) {
        this.length = 0;
        return (StringBuilderX) append(value);
    }

    public StringBuilderX appendClear(long value) {
        this.length = 0;
        return (StringBuilderX) append(value);
    }

    public StringBuilderX appendClear(String text) {
        this.length = 0;
        return (StringBuilderX) append(text);
    }

    public StringBuilderX appendClear(StringBuilderX text) {
        this.length = 0;
        return (StringBuilderX) append(text);
    }

    public StringBuilderX appendClear(Object object) {
        this.length = 0;
        return (StringBuilderX) append(object);
    }


}
