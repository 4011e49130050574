/*
 * Checks the Groups page of MainActivity and the group screen it opens, against a contacts
 * provider seeded from a file before every test. Group ids, titles and membership rows are read
 * back through ContactsContract queries, so each step is checked both on screen and in stored
 * data. openGroup builds the group screen with the extras a tap on the Groups page sends,
 * pickPhoneOf answers its picker with a phone data row, and Start.settle runs between steps so
 * lists and dialogs have updated before they are read. Anna's raw contact id comes from the
 * ContactTabsTest helpers.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Groups page and a group's screen over the seeded stand-in provider. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private ContentResolver resolver;

    @Before
    public void seed() throws Exception {
        Start.seed(new File("stubs/seed.txt"));
        // Queries go through the application's resolver, the same one the activities use.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void groupsPageListsGroupsWithAccountAndCountAndOpensOne() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // Page index 2 holds the group list; the switch is made without animation and then settled
        // so the rows are laid out.
        Start.settle();

        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView_group_list);
        // Each row: the title's letter on its tile (dropped here), title, account name and type, count.
        String page = Start.screenText(list);
        // (?m)^.\n removes every line of exactly one character, the tile letters, so
        // "F\nFriends\n" becomes "Friends\n".
        assertEquals("Friends\nowner@gmail.com\ncom.google\n2 Contacts\n"
                + "Work\nowner@gmail.com\ncom.google\n2 Contacts\n", page.replaceAll("(?m)^.\n", ""));

        // Child 1 is the second group row, the one whose extras are checked below.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupItemActivity.class.getName(), opened.getComponent().getClassName());
        // The group id travels as an int extra; the default of -1 would show a missing extra.
        assertEquals(groupId("Work"), opened.getIntExtra("EXTRA_MESSAGE_group_ID", -1));
        assertEquals("Work", opened.getStringExtra("EXTRA_MESSAGE_group_name"));
        assertEquals("2 Contacts", opened.getStringExtra("EXTRA_MESSAGE_sum_count"));
    }

    @Test
    public void groupAddsRemovesRenamesAndDeletes() throws Exception {
        // Kept because the group's title changes later and lookups by title would stop finding it.
        long work = groupId("Work");
        GroupItemActivity group = openGroup("Work");
        assertEquals("Bruno Costa\nChen Li\n", names(group));

        // + starts the picker; the contacts app answers with Anna's phone data row.
        pickPhoneOf(group, "Anna Berg");
        assertEquals("Contact added to group", ShadowToast.getTextOfLatestToast());
        // Exactly one membership row, matched by mimetype, group id and display name.
        assertEquals(1, memberships("Anna Berg", "Work"));
        assertEquals("Anna Berg\nBruno Costa\nChen Li\n", names(group));
        assertEquals("3 Contacts", text(group, R.id.parent_group_sum_count));

        // A note of Anna's that reads as the group's id is no membership.
        ContentValues note = new ContentValues();
        note.put(ContactsContract.Data.RAW_CONTACT_ID, ContactTabsTest.rawIdOf(ContactTabsTest.idOf("Anna Berg")));
        note.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
        // Note.NOTE and GroupMembership.GROUP_ROW_ID are both stored in the data1 column, so this
        // row holds the group's id where a membership keeps it but with another mimetype.
        note.put(Note.NOTE, Long.toString(work));
        resolver.insert(ContactsContract.Data.CONTENT_URI, note);

        // Remove contact: a list of the members; a tap removes that one.
        shadowOf(group).clickMenuItem(R.id.remove_contact);
        Start.settle();
        RecyclerView members = (RecyclerView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.remove_group_contact_recycler_view);
        assertEquals("Anna Berg\nBruno Costa\nChen Li\n", Start.screenText(members) // without tile letters
                .replaceAll("(?m)^.\n", ""));
        // Child 0 is the first member listed, the contact just added.
        members.getChildAt(0).performClick();
        Start.settle();
        assertEquals(0, memberships("Anna Berg", "Work"));
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = ? AND "
                + Note.NOTE + " = ?", new String[]{Note.CONTENT_ITEM_TYPE, Long.toString(work)}, null)) {
            // The note row must survive the removal, so only the membership row was deleted.
            assertEquals(1, c.getCount());
        }
        assertEquals("Contact Anna Berg removed from group", ShadowToast.getTextOfLatestToast());
        assertEquals("Bruno Costa\nChen Li\n", names(group));
        // The count header is updated along with the grid after a removal.
        assertEquals("2 Contacts", text(group, R.id.parent_group_sum_count));

        // Rename to a new name: provider and header follow.
        Dialog rename = openRename(group);
        ((EditText) rename.findViewById(R.id.rename_content)).setText("Colleagues");
        rename.findViewById(R.id.rename).performClick();
        Start.settle();
        // Read by id, since the title it was found by has changed.
        assertEquals("Colleagues", title(work));
        assertEquals("Colleagues", text(group, R.id.parent_group_name));
        // A successful rename closes its dialog.
        assertFalse(rename.isShowing());

        // Delete: confirm, the group is gone and the screen closes.
        shadowOf(group).clickMenuItem(R.id.delete_label);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Settles after the confirm so the delete and the finish have run before checking.
        Start.settle();
        // A null title means no group row is left under that id.
        assertNull(title(work));
        assertTrue(group.isFinishing());
    }

    @Test
    public void renameRefusesEmptyNameAndNameOfAnotherGroup() throws Exception {
        GroupItemActivity group = openGroup("Work");
        Dialog rename = openRename(group);
        Button button = (Button) rename.findViewById(R.id.rename);
        EditText name = (EditText) rename.findViewById(R.id.rename_content);
        // The rename button starts disabled while the field is empty.
        assertFalse(button.isEnabled());

        name.setText("  fRIENDS ");
        assertTrue(button.isEnabled());
        // The typed name differs from the other group's title only in letter case and surrounding
        // spaces, and is still refused.
        button.performClick();
        Start.settle();
        TextView error = (TextView) rename.findViewById(R.id.rename_error_msg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(group.getString(R.string.rename_error_msg), error.getText().toString());
        // On a clash the dialog stays open with its error line shown, and neither the stored title
        // nor the header changes.
        assertTrue(rename.isShowing());
        assertEquals("Work", title(groupId("Work")));
        assertEquals("Work", text(group, R.id.parent_group_name));

        name.setText("");
        // Clearing the text disables the button again.
        assertFalse(button.isEnabled());
    }

    @Test
    public void pickingAMemberAgainSaysItIsAlreadyInTheGroup() throws Exception {
        GroupItemActivity group = openGroup("Work");
        pickPhoneOf(group, "Chen Li");
        assertEquals("Contact is already in this group", ShadowToast.getTextOfLatestToast());
        // Picking an existing member adds no second membership row and leaves the grid unchanged.
        assertEquals(1, memberships("Chen Li", "Work"));
        assertEquals("Bruno Costa\nChen Li\n", names(group));
    }

    /** Opens the group as a tap on the Groups page does. */
    private GroupItemActivity openGroup(String title) throws Exception {
        // The id is cast to int because the activity reads it as an int extra; the count and
        // account extras match the seeded group.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupItemActivity.class)
                .putExtra("EXTRA_MESSAGE_group_ID", (int) groupId(title))
                .putExtra("EXTRA_MESSAGE_group_name", title)
                .putExtra("EXTRA_MESSAGE_sum_count", "2 Contacts")
                .putExtra("EXTRA_MESSAGE_account_name", "owner@gmail.com")
                .putExtra("EXTRA_MESSAGE_account_type", "com.google");
        GroupItemActivity group = Robolectric.buildActivity(GroupItemActivity.class, intent).setup().get();
        Start.settle();
        return group;
    }

    /** + starts the picker, and the contacts app answers with the URI of the contact's phone row. */
    private void pickPhoneOf(GroupItemActivity group, String name) throws Exception {
        // The floating + starts an ACTION_PICK for phone entries.
        group.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(group).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.getType());
        // Finds the phone data row of the named contact, whose _ID is then returned as a Data URI.
        Cursor c = resolver.query(Phone.CONTENT_URI, new String[]{Phone._ID},
                Phone.DISPLAY_NAME + " = ?", new String[]{name}, null);
        assertTrue(c.moveToFirst());
        Uri phone = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, c.getLong(0));
        c.close();
        // Delivers the pick result as the contacts app would, through the activity's result
        // handling.
        shadowOf(group).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(phone));
        Start.settle();
    }

    private Dialog openRename(GroupItemActivity group) throws Exception {
        shadowOf(group).clickMenuItem(R.id.rename_label);
        Start.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early if the latest dialog is not the rename dialog.
        assertNotNull(dialog.findViewById(R.id.rename_content));
        return dialog;
    }

    /** The names under the tiles of the group's grid. */
    private String names(GroupItemActivity group) {
        // Reads laid-out child views only, so it lists just the tiles currently on screen.
        RecyclerView grid = (RecyclerView) group.findViewById(R.id.recyclerView_groups);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.append(((TextView) grid.getChildAt(i).findViewById(R.id.contact_name)).getText()).append('\n');
        }
        return names.toString();
    }

    /** The membership rows in the provider that put the named contact in the group. */
    private int memberships(String name, String group) {
        // Data.DISPLAY_NAME is the contact's name joined into each data row, so membership is
        // matched by name without a raw contact id.
        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE
                + " = ? AND " + GroupMembership.GROUP_ROW_ID + " = ? AND " + ContactsContract.Data.DISPLAY_NAME + " = ?",
                new String[]{GroupMembership.CONTENT_ITEM_TYPE, Long.toString(groupId(group)), name}, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private long groupId(String title) {
        Cursor c = resolver.query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups._ID},
                ContactsContract.Groups.TITLE + " = ?", new String[]{title}, null);
        // -1 when no group has that title.
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        return id;
    }

    private String title(long groupId) {
        Cursor c = resolver.query(ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId),
                new String[]{ContactsContract.Groups.TITLE}, null, null, null);
        // null once the group row is gone.
        String title = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return title;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
