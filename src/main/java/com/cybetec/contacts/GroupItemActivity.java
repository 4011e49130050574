/*
 * Shows the members of one contacts group and lets the user search them, add and remove members,
 * and rename or delete the group. onCreate reads the group's id, name, account and count from the
 * launching intent's extras, then starts a CursorLoader whose rows are group membership entries in
 * ContactsContract.Data matching that id; onLoadFinished turns them into GroupContacts items for a
 * three-column grid. The group id stays in a field and is reused by every write: the add after the
 * contact picker returns, the membership delete, the rename and the group delete, each sent
 * through applyBatch. The loaded item list feeds both the search filter and the remove dialog.
 */
package com.cybetec.contacts;

import android.app.SearchManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetec.contacts.CustomAdapter.EmptyGroupRecyclerViewAdapter;
import com.cybetec.contacts.CustomAdapter.GroupContactsDataAdapter;
import com.cybetec.contacts.CustomAdapter.RemoveGroupContactsDataAdapter;
import com.cybetec.contacts.DataModel.GroupContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Activity that is also the callback for its single loader, id 0; the LoaderManager calls
 * onCreateLoader, onLoadFinished and onLoaderReset below.
 */
public class GroupItemActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "GroupItemActivity";
    /**
     * Five parallel lists filled row by row in onLoadFinished; index i in each describes the same
     * membership row until they are combined into group_contact_items.
     */
    private List<String> Display_Name = new ArrayList<>();
    private List<Long> contact_ID = new ArrayList<>();
    private List<String> Photo_URI = new ArrayList<>();
    private List<String> Group_ID = new ArrayList<>();
    /**
     * Random translucent colors, one per loaded contact, handed to each GroupContacts item.
     */
    private ArrayList<Integer> group_background_color = new ArrayList<>();
    /**
     * Items built from the parallel lists and the source for the grid adapter, the search filter
     * and the remove dialog; cleared and rebuilt on each load.
     */
    private List<GroupContacts> group_contact_items = new ArrayList<>();
    private RecyclerView recyclerView_groups;
    /**
     * Grid adapter, null until a load returns at least one contact, which is why the search
     * listener checks it before filtering.
     */
    GroupContactsDataAdapter mGroupContactsDataAdapter;
    /**
     * Adapter of the remove dialog, created again over group_contact_items each time that dialog
     * opens.
     */
    RemoveGroupContactsDataAdapter mRemoveGroupContactsDataAdapter;
    ActionBar actionBar;
    Toolbar toolbar;
    /**
     * Group details copied from the intent extras; updateSumCount later replaces sum_count with
     * the provider's count followed by a contact or contacts label.
     */
    String group_name, account_name, account_type, sum_count, sum_count_space;
    /**
     * Row id of the group in ContactsContract.Groups; used as the GROUP_ROW_ID filter for
     * membership rows and as the id appended to the Groups URI for rename and delete.
     */
    int group_ID;
    Integer backgrd_color;
    /**
     * Application context, used for resources, content resolver calls and toasts; dialogs are
     * built from a view's context instead.
     */
    Context mContext;
    TextView parent_group_name, parent_group_acc_name, parent_group_acc_type, parent_group_sum_count;
    /**
     * Decor view of the window, passed to the dialog builders so they take their context from this
     * activity.
     */
    View mView;
    TextView delete_label_dialog_title, delete_label_dialog_message, rename_dialog_title, rename_error_msg,
            remove_group_contact_dialog_title, content, title;
    Button rename, cancel;
    EditText rename_content;
    /**
     * alertDialog holds whichever of the delete-group or remove-contact dialogs was created last,
     * and deleteContactFromGroup dismisses it; alertRename holds the rename dialog so the layout's
     * own buttons can close it.
     */
    AlertDialog alertDialog, alertRename;

    /**
     * Request code for the contact picker; onActivityResult only acts on results carrying it.
     */
    final int SELECT_CONTACT_ID = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_item);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mView = this.getWindow().getDecorView();
        // The floating button opens the system contact picker; the chosen contact is handled in
        // onActivityResult.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactPicker();
            }
        });

        mContext = getApplicationContext();

        //We receive message from the clicked item (group) in the MainActivity
        //It contains  group details and is here used to set the group header
        //and to populate the RecyclerView with contacts belonging to the chosen group
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras group_ID stays 0 and the name and account fields stay null, so the loader
        // below then queries group row id 0.
        if (bundle != null) {
            group_ID = bundle.getInt("EXTRA_MESSAGE_group_ID");
            group_name = bundle.getString("EXTRA_MESSAGE_group_name");
            sum_count = bundle.getString("EXTRA_MESSAGE_sum_count");
            account_name = bundle.getString("EXTRA_MESSAGE_account_name");
            account_type = bundle.getString("EXTRA_MESSAGE_account_type");
            backgrd_color = bundle.getInt("EXTRA_MESSAGE_backgrd_color");
            backgrd_color = mContext.getResources().getColor(R.color.colorAccent);
        }

        // The group id reaches the loader through its args bundle; onCreateLoader reads it back
        // under the key group_ID.
        Bundle bundle_ID = new Bundle();
        bundle_ID.putInt("group_ID", group_ID);

        // Loader id 0 is the only loader here; if a loader with this id already exists, for
        // example after a configuration change, initLoader reuses it rather than creating a new
        // one.
        getSupportLoaderManager().initLoader(0, bundle_ID, this);

        setupToolBar();

        LinearLayout parent_linear_layout = (LinearLayout) findViewById(R.id.parent_linear_layout);
        // Header border: a transparent rectangle with a 1 px stroke in backgrd_color and 15 px
        // rounded corners, so only the outline shows.
        GradientDrawable visible_border_label = new GradientDrawable();
        visible_border_label.setShape(GradientDrawable.RECTANGLE);
        visible_border_label.setColor(Color.TRANSPARENT);
        visible_border_label.setStroke(1, backgrd_color);
        visible_border_label.setCornerRadius(15);
        parent_linear_layout.setBackground(visible_border_label);

        parent_group_name = (TextView) findViewById(R.id.parent_group_name);
        parent_group_acc_name = (TextView) findViewById(R.id.parent_group_acc_name);
        parent_group_acc_type = (TextView) findViewById(R.id.parent_group_acc_type);
        parent_group_sum_count = (TextView) findViewById(R.id.parent_group_sum_count);

        parent_group_name.setText(group_name);
        parent_group_acc_name.setText(account_name);
        parent_group_acc_type.setText(account_type);

        sum_count_space = ",   " + sum_count;
        parent_group_sum_count.setText(sum_count );

        //Be careful not to put what's coming from intent into the recyclerview
        //ex: group_ID, group_name, account_name, account_type must be used
        //only as filters, or for opening contact details activity, but NOT displayed
        recyclerView_groups =  (RecyclerView) findViewById(R.id.recyclerView_groups);
    }//onCreate


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.group_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);

        // The search action item's view is a support SearchView; its inner text field is looked up
        // by the search_src_text id so it can be restyled.
        final SearchView searchView = (SearchView) searchItem.getActionView();

        // Style the search text field
        SearchView.SearchAutoComplete searchAutoComplete =
                (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Visible cursor, theme text and hint colors, and 16 sp text for the search field.
        searchAutoComplete.setCursorVisible(true);
        searchAutoComplete.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(mContext, R.color.textColorSecondary));
        searchAutoComplete.setTextSize(16f);

        // Filtering happens on every keystroke in onQueryTextChange; submit only hides the
        // keyboard and returns true, marking the query as handled by the listener so the
        // SearchView does not run its default search action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Hide key board on search button press
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the full group_contact_items list each time, not the previous result, so
                // deleting characters widens the match again; before any contact has loaded the
                // adapter is null and only a toast appears.
                List<GroupContacts> filteredModelList = filter(group_contact_items, newText);
                if (mGroupContactsDataAdapter != null)
                    mGroupContactsDataAdapter.setFilter(filteredModelList);
                else
                    Toast.makeText(GroupItemActivity.this, "No contacts...", Toast.LENGTH_SHORT).show();
                return true;
            }
        });//OnQueryTextListener

        // Expanding the search hides the rename, delete and remove actions, leaving only search
        // active in the menu.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                menu.findItem(R.id.rename_label).setVisible(false);
                menu.findItem(R.id.delete_label).setVisible(false);
                menu.findItem(R.id.remove_contact).setVisible(false);
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Hides the search item, then restarts with the same intent; the new instance
                // reads the same extras and reruns the loader, so header and grid are built again
                // from the provider.
                menu.findItem(R.id.action_search).setVisible(false);
                //Restart the activity without animation to reset the list
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                if (mGroupContactsDataAdapter != null)
                    mGroupContactsDataAdapter.setFilter(group_contact_items);
                return true;
            }
        });

        // Links the SearchView to this activity's searchable configuration when the search service
        // is available.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        return true;
    }//onCreateOptions

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Each action opens a dialog built from the decor view's context and returns true to mark
        // the selection handled; other ids fall through to the default handling.
        if (id == R.id.remove_contact) {
            removeContactDialog(mView);
            return true;
        } else if (id == R.id.rename_label) {
            showRenameDialog(mView);
            return true;
        } else if (id == R.id.delete_label) {
            // Delete confirmation: the message is the group name followed by a resource string,
            // and the first group_name.length() characters get the accent color, so for a group
            // named Family only the word Family is tinted.
            String delete_label_title = getResources().getString(R.string.action_delete_label);
            String delete_label_message = group_name +
                    getResources().getString(R.string.delete_group);
            SpannableString DmsgStr = new SpannableString(delete_label_message);
            DmsgStr.setSpan(new ForegroundColorSpan(getResources().
                    getColor(R.color.colorAccent)), 0, group_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String delete_positive_dialog_label = getResources().getString(R.string.positive_button_delete_dialog_label);
            String delete_label_toast = getResources().getString(R.string.label_deleted);
            String cannot_delete_label_toast = getResources().getString(R.string.label_cannot_deleted);
            String delete_negative_dialog_label = getResources().getString(R.string.negative_button_delete_dialog_label);
            // diaID 0 selects the delete-group branch in both of showDialog's button handlers.
            int diaID = 0;
            showDialog(mView, delete_label_title, DmsgStr, delete_positive_dialog_label, delete_label_toast,
                    cannot_delete_label_toast, delete_negative_dialog_label, diaID);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void contactPicker() {
        // Picks from phone entries rather than whole contacts; onActivityResult resolves the
        // returned URI to a raw contact id.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, SELECT_CONTACT_ID);
    }


    private void setupToolBar() {
        // The toolbar starts with the app name as title; a successful rename replaces it with the
        // new group name.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mContext.getResources().getString(R.string.app_name));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero enter and exit animations for the return to the previous screen.
        overridePendingTransition(0, 0);
    }

    //Passing the message of the chosen group as the parameter.
    //Its group_ID is then used as the filter for the query below
    //to get and display the contacts belonging to this chosen group
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // args is the bundle passed to initLoader in onCreate; the id becomes a string because
        // selection arguments are bound as strings.
        String groupId = Integer.toString(args.getInt("group_ID"));

        Uri uri = ContactsContract.Data.CONTENT_URI;
        // Column order matters: onLoadFinished reads GROUP_ROW_ID by position 2.
        String[] projection = new String[]{
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                ContactsContract.CommonDataKinds.GroupMembership.PHOTO_URI
        };

        // Keeps only Data rows that are group memberships and belong to this group; both values
        // are bound through selectionArgs instead of being concatenated.
        String selection = ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ? ";

        String groupMembership = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
        String[] selectionArgs = new String[]{groupMembership, groupId};
        // Sorted ascending by display name using the device locale's collation, so the grid lists
        // members alphabetically.
        String sortOrder = ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME +
                " COLLATE LOCALIZED ASC";

        // The loader runs the query off the main thread and delivers the cursor to onLoadFinished.
        return new CursorLoader(mContext, uri, projection, selection, selectionArgs,
                sortOrder);
    }
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        //Each time this method is called we want to clear all previously stored data
        //And only show whatʼs being return from the query
        //If we dont clear all, results are appended every time we go into a group
        Display_Name.clear(); contact_ID.clear(); Photo_URI.clear();
        Group_ID.clear(); group_background_color.clear(); group_contact_items.clear();

        // Walks from the first row until isAfterLast; with an empty cursor isAfterLast is already
        // true, so the lists stay empty and the empty-group branch below runs.
        data.moveToFirst();
        while (!data.isAfterLast()) {

            // CONTACT_ID is the aggregate contact id, parsed to a long below; the photo URI can be
            // null for a contact without a photo and is stored as it comes.
            String Id = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID));
            String photoUri = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.PHOTO_URI));
            String Name = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME));
            // Position 2 is GROUP_ROW_ID, the third column of the projection in onCreateLoader.
            String GroupId = data.getString(2);

            // A null or empty name is stored as No Name, so every item has text both to display
            // and to match in the search filter.
            if (Name != null && !Name.isEmpty()) {
                Display_Name.add(Name);
            } else {
                Display_Name.add("No Name");
            }
            // Each pass adds exactly one entry to each of the five lists, so index i refers to the
            // same contact in all of them. The loop below relies on this.
            contact_ID.add(Long.parseLong(Id));
            Photo_URI.add(photoUri);
            Group_ID.add(GroupId);
            // A new Random per row; each channel is drawn from 0 to 255 inclusive.
            Random generator = new Random();
            //When creating a color use the Color class. Itʼs hex value, or Red, Green, Blue
            int r = generator.nextInt(256);
            int g = generator.nextInt(256);
            int b = generator.nextInt(256);
            //An alpha of 122 is translucent, 255 is opaque
            int mRndClr = Color.argb(122, r, g, b);
            group_background_color.add(mRndClr);

            data.moveToNext();
        }//while

        // Builds one GroupContacts per index; a group with three members yields three items in
        // cursor order, that is sorted by display name.
        for (int i = 0; i < contact_ID.size(); i++) {

            GroupContacts n = new GroupContacts(Display_Name.get(i), contact_ID.get(i), Photo_URI.get(i),
                    Group_ID.get(i), group_background_color.get(i));

            group_contact_items.add(n);
        }

        // A non-empty result shows a three-column vertical grid; otherwise a single-column grid
        // holds one prompt item.
        if (group_contact_items != null && !group_contact_items.isEmpty()) {
            recyclerView_groups.setHasFixedSize(true);

            //For Grid
            GridLayoutManager llm = new GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false);
            recyclerView_groups.setLayoutManager(llm);
            recyclerView_groups.setItemAnimator(new DefaultItemAnimator());

            // A new adapter is created on every load over the group_contact_items list, and the
            // loader's cursor is also handed to it so onLoaderReset can later take it back.
            mGroupContactsDataAdapter = new GroupContactsDataAdapter(GroupItemActivity.this, group_contact_items);
            recyclerView_groups.setAdapter(mGroupContactsDataAdapter);
            mGroupContactsDataAdapter.notifyDataSetChanged();
            mGroupContactsDataAdapter.swapCursor(data);

        } else {

            //Empty group: show a single item prompting to add a contact
            recyclerView_groups.setHasFixedSize(true);
            // Span count 1, so the lone prompt item takes the full width of the list.
            LinearLayoutManager lLayout = new GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false);
            recyclerView_groups.setLayoutManager(lLayout);
            recyclerView_groups.setItemAnimator(new DefaultItemAnimator());

            //Half of the screen height in dp (dp = px / (dpi / 160))
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm); //pick up the metrics of the current display into the DisplayMetrics object
            // Example: heightPixels 1920 at densityDpi 480 gives 1920 / 3 = 640 dp, halved to 320,
            // which the empty adapter receives as its height.
            int height = Math.round(dm.heightPixels/(dm.densityDpi/160f)/2);

            String empty_list_message = getResources().getString(R.string.add_contact_label);
            // The empty adapter gets the add-contact prompt text and that height.
            EmptyGroupRecyclerViewAdapter emptyAdapter = new EmptyGroupRecyclerViewAdapter(GroupItemActivity.this, empty_list_message, height);
            recyclerView_groups.setAdapter(emptyAdapter);
        }
    }//onLoadFinished
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The loader's cursor is about to become invalid, so the adapter is told to drop it; when
        // no contacts were ever loaded there is no adapter to update.
        if (mGroupContactsDataAdapter != null) {
            mGroupContactsDataAdapter.swapCursor(null);
        }
    }

    private List<GroupContacts> filter(List<GroupContacts> models, String query) {
        // Case-insensitive substring match on the contact name: the query an keeps Anna and Dan
        // but drops Bob.
        query = query.toLowerCase();
        final List<GroupContacts> filteredModelList = new ArrayList<>();
        for (GroupContacts model : models) {
            final String text = model.getContact_name().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        // Cancelled picks carry another result code and are ignored; only the picker's request
        // code is handled.
        if (resCode == RESULT_OK) {
            switch (reqCode) {
                case SELECT_CONTACT_ID:
                    Uri resultUri = data.getData();
                    // The picked URI is queried for RAW_CONTACT_ID; if several rows come back, the
                    // loop keeps the value of the last one.
                    String[] projection = {ContactsContract.Contacts.Entity.RAW_CONTACT_ID};

                    String rawCntctID = "";
                    if (resultUri != null) {
                        Cursor rawContactCursor = mContext.getContentResolver().query(resultUri, projection, null, null, null);
                        if (rawContactCursor != null) {
                            rawContactCursor.moveToFirst();
                            while (!rawContactCursor.isAfterLast()) {
                                rawCntctID = rawContactCursor.getString(rawContactCursor.getColumnIndex(ContactsContract.Contacts.Entity.RAW_CONTACT_ID));
                                rawContactCursor.moveToNext();
                            }//while
                            // Duplicate check before inserting: a contact already in the group
                            // only gets a toast and no second membership row.
                            if (checkContactInGroup(rawCntctID, Integer.toString(group_ID))) {
                                Toast.makeText(mContext, "Contact is already in this group", Toast.LENGTH_LONG).show();
                            } else {
                                addContactToGroup(rawCntctID, Integer.toString(group_ID));
                            }//else
                            // Reached on both the duplicate and the add path, so the cursor is
                            // released either way.
                            rawContactCursor.close();
                        }
                    }//if
                    break;
            }
        }
    }//onActivityResult

    //Function to check if the just chosen contact is already present in the group
    public boolean checkContactInGroup(String rawCntctID, String grpID) {

        // Same membership query as the loader, but synchronous and projecting RAW_CONTACT_ID,
        // which is compared as a string against the picked raw contact id.
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
        };
        String selection = ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ? ";

        String groupMembership = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
        String[] selectionArgs = new String[]{groupMembership, grpID};
        String sortOrder = ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME +
                " COLLATE LOCALIZED ASC";

        if (uri != null) {
            Cursor c = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (c != null) {
                c.moveToFirst();
                // Returns true at the first matching row after closing the cursor; returns false
                // after a full scan without a match or when the query gives no cursor.
                while (!c.isAfterLast()) {
                    String rawContactID = c.getString(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (rawCntctID.equals(rawContactID)) {
                        c.close();
                        return true;
                    }
                    c.moveToNext();
                }//while
                c.close();
            }
        }
        return false;
    }//checkContactInGroup

    //Function to add the just chosen contact to the current group
    public void addContactToGroup(String rawCntctID, String grpID) {
        // A single insert creates the membership row from three values: the raw contact id, the
        // group membership MIME type and the group row id.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, rawCntctID)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, grpID)
                .build()
        );
        try {
            mContext.getContentResolver().
                    applyBatch(ContactsContract.AUTHORITY, operationList);
            // The count is refreshed, and the addition told, only when applyBatch succeeds.
            updateSumCount();
            Toast.makeText(mContext, "Contact added to group", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // On failure only the log entry is written; the user sees no toast and the header
            // count keeps its old text.
            Log.e(TAG, "addContactToGroup err: " + e);
        }
    }//addContactToGroup

    //Function to update the display count each time some modification to the group is made
    public void updateSumCount() {
        // Reads the current SUMMARY_COUNT for this one group from the Groups summary URI.
        String[] group_projection = {
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.ACCOUNT_NAME,
                ContactsContract.Groups.ACCOUNT_TYPE,
                ContactsContract.Groups.SUMMARY_COUNT
        };
        ContentResolver contentResolver = mContext.getContentResolver();
        // The same group filters as checkAndRenameGroup plus this group's _ID; group_ID is an int,
        // so it is concatenated into the text rather than bound. A group outside these filters
        // yields no rows and the header keeps its previous text.
        String group_selection = ContactsContract.Groups.AUTO_ADD + " = 0 " +
                " AND " + ContactsContract.Groups.ACCOUNT_TYPE + " = 'com.google' " + " " +
                " AND " + ContactsContract.Groups.ACCOUNT_NAME + " NOT NULL " + " " +
                " AND " + ContactsContract.Groups.FAVORITES + " = 0 " +
                " AND " + ContactsContract.Groups.GROUP_IS_READ_ONLY + " = 0 " +
                " AND " + ContactsContract.Groups.DELETED + " = 0 " + " " +
                " AND " + ContactsContract.Groups._ID + " = " + group_ID;
        Cursor groups_cursor = contentResolver.query(
                ContactsContract.Groups.CONTENT_SUMMARY_URI, group_projection, group_selection, null, null);
        if (groups_cursor != null) {
            groups_cursor.moveToFirst();
            while (!groups_cursor.isAfterLast()) {
                sum_count = groups_cursor.getString(groups_cursor.getColumnIndex(
                        ContactsContract.Groups.SUMMARY_COUNT));
                // Label choice: 5 becomes 5 followed by the contacts string, while 1 or 0 take the
                // singular contact string.
                if (Integer.parseInt(sum_count) > 1) {
                    sum_count = sum_count + " " + mContext.getResources().getString(R.string.contacts);
                } else {
                    sum_count = sum_count + " " + mContext.getResources().getString(R.string.contact);
                }
                // sum_count now includes the label; both fields and the header text are set from
                // it.
                sum_count_space = sum_count;
                parent_group_sum_count.invalidate();
                parent_group_sum_count.setText(sum_count_space);
                groups_cursor.moveToNext();
            }//while
            groups_cursor.close();
        }
    }//updateSumCount

    /**
     * Confirmation dialog whose button actions depend on diaID; only 0, deleting the group, has a
     * branch, and toast_msg_2 is the text shown when that delete fails.
     */
    private void showDialog(View v, String title, SpannableString message,
    String positive, final String toast_msg_1, final String toast_msg_2, String negative, final int diaID) {
        final AlertDialog.Builder myDialog;
        myDialog = new AlertDialog.Builder(v.getContext(), R.style.AppCompatAlertDialogStyle);
        myDialog.setCancelable(true);

        LayoutInflater myInflate;
        // The content is inflated from delete_label_dialog_items; the parameter v is reassigned so
        // the title and message views are looked up in the new layout.
        myInflate = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (myInflate != null) {
            v = myInflate.inflate(R.layout.delete_label_dialog_items, null);
        }
        delete_label_dialog_title = (TextView) v.findViewById(R.id.delete_label_dialog_title);
        delete_label_dialog_message = (TextView) v.findViewById(R.id.delete_label_dialog_message);

        delete_label_dialog_title.setText(title);
        delete_label_dialog_message.setText(message);

        myDialog.setView(v);
        myDialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On success deleteGroup has already shown its toast and finished the activity; on
                // failure the cannot-delete text is shown.
                switch (diaID){
                    case 0:
                        if(deleteGroup()){
                        GroupItemActivity.this.finish();
                        } else {Toast.makeText(mContext, toast_msg_2,  Toast.LENGTH_LONG).show();}
                        break;
                }
            }
        });
        myDialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (diaID){
                    case 0: dialog.cancel(); break;
                }
            }
        });
        // The created dialog is stored in alertDialog, the field also used by the remove-contact
        // dialog.
        alertDialog = myDialog.create();
        alertDialog.show();
    }

    /**
     * Returns true and finishes the activity once the group is deleted. When applyBatch throws,
     * the error is logged and false is returned.
     */
    public boolean deleteGroup(){
        // Deletes this group's row by id through the Groups URI with CALLER_IS_SYNCADAPTER set to
        // true; with that flag the provider removes the row instead of only setting DELETED, the
        // column the queries here filter on.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,
                group_ID);
        uri = uri.buildUpon()
                .appendQueryParameter(
                        ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
        operationList.add(ContentProviderOperation.newDelete(uri)
                .build());
        try {
            String delete_label_toast = getResources().getString(R.string.label_deleted);
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            Toast.makeText(mContext, delete_label_toast, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(TAG, "Label delete err: " + e.getMessage());
            return false;
        }
        GroupItemActivity.this.finish();
        return true;
    }

    /**
     * Rename dialog with its own buttons in the layout rather than dialog buttons; a rename that
     * fails leaves the dialog open, since only the success path cancels it.
     */
    private void showRenameDialog(View v){
        final AlertDialog.Builder myRenameDialog;
        myRenameDialog = new AlertDialog.Builder(v.getContext(), R.style.AppCompatAlertDialogStyle);
        myRenameDialog.setCancelable(true);

        LayoutInflater myRenameInflate;
        myRenameInflate = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (myRenameInflate != null) {
            v = myRenameInflate.inflate(R.layout.rename_dialog_items, null);
        }

        rename_dialog_title = (TextView) v.findViewById(R.id.rename_dialog_title);
        rename_dialog_title.setText(getResources().getString(R.string.rename_label));
        rename_content = (EditText) v.findViewById(R.id.rename_content);
        rename_error_msg = (TextView) v.findViewById(R.id.rename_error_msg);
        // The error line starts invisible and is hidden again on every edit by the text watcher
        // below.
        rename_error_msg.setVisibility(View.INVISIBLE);
        rename = (Button) v.findViewById(R.id.rename);
        cancel = (Button) v.findViewById(R.id.cancel);

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String renamed_content = rename_content.getText().toString();
                // checkAndRenameGroup both checks and writes; on true the dialog closes and the
                // header and toolbar title show the text as typed, while the title stored in the
                // provider is trimmed.
                if(checkAndRenameGroup(renamed_content)){
                    alertRename.cancel();

                    parent_group_name.invalidate();
                    parent_group_name.setText(renamed_content);
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setTitle(renamed_content);
                    }
                    Toast.makeText(mContext, getResources().getString(R.string.group_rename_successful), Toast.LENGTH_SHORT).show();
                } else {
                    rename_error_msg.invalidate();
                }
                rename_error_msg.setText(getResources().getString(R.string.rename_error_msg));
                rename_error_msg.setVisibility(View.VISIBLE);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertRename.cancel();
            }
        });

        myRenameDialog.setView(v);

        alertRename = myRenameDialog.create();
        alertRename.show();
        // RENAME starts disabled and grey because the field starts empty; the watcher below
        // enables it once the field has text.
        rename.setEnabled(false);
        rename.setTextColor(getResources().getColor(R.color.textColorSecondary));

        rename_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rename_error_msg.setVisibility(View.INVISIBLE);
            }
            //Disable the RENAME button while the new name is empty
            @Override
            public void afterTextChanged(Editable s) {
                // A field holding only spaces counts as not empty here and enables the button;
                // trimming happens in checkAndRenameGroup.
                if (TextUtils.isEmpty(s)) {
                    rename.setEnabled(false);
                    rename.setTextColor(getResources().getColor(R.color.textColorSecondary));
                } else {
                    rename.setEnabled(true);
                    rename.setTextColor(getResources().getColor(R.color.colorAccent));
                }
            }
        });
    }//showRenameDialog

    public boolean checkAndRenameGroup(String group_new_name){
        // The trimmed name is compared in upper case with each listed group's trimmed upper-case
        // title: friends typed with surrounding spaces clashes with an existing Friends, including
        // the group's own current title, and the method returns false before any write.
        group_new_name = group_new_name.trim();
        String group_check_chaine = group_new_name.trim().toUpperCase();
        String[] group_projection = {
                ContactsContract.Groups.TITLE,
                };
        ContentResolver contentResolver = mContext.getContentResolver();
        // The same group filters as updateSumCount but without the _ID clause, so the titles of
        // all matching groups are checked.
        String group_selection = ContactsContract.Groups.AUTO_ADD + " = 0 " +
                " AND " + ContactsContract.Groups.ACCOUNT_TYPE + " = 'com.google' " + " " +
                " AND " + ContactsContract.Groups.ACCOUNT_NAME + " NOT NULL " + " " +
                " AND " + ContactsContract.Groups.FAVORITES + " = 0 " +
                " AND " + ContactsContract.Groups.GROUP_IS_READ_ONLY + " = 0 " +
                " AND " + ContactsContract.Groups.DELETED + " = 0 " + " " ;
        Cursor groups_cursor = contentResolver.query(
                ContactsContract.Groups.CONTENT_SUMMARY_URI, group_projection, group_selection, null, null);
        if (groups_cursor != null) {
            groups_cursor.moveToFirst();
            while (!groups_cursor.isAfterLast()) {
                String group_check = groups_cursor.getString(groups_cursor.getColumnIndex(
                        ContactsContract.Groups.TITLE)).trim().toUpperCase();
                if(group_check_chaine.equals(group_check)){
                    groups_cursor.close();
                    return false;
                }
                groups_cursor.moveToNext();
            }//while
            groups_cursor.close();
        }
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // The update targets this group's row by id, with the sync adapter flag set as in
        // deleteGroup.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, group_ID);
        uri = uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        operationList.add(ContentProviderOperation.newUpdate(uri)
                .withValue(ContactsContract.Groups.TITLE, group_new_name)
                .build());
        // A failed update shows the cannot-rename toast here and returns false, which keeps the
        // rename dialog open.
        try {
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            Toast.makeText(mContext, getResources().getString(R.string.cannot_rename_group), Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Label rename err: " + e.getMessage());
            return false;
        }
        return true;
    }

    public void removeContactDialog(View v){
        // With no loaded members only a toast appears; otherwise a dialog lists
        // group_contact_items through the remove adapter.
        if (group_contact_items != null && !group_contact_items.isEmpty()) {
            final AlertDialog.Builder myRemoveContactDialog;
            myRemoveContactDialog = new AlertDialog.Builder(v.getContext(), R.style.AppCompatAlertDialogStyle);
            myRemoveContactDialog.setCancelable(true);

            LayoutInflater myRemoveContactsInflate;
            myRemoveContactsInflate = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (myRemoveContactsInflate != null) {
                v = myRemoveContactsInflate.inflate(R.layout.remove_group_contact_dialog, null);
            }

            remove_group_contact_dialog_title = (TextView) v.findViewById(R.id.remove_group_contact_dialog_title);
            remove_group_contact_dialog_title.setText(getResources().getString(R.string.select_contact_to_remove));

            RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.remove_group_contact_recycler_view);
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRemoveGroupContactsDataAdapter = new RemoveGroupContactsDataAdapter(GroupItemActivity.this, group_contact_items);
            mRecyclerView.setAdapter(mRemoveGroupContactsDataAdapter);

            myRemoveContactDialog.setView(v);
            myRemoveContactDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // alertDialog is assigned to this dialog below, before any button can be
                    // pressed.
                    alertDialog.cancel();
                }
            });
            alertDialog = myRemoveContactDialog.create();
            alertDialog.show();
        }//if
        else{
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_contacts_to_remove), Toast.LENGTH_LONG).show();
        }
    }//removeContactDialog

    //Function to delete the chosen contacts from the current group
    public void deleteContactFromGroup(Long contactID, String nameContact, String grpID) {
        // Closes the dialog held in alertDialog before the delete runs.
        alertDialog.dismiss();

        // DATA1 is the column GroupMembership.GROUP_ROW_ID maps to, so this matches the group
        // membership rows whose DATA1 equals the group id for the given aggregate contact.
        String where = ContactsContract.Data.DATA1 + " = ? AND " + ContactsContract.Data.CONTACT_ID +
                " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? ";
        // Arguments bind in order: the group id for DATA1, the aggregate contact id as a decimal
        // string, then the membership MIME type; for contact 42 in group 7 they are 7, 42 and that
        // type.
        String[] params = new String[] {
                grpID,
                Long.toString(contactID),
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
        };
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Matching on CONTACT_ID removes the membership rows of every raw contact under that
        // aggregate contact for this group.
        operationList.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, params)
                .build());
        try {
            mContext.getContentResolver().
                    applyBatch(ContactsContract.AUTHORITY, operationList);

            // On success the header count is read again from the provider; on failure a toast
            // names the contact and the error is logged.
            updateSumCount();
            Toast.makeText(mContext, "Contact "+nameContact+" removed from group",
                    Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(mContext, "Cannot remove contact "+nameContact+" from group",
                    Toast.LENGTH_LONG).show();
            Log.e(TAG, "delContactFromGrp err: " + e);
        }
    }

}
