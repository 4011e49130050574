package com.cybetec.contacts.skulist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cybetec.contacts.R;
import com.cybetec.contacts.billing.BillingManager;
import com.cybetec.contacts.billing.BillingProvider;
import com.cybetec.contacts.skulist.row.RowViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the in-app items ("inapp" SKUs) that can be bought; a row's button starts the
 * purchase flow of the BillingManager of its BillingProvider. The provider is BillingActivity
 * (the host activity) or PurchasePreferenceFragment (a fragment in the same fragment manager).
 */
public class AcquireFragment extends DialogFragment {

    private static final String TAG = "AcquireFragment";

    private RecyclerView mRecyclerView;
    private TextView mStatusText;
    private SkusAdapter mAdapter;
    private List<SkuDetails> mSkuDetailsList = new ArrayList<>();
    private BillingProvider mBillingProvider;

    public AcquireFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.acquire_fragment, container, false);

        mStatusText = root.findViewById(R.id.sku_status);
        mRecyclerView = root.findViewById(R.id.sku_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new SkusAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The list stays hidden behind the loading text until the SKU details arrive.
        mStatusText.setText(R.string.sku_loading);
        mStatusText.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super puts the view into the dialog; by now the host has created its BillingManager.
        super.onActivityCreated(savedInstanceState);

        mBillingProvider = findBillingProvider();
        if (mBillingProvider == null) {
            Log.e(TAG, "No BillingProvider found for the dialog.");
            mStatusText.setText(R.string.sku_empty);
            return;
        }
        querySkuDetails();
    }

    /**
     * BillingActivity is itself the provider. PurchasePreferenceFragment shows this dialog with its
     * own getFragmentManager(), so there the provider is a fragment of the same manager.
     */
    private BillingProvider findBillingProvider() {
        if (getActivity() instanceof BillingProvider) {
            return (BillingProvider) getActivity();
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof BillingProvider) {
                    return (BillingProvider) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Asks the BillingManager for the details of the "inapp" SKUs it offers and shows them, or the
     * "no items" text when the answer is an error or an empty list.
     */
    private void querySkuDetails() {
        BillingManager billingManager = mBillingProvider.getBillingManager();
        List<String> skuList = billingManager.getSkus(BillingClient.SkuType.INAPP);

        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        mSkuDetailsList.clear();
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                            mSkuDetailsList.addAll(skuDetailsList);
                        } else {
                            Log.w(TAG, "onSkuDetailsResponse() error code: " + responseCode);
                        }
                        refreshUI();
                    }
                });
    }

    /**
     * Rebinds the rows, e.g. after a purchase changed what the hosts show. Does nothing before the
     * view exists.
     */
    public void refreshUI() {
        if (mAdapter == null) {
            return;
        }
        if (mSkuDetailsList.isEmpty()) {
            mStatusText.setText(R.string.sku_empty);
            mStatusText.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mStatusText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One row per SKU, held by RowViewHolder; the row's button buys that SKU.
     */
    private class SkusAdapter extends RecyclerView.Adapter<RowViewHolder>
            implements RowViewHolder.OnButtonClickListener {

        @NonNull
        @Override
        public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sku_details_row, parent, false);
            return new RowViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
            SkuDetails skuDetails = mSkuDetailsList.get(position);
            holder.title.setText(skuDetails.getTitle());
            holder.price.setText(skuDetails.getPrice());
            holder.description.setText(skuDetails.getDescription());
        }

        @Override
        public int getItemCount() {
            return mSkuDetailsList.size();
        }

        @Override
        public void onButtonClicked(int position) {
            // The position is NO_POSITION while the row is being removed or laid out.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SkuDetails skuDetails = mSkuDetailsList.get(position);
            mBillingProvider.getBillingManager().startPurchaseFlow(skuDetails.getSku(), skuDetails.getType());
        }
    }
}
