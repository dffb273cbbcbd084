/*
 * Stand-in for the Play Billing library's BillingClientStateListener (not served by Maven
 * Central): told how BillingClient.startConnection went.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
