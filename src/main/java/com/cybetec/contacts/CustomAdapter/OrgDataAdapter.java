/*
 * Lists OrgDataModel companies as RecyclerView rows from organization_items, each with the company
 * name and a circle tinted with the item's own background colour that carries the trimmed name's
 * first letter. setFilter swaps in a copy of a search result list and redraws. A click opens
 * CompanyItemActivity with the company name and background colour at the row's current position.
 * The cursor is only stored and exchanged through swapCursor, while rows and count come from
 * orgItems.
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

import com.cybetec.contacts.CompanyItemActivity;
import com.cybetec.contacts.DataModel.OrgDataModel;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class OrgDataAdapter extends RecyclerView.Adapter<OrgDataAdapter.mViewHolder> {

    private List<OrgDataModel> orgItems;
    private Cursor dataCursor;
    private Context mContext;


    public OrgDataAdapter(Activity activity, Cursor c, List<OrgDataModel> org) {
        this.orgItems = org;
        this.dataCursor = c;
        // Only the application context is kept. It reads colours and starts the activity on click.
        this.mContext = activity.getApplicationContext();
    }

    @NonNull
    @Override
    public OrgDataAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.organization_items, viewGroup, false);
        return new OrgDataAdapter.mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OrgDataAdapter.mViewHolder viewHolder, int i) {
        OrgDataModel data = orgItems.get(i);
        // Rows with a null, empty or blank company bind nothing, so their views keep the inflated
        // content.
        if(data.getCOMPANY()!=null && !data.getCOMPANY().trim().isEmpty()){
            viewHolder.mCOMPANY.setText(data.getCOMPANY());

            // Each company's stored colour tints the blank background drawable, so the circle
            // colour follows the data rather than a theme colour.
            viewHolder.company_image.setColorFilter(data.getBackground_color(), PorterDuff.Mode.DST_ATOP);
            Glide.with(viewHolder.company_image.getContext())
                    .load(R.drawable.ic_blank_background)
                    .apply(RequestOptions.centerCropTransform())
                    .into(viewHolder.company_image);

            // The letter comes from the trimmed name and keeps its case, so "  acme" shows "a".
            // The check above guarantees at least one character after trimming.
            viewHolder.company_name_first_letter.setText(data.getCOMPANY().trim().substring(0, 1));
            viewHolder.company_name_first_letter.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }

    }

    @Override
    public int getItemCount() {
        return orgItems.size();
    }

    /**
     * Returns null when handed the cursor already held, or otherwise the old cursor for the caller
     * to close. Only a non-null new cursor redraws the list.
     */
    public Cursor swapCursor(Cursor cursor) {
        if (dataCursor == cursor) {
            return null;
        }
        Cursor oldCursor = dataCursor;
        this.dataCursor = cursor;
        if (cursor != null) {
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }


    // for filtering the list data
    public void setFilter(List<OrgDataModel> searchList) {
        // A fresh list is filled from searchList, so later changes to the caller's list do not
        // reach the adapter until setFilter runs again. The previous orgItems list object is left
        // unchanged.
        orgItems = new ArrayList<>();
        orgItems.addAll(searchList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not reused between positions.
        return position;
    }


    //ViewHolder Class
    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView mCOMPANY;
        private TextView company_name_first_letter;
        private ImageView company_image;

        public mViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the lookup follows the row's current
                    // index. Until the next layout after a change of the list it is unknown.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String mCompanyName = orgItems.get(getAdapterPosition()).getCOMPANY();
                    int orgBgColor = orgItems.get(getAdapterPosition()).getBackground_color();

                    Intent i = new Intent(mContext, CompanyItemActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application
                    // context, not an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("EXTRA_MESSAGE_mCOMPANY_Name", mCompanyName);
                    i.putExtra("EXTRA_MESSAGE_mBACKGROUND_COLOR", orgBgColor);

                    mContext.startActivity(i);
                }
            });


            mCOMPANY = v.findViewById(R.id.mCOMPANY);
            company_name_first_letter = v.findViewById(R.id.company_name_first_letter);
            company_image = v.findViewById(R.id.company_image);
        }
    }
}
