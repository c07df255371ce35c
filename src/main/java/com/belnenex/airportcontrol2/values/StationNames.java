package com.belnenex.airportcontrol2.values;

import com.badlogic.gdx.graphics.Color;

public class StationNames {
	/*
	 * the references to the stations and their color codes are saved here for easy access
	 * */
	public static final int boarding = 0;
	public static final int wareHouse = 1;
	public static final int repair = 2;
	public static final int fuel = 3;
	public static final int towing = 4;
	public static final int takeoff = 5;
	/**
	 * Position matches the station constants above, so entry 5 is takeoff; each new station needs
	 * a color at its own index.
	 */
	public static final Color colors[] = {//the colors of the various stations in this order
		new Color(0.44f,0.74f,0.84f,1),
		new Color(0.47f,0.37f,0.87f,1),
		new Color(0.74f,0.84f,0.34f,1),
		new Color(0.85f,0.55f,0.15f,1),
		new Color(0.75f,0.65f,0.30f,1),
		new Color(0.24f,0.94f,0.24f,1),
	};
}
