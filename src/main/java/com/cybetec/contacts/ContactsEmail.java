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
import com.cybetec.contacts.CustomAdapter.EmailAdapter;
import com.cybetec.contacts.DataModel.EmailDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the email addresses of the contact id given by the host ContactsDetailActivity; a tap on
 * an address opens a mail app. If there are none, it shows an "add email" entry instead.
 */
public class ContactsEmail extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView mEmailRecyclerView;
    Cursor mEmailCursor;
    private EmailAdapter mEmailAdapter;
    private AddDataRecyclerViewAdapter addDataRecyclerViewAdapter;
    /**
     * Id 17 only has to be unique within this fragment's LoaderManager.
     */
    public static final int EMAIL_LOADER_ID = 17;
    private Context mContext;
    Activity mActivity;
    private String mContactId;
    /**
     * Parallel lists: index i of each describes the same cursor row, and emailItems is built from
     * them by index.
     */
    private ArrayList<String> email_name = new ArrayList<>();
    private ArrayList<String> email_address = new ArrayList<>();
    private ArrayList<String> emailType = new ArrayList<>();
    private ArrayList<String> emailType_Name = new ArrayList<>();
    private ArrayList<Long> contact_ID = new ArrayList<>();
    private ArrayList<String> MIMETYPE = new ArrayList<>();
    private List<EmailDetails> emailItems = new ArrayList<>();


    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.contacts_email, container, false);
        // The host must be a ContactsDetailActivity, or this cast throws. The contact id is read
        // once, here, before the loader starts.
        ContactsDetailActivity activity = (ContactsDetailActivity)getActivity();
        if(activity!=null) {
            mContactId = activity.sendData();
        }

        mEmailRecyclerView  =  v.findViewById(R.id.recyclerView_email_details);
        mEmailRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        mEmailRecyclerView.setLayoutManager(linearLayoutManager);
        mEmailRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loader starts here, after onCreateView has set mContactId, which the query binds.
        getLoaderManager().initLoader(EMAIL_LOADER_ID, null, this);

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri mEmailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        String[] projection = null;
        // The contact id is bound as a string parameter, and the MIME type check keeps only email
        // rows.
        String[] selectionArgs = {mContactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
        String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        // A null sort order leaves row order to the provider.
        String sortOrder = null;

        return new CursorLoader(mContext, mEmailUri, projection, selection, selectionArgs, sortOrder);


    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {


        // The parallel lists are cleared so a reload replaces rather than appends.
        email_name.clear();
        email_address.clear();
        emailType.clear();
        emailType_Name.clear();
        contact_ID.clear();
        MIMETYPE.clear();
        emailItems.clear();
        mEmailCursor=data;

        //While the cursor is not empty, a list will be maintained to hold all the data
        mEmailCursor.moveToFirst();
        while(!mEmailCursor.isAfterLast()) {

            //Obtain the email details from mEmailCursor

            email_address.add(mEmailCursor.getString(mEmailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)));
            email_name.add(mEmailCursor.getString(mEmailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME)));
            // Every row gets the same id, parsed from mContactId rather than read from the cursor.
            contact_ID.add(Long.parseLong(mContactId));
            MIMETYPE.add(mEmailCursor.getString(mEmailCursor.getColumnIndex(ContactsContract.Data.MIMETYPE)));
            //type
            int nType = mEmailCursor.getInt(mEmailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            String strLabel = mEmailCursor.getString(mEmailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
            emailType.add(Integer.toString(nType));

            // Custom types use the user's label; home, work, mobile and other use fixed English
            // words. Every type gives exactly one name, so emailType_Name stays as long as
            // email_address.
            String strTypeName;
            switch (nType){
                case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                    // A custom type saved without a label still needs a non-empty name, since
                    // EmailAdapter shows its first letter.
                    if (strLabel != null && !strLabel.isEmpty())
                        strTypeName = strLabel;
                    else
                        strTypeName = "Custom";
                    break;
                case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                    strTypeName = "Home";
                    break;
                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                    strTypeName = "Work";
                    break;
                case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                    strTypeName = "Mobile";
                    break;
                // TYPE_OTHER and any code not listed. A null TYPE reads as 0, so it lands in
                // TYPE_CUSTOM above.
                case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                default:
                    strTypeName = "Other";
                    break;
            }
            emailType_Name.add(strTypeName);

            mEmailCursor.moveToNext();
        }

        for (int i = 0; i < email_address.size(); i++) {
            // Every item gets the total row count, e.g. 2 addresses give 2 on each of the 2 items.
            EmailDetails items = new EmailDetails(email_name.get(i), email_address.get(i), emailType.get(i),
                    emailType_Name.get(i), email_address.size(), contact_ID.get(i), MIMETYPE.get(i));
            emailItems.add(items);
        }


        // A detached fragment has no resources or activity for the adapters, so the result is
        // dropped.
        if(getActivity()==null)
            return;
        // One null address is enough to replace the whole list with the "add email" entry.
        if(email_address.contains(null)) {
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity,getResources().getString(R.string.add_email),Long.parseLong(mContactId));

            // Decorations are removed so the single prompt row shows none.
            while(mEmailRecyclerView.getItemDecorationCount() > 0) {
                mEmailRecyclerView.removeItemDecorationAt(0);
            }
            mEmailRecyclerView.setAdapter(addDataRecyclerViewAdapter);
        }
        else if(!email_address.isEmpty()) {
            // The adapter gets both the cursor and the built list, and the cursor stays owned by
            // the loader.
            mEmailAdapter = new EmailAdapter(mActivity, mEmailCursor, emailItems);
            mEmailRecyclerView.setAdapter(mEmailAdapter);
            mEmailAdapter.swapCursor(mEmailCursor);
        }
        else{
            // No rows gives the same prompt as a null address.
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity,getResources().getString(R.string.add_email),Long.parseLong(mContactId));

            while(mEmailRecyclerView.getItemDecorationCount() > 0) {
                mEmailRecyclerView.removeItemDecorationAt(0);
            }
            mEmailRecyclerView.setAdapter(addDataRecyclerViewAdapter);
        }


    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        // The cursor is released before the loader closes it.
        if (mEmailAdapter != null) {
            mEmailAdapter.swapCursor(null);
        }
    }

}
