/* Stand-in for the parameters of a Play billing flow (see BillingClient). */
package com.android.billingclient.api;

/**
 * It has no getters, unlike the library class, so the set values go unread.
 */
public class BillingFlowParams {
    private String mSku;
    private String mType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(@BillingClient.SkuType String type) {
            mParams.mType = type;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
