package com.belnenex.airportcontrol2.values;

/**
 * IDs run from 0 to 2 with no gaps; a new decoration takes 3.
 */
public class DecorativeNames {
	/*
	 * used for all the decorations(grass,stain,trees) this class provides them with an ID
	 */
	public static final int stain = 0;
	public static final int grass = 1;
	public static final int tree = 2;
}
