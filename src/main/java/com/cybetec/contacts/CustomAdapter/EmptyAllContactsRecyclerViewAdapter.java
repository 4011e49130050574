/*
 * Fills the all-contacts list with a single placeholder row when there is nothing else to show.
 * The row displays the given message, pushed down by a top margin, and a tap opens the platform's
 * new-contact screen. The fragment passed in supplies the context, so it must be non-null when the
 * constructor runs. The click handler checks it again before starting the insert screen.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetec.contacts.AllContactsFragment;
import com.cybetec.contacts.R;

public class EmptyAllContactsRecyclerViewAdapter extends RecyclerView.Adapter<EmptyAllContactsRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private String mMessage;
    private int height;
    private Activity mActivity;
    private AllContactsFragment mAllContactsFragment;

    public EmptyAllContactsRecyclerViewAdapter(Activity mActivity, String mMessage, int mHeight, AllContactsFragment mAllContactsFragment) {
        // Calls getContext() on the fragment, so a null fragment fails here.
        mContext = mAllContactsFragment.getContext();
        this.mActivity = mActivity;
        this.mMessage = mMessage;
        this.height = mHeight;
        this.mAllContactsFragment = mAllContactsFragment;
    }

    @NonNull
    @Override
    public EmptyAllContactsRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.empty_all_contacts_view, mParent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder mHolder, int mPosition) {
        //Modifying the content
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The stored height becomes the top margin in pixels; a value of 200 places the message
        // 200 px below the top.
        mParams.setMargins(0, height, 0, 0);
        mHolder.empty_layout.setLayoutParams(mParams);
        mHolder.empty.setText(mMessage);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the message.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a single row this is always 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Matches the single position, so the id is 0.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout empty_layout;
        private TextView empty;

        public ViewHolder(View mView) {
            super(mView);

            //Initialising views
            empty = (TextView) mView.findViewById(R.id.empty);
            empty_layout = (RelativeLayout) mView.findViewById(R.id.empty_layout);

            //When view is clicked
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mAllContactsFragment != null) {

                        // Insert.ACTION with the RawContacts content type asks the system for its
                        // form to create a new contact.
                        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                        // Starting an activity from a context that may not be an Activity needs a
                        // new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                        view.getContext().startActivity(intent);
                    }
                }
            });
        }
    }
}
