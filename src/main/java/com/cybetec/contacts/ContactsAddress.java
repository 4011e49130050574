/*
 * Lists the postal addresses of one contact inside ContactsDetailActivity. onCreateView gets the
 * contact id from the host activity and sets up a vertical list. onActivityCreated then starts
 * loader 20, whose CursorLoader queries that contact's postal address rows. onLoadFinished builds
 * parallel lists of address text, type label, contact id and MIME type, joins them into
 * AddressDetails, and shows either AddressAdapter or an AddDataRecyclerViewAdapter that offers to
 * add an address. mContactId must be set in onCreateView before the loader is created.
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
import com.cybetec.contacts.CustomAdapter.AddressAdapter;
import com.cybetec.contacts.DataModel.AddressDetails;

import java.util.ArrayList;
import java.util.List;

public class ContactsAddress extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView mAddressRecyclerView;
    Cursor mAddressCursor;
    private AddressAdapter mAddressAdapter;
    private AddDataRecyclerViewAdapter addDataRecyclerViewAdapter;
    /**
     * Identifies the address loader within this fragment's LoaderManager.
     */
    public static final int ADDRESS_LOADER_ID = 20;
    private Context mContext;
    Activity mActivity;
    private String mContactId;
    /**
     * Parallel lists rebuilt on each load and joined by index into addressItems.
     */
    private ArrayList<String> type = new ArrayList<>();
    private ArrayList<String> address = new ArrayList<>();
    private ArrayList<Long> contact_ID = new ArrayList<>();

    private ArrayList<String> MIMETYPE = new ArrayList<String>();
    private List<AddressDetails> addressItems = new ArrayList<>();


    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the context and, when it is an Activity, the activity that both adapters receive.
        mContext = context;

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.contacts_address, container, false);
        // The cast requires the host to be ContactsDetailActivity; any other host throws
        // ClassCastException. sendData supplies the contact id as a string.
        ContactsDetailActivity activity = (ContactsDetailActivity)getActivity();
        if(activity!=null) {
            mContactId = activity.sendData();
        }

        mAddressRecyclerView  =  v.findViewById(R.id.recyclerView_address_details);
        mAddressRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        mAddressRecyclerView.setLayoutManager(linearLayoutManager);
        mAddressRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so mContactId is already set when
        // onCreateLoader reads it.
        getLoaderManager().initLoader(ADDRESS_LOADER_ID, null, this);

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Selects the rows of this contact whose MIME type is postal address. A null sortOrder
        // leaves the provider's default order.
        Uri mAddressUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;

        String[] projection = null;
        String[] selectionArgs = {mContactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
        String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String sortOrder = null;

        return new CursorLoader(mContext, mAddressUri, projection, selection, selectionArgs, sortOrder);


    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {


        // Clears the lists so a redelivered cursor replaces the old data. The cursor is kept for
        // AddressAdapter.
        address.clear();
        type.clear();
        addressItems.clear();
        contact_ID.clear();
        MIMETYPE.clear();
        mAddressCursor=data;

        //While the cursor is not empty, a list will be maintained to hold all the data
        mAddressCursor.moveToFirst();
        while(!mAddressCursor.isAfterLast()) {

            //Obtain the address details from mAddressCursor

            address.add(mAddressCursor.getString(mAddressCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA1)));
            // Every row gets the same contact id; Long.parseLong throws NumberFormatException
            // unless mContactId is a decimal number.
            contact_ID.add(Long.parseLong(mContactId));
            MIMETYPE.add(mAddressCursor.getString(mAddressCursor.getColumnIndex(ContactsContract.Data.MIMETYPE)));
            //type
            int nType = mAddressCursor.getInt(mAddressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
            String strLabel = mAddressCursor.getString(mAddressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));


            // A custom type uses the label the user entered; home, work and other map to fixed
            // English words.
            switch (nType){
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
                    type.add(strLabel);
                    break;

                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                    type.add("Home");
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                    type.add("Work");
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
                    type.add("Other");
                    break;

            }


            mAddressCursor.moveToNext();
        }

        for (int i = 0; i < address.size(); i++) {
            AddressDetails items = new AddressDetails(type.get(i), address.get(i),contact_ID.get(i), MIMETYPE.get(i));
            addressItems.add(items);
        }


        // Stops before building adapters when the fragment is no longer attached to an activity.
        if(getActivity()==null)
            return;
        // If any row has no address text, an add-address prompt is shown instead of the list.
        if(address.contains(null)) {
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity,getResources().getString(R.string.add_address),Long.parseLong(mContactId));

            // Removing index 0 until the count reaches zero strips every item decoration before
            // the prompt is shown.
            while(mAddressRecyclerView.getItemDecorationCount() > 0) {
                mAddressRecyclerView.removeItemDecorationAt(0);
            }
            mAddressRecyclerView.setAdapter(addDataRecyclerViewAdapter);
        }
        else if(address!=null&& !address.isEmpty()) {
            mAddressAdapter = new AddressAdapter(mActivity, mAddressCursor,addressItems);
            mAddressRecyclerView.setAdapter(mAddressAdapter);
            mAddressAdapter.swapCursor(mAddressCursor);
        }
        else{
            // With no address rows at all, the same add-address prompt is shown.
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity,getResources().getString(R.string.add_address),Long.parseLong(mContactId));

            while(mAddressRecyclerView.getItemDecorationCount() > 0) {
                mAddressRecyclerView.removeItemDecorationAt(0);
            }
            mAddressRecyclerView.setAdapter(addDataRecyclerViewAdapter);
        }


    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        // The loader is about to close its cursor, so the adapter's reference to it is dropped.
        if (mAddressAdapter != null) {
            mAddressAdapter.swapCursor(null);
        }
    }

}
