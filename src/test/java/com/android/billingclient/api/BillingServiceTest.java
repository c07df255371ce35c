/*
 * Checks BillingService's outcomes under Robolectric. Each purchaseState call is recorded as one
 * string of success, tag and restore, and the whole list is compared in order. The static
 * BillingClient.paid flag decides whether the store takes payment, and it outlives a single test.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;

import com.belnenex.airportcontrol2.AndroidLauncher;
import com.belnenex.airportcontrol2.gs.BillingService;
import com.belnenex.airportcontrol2.handlers.CallBackHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BillingService's branches, its results taken where the game takes them, in purchaseState. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    /**
     * The activity is built but not taken through its lifecycle, so no game starts.
     */
    private final AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
    private final List<String> results = new ArrayList<>();
    private final CallBackHandler callBack = new CallBackHandler() {
        @Override
        public void purchaseState(boolean success, String tag, boolean restore) {
            results.add(success + " " + tag + " " + restore);
        }
    };

    @After
    public void unpaid() {
        // Put back after every test so that a paid store cannot leak into later tests.
        BillingClient.paid = false;
    }

    @Test
    public void whatIsOwnedAlreadyIsReportedAsRestored() {
        BillingClient.paid = true;
        new BillingService(activity, callBack).initiatePurchase(false);
        new BillingService(activity, callBack).initiatePurchase(false);
        new BillingService(activity, callBack).initiatePurchase(true);
        // Only the first purchase without restore reports restore false; the second service and
        // the restoring one both report the item as restored.
        assertEquals(Arrays.asList("true null false", "true null true", "true null true"), results);
    }

    @Test
    public void everyPurchaseUpdateEndsInAResultWithItsCodeNamed() {
        BillingService service = new BillingService(activity, callBack);
        // A null purchase list with an OK code still ends as a failure whose message names the
        // code.
        service.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), null);
        service.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null);
        // A code with no text of its own falls back to Unknown Error.
        service.onPurchasesUpdated(new BillingResult(12), null);
        service.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals(Arrays.asList("false [ORANGE]Error:[] ok. false",
                "false [ORANGE]Error:[] User canceled. false",
                "false [ORANGE]Error:[] Unknown Error. false",
                "true null true"), results);
    }
}
