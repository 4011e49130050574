package com.cybetec.contacts.CustomAdapter;

import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetec.contacts.DataModel.GroupContacts;
import com.cybetec.contacts.GroupItemActivity;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists the members of a group in the "remove contact" dialog of GroupItemActivity; tapping a row
 * removes that contact from the group through {@link GroupItemActivity#deleteContactFromGroup}.
 */
public class RemoveGroupContactsDataAdapter extends RecyclerView.Adapter<RemoveGroupContactsDataAdapter.mViewHolder> {

    private GroupItemActivity groupItemActivity;
    private List<GroupContacts> group_contact_items;

    /**
     * The activity is kept because the tap calls back into it; it also dismisses the dialog that
     * shows this list. The list is the one the group grid shows, not a copy.
     */
    public RemoveGroupContactsDataAdapter(GroupItemActivity activity, List<GroupContacts> items) {

        this.group_contact_items = items;
        this.groupItemActivity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RemoveGroupContactsDataAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.remove_group_contacts_items, parent, false);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoveGroupContactsDataAdapter.mViewHolder holder, int position) {
        GroupContacts current = group_contact_items.get(position);
        holder.remove_contact_name.setText(current.getContact_name());
        // Both branches set the letter's visibility and the colour filter, so a bound row never
        // keeps state left by the other branch.
        if (current.getContact_photo_uri() != null &&
                !current.getContact_photo_uri().isEmpty()) {
            holder.remove_contact_first_letter.setVisibility(View.INVISIBLE);
            holder.remove_contact_photo_uri.setColorFilter(null);
            Glide.with(holder.remove_contact_photo_uri.getContext()).load(current.getContact_photo_uri())
                    .apply(new RequestOptions().centerCropTransform()).into(holder.remove_contact_photo_uri);
        } else {
            holder.remove_contact_first_letter.setVisibility(View.VISIBLE);
            // Set the member's background color to represent the dummy image
            holder.remove_contact_photo_uri.setColorFilter(current.getGroup_background_color(), PorterDuff.Mode.DST_ATOP);
            Glide.with(holder.remove_contact_photo_uri.getContext()).load(R.drawable.ic_blank_background).apply(new RequestOptions()
                    .centerCropTransform()).into(holder.remove_contact_photo_uri);
            // Show the first letter of the name, e.g. "Ann Lee" shows "A"
            String name = current.getContact_name();
            if (name != null && !name.isEmpty()) {
                holder.remove_contact_first_letter.setText(name.substring(0, 1).toUpperCase());
            } else {
                holder.remove_contact_first_letter.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return group_contact_items.size();
    }


    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView remove_contact_name, remove_contact_first_letter;
        private CircleImageView remove_contact_photo_uri;


        public mViewHolder(View itemView) {
            super(itemView);

            // The member is read at tap time, by the row's current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    GroupContacts member = group_contact_items.get(getAdapterPosition());
                    // The activity dismisses the dialog, deletes the membership row and refreshes
                    // its member count.
                    groupItemActivity.deleteContactFromGroup(member.getContacts_ID(),
                            member.getContact_name(), member.getGroup_ID());
                }
            });
            remove_contact_name = (TextView) itemView.findViewById(R.id.remove_contact_name);
            remove_contact_photo_uri = (CircleImageView) itemView.findViewById(R.id.remove_contact_photo_uri);
            remove_contact_first_letter = (TextView) itemView.findViewById(R.id.remove_contact_first_letter);
        }
    }
}
