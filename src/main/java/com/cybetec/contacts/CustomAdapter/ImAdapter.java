/*
 * Shows each imDetails entry as a RecyclerView row from contacts_im_item: the name and type as
 * text, plus a circle tinted with colorPrimary that carries the type's first letter in upper case.
 * Rows and their count come only from imData, and the stored cursor is never read when binding. A
 * click on a row looks up the type at the row's position at that moment and hands it, with the
 * clicked view, to ContactsIM.callItem.
 */
package com.cybetec.contacts.CustomAdapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.ContactsIM;
import com.cybetec.contacts.DataModel.imDetails;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ImAdapter extends RecyclerView.Adapter<ImAdapter.mViewHolder> {

    private List<imDetails> imData;
    private Cursor dataCursor;
    private Context mContext;
    /**
     * Package-visible and overwritten with colorPrimary on every bind, so it carries no per-row
     * state.
     */
    int mColorCode;
    private ContactsIM contactsIM;

    public ImAdapter(Context context, Cursor c, List<imDetails> im_data,ContactsIM contactsIM) {
        this.imData = im_data;
        this.dataCursor = c;
        this.mContext = context;
        this.contactsIM= contactsIM ;
    }

    @NonNull
    @Override
    public ImAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts_im_item, viewGroup, false);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImAdapter.mViewHolder viewHolder, int i) {
        imDetails data = imData.get(i);
        viewHolder.im_name.setText(data.getImName());
        viewHolder.im_type.setText(data.getImType());

        // DST_ATOP fills with the filter colour wherever the loaded image is transparent and keeps
        // the image's pixels where it is opaque; the filter stays on the view, so it also applies
        // to the image Glide loads next.
        mColorCode = mContext.getResources().getColor(R.color.colorPrimary);
        viewHolder.im_image.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
        Glide.with(viewHolder.im_image.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(viewHolder.im_image);
        // The type must be non-null and non-empty, because substring(0, 1) throws otherwise; a
        // type of "work" shows "W".
        viewHolder.im_first_char.setText(data.getImType().substring(0, 1).toUpperCase());
        viewHolder.im_first_char.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

        Glide.with(viewHolder.im_dummy_img.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(viewHolder.im_dummy_img);

    }


    @Override
    public int getItemCount() {
        return imData.size();
    }

    /**
     * Returns null when the cursor already held is passed again, so the caller must not close it.
     * Otherwise it returns the previous cursor for the caller to close. A null cursor is stored
     * without a redraw.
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

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the row it was made
        // for, and onCreateViewHolder runs once per distinct position.
        return position;
    }

    // mViewHolder Class
    public class mViewHolder extends RecyclerView.ViewHolder {


        private CircleImageView im_image;
        private TextView im_name, im_type,im_first_char;
        private ImageView im_dummy_img;

        public mViewHolder(View itemView) {

            super(itemView);

            im_image = itemView.findViewById(R.id.im_image);
            im_first_char = itemView.findViewById(R.id.im_first_char);
            im_name = itemView.findViewById(R.id.im_name);
            im_type = itemView.findViewById(R.id.im_type);
            im_dummy_img = itemView.findViewById(R.id.im_dummy_img);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position inside the handler rather than at bind time keeps the
                    // lookup on the row's current index.
                    String imType = imData.get(getAdapterPosition()).getImType();
                    contactsIM.callItem(imType,v);
                }
            });


        }
    }
}
