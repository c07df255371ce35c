/*
 * Sends text to the libGDX application log under the tag AC2.
 */
package com.belnenex.airportcontrol2.utils;

import com.badlogic.gdx.Gdx;

public class Log {

    public static void log(String text) {
        Gdx.app.log("AC2", text);
    }
}
