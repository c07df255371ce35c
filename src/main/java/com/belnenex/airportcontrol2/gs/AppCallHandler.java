/*
 * Bridges the game's platform requests to Android services. Sign-in, cloud saves and leaderboards
 * are forwarded to a PlayServices instance on the UI thread, interstitial ads are initialized,
 * loaded and shown here, and the remove-ads purchase goes to a new BillingService. The boolean
 * fields act as a small state machine for ads: init sets showAd and initializing, the SDK callback
 * builds the request, loadAd sets loading until adLoadCallback stores or drops the ad, and showAd
 * consumes it. setCallListener must run before the sign-in and purchase calls so that their
 * results reach the game.
 */
package com.belnenex.airportcontrol2.gs;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belnenex.airportcontrol2.AndroidLauncher;
import com.belnenex.airportcontrol2.handlers.CallBackHandler;
import com.belnenex.airportcontrol2.handlers.PlatformCallListener;
import com.belnenex.airportcontrol2.screens.ScreenX;

public class AppCallHandler implements PlatformCallListener {
    private final AndroidLauncher androidLauncher;
    private final PlayServices playServices;
    private AdRequest adRequest;
    private boolean initializing;
    private boolean loading;
    private boolean showAd;
    private InterstitialAd mInterstitialAd;
    CallBackHandler callBackHandler;
    /**
     * Every load request shares this callback. Either outcome clears loading so a later loadAd can
     * start again, and a failure leaves no ad to show.
     */
    final InterstitialAdLoadCallback adLoadCallback;


    public AppCallHandler(AndroidLauncher androidLauncher) {
        this.androidLauncher = androidLauncher;
        playServices = new PlayServices(androidLauncher);
        adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                loading = false;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                loading = false;
            }
        };
    }


    @Override
    public void setCallListener(final CallBackHandler callBackHandler) {
        // The same handler is passed on so PlayServices can report login, player and saved-game
        // results directly.
        this.callBackHandler = callBackHandler;
        playServices.callBackHandler = callBackHandler;
    }

    @Override
    public void init(boolean showAd) {
        this.showAd = showAd;
        if(!showAd)
            return;
        // Set before the thread starts, so a loadAd that arrives during SDK initialization returns
        // early instead of using a request that is not built yet.
        initializing = true;
        new Thread() {
            @Override
            public void run() {
                MobileAds.initialize(androidLauncher, initializationStatus -> {
                    initializing = false;
                    adRequest = new AdRequest.Builder().build();
                });
            }
        }.start();
    }

    @Override
    public void signIn() {
        androidLauncher.runOnUiThread(() -> {
            try {
                playServices.connect();
            } catch (Exception ex) {
                // Any exception while starting sign-in is reported as a failed login, while
                // failures in the other forwarded calls are dropped silently.
                callBackHandler.loginFailed();
            }
        });
    }

    @Override
    public void loadData() {
        androidLauncher.runOnUiThread(() -> {
            try {
                playServices.loadSavedGame("game_data.dt");
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public void saveData(final String dataToSave) {
        androidLauncher.runOnUiThread(() -> {
            try {
                // Passing true reopens the save after committing it, so the next saveData again
                // has an open snapshot to write into.
                playServices.saveGame(dataToSave.getBytes(), true,  "game_data.dt");
            } catch (Exception ignored) {
            }
        });

    }

    @Override
    public void submitScore(int cityIndex, int score) {
        androidLauncher.runOnUiThread(() -> {
            try {
                playServices.submitScore(cityIndex, score);
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public void showLeaderBoard(int cityIndex) {
        androidLauncher.runOnUiThread(() -> {
            try {
                playServices.showLeaderBoard(cityIndex);
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public void loadAd() {
        if( !showAd )
            return;
        // At most one ad is held or being fetched, so a call made while loading, during
        // initialization or with an ad already waiting does nothing.
        if( loading || initializing || mInterstitialAd != null )
            return;
        loading = true;
        androidLauncher.runOnUiThread(() -> InterstitialAd.load(androidLauncher, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, adLoadCallback));
    }

    @Override
    public void showAd() {
        if( !showAd )
            return;
        if( mInterstitialAd == null )
            return;
        androidLauncher.runOnUiThread(() -> {
            // A second call made before this task ran finds the ad already shown.
            if (mInterstitialAd == null)
                return;
            mInterstitialAd.show(androidLauncher);
            // Clearing the ad lets the next loadAd fetch a new one.
            mInterstitialAd = null;
        });
    }

    @Override
    public void purchaseRemoveAds(boolean restore) {
        // A new billing service is created for each request, so its cached product details last
        // only for that request.
        new BillingService(androidLauncher, callBackHandler).initiatePurchase(restore);
    }

    @Override
    public ScreenX getEditorScreen() {
        // Always null, so no editor screen is supplied.
        return null;
    }
}
