package com.cybetec.contacts.CustomAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetec.contacts.DataModel.PhoneDetails;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists a contact's phone numbers; tapping a row calls that number.
 */
public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.mViewHolder> {

    private Context mContext;
    private Cursor dataCursor;
    private List<PhoneDetails> phoneDetailsList;

    /**
     * The passed cursor becomes the starting value that swapCursor compares against and returns.
     */
    public PhoneAdapter(Activity mActivity, Cursor mCursor, List<PhoneDetails> mPhoneDetailsList) {
        phoneDetailsList = mPhoneDetailsList;
        dataCursor = mCursor;
        mContext = mActivity.getApplicationContext();
    }

    @NonNull
    @Override
    public PhoneAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.contacts_phone_items, mParent, false);
        return new mViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder mHolder, int mPosition) {

        PhoneDetails mPhoneDetails = phoneDetailsList.get(mPosition);

        mHolder.phone_number.setText(mPhoneDetails.getNumber());

        mHolder.phoneType_Name.setText(mPhoneDetails.getPhoneType_Name());


        //setting up the color in photo_uri image
        int mColorCode = mContext.getResources().getColor(R.color.colorPrimary);

        //setting the image
        mHolder.phone_photo_uri.setColorFilter(mColorCode,
                PorterDuff.Mode.DST_ATOP);

        Glide
                .with(mHolder.phone_photo_uri.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.phone_photo_uri);

        //setting up the first letter of the type name, e.g. "Mobile" shows "M"
        String mFirst_Letter_Of_Type = mPhoneDetails.getPhoneType_Name().substring(0, 1).toUpperCase();
        mHolder.phone_first_letter.setText(mFirst_Letter_Of_Type);

        int mTextColor = mContext.getResources().getColor(R.color.colorAccent);

        //setting up the text color for the phone_first_letter
        mHolder.phone_first_letter.setTextColor(mTextColor);

        //Sample dummy image
        Glide
                .with(mHolder.dummy_img.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.dummy_img);

    }

    @Override
    public int getItemCount() {
        return phoneDetailsList.size();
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

        private CircleImageView phone_photo_uri;
        private ImageView dummy_img;
        private TextView phone_first_letter, phone_number, phoneType_Name;

        //View holder
        public mViewHolder(View mView) {
            super(mView);

            //initialising and finding the views
            phone_number = (TextView) mView.findViewById(R.id.phone_number);
            phoneType_Name = (TextView) mView.findViewById(R.id.phoneType_Name);
            phone_photo_uri = (CircleImageView) mView.findViewById(R.id.phone_photo_uri);
            dummy_img = mView.findViewById(R.id.dummy_img);
            phone_first_letter = (TextView) mView.findViewById(R.id.phone_first_letter);

            //performing the functions
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String mGetPhoneNumber =
                            phoneDetailsList.get(getAdapterPosition()).getNumber();

                    // ACTION_CALL places the call directly and needs CALL_PHONE, which the app
                    // asks for on its feedback and share screens; without it only a toast is
                    // shown.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // fromParts encodes the number, so a '#' or '*' stays part of it.
                        Intent mCallIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", mGetPhoneNumber, null));
                        // Started from the row view's context rather than the stored application
                        // context, so no NEW_TASK flag is set.
                        view.getContext().startActivity(mCallIntent);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.perm_needed_allow_perm),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
