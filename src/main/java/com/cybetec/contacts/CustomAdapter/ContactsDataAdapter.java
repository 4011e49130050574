/*
 * Feeds a RecyclerView with one row per Contacts item. Each row shows the name and either the
 * contact's photo, loaded with Glide, or a blank drawable tinted with the contact's stored colour
 * with the first word of the name over it. Tapping a row copies that contact's fields into an
 * Intent and opens ContactsDetailActivity. Binding, counting and the click handler all read
 * contact_items, and setFilter replaces it, so every step sees the same list. swapCursor only
 * stores a cursor and may trigger a redraw; binding reads the list alone.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybetec.contacts.ContactsDetailActivity;
import com.cybetec.contacts.DataModel.Contacts;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ContactsDataAdapter extends RecyclerView.Adapter<ContactsDataAdapter.mViewHolder> {

    private List<Contacts> contact_items;
    /**
     * Application context rather than the Activity; starting an activity from a non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK, which the click handler sets.
     */
    private Context mContext;
    /**
     * Written only by swapCursor; rows are built from contact_items, not from this cursor.
     */
    private Cursor dataCursor;

    public ContactsDataAdapter(Activity mContext, List<Contacts> mContact_items) {
        contact_items = mContact_items;
        this.mContext = mContext.getApplicationContext();
    }

    @NonNull
    @Override
    public ContactsDataAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.all_contacts_items, mParent, false);
        return new mViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder mHolder, int mPosition) {

        Contacts mContacts_item = contact_items.get(mPosition);

        mHolder.contact_name.setText(contact_items.get(mPosition).getContact_name());

        String mCon_Photo_Uri = mContacts_item.getContact_photo_uri();

        // A null URI and an empty string both count as no photo and fall through to the
        // placeholder branch.
        if (mCon_Photo_Uri != null && !mCon_Photo_Uri.isEmpty()) {
            mHolder.name_first_letter.setVisibility(View.INVISIBLE);
            // Clears the tint that a placeholder bind may have left on this holder; without it the
            // photo would still be drawn through that colour filter.
            mHolder.contact_photo_uri.setColorFilter(null);
            Glide.with(mHolder.contact_photo_uri.getContext())
                    .load(mContacts_item.getContact_photo_uri())
                    .apply(RequestOptions.centerCropTransform())
                    .into(mHolder.contact_photo_uri);

        } else {
            mHolder.name_first_letter.setVisibility(View.VISIBLE);
            int mNull_photoID_background_COLOR = mContacts_item.getNull_photoID_background();
            // With DST_ATOP the filter colour fills the image's transparent pixels and opaque
            // pixels stay on top, so the blank drawable shows as an area of the contact's colour.
            mHolder.contact_photo_uri.setColorFilter(mNull_photoID_background_COLOR, PorterDuff.Mode.DST_ATOP);
            Glide.with(mHolder.contact_photo_uri.getContext())
                    .load(R.drawable.ic_blank_background)
                    .apply(RequestOptions.centerCropTransform())
                    .into(mHolder.contact_photo_uri);

            //Show the first word of the name over the coloured background
            String mFirst_Word_of_Name = getFirstWord(mContacts_item.getContact_name());
            // For "Ann Lee" the overlay reads "Ann"; a name with no space is shown whole.
            mHolder.name_first_letter.setText(mFirst_Word_of_Name);
        }

    }

    @Override
    public int getItemCount() {
        // After setFilter this is the filtered size, so only filtered positions are ever bound or
        // clicked.
        return contact_items.size();
    }

    /**
     * Returns null when the same cursor is passed again; otherwise it stores the new cursor and
     * returns the previous one, which may itself be null. The caller gets the old cursor back and
     * deals with it.
     */
    public Cursor swapCursor(Cursor cursor) {

        //here we check if what is being passed here already exists in the fragment's cursor
        if (dataCursor == cursor) {
            return null;
        }

        Cursor oldCursor = dataCursor;

        //Assign the new cursor
        this.dataCursor = cursor;

        //Check if passed cursor == null
        if (cursor != null) {
            // A null cursor is stored without a redraw, so the rows on screen stay as they were.
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView pools holders per position and one
        // row's holder is not reused for another position.
        return position;
    }

    public class mViewHolder extends RecyclerView.ViewHolder {

        private ImageView contact_photo_uri;
        private AppCompatTextView contact_name, name_first_letter;

        //View holder
        public mViewHolder(View mView) {
            super(mView);

            //setting the contents of view holder to perform
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        // Until the next layout after a change of the list, the position is unknown.
                        return;
                    }
                    // Fields are read at click time from the current list, so after setFilter a
                    // tap resolves against the filtered list, not the one bound earlier.
                    String mDisplay_Name = contact_items.get(position).getContact_name();
                    Long mContactId = contact_items.get(position).getContacts_ID();
                    String mPhoto_Uri = contact_items.get(position).getContact_photo_uri();
                    int mFirstNameLetter_Background = contact_items.get(position).getNull_photoID_background();
                    String mLookUp_Key = contact_items.get(position).getLookup_key();
                    Intent mDetailsIntent = new Intent(mContext, ContactsDetailActivity.class);
                    mDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Required because mContext is the application context, not an Activity.
                    mDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each value travels under its own string key; a key changed here must match
                    // wherever these extras are read.
                    mDetailsIntent.putExtra("EXTRA_MESSAGE_mDisplay_Name", mDisplay_Name);
                    mDetailsIntent.putExtra("EXTRA_MESSAGE_mContactId", mContactId);
                    mDetailsIntent.putExtra("EXTRA_MESSAGE_mPHOTO_URI", mPhoto_Uri);
                    mDetailsIntent.putExtra("EXTRA_MESSAGE_mNull_photoID_background", mFirstNameLetter_Background);
                    mDetailsIntent.putExtra("EXTRA_MESSAGE_lookup_key", mLookUp_Key);
                    mContext.startActivity(mDetailsIntent);
                }
            });

            //initialising the views
            contact_name = mView.findViewById(R.id.contact_name);
            contact_photo_uri = mView.findViewById(R.id.contact_photo_uri);
            name_first_letter = mView.findViewById(R.id.name_first_letter);

        }
    }

    /**
     * Getting the first word of the name from the string
     *
     * @param mName
     * @return
     */
    private String getFirstWord(String mName) {
        // Cuts at the first space: "Ann Lee" gives "Ann", "Cher" gives "Cher", and an empty string
        // has no space and comes back empty.
        int mIndexof = mName.indexOf(' ');
        if (mIndexof > -1)
            return mName.substring(0, mIndexof);
        else
            return mName;
    }

    /**
     * Filter
     *
     * @param mContact_ITEMS
     */
    public void setFilter(List<Contacts> mContact_ITEMS) {
        // Copies into a fresh ArrayList, so later changes to the caller's list do not reach the
        // adapter; notifyDataSetChanged then redraws every row.
        contact_items = new ArrayList<>();
        contact_items.addAll(mContact_ITEMS);
        notifyDataSetChanged();
    }
}
