/*
 * Shows the groups a contact belongs to as colored chips labeled with each group's title. Tapping
 * a chip opens GroupItemActivity with that group's details. Binding, counting and clicks all read
 * groupIdByContactId_items by position. swapCursor keeps a cursor reference beside the list and
 * refreshes the rows when it gets a new non-null cursor.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetec.contacts.DataModel.GroupIdByContactIdDataModel;
import com.cybetec.contacts.GroupItemActivity;
import com.cybetec.contacts.R;

import java.util.List;

/**
 * A custom adapter to show Android groups associated with the contact id.
 */

public class GroupIdByContactIdDataAdapter extends RecyclerView.Adapter<GroupIdByContactIdDataAdapter.mViewHolder> {

    private Context mContext;
    /**
     * Drives the row count, the chip contents and the extras sent on a tap.
     */
    private List<GroupIdByContactIdDataModel> groupIdByContactId_items;
    private Cursor dataCursor;

    public GroupIdByContactIdDataAdapter(Activity activity, Cursor data, List<GroupIdByContactIdDataModel> item) {
        this.groupIdByContactId_items = item;
        this.mContext = activity.getApplicationContext();

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only reused for the same row.
        return position;
    }

    @NonNull
    @Override
    public GroupIdByContactIdDataAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_id_by_contact_id, parent, false);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupIdByContactIdDataAdapter.mViewHolder holder, int position) {
        GroupIdByContactIdDataModel current = groupIdByContactId_items.get(position);

        // If the group title exists set the title name and background color.
        if (current.getGroup_title() != null && !current.getGroup_title().isEmpty()) {
            holder.groupID_first_letter.setVisibility(View.VISIBLE);
            holder.groupID_first_letter.setText(current.getGroup_title());
            // relative_child's background must be a GradientDrawable or this cast throws
            // ClassCastException; setColor then fills the shape with the group's color.
            Drawable drawable = holder.relative_child.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(current.getBackground_color());
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list.
        return groupIdByContactId_items.size();
    }

    public Cursor swapCursor(Cursor cursor) {
        // Passing the cursor already held changes nothing and returns null.
        if (dataCursor == cursor) {
            return null;
        }

        //the current dataCursor
        Cursor oldCursor = dataCursor;
        dataCursor = cursor;

        //check if there is valid dataCursor
        if (cursor != null) {
            // Only a non-null replacement triggers a refresh; the previous cursor is returned
            // either way.
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }


    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView groupID_first_letter;
        /**
         * Its background drawable is recolored per group during binding.
         */
        private RelativeLayout relative_child;


        public mViewHolder(View itemView) {
            super(itemView);

            groupID_first_letter = (TextView) itemView.findViewById(R.id.groupID_first_letter);
            relative_child = (RelativeLayout) itemView.findViewById(R.id.relative_child);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int group_id;
                    String group_name;
                    String sum_count;
                    String acc_name;
                    String acc_type;
                    Integer background_color;

                    // All six values come from the row at the tapped position and are passed
                    // unchanged as extras.
                    group_id = groupIdByContactId_items.get(getAdapterPosition()).getGroup_id();
                    group_name = groupIdByContactId_items.get(getAdapterPosition()).getGroup_title();
                    sum_count = groupIdByContactId_items.get(getAdapterPosition()).getSummary_count();
                    acc_name = groupIdByContactId_items.get(getAdapterPosition()).getAccount_name();
                    acc_type = groupIdByContactId_items.get(getAdapterPosition()).getAccount_type();
                    background_color = groupIdByContactId_items.get(getAdapterPosition()).getBackground_color();

                    // Uses the tapped view's context; FLAG_ACTIVITY_NEW_TASK lets the launch
                    // succeed even when that context is not an activity.
                    Intent idIntent = new Intent(view.getContext(), GroupItemActivity.class);
                    idIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    idIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    idIntent.putExtra("EXTRA_MESSAGE_group_ID", group_id);
                    idIntent.putExtra("EXTRA_MESSAGE_group_name", group_name);
                    idIntent.putExtra("EXTRA_MESSAGE_sum_count", sum_count);
                    idIntent.putExtra("EXTRA_MESSAGE_account_name", acc_name);
                    idIntent.putExtra("EXTRA_MESSAGE_account_type", acc_type);
                    // background_color is an Integer, so Java resolves this call to the
                    // Serializable overload of putExtra and stores the boxed value, including
                    // null.
                    idIntent.putExtra("EXTRA_MESSAGE_backgrd_color", background_color);
                    view.getContext().startActivity(idIntent);
                }
            });
        }
    }
}
