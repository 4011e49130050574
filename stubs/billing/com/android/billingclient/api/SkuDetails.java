/*
 * Stand-in for Play's description of a SKU (see BillingClient). The stand-in has no store
 * listing: the title is the SKU id and the item has no price.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;
    private final String mType;

    SkuDetails(String sku, String type) {
        mSku = sku;
        mType = type;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mSku;
    }

    public String getPrice() {
        return "";
    }

    public String getDescription() {
        return "";
    }
}
