/*
 * Shows the relation entries (related people) saved for one contact, with a prompt to add one when
 * there are none. onCreateView reads the contact ID from the hosting ContactsDetailActivity and
 * sets up the list. onActivityCreated then starts a loader, so both the ID and the RecyclerView
 * exist before any query runs. onCreateLoader queries the contacts Data table for that contact's
 * relation rows. onLoadFinished copies each row into parallel lists, builds ContactRelation items
 * from them and installs either a RelationAdapter or an add-relation adapter.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybetec.contacts.CustomAdapter.AddDataRecyclerViewAdapter;
import com.cybetec.contacts.CustomAdapter.RelationAdapter;
import com.cybetec.contacts.DataModel.ContactRelation;

import java.util.ArrayList;
import java.util.List;

public class ContactsRelation extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Identifies this fragment's relation query within its LoaderManager; initLoader and the
     * callbacks use it.
     */
    public static final int RELATION_LOADER_ID = 18;
    /**
     * Set in onAttach and used later for the layout manager and the CursorLoader, so it must be
     * attached before onCreateView runs.
     */
    private Context mContext;
    Activity mActivity;
    private RelationAdapter mRelationAdapter;
    private AddDataRecyclerViewAdapter addDataRecyclerViewAdapter;
    /**
     * Kept so RelationAdapter can receive the loaded cursor; onLoaderReset detaches it again.
     */
    Cursor mRelationCursor;
    private RecyclerView recyclerView_relation_details;
    /**
     * These five lists are parallel: index i in each describes the same cursor row. All are
     * cleared at the start of every load.
     */
    private ArrayList<String> relation_type_name = new ArrayList<String>();
    private ArrayList<String> relation_name = new ArrayList<String>();
    private ArrayList<Long> relation_contact_ID = new ArrayList<Long>();
    private ArrayList<String> relation_mimetype = new ArrayList<String>();
    private ArrayList<String> relation_type = new ArrayList<String>();
    private List<ContactRelation> relation_Items = new ArrayList<ContactRelation>();

    /**
     * Contact ID as text from the activity. It is concatenated into the SQL selection and passed
     * to Long.parseLong, so it must be a decimal number.
     */
    String mContactId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contacts_relation, container, false);

        // Casting assumes the host is ContactsDetailActivity; any other host throws
        // ClassCastException here.
        ContactsDetailActivity activity = (ContactsDetailActivity) getActivity();
        if (activity != null) {
            mContactId = activity.sendData();
        }

        recyclerView_relation_details = (RecyclerView) root.findViewById(R.id.recyclerView_relation_details);
        recyclerView_relation_details.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView_relation_details.setLayoutManager(linearLayoutManager);
        recyclerView_relation_details.setItemAnimator(new DefaultItemAnimator());

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If a loader with this ID already exists, initLoader reuses it and delivers its last
        // result instead of querying again.
        getLoaderManager().initLoader(RELATION_LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = ContactsContract.Data.CONTENT_URI;
        // Relation.TYPE is the data2 column, and in SQL NULL = NULL is not true, so "data2 =
        // data2" drops rows without a type. For contact ID 42 the clause ends with "contact_id =
        // 42". A null projection returns every column.
        String selection = "data2 = data2 and " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE + "'" + " and " + ContactsContract.Data.CONTACT_ID + " = " + mContactId;
        return new CursorLoader(mContext, baseUri, null, selection, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

        mRelationCursor = data;
        //set the default contactsData list to an empty contactsData list
        relation_type_name.clear();
        relation_name.clear();
        relation_contact_ID.clear();
        relation_mimetype.clear();
        relation_type.clear();
        relation_Items.clear();

        // On an empty cursor, isAfterLast is true after this call, so the loop is skipped and the
        // lists stay empty.
        data.moveToFirst();

        while (!data.isAfterLast()) {
            // Relation.DATA holds the related person's name; LABEL holds the custom type text used
            // when the type code is not matched below.
            String mDisplayName = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Relation.DATA));
            String mTypeName = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Relation.LABEL));
            String mMimeType = data.getString(data.getColumnIndex(ContactsContract.RawContacts.Data.MIMETYPE));
            String mType = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Relation.TYPE));
            // Known relation type codes replace the stored custom label; other codes keep it
            switch (mType) {
                case "1":
                    mTypeName = "Assistant";
                    break;
                case "2":
                    mTypeName = "Brother";
                    break;
                case "3":
                    mTypeName = "Child";
                    break;
                case "4":
                    mTypeName = "Domestic Partner";
                    break;
                case "5":
                    mTypeName = "Father";
                    break;
                case "6":
                    mTypeName = "Friend";
                    break;
                case "7":
                    mTypeName = "Manager";
                    break;
                case "8":
                    mTypeName = "Mother";
                    break;
                case "9":
                    mTypeName = "Parent";
                    break;
                case "10":
                    mTypeName = "Partner";
                    break;
                case "11":
                    mTypeName = "Referred By";
                    break;
                case "12":
                    mTypeName = "Relative";
                    break;
                case "13":
                    mTypeName = "Sister";
                    break;
                case "14":
                    mTypeName = "Spouse";
                    break;
            }


            // Store the values in the ArrayList
            relation_type_name.add(mTypeName);
            relation_name.add(mDisplayName);
            // Every row gets the same owner ID, parsed from mContactId rather than read from the
            // cursor.
            relation_contact_ID.add(Long.parseLong(mContactId));
            relation_mimetype.add(mMimeType);
            relation_type.add(mType);

            data.moveToNext();
        }

        // Second pass: it pairs the parallel lists index by index into ContactRelation objects,
        // keeping cursor order.
        for (int count = 0; count < relation_name.size(); count++) {
            ContactRelation relation_item = new ContactRelation(relation_type_name.get(count), relation_contact_ID.get(count), relation_name.get(count), relation_mimetype.get(count), relation_type.get(count));
            relation_Items.add(relation_item);
        }

        // A single row with a null name makes the whole list show the add-relation prompt instead
        // of any relations. For example, rows named "Ann" and null give only the prompt.
        if (this.relation_name.contains(null)) {
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_relation), Long.parseLong(mContactId));
            // Removes all item decorations, from the last index down to none, before the prompt
            // adapter is attached.
            while (recyclerView_relation_details.getItemDecorationCount() > 0) {
                recyclerView_relation_details.removeItemDecorationAt(0);
            }
            recyclerView_relation_details.setAdapter(addDataRecyclerViewAdapter);
        } else if (relation_name == null || relation_name.isEmpty()) {
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_relation), Long.parseLong(mContactId));
            while (recyclerView_relation_details.getItemDecorationCount() > 0) {
                recyclerView_relation_details.removeItemDecorationAt(0);
            }
            recyclerView_relation_details.setAdapter(addDataRecyclerViewAdapter);
        } else {
            // The adapter receives both the raw cursor and the prepared items; the items carry the
            // display type names resolved above.
            mRelationAdapter = new RelationAdapter(mActivity, mRelationCursor, relation_Items);
            recyclerView_relation_details.setAdapter(mRelationAdapter);
            mRelationAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // mRelationAdapter exists only after a load that had relation names. Swapping in null
        // stops it from holding the cursor once the loader resets.
        if (mRelationAdapter != null) {
            mRelationAdapter.swapCursor(null);
        }
    }


}
