/*
 * Stand-in for the Play Billing library's PurchasesUpdatedListener (not served by Maven Central):
 * told the outcome of BillingClient.launchBillingFlow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
