/*
 * Drives the contact detail screen under Robolectric. Each test seeds the contacts provider with
 * Start.seed, and sometimes an extra seed file, then opens a contact from its tile on the main
 * list. It reads a tab with tabText and clicks list rows with tapRow, then checks the intent,
 * dialog or toast the tap caused. The install helper adds an activity and intent filter to the
 * shadow package manager between taps, so one row is tapped once with no matching app and once
 * with one. idOf and rawIdOf read ids back from the resolver so that extra Data rows can be
 * inserted before the screen opens.
 */
package com.cybetec.contacts;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import stubs.Seed;
import stubs.Start;

import static com.cybetec.contacts.ContactScreenTest.SEED;
import static com.cybetec.contacts.ContactScreenTest.assertEditor;
import static com.cybetec.contacts.ContactScreenTest.contactId;
import static com.cybetec.contacts.ContactScreenTest.openFromTile;
import static com.cybetec.contacts.ContactScreenTest.resolver;
import static com.cybetec.contacts.ContactScreenTest.seedErinWithoutDefaultRingtone;
import static com.cybetec.contacts.ContactScreenTest.settle;
import static com.cybetec.contacts.ContactScreenTest.startMain;
import static com.cybetec.contacts.ContactScreenTest.tabText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The eight tabs of a contact's screen over the seeded stand-in provider (phones, emails,
 * addresses, IM, about, events, relations, groups), what a tap on their rows starts, and the
 * "add ..." rows of a contact with nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactTabsTest {

    /**
     * Tab positions handed to tabText and assertAddRow. ABOUT holds the ringtone, notes,
     * organization and website lists, so the empty-contact test checks that one tab against three
     * different lists.
     */
    private static final int PHONES = 0, EMAILS = 1, ADDRESSES = 2, IM = 3, ABOUT = 4, EVENTS = 5,
            RELATIONS = 6, GROUPS = 7;

    /**
     * Gives each test a fresh directory that is removed afterwards; it holds the seed file for the
     * empty contact and is also passed to seedErinWithoutDefaultRingtone.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tabsOfASeededContactShowItsDetailsAndActOnTaps() throws Exception {
        Start.seed(SEED);
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front because the phone-row tap below is expected to start
        // ACTION_CALL itself rather than some other intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The contact is found by display name, then mapped to a raw contact, because a Data row
        // must be inserted against RAW_CONTACT_ID rather than the contact id.
        long annaId = idOf("Anna Berg");
        // A second website written without a scheme, as users often type one.
        ContentValues web = new ContentValues();
        web.put(ContactsContract.Data.RAW_CONTACT_ID, rawIdOf(annaId));
        web.put(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
        web.put(Website.URL, "anna-blog.example.org");
        web.put(Website.TYPE, Website.TYPE_BLOG);
        // Inserted before the screen opens, so the About tab already lists two websites and row 1
        // of the web list can be tapped later.
        resolver().insert(ContactsContract.Data.CONTENT_URI, web);
        ContactsDetailActivity screen =
                openFromTile(startMain().get(), R.id.recyclerView_all_contacts, "Anna Berg").get();

        // Phones: number and type; a tap calls the number.
        assertEquals("M\n+1 555 0101\nMobile\nW\n+1 555 0102\nWork\n", tabText(screen, PHONES));
        // Row 1 is the second phone, the Work number, so the tel URI's scheme-specific part must
        // be "+1 555 0102" and not the mobile number.
        tapRow(screen, R.id.recyclerView_call_details, 1);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("+1 555 0102", call.getData().getSchemeSpecificPart());

        // Emails: address and type; a tap starts the mail chooser for that address.
        assertEquals("H\nanna.berg@example.com\nHome\nW\nanna@acme.example.com\nWork\n", tabText(screen, EMAILS));
        tapRow(screen, R.id.recyclerView_email_details, 0);
        // The mail tap starts a chooser, so chooserTarget unwraps the wrapped intent before its
        // action and mailto data are checked.
        Intent mail = chooserTarget(shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:anna.berg@example.com"), mail.getData());

        // Addresses: address and type.
        assertEquals("H\n12 Main Street, Springfield\nHome\n", tabText(screen, ADDRESSES));

        // IM: handle and protocol; without Skype installed a tap says so, with it a tap offers it.
        assertEquals("S\nanna.berg\nSkype\n", tabText(screen, IM));
        tapRow(screen, R.id.recyclerView_im_details, 0);
        // No activity answers for Skype yet, so the tap shows a dialog instead of starting
        // anything; getLatestDialog returns the most recently shown dialog.
        AlertDialog noApp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noApp.isShowing());
        assertEquals("App not found", ((TextView) noApp.findViewById(R.id.no_app_dialog_title)).getText().toString());
        assertEquals("Skype is not installed on this device.",
                ((TextView) noApp.findViewById(R.id.no_app_dialog_message)).getText().toString());
        noApp.dismiss();
        // Confirms the no-app path started no activity before an app is registered for the second
        // tap.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Registers com.skype.raider for ACTION_SEND with type text/plain and no authority; the
        // second tap on the same row then gives a chooser whose target names that package.
        install(app, "com.skype.raider", Intent.ACTION_SEND, null, "text/plain");
        tapRow(screen, R.id.recyclerView_im_details, 0);
        Intent skype = chooserTarget(shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, skype.getAction());
        assertEquals("com.skype.raider", skype.getPackage());

        // About: custom ringtone, note, organization with title, websites; a website opens the
        // browser, with http:// added where it has no scheme.
        String about = tabText(screen, ABOUT);
        assertEquals("R\nCustom ringtone ( /system/media/audio/ringtones/Morning_Flute.ogg )\nRingtone\n"
                + "M\nMet at the spring conference\nNotes\n"
                + "A\nAcme Corp\nEngineer\n"
                + "H\nhttps://anna.example.com\nHomepage\n"
                + "A\nanna-blog.example.org\nBlog\n", about);
        tapRow(screen, R.id.recyclerView_web_details, 0);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://anna.example.com"), browser.getData());
        tapRow(screen, R.id.recyclerView_web_details, 1);
        assertEquals(Uri.parse("http://anna-blog.example.org"), shadowOf(screen).getNextStartedActivity().getData());

        // Events, relations and groups; a group opens its screen.
        assertEquals("B\nFriday, April 12, 1985\nBirthday\n", tabText(screen, EVENTS));
        assertEquals("C\nCarl Berg\nBrother\n", tabText(screen, RELATIONS));
        assertEquals("Friends\n", tabText(screen, GROUPS));
        tapRow(screen, R.id.recyclerView_group_details, 0);
        Intent group = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupItemActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("Friends", group.getStringExtra("EXTRA_MESSAGE_group_name"));
        // The member count reaches the group screen as ready-made text, not as a number.
        assertEquals("2 Contacts", group.getStringExtra("EXTRA_MESSAGE_sum_count"));
    }

    @Test
    public void emptyContactShowsAddRowsThatOpenTheEditor() throws Exception {
        // A seed file with a single contact line and no detail lines. It is loaded after
        // Start.seed, so Erin sits beside the seeded contacts with every list empty.
        File empty = folder.newFile("empty.txt");
        Files.write(empty.toPath(), "contact: Erin Empty\n".getBytes(StandardCharsets.UTF_8));
        Start.seed(SEED);
        Seed.load(RuntimeEnvironment.getApplication(), empty);
        ContactsDetailActivity screen =
                openFromTile(startMain().get(), R.id.recyclerView_all_contacts, "Erin Empty").get();
        // The expected editor URI is built from the id the screen reports, so assertEditor
        // compares against the contact actually shown.
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(contactId(screen)));

        assertAddRow(screen, PHONES, R.id.recyclerView_call_details, "Add phone number", contact);
        assertAddRow(screen, EMAILS, R.id.recyclerView_email_details, "Add email", contact);
        assertAddRow(screen, ADDRESSES, R.id.recyclerView_address_details, "Add address", contact);
        assertAddRow(screen, IM, R.id.recyclerView_im_details, "Add messenger", contact);
        // Each list on the About tab is checked on its own; each must hold exactly one add row.
        assertAddRow(screen, ABOUT, R.id.recyclerView_notes_details, "Add notes", contact);
        assertAddRow(screen, ABOUT, R.id.recyclerView_org_details, "Add organization", contact);
        assertAddRow(screen, ABOUT, R.id.recyclerView_web_details, "Add website", contact);
        assertAddRow(screen, EVENTS, R.id.recyclerView_date_details, "Add dates", contact);
        assertAddRow(screen, RELATIONS, R.id.recyclerView_relation_details, "Add relation", contact);
        assertAddRow(screen, GROUPS, R.id.recyclerView_group_details, "Add to a label", contact);
        // Without a custom ringtone, the About tab names the phone's default one.
        assertTrue(tabText(screen, ABOUT).startsWith("R\nDefault (Classic Bell)\nRingtone\n"));
    }

    @Test
    public void withoutADefaultRingtoneTheAboutTabShowsAnEmptyOne() throws Exception {
        // Sets up the same empty contact with no default ringtone, so the ringtone row shows only
        // its letter and label, "R\nRingtone\n".
        seedErinWithoutDefaultRingtone(folder);
        ContactsDetailActivity screen =
                openFromTile(startMain().get(), R.id.recyclerView_all_contacts, "Erin Empty").get();
        assertTrue(tabText(screen, ABOUT).startsWith("R\nRingtone\n"));
    }

    @Test
    public void eventDatesAreWrittenOutAndOpenTheCalendarFrom1970() throws Exception {
        Start.seed(SEED);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain().get();

        // 1962: written out; a tap gives the code's message and starts nothing.
        ContactsDetailActivity chen =
                openFromTile(main, R.id.recyclerView_all_contacts, "Chen Li").get();
        assertEquals("B\nSaturday, November 3, 1962\nBirthday\n", tabText(chen, EVENTS));
        // A 1962 birthday falls before 1970, so the screen answers with a toast and the next check
        // finds no started activity.
        tapRow(chen, R.id.recyclerView_date_details, 0);
        assertEquals("The calendar only shows dates from 1970 on", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chen).getNextStartedActivity());

        // A custom event type keeps its label.
        ContactsDetailActivity dora =
                openFromTile(main, R.id.recyclerView_all_contacts, "Dora Evans").get();
        assertEquals("R\nMonday, September 30, 2024\nRetirement\n", tabText(dora, EVENTS));

        // 1985: without a calendar app the code says so; with one, it opens at that day.
        ContactsDetailActivity anna =
                openFromTile(main, R.id.recyclerView_all_contacts, "Anna Berg").get();
        assertEquals("B\nFriday, April 12, 1985\nBirthday\n", tabText(anna, EVENTS));
        tapRow(anna, R.id.recyclerView_date_details, 0);
        // The 1985 date passes the year check, but no calendar app is registered yet, so a toast
        // replaces the intent.
        assertEquals("No calendar app found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(anna).getNextStartedActivity());
        // Registers an activity for ACTION_VIEW on content URIs with authority
        // com.android.calendar and no type, so the next tap on the same row resolves.
        install(app, "com.example.calendar", Intent.ACTION_VIEW, "com.android.calendar", null);
        tapRow(anna, R.id.recyclerView_date_details, 0);
        Intent calendar = shadowOf(anna).getNextStartedActivity();
        assertNotNull(calendar);
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        Uri time = calendar.getData();
        assertEquals("content://com.android.calendar/time", time.toString().substring(0, time.toString().lastIndexOf('/')));
        // Calendar.getInstance uses the default time zone, so year, month and day are read in that
        // zone; for this birthday they read 1985, APRIL and 12.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Long.parseLong(time.getLastPathSegment()));
        assertEquals(1985, day.get(Calendar.YEAR));
        assertEquals(Calendar.APRIL, day.get(Calendar.MONTH));
        assertEquals(12, day.get(Calendar.DAY_OF_MONTH));
    }

    // ---- helpers ----

    private static void tapRow(ContactsDetailActivity screen, int listId, int row) throws InterruptedException {
        // getChildAt counts laid-out child views, not adapter positions, so row must be an index
        // of a view already on screen.
        RecyclerView list = screen.findViewById(listId);
        list.getChildAt(row).performClick();
        // Called after every click, before the test reads the intent, dialog or toast the tap
        // caused.
        settle();
    }

    private static void assertAddRow(ContactsDetailActivity screen, int tab, int listId, String message, Uri contact)
            throws InterruptedException {
        String text = tabText(screen, tab);
        RecyclerView list = screen.findViewById(listId);
        // The whole tab text is the failure message, so a mismatch shows what the tab held. One
        // item means the add row stands alone, with no data rows.
        assertEquals(text, 1, list.getAdapter().getItemCount());
        // An add row reads "+" and then its message, each followed by a newline.
        assertEquals(text, "+\n" + message + "\n", ContactScreenTest.allText(list.getChildAt(0)));
        tapRow(screen, listId, 0);
        // The add row starts the editor for a result, so it is read from the for-result queue, not
        // getNextStartedActivity.
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(message, edit);
        assertEditor(edit, contact);
    }

    /** A chooser's target intent. */
    private static Intent chooserTarget(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The target is the intent the chooser carries under EXTRA_INTENT; the chooser's own
        // action is asserted first.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Installs an app with one activity answering this action (content authority or type). */
    private static void install(Application app, String packageName, String action, String authority, String type)
            throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The activity class name is the package name plus ".Main". addActivityIfNotPresent keeps
        // a second install for the same package from adding the activity again.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With an authority the filter also requires the content scheme, so only content URIs with
        // that authority match; with a type it matches that MIME type instead.
        if (authority != null) {
            filter.addDataScheme("content");
            filter.addDataAuthority(authority, null);
        }
        if (type != null) {
            // addDataType can throw MalformedMimeTypeException, which is one reason install
            // declares throws Exception.
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    static long idOf(String name) {
        try (Cursor c = resolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null)) {
            // The name is the failure message if no contact has it; when several match, the first
            // row returned is used.
            assertTrue(name, c.moveToFirst());
            return c.getLong(0);
        }
    }

    static long rawIdOf(long contactId) {
        try (Cursor c = resolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                ContactsContract.Data.CONTACT_ID + " = ?", new String[]{Long.toString(contactId)}, null)) {
            // Takes the raw contact id of the first Data row of this contact; with several raw
            // contacts, whichever comes first is returned.
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }
}
