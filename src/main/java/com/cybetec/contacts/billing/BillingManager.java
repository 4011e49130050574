/*
 * Wraps a Play Billing client bound to one Activity and reports purchase results to the user. The
 * Activity constructor builds the client with this object as its purchase listener and opens a
 * first connection. Later requests, a purchase flow or a SKU details query, are wrapped in
 * Runnables and passed to startServiceConnectionIfNeeded. That method runs them at once when the
 * client is ready, or after a new connection reports success. Results of purchase flows come back
 * in onPurchasesUpdated, which shows a short toast for each known response code and logs the code.
 * A static map holds SKU ids per SKU type, and destroy ends the client connection.
 */
package com.cybetec.contacts.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Set only by the Activity constructor. startServiceConnectionIfNeeded and destroy dereference
     * it, so those paths need that constructor to have run.
     */
    private BillingClient mBillingClient;

    /**
     * Serves as the builder context for the client, as the host of launchBillingFlow, and as the
     * context for every toast in onPurchasesUpdated.
     */
    private Activity mActivity;


    /**
     * Keyed by SKU type string. Only the in-app type has an entry, holding one SKU id.
     */
    private static HashMap<String, List<String>> SKUS = new HashMap<>();

    static {
        SKUS.put("inapp", Arrays.asList(new String[]{"abcscontacts"}));
    }

    /**
     * Leaves mBillingClient and mActivity unset. getSkus is the only method that reads neither
     * field.
     */
    public BillingManager(Context context) {
    }


    // Navigate to the billing flow
    public void startPurchaseFlow(String skuId, @BillingClient.SkuType final String billingType) {
        // Wrapping the launch in a Runnable lets it wait for a reconnect. If that reconnect
        // reports any code other than OK, the Runnable is dropped and no flow starts.
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setType(billingType)
                        .setSku(skuId)
                        .build();
                // The outcome is not returned here. It arrives later in onPurchasesUpdated,
                // because this object is the client's registered listener.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        });
    }

    public BillingManager(Activity activity) {
        mActivity = activity;

        // Registering this object as listener routes every purchase result to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();

        // This first connection carries no queued work, and both outcomes only log. A request made
        // while the client is not ready reconnects through startServiceConnectionIfNeeded.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    Log.e(TAG, "onBillingSetupFinished() response: " + responseCode);

                } else {
                    Log.e(TAG, "onBillingSetupFinished() error code: " + responseCode);

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No retry happens here; the next request that finds the client not ready starts a
                // new connection.
                Log.w(TAG, "onBillingServiceDisconnected()");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases) {
        // Each listed code maps to exactly one toast. The purchases list is not read for any code,
        // and a code outside this list falls to default and is only logged below.
        switch (responseCode) {
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                Toast.makeText(mActivity, "Error: Billing API version is not supported...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.DEVELOPER_ERROR:
                Toast.makeText(mActivity, "Error: Internal incorrect signing...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.ERROR:
                Toast.makeText(mActivity, "Error: Fatal error during API action...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
                Toast.makeText(mActivity, "Error: Requested feature is not supported by Play Store on the current device...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                Toast.makeText(mActivity, "You have already purchased the item...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
                Toast.makeText(mActivity, "You have not purchased the item yet...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                Toast.makeText(mActivity, "Error: Requested product is not available for purchase...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.OK:
                Toast.makeText(mActivity, "Your purchase is successful...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                Toast.makeText(mActivity, "Error: Play Store service is not connected now...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                Toast.makeText(mActivity, "Error: Network connection is down...", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponse.USER_CANCELED:
                Toast.makeText(mActivity, "Error: You have pressed back or canceled the process...", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        // Runs after the switch for every code, including those the switch ignores.
        Log.d(TAG, "onPurchasesUpdated() response: " + responseCode);
    }

    public List<String> getSkus(@BillingClient.SkuType String type) {
        // HashMap lookup: getSkus("inapp") returns the one-element list, and any other type
        // returns null.
        return SKUS.get(type);
    }

    /**
     * The caller's listener gets the client's response unchanged. If the needed reconnect fails,
     * the query is never sent and the listener is never called.
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                // Query the SKU details async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                // The inner listener only forwards the response code and list to the caller's
                // listener, with no filtering or copying.
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode,
                                                             List<SkuDetails> skuDetailsList) {
                                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                            }
                        });
            }
        });
    }

    /**
     * Queued work runs at most once per call: directly when the client is ready, or inside
     * onBillingSetupFinished when the new connection reports OK. On any other code it is neither
     * run nor kept for a later retry. Passing null only opens the connection.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        // Run right away when connected, otherwise reconnect first and run on success.
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    // Only OK releases the queued Runnable. For example, a SERVICE_UNAVAILABLE
                    // code logs a warning and the request is lost.
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        Log.i(TAG, "onBillingSetupFinished() response: " + responseCode);
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        Log.w(TAG, "onBillingSetupFinished() error code: " + responseCode);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect during or after this attempt only logs; the queued Runnable is
                    // not rerun.
                    Log.w(TAG, "onBillingServiceDisconnected()");
                }
            });
        }
    }

    public void destroy() {
        // Ends the connection of the client built in the Activity constructor; call this when the
        // owner is finished with billing.
        mBillingClient.endConnection();
    }
}
