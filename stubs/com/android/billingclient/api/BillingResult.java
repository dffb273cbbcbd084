/*
 * Stand-in for the Play Billing library's BillingResult (not served by Maven Central): a response
 * code from BillingClient.BillingResponseCode and a debug message ("" when all went well).
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
