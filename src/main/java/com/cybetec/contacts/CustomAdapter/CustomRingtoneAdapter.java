/*
 * Shows one row per CustomRingtoneDataModel. Each row gets a ringtone label, a fixed title from
 * resources, a transparent drawable tinted with the primary colour, the letter R in the accent
 * colour and a second transparent image. Rows are bound only from ringtoneData, and no click
 * handling is attached. The Activity is kept for inflating rows, while the application context
 * supplies strings and colours.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.ContactsSelf;
import com.cybetec.contacts.DataModel.CustomRingtoneDataModel;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Random;

public class CustomRingtoneAdapter extends RecyclerView.Adapter<CustomRingtoneAdapter.mViewHolder> {

    private List<CustomRingtoneDataModel> ringtoneData;
    private Context mContext;
    private Activity mActivity;
    private ContactsSelf contactsSelf;
    /**
     * Holds the tint of the row bound last; every bind overwrites it, so it carries no per-row
     * value.
     */
    int mColorCode;
    private Cursor dataCursor;

    public CustomRingtoneAdapter(Activity mActivity, List<CustomRingtoneDataModel> mRingTone_Data, ContactsSelf contactsSelf) {
        ringtoneData = mRingTone_Data;
        mContext = mActivity.getApplicationContext();
        this.mActivity = mActivity;
        this.contactsSelf = contactsSelf;
    }

    @NonNull
    @Override
    public CustomRingtoneAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mActivity).inflate(R.layout.ringtone_items, mParent, false);
        return new mViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder mHolder, int mPosition) {

        CustomRingtoneDataModel mRingtoneDataModel = ringtoneData.get(mPosition);

        String mCustomRingtone = "Custom ringtone ( " + mRingtoneDataModel.getCUSTOM_RINGTONE() + " )";

        // The flag is a string compared exactly with "true". A ringtone named Chime with flag
        // "true" shows "Custom ringtone ( Chime )"; any other flag value shows "Chime" alone.
        if (mRingtoneDataModel.getCUSTOM_RINGTONE_BOOLEAN().equals("true")) {
            mHolder.ringtone.setText(mCustomRingtone);
        } else {
            mHolder.ringtone.setText(mRingtoneDataModel.getCUSTOM_RINGTONE());
        }
        mHolder.custom_ringtone_title.setText(mContext.getResources().getString(R.string.custom_ringtone_label));

        //Random coloring for ImageView
        Random random = new Random();

        mColorCode = Color.argb(122, random.nextInt(256),
                random.nextInt(256),
                random.nextInt(256));
        // The tint applied is the primary colour resource, read through the application context.
        mColorCode = mContext.getResources().getColor(R.color.colorPrimary);

        //setting up the color in photo_uri image
        mHolder.ringtone_photo_uri.setColorFilter(mColorCode,
                PorterDuff.Mode.DST_ATOP);

        //setting up the image
        Glide
                .with(mHolder.ringtone_photo_uri.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.ringtone_photo_uri);

        //setting up the first letter of the ringtone
        mHolder.ringtone_first_letter.setText("R");
        // Every row shows the same letter, R, in the accent colour over the primary-tinted
        // transparent drawable.
        int mTextColor = mContext.getResources().getColor(R.color.colorAccent);
        mHolder.ringtone_first_letter.setTextColor(mTextColor);

        //Sample dummy image
        Glide
                .with(mHolder.dummy_img.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.dummy_img);
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return ringtoneData.size();
    }

    /**
     * Same contract as in the other adapters: null for the same cursor, otherwise the previous
     * one, with a full redraw only when the new cursor is non-null.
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

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are pooled per position.
        return position;
    }

    /**
     * Only looks up views; no listener is set, so tapping a ringtone row does nothing here.
     */
    public class mViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ringtone_photo_uri;
        private TextView ringtone_first_letter, ringtone, custom_ringtone_title;
        private ImageView dummy_img;

        //View holder
        public mViewHolder(View mView) {
            super(mView);
            //initialising and finding the views
            ringtone = mView.findViewById(R.id.ringtone);

            custom_ringtone_title = mView.findViewById(R.id.custom_ringtone_title);

            ringtone_photo_uri = mView.findViewById(R.id.ringtone_photo_uri);

            ringtone_first_letter = mView.findViewById(R.id.ringtone_first_letter);

            dummy_img = mView.findViewById(R.id.dummy_img);
        }
    }

}
