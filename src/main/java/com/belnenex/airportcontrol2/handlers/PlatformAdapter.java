/*
 * Stands in for native platform code. Calls such as sign-in, purchase and the editor screen go
 * back through the CallBackHandler given to setCallListener, which must be set before any of them
 * runs.
 */
package com.belnenex.airportcontrol2.handlers;

import com.badlogic.gdx.utils.Timer;
import com.belnenex.airportcontrol2.screens.ScreenX;
import com.belnenex.airportcontrol2.world.editor.LevelEditor;

/**
 * Stub platform. Sign-in succeeds at once with a fixed id. There is no store: a purchase always
 * reports failure after 2 seconds. Cloud, leaderboard and ad calls do nothing.
 */
public class PlatformAdapter implements PlatformCallListener {

    public CallBackHandler callBackHandler;
    private LevelEditor levelEditor;
    @Override
    public void setCallListener(CallBackHandler callBackHandler) {
        this.callBackHandler = callBackHandler;
    }

    @Override
    public void signIn() {
        // Reports success synchronously, inside the caller's call, so CallBackHandler.connected
        // runs before signIn returns.
        callBackHandler.connected("hello");
    }

    @Override
    public void purchaseRemoveAds(boolean restore) {
        // Reports the result through a libGDX Timer two seconds later, so purchaseRemoveAds
        // returns before purchaseState hides the loading overlay.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                callBackHandler.purchaseState(false, "No store on this platform.", true);
            }
        },2);
    }

    @Override
    public void showLeaderBoard(int levelIndex) {
    }

    @Override
    public void submitScore(int levelIndex, int score) {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void saveData(String data) {
    }

    @Override
    public ScreenX getEditorScreen() {
        // Created on first request and reused afterwards; it needs the CallBackHandler to already
        // hold the Handler.
        if (levelEditor == null) levelEditor = new LevelEditor(callBackHandler.getHandler());
        return levelEditor;
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void showAd() {

    }

    @Override
    public void init(boolean showAds) {

    }
}
