/*
 * Shows the device's contacts in a three-column grid, loaded in the background by a CursorLoader
 * on the Contacts provider, with a search box that filters by name. onActivityCreated calls
 * initLoader, which leads to onCreateLoader and then onLoadFinished. onLoadFinished copies each
 * row into parallel lists, builds Contacts items from them, and installs either
 * ContactsDataAdapter or, when there are no contacts, an empty-state adapter sized to half the
 * screen height. Typing in search filters the full list into a new list for the adapter, and
 * collapsing search restores the full list. A floating button opens the system's new-contact
 * screen.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cybetec.contacts.CustomAdapter.ContactsDataAdapter;
import com.cybetec.contacts.CustomAdapter.EmptyAllContactsRecyclerViewAdapter;
import com.cybetec.contacts.DataModel.Contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AllContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Identifies this loader within the fragment's LoaderManager; the same ID must be used for
     * every initLoader call so an existing loader is reused.
     */
    public static final int CONTACT_LOADER_ID = 78;

    View rootView;

    private RecyclerView mRecyclerView;
    private ContactsDataAdapter mContactsDataAdapter;
    private Context mContext;
    Activity mActivity;

    /**
     * Parallel lists filled row by row in onLoadFinished: index i in each list describes the same
     * cursor row, and the Contacts items are built by reading all of them at that index.
     */
    private ArrayList<String> contact_name = new ArrayList<>();
    private ArrayList<String> contact_photo_uri = new ArrayList<>();
    private ArrayList<Integer> contact_count = new ArrayList<>();
    private ArrayList<Integer> null_photoID_background = new ArrayList<>();
    private ArrayList<Long> contact_ID = new ArrayList<>();
    private ArrayList<String> lookup_key = new ArrayList<>();

    /**
     * Full, unfiltered list of loaded contacts; search results are new lists built from it, so
     * this one is never reduced by a query.
     */
    private List<Contacts> contact_Items = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the loader, color lookups and the input method service, which all need a
        // context.
        mContext=context;

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mActivity= super.getActivity();
        rootView = inflater.inflate(R.layout.all_contacts_fragment, container, false);

        FloatingActionButton fb= (FloatingActionButton) rootView.findViewById(R.id.fab);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_INSERT with the RawContacts content type asks the contacts app to open an
                // editor for a new contact.
                Intent mIntent = new Intent(Intent.ACTION_INSERT);

                mIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                startActivity(mIntent);
            }
        });
        //intiliazting our recycleview
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_all_contacts);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the search
        // item would not be set up.
        setHasOptionsMenu(true);

        // The first call creates the loader through onCreateLoader; after a configuration change
        // it reconnects to the existing loader and delivers its last cursor to onLoadFinished
        // again.
        getLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.main, menu);
        MenuItem mSearchMenuItem = menu.findItem(R.id.action_search);

        // Search setup needs the activity for system services and its component name, so it is
        // skipped while no activity is attached.
        if (mActivity != null) {

            SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);

            final SearchView searchView = (SearchView) mSearchMenuItem.getActionView();
            // search_src_text is the SearchView's own text field; styling it directly sets the
            // cursor, text colors and size inside the box.
            SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setCursorVisible(true);

            searchAutoComplete.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
            searchAutoComplete.setHintTextColor(ContextCompat.getColor(mContext, R.color.textColorSecondary));
            searchAutoComplete.setTextSize(16);

            searchView.setOnQueryTextListener(
                    new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextChange(String query) {

                            // The query is always applied to the full contact_Items list, so
                            // deleting characters widens the results again instead of filtering an
                            // already filtered list.
                            List<Contacts> filteredList = filter(contact_Items, query);



                            // The adapter stays null when the last load found no contacts and the
                            // empty-state adapter was installed instead.
                            if (mContactsDataAdapter !=null){
                                mContactsDataAdapter.setFilter(filteredList);}
                            else
                                Toast.makeText(getActivity(),"No Contacts...",Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                            }
                            return true;
                        }
                    });

            mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Restore the full list when the search is closed
                    if (mContactsDataAdapter !=null){
                        mContactsDataAdapter.setFilter(contact_Items);}
                    return true;
                }
            });


            if (searchManager != null) {
                // Links the SearchView to the searchable configuration of the host activity, if
                // one is available for its component.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(mActivity.getComponentName()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {


        // Only these four columns are read in onLoadFinished; reading any other column there would
        // need it added here.
        String[] PROJECTION = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.LOOKUP_KEY};

        String SELECTION = null;

        // COLLATE LOCALIZED orders names by the device locale's rules rather than by raw character
        // codes.
        String SORT_ORDER = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        return new CursorLoader(
                mContext,
                ContactsContract.Contacts.CONTENT_URI,
                PROJECTION,
                SELECTION,
                null,
                SORT_ORDER);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        // onLoadFinished runs again whenever the contacts data changes, so every list is emptied
        // first; otherwise each reload would append duplicates.
        contact_count.clear();
        contact_name.clear();
        contact_photo_uri.clear();
        contact_ID.clear();
        contact_Items.clear();
        null_photoID_background.clear();
        lookup_key.clear();

        String mContactName;
        String mPhoto_uri;
        Long mContactId;
        String mLook_up_key;
        int mBackground_null;

        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
        // runs and the empty-state branch is chosen below.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            mContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            mPhoto_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            mContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            mLook_up_key = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

            // Each contact gets a random color at alpha 122 of 255, about 48% opacity, used as its
            // background; colors change on every load.
            Random ran = new Random();

            int red = ran.nextInt(256);
            int green = ran.nextInt(256);
            int blue = ran.nextInt(256);
            int alpha = 122;// 122 out of 255 (Transparency)

            mBackground_null = Color.argb(alpha, red, green, blue);

                // A null or empty name becomes "Unknown name", which also keeps the toLowerCase
                // call in filter from ever receiving null.
                if (mContactName != null && !mContactName.isEmpty()) {
                    contact_name.add(mContactName);
                } else {
                    contact_name.add("Unknown name");
                }

            // Stores the cursor's total row count, so every item in one load carries the same
            // value, for example 42 for all items of a 42-row result.
            contact_count.add(cursor.getCount());
            contact_photo_uri.add(mPhoto_uri);
            contact_ID.add(mContactId);
            null_photoID_background.add(mBackground_null);
            lookup_key.add(mLook_up_key);



            cursor.moveToNext();
        }
        for (int i = 0; i < contact_name.size(); i++) {
            Contacts items = new Contacts(contact_photo_uri.get(i), contact_name.get(i), contact_count.get(i), contact_ID.get(i), null_photoID_background.get(i), lookup_key.get(i));
            contact_Items.add(items);
        }

        // contact_Items is never null here, so in practice only emptiness decides between the grid
        // and the empty-state layout.
        if (contact_Items != null && !contact_Items.isEmpty()) {

            mRecyclerView.setHasFixedSize(true);


            // Three columns for contact tiles; the empty-state branch below uses one column so its
            // single card spans the width.
            GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false);

            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());


            mContactsDataAdapter = new ContactsDataAdapter(mActivity, contact_Items);
            mRecyclerView.setAdapter(mContactsDataAdapter);


            mContactsDataAdapter.notifyDataSetChanged();
            // Hands the adapter the live cursor; onLoaderReset later swaps in null so the adapter
            // stops using a cursor the loader is closing.
            mContactsDataAdapter.swapCursor(cursor);

        } else {

            mRecyclerView.setHasFixedSize(true);


            GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false);

            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());


            EmptyAllContactsRecyclerViewAdapter adapter;

            // Half the screen height in dp, for example 1920 pixels at 480 dpi gives 1920 / 3 =
            // 640 dp, rounded half to 320, which is passed to the empty-state adapter.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (getActivity() != null)
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int divideBy = 2;
            int height = displayMetrics.heightPixels;
            float dpHeight= height / (displayMetrics.densityDpi / 160f);
            int heightInDp = Math.round(dpHeight/divideBy);

            // This fragment is passed to the empty-state adapter along with the label text and
            // height.
            adapter = new EmptyAllContactsRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_contact),heightInDp,this);
            mRecyclerView.setAdapter(adapter);
        }



    }


    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        // Only the contacts adapter holds a cursor; when the empty-state adapter is in use there
        // is nothing to release.
        if (mContactsDataAdapter != null) {
            mContactsDataAdapter.swapCursor(null);
        }

    }


    /**
     * Case-insensitive substring match on the contact name: with query "an", "Dana" and "Anton"
     * match. An empty query matches every contact, because every string contains the empty string.
     */
    private List<Contacts> filter(List<Contacts> models, String query) {
        query = query.toLowerCase();

        final List<Contacts> filteredModelList = new ArrayList<>();
        for (Contacts mModel : models) {
            final String text = mModel.getContact_name().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(mModel);
            }
        }
        return filteredModelList;
    }

}
