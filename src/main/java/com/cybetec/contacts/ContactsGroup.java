/*
 * Shows the groups (labels) a contact belongs to, as a three-column grid, or a one-column prompt
 * to create a label when there are none. The loader fetches the contact's group-membership rows
 * from the Data table, whose DATA1 holds a group row id. For each id, onLoadFinished calls
 * readNameByGroupID, which runs its own query on the Groups summary URI and appends title,
 * account, member-count text and colour to six shared parallel lists. Those lists are cleared at
 * the start of each load and then combined into GroupIdByContactIdDataModel items for
 * GroupIdByContactIdDataAdapter. mContext from onAttach and mContactId from onCreateView must be
 * set before the loader starts in onActivityCreated.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybetec.contacts.CustomAdapter.AddDataRecyclerViewAdapter;
import com.cybetec.contacts.CustomAdapter.GroupIdByContactIdDataAdapter;
import com.cybetec.contacts.DataModel.GroupIdByContactIdDataModel;

import java.util.ArrayList;
import java.util.List;

public class ContactsGroup extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bound as a selection argument in onCreateLoader, and parsed with Long.parseLong when the
     * prompt adapter is built, which throws if it is not numeric.
     */
    String mContactId;
    // This is the Adapter being used to display the list of Group entries.
    private GroupIdByContactIdDataAdapter mGroupIdByContactIdDataAdapter;

    public static final int GROUP_LOADER_ID = 19;


    /**
     * Latest cursor from the loader, owned by it and passed to GroupIdByContactIdDataAdapter.
     */
    Cursor mGroupCursor;
    private RecyclerView recyclerView_group_details;
    private AddDataRecyclerViewAdapter addDataRecyclerViewAdapter;

    /**
     * The six lists are parallel and are filled only by readNameByGroupID, one entry in each per
     * matching group row, so index i across them describes one group.
     */
    private ArrayList<Integer> group_id = new ArrayList<Integer>();
    private ArrayList<String> group_title = new ArrayList<String>();
    private ArrayList<String> account_name = new ArrayList<String>();
    private ArrayList<String> account_type = new ArrayList<String>();
    private ArrayList<String> summary_count = new ArrayList<String>();
    private ArrayList<Integer> background_color = new ArrayList<Integer>();
    /**
     * Built from the parallel lists; the same instance is handed to the adapter.
     */
    private List<GroupIdByContactIdDataModel> groupIdByContactId_Items = new ArrayList<GroupIdByContactIdDataModel>();
    private Context mContext;
    Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Used by onCreateLoader and by every readNameByGroupID query.
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.contacts_group, container, false);


        //Data from ContactsDetailActivity.java
        ContactsDetailActivity activity = (ContactsDetailActivity) getActivity();
        // The cast assumes the host is ContactsDetailActivity; getActivity is null when detached.
        if (activity != null) {
            mContactId = activity.sendData();
        }

        // No layout manager is set here; onLoadFinished sets one on each load, because the column
        // count depends on which adapter is shown.
        recyclerView_group_details = (RecyclerView) v.findViewById(R.id.recyclerView_group_details);

        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize a Loader with id '19'
        getLoaderManager().initLoader(GROUP_LOADER_ID, null, this);
    }


    /**
     * DATA1 is the only column requested; for group-membership rows it holds the group row id.
     * Both values are bound through ? placeholders, in order: contact id, then the GroupMembership
     * MIME type.
     */
    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // URI to return
        Uri URI = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Data.DATA1};
        String selection = ContactsContract.Data.CONTACT_ID + " =? AND " + ContactsContract.Data.MIMETYPE +
                " =? ";
        String selectionArgs[] = {mContactId, ContactsContract.CommonDataKinds.GroupMembership
                .CONTENT_ITEM_TYPE};

        return new CursorLoader(mContext, URI, projection, selection,
                selectionArgs, null);
    }


    /**
     * The membership cursor can hold more rows than the lists end up with, because
     * readNameByGroupID skips groups that fail its filter.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mGroupCursor = data;

        group_id.clear();
        group_title.clear();
        account_name.clear();
        account_type.clear();
        summary_count.clear();
        background_color.clear();
        groupIdByContactId_Items.clear();

        String group_ids;


        // An empty cursor skips the loop, leaving every list empty, which leads to the
        // create-label prompt.
        data.moveToFirst();
        while (!data.isAfterLast()) {
            group_ids = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.DATA1));
            // Runs one synchronous content-resolver query per membership row and appends to the
            // shared lists.
            readNameByGroupID(group_ids);


            data.moveToNext();

        }


        // All six lists grow together inside readNameByGroupID, so group_title's size bounds every
        // get(i).
        for (int i = 0; i < group_title.size(); i++) {
            GroupIdByContactIdDataModel item = new GroupIdByContactIdDataModel(group_id.get(i),
                    group_title.get(i),
                    account_name.get(i),
                    account_type.get(i),
                    summary_count.get(i),
                    background_color.get(i));
            groupIdByContactId_Items.add(item);
        }

        // A null title on any group replaces the whole grid with the prompt.
        if (group_title.contains(null)) {
            recyclerView_group_details.setHasFixedSize(true);
            // One column, so the single prompt row spans the full width.
            GridLayoutManager mLayoutManager = new GridLayoutManager(super.getContext(), 1, GridLayoutManager.VERTICAL, false);
            recyclerView_group_details.setLayoutManager(mLayoutManager);
            recyclerView_group_details.setItemAnimator(new DefaultItemAnimator());

            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.create_label),Long.parseLong(mContactId));
            // Method to remove all currently applied decorations from this RecyclerView.
            while (recyclerView_group_details.getItemDecorationCount() > 0) {
                recyclerView_group_details.removeItemDecorationAt(0);
            }
            recyclerView_group_details.setAdapter(addDataRecyclerViewAdapter);


        } else {
            if (group_title != null && !group_title.isEmpty()) {

                recyclerView_group_details.setHasFixedSize(true);
                // Three columns of group entries.
                GridLayoutManager mLayoutManager = new GridLayoutManager(super.getContext(), 3, GridLayoutManager.VERTICAL, false);
                recyclerView_group_details.setLayoutManager(mLayoutManager);
                recyclerView_group_details.setItemAnimator(new DefaultItemAnimator());
                 mGroupIdByContactIdDataAdapter = new GroupIdByContactIdDataAdapter(mActivity, mGroupCursor, groupIdByContactId_Items);
                   recyclerView_group_details.setAdapter(mGroupIdByContactIdDataAdapter);

                mGroupIdByContactIdDataAdapter.notifyDataSetChanged();
            } else {

                // No matching groups: the same one-column create-label prompt.
                recyclerView_group_details.setHasFixedSize(true);
                GridLayoutManager mLayoutManager = new GridLayoutManager(super.getContext(), 1, GridLayoutManager.VERTICAL, false);
                recyclerView_group_details.setLayoutManager(mLayoutManager);
                recyclerView_group_details.setItemAnimator(new DefaultItemAnimator());

                addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.create_label),Long.parseLong(mContactId));
                // Method to remove all currently applied decorations from this RecyclerView.
                while (recyclerView_group_details.getItemDecorationCount() > 0) {
                    recyclerView_group_details.removeItemDecorationAt(0);
                }
                recyclerView_group_details.setAdapter(addDataRecyclerViewAdapter);

            }
        }
    }

    /**
     * Only the group adapter holds the cursor; it is null if no load ever produced groups.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        if (mGroupIdByContactIdDataAdapter != null) {
            mGroupIdByContactIdDataAdapter.swapCursor(null);
        }
    }


    //Method to load Group name
    public void  readNameByGroupID(String id) {
        Uri uri = ContactsContract.Groups.CONTENT_SUMMARY_URI;

        // These strings match the Groups column constants read below; summ_count is SUMMARY_COUNT,
        // which the summary URI adds.
        String[] PROJECTION = new String[]{"_id", "title", "account_name", "account_type", "summ_count"};

        // Keeps only groups that are not auto-add or favourites, belong to a com.google account
        // with a non-null account name, are writable and not deleted.
        String selection = ContactsContract.Groups.AUTO_ADD + " = 0  AND "
                + ContactsContract.Groups.ACCOUNT_TYPE + " = 'com.google'  AND "
                + ContactsContract.Groups.ACCOUNT_NAME + " NOT NULL   AND "
                + ContactsContract.Groups.FAVORITES + " = 0  AND "
                + ContactsContract.Groups.GROUP_IS_READ_ONLY + " = 0  AND "
                + ContactsContract.Groups.DELETED + " = 0   AND "
                + ContactsContract.Groups._ID + " = " + id;


        // When the query returns null, nothing is appended for this id.
        Cursor cur = mContext.getContentResolver().query(uri, PROJECTION, selection, null, null);

        //moves the current position to the first item in the cursor. Before returning, cursor.moveToFirst(); checks whether the cursor is valid, i.e. whether it has any records at all, and only if it does have results is the current position changed.
        if (cur != null) {
            cur.moveToFirst();

            while (cur.isAfterLast() == false) {

                String my_group_id = cur.getString(cur.getColumnIndex(ContactsContract.Groups._ID));
                String title = cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE));
                String account_names = cur.getString(cur.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME));
                String summary_counts = cur.getString(cur.getColumnIndex(ContactsContract.Groups.SUMMARY_COUNT));
                String account_types = cur.getString(cur.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE));

                // The group id is stored as an Integer; Integer.parseInt throws on a value outside
                // int range.
                group_id.add(Integer.parseInt(my_group_id));
                group_title.add(title);
                account_name.add(account_names);
                account_type.add(account_types);

                // Counts above 1 take the plural string; 0 and 1 take the singular one. For
                // example "3" becomes "3 " followed by R.string.contacts. Integer.parseInt throws
                // if summ_count is not a number.
                if (Integer.parseInt(summary_counts) > 1) {
                    summary_count.add(summary_counts + " " + mContext.getResources().getString(R.string.contacts));
                } else {
                    summary_count.add(summary_counts + " " + mContext.getResources().getString(R.string.contact));
                }


                // Every group gets the same colorPrimary colour.
                background_color.add(mContext.getResources().getColor(R.color.colorPrimary));


                cur.moveToNext();

            }
            // Closed here because every value has already been copied into the lists as strings or
            // numbers.
            cur.close();
        }


    }


}
