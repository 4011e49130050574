/*
 * Drives the purchase dialog under Robolectric from both of its entry points: MainActivity's
 * purchase menu item, which opens BillingActivity, and the purchase entry on the settings screen.
 * Each test seeds data from stubs/seed.txt through Start, builds the screen, and calls
 * Start.settle after each screen opens or click. It then reads the single row of the fragment
 * tagged "dialog" through firstRow. The billing client in use describes any SKU by its id and
 * answers every flow with ITEM_NOT_OWNED, so the second test ends on the unpaid toast.
 */
package com.cybetec.contacts;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cybetec.contacts.skulist.AcquireFragment;
import com.cybetec.contacts.skulist.row.RowViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void purchaseScreenListsTheFullVersionItem() throws Exception {
        Start.seed(new File("stubs/seed.txt"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();
        // Robolectric does not launch activities; it only records the intent, so the test reads it
        // back and builds BillingActivity from it by hand.
        shadowOf(main).clickMenuItem(R.id.action_purchase);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();

        activity.findViewById(R.id.button_purchase).performClick();
        Start.settle();

        RowViewHolder row = firstRow((AcquireFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        // The title equals the SKU id because SkuDetails.getTitle returns the SKU it was built
        // with.
        assertEquals("abcscontacts", row.title.getText().toString());
        assertTrue(row.button.isShown());
    }

    @Test
    public void buyingFromSettingsAnswersUnpaid() throws Exception {
        Start.seed(new File("stubs/seed.txt"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Start.settle();

        // The purchase entry of the settings screen shows the same dialog.
        PurchasePreferenceFragment purchase = (PurchasePreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.purchase_container);
        // The preference list's first child is taken to be the purchase entry, so reordering that
        // list breaks this step.
        purchase.getListView().getChildAt(0).performClick();
        Start.settle();
        RowViewHolder row = firstRow((AcquireFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals("abcscontacts", row.title.getText().toString());

        // The billing flow starts; the stand-in answers ITEM_NOT_OWNED and BillingManager says so.
        row.button.performClick();
        // Idling the main looper runs what the click posted, including the toast, before the
        // counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one toast is expected, which also proves the flow answered only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("You have not purchased the item yet...", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fails unless the dialog is visible and lists exactly one SKU, then returns the holder at
     * position 0; findViewHolderForAdapterPosition gives null when that row is not laid out.
     */
    private static RowViewHolder firstRow(AcquireFragment dialog) {
        assertTrue(dialog.isVisible());
        RecyclerView list = dialog.getDialog().findViewById(R.id.sku_list);
        assertEquals(1, list.getAdapter().getItemCount());
        return (RowViewHolder) list.findViewHolderForAdapterPosition(0);
    }
}
