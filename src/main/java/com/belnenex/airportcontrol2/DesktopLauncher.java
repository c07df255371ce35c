/*
 * Starts the game on the desktop, where a 1280 by 720 window titled AC2 runs a GameLauncher built
 * around a PlatformAdapter.
 */
package com.belnenex.airportcontrol2;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.belnenex.airportcontrol2.handlers.PlatformAdapter;

public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("AC2");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new GameLauncher(new PlatformAdapter()), config);
	}
}
