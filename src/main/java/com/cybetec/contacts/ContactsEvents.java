/*
 * Shows one contact's event dates (birthday, anniversary and others) in a vertical list, or an add
 * prompt when there are none. onAttach stores the context, onCreateView takes the contact id from
 * the hosting ContactsDetailActivity, and onActivityCreated then starts the loader, so the id and
 * context are set before onCreateLoader builds its query. onLoadFinished rebuilds five parallel
 * lists and a list of ContactDates from the cursor, then picks EventsAdapter or
 * AddDataRecyclerViewAdapter. onLoaderReset releases the cursor held by the events adapter.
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
import com.cybetec.contacts.CustomAdapter.EventsAdapter;
import com.cybetec.contacts.DataModel.ContactDates;

import java.util.ArrayList;
import java.util.List;

public class ContactsEvents extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set only in onCreateView. It is parsed with Long.parseLong in onLoadFinished, which throws
     * NumberFormatException if the host passed a non-numeric value.
     */
    String mContactId;
    // This is the Adapter being used to display the list of Events entries.
    private EventsAdapter mEventsAdapter;
    public static final int EVENTS_LOADER_ID = 19;


    /**
     * Latest cursor delivered by the loader; the loader owns it, and it is handed to
     * EventsAdapter.
     */
    Cursor mEventsCursor;
    private RecyclerView recyclerView_date_details;
    private AddDataRecyclerViewAdapter addDataRecyclerViewAdapter;

    /**
     * The five lists are parallel: each cursor row adds exactly one entry to each, so index i
     * across all of them describes the same event. They are cleared at the start of every load.
     */
    private ArrayList<String> contactDate = new ArrayList<String>();
    private ArrayList<String> dateTypeName = new ArrayList<String>();
    private ArrayList<Long> contact_ID = new ArrayList<Long>();
    private ArrayList<String> dateMimetype = new ArrayList<String>();
    private ArrayList<String> dateType = new ArrayList<String>();

    /**
     * The same list instance is given to EventsAdapter, so clearing it on a reload also empties
     * the adapter's data.
     */
    private List<ContactDates> contactDates_Items = new ArrayList<ContactDates>();
    private Context mContext;
    Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for onCreateLoader and the layout manager; onAttach runs before onCreateView, so it
        // is set by then.
        mContext = context;
        // mActivity stays null when the context is not an Activity; it is passed to both adapters.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.contacts_events, container, false);


        //Data from ContactsDetailActivity.java
        ContactsDetailActivity activity = (ContactsDetailActivity) getActivity();
        // The cast assumes the host is ContactsDetailActivity; getActivity returns null when the
        // fragment is detached.
        if (activity != null) {
            mContactId = activity.sendData();
        }

        recyclerView_date_details = (RecyclerView) v.findViewById(R.id.recyclerView_date_details);
        recyclerView_date_details.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView_date_details.setLayoutManager(mLayoutManager);
        recyclerView_date_details.setItemAnimator(new DefaultItemAnimator());
        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize a Loader with id '19'
        getLoaderManager().initLoader(EVENTS_LOADER_ID, null, this);
    }


    /**
     * Queries the generic Data table rather than an event-specific URI, so the MIMETYPE test in
     * the selection is what restricts rows to events.
     */
    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // URI to return
        Uri contentUri = ContactsContract.Data.CONTENT_URI;

        // Event rows of this contact
        String typeColumn = ContactsContract.CommonDataKinds.Event.DATA2;
        // Comparing DATA2 with itself is true only where DATA2 is not null, so every returned row
        // has a type and eventType below is never null. mContactId goes into the SQL text as it
        // stands, so it must hold a decimal contact id.
        String selection = typeColumn+" = "+typeColumn+" and "+ContactsContract.Data.MIMETYPE + " = 'vnd.android.cursor.item/contact_event'"+" and "+ ContactsContract.Data.CONTACT_ID+" = "+mContactId;

        // A null projection returns every column, which covers DATA1, DATA2, DATA3 and MIMETYPE
        // read in onLoadFinished; a null sort order leaves row order to the provider.
        return new CursorLoader(mContext, contentUri, null,selection, null, null);
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mEventsCursor = data;

        contactDate.clear();
        dateTypeName.clear();
        contact_ID.clear();
        dateMimetype.clear();
        dateType.clear();
        contactDates_Items.clear();
        String dates, typeName;
        String mimetype;
        String eventType;

        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and the lists stay empty.
        data.moveToFirst();
        while (!data.isAfterLast()) {
            dates = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
            typeName = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA3));
            mimetype = data.getString(data.getColumnIndex(ContactsContract.Data.MIMETYPE));
            eventType = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA2));


            // Type codes 1, 2 and 3 replace the DATA3 text with a fixed name; any other code keeps
            // the DATA3 value, which may be null. Example: DATA2 "3" shows "Birthday".
            if (eventType.equals("1")) {
                typeName = "Anniversary";
            }
            if (eventType.equals("2")) {
                typeName = "Other";
            }
            if (eventType.equals("3")) {
                typeName = "Birthday";
            }


            contactDate.add(dates);
            dateTypeName.add(typeName);
            // The same contact id is stored once per row, so every item carries it.
            contact_ID.add(Long.parseLong(mContactId));
            dateMimetype.add(mimetype);
            dateType.add(eventType);

            data.moveToNext();

        }

        // Safe to index all lists by contactDate's size because each loop pass above added one
        // entry to every list.
        for (int i = 0; i < contactDate.size(); i++) {
            ContactDates item = new ContactDates(
                    contactDate.get(i),
                    dateTypeName.get(i),
                    contact_ID.get(i),
                    dateMimetype.get(i),
                    dateType.get(i));
            contactDates_Items.add(item);
        }

        // One row with a null DATA1 date makes the whole section show the add prompt instead of
        // any event.
        if (contactDate.contains(null)) {
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_dates),Long.parseLong(mContactId));
            // Method to remove all currently applied decorations from this RecyclerView.
            while (recyclerView_date_details.getItemDecorationCount() > 0) {
                recyclerView_date_details.removeItemDecorationAt(0);
            }
            recyclerView_date_details.setAdapter(addDataRecyclerViewAdapter);


        } else {
            // A non-empty list with no null dates shows the events.
            if (contactDate != null && !contactDate.isEmpty()) {

                // A fresh adapter is built on every load, so onLoaderReset only ever reaches the
                // most recent one.
                mEventsAdapter = new EventsAdapter(mActivity,mEventsCursor, contactDates_Items);
                recyclerView_date_details.setAdapter(mEventsAdapter);

                mEventsAdapter.notifyDataSetChanged();
            } else {

                // No event rows at all: the same add prompt as the null-date case, labelled with
                // R.string.add_dates.
                addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_dates),Long.parseLong(mContactId));
                // Method to remove all currently applied decorations from this RecyclerView.
                while (recyclerView_date_details.getItemDecorationCount() > 0) {
                    recyclerView_date_details.removeItemDecorationAt(0);
                }
                recyclerView_date_details.setAdapter(addDataRecyclerViewAdapter);

            }
        }
    }

    /**
     * Only EventsAdapter is given the cursor, so the prompt adapter needs no cleanup;
     * mEventsAdapter is still null if no load ever produced dates.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        if (mEventsAdapter != null) {
            mEventsAdapter.swapCursor(null);
        }
    }


}
