/*
 * Hosts the purchase screen. It creates a BillingManager, exposes it through BillingProvider to
 * the AcquireFragment dialog, and shows that dialog when the purchase button is pressed. After the
 * activity is recreated, the dialog reference is recovered by its tag, so the visibility checks
 * see the restored dialog instead of adding a second one. showRefreshedUi hides the wait screen
 * and refreshes the dialog only while it is visible.
 */
package com.cybetec.contacts;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cybetec.contacts.billing.BillingManager;
import com.cybetec.contacts.billing.BillingProvider;
import com.cybetec.contacts.skulist.AcquireFragment;

public class BillingActivity extends AppCompatActivity implements BillingProvider {

    private static final String TAG = "BillingActivity";
    private static final String DIALOG_TAG = "dialog";
    private AcquireFragment mAcquireFragment;

    Button button_purchase;
    private BillingManager mBillingManager;

    private View mScreenWait;
    private View mScreenMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_main);

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar(toolbar);
        setupToolBar(toolbar);

        button_purchase = (Button) findViewById(R.id.button_purchase);
        button_purchase.setEnabled(false);


        if (savedInstanceState != null) {
            // The FragmentManager restores a shown dialog on its own after recreation, so it is
            // looked up by tag rather than created again.
            mAcquireFragment = (AcquireFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        }

        mBillingManager = new BillingManager(this);

         button_purchase.setEnabled(true);

        // Setup the screen
        mScreenWait = findViewById(R.id.screen_wait);
        mScreenMain = findViewById(R.id.screen_main);


        button_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPurchaseButtonClicked(v);
            }
        });

        showRefreshedUi();
    }

    private void setupToolBar(Toolbar toolbar) {

        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setTitle(getResources().getString(R.string.acquire));
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations removes the exit transition when leaving this screen.
        overridePendingTransition(0, 0);

    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    public void onPurchaseButtonClicked(View view) {
        Log.d(TAG, "Purchase button clicked.");

        if (mAcquireFragment == null) {
            mAcquireFragment = new AcquireFragment();
        }
        // Repeated taps would otherwise add the same dialog fragment again while it is already
        // showing.
        if (!isAcquireFragmentShown()) {
            mAcquireFragment.show(getSupportFragmentManager(), DIALOG_TAG);
        }
    }


    protected void onDestroy(BillingManager mBillingManager) {
        mBillingManager.destroy();
    }


    public void showRefreshedUi() {
        setWaitScreen(false);

        if (isAcquireFragmentShown()) {
            mAcquireFragment.refreshUI();
        }
    }

    /**
     * Show or hide the wait screen (and hide or show the main screen)
     */
    private void setWaitScreen(boolean show) {
        // The two screens are kept mutually exclusive: exactly one of them is visible after each
        // call.
        mScreenMain.setVisibility(show ? View.GONE : View.VISIBLE);
        mScreenWait.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    public boolean isAcquireFragmentShown() {
        // isVisible is false until the dialog has been added and shown, so a fragment that was
        // created but never displayed counts as not shown.
        return mAcquireFragment != null && mAcquireFragment.isVisible();
    }

}
