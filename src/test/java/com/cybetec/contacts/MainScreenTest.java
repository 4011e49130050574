/*
 * Exercises MainActivity's pager pages (all contacts at 0, favourites at 1, groups at 2, companies
 * at 3), the toolbar search on each list, and the group and company screens reached from them.
 * Each test seeds the provider from a file through start or Start.seed, builds the activity and
 * settles it; helpers then read rows through view holders, type into the search view and answer
 * pick intents with contact URIs. Contact ids and the starred flag are read straight from the
 * provider so the intents and stored values can be compared with what is expected.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.Seed;
import stubs.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void allPageShowsSeededContactsSortedByName() throws Exception {
        Activity activity = start(new File("stubs/seed.txt"));

        String screen = screen(activity);
        int anna = screen.indexOf("Anna Berg");
        int bruno = screen.indexOf("Bruno Costa");
        int chen = screen.indexOf("Chen Li");
        int dora = screen.indexOf("Dora Evans");
        // Sorting is checked by where each name first appears in the screen text, each one after
        // the previous.
        assertTrue(screen, anna >= 0 && anna < bruno && bruno < chen && chen < dora);
        assertTrue(screen, screen.contains("Unknown name"));
        // Without a photo the tile shows the first word of the name on its colour.
        assertTrue(screen, screen.contains("Bruno\n"));
        // A contact with a photo shows no first-word text on its tile, unlike one without.
        assertFalse(screen, screen.contains("Anna\n"));
        RecyclerView list = activity.findViewById(R.id.recyclerView_all_contacts);
        // Position 2 is the third row: 0 is the nameless contact, 1 and 2 the first two named
        // ones.
        ImageView brunoTile = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.contact_photo_uri);
        assertNotNull(brunoTile.getColorFilter());

        // The nameless contact sorts first (its display_name is null).
        click(activity, R.id.recyclerView_all_contacts, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Position 1 is the first named contact because the nameless one takes position 0.
        assertDetailIntent(detail, "Anna Berg");
        assertNotNull(detail.getStringExtra("EXTRA_MESSAGE_mPHOTO_URI"));
        assertNotNull(detail.getStringExtra("EXTRA_MESSAGE_lookup_key"));

        visibleFab(activity).performClick();
        // The + of the visible page starts an ACTION_INSERT for a new raw contact.
        assertNewContactIntent(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void allPageWithoutContactsOffersToAddOne() throws Exception {
        // An empty seed file leaves the provider with no contacts.
        Activity activity = start(folder.newFile("empty.txt"));

        assertTrue(screen(activity), screen(activity).contains(activity.getString(R.string.add_contact)));
        // On an empty list position 0 is the add-contact row, which starts the same insert as the
        // +.
        click(activity, R.id.recyclerView_all_contacts, 0);
        assertNewContactIntent(shadowOf(activity).getNextStartedActivity());

        search(activity, "a");
        // Searching with no contacts shows a toast rather than an empty list.
        assertEquals("No Contacts...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersEachListIgnoringCaseAndClosingRestoresIt() throws Exception {
        Activity activity = start(new File("stubs/seed.txt"));

        MenuItem item = search(activity, "BRU");
        // Matching ignores case: the upper-case query finds a name written in mixed case.
        assertEquals("Bruno Costa\n", names(activity, R.id.recyclerView_all_contacts));
        // A tap after the list changes and before the next layout has no row to open.
        ((SearchView) item.getActionView()).setQuery("DORA", false);
        ((RecyclerView) activity.findViewById(R.id.recyclerView_all_contacts)).getChildAt(0).performClick();
        // The tap came after setQuery but before any settle, so the row it hit is no longer backed
        // by the list and nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        item.collapseActionView();
        // Collapsing restores all five rows, the nameless contact included.
        assertEquals(5, count(activity, R.id.recyclerView_all_contacts));

        page(activity, 1);
        item = search(activity, "li");
        assertEquals("Chen Li\n", names(activity, R.id.recyclerView_favorites));
        item.collapseActionView();
        assertEquals("Anna Berg\nChen Li\n", names(activity, R.id.recyclerView_favorites));

        page(activity, 3);
        item = search(activity, "glo");
        // The company list filters by company text, leaving one of its two rows.
        assertEquals(1, count(activity, R.id.recyclerView_org));
        assertTrue(screen(activity).contains("Globex"));
        item.collapseActionView();
        assertEquals(2, count(activity, R.id.recyclerView_org));

        page(activity, 2);
        // The group opened is the first on the groups page, built from the intent the tap started.
        click(activity, R.id.recyclerView_group_list, 0);
        Activity group = Robolectric.buildActivity(GroupItemActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Start.settle();
        // The group screen has its own toolbar and search item, found by the same ids.
        item = search(group, "ANNA");
        assertEquals("Anna Berg\n", names(group, R.id.recyclerView_groups));
        item.collapseActionView();
        assertEquals("Anna Berg\nBruno Costa\n", names(group, R.id.recyclerView_groups));

        Activity company = openCompany(activity, "Acme Corp");
        // Mixed-case query against a surname still matches one member.
        item = search(company, "cOsTa");
        assertEquals("Bruno Costa\n", names(company, R.id.recyclerView_company_contacts));
        item.collapseActionView();
        assertEquals("Anna Berg\nBruno Costa\n", names(company, R.id.recyclerView_company_contacts));
    }

    @Test
    public void favouritesPageStarsThePickedContact() throws Exception {
        Activity activity = start(new File("stubs/seed.txt"));
        page(activity, 1);
        assertEquals("Anna Berg\nChen Li\n", names(activity, R.id.recyclerView_favorites));

        pick(activity, contactUri("Bruno Costa"));
        assertEquals("Bruno Costa added in favorite list", ShadowToast.getTextOfLatestToast());
        // STARRED is read as a string, so a starred contact reads "1".
        assertEquals("1", starred("Bruno Costa"));
        assertEquals("Anna Berg\nBruno Costa\nChen Li\n", names(activity, R.id.recyclerView_favorites));

        pick(activity, contactUri("Anna Berg"));
        // Picking a contact that is already starred only shows a toast.
        assertEquals("Anna Berg is already in favorite list", ShadowToast.getTextOfLatestToast());

        // A cancelled pick carries no data and shows the could-not-retrieve toast.
        pick(activity, null);
        assertEquals("Could not retrieve contact", ShadowToast.getTextOfLatestToast());

        // Position 1 now holds the newly starred contact, since the favourites are sorted by name.
        click(activity, R.id.recyclerView_favorites, 1);
        assertDetailIntent(shadowOf(activity).getNextStartedActivity(), "Bruno Costa");
    }

    @Test
    public void companiesPageListsEachCompanyOnceAndOpensIt() throws Exception {
        Activity activity = start(new File("stubs/seed.txt"));
        page(activity, 3);
        assertEquals(2, count(activity, R.id.recyclerView_org));
        String screen = screen(activity);
        int acme = screen.indexOf("Acme Corp");
        // The first and last index of the company name are equal, so it is listed once although
        // two contacts share it, and it sorts before the other company.
        assertTrue(screen, acme >= 0 && acme == screen.lastIndexOf("Acme Corp") && acme < screen.indexOf("Globex"));

        Activity company = openCompany(activity, "Acme Corp");
        assertEquals("Anna Berg\nBruno Costa\n", names(company, R.id.recyclerView_company_contacts));
        assertEquals("2 Contacts", ((TextView) company.findViewById(R.id.parent_company_contact_count)).getText());
        click(company, R.id.recyclerView_company_contacts, 1);
        assertDetailIntent(shadowOf(company).getNextStartedActivity(), "Bruno Costa");

        Uri chen = contactUri("Chen Li");
        pick(activity, chen);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("Add company in selected contact", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // Picking a contact on the companies page does not edit it in place but starts ACTION_EDIT
        // on that contact's URI.
        assertEquals(chen, edit.getData());
    }

    @Test
    public void companiesPageSkipsAJobTitleWithoutCompanyAndShowsABlankCompany() throws Exception {
        File titleOnly = folder.newFile("title.txt");
        Files.write(titleOnly.toPath(), "contact: Nina Nurse\norganization: | Nurse\n".getBytes(StandardCharsets.UTF_8));
        Start.seed(new File("stubs/seed.txt"));
        // Seed.load adds the second file's contact on top of the sample seed already loaded.
        Seed.load(RuntimeEnvironment.getApplication(), titleOnly);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues blank = new ContentValues();
        blank.put(ContactsContract.Data.RAW_CONTACT_ID, ContactTabsTest.rawIdOf(contactId("Chen Li")));
        blank.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        blank.put(ContactsContract.CommonDataKinds.Organization.COMPANY, "   ");
        // A company of only spaces, added to an existing contact straight through the provider.
        resolver.insert(ContactsContract.Data.CONTENT_URI, blank);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();

        page(activity, 3);
        // Three rows: the two seeded companies plus one more from the added data.
        assertEquals(3, count(activity, R.id.recyclerView_org));
        MenuItem item = search(activity, "glo");
        assertEquals(1, count(activity, R.id.recyclerView_org));
        item.collapseActionView();
        // Collapsing the search restores all three rows.
        assertEquals(3, count(activity, R.id.recyclerView_org));
    }

    private static Activity start(File seed) throws Exception {
        Start.seed(seed);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();
        return activity;
    }

    private static String screen(Activity activity) {
        return Start.screenText(activity.getWindow().getDecorView());
    }

    private static void page(Activity activity, int position) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        Start.settle();
    }

    private static MenuItem search(Activity activity, String query) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        // The search view exists only once the action view is expanded; submit is false, so
        // filtering follows the text change.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        Start.settle();
        return item;
    }

    private static void click(Activity activity, int list, int position) throws InterruptedException {
        RecyclerView recyclerView = activity.findViewById(list);
        // The holder is null if the row is not laid out, which fails the test with an exception.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Start.settle();
    }

    private static int count(Activity activity, int list) {
        // Counts adapter items, so rows off screen count too.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** The names of the tiles a list shows, one a line. */
    private static String names(Activity activity, int list) throws InterruptedException {
        // Settles first so the list reflects the latest query before the holders are read.
        Start.settle();
        RecyclerView recyclerView = activity.findViewById(list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View tile = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            names.append(((TextView) tile.findViewById(R.id.contact_name)).getText()).append('\n');
        }
        return names.toString();
    }

    /** Taps the page's + and hands back the picker's answer: the contact, or a cancel for null. */
    private static void pick(Activity activity, Uri contact) throws InterruptedException {
        visibleFab(activity).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, picker.getType());
        // A null contact answers with RESULT_CANCELED and no data; otherwise RESULT_OK with the
        // contact URI.
        shadowOf(activity).receiveResult(picker, contact == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                contact == null ? null : new Intent().setData(contact));
        Start.settle();
    }

    private static Activity openCompany(Activity activity, String name) throws InterruptedException {
        page(activity, 3);
        RecyclerView list = activity.findViewById(R.id.recyclerView_org);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((TextView) row.findViewById(R.id.mCOMPANY)).getText())) {
                // Taps every row whose company text matches, then reads the first intent started.
                row.performClick();
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyItemActivity.class.getName(), intent.getComponent().getClassName());
        Activity company = Robolectric.buildActivity(CompanyItemActivity.class, intent).setup().get();
        Start.settle();
        return company;
    }

    private static void assertDetailIntent(Intent intent, String name) {
        assertEquals(ContactsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("EXTRA_MESSAGE_mDisplay_Name"));
        // The contact id travels as a long extra, compared with the provider's _ID.
        assertEquals(contactId(name), intent.getLongExtra("EXTRA_MESSAGE_mContactId", -1));
    }

    private static void assertNewContactIntent(Intent intent) {
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, intent.getType());
    }

    private static long contactId(String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null)) {
            // The name is the failure message, so a missing contact names itself.
            assertTrue(name, c.moveToFirst());
            return c.getLong(0);
        }
    }

    private static Uri contactUri(String name) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId(name));
    }

    private static String starred(String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(contactUri(name),
                new String[]{ContactsContract.Contacts.STARRED}, null, null, null)) {
            assertTrue(name, c.moveToFirst());
            return c.getString(0);
        }
    }

    /** The + of the page on screen (each page has its own). */
    private static View visibleFab(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View fab = pager.getChildAt(i).findViewById(R.id.fab);
            // The pager keeps neighbouring pages as children, each with its own +;
            // getGlobalVisibleRect is false for those off screen, so only the current page's + is
            // returned.
            if (fab != null && fab.getGlobalVisibleRect(new android.graphics.Rect())) {
                return fab;
            }
        }
        throw new AssertionError("no + on screen");
    }
}
