/*
 * Provides the single placeholder row for the organisation fragment's list, reusing the
 * empty_starred_view layout. The row shows the given message below a top margin, and a tap calls
 * the fragment's contactPicker.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetec.contacts.OrgFragment;
import com.cybetec.contacts.R;

public class EmptyOrgRecyclerViewAdapter extends RecyclerView.Adapter<EmptyOrgRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private String mMessage;
    private int height;
    private OrgFragment mOrg_Fragment;

    public EmptyOrgRecyclerViewAdapter(Activity mActivity, String mMessage, int mHeight, OrgFragment mOrg_Fragment) {
        // Calls getContext() on the fragment, so it must be non-null when the constructor runs.
        mContext = mOrg_Fragment.getContext();
        this.mMessage = mMessage;
        this.height = mHeight;
        this.mOrg_Fragment = mOrg_Fragment;
    }

    @NonNull
    @Override
    public EmptyOrgRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.empty_starred_view, mParent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder mHolder, int mPosition) {
        //Modifying the content
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height becomes a top margin in pixels, so larger values push the message further
        // down.
        mParams.setMargins(0, height, 0, 0);
        mHolder.empty_layout.setLayoutParams(mParams);
        mHolder.empty.setText(mMessage);
    }

    @Override
    public int getItemCount() {
        // Exactly one placeholder row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With one row, the view type is always 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // With one row, the id is always 0.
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


                    // Skips the picker when no fragment was stored.
                    if (mOrg_Fragment != null) {
                        mOrg_Fragment.contactPicker();
                    }

                }
            });
        }


    }
}
