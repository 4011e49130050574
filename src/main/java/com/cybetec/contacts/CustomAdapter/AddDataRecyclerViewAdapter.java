package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A single row prompting the user to add the missing data ("Add address", "Add dates", ...);
 * tapping it opens the contacts app's editor for the contact, as the edit button of
 * ContactsDetailActivity does.
 */
public class AddDataRecyclerViewAdapter extends RecyclerView.Adapter<AddDataRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private Activity mActivity;
    private String mMessage;
    private long mContactId;

    /**
     * The activity starts the editor, so the result (request 666) comes back to the host
     * ContactsDetailActivity, which then refreshes its header.
     */
    public AddDataRecyclerViewAdapter(Activity mActivity, String mMessage, long mContactId) {
        this.mActivity = mActivity;
        this.mContext = mActivity.getApplicationContext();
        this.mMessage = mMessage;
        this.mContactId = mContactId;
    }

    @NonNull
    @Override
    public AddDataRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.add_data_items, mParent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder mHolder, int mPosition) {

        mHolder.add_data_message.setText(mMessage);

        // DST_ATOP over the transparent drawable leaves a plain primary-coloured circle behind the
        // plus sign.
        mHolder.add_data_image.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.DST_ATOP);
        Glide
                .with(mHolder.add_data_image.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.add_data_image);

        mHolder.add_data_plus.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
    }

    @Override
    public int getItemCount() {
        // Always one row, the prompt.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView add_data_image;
        private TextView add_data_plus, add_data_message;

        public ViewHolder(View mView) {
            super(mView);

            //Initialising views
            add_data_image = (CircleImageView) mView.findViewById(R.id.add_data_image);
            add_data_plus = (TextView) mView.findViewById(R.id.add_data_plus);
            add_data_message = (TextView) mView.findViewById(R.id.add_data_message);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The same editor intent as the edit button of ContactsDetailActivity,
                        // e.g. id 42 edits .../contacts/42.
                        Uri mContactIDUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mContactId);
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setDataAndType(mContactIDUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // 666 is the request ContactsDetailActivity matches to reload its header.
                        mActivity.startActivityForResult(intent, 666);
                        //no animation
                        mActivity.overridePendingTransition(0, 0);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.no_activity), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
