/*
 * Shows every contact whose organization entry names one company, in a three-column grid with a
 * search box that filters by name. onCreate reads the company name from the launching intent,
 * passes it in a Bundle to loader 0, and sets up the framed header and the grid. The CursorLoader
 * queries the contacts provider, and onLoadFinished copies each row into five parallel lists,
 * joins them into CompanyContacts items and installs a new adapter. The search listeners and the
 * loader callbacks share company_contact_items and mCompanyContactsDataAdapter, so searching
 * before a load has produced items only shows a toast.
 */
package com.cybetec.contacts;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetec.contacts.CustomAdapter.CompanyContactsDataAdapter;
import com.cybetec.contacts.DataModel.CompanyContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CompanyItemActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Parallel lists filled by onLoadFinished: entry i in each list comes from the same cursor
     * row.
     */
    private ArrayList<String> mDISPLAY_NAME_PRIMARY_ARRAY = new ArrayList<>();
    private ArrayList<String> mPHOTO_URI_ARRAY = new ArrayList<>();
    private ArrayList<Integer> mCONTACT_BACKGROUND_COLOR_ARRAY = new ArrayList<>();
    private ArrayList<Long> mCONTACTS_ID_ARRAY = new ArrayList<>();
    private ArrayList<String> mLOOKUP_KEY_ARRAY = new ArrayList<>();
    private RecyclerView recyclerView_company_contacts;
    /**
     * Full, unfiltered item list; the search filter reads from it and collapsing the search view
     * shows it again.
     */
    private List<CompanyContacts> company_contact_items = new ArrayList<>();
    Context mContext;
    int mBACKGROUND_COLOR;
    /**
     * Counts the rows of the current load and is reset to 0 once the label is built.
     */
    int mCOUNT = 0;
    String mCOMPANY;
    View mView;
    String count_label;
    TextView title,content,parent_company_name,parent_company_contact_count;

    CompanyContactsDataAdapter mCompanyContactsDataAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_item);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mView = getWindow().getDecorView();

        mContext = getApplicationContext();


        // Without extras, mCOMPANY stays null and mBACKGROUND_COLOR stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCOMPANY = extras.getString("EXTRA_MESSAGE_mCOMPANY_Name");
            mBACKGROUND_COLOR = extras.getInt("EXTRA_MESSAGE_mBACKGROUND_COLOR");
        mBACKGROUND_COLOR = mContext.getResources().getColor(R.color.colorAccent);


        }
        setupToolBar(toolbar);

        LinearLayout mLayout = (LinearLayout) findViewById(R.id.parent_linear_layout);
        // Frames the header layout with a one-pixel outline in the background colour, 15 px
        // rounded corners and a transparent fill.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(1, mBACKGROUND_COLOR);
        drawable.setCornerRadius(15);
        mLayout.setBackground(drawable);


        parent_company_name=(TextView)findViewById(R.id.parent_company_name);
        parent_company_contact_count=(TextView)findViewById(R.id.parent_company_contact_count);

        // onCreateLoader reads the company name from this Bundle. initLoader reuses an existing
        // loader with id 0 instead of creating a new one, for example after a configuration
        // change.
        Bundle args = new Bundle();
        args.putString("mCOMPANY", mCOMPANY);

        getSupportLoaderManager().initLoader(0, args, this);

        parent_company_name.setText(mCOMPANY);


        recyclerView_company_contacts=(RecyclerView) findViewById(R.id.recyclerView_company_contacts);

        recyclerView_company_contacts.setHasFixedSize(true); //Each item in the list is the same size

        // 3 columns, vertical, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerView_company_contacts.setLayoutManager(gridLayoutManager);
        recyclerView_company_contacts.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.company_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menuItem.getActionView();

        final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchAutoComplete.setCursorVisible(true);
        searchAutoComplete.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(mContext, R.color.textColorSecondary));
        searchAutoComplete.setTextSize(16f);

        // Runs on every keystroke and builds a fresh filtered list from the full list, so deleting
        // characters widens the results again.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String value) {
                List<CompanyContacts> company_contact_filtered_Items = filter(company_contact_items, value);

                if (mCompanyContactsDataAdapter != null) {
                    mCompanyContactsDataAdapter.setFilter(company_contact_filtered_Items);
                } else {
                    // A null adapter means no load has produced items yet, so there is nothing to
                    // filter.
                    Toast.makeText(CompanyItemActivity.this, "No contacts...", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                //hides keyboard on search button click
                final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //Hide the keyboard
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                return true;
            }
        });


        // Returning true lets the search view expand and collapse; on collapse the full list is
        // shown again.
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                if (mCompanyContactsDataAdapter != null) {
                    mCompanyContactsDataAdapter.setFilter(company_contact_items);
                }
                return true;
            }
        });

        // Links the search view to this activity's searchable configuration; this step is skipped
        // when no SearchManager is available.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName
                    ()));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setupToolBar(Toolbar mToolBar) {

        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            // No Up arrow is shown, and the title is the app name rather than the company.
            mActionBar.setDisplayHomeAsUpEnabled(false);

            mActionBar.setTitle(mContext.getResources().getString(R.string.app_name));

        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Passing 0 for both animations removes the transition when this activity closes.
        overridePendingTransition(0, 0);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Matches Data rows whose COMPANY equals the name and whose MIME type is organization, so
        // each row is one organization entry. A contact with two matching entries appears twice. A
        // null projection returns every column, which lets onLoadFinished read the display name,
        // photo URI and lookup key. Rows are sorted by display name using the locale's collation.
        String mCompanyValue = args.getString("mCOMPANY");
        Uri mCompanyUri=  ContactsContract.Data.CONTENT_URI;

        String[] projection = null;
        String selection = ContactsContract.CommonDataKinds.Organization.COMPANY + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] selectionArgs = {mCompanyValue,  ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        String sortOrder = ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        return new CursorLoader(mContext, mCompanyUri, projection, selection, selectionArgs, sortOrder);

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

        // CursorLoader delivers again when the provider's data changes, so every list is cleared
        // first; otherwise a reload would append to the old results.
        mDISPLAY_NAME_PRIMARY_ARRAY.clear();
        mCONTACTS_ID_ARRAY.clear();
        mPHOTO_URI_ARRAY.clear();
        mLOOKUP_KEY_ARRAY.clear();
        mCONTACT_BACKGROUND_COLOR_ARRAY.clear();
        company_contact_items.clear();

        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // the count stays 0.
        data.moveToFirst();
        while (!data.isAfterLast()) {

            String name = data.getString(data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String photo_uri = data.getString(data.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            Long contact_id = data.getLong(data.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            String lookup_key = data.getString(data.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));


            // A null or empty name is replaced by "No Name" so each grid cell has a label.
            if (name != null && !name.isEmpty()) {
                mDISPLAY_NAME_PRIMARY_ARRAY.add(name);
            } else {
                mDISPLAY_NAME_PRIMARY_ARRAY.add("No Name");
            }
            mCONTACTS_ID_ARRAY.add(contact_id);
            mPHOTO_URI_ARRAY.add(photo_uri);
            mLOOKUP_KEY_ARRAY.add(lookup_key);

            // Gives each contact a translucent random colour: alpha 122 of 255 (about 48%) with
            // random red, green and blue. The colours are drawn again on every load, so they
            // change when the data reloads.
            Random rnd = new Random();
            int color = Color.argb(122, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            mCONTACT_BACKGROUND_COLOR_ARRAY.add(color);

            mCOUNT++;
            Log.e("mCOUNT: ",mCOUNT+"");

            data.moveToNext();
        }

        // mCOUNT 1 gives "1 Contact", and 4 gives "4 Contacts".
        if (mCOUNT <= 1) {
            count_label="" + mCOUNT + " Contact";
        } else {
            count_label="" + mCOUNT + " Contacts";
        }
        parent_company_contact_count.setText(count_label);

        // Resets the counter so the next delivery counts from zero instead of adding to this
        // total.
        mCOUNT=0;

        // Every loop iteration adds exactly one entry to each parallel list, so index i picks the
        // matching values from all five.
        for (int i = 0; i < mCONTACTS_ID_ARRAY.size(); i++) {

            CompanyContacts items = new CompanyContacts(mPHOTO_URI_ARRAY.get(i), mDISPLAY_NAME_PRIMARY_ARRAY.get(i), mCONTACTS_ID_ARRAY.get(i), mCONTACT_BACKGROUND_COLOR_ARRAY.get(i),mLOOKUP_KEY_ARRAY.get(i));
            company_contact_items.add(items);

        }

        // Each load builds a new adapter over the full list and also hands it the cursor. When no
        // contact names the company, only a toast is shown.
        if (company_contact_items != null && !company_contact_items.isEmpty()) {
            mCompanyContactsDataAdapter = new CompanyContactsDataAdapter(CompanyItemActivity.this, company_contact_items);
            recyclerView_company_contacts.setAdapter(mCompanyContactsDataAdapter);
            mCompanyContactsDataAdapter.notifyDataSetChanged();
            mCompanyContactsDataAdapter.swapCursor(data);
        } else {
            Toast.makeText(mContext, "Company not updated in Contacts", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The loader is about to close its cursor, so the adapter's reference to it is dropped.
        if (mCompanyContactsDataAdapter != null) {
            mCompanyContactsDataAdapter.swapCursor(null);
        }
    }

    /**
     * Keeps the items whose display name contains the query, ignoring case, in their original
     * order. For example, "an" matches "Diana" and "ANDY", and an empty query matches every item.
     */
    private List<CompanyContacts> filter(List<CompanyContacts> models, String query) {
        query = query.toLowerCase();
        final List<CompanyContacts> filteredModelList = new ArrayList<>();
        for (CompanyContacts model : models) {
            final String text = model.getDISPLAY_NAME_PRIMARY().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
	
}
