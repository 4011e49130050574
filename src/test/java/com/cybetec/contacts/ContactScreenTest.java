package com.cybetec.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import stubs.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A contact's screen, opened from a tile of the main screen over the seeded stand-in
 * provider: header, tab icons and the menu (favourite, share, delete, custom ringtone), and the
 * editor started by the edit button and the header photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactScreenTest {

    static final File SEED = new File("stubs/seed.txt");

    /** Seeds one contact, Erin Empty, on a phone whose default ringtone can't be opened. */
    static void seedErinWithoutDefaultRingtone(TemporaryFolder folder) throws Exception {
        File phone = folder.newFile("erin.txt");
        Files.write(phone.toPath(), "contact: Erin Empty\n".getBytes(StandardCharsets.UTF_8));
        Start.seed(phone);
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_RINGTONE_URI), new IOException("no default ringtone"));
    }

    @Test
    public void contactScreenShowsHeaderSharesAndSetsRingtoneAndEdits() throws Exception {
        Start.seed(SEED);
        MainActivity main = startMain().get();
        ContactsDetailActivity screen = openFromTile(main, R.id.recyclerView_all_contacts, "Anna Berg").get();
        long id = contactId(screen);

        // Header: the name and the seeded photo; eight tabs, the first one selected.
        CollapsingToolbarLayout header = screen.findViewById(R.id.CollapsingToolbar_layout);
        assertEquals("Anna Berg", header.getTitle().toString());
        ImageView photo = screen.findViewById(R.id.CollapsingImage);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(0, photo.getPaddingTop());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        assertSelectedIcon(tabs, 0);
        selectTab(screen, 4);
        assertSelectedIcon(tabs, 4);

        // Share: a send chooser carrying the contact's vCard URI, which opens to its vCard.
        menu(screen, R.id.share_contact);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/x-vcard", send.getType());
        Uri vcardUri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                contactString(id, ContactsContract.Contacts.LOOKUP_KEY)), vcardUri);
        String vcard = read(resolver().openInputStream(vcardUri));
        assertTrue(vcard, vcard.contains("FN:Anna Berg"));
        assertTrue(vcard, vcard.contains("TEL;TYPE=CELL:+1 555 0101"));
        assertTrue(vcard, vcard.contains("TEL;TYPE=WORK:+1 555 0102"));
        assertTrue(vcard, vcard.contains("anna.berg@example.com"));
        assertTrue(vcard, vcard.contains("anna@acme.example.com"));

        // Custom ringtone, system ringtone: the picker's answer is stored on the contact, and the
        // screen, opened again, shows its file in the About tab.
        Uri bell = audioUri("internal", "Classic Bell");
        ShadowActivity.IntentForResult picker = chooseRingtoneSource(screen, "Internal system ringtones");
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(999, picker.requestCode);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
        assertEquals(bell.toString(), contactString(id, ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Custom ringtone set", ShadowToast.getTextOfLatestToast());
        screen = reopened(screen);
        assertTrue(tabText(screen, 4), tabText(screen, 4)
                .contains("Custom ringtone ( /system/media/audio/ringtones/Classic_Bell.ogg )"));

        // Custom ringtone, mp3: the audio picker's row is stored the same way.
        Uri song = audioUri("external", "Summer Song");
        picker = chooseRingtoneSource(screen, "External .mp3 files");
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        assertEquals(888, picker.requestCode);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(song));
        assertEquals(song.toString(), contactString(id, ContactsContract.Contacts.CUSTOM_RINGTONE));
        screen = reopened(screen);
        assertTrue(tabText(screen, 4), tabText(screen, 4)
                .contains("Custom ringtone ( /sdcard/Music/Summer_Song.mp3 )"));

        // Edit button and header photo start the editor; its RESULT_OK reloads the header.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(id));
        screen.findViewById(R.id.fab_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEditor(edit, contactUri);
        screen.findViewById(R.id.CollapsingImage).performClick();
        assertEditor(shadowOf(screen).getNextStartedActivityForResult(), contactUri);
        renameInProvider(id, "Anna Lund");
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, null);
        settle();
        header = screen.findViewById(R.id.CollapsingToolbar_layout);
        assertEquals("Anna Lund", header.getTitle().toString());
        assertTrue(((ImageView) screen.findViewById(R.id.CollapsingImage)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void favouriteTitleFollowsStarredAndReturnsToTheFavouritesPage() throws Exception {
        Start.seed(SEED);
        ActivityController<MainActivity> main = startMain();

        // Not starred (and without a photo: the camera placeholder on the tile's colour).
        ActivityController<ContactsDetailActivity> opened =
                openFromTile(main.get(), R.id.recyclerView_all_contacts, "Bruno Costa");
        ContactsDetailActivity screen = opened.get();
        long id = contactId(screen);
        ImageView photo = screen.findViewById(R.id.CollapsingImage);
        assertEquals(R.drawable.ic_camera_indigo_100_24dp, shadowOf(photo.getDrawable()).getCreatedFromResId());
        assertEquals(opened.getIntent().getIntExtra("EXTRA_MESSAGE_mNull_photoID_background", 0),
                ((android.graphics.drawable.ColorDrawable)
                        screen.findViewById(R.id.CollapsingToolbar_layout).getBackground()).getColor());
        assertEquals("Add to favorites", menuItem(screen, R.id.favourite).getTitle().toString());
        menu(screen, R.id.favourite);
        assertEquals("1", contactString(id, ContactsContract.Contacts.STARRED));
        assertEquals("Contact added to favorites", ShadowToast.getTextOfLatestToast());
        returnToMain(screen, main);
        assertTrue(pageText(main.get(), 1), pageText(main.get(), 1).contains("Bruno Costa"));

        // Starred: opened again from its Favourites tile, the item now removes it.
        screen = openFromTile(main.get(), R.id.recyclerView_favorites, "Bruno Costa").get();
        assertEquals("Remove from favorites", menuItem(screen, R.id.favourite).getTitle().toString());
        menu(screen, R.id.favourite);
        assertEquals("0", contactString(id, ContactsContract.Contacts.STARRED));
        assertEquals("Contact removed from favorites", ShadowToast.getTextOfLatestToast());
        returnToMain(screen, main);
        assertFalse(pageText(main.get(), 1), pageText(main.get(), 1).contains("Bruno Costa"));
        assertTrue(pageText(main.get(), 1), pageText(main.get(), 1).contains("Anna Berg"));
    }

    @Test
    public void deleteAsksFirstCancelKeepsAndConfirmRemovesTheContact() throws Exception {
        Start.seed(SEED);
        MainActivity main = startMain().get();
        ContactsDetailActivity screen = openFromTile(main, R.id.recyclerView_all_contacts, "Dora Evans").get();
        long id = contactId(screen);

        AlertDialog confirm = deleteDialog(screen);
        assertEquals("Delete contact", dialogText(confirm, R.id.delete_dialog_title));
        assertEquals("Dora Evans will be deleted.", dialogText(confirm, R.id.delete_dialog_message));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(confirm.isShowing());
        assertEquals(1, count(ContactsContract.Contacts.CONTENT_URI, id));
        assertFalse(screen.isFinishing());

        confirm = deleteDialog(screen);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, count(ContactsContract.Contacts.CONTENT_URI, id));
        assertEquals(0, count(ContactsContract.Data.CONTENT_URI, id));
        assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        String all = Start.screenText(main.getWindow().getDecorView());
        assertFalse(all, all.contains("Dora Evans"));
        assertTrue(all, all.contains("Chen Li"));
    }

    // ---- helpers, shared with ContactTabsTest ----

    static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    /** Taps the tile showing this name and starts the contact screen with the intent it sends. */
    static ActivityController<ContactsDetailActivity> openFromTile(Activity main, int listId, String name)
            throws InterruptedException {
        RecyclerView list = main.findViewById(listId);
        View tile = null;
        for (int i = 0; i < list.getChildCount() && tile == null; i++) {
            if (allText(list.getChildAt(i)).contains(name)) {
                tile = list.getChildAt(i);
            }
        }
        assertNotNull(name + " tile in " + allText(list), tile);
        tile.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ContactsDetailActivity> screen =
                Robolectric.buildActivity(ContactsDetailActivity.class, intent).setup();
        settle();
        return screen;
    }

    static long contactId(ContactsDetailActivity screen) {
        return screen.getIntent().getLongExtra("EXTRA_MESSAGE_mContactId", -1);
    }

    /** Taps the tab, as a user would, and returns the text its page shows. */
    static String tabText(ContactsDetailActivity screen, int tab) throws InterruptedException {
        selectTab(screen, tab);
        return Start.screenText(screen.findViewById(R.id.viewPager));
    }

    static void selectTab(ContactsDetailActivity screen, int tab) throws InterruptedException {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(tab).select();
        frames(screen);
    }

    /**
     * Lets the screen's page scroll run to its end: a ViewPager moves on drawn frames, which
     * Robolectric does not draw by itself.
     */
    static void frames(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(bitmap));
        }
        settle();
    }

    static void settle() throws InterruptedException {
        // Page scrolls run on the animation clock, loaders and Glide on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Start.settle();
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    static String allText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    static void assertEditor(ShadowActivity.IntentForResult edit, Uri contactUri) {
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(contactUri, edit.intent.getData());
        assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, edit.intent.getType());
        assertEquals(666, edit.requestCode);
    }

    // ---- helpers of this class ----

    private static void assertSelectedIcon(TabLayout tabs, int selected) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Drawable icon = tabs.getTabAt(i).getIcon();
            String name = RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName(shadowOf(icon).getCreatedFromResId());
            // The selected icon is drawn in 424d79 (colorPrimaryDark), the others in 6f79a8.
            assertTrue(i + ": " + name, name.endsWith(i == selected ? "_424d79_24dp" : "_6f79a8_24dp"));
        }
    }

    private static MenuItem menuItem(ContactsDetailActivity screen, int itemId) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(itemId);
    }

    private static void menu(ContactsDetailActivity screen, int itemId) throws InterruptedException {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    private static ShadowActivity.IntentForResult chooseRingtoneSource(ContactsDetailActivity screen, String source)
            throws InterruptedException {
        menu(screen, R.id.custom_ringtone);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView sources = dialog.getListView();
        assertEquals("Internal system ringtones", sources.getAdapter().getItem(0));
        assertEquals("External .mp3 files", sources.getAdapter().getItem(1));
        int which = source.equals(sources.getAdapter().getItem(0)) ? 0 : 1;
        sources.performItemClick(sources.getChildAt(which), which, which);
        settle();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** setCustomRingtone closes the screen and starts it again with its own intent. */
    private static ContactsDetailActivity reopened(ContactsDetailActivity screen) throws InterruptedException {
        assertTrue(screen.isFinishing());
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getIntent().getExtras().toString(), again.getExtras().toString());
        ContactsDetailActivity next = Robolectric.buildActivity(ContactsDetailActivity.class, again).setup().get();
        settle();
        return next;
    }

    /** Hands the screen's intent to the running MainActivity, as CLEAR_TOP|SINGLE_TOP does. */
    private static void returnToMain(ContactsDetailActivity screen, ActivityController<MainActivity> main)
            throws InterruptedException {
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("FavoritesFragment", back.getStringExtra("fragmentToLoad"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(screen.isFinishing());
        main.newIntent(back);
        frames(main.get());
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static String pageText(MainActivity main, int page) {
        ViewPager pages = main.findViewById(R.id.viewpager);
        assertEquals(page, pages.getCurrentItem());
        return Start.screenText(pages);
    }

    private static AlertDialog deleteDialog(ContactsDetailActivity screen) throws InterruptedException {
        menu(screen, R.id.delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String dialogText(AlertDialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    private static String contactString(long id, String column) {
        try (Cursor c = resolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{column},
                ContactsContract.Contacts._ID + " = ?", new String[]{Long.toString(id)}, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    private static int count(Uri uri, long contactId) {
        String column = uri.equals(ContactsContract.Contacts.CONTENT_URI)
                ? ContactsContract.Contacts._ID : ContactsContract.Data.CONTACT_ID;
        try (Cursor c = resolver().query(uri, null, column + " = ?",
                new String[]{Long.toString(contactId)}, null)) {
            return c.getCount();
        }
    }

    private static Uri audioUri(String volume, String title) {
        Uri table = MediaStore.Audio.Media.getContentUri(volume);
        try (Cursor c = resolver().query(table, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.TITLE + " = ?", new String[]{title}, null)) {
            assertTrue(title, c.moveToFirst());
            return Uri.withAppendedPath(table, c.getString(0));
        }
    }

    /** What the contacts app's editor does when the user renames the contact and saves. */
    private static void renameInProvider(long id, String name) {
        String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] args = {Long.toString(id), StructuredName.CONTENT_ITEM_TYPE};
        long rawId;
        try (Cursor c = resolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID}, where, args, null)) {
            assertTrue(c.moveToFirst());
            rawId = c.getLong(0);
        }
        resolver().delete(ContactsContract.Data.CONTENT_URI, where, args);
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        row.put(StructuredName.DISPLAY_NAME, name);
        resolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    private static String read(InputStream in) throws Exception {
        try (Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
