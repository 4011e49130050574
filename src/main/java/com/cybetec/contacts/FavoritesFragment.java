/*
 * Shows the device's starred contacts in a searchable three-column grid and lets the user star
 * another contact chosen in the system contact picker. A CursorLoader, started once the activity
 * exists, queries starred contacts sorted by name. onLoadFinished rebuilds parallel lists into
 * FavoritesDataModel items and installs either the grid adapter or an empty-state adapter. The
 * search menu filters those items by name through the adapter, and collapsing search restores the
 * full list. The floating button opens the picker; its result is checked for an existing star and,
 * if there is none, the contact's STARRED flag is set with a batch update.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cybetec.contacts.CustomAdapter.EmptyStarredRecyclerViewAdapter;
import com.cybetec.contacts.CustomAdapter.StarredDataAdapter;
import com.cybetec.contacts.DataModel.FavoritesDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FavoritesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "Favorites_Fragment";
    /**
     * Scratch value written once per cursor row in onLoadFinished, holding that row's background
     * colour until it is appended to null_photoID_background.
     */
    private int newColor;
    private Context mContext;

    /**
     * These five lists are parallel: index i in each describes the same cursor row. They are
     * cleared and refilled together in onLoadFinished, then combined index by index into
     * favorites_Items.
     */
    private ArrayList<String> favorites_name = new ArrayList<>();
    private ArrayList<String> favorites_photo_uri = new ArrayList<>();
    private ArrayList<Integer> favorites_count = new ArrayList<>();
    private ArrayList<Long> favorites_ID = new ArrayList<>();
    private ArrayList<Integer> null_photoID_background = new ArrayList<>();
    /**
     * Full, unfiltered model list; every search keystroke filters from it and collapsing the
     * search restores it.
     */
    private List<FavoritesDataModel> favorites_Items = new ArrayList<>();

    private RecyclerView mRecyclerView;

    /**
     * Null whenever the last load found no starred contacts; the search callbacks test this to
     * choose between filtering and a toast.
     */
    private StarredDataAdapter mStarredDataAdapter;
    Cursor mdataCursor;

    SearchManager searchManager;

    private EmptyStarredRecyclerViewAdapter emptyStarredRecyclerViewAdapter;
    /**
     * Identifies this loader within the fragment's LoaderManager; the value itself carries no
     * other meaning.
     */
    public static final int CONTACT_LOADER_ID = 78;

    ContentResolver mContentResolver;
    Activity mActivity;
    /**
     * Filled by onActivityResult from the picked contact and read by getFavourite and
     * makeFavourite, so those two only act on a contact after a picker result has set these
     * fields.
     */
    String mContactId = "";
    String mCONTACT_NAME = "";

    public FavoritesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the content resolver, colours and toasts used in later callbacks;
        // onCreateView relies on it already being set.
        this.mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.favorites_fragment, container, false);
        // Cached here for the contact lookups and the star update that follow a picker result.
        mContentResolver = mContext.getContentResolver();
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactPicker();
            }
        });
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_favorites);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked, so the search
        // item would not be added.
        setHasOptionsMenu(true);
        // Starting the loader here, after onCreateView, means mRecyclerView already exists when
        // onLoadFinished configures it.
        getLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (getActivity() != null) {
            // Stays null when there is no activity, in which case the searchable info at the end
            // of this method is not set.
            searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        }
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // search_src_text is the SearchView's own text field; styling it changes the typed text
        // and hint appearance.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        autoComplete.setCursorVisible(true);
        autoComplete.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
        autoComplete.setHintTextColor(ContextCompat.getColor(mContext, R.color.textColorSecondary));
        autoComplete.setTextSize(16);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because filtering already happens on every
                // text change; returning true marks the submit as handled.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering always starts from the full list, so deleting characters widens the
                // results again; for example "an" keeps both "Anna" and "Dan".
                List<FavoritesDataModel> filteredModelList = filter(favorites_Items, newText);
                if (mStarredDataAdapter != null)
                    mStarredDataAdapter.setFilter(filteredModelList);
                else
                    Toast.makeText(getActivity(), "No starred contacts...", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view hands the complete list back to the adapter, undoing
                // any filter.
                if (mStarredDataAdapter != null)
                    mStarredDataAdapter.setFilter(favorites_Items);
                return true;
            }
        });
        if (searchManager != null)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] CONTACT_PROJECTION = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.STARRED
        };
        // Keeps only starred contacts; the sort order uses COLLATE LOCALIZED so names sort by the
        // device locale rather than raw character codes.
        final String selection = ContactsContract.Contacts.STARRED + "='1'";
        return new CursorLoader(mContext, uri, CONTACT_PROJECTION, selection, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Everything is cleared first so that a reload rebuilds the lists instead of appending
        // duplicates to them.
        favorites_count.clear();
        favorites_name.clear();
        favorites_photo_uri.clear();
        favorites_ID.clear();
        favorites_Items.clear();
        null_photoID_background.clear();
        mdataCursor = data;
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body runs zero
        // times and the empty-state branch below is taken.
        mdataCursor.moveToFirst();
        while (!mdataCursor.isAfterLast()) {
            String starred_name = mdataCursor.getString(mdataCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            final String thumb_Uri_starred = mdataCursor.getString(mdataCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            Long star_ID = mdataCursor.getLong(mdataCursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Rows with no photo get alpha 122 with each channel from nextInt(256), i.e. 0 to 255;
            // rows with a photo get 0, a fully transparent colour.
            if (thumb_Uri_starred == null || thumb_Uri_starred.isEmpty()) {
                // Contacts without a photo get a random translucent background colour
                Random random = new Random();
                int Low = 0;
                int High = 256;
                int red = random.nextInt(High - Low) + Low;
                int green = random.nextInt(High - Low) + Low;
                int blue = random.nextInt(High - Low) + Low;
                newColor = Color.argb(122, red, green, blue);
            } else
                newColor = 0x000000;
            // A null or empty display name becomes "No Name", which also keeps filter's
            // toLowerCase call from receiving null.
            if (starred_name != null && !starred_name.isEmpty())
                favorites_name.add(starred_name);
            else
                favorites_name.add("No Name");

            // Stores the cursor's total row count, which is the same for every row; with 4 starred
            // contacts each model gets 4.
            favorites_count.add(mdataCursor.getCount());
            favorites_photo_uri.add(thumb_Uri_starred);
            favorites_ID.add(star_ID);
            null_photoID_background.add(newColor);
            mdataCursor.moveToNext();
        }
        // Combines the parallel lists into one model per row, in the cursor's name order.
        for (int i = 0; i < favorites_name.size(); i++) {
            FavoritesDataModel model = new FavoritesDataModel(favorites_photo_uri.get(i), favorites_name.get(i), favorites_count.get(i), favorites_ID.get(i), null_photoID_background.get(i));
            favorites_Items.add(model);
        }
        if (favorites_Items != null && !favorites_Items.isEmpty()) {
            // Three-column grid with the data adapter, given both the loader's cursor and the
            // model list.
            mRecyclerView.setHasFixedSize(true);
            GridLayoutManager grid_layout_manager = new GridLayoutManager(super.getContext(), 3, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(grid_layout_manager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mStarredDataAdapter = new StarredDataAdapter(mActivity, mdataCursor, favorites_Items);
            mRecyclerView.setAdapter(mStarredDataAdapter);
            mStarredDataAdapter.notifyDataSetChanged();
            // Hands the loader's cursor to the adapter; onLoaderReset later swaps in null.
            mStarredDataAdapter.swapCursor(mdataCursor);
        } else {
            // No starred contacts: a single-column layout holding the empty-state adapter, which
            // receives this fragment.
            mRecyclerView.setHasFixedSize(true);
            GridLayoutManager grid_layout_manager = new GridLayoutManager(super.getContext(), 1, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(grid_layout_manager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            DisplayMetrics metrics = new DisplayMetrics();
            if (getActivity() != null)
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Converts the screen height from pixels to dp by dividing by densityDpi/160; e.g.
            // 1920 px at 480 dpi gives 640 dp, so the empty view gets 320.
            float dpHeight = (metrics.heightPixels / (metrics.densityDpi / 160f));
            int recycler_view_height = Math.round(dpHeight / 2);
            emptyStarredRecyclerViewAdapter = new EmptyStarredRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_starred_contact), recycler_view_height, this);
            mRecyclerView.setAdapter(emptyStarredRecyclerViewAdapter);
            // Clearing the adapter reference makes the search callbacks show a toast instead of
            // filtering items from an earlier load.
            mStarredDataAdapter = null;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        if (mStarredDataAdapter != null)
            mStarredDataAdapter.swapCursor(null);
    }

    /**
     * Case-insensitive substring match on the display name that keeps input order; an empty query
     * matches every model because contains("") is true.
     */
    private List<FavoritesDataModel> filter(List<FavoritesDataModel> models, String query) {
        query = query.toLowerCase();
        final List<FavoritesDataModel> filteredModelList = new ArrayList<>();

        for (FavoritesDataModel model : models) {
            final String text = model.getFavorites_name().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    public void contactPicker() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        // Request code 21 is the value onActivityResult checks to recognise this picker's result.
        startActivityForResult(contactPickerIntent, 21);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Results for any other request code are passed to super only and otherwise ignored.
        if (reqCode == 21) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c;
                String[] CONTACT_PROJECTION = {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME
                };

                if (contactData != null) {
                    // Queries the picked contact's URI; if it returned several rows, the loop
                    // would leave the last row's ID and name in the fields.
                    c = mContentResolver.query(contactData, CONTACT_PROJECTION, null, null, null);
                    if (c != null) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            mContactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                            mCONTACT_NAME = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            c.moveToNext();
                        }
                        // getFavourite and makeFavourite both read mContactId, so they must run
                        // after the loop above has set it.
                        if (getFavourite()) {
                            Toast.makeText(mContext, mCONTACT_NAME + " is already in favorite list", Toast.LENGTH_LONG).show();
                        } else {
                            if (makeFavourite()) {
                                Toast.makeText(mContext, mCONTACT_NAME + " added in favorite list", Toast.LENGTH_LONG).show();
                            }
                        }
                        c.close();
                    }
                }
            }
            // A cancelled picker, including the user backing out, shows this toast.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(mContext, "Could not retrieve contact", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Queries the contact whose _ID equals mContactId (all columns) and reads its STARRED value;
     * returns true only when that value is "1", and false when no row matched because result stays
     * an empty string.
     */
    public boolean getFavourite() {
        String result = "";
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String selection = ContactsContract.Contacts._ID + " = ? ";
        String[] selectionArgs = {mContactId};
        Cursor mContactCursor = mContentResolver.query(uri, null, selection, selectionArgs, null);
        if (mContactCursor != null) {
            mContactCursor.moveToFirst();
            while (!mContactCursor.isAfterLast()) {
                result = mContactCursor.getString(mContactCursor.getColumnIndex(ContactsContract.Contacts.STARRED));
                mContactCursor.moveToNext();
            }
            Log.e("star_Contact", "" + result);
            mContactCursor.close();
        }

        if (result.equals("1")) // favorited = 1
            return true;
        else
            return false;
    }

    /**
     * Builds one update setting STARRED to 1 on the row whose _ID equals mContactId and applies it
     * under the contacts authority; any exception is logged and yields false, so the caller shows
     * no toast.
     */
    public boolean makeFavourite() {

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        String where = ContactsContract.Contacts._ID + "=?";
        String[] params = new String[]{mContactId};
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI)
                .withSelection(where, params)
                .withValue(ContactsContract.Contacts.STARRED, 1)
                .build());
        try {
            mContentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Make fav Err: " + e);
            return false;
        }
    }
}
