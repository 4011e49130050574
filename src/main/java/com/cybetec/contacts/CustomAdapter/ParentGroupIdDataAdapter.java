/*
 * Lists contact groups from GroupIdDataModel as RecyclerView rows from parent_group_items. Each
 * row has a circle tinted with the group's background colour and carrying the title's first letter
 * in upper case, plus the title, account name, account type and member summary count. setFilter
 * replaces the list with a copy of a search result and redraws. A click opens GroupItemActivity
 * and passes that row's group id, title, count, account name, account type and colour as extras.
 * The cursor starts as null and only changes through swapCursor, while rows and count come from
 * the list.
 */
package com.cybetec.contacts.CustomAdapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetec.contacts.DataModel.GroupIdDataModel;
import com.cybetec.contacts.GroupItemActivity;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ParentGroupIdDataAdapter extends RecyclerView.Adapter<ParentGroupIdDataAdapter.mViewHolder> {

    private Context mContext;
    private List<GroupIdDataModel> groupIdDataModel;
    /**
     * Package-visible and overwritten on each onCreateViewHolder call, so it holds only the most
     * recently inflated row.
     */
    View itemView;

    private Cursor dataCursor;


    /**
     * No cursor is taken here, so dataCursor stays null until swapCursor is called.
     */
    public ParentGroupIdDataAdapter(Context context, List<GroupIdDataModel> group_id_data) {
        this.mContext= context;
        this.groupIdDataModel = group_id_data;

    }

    @NonNull
    @Override
    public ParentGroupIdDataAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.parent_group_items,viewGroup,false);
         return new mViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(@NonNull final ParentGroupIdDataAdapter.mViewHolder viewHolder, final int i) {

        // DST_ATOP fills with the group's colour wherever the loaded image is transparent and
        // keeps the image's pixels where it is opaque. The filter stays on the view, so it also
        // applies to the Glide result.
        viewHolder.parent_group_image.setColorFilter(groupIdDataModel.get(i).getBackground_color(), PorterDuff.Mode.DST_ATOP);

        Glide.with(viewHolder.parent_group_image.getContext())
                .load(R.drawable.ic_blank_background)
                .apply(RequestOptions.centerCropTransform())
                .into(viewHolder.parent_group_image);

        // The title must be non-null and non-empty for substring(0, 1), so a group titled "family"
        // shows "F".
        String nameFirstLetter=groupIdDataModel.get(i).getGroup_title().substring(0,1).toUpperCase();

        viewHolder.parent_name_first_letter.setText(nameFirstLetter);
       viewHolder.parent_name_first_letter.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

       // Title, account name and account type are set as given, and a null value leaves its view
       // empty.
       viewHolder.parent_group_name.setText(groupIdDataModel.get(i).getGroup_title());
       viewHolder.parent_group_acc_name.setText(groupIdDataModel.get(i).getAccount_name());
       viewHolder.parent_group_acc_type.setText(groupIdDataModel.get(i).getAccount_type());

      // The count arrives as a String and is shown unchanged.
      String member_count=groupIdDataModel.get(i).getSummary_count();

      viewHolder.parent_group_sum_count.setText(member_count);
    }

    @Override
    public int getItemCount() { return groupIdDataModel.size(); }

    /**
     * Handing in the cursor already held returns null. Otherwise the old one comes back for the
     * caller to close. A null cursor is stored without notifying, so the rows stay as they were.
     */
    public Cursor swapCursor(Cursor cursor) {
        if (dataCursor == cursor) {
            return null;
        }
        Cursor oldCursor = dataCursor;
        this.dataCursor = cursor;
        if (cursor != null) {
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }

    // for filtering the list data
    public void setFilter(List<GroupIdDataModel> groupData) {
        // Copying into a new ArrayList keeps later edits to groupData out of the adapter. The
        // earlier list object is not modified.
        groupIdDataModel = new ArrayList<>();
        groupIdDataModel.addAll(groupData);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only recycled for the position that created
        // them.
        return position;
    }


    // ViewHolder Class
    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView parent_name_first_letter;
        private TextView parent_group_name;
        private TextView parent_group_acc_name;
        private TextView parent_group_acc_type;
        private  CircleImageView parent_group_image;
        private TextView parent_group_sum_count;

        public mViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every field is read at click time from the current position, so the opened
                    // screen gets the same values the row shows.
                    // Until the next layout after a change of the list, the position is unknown.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int dataGroupID = groupIdDataModel.get(getAdapterPosition()).getGroup_id();
                    String dataGroupName = groupIdDataModel.get(getAdapterPosition()).getGroup_title();
                    String dataSummaryCount = groupIdDataModel.get(getAdapterPosition()).getSummary_count();
                    String dataAccountName = groupIdDataModel.get(getAdapterPosition()).getAccount_name();
                    String dataAccountType = groupIdDataModel.get(getAdapterPosition()).getAccount_type();
                    Integer dataBackgroundColor = groupIdDataModel.get(getAdapterPosition()).getBackground_color();

                    Intent i = new Intent(mContext, GroupItemActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // NEW_TASK lets the activity start from mContext, which need not be an
                    // activity. NO_ANIMATION suppresses the transition.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    i.putExtra("EXTRA_MESSAGE_group_ID", dataGroupID);
                    i.putExtra("EXTRA_MESSAGE_group_name", dataGroupName);
                    i.putExtra("EXTRA_MESSAGE_sum_count", dataSummaryCount);
                    i.putExtra("EXTRA_MESSAGE_account_name", dataAccountName);
                    i.putExtra("EXTRA_MESSAGE_account_type", dataAccountType);
                    i.putExtra("EXTRA_MESSAGE_backgrd_color", dataBackgroundColor);

                    mContext.startActivity(i);

                }
            });


             parent_name_first_letter=v.findViewById(R.id.parent_name_first_letter);
             parent_group_name=v.findViewById(R.id.parent_group_name);
             parent_group_acc_name=v.findViewById(R.id.parent_group_acc_name);
             parent_group_acc_type=v.findViewById(R.id.parent_group_acc_type);
             parent_group_image=v.findViewById(R.id.parent_group_image);
             parent_group_sum_count=v.findViewById(R.id.parent_group_sum_count);
        }
    }
}
