/*
 * Drives the feedback, share, send-feedback and report-error screens under Robolectric, reaching
 * each through the main screen's menu and asserting the text it renders and the intents it starts.
 * installApp registers packages in the shadow package manager so the code finds, or in the last
 * test fails to find, mail, social, messaging and store apps. Started activities are read in order
 * from the application shadow's queue, so helpers clear that queue before the step whose intent is
 * checked. idle drains the main looper after each interaction so toasts, dialogs and started
 * intents exist before the assertions read them.
 */
package com.cybetec.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.Start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback, share, send feedback and report error screens, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FeedbackTest {

    /**
     * The order matters: it is compared element by element against the request the feedback screen
     * makes, and the result arrays passed back below are indexed the same way.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() {
        // Taken again before each test; its shadow records started activities and granted
        // permissions for the whole test, so grants made by one helper still hold for screens
        // built later.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void feedbackAsksPermissionsThenOffersAboutFeedbackRatingAndSharing() throws Exception {
        FeedbackActivity feedback = openFromMenu(R.id.action_feedback, FeedbackActivity.class);
        // The request made while the activity was set up; its requestCode is handed back in both
        // answers below.
        ShadowActivity.PermissionsRequest asked = shadowOf(feedback).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // Denied: the code's message, then the app's settings.
        feedback.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[]{0, -1, 0, 0});
        idle();
        // One refusal is enough: in {0, -1, 0, 0}, 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED, so only WRITE_CONTACTS at index 1 is denied, and the screen still
        // shows the toast, opens this package's settings and finishes.
        assertEquals("Some permissions are denied", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.cybetec.contacts"), settings.getData());
        assertTrue(feedback.isFinishing());

        // Granted.
        installApp("com.google.android.gm", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        // A new activity is needed because the first one is finishing; the mail package is
        // registered before it so the mail intents asserted later can name that package.
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idle();
        shadowOf(app).grantPermissions(PERMISSIONS);
        feedback.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[]{0, 0, 0, 0});
        idle();
        // Screen text is the title followed by each row's title and subtitle, so the four rows sit
        // at adapter positions 0 to 3, the positions clicked below.
        assertEquals("Feedback\nContacts\nVersion and contact information\nSend feedback\n"
                + "Tell us what you think\nRate us\nRate this application on Google Play\n"
                + "Share application\nRecommend this application to your friends\n", screen(feedback));

        // Row 0 opens the about dialog; clickRow returns whatever dialog is showing after the tap.
        Dialog about = clickRow(feedback, R.id.recyclerView_feedback, 0);
        assertEquals("Contacts\nVersion 1.0 - a contacts manager for Android\nWebsite\n"
                + "https://www.example.com\nCustomer service\nsupport@mail.example\nOk\n", screen(about));
        about.findViewById(R.id.website_text).performClick();
        // The website link is not started directly but wrapped in a chooser, whose inner intent
        // carries the site URI.
        Intent browser = chooserTarget(shadowOf(app).getNextStartedActivity());
        assertEquals(Uri.parse("https://www.example.com"), browser.getData());
        // clickRow resets the dialog shadow, so the about dialog is opened again here to reach its
        // customer-service field.
        clickRow(feedback, R.id.recyclerView_feedback, 0).findViewById(R.id.customer_service_id).performClick();
        assertMail("com.google.android.gm", "support@mail.example", "Contacts app for Android",
                app.getString(R.string.body_recommendation));

        // Row 1 opens an AlertDialog whose positive button mails the typed text, pinned to the
        // registered mail package.
        AlertDialog send = (AlertDialog) clickRow(feedback, R.id.recyclerView_feedback, 1);
        ((EditText) send.findViewById(R.id.email_content)).setText("Nice app");
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertMail("com.google.android.gm", "support@mail.example", "Contacts: feedback", "Nice app");

        // Row 2 starts the store URI directly, with no chooser around it.
        clickRow(feedback, R.id.recyclerView_feedback, 2);
        assertEquals(Uri.parse("market://details?id=com.cybetec.contacts"), shadowOf(app).getNextStartedActivity().getData());
        // Row 3 opens the share screen by class name.
        clickRow(feedback, R.id.recyclerView_feedback, 3);
        assertEquals(ShareApplicationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersInstalledAppsSmsEmailAndPlay() throws Exception {
        // Two packages answer ACTION_SEND for text/plain; the third only has a launcher filter and
        // is then made the default SMS package, so it is reached by package rather than by a send
        // filter.
        installApp("com.twitter.android", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        installApp("com.google.android.gm", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installApp("com.example.sms", launcher);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Without the permissions the code's dialog asks first; CANCEL leaves the screen.
        ShareApplicationActivity refused = Robolectric.buildActivity(ShareApplicationActivity.class).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(refused.isFinishing());
        // openShare grants the permissions first, so this screen shows no refusal dialog.
        ShareApplicationActivity share = openShare();
        int list = R.id.recyclerView_tell_a_friend;
        // (?s) lets .* cross line breaks, skipping subtitles between row titles. The rows are 0
        // header, 1 store review, 2 header, 3 to 5 social apps, 6 header, 7 SMS, 8 email, the
        // positions used below.
        assertTrue(screen(share), screen(share).matches("(?s)Share application\nGoogle\n.*Review at Google Play\n"
                + "Social\n.*Share via Twitter\n.*Share via Facebook\n.*Share via WhatsApp\nOther\n"
                + "Share by SMS\nShare by Email\n"));
        // Rows bound again (no new rows are made): each header, and only it, is still inert.
        ((RecyclerView) share.findViewById(list)).getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged rebinds the holders already on screen, so the loop checks that
        // rebinding leaves positions 0, 2 and 6 non-clickable.
        idle();
        for (int header : new int[]{0, 2, 6}) {
            assertFalse(row(share, list, header).isClickable());
        }

        clickRow(share, list, 1);
        assertEquals(Uri.parse("market://details?id=com.cybetec.contacts"), shadowOf(app).getNextStartedActivity().getData());
        // The first social row goes through a chooser whose target is the registered package with
        // the recommendation text.
        clickRow(share, list, 3);
        Intent tweet = chooserTarget(shadowOf(app).getNextStartedActivity());
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(app.getString(R.string.body_recommendation), tweet.getStringExtra(Intent.EXTRA_TEXT));
        // Row 4's app was never registered, so a dialog with an OK button appears instead of an
        // intent.
        assertEquals("App not found\nFacebook is not installed on this device.\nOK\n", screen(clickRow(share, list, 4)));
        // Row 7 starts an intent addressed to the package set as default SMS app.
        clickRow(share, list, 7);
        assertEquals("com.example.sms", shadowOf(app).getNextStartedActivity().getPackage());
        clickRow(share, list, 8);
        // Passing null as recipient expects no EXTRA_EMAIL at all, since assertArrayEquals accepts
        // two nulls.
        assertMail("com.google.android.gm", null, "Contacts app for Android", app.getString(R.string.body_recommendation));
    }

    @Test
    public void sendFeedbackAndReportErrorMailTheTypedText() throws Exception {
        Activity send = openFromMenu(R.id.action_send_feedback, SendFeedbackActivity.class);
        // Title, prompt, the input's hint and the two buttons, in layout order.
        assertEquals("Feedback\nWe would like to hear from you\nFeedback\nCancel\nSend\n", screen(send));
        ((EditText) send.findViewById(R.id.email_content)).setText("Great");
        send.findViewById(R.id.button_send).performClick();
        // No mail package is registered in this test, so the mail intent names none.
        assertMail(null, "support@mail.example", "Contacts: feedback", "Great");
        // Up goes to the parent the manifest names (Robolectric carries out no navigateUpTo).
        assertTrue(shadowOf(send).clickMenuItem(android.R.id.home));
        // The parent comes from the manifest's metadata, read through NavUtils.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(send).getComponent().getClassName());
        send.findViewById(R.id.button_cancel).performClick();
        assertTrue(send.isFinishing());

        Activity report = openFromMenu(R.id.action_report_error, ReportErrorActivity.class);
        assertEquals("Report error\nTell us what went wrong\nError report\nCancel\nSend\n", screen(report));
        report.findViewById(R.id.button_send).performClick();
        // With nothing typed the body is the empty string, not a missing extra.
        assertMail(null, "support@mail.example", "Contacts: error report", "");
        assertTrue(shadowOf(report).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(report).getComponent().getClassName());
        report.findViewById(R.id.button_cancel).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void withoutMailOrStoreAppsTheRowsSaySo() throws Exception {
        // With checkActivities on, starting an intent that no registered component resolves throws
        // ActivityNotFoundException, which sends each row into its not-installed branch.
        shadowOf(app).checkActivities(true);
        ShareApplicationActivity share = openShare();
        assertEquals("App not found\nTwitter is not installed on this device.\nOK\n",
                screen(clickRow(share, R.id.recyclerView_tell_a_friend, 3)));
        clickRow(share, R.id.recyclerView_tell_a_friend, 1);
        // The store row shows a toast rather than a dialog.
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
        assertEquals("App not found\nA messaging app is not installed on this device.\nOK\n",
                screen(clickRow(share, R.id.recyclerView_tell_a_friend, 7)));

        // Permissions granted by openShare above are still held, so this screen builds without
        // asking.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idle();
        clickRow(feedback, R.id.recyclerView_feedback, 0).findViewById(R.id.customer_service_id).performClick();
        idle();
        assertEquals("App not found\nAn email app is not installed on this device.\nOK\n",
                screen(ShadowDialog.getLatestDialog()));
        AlertDialog send = (AlertDialog) clickRow(feedback, R.id.recyclerView_feedback, 1);
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The feedback dialog's send falls back to a toast when nothing can take the mail.
        assertEquals("No apps to share...", ShadowToast.getTextOfLatestToast());
        clickRow(feedback, R.id.recyclerView_feedback, 2);
        // The feedback screen's store message is asserted exactly as that screen shows it, leading
        // space included.
        assertEquals(" Unable to find market app", ShadowToast.getTextOfLatestToast());
        // None of the failed starts left an intent in the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** MainActivity over the sample seed, its menu item, and the activity that item starts. */
    private <T extends Activity> T openFromMenu(int itemId, Class<T> type) throws Exception {
        // The provider must be seeded before MainActivity is built, since the activity loads
        // contacts during setup.
        Start.seed(new File("stubs/seed.txt"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever MainActivity started while setting up, so the next intent read is the
        // menu item's.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(shadowOf(main).clickMenuItem(itemId));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Built from the started intent so the target sees the same extras and component it would
        // on a device.
        T activity = Robolectric.buildActivity(type, started).setup().get();
        idle();
        // Clears intents the target started during setup, so callers read only what their own
        // steps start.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** The share screen through the feedback screen's last row, permissions granted. */
    private ShareApplicationActivity openShare() throws Exception {
        // Granting before the screens are built means neither the feedback nor the share screen
        // asks again.
        shadowOf(app).grantPermissions(PERMISSIONS);
        FeedbackActivity feedback = openFromMenu(R.id.action_feedback, FeedbackActivity.class);
        // Row 3 is the share row, as the first test shows.
        clickRow(feedback, R.id.recyclerView_feedback, 3);
        Intent started = shadowOf(app).getNextStartedActivity();
        ShareApplicationActivity share = Robolectric.buildActivity(ShareApplicationActivity.class, started).setup().get();
        idle();
        return share;
    }

    /** An app with one activity answering the filter, as if installed on the phone. */
    private void installApp(String packageName, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The single activity is named after the package with a Main suffix.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        // Implicit intents resolve only to filters carrying CATEGORY_DEFAULT; the caller's filter
        // is changed in place.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).addActivityIfNotPresent(activity);
        shadowOf(pm).addIntentFilterForActivity(activity, filter);
    }

    /** The mail that the last started chooser offers. */
    private void assertMail(String packageName, String to, String subject, String text) {
        Intent mail = chooserTarget(shadowOf(app).getNextStartedActivity());
        assertEquals(packageName, mail.getPackage());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
        // EXTRA_EMAIL is an array; a null recipient expects the extra to be absent.
        assertArrayEquals(to == null ? null : new String[]{to}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static Intent chooserTarget(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent lives in EXTRA_INTENT; this fails first if the started intent is not
        // a chooser.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The view holder is null for rows not laid out; the class's h1000dp qualifier makes the
        // screen tall enough for every row used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row; returns the dialog showing afterwards, if any. */
    private static Dialog clickRow(Activity activity, int listId, int position) {
        // Without the reset a dialog from an earlier tap would be returned when this tap shows
        // none; after it the result is null in that case.
        ShadowDialog.reset();
        row(activity, listId, position).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String screen(Activity activity) {
        return Start.screenText(activity.getWindow().getDecorView());
    }

    private static String screen(Dialog dialog) {
        return Start.screenText(dialog.getWindow().getDecorView());
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted by the tap or result
        // just delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
