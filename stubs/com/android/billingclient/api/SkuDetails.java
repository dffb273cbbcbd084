/*
 * Stand-in for the Play Billing library's SkuDetails (not served by Maven Central): a product id
 * and its formatted price. Only BillingClient makes them.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
