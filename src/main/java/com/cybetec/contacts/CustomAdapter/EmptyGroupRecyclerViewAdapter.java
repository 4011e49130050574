/*
 * Shows one placeholder row with a message in the group screen's list; tapping it asks the hosting
 * GroupItemActivity to open its contact picker. This adapter takes a plain Context, and a tap does
 * anything only when that context is a GroupItemActivity.
 */
package com.cybetec.contacts.CustomAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetec.contacts.GroupItemActivity;
import com.cybetec.contacts.R;

public class EmptyGroupRecyclerViewAdapter extends RecyclerView.Adapter<EmptyGroupRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private String mMessage;
    private int height;

    /**
     * Pass the GroupItemActivity itself; its application context, or any other context, leaves
     * taps with no effect.
     */
    public EmptyGroupRecyclerViewAdapter(Context context, String message, int mHeight) {
        mContext = context;
        mMessage = message;
        height = mHeight;
    }

    @NonNull
    @Override
    public EmptyGroupRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.empty_group_view, mParent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder mHolder, int mPosition) {
        //Modifying the content
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is applied as a top margin in pixels, moving the message down by that amount.
        mParams.setMargins(0, height, 0, 0);
        mHolder.empty_group_layout.setLayoutParams(mParams);
        mHolder.empty_group.setText(mMessage);
    }

    @Override
    public int getItemCount() {
        // Exactly one placeholder row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Single row, so the type is always 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Single row, so the id is always 0.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout empty_group_layout;
        private TextView empty_group;

        public ViewHolder(View mView) {
            super(mView);
            empty_group = (TextView) mView.findViewById(R.id.empty_group);
            empty_group_layout = (RelativeLayout) mView.findViewById(R.id.empty_group_layout);

            //Opening the contact picker of the group screen
            mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guards the cast: with any other context the tap is ignored rather than
                    // throwing ClassCastException.
                    if (mContext instanceof GroupItemActivity) {
                        ((GroupItemActivity) mContext).contactPicker();
                    }
                }
            });
        }
    }
}
