/*
 * Shows a single placeholder row in a RecyclerView. The row holds a message and is pushed down by
 * a top margin, and tapping it asks the owning FavoritesFragment to open its contact picker. The
 * constructor stores the message, the margin and the fragment. onBindViewHolder applies the margin
 * and message, and the ViewHolder's click listener calls back into the fragment.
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

import com.cybetec.contacts.FavoritesFragment;
import com.cybetec.contacts.R;

/**
 * A custom adapter to display the empty message in {@link FavoritesFragment}.
 */

public class EmptyStarredRecyclerViewAdapter  extends RecyclerView.Adapter<EmptyStarredRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private String mMessage;
    private FavoritesFragment mFavorites_Fragment;
    /**
     * Top margin in pixels, applied to the message layout on every bind; a larger value places the
     * message lower in the list.
     */
    private int height;

    public EmptyStarredRecyclerViewAdapter(Activity activity, String message,
                                           int maxHeight, FavoritesFragment favorites_fragment) {

        // The context is taken from the fragment, not from the activity argument, so
        // favorites_fragment must be non-null when the constructor runs.
        this.mContext = favorites_fragment.getContext();
        this.mMessage = message;
        this.height = maxHeight;
        this.mFavorites_Fragment = favorites_fragment;

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public EmptyStarredRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.empty_starred_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EmptyStarredRecyclerViewAdapter.ViewHolder holder, int position) {
        // Fresh WRAP_CONTENT params are built on each bind and replace the params the inflated
        // layout had, so the top margin is the only layout setting this adapter supplies.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, height, 0, 0);
        holder.empty_layout.setLayoutParams(layoutParams);
        holder.empty.setText(mMessage);
    }

    @Override
    public int getItemCount() {
        // The list always has exactly one row, the message.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView empty;
        private RelativeLayout empty_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            empty = (TextView) itemView.findViewById(R.id.empty);
            empty_layout = (RelativeLayout) itemView.findViewById(R.id.empty_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFavorites_Fragment != null) {
                        mFavorites_Fragment.contactPicker();
                    }
                }
            });
        }
    }
}
