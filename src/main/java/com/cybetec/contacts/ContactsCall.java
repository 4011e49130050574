/*
 * Shows one contact's phone numbers in a RecyclerView, loaded from the contacts provider through a
 * CursorLoader. onAttach keeps the context, onCreateView takes the contact id from the host
 * activity and prepares the list, and onActivityCreated starts the loader, so the id is in place
 * before onCreateLoader builds its query. Each delivered cursor is copied row by row into parallel
 * lists, type codes become display names, and the rows become PhoneDetails items. onLoadFinished
 * then shows either PhoneAdapter over those items or the one-row add prompt, and onLoaderReset
 * takes the cursor away from PhoneAdapter.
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
import com.cybetec.contacts.CustomAdapter.PhoneAdapter;
import com.cybetec.contacts.DataModel.PhoneDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone numbers of the contact id given by the host ContactsDetailActivity; a tap on a
 * number calls it. If there are none, it shows an "add phone number" entry instead.
 */
public class ContactsCall extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView mPhoneRecyclerView;
    /**
     * The cursor from the latest load, replaced on every onLoadFinished and handed to
     * PhoneAdapter.
     */
    Cursor mPhoneCursor;
    private PhoneAdapter mPhoneAdapter;
    private AddDataRecyclerViewAdapter addDataRecyclerViewAdapter;
    /**
     * Id 16 only has to be unique within this fragment's LoaderManager.
     */
    public static final int PHONE_LOADER_ID = 16;
    private Context mContext;
    /**
     * Set only when the attached context is an Activity; both adapters are built with it.
     */
    Activity mActivity;
    /**
     * Taken from the host's sendData() in onCreateView. It is bound as a query argument and passed
     * through Long.parseLong for the add prompt, so it must be a decimal id such as "42"; anything
     * else throws NumberFormatException there.
     */
    private String mContactId;
    /**
     * Parallel lists: index i of each describes the same cursor row, and phoneItems is built from
     * them by index.
     */
    private ArrayList<String> name = new ArrayList<>();
    private ArrayList<String> number = new ArrayList<>();
    private ArrayList<String> phoneType = new ArrayList<>();
    private ArrayList<String> phoneType_Name = new ArrayList<>();
    private ArrayList<String> photo_uri = new ArrayList<>();
    private ArrayList<String> _ID = new ArrayList<>();
    private ArrayList<String> MIMETYPE = new ArrayList<>();
    private ArrayList<String> account_type = new ArrayList<>();
    private ArrayList<String> label = new ArrayList<>();
    private List<PhoneDetails> phoneItems = new ArrayList<>();


    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }
    /**
     * Runs before onCreateView, so mContext is ready when the layout manager and the loader are
     * built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.contacts_call, container, false);
        // The cast requires the host to be a ContactsDetailActivity, or it throws
        // ClassCastException. With no activity attached, mContactId keeps its earlier value, which
        // is null at first.
        ContactsDetailActivity activity = (ContactsDetailActivity)getActivity();
        if(activity!=null) {
            mContactId = activity.sendData();
        }

        mPhoneRecyclerView  =  v.findViewById(R.id.recyclerView_call_details);
        // Tells RecyclerView that changes in adapter contents do not change its own size.
        mPhoneRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        mPhoneRecyclerView.setLayoutManager(linearLayoutManager);
        mPhoneRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return v;
    }

    /**
     * Runs after onCreateView, so mPhoneRecyclerView and mContactId are set before any load result
     * arrives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader creates the loader on first use and reuses the one with this id afterwards,
        // for example after a rotation, handing back its last cursor instead of querying again.
        getLoaderManager().initLoader(PHONE_LOADER_ID, null, this);

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri mPhoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // A null projection returns every column, and onLoadFinished looks each one up by name. A
        // null sort order leaves the provider's default order.
        String[] projection = null;
        // The contact id is bound as a string parameter, and the MIME type check keeps only phone
        // rows.
        String[] selectionArgs = {mContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String sortOrder = null;

        // The loader queries off the main thread and delivers again to onLoadFinished when the
        // contacts data changes.
        return new CursorLoader(mContext, mPhoneUri, projection, selection, selectionArgs, sortOrder);


    }

    /**
     * Called for each delivered cursor, not only once, so it rebuilds all of its state each time.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {


        // Without these clears, a second delivery would append its rows after the first and
        // duplicate every number.
        name.clear();
        number.clear();
        phoneType.clear();
        phoneType_Name.clear();
        photo_uri.clear();
        _ID.clear();
        MIMETYPE.clear();
        account_type.clear();
        label.clear();
        phoneItems.clear();
        mPhoneCursor=data;

        //While the cursor is not empty, a list will be maintained to hold all the data
        mPhoneCursor.moveToFirst();
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and number stays empty. Starting from the first row also matters when a reused
        // cursor is delivered again with its position after the last row.
        while(!mPhoneCursor.isAfterLast()) {

            //Obtain the phone details from mPhoneCursor

            number.add(mPhoneCursor.getString(mPhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            name.add(mPhoneCursor.getString(mPhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            photo_uri.add(mPhoneCursor.getString(mPhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)));
            // The data row's own id, not the contact id.
            _ID.add(mPhoneCursor.getString(mPhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
            MIMETYPE.add(mPhoneCursor.getString(mPhoneCursor.getColumnIndex(ContactsContract.Data.MIMETYPE)));
            account_type.add(mPhoneCursor.getString(mPhoneCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET)));
            //type
            int nType = mPhoneCursor.getInt(mPhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            String strLabel = mPhoneCursor.getString(mPhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
            // The code is kept as text, so a code of 2 becomes "2", next to the name that the
            // switch gives it.
            phoneType.add(Integer.toString(nType));
            label.add(strLabel);

            // Custom types use the user's label; the others use fixed English words. Every type
            // gives exactly one name, so phoneType_Name stays as long as number.
            String strTypeName;
            switch (nType){
                case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                    // A custom type saved without a label still needs a non-empty name, since the
                    // adapter shows its first letter.
                    if (strLabel != null && !strLabel.isEmpty())
                        strTypeName = strLabel;
                    else
                        strTypeName = "Custom";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    strTypeName = "Home";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    strTypeName = "Mobile";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    strTypeName = "Work";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                    strTypeName = "Work Fax";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                    strTypeName = "Home Fax";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                    strTypeName = "Pager";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                    strTypeName = "Callback";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                    strTypeName = "Car";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                    strTypeName = "Company Main";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                    strTypeName = "ISDN";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                    strTypeName = "Main";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                    strTypeName = "Other Fax";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                    strTypeName = "Radio";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                    strTypeName = "Telex";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                    strTypeName = "TTY TDD";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                    strTypeName = "Work Mobile";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                    strTypeName = "Work Pager";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                    strTypeName = "Assistant";
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                    strTypeName = "MMS";
                    break;
                // TYPE_OTHER and any code not listed. A null TYPE reads as 0, so it lands in
                // TYPE_CUSTOM above.
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                default:
                    strTypeName = "Other";
                    break;
            }
            phoneType_Name.add(strTypeName);

            // After the last row, this makes isAfterLast true and ends the loop.
            mPhoneCursor.moveToNext();
        }

        // Each list got exactly one entry per row, so number.size() bounds every get(i).
        for (int i = 0; i < number.size(); i++) {
            // Every item gets the total row count, e.g. 3 numbers give 3 on each of the 3 items.
            PhoneDetails items = new PhoneDetails(name.get(i), number.get(i), phoneType.get(i), phoneType_Name.get(i),
                    photo_uri.get(i), number.size(), _ID.get(i), MIMETYPE.get(i), account_type.get(i), label.get(i));
            phoneItems.add(items);
        }


        // A detached fragment has no resources or activity to build adapters with, so the built
        // items are left unused.
        if(getActivity()==null)
            return;
        // One null number is enough to replace the whole list with the "add phone number" entry.
        if(number.contains(null)) {
            // Tapping the prompt opens the contacts editor for this contact id.
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity,getResources().getString(R.string.add_phone),Long.parseLong(mContactId));

            // Removing index 0 until the count reaches zero clears every decoration, since each
            // removal shifts the rest down.
            while(mPhoneRecyclerView.getItemDecorationCount() > 0) {
                mPhoneRecyclerView.removeItemDecorationAt(0);
            }
            mPhoneRecyclerView.setAdapter(addDataRecyclerViewAdapter);
        }
        else if(!number.isEmpty()) {
            // PhoneAdapter gets the built items alongside the cursor.
            mPhoneAdapter = new PhoneAdapter(mActivity, mPhoneCursor, phoneItems);
            mPhoneRecyclerView.setAdapter(mPhoneAdapter);
            mPhoneAdapter.swapCursor(mPhoneCursor);
        }
        else{
            // No rows gives the same prompt as a null number.
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity,getResources().getString(R.string.add_phone),Long.parseLong(mContactId));

            while(mPhoneRecyclerView.getItemDecorationCount() > 0) {
                mPhoneRecyclerView.removeItemDecorationAt(0);
            }
            mPhoneRecyclerView.setAdapter(addDataRecyclerViewAdapter);
        }


    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        if (mPhoneAdapter != null) {
            // The loader's cursor is being released, so PhoneAdapter must drop its reference. This
            // is done only when a PhoneAdapter was built.
            mPhoneAdapter.swapCursor(null);
        }
    }

}
