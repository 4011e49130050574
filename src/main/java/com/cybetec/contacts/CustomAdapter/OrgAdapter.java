/*
 * Shows each ContactOrganization entry as a RecyclerView row from org_items: the organization
 * name, its title when present, and a colorPrimary circle with the name's first letter in upper
 * case. A null or empty title removes its view from the layout. A null or empty name hides the
 * circle and letter but keeps their space. The cursor is only stored and exchanged through
 * swapCursor, while rows and count come from orgData.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.DataModel.ContactOrganization;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrgAdapter extends RecyclerView.Adapter<OrgAdapter.mViewHolder> {

    private List<ContactOrganization> orgData;
    private Context mContext;
    private Cursor dataCursor;
    private Activity mActivity;
    int mColorCode;

    public OrgAdapter(Activity activity, Cursor c, List<ContactOrganization> org_data) {
        this.orgData = org_data;
        this.dataCursor = c;
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
    }


    @NonNull
    @Override
    public OrgAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the stored activity instead of the parent's context. attachToRoot is false
        // so RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.org_items, viewGroup, false);
        return new OrgAdapter.mViewHolder(v);
    }



    @Override
    public void onBindViewHolder(@NonNull OrgAdapter.mViewHolder viewHolder, int i) {
        ContactOrganization data = orgData.get(i);
        viewHolder.org.setText(data.getOrgName());
        if (data.getOrg_title() != null && !data.getOrg_title().isEmpty()) {
            viewHolder.org_title.setText(data.getOrg_title());
        } else {
            // GONE takes the title out of the layout, so it uses no space in the row.
            viewHolder.org_title.setVisibility(View.GONE);
        }

        mColorCode = mContext.getResources().getColor(R.color.colorPrimary);

        // The name must be non-empty for substring(0, 1), so "acme" shows "A". A null name was
        // already shown above as empty text.
        if (data.getOrgName() != null && !data.getOrgName().isEmpty()) {
            viewHolder.org_photo_uri.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
            Glide.with(viewHolder.org_photo_uri.getContext())
                    .load(R.drawable.ic_transparent)
                    .apply(RequestOptions.centerCropTransform())
                    .into(viewHolder.org_photo_uri);
            viewHolder.org_first_letter.setText(data.getOrgName().substring(0, 1).toUpperCase());
            viewHolder.org_first_letter.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            // INVISIBLE, unlike GONE for the title, keeps the circle's space so the row's layout
            // does not shift.
            viewHolder.org_photo_uri.setVisibility(View.INVISIBLE);
            viewHolder.org_first_letter.setVisibility(View.INVISIBLE);
        }

        //Filling dummy image
        Glide.with(viewHolder.dummy_img.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(viewHolder.dummy_img);

    }


    @Override
    public int getItemCount() {
        return orgData.size();
    }

    /**
     * Returns null for the cursor already held, or else the previous one, which the caller then
     * owns. A null new cursor is stored with no redraw.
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

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps each holder on the row it was created for.
        return position;
    }


    // mViewHolder Class
    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView org;
        private TextView org_title;
        private CircleImageView org_photo_uri;
        private TextView org_first_letter;
        private ImageView dummy_img;

        public mViewHolder(@NonNull View view) {
            super(view);

            org = view.findViewById(R.id.org);
            org_title = view.findViewById(R.id.org_title);
            org_photo_uri = view.findViewById(R.id.org_photo_uri);
            org_first_letter = view.findViewById(R.id.org_first_letter);
            dummy_img = view.findViewById(R.id.dummy_img);
        }
    }
}
