package com.belnenex.airportcontrol2.handlers;

import com.belnenex.airportcontrol2.screens.ScreenX;

/**
 * Results come back through CallBackHandler methods, not return values.
 */
public interface PlatformCallListener {

    // setting handler api
    void setCallListener(CallBackHandler callBackHandler);
    // setting handler api end

    // game center & google play services api
    void signIn();
    void purchaseRemoveAds(boolean restore);
    void showLeaderBoard(int levelIndex);
    void submitScore(int levelIndex, int score);
    void loadData();
    void saveData(String data);
    // game center & google play services api end

    // meta api
    ScreenX getEditorScreen();
    // meta api end

    // ads api
    void loadAd();
    void showAd();
    // ads api end

    void init(boolean showAds);

}
