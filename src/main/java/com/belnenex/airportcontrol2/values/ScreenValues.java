package com.belnenex.airportcontrol2.values;

/**
 * A 16:9 size, so 1920 / 1080 gives an aspect ratio of about 1.78.
 */
public class ScreenValues{
	public static final int width = 1920; //the width used for creating the app
	public static final int height = 1080; //the height used for creating the app
}
