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

import com.cybetec.contacts.DataModel.ContactRelation;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists a contact's relations: the related name and the relation type (Brother, Manager, ... or the
 * custom label). Rows are built from the ContactRelation list; the cursor is read only by
 * swapCursor.
 */
public class RelationAdapter extends RecyclerView.Adapter<RelationAdapter.mViewHolder> {

    private Context mContext;
    private Cursor dataCursor;
    private List<ContactRelation> relationList;

    public RelationAdapter(Activity mActivity, Cursor mCursor, List<ContactRelation> mRelationList) {
        relationList = mRelationList;
        dataCursor = mCursor;
        mContext = mActivity.getApplicationContext();
    }

    @NonNull
    @Override
    public RelationAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.relation_items, mParent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder mHolder, int mPosition) {

        ContactRelation mRelation = relationList.get(mPosition);

        mHolder.relation_name.setText(mRelation.getRelation_name());
        mHolder.relation_type.setText(mRelation.getRelation_type_name());

        // DST_ATOP over the transparent drawable gives a plain primary-coloured circle.
        mHolder.relation_photo_uri.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.DST_ATOP);
        Glide
                .with(mHolder.relation_photo_uri.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.relation_photo_uri);

        // The first letter of the related name, e.g. "Ann Lee" shows "A".
        String mName = mRelation.getRelation_name();
        if (mName != null && !mName.isEmpty()) {
            mHolder.relation_first_letter.setText(mName.substring(0, 1).toUpperCase());
        } else {
            mHolder.relation_first_letter.setText("");
        }
        mHolder.relation_first_letter.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

        //Sample dummy image
        Glide
                .with(mHolder.dummy_img.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.dummy_img);
    }

    @Override
    public int getItemCount() {
        return relationList.size();
    }

    /**
     * Returns the previous cursor for the caller to close; the same cursor again returns null, and
     * null is stored without notifying.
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
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }

    /**
     * Each position is its own view type, so a holder is only reused for that position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class mViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView relation_photo_uri;
        private ImageView dummy_img;
        private TextView relation_first_letter, relation_name, relation_type;

        //View holder
        public mViewHolder(View mView) {
            super(mView);

            //initialising and finding the views
            relation_name = (TextView) mView.findViewById(R.id.relation_name);
            relation_type = (TextView) mView.findViewById(R.id.relation_type);
            relation_photo_uri = (CircleImageView) mView.findViewById(R.id.relation_photo_uri);
            relation_first_letter = (TextView) mView.findViewById(R.id.relation_first_letter);
            dummy_img = (ImageView) mView.findViewById(R.id.dummy_img);
        }
    }
}
