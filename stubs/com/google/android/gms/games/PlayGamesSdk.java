package com.google.android.gms.games;

import android.content.Context;

/** Stand-in for Play Games Services' SDK entry point: nothing to set up here. */
public class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
