/*
 * Supplies one placeholder row that shows a message, offset from the top by the given height. It
 * has no click handling, so tapping the row does nothing.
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

import com.cybetec.contacts.R;

public class EmptyRecyclerViewAdapter extends RecyclerView.Adapter<EmptyRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private String mMessage;
    private int height;

    public EmptyRecyclerViewAdapter(Activity mActivity, String mMessage, int mHeight) {
        // Application context; binding never reads it.
        mContext = mActivity.getApplicationContext();
        this.mMessage = mMessage;
        this.height = mHeight;
    }

    @NonNull
    @Override
    public EmptyRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup mParent, int mViewType) {
        //inflating the items layout and passing it to viewholder
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.empty_view, mParent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder mHolder, int mPosition) {
        //Modifying the content
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is a top margin in pixels: 150 places the message 150 px below the row's top.
        mParams.setMargins(0, height, 0, 0);
        mHolder.empty_layout.setLayoutParams(mParams);
        mHolder.empty.setText(mMessage);
    }

    @Override
    public int getItemCount() {
        // Always a single row, used in place of real list content.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // One row only, so the view type is always 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // One row only, so the id is always 0.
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
        }
    }

}
