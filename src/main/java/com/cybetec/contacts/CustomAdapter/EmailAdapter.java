/*
 * Lists a contact's email addresses from a list of EmailDetails. Each row shows the address, its
 * type name and a placeholder disc tinted with the primary colour, carrying the type's first
 * letter. Tapping a row opens a chooser of apps that handle a mailto: URI built from that row's
 * address. The cursor passed to the constructor is only held and swapped; rows come from the list.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.DataModel.EmailDetails;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.mViewHolder> {

    /**
     * Application context, used only to read colour resources during binding.
     */
    private Context mContext;
    private Cursor dataCursor;
    private List<EmailDetails> emailDetailsList;

    public EmailAdapter(Activity mActivity, Cursor mCursor, List<EmailDetails> mEmailDetailsList) {
        emailDetailsList = mEmailDetailsList;
        dataCursor = mCursor;
        mContext = mActivity.getApplicationContext();
    }

    @NonNull
    @Override
    public EmailAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.contacts_email_items, mParent, false);
        return new mViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder mHolder, int mPosition) {

        EmailDetails mEmailDetails = emailDetailsList.get(mPosition);

        mHolder.email_address.setText(mEmailDetails.getEmail_address());

        mHolder.emailType_Name.setText(mEmailDetails.getEmailType_Name());


        //setting up the color in photo_uri image
        int mColorCode = mContext.getResources().getColor(R.color.colorPrimary);

        //setting the image
        mHolder.email_photo_uri.setColorFilter(mColorCode,
                PorterDuff.Mode.DST_ATOP);

        // The transparent drawable lets the DST_ATOP tint set above fill the whole image, so the
        // disc shows as solid primary colour.
        Glide
                .with(mHolder.email_photo_uri.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.email_photo_uri);

        //setting up the first letter of the name
        String mFirst_Letter_Of_Name = mEmailDetails.getEmailType_Name().substring(0, 1).toUpperCase();
        // The letter comes from the type name, not the address: "home" gives "H". The type name
        // must be non-empty for substring(0, 1).
        mHolder.email_first_letter.setText(mFirst_Letter_Of_Name);

        // The accent colour keeps the letter visible on the primary-coloured disc.
        int mTextColor = mContext.getResources().getColor(R.color.colorAccent);

        //setting up the text color for the email_first_letter
        mHolder.email_first_letter.setTextColor(mTextColor);

        //Sample dummy image
        Glide
                .with(mHolder.dummy_img.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(mHolder.dummy_img);

    }

    @Override
    public int getItemCount() {
        // One row per EmailDetails entry; an empty list shows no rows.
        return emailDetailsList.size();
    }

    /**
     * Returns null when the same cursor is passed, otherwise the previous cursor; a redraw follows
     * only for a non-null new cursor.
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
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    public class mViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView email_photo_uri;
        private ImageView dummy_img;
        private TextView email_first_letter, email_address, emailType_Name;

        //View holder
        public mViewHolder(View mView) {
            super(mView);

            //initialising and finding the views
            email_address = (TextView) mView.findViewById(R.id.email_address);
            emailType_Name = (TextView) mView.findViewById(R.id.emailType_Name);
            email_photo_uri = (CircleImageView) mView.findViewById(R.id.email_photo_uri);
            dummy_img = mView.findViewById(R.id.dummy_img);
            email_first_letter = (TextView) mView.findViewById(R.id.email_first_letter);

            //performing the functions
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Until the next layout after a change of the list, the position is unknown.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String mGetEmailAddress =
                            emailDetailsList.get(getAdapterPosition()).getEmail_address();

                    // The address is appended unchanged after "mailto:"; ACTION_SENDTO with that
                    // URI limits the choice to apps that handle mailto links.
                    Intent mComposeEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mGetEmailAddress));
                    // createChooser shows the picker with this title on every tap, not a
                    // remembered default app.
                    view.getContext().startActivity(Intent.createChooser(mComposeEmail, "Select Email App,,,"));
                }
            });
        }
    }
}
