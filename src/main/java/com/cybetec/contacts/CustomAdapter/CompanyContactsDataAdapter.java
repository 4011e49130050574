/*
 * Shows the contacts of one company as rows with the name and either the contact photo loaded by
 * Glide or a tinted blank background with the first word of the name. Tapping a row starts
 * ContactsDetailActivity with that contact's fields as intent extras. setFilter replaces the row
 * list with a copy of search results and redraws. The cursor field is only stored and exchanged by
 * swapCursor, and rows are built from the list alone.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.ContactsDetailActivity;
import com.cybetec.contacts.DataModel.CompanyContacts;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom adapter to show the contacts that work for one company.
 */

public class CompanyContactsDataAdapter extends RecyclerView.Adapter<CompanyContactsDataAdapter.mViewHolder> {

    private Context mContext;
    /**
     * The rows come from this list, which is replaced by setFilter, so click handlers read it
     * again at tap time.
     */
    private List<CompanyContacts> company_contact_items;
    private Cursor dataCursor;

    public CompanyContactsDataAdapter(Activity activity, List<CompanyContacts> items) {

        this.company_contact_items = items;
        // Only the application context is kept, which is why the detail intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        this.mContext = activity.getApplicationContext();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a recycled holder only comes back for the
        // same position; onCreateViewHolder ignores the type and inflates one layout for all.
        return position;
    }


    @NonNull
    @Override
    public CompanyContactsDataAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_contacts_items, parent, false);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyContactsDataAdapter.mViewHolder holder, int position) {
        CompanyContacts current = company_contact_items.get(position);
        holder.contact_name.setText(current.getDISPLAY_NAME_PRIMARY());
        // A null or empty photo URI takes the placeholder branch.
        if (current.getPHOTO_URI() != null &&
                !current.getPHOTO_URI().isEmpty()) {
            holder.name_first_letter.setVisibility(View.INVISIBLE);
            // Clears any tint an earlier bind of this holder set, otherwise the colour would be
            // drawn over the photo.
            holder.contact_photo_uri.setColorFilter(null);
            Glide.with(holder.contact_photo_uri.getContext()).load(current.getPHOTO_URI())
                    .apply(new RequestOptions().centerCropTransform()).into(holder.contact_photo_uri);
        } else {
            // The letter view sits over the tinted blank drawable; DST_ATOP keeps the drawable's
            // shape and fills it with the contact's colour.
            holder.name_first_letter.setVisibility(View.VISIBLE);
            // Set the background color to represent the dummy image
            holder.contact_photo_uri.setColorFilter(current.getCONTACT_BACKGROUND_COLOR(), PorterDuff.Mode.DST_ATOP);
            Glide.with(holder.contact_photo_uri.getContext()).load(R.drawable.ic_blank_background).apply(new RequestOptions()
                    .centerCropTransform()).into(holder.contact_photo_uri);
            // Show first word of name
            holder.name_first_letter.setText(getFirstWord(current.getDISPLAY_NAME_PRIMARY()));
        }


    }

    @Override
    public int getItemCount() {
        return company_contact_items.size();
    }


    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView contact_name, name_first_letter;
        private ImageView contact_photo_uri;


        public mViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String displayName;
                    Long contact_ID;
                    String photo_uri;
                    int background_color;
                    String lookup_key;

                    // Until the next layout after a change of the list, the position is unknown.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Each field is read by the current adapter position, so a list swapped by
                    // setFilter after binding still yields the tapped contact.
                    displayName = company_contact_items.get(getAdapterPosition()).getDISPLAY_NAME_PRIMARY();
                    contact_ID = company_contact_items.get(getAdapterPosition()).getCONTACTS_ID();
                    photo_uri = company_contact_items.get(getAdapterPosition()).getPHOTO_URI();
                    background_color = company_contact_items.get(getAdapterPosition()).getCONTACT_BACKGROUND_COLOR();
                    lookup_key = company_contact_items.get(getAdapterPosition()).getLOOKUP_KEY();

                    Intent detailsIntent = new Intent(mContext, ContactsDetailActivity.class);
                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Required because mContext is an application context, not an activity.
                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    detailsIntent.putExtra("EXTRA_MESSAGE_mDisplay_Name", displayName);
                    // contact_ID is a boxed Long, so this resolves to the Serializable overload
                    // and a null id is stored as null instead of being unboxed.
                    detailsIntent.putExtra("EXTRA_MESSAGE_mContactId", contact_ID);
                    detailsIntent.putExtra("EXTRA_MESSAGE_mPHOTO_URI", photo_uri);
                    detailsIntent.putExtra("EXTRA_MESSAGE_mNull_photoID_background", background_color);
                    detailsIntent.putExtra("EXTRA_MESSAGE_lookup_key", lookup_key);
                    mContext.startActivity(detailsIntent);
                }
            });
            // The listener reads only the list, so finding the views after setting it is fine.
            contact_name = (TextView) itemView.findViewById(R.id.contact_name);
            contact_photo_uri = (ImageView) itemView.findViewById(R.id.contact_photo_uri);
            name_first_letter = (TextView) itemView.findViewById(R.id.name_first_letter);
        }
    }

    public Cursor swapCursor(Cursor cursor) {
        // Passing the same cursor returns null and skips the redraw, so a null result can mean
        // either no change or no previous cursor.
        if (dataCursor == cursor) {
            return null;
        }
        Cursor Oldcursor = dataCursor;
        dataCursor = cursor;

        // A null cursor is stored but triggers no redraw; rows still come from the list.
        if (cursor != null) {
            this.notifyDataSetChanged();
        }
        return Oldcursor;
    }

    /**
     * Returns the text up to the first space. "Ann Lee" gives "Ann", "Ann" stays "Ann", and a
     * leading space gives "". CompanyItemActivity stores "No Name" for missing names, so the
     * text is never null here.
     */
    private String getFirstWord(String text) {
        int index = text.indexOf(' ');
        if (index > -1)
            return text.substring(0, index);
        else
            return text;
    }

    // Populate the search result
    public void setFilter(List<CompanyContacts> searchList) {
        // A fresh list keeps the constructor's list unmodified, and copying searchList means later
        // changes to it do not alter rows behind the adapter's back.
        company_contact_items = new ArrayList<>();
        company_contact_items.addAll(searchList);
        notifyDataSetChanged();
    }


}
