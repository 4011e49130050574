package com.cybetec.contacts;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.acra.ACRA;
import org.acra.dialog.CrashReportDialog;
import org.acra.file.ReportLocator;
import org.acra.sender.SenderService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.Start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash reports through ACRA's own classes: the reporter ACRAApplication set up, the dialog activity it
 * starts and the sender service it enqueues, each run by Robolectric. ACRA keeps its reporter in a
 * static field that only the first init of a class loader sets: instrumenting org.acra gives this
 * class a Robolectric sandbox of its own, so the reporter is the one set up for this application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashReportTest.JobQueue.class, instrumentedPackages = "org.acra")
public class CrashReportTest {

    /** Keeps the work that JobIntentService.enqueueWork hands the job scheduler. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    @Test
    public void crashAsksUserThenMailsReportOrDiscardsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ACRAApplication);
        assertTrue(ACRA.isInitialised());
        // ACRA's start-up check (posted at start, run on a thread) ends by noting the app version.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        waitFor(() -> prefs.getInt(ACRA.PREF_LAST_VERSION_NR, 0) == BuildConfig.VERSION_CODE);
        installMailApp(app);
        ReportLocator reports = new ReportLocator(app);

        // Cancel discards the report.
        crashDialog(new IllegalStateException("first crash")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> reports.getUnapprovedReports().length == 0);
        assertTrue(JobQueue.work.isEmpty());

        // Report hands it to the sender service, which mails it.
        crashDialog(new IllegalStateException("second crash")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !JobQueue.work.isEmpty());
        SenderService sender = Robolectric.buildService(SenderService.class).create().get();
        // What JobIntentService's worker does with each piece of work.
        Method onHandleWork = SenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(sender, JobQueue.work.get(0));

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"crash.reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri attachment = mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        try (InputStream in = app.getContentResolver().openInputStream(attachment)) {
            String report = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(report, report.contains("second crash"));
            assertFalse(report.contains("first crash"));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, reports.getApprovedReports().length);
    }

    /** ACRA's error reporter handles the crash; the dialog activity it starts is run. */
    private AlertDialog crashDialog(Throwable crash) {
        Application app = RuntimeEnvironment.getApplication();
        ACRA.getErrorReporter().handleException(crash);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(CrashReportDialog.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String screen = Start.screenText(dialog.getWindow().getDecorView());
        assertEquals(screen, "Contacts has stopped\nThe application stopped unexpectedly. Do you want"
                + " to send a crash report?\nCancel\nReport\n", screen);
        return dialog;
    }

    /** A mail app, as the phone would have, that takes ACRA's mailto and its attachments. */
    private static void installMailApp(Application app) {
        ComponentName compose = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        IntentFilter sendMultiple = new IntentFilter();
        sendMultiple.addAction(Intent.ACTION_SEND_MULTIPLE);
        sendMultiple.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            sendMultiple.addDataType("message/rfc822");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(compose, sendTo);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(compose, sendMultiple);
    }

    /** ACRA works on its own threads, some of which post to the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
