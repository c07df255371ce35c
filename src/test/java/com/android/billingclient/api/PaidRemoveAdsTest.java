/*
 * Buys ad removal through the full Android game with the store set to take payment. After the
 * REMOVE ADS tap and the OK in the success dialog, the button is gone and ads are off, both in the
 * Handler and in the saved show_ads setting.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belnenex.airportcontrol2.AndroidGame;
import com.belnenex.airportcontrol2.ShadowAndroidGraphics;
import com.belnenex.airportcontrol2.handlers.Handler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In the billing stand-in's package, the one place where the store may be set to take payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class PaidRemoveAdsTest {

    @After
    public void unpaid() {
        // Cleared so that later tests meet an unpaid store.
        BillingClient.paid = false;
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedAndTurnsAdsOff() {
        BillingClient.paid = true;
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        // 120 frames, about two seconds of game time, let the home screen's panels settle before
        // the tap.
        game.frames(120);

        game.click(game.findText("REMOVE ADS"));
        game.frames(120);
        assertNotNull(game.findText("Purchased Successfully!"));
        game.click(game.findText("OK"));
        game.frames(120);
        assertNull(game.findText("REMOVE ADS"));
        assertFalse(handler.showAds);
        assertFalse(handler.settingData.getBoolean("show_ads", true));
    }
}
