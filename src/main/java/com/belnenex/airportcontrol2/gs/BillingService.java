/*
 * Runs the one-time purchase or restore of the ad-free product through the Play Billing client and
 * reports each outcome through callBackHandler.purchaseState(success, message, restore).
 * initiatePurchase connects the client if needed and then calls startProcess. For a restore,
 * startProcess queries owned purchases; for a purchase, it fetches and caches the product details
 * and then launches the purchase flow. Purchases returned by the restore query, or delivered to
 * onPurchasesUpdated after the flow, all pass through acknowledgePurchase. The restore flag set in
 * initiatePurchase is read by the later callbacks, so it tags their results.
 */
package com.belnenex.airportcontrol2.gs;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.badlogic.gdx.utils.ArrayMap;
import com.belnenex.airportcontrol2.AndroidLauncher;
import com.belnenex.airportcontrol2.handlers.CallBackHandler;

import java.util.ArrayList;
import java.util.List;

public class BillingService implements PurchasesUpdatedListener {
    private final CallBackHandler callBackHandler;
    private final AndroidLauncher androidLauncher;
    BillingClient billingClient;
    /**
     * Id queried as an in-app product when fetching details for the purchase flow.
     */
    private static final String productId = "ad_free";

    private boolean restore = false;

    /**
     * Maps billing response codes to text shown to the player. Codes not listed fall back to
     * "Unknown Error." at each lookup.
     */
    private static final ArrayMap<Integer,String> errorMsgMap;
    /**
     * Filled by getProductDetails on the first purchase attempt and reused by later attempts on
     * this same instance.
     */
    private ProductDetails productDetails;

    static {
        errorMsgMap = new ArrayMap<>();
        errorMsgMap.put(-3, "Time out.");
        errorMsgMap.put(-2, "Feature not supported.");
        errorMsgMap.put(-1, "Service Disconnected.");
        errorMsgMap.put(0, "ok.");
        errorMsgMap.put(1, "User canceled.");
        errorMsgMap.put(2, "Service Unavailable.");
        errorMsgMap.put(3, "Billing Unavailable.");
        errorMsgMap.put(4, "Item Unavailable.");
        errorMsgMap.put(5, "Developer Error.");
        errorMsgMap.put(6, "Unknown Error.");
        errorMsgMap.put(7, "Item Already Owned.");
        errorMsgMap.put(8, "Item Not Owned.");
    }

    public BillingService(AndroidLauncher androidLauncher, CallBackHandler callBackHandler) {
        this.androidLauncher = androidLauncher;
        this.callBackHandler = callBackHandler;
    }

    public void initiatePurchase(boolean restore) {
        this.restore = restore;
        // The client is built once per instance with this object as its purchase listener, so the
        // result of launchBillingFlow arrives later in onPurchasesUpdated.
        if( billingClient == null )
            billingClient = BillingClient.newBuilder(androidLauncher).setListener(this).enablePendingPurchases().build();
        // A ready client skips the connection step. Otherwise startProcess runs only after setup
        // reports OK, and any other setup result is reported as a connection failure.
        if (billingClient.isReady())
            startProcess();
        else
            billingClient.startConnection(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingServiceDisconnected() {
                        }

                        @Override
                        public void onBillingSetupFinished(final BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                startProcess();
                            else  callBackHandler.purchaseState(false, "Failed to connect Billing Services.", restore);
                        }
                    });
    }

    private void startProcess() {
        if (restore) {
            // Restoring: acknowledge every purchase the user already owns
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (billingResult, list) -> {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // An OK query with an empty list means nothing is owned and is
                            // reported as a failed restore. Each owned purchase is acknowledged
                            // and reports its own result, so several purchases produce several
                            // callbacks.
                            if(list.size() > 0) {
                                for (Purchase purchase : list) {
                                    acknowledgePurchase(purchase);
                                }
                            }
                        else
                            callBackHandler.purchaseState(false, "You don not own\nthis item.", restore);
                    }
                    else  callBackHandler.purchaseState(false, "Failed to retrieve.\nError:" + errorMsgMap.get(responseCode, "Unknown Error."), restore);
                    }
            );
        } else {
            // The first purchase attempt only fetches details. getProductDetails calls
            // startProcess again once they are cached, and that second pass launches the flow.
            if (productDetails == null)
                getProductDetails();
            else {
                List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>(1);
                productList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productList)
                        .build();
                int responseCode = billingClient
                        .launchBillingFlow(androidLauncher, billingFlowParams)
                        .getResponseCode();
                // Only the launch result is checked here. An OK launch reports nothing yet,
                // because the outcome arrives later in onPurchasesUpdated.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    // An item that is already owned counts as a success and is reported with the
                    // restore flag set, even on a purchase attempt.
                    if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                        callBackHandler.purchaseState(true, null, true);
                    else
                        callBackHandler.purchaseState(false, "Failed to retrieve.\nError:" + errorMsgMap.get(responseCode, "Unknown Error."),
                                false);
                }
            }
        }
    }

    private void getProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>(1);
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build(),
                (billingResult, list) -> {
                    // Only the first returned product is cached, and an empty list ends the
                    // attempt with an error message.
                    if( list.size() > 0 ) {
                        productDetails =  list.get(0);
                        startProcess();
                    }
                    else  callBackHandler.purchaseState(false, "Failed to retrieve Product Details.", false);
                }
        );
    }

    private void acknowledgePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state count. Any other state, such as pending, is
        // reported as a failure that asks the player to retry.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // A purchase that is already acknowledged reports success at once. Otherwise success
            // is reported only after the acknowledgement call returns OK.
            if(!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        callBackHandler.purchaseState(true, null, restore);
                    else
                        callBackHandler.purchaseState(false, "Failed to acknowledge.\nPlease retry after some time.", restore);
                });
            }
            else  callBackHandler.purchaseState(true, null, restore);
        }
        else
            callBackHandler.purchaseState(false, "Transaction is pending.\nPlease retry after some time.", restore);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // An OK result with a null list falls through to the error branch, and ITEM_ALREADY_OWNED
        // is reported as a successful restore. For example, a player who cancels the flow gets
        // code 1 and sees "[ORANGE]Error:[] User canceled.".
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                acknowledgePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            callBackHandler.purchaseState(true, null, true);
        } else {
            callBackHandler.purchaseState(false, "[ORANGE]Error:[] " + errorMsgMap.get(responseCode, "Unknown Error."), restore);
        }
    }
}
