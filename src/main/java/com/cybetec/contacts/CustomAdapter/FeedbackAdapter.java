/*
 * Shows the about and feedback menu as rows of icon, title and description from a
 * List<ContactAbout>. A tap on a row becomes a call on the hosting FeedbackActivity. The click
 * listener picks the action by comparing the row's title with fixed English strings, so a row only
 * does something when its title matches one of them exactly.
 */
package com.cybetec.contacts.CustomAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.DataModel.ContactAbout;
import com.cybetec.contacts.FeedbackActivity;
import com.cybetec.contacts.R;

import java.util.List;

/**
 * A custom adapter class for populating the "ABOUT" and "FEEDBACK" that initiates under {@link FeedbackActivity#sendFeedback(View)},
 * {@link FeedbackActivity#rateUs()}, {@link FeedbackActivity#aboutAndroidContacts(View)}.
 */

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.mViewHolder> {

    /**
     * Expected to be the FeedbackActivity itself; with any other context every row tap does
     * nothing, because each action is guarded by an instanceof check.
     */
    private Context mContext;
    private List<ContactAbout> aboutDetailsList;

    public FeedbackAdapter(Context context, List<ContactAbout> data) {

        this.aboutDetailsList = data;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only reused for the same row.
        return position;
    }

    @NonNull
    @Override
    public FeedbackAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_feedback_item, parent, false);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackAdapter.mViewHolder holder, int position) {
        ContactAbout current = aboutDetailsList.get(position);
        // getImageDrawable must return a drawable resource id, since it is passed to
        // setImageResource.
        holder.image.setImageResource(current.getImageDrawable());
        holder.item.setText(current.getItem());
        holder.itemDesc.setText(current.getItemDesc());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor.
        return aboutDetailsList.size();
    }

    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView item, itemDesc;
        private ImageView image;

        public mViewHolder(View itemView) {
            super(itemView);

            item = (TextView) itemView.findViewById(R.id.item);
            itemDesc = (TextView) itemView.findViewById(R.id.itemDesc);
            image = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The four checks are independent, exact and case-sensitive. "Contacts" opens
                    // the about screen, while "Send feedback", "Rate us" and "Share application"
                    // call the matching activity methods. Any other title is ignored.
                    if (aboutDetailsList.get(getAdapterPosition()).getItem().equals("Contacts")) {
                        if (mContext instanceof FeedbackActivity)
                            ((FeedbackActivity) mContext).aboutAndroidContacts(view);
                    }

                    if (aboutDetailsList.get(getAdapterPosition()).getItem().equals("Send feedback")) {
                        if (mContext instanceof FeedbackActivity)
                            ((FeedbackActivity) mContext).sendFeedback(view);
                    }
                    if (aboutDetailsList.get(getAdapterPosition()).getItem().equals("Rate us")) {
                        if (mContext instanceof FeedbackActivity)
                            ((FeedbackActivity) mContext).rateUs();
                    }
                    if (aboutDetailsList.get(getAdapterPosition()).getItem().equals("Share application")) {
                        if (mContext instanceof FeedbackActivity)
                            ((FeedbackActivity) mContext).shareApplication();
                    }
                }
            });
        }
    }
}
