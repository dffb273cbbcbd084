/*
 * Stand-in for the Play Billing library's BillingClient (not served by Maven Central). The real
 * client only talks to the Play Store's billing service, which no machine here has. This one
 * connects, knows no product and completes no purchase, unless a test sets that up through the
 * static test hooks below; nothing in the app calls them. All answers are given synchronously.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    private static SkuDetails testProduct;
    private static boolean hasTestPurchaseResult;
    private static int testPurchaseResponseCode;
    private static int testPurchaseState;
    private static final Set<String> issuedTokens = new HashSet<>();

    /** Test hook: querySkuDetailsAsync answers this product when its sku is asked for. */
    public static void setTestProduct(String sku, String price) {
        testProduct = new SkuDetails(sku, price);
    }

    /**
     * Test hook: what the next launchBillingFlow of the test product hands to the
     * PurchasesUpdatedListener. With OK, a list of one Purchase in purchaseState with a fresh
     * token; otherwise a null list. Used once, then cleared.
     */
    public static void setTestPurchaseResult(int responseCode, int purchaseState) {
        hasTestPurchaseResult = true;
        testPurchaseResponseCode = responseCode;
        testPurchaseState = purchaseState;
    }

    /** Test hook: back to no product, no purchase result and no purchase tokens handed out. */
    public static void resetTestState() {
        testProduct = null;
        hasTestPurchaseResult = false;
        testPurchaseResponseCode = 0;
        testPurchaseState = 0;
        issuedTokens.clear();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        if (testProduct != null && params.getSkusList().contains(testProduct.getSku())) {
            found.add(testProduct);
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        if (testProduct == null || skuDetails == null
                || !testProduct.getSku().equals(skuDetails.getSku())) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                    "This item is not available for purchase");
        }
        if (hasTestPurchaseResult) {
            hasTestPurchaseResult = false;
            List<Purchase> purchases = null;
            if (testPurchaseResponseCode == BillingResponseCode.OK) {
                String token = UUID.randomUUID().toString();
                issuedTokens.add(token);
                purchases = Collections.singletonList(new Purchase(testPurchaseState, token));
            }
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(testPurchaseResponseCode, ""), purchases);
            }
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Answers OK, once, for a token this stand-in handed out; ITEM_NOT_OWNED otherwise. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result = issuedTokens.remove(token)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "This purchase is not owned");
        listener.onConsumeResponse(result, token);
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /** Only there to be called: pending purchases are always allowed. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
