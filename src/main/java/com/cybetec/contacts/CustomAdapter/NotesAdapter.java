/*
 * Shows each ContactNotes entry as a RecyclerView row from notes_items: the note text, a label
 * from string resources for the contacts note mime type, and a colorPrimary circle with the note's
 * first letter in upper case. A null or empty note hides the circle and letter instead. The cursor
 * is only stored and exchanged through swapCursor. Rows and count come from notesData, and both
 * the view type and the item id equal the position.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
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

import com.cybetec.contacts.DataModel.ContactNotes;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    int mColorCode;
    private List<ContactNotes> notesData;
    private Context mContext;
    private Cursor dataCursor;
    private Activity mActivity;

    public NotesAdapter(Activity activity, Cursor c, List<ContactNotes> notes_data) {
        this.notesData = notes_data;
        // Resources are read through the application context, while the activity itself is kept in
        // mActivity.
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
        this.dataCursor = c;
    }


    @NonNull
    @Override
    public NotesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notes_items, viewGroup, false);
        return new NotesAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull NotesAdapter.ViewHolder viewHolder, int i) {
        ContactNotes data = notesData.get(i);
        viewHolder.notes.setText(data.getNote());
        // getNote_mimetype() must be non-null here. For any other mime type the label keeps
        // whatever text the layout or an earlier bind gave it.
        if (data.getNote_mimetype().equals("vnd.android.cursor.item/note")) {
            viewHolder.notes_mimetype.setText(mContext.getResources().getString(R.string.notes));
        }

        mColorCode = mContext.getResources().getColor(R.color.colorPrimary);

        // The null check runs before isEmpty, so a null note takes the else branch. A non-empty
        // note is needed for substring(0, 1): "call back" shows "C".
        if (data.getNote() != null && !data.getNote().isEmpty()) {
            viewHolder.notes_photo_uri.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
            Glide.with(viewHolder.notes_photo_uri.getContext())
                    .load(R.drawable.ic_transparent)
                    .apply(RequestOptions.centerCropTransform())
                    .into(viewHolder.notes_photo_uri);
            viewHolder.notes_first_letter.setText(data.getNote().substring(0, 1).toUpperCase());
            viewHolder.notes_first_letter.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

        } else {
            // INVISIBLE keeps the circle's space, so rows without a note stay aligned with the
            // others.
            viewHolder.notes_first_letter.setVisibility(View.INVISIBLE);
            viewHolder.notes_photo_uri.setVisibility(View.INVISIBLE);
        }

        //Filling dummy image
        Glide.with(viewHolder.dummy_img.getContext())
                .load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform())
                .into(viewHolder.dummy_img);

    }

    @Override
    public int getItemCount() {
        return notesData.size();
    }

    /**
     * Passing the cursor already held returns null. Otherwise the old cursor goes back to the
     * caller, and only a non-null new cursor triggers a full rebind.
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
        // One view type per position means holders are never shared between positions.
        return position;
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so the row at index 3 has id 3, and an item's id changes when rows
        // shift.
        return i;
    }

    // ViewHolder Class
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView notes;
        private TextView notes_mimetype;
        private CircleImageView notes_photo_uri;
        private TextView notes_first_letter;
        private ImageView dummy_img;


        public ViewHolder(@NonNull View view) {
            super(view);

            notes = view.findViewById(R.id.notes);
            notes_mimetype = view.findViewById(R.id.notes_mimetype);
            notes_photo_uri = view.findViewById(R.id.notes_photo_uri);
            notes_first_letter = view.findViewById(R.id.notes_first_letter);
            dummy_img = view.findViewById(R.id.dummy_img);

        }
    }
}
