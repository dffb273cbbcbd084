/*
 * Stand-in for the Play Billing library's SkuDetailsResponseListener (not served by Maven
 * Central): receives the answer of BillingClient.querySkuDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
