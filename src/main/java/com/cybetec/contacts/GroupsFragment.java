package com.cybetec.contacts;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.cybetec.contacts.CustomAdapter.EmptyRecyclerViewAdapter;
import com.cybetec.contacts.CustomAdapter.ParentGroupIdDataAdapter;
import com.cybetec.contacts.DataModel.GroupIdDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contact groups of the Google accounts, each with its account and member count, with
 * a search filter; a tap opens the group in GroupItemActivity.
 */
public class GroupsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerView recyclerView_group_list;
    private List<GroupIdDataModel> group_Items = new ArrayList<>();
    private ParentGroupIdDataAdapter mParentGroupIdDataAdapter;
    private Context mContext;
    Activity mActivity;
    SearchManager searchManager;
    /**
     * Loader ID. It must differ from any other loader started through this fragment's
     * LoaderManager.
     */
    public static final int GROUP_LOADER_ID = 79;

    public GroupsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.groups_fragment, container, false);
        recyclerView_group_list = (RecyclerView) rootView.findViewById(R.id.recyclerView_group_list);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getLoaderManager().initLoader(GROUP_LOADER_ID, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        if (getActivity() != null) {
            searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        }

        final SearchView searchView = (SearchView) menuItem.getActionView();
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)
                searchView.findViewById(R.id.search_src_text);

        searchAutoComplete.setCursorVisible(true);
        searchAutoComplete.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(mContext, R.color.textColorSecondary));
        searchAutoComplete.setTextSize(16);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Always filters the full list, so deleting characters widens the match again.
                final List<GroupIdDataModel> filteredModelList = filter(group_Items, query);
                if (mParentGroupIdDataAdapter != null) {
                    mParentGroupIdDataAdapter.setFilter(filteredModelList);
                } else {
                    Toast.makeText(getActivity(), "No groups...", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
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
                if (mParentGroupIdDataAdapter != null) {
                    mParentGroupIdDataAdapter.setFilter(group_Items);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(final MenuItem menuItem) {
                return true;
            }
        });

        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = ContactsContract.Groups.CONTENT_SUMMARY_URI;

        String[] projection = new String[]{"_id", "title", "account_name", "account_type", "summ_count"};

        // The same groups that GroupItemActivity and ContactsGroup show: Google accounts, not
        // auto-add, not favorites, writable and not deleted.
        String selection = ContactsContract.Groups.AUTO_ADD + " = ?  AND "
                + ContactsContract.Groups.ACCOUNT_TYPE + " = ?  AND "
                + ContactsContract.Groups.ACCOUNT_NAME + " NOT NULL   AND "
                + ContactsContract.Groups.FAVORITES + " = ?  AND "
                + ContactsContract.Groups.GROUP_IS_READ_ONLY + " = ?  AND "
                + ContactsContract.Groups.DELETED + " = ?";
        String[] selectionArgs = new String[]{"0", "com.google", "0", "0", "0"};

        String order = ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC";

        return new CursorLoader(mContext, uri, projection, selection, selectionArgs, order);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Clearing first keeps a reload from appending to the previous results.
        group_Items.clear();

        data.moveToFirst();
        while (!data.isAfterLast()) {
            int group_id = data.getInt(data.getColumnIndex(ContactsContract.Groups._ID));
            String title = data.getString(data.getColumnIndex(ContactsContract.Groups.TITLE));
            String account_name = data.getString(data.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME));
            String account_type = data.getString(data.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE));
            String summary_counts = data.getString(data.getColumnIndex(ContactsContract.Groups.SUMMARY_COUNT));

            // Worded as GroupItemActivity words it: above 1 the plural string, else the singular.
            String summary_count;
            if (Integer.parseInt(summary_counts) > 1) {
                summary_count = summary_counts + " " + mContext.getResources().getString(R.string.contacts);
            } else {
                summary_count = summary_counts + " " + mContext.getResources().getString(R.string.contact);
            }

            group_Items.add(new GroupIdDataModel(group_id, title, account_name, account_type,
                    summary_count, mContext.getResources().getColor(R.color.colorPrimary)));
            data.moveToNext();
        }

        recyclerView_group_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(super.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView_group_list.setLayoutManager(layoutManager);
        recyclerView_group_list.setItemAnimator(new DefaultItemAnimator());

        if (group_Items.isEmpty()) {
            // The adapter is dropped so the search reports that there is nothing to filter.
            mParentGroupIdDataAdapter = null;

            final DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            // Half the screen height in dp, as on the other pages.
            final int heightInDp = Math.round(dm.heightPixels / (dm.densityDpi / 160f) / 2);
            recyclerView_group_list.setAdapter(new EmptyRecyclerViewAdapter(mActivity,
                    getResources().getString(R.string.no_groups), heightInDp));
        } else {
            mParentGroupIdDataAdapter = new ParentGroupIdDataAdapter(mActivity, group_Items);
            recyclerView_group_list.setAdapter(mParentGroupIdDataAdapter);
            mParentGroupIdDataAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (mParentGroupIdDataAdapter != null) {
            mParentGroupIdDataAdapter.swapCursor(null);
        }
    }

    /**
     * Case-insensitive substring match on the group title that keeps the input order.
     */
    private List<GroupIdDataModel> filter(List<GroupIdDataModel> models, String query) {
        query = query.toLowerCase();

        final List<GroupIdDataModel> filteredModelList = new ArrayList<>();
        for (GroupIdDataModel model : models) {
            if (model.getGroup_title().toLowerCase().contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
