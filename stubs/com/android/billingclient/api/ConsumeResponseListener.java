/*
 * Stand-in for the Play Billing library's ConsumeResponseListener (not served by Maven Central):
 * receives the answer of BillingClient.consumeAsync.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
