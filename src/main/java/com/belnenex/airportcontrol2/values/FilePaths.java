/*
 * Holds the relative paths of game data files, with the save-data path picked by platform.
 */
package com.belnenex.airportcontrol2.values;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class FilePaths {

	public static final String levelListFilePath = "game_data/level_list.dt";
	/**
	 * Gdx.app must be set before this class first loads, since the choice is made then.
	 */
	public static final String gameDataFilePath =  Gdx.app.getType() ==  Application.ApplicationType.Desktop?  "game_data/Airport_Control_2/game_data.dt" :  "device/game_data.dt";
	private static final String levelDirectory =  "game_data/levels/";
	private static final String survivalDirectory = "game_data/survival/";
	/**
	 * Order matches LevelTypes: NORMAL 0, SURVIVAL 1, COMPETITIVE 2.
	 */
	public static final String[] levelDirectories = { levelDirectory, survivalDirectory,  "game_data/competitive/"};
}
