/*
 * Root libGDX game that connects the platform bridge to the screens. The constructor registers a
 * new CallBackHandler as the listener on the given PlatformCallListener. create() then builds a
 * Handler from this game and that listener and shows the SplashScreen first. It also makes the app
 * catch the back key, so the system does not handle it.
 */
package com.belnenex.airportcontrol2;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.belnenex.airportcontrol2.handlers.CallBackHandler;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.PlatformCallListener;
import com.belnenex.airportcontrol2.screens.SplashScreen;

public class GameLauncher extends Game {
    public final CallBackHandler callBackHandler;
    final PlatformCallListener platformCallListener;


    public GameLauncher(PlatformCallListener platformCallListener) {
        this.platformCallListener = platformCallListener;
        callBackHandler = new CallBackHandler();
        platformCallListener.setCallListener(callBackHandler);
    }

    @Override
    public void create() {
        Handler handler = new Handler(this, platformCallListener);
        setScreen(new SplashScreen(handler));
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }


    @Override
    public void dispose() {
    }


}
