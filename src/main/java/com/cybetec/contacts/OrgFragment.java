/*
 * Lists the distinct company names found in the device's contacts and lets the user search them or
 * add a company to a contact. A CursorLoader, started once the host activity exists, queries
 * organization rows. onLoadFinished copies the non-null names into COMPANY, drops repeats, and
 * wraps each name in an OrgDataModel in org_Items. It then installs either an empty-state adapter
 * or an OrgDataAdapter on the RecyclerView, while the search view filters org_Items into that
 * adapter and restores it on collapse. The floating button opens a contact picker, and the picked
 * contact is then opened in the system contact editor.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import com.cybetec.contacts.CustomAdapter.EmptyOrgRecyclerViewAdapter;
import com.cybetec.contacts.CustomAdapter.OrgDataAdapter;
import com.cybetec.contacts.DataModel.OrgDataModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OrgFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Working list of company names; filled from the cursor, then reduced to unique names, and
     * indexed in step with background_color.
     */
    private ArrayList<String> COMPANY = new ArrayList<>();
    /**
     * Holds one color for the COMPANY entry at the same index; it is cleared and rebuilt together
     * with COMPANY on every load.
     */
    private ArrayList<Integer> background_color = new ArrayList<>();
    private RecyclerView recyclerView_org;
    /**
     * The full, unfiltered models behind the list; search filtering reads from this list and
     * collapsing the search restores it.
     */
    private List<OrgDataModel> org_Items = new ArrayList<>();
    /**
     * Stays null until a load returns at least one company, which is how the search listener tells
     * that there is nothing to filter.
     */
    private OrgDataAdapter mOrgDataAdapter;
    private Context mContext;
    private EmptyOrgRecyclerViewAdapter emptyOrgRecyclerViewAdapter;
    public static final int ORG_LOADER_ID = 78;
    /**
     * Cursor of the latest load, handed to OrgDataAdapter.
     */
    Cursor mdataCursor;
    Activity mActivity;
    SearchManager searchManager;
    /**
     * Request code matched in onActivityResult to recognize the picker's result.
     */
    int SELECT_CONTACT_ID = 24;


    public OrgFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the loader, the search colors and the toasts; mActivity is set only when the
        // host is an Activity, and it is passed to both adapters.
        mContext = context;
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.organization_fragment, container, false);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactPicker();
            }
        });
        recyclerView_org = (RecyclerView) rootView.findViewById(R.id.recyclerView_org);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Started here rather than in onCreate because onLoadFinished writes to recyclerView_org,
        // which onCreateView has already set by this point; initLoader reuses an existing loader
        // with this id, so its results are delivered again without a new query.
        getLoaderManager().initLoader(ORG_LOADER_ID, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        if (getActivity() != null) {
            searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        }

        final SearchView searchView = (SearchView) menuItem.getActionView();
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)
                searchView.findViewById(R.id.search_src_text);

        searchAutoComplete.setCursorVisible(true);
        searchAutoComplete.setTextColor(ContextCompat.getColor(mContext,R.color.textColorPrimary));
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(mContext,R.color.textColorSecondary));
        searchAutoComplete.setTextSize(16);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters from the full org_Items on each keystroke, not from the previous result,
                // so deleting characters widens the list again.
                final List<OrgDataModel> filteredModelList = filter(org_Items, query);
                if (mOrgDataAdapter != null) {
                    mOrgDataAdapter.setFilter(filteredModelList);
                } else {
                    // mOrgDataAdapter is still null when no load has found a company, so there is
                    // no list to filter.
                    Toast.makeText(getActivity(), "No companies in contacts...", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            // Called when the query is submitted; hides the soft keyboard
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happened in onQueryTextChange, so submitting only dismisses
                // the keyboard, and returning true keeps SearchView from running its default
                // search action.
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                return true;
            }

        });
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restore the full list when collapsed
                if (mOrgDataAdapter != null) {
                    mOrgDataAdapter.setFilter(org_Items);
                }
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(final MenuItem menuItem) {
                return true; // Return true to expand action view
            }
        });

        if (searchManager != null) {
            // Runs only when getActivity() was non-null above, so the component name lookup has an
            // activity to read.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the organization data column from every row of the generic data table whose MIME
        // type is the organization item type, sorted ascending by the locale's collation; one
        // contact can yield several rows.
        String[] projection = {ContactsContract.CommonDataKinds.Organization.DATA};
        String[] selectionArgs = {ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        final String order = ContactsContract.CommonDataKinds.Organization.DATA + " COLLATE LOCALIZED ASC";
        Uri uri = ContactsContract.Data.CONTENT_URI;


        return new CursorLoader(mContext, uri, projection,
                ContactsContract.Data.MIMETYPE
                        + " = ?", selectionArgs, order);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Clears all three lists so that a later delivery from the loader starts fresh instead of
        // appending to the previous names.
        COMPANY.clear();
        org_Items.clear();
        background_color.clear();

        mdataCursor = data;
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and the empty-state branch below is taken.
        data.moveToFirst();
        while (!data.isAfterLast()) {
            String company = data.getString(data
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
            // An organization with only a job title names no company.
            if (company != null) {
                COMPANY.add(company);
            }
            data.moveToNext();
        }
        // Remove duplicate company names while keeping their order
        Set<String> hs = new LinkedHashSet<>(COMPANY);
        hs.addAll(COMPANY);
        COMPANY.clear();
        // For rows "Acme", "Beta", "Acme" the list becomes "Acme", "Beta"; the first occurrence
        // fixes each name's position, which keeps the query's sort order.
        COMPANY.addAll(hs);

        for (int i = 0; i < COMPANY.size(); i++) {
            // Every company gets the same primary color; index i into background_color lines up
            // with COMPANY because both lists grow together in this loop.
            background_color.add(mContext.getResources().getColor(R.color.colorPrimary));

            OrgDataModel org_model = new OrgDataModel(COMPANY.get(i), background_color.get(i));
            org_Items.add(org_model);
        }

        // With no company found, the list is replaced by a single placeholder prompting the user
        // to add one.
        if (org_Items == null || org_Items.isEmpty()) {


            recyclerView_org.setHasFixedSize(true);
            // Creating a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(super.getContext(), LinearLayoutManager.VERTICAL, false);
            // Setting layout manager to recycler view
            recyclerView_org.setLayoutManager(layoutManager);
            // Setting item animator
            recyclerView_org.setItemAnimator(new DefaultItemAnimator());

            final DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            // Half the screen height in dp: heightPixels divided by densityDpi/160 gives dp, which
            // is then halved; 1920 px at 480 dpi gives 1920/3 = 640 dp, then 320. With no activity
            // the metrics stay zero, 0/0f is NaN, and Math.round yields 0.
            final int heightInDp = Math.round(dm.heightPixels / (dm.densityDpi / 160f) / 2);
            // Setting Adapter for recycler view without items
            emptyOrgRecyclerViewAdapter = new EmptyOrgRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_company_in_contacts), heightInDp, this);
            recyclerView_org.setAdapter(emptyOrgRecyclerViewAdapter);
        } else {

            recyclerView_org.setHasFixedSize(true);
            // Creating a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(super.getContext(), LinearLayoutManager.VERTICAL, false);
            // Setting layout manager to recycler view
            recyclerView_org.setLayoutManager(layoutManager);
            // Setting item animator
            recyclerView_org.setItemAnimator(new DefaultItemAnimator());


            // initialize the adapter
            mOrgDataAdapter = new OrgDataAdapter(mActivity, mdataCursor, org_Items);
            // Setting the adapter
            recyclerView_org.setAdapter(mOrgDataAdapter);

            mOrgDataAdapter.notifyDataSetChanged();
            mOrgDataAdapter.swapCursor(mdataCursor);
        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // After a reset the loader's cursor must no longer be read, so the adapter gets null in
        // its place; nothing happens if no list adapter was ever made.
        if (mOrgDataAdapter != null) {
            mOrgDataAdapter.swapCursor(null);
        }

    }

    /**
     * Case-insensitive substring match in the default locale that keeps the input order; an empty
     * query matches every model, and "ac" keeps "Acme Corp" but not "Beta".
     */
    private List<OrgDataModel> filter(List<OrgDataModel> models, String query) {
        query = query.toLowerCase();

        final List<OrgDataModel> filteredModelList = new ArrayList<>();
        for (OrgDataModel model : models) {
            final String text = model.getCOMPANY().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    /* Opens the contact picker so a company can be added to the chosen contact
	 */
    public void contactPicker() {
        // ACTION_PICK over contacts lets the user choose one contact; the result comes back to
        // onActivityResult under SELECT_CONTACT_ID.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(intent, SELECT_CONTACT_ID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored; data.getData() is the chosen
        // contact's URI.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_CONTACT_ID) {
            editContact(data.getData());
        }
    }

    public void editContact(Uri contact) {
        Toast.makeText(mContext, "Add company in selected contact", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(contact, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // This extra asks the contacts editor to close once the save completes, so the user lands
        // back on this screen.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
    }
}
