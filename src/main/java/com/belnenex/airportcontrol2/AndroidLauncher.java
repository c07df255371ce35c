/*
 * Starts the game on Android. onCreate builds a libGDX configuration and passes it to initialize
 * together with a GameLauncher wired to an AppCallHandler for this activity. The configuration
 * turns off the accelerometer and compass, asks for two antialiasing samples, keeps the screen
 * awake and hides the system bars. createAudio swaps in asynchronous audio.
 */
package com.belnenex.airportcontrol2;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AsynchronousAndroidAudio;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnenex.airportcontrol2.gs.AppCallHandler;

public class AndroidLauncher extends AndroidApplication {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.numSamples = 2;
		config.useWakelock = true;
		config.useImmersiveMode = true;
		initialize(new GameLauncher(new AppCallHandler( this)), config );
		// Runs after initialize, so the analytics instance is created once the game has been set
		// up.
		FirebaseAnalytics.getInstance(this);
	}

	@Override
	public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
		return new AsynchronousAndroidAudio(context, config);
	}
}
