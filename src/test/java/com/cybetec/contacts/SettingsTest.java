/*
 * Checks the settings screen end to end under Robolectric: what it shows, importing a vCard picked
 * through the system picker, choosing the default ringtone behind the storage permission, and
 * exporting to the exports folder. Each test reaches UserSettingsActivity through openSettings,
 * from MainActivity's settings menu item. It then acts on ContactsPreferenceFragment through
 * clickPreference and chooseRingtoneEntry, which tap rows as a user would. Robolectric only
 * records started activities, so the tests read each recorded intent and answer it themselves with
 * receiveResult or onRequestPermissionsResult. Data comes from stubs/seed.txt through Start, or
 * from a seed built in a temporary folder.
 */
package com.cybetec.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Start;

import static com.cybetec.contacts.ContactScreenTest.seedErinWithoutDefaultRingtone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards;
     * withoutADefaultRingtoneSettingsOpen builds its seed inside it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingsShowOwnerImportAndSetDefaultRingtone() throws Exception {
        Start.seed(new File("stubs/seed.txt"));
        UserSettingsActivity activity = openSettings();
        ShadowActivity shadow = shadowOf(activity);
        ContactsPreferenceFragment fragment = (ContactsPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);

        assertTrue(Start.screenText(activity.getWindow().getDecorView()).contains("Olivia Owner"));
        // The summary wraps the title of the current default tone as "Default (title)"; the seed
        // makes that Classic Bell.
        assertEquals("Default (Classic Bell)", fragment.findPreference("ringtone_list").getSummary().toString());

        // Import: the file picker hands back a document; the contacts app gets it as a vCard file.
        clickPreference(fragment, "pref_import");
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The recorded intent wraps the real request in EXTRA_INTENT, which is how a chooser
        // carries it, so the GET_CONTENT intent is read out of that extra.
        Intent getContent = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("text/x-vcard", getContent.getType());
        // receiveResult feeds the fragment's result handler as if the picker had returned this
        // document.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/document/primary:Download/friends.vcf")));
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/x-vcard", view.getType());
        // The "primary:" volume prefix is mapped onto external storage:
        // "primary:Download/friends.vcf" becomes the external storage directory plus
        // "/Download/friends.vcf", passed on as a file path.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/friends.vcf").getPath(),
                view.getData().getPath());
        // A document with no volume prefix in its path goes on as its own URI, readable by the contacts app.
        clickPreference(fragment, "pref_import");
        Uri download = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(download));
        view = shadow.getNextStartedActivity();
        assertEquals(download, view.getData());
        assertEquals("text/x-vcard", view.getType());
        // Masking with the flag checks that the read grant is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Default ringtone: without the storage permission the code asks for it.
        chooseRingtoneEntry(fragment, "Internal system ringtones");
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        Intent next = shadow.getNextStartedActivity();
        // A null intent passes too, since nothing may have been started while the request is
        // pending.
        assertTrue(next == null || !RingtoneManager.ACTION_RINGTONE_PICKER.equals(next.getAction()));

        // Granting it replays the choice: the system picker opens and the picked tone becomes the default.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult ringtonePicker = shadow.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtonePicker.intent.getAction());
        Uri morningFlute = Uri.parse("content://media/internal/audio/media/2");
        shadow.receiveResult(ringtonePicker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, morningFlute));
        // The picked URI must land in the system RINGTONE setting as its string form.
        assertEquals(morningFlute.toString(),
                Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Default (Morning Flute)", fragment.findPreference("ringtone_list").getSummary().toString());
    }

    @Test
    public void exportWritesEveryContactsVCardInNameOrder() throws Exception {
        Start.seed(new File("stubs/seed.txt"));
        UserSettingsActivity activity = openSettings();
        ContactsPreferenceFragment fragment = (ContactsPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);

        clickPreference(fragment, "pref_export");

        // listFiles gives null when the exports folder is missing, which the next assertion turns
        // into a clear failure.
        File[] files = new File(Environment.getExternalStorageDirectory(), "exports").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].getName(),
                files[0].getName().matches("Contacts_\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.vcf"));
        String vcf = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);

        // One vCard a contact, in display-name order (the nameless contact sorts first).
        List<String> names = new ArrayList<>();
        // vCard lines may end in CRLF, so the split takes an optional carriage return.
        for (String line : vcf.split("\r?\n")) {
            if (line.startsWith("FN:")) {
                // Dropping the three characters of "FN:" leaves the name, which is empty for the
                // nameless contact.
                names.add(line.substring(3));
            }
        }
        assertEquals(Arrays.asList("", "Anna Berg", "Bruno Costa", "Chen Li", "Dora Evans"), names);
        // With limit -1 the split keeps trailing empty strings, so pieces minus one counts every
        // marker; for "A END:VCARD" the default split would give one piece and count zero.
        assertEquals(5, vcf.split("BEGIN:VCARD", -1).length - 1);
        assertEquals(5, vcf.split("END:VCARD", -1).length - 1);
        assertTrue(vcf, vcf.contains("TEL;TYPE=CELL:+1 555 0101"));
        assertTrue(vcf, vcf.contains("EMAIL;TYPE=INTERNET,HOME:dora@example.org"));

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // 99 is the notification id the export is expected to post under.
        Notification notification = shadowOf(notifications).getNotification(99);
        assertEquals("Exported 5 of 5", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Its tap hands the folder on with the rights to read and write it.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // The saved intent behind the pending intent must carry both grants; the mask ignores any
        // other flags.
        assertEquals(grants, shadowOf(notification.contentIntent).getSavedIntent().getFlags() & grants);
        assertEquals("Contacts exported to the exports folder", ShadowToast.getTextOfLatestToast());

        // A file stands where the exports folder belongs, so no vCard can be written; the export
        // still comes to its end (run aside, so that a loop that never ends fails the test).
        for (File file : files) {
            assertTrue(file.delete());
        }
        File exports = files[0].getParentFile();
        // The folder is deleted and a plain file of the same name created in its place, so the
        // exports path can no longer be used as a folder.
        assertTrue(exports.delete() && exports.createNewFile());
        Thread export = new Thread(new Runnable() {
            @Override
            public void run() {
                // A thread needs a looper before any Handler or Toast can be made on it, whose
                // constructors throw otherwise.
                Looper.prepare();
                fragment.readContactsForExport();
            }
        });
        // As a daemon, a thread that never ends cannot keep the test JVM alive.
        export.setDaemon(true);
        export.start();
        // Waits at most twenty seconds; a thread still running afterwards fails the assertion
        // below.
        export.join(20000);
        assertFalse(export.isAlive());
    }

    @Test
    public void withoutADefaultRingtoneSettingsOpen() throws Exception {
        seedErinWithoutDefaultRingtone(folder);
        UserSettingsActivity activity = openSettings();
        ContactsPreferenceFragment fragment = (ContactsPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        // With no default ringtone the summary stays null instead of showing a "Default (...)"
        // label.
        assertNull(fragment.findPreference("ringtone_list").getSummary());
    }

    /** MainActivity's menu item opens the settings screen. */
    private static UserSettingsActivity openSettings() throws Exception {
        // Start.settle follows each build so work the screens start is done before the next step
        // reads them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSettingsActivity.class.getName(), intent.getComponent().getClassName());
        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class, intent).setup().get();
        Start.settle();
        return activity;
    }

    /** Scrolls the preference's row into view and taps it. */
    private static void clickPreference(PreferenceFragmentCompat fragment, String key) {
        // The preference is looked up first so its title can identify the row, since the list
        // holds views, not preferences.
        Preference preference = fragment.findPreference(key);
        fragment.scrollToPreference(key);
        // Idling after the scroll lets the RecyclerView lay out the row before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the first laid-out row whose text contains the title, so a title that is
            // part of an earlier row's text would pick that row.
            if (Start.screenText(row).contains(preference.getTitle())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no laid-out row shows the title.
        fail("no row for " + key);
    }

    /** Opens the default ringtone list and taps the entry with that label. */
    private static void chooseRingtoneEntry(PreferenceFragmentCompat fragment, String label) {
        clickPreference(fragment, "ringtone_list");
        // The ringtone list is expected as the latest dialog, an AlertDialog with a ListView of
        // labels.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Only children on screen are searched, so an entry needing a scroll is reported missing.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (label.equals(entries.getItemAtPosition(i).toString())) {
                // performItemClick passes the view, position and id as a real tap would, so the
                // dialog's click listener gets the same arguments.
                entries.performItemClick(entries.getChildAt(i), i, entries.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no entry " + label);
    }
}
