/*
 * Lists a contact's websites in a RecyclerView. Each row shows the URL, a label looked up from its
 * numeric type code, and a circle holding the URL's first letter, and tapping a row opens the URL
 * with ACTION_VIEW. Rows come only from the webData list. The stored Cursor is read only by
 * swapCursor, which replaces it and refreshes the whole list when the new cursor is non-null.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.DataModel.ContactWebsite;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * <h1>WebAdapter</h1> This is adapter, a Bridge between UI Component
 * and Data Source
 */

public class WebAdapter extends RecyclerView.Adapter<WebAdapter.mViewHolder> {
    /**
     * Scratch colour, set on every bind before use.
     */
    int mColorCode;
    private List<ContactWebsite> webData;
    private Context mContext;
    /**
     * Only swapCursor reads or replaces this field; binding never touches it.
     */
    private Cursor dataCursor;
    private Activity activity;
    private static final String TAG = "WebAdapter";

    public WebAdapter(Activity activity, Cursor dataCursor, List<ContactWebsite> webData) {
        this.webData = webData;
        this.dataCursor = dataCursor;
        // The application context serves resource lookups, while the activity is kept for
        // inflation.
        this.mContext = activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * Create ViewHolder,
     * so inflate layout here
     */

    @Override
    @NonNull
    public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // Inflating from the activity rather than the application context applies the activity's
        // theme to the row.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.web_items, parent, false);

        return new mViewHolder(view);
    }

    /**
     * Binds View with data
     */

    @Override

    public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
        // The position indexes webData directly; getItemCount bounds it to the list size.
        ContactWebsite w = webData.get(position);
        holder.web.setText(w.getWebsiteName());

        // web_type holds a numeric type code as a string, "0" to "7". Any other value leaves
        // web_type with the text it already had.
        switch (w.getWeb_type()) {
            case "0":
                holder.web_type.setText(mContext.getResources().getString(R.string.website_custom));
                break;

            case "1":
                holder.web_type.setText(mContext.getResources().getString(R.string.website_homepage));
                break;

            case "2":
                holder.web_type.setText(mContext.getResources().getString(R.string.website_blog));
                break;

            case "3":
                holder.web_type.setText(mContext.getResources().getString(R.string.website_profile));
                break;

            case "4":
                holder.web_type.setText(mContext.getResources().getString(R.string.website_home));
                break;

            case "5":
                holder.web_type.setText(mContext.getResources().getString(R.string.website_work));
                break;

            case "6":
                holder.web_type.setText(mContext.getResources().getString(R.string.website_ftp));
                break;

            case "7":
                holder.web_type.setText(mContext.getResources().getString(R.string.website_other));
                break;

            default:
                break;
        }

        // Fetched on every bind.
        mColorCode = (mContext.getResources().getColor(R.color.colorPrimary));

        // A null or empty name hides the avatar with INVISIBLE, which keeps its space, so rows
        // stay aligned.
        if(w.getWebsiteName()!= null && !w.getWebsiteName().isEmpty()) {
            holder.web_photo_uri.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
            Glide.with(holder.web_photo_uri.getContext()).load(R.drawable.ic_transparent)
                    .apply(RequestOptions.centerCropTransform()).into(holder.web_photo_uri);
            // The non-empty check above makes substring(0, 1) safe; for example, "example.org"
            // shows "E".
            holder.web_first_letter.setText(w.getWebsiteName().substring(0, 1).toUpperCase());
            holder.web_first_letter.setTextColor((mContext.getResources().getColor(R.color.colorAccent)));
        }else{
            holder.web_photo_uri.setVisibility(View.INVISIBLE);
            holder.web_first_letter.setVisibility(View.INVISIBLE);
        }

        // The dummy image is reloaded with the transparent drawable on every bind.
        Glide.with(holder.dummy_img.getContext()).load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform()).into(holder.dummy_img);
    }

    @Override

    public int getItemCount() {
        // Counts the list, not the cursor.
        return webData.size();
    }



    /**
     * Binds the row's child views and a click listener that opens the row's URL.
     */
    public class mViewHolder extends RecyclerView.ViewHolder {
        private ImageView dummy_img;
        private TextView web;
        private TextView web_type;
        private CircleImageView web_photo_uri;
        private TextView web_first_letter;


        public mViewHolder(View view) {
            super(view);

            web = view.findViewById(R.id.web);
            web_type = view.findViewById(R.id.web_type);
            web_photo_uri = view.findViewById(R.id.web_photo_uri);
            web_first_letter = view.findViewById(R.id.web_first_letter);
          dummy_img = view.findViewById(R.id.dummy_img);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {

                    // Until the next layout after a change of the list, the position is unknown.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Reads the URL at click time, so the tap follows the list's current contents
                    // for this row.
                    ContactWebsite contactWebsite = webData.get(getAdapterPosition());
                    String url = contactWebsite.getWebsiteName();

                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Launches from the row view's context, which is the activity the row was
                    // inflated from.
                    view.getContext().startActivity(i);

                }
            });


        }
    }

    /**
     * Swapping in the same cursor returns null and changes nothing. Otherwise the previous cursor
     * is returned and the adapter drops it. The list is refreshed only for a non-null cursor, so
     * swapping to null leaves the displayed rows as they are.
     */
    public Cursor swapCursor(Cursor c) {
        if (dataCursor == c) {
            return null;
        }
        Cursor temp = dataCursor;
        this.dataCursor = c;
        if (c != null) {
            notifyDataSetChanged();
        }
        return temp;
    }

    // Each position gets its own view type, so holders are never reused across rows
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
