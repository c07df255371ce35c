package com.belnenex.airportcontrol2.values;

/**
 * Values 0 to 2 follow the order of FilePaths.levelDirectories.
 */
public class LevelTypes {
	public static final int NORMAL = 0; //for the normal levels
	public static final int SURVIVAL = 1; //for survival levels which are infinite
	public static final int COMPETITIVE = 2; //for competitive levels which depend on score
}
