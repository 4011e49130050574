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

import com.cybetec.contacts.DataModel.AddressDetails;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists a contact's postal addresses, each with its type (Home, Work, Other or the custom label).
 * Rows are built from the AddressDetails list; the cursor is read only by swapCursor.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.mViewHolder> {

    private Context mContext;
    private Cursor dataCursor;
    private List<AddressDetails> addressDetailsList;

    public AddressAdapter(Activity mActivity, Cursor mCursor, List<AddressDetails> mAddressDetailsList) {
        addressDetailsList = mAddressDetailsList;
        dataCursor = mCursor;
        mContext = mActivity.getApplicationContext();
    }

    @NonNull
    @Override
    public AddressAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.address_items, mParent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder mHolder, int mPosition) {

        AddressDetails mAddressDetails = addressDetailsList.get(mPosition);

        mHolder.address.setText(mAddressDetails.getAddress());
        mHolder.address_type.setText(mAddressDetails.getType());

        // DST_ATOP over the transparent drawable gives a plain primary-coloured circle.
        mHolder.address_photo_uri.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.DST_ATOP);
        Glide
                .with(mHolder.address_photo_uri.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.address_photo_uri);

        // The first letter of the type, e.g. "Home" shows "H". A custom type with no label has no
        // letter.
        String mType = mAddressDetails.getType();
        if (mType != null && !mType.isEmpty()) {
            mHolder.address_first_letter.setText(mType.substring(0, 1).toUpperCase());
        } else {
            mHolder.address_first_letter.setText("");
        }
        mHolder.address_first_letter.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

        //Sample dummy image
        Glide
                .with(mHolder.dummy_img.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.dummy_img);
    }

    @Override
    public int getItemCount() {
        return addressDetailsList.size();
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

        private CircleImageView address_photo_uri;
        private ImageView dummy_img;
        private TextView address_first_letter, address, address_type;

        //View holder
        public mViewHolder(View mView) {
            super(mView);

            //initialising and finding the views
            address = (TextView) mView.findViewById(R.id.address);
            address_type = (TextView) mView.findViewById(R.id.address_type);
            address_photo_uri = (CircleImageView) mView.findViewById(R.id.address_photo_uri);
            address_first_letter = (TextView) mView.findViewById(R.id.address_first_letter);
            dummy_img = (ImageView) mView.findViewById(R.id.dummy_img);
        }
    }
}
