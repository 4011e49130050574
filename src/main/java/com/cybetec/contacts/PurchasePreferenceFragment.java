/*
 * Preference screen whose purchase entry opens the SKU-list dialog, AcquireFragment, and which
 * creates a BillingManager and exposes it through the BillingProvider interface.
 * onCreatePreferences inflates the preferences and re-finds any dialog left under the "dialog"
 * tag. It then builds the billing manager, tints the purchase summary, and wires the entry's click
 * to onPurchaseButtonClicked.
 */
package com.cybetec.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.cybetec.contacts.billing.BillingManager;
import com.cybetec.contacts.billing.BillingProvider;
import com.cybetec.contacts.skulist.AcquireFragment;

/**
 * PurchasePreferenceFragment: preference screen that lets users perform in-app purchases.
 */
public class PurchasePreferenceFragment extends PreferenceFragmentCompat  implements BillingProvider {

    private static final String TAG = "PurchasePreferenceFrag";

    Context mContext;

    private static final String DIALOG_TAG = "dialog";

    private AcquireFragment mAcquireFragment;
    private BillingManager mBillingManager;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        mContext = getActivity();
        setPreferencesFromResource(R.xml.purchase_preference_settings, rootKey);

        // Find and restore AcquireFragment if necessary
        if(getFragmentManager() != null) {
            // Picks up a dialog that the fragment manager restored after recreation, so a second
            // copy is not shown on top of it.
            mAcquireFragment = (AcquireFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);
        }

              // Create billing manager
        mBillingManager = new BillingManager(getActivity());

        final Preference purchaseButton = findPreference("purchase_label");
        String summary = purchaseButton.getSummary().toString();
        SpannableString spannableSummary = new SpannableString(summary);
        ForegroundColorSpan foregroundColorSpan = new
                ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
        // The span runs from index 0 to the full length, so the entire summary is drawn in
        // colorPrimaryDark.
        spannableSummary.setSpan(foregroundColorSpan, 0, spannableSummary.length(), 0);
        purchaseButton.setSummary(spannableSummary);
        purchaseButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                onPurchaseButtonClicked();
                // Returning false leaves the click unmarked as handled by this listener.
                return false;
            }
        });


          // Refreshes the dialog only if it is already visible, such as one restored above.
          showRefreshedUi();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // We don't want a divider
        setDivider(null);
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    public void onPurchaseButtonClicked() {
        Log.e(TAG, "Purchase button clicked.");

        // Show the dialog containing the SKU list
        if(mAcquireFragment == null) {
            mAcquireFragment = new AcquireFragment();
        }

        // Keeps the same dialog instance from being shown again while it is already visible.
        if(!isAcquireFragmentShown()) {
            if (getFragmentManager() != null) {
                mAcquireFragment.show(getFragmentManager(), DIALOG_TAG);
            }
        }
    }

    public boolean isAcquireFragmentShown() {
        // False both when no dialog exists yet and when one exists but is not on screen.
        return mAcquireFragment != null && mAcquireFragment.isVisible();
    }

    public void showRefreshedUi() {
        if(isAcquireFragmentShown()) {
            mAcquireFragment.refreshUI();
        }
    }

    protected void onDestroy(BillingManager mBillingManager) {
        mBillingManager.destroy();
    }
}
