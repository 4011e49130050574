/*
 * Shows the "tell a friend" screen's rows in a RecyclerView: header rows (text equal to the
 * google, social or other strings) become plain, non-clickable labels, and every other row is a
 * smaller entry in the secondary text colour. Each row whose text ends with a known suffix gets an
 * icon: the installed app's own icon from PackageManager, a coloured circle with a letter when
 * that app is missing, or a bundled drawable for SMS and Email. Each holder's click listener
 * matches the row's text against the share strings and calls the matching ShareApplicationActivity
 * method, but only when the adapter's context is that activity. mColorCode is shared scratch state
 * that each bind overwrites before use.
 */
package com.cybetec.contacts.CustomAdapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.DataModel.TellAFriend;
import com.cybetec.contacts.R;
import com.cybetec.contacts.ShareApplicationActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * <h1>TellAFriendAdapter</h1> This is adapter, a Bridge between UI Component
 * and Data Source
 */

public class TellAFriendAdapter extends RecyclerView.Adapter<TellAFriendAdapter.mViewHolder> {
    /**
     * Scratch colour shared by all binds; each branch sets it just before applying it, so no value
     * carries over between rows.
     */
    int mColorCode;
    private List<TellAFriend> tellAFriendList;
    private Context mContext;
    /**
     * Overwritten by every mViewHolder constructor, so it refers to the row view inflated most
     * recently.
     */
    private View mView;
    private static final String TAG = "TellAFriendAdapter";

    /**
     * The list is kept by reference and indexed by position in both binding and click handling;
     * mContext supplies strings, theme colours and the PackageManager.
     */
    public TellAFriendAdapter(Context mContext, List<TellAFriend> tellAFriendList) {
        this.tellAFriendList = tellAFriendList;
        this.mContext = mContext;
    }

    /**
     * Create ViewHolder,
     * so inflate layout here
     */

    @Override
    @NonNull
    public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_tell_a_friend_items, parent, false);

        return new mViewHolder(view);
    }

    /**
     * Binds View with data
     */
    @Override

    public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
        // The position indexes tellAFriendList directly, and getItemCount keeps it below the list
        // size.
        final TellAFriend tellAFriend = tellAFriendList.get(position);

        // The three nested checks split rows into headers and entries: text equal to any of the
        // google, social or other strings takes the matching else branch, and only text equal to
        // none of them reaches the entry branch.
        if (!tellAFriend.getItem().equals(mContext.getResources().getString(R.string.google))) {
            if (!tellAFriend.getItem().equals(mContext.getResources().getString(R.string.social))) {
                if (!tellAFriend.getItem().equals(mContext.getResources().getString(R.string.other))) {
                    holder.item.setText(tellAFriend.getItem());
                    // Entries use the theme's textColorSecondary, resolved through getTextColor,
                    // and 14 sp text; headers keep the layout's size.
                    holder.item.setTextColor(getTextColor(mContext, android.R.attr.textColorSecondary));
                    holder.item.setTextSize(14);
                } else {
                    holder.item.setText(tellAFriend.getItem());
                    holder.item.setTextColor(getTextColor(mContext, android.R.attr.textColorPrimary));
                    // Dropping the listener set in the holder constructor, plus clickability,
                    // focus and background, leaves a header with no ripple that ignores taps.
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setClickable(false);
                    holder.itemView.setFocusable(false);
                    holder.itemView.setBackground(null);
                }
            } else {
                holder.item.setText(tellAFriend.getItem());
                holder.item.setTextColor(getTextColor(mContext, android.R.attr.textColorPrimary));
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
                holder.itemView.setFocusable(false);
                holder.itemView.setBackground(null);
            }
        } else {
            holder.item.setText(tellAFriend.getItem());
            holder.item.setTextColor(getTextColor(mContext, android.R.attr.textColorPrimary));
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);
            holder.itemView.setBackground(null);
        }


        // The dummy image is reloaded with the transparent drawable on every bind.
        Glide.with(holder.dummy.getContext()).load(R.drawable.ic_transparent)
                .apply(RequestOptions.centerCropTransform()).into(holder.dummy);


        // The suffix checks that follow are separate ifs using endsWith, so any row whose text
        // ends with a given string gets that icon, header or not; if a row matched two suffixes,
        // the later block would draw over the earlier one.
        if (tellAFriend.getItem().endsWith(mContext.getResources().getString(R.string.twitter))) {

            Drawable app_img;

            try {
                // getApplicationIcon throws NameNotFoundException when the package is not
                // installed; on success the letter avatar is hidden and the real icon is shown in
                // app_image.
                app_img = mContext.getPackageManager().getApplicationIcon(mContext.getResources().getString(R.string.com_twitter_android));

                holder.app_photo_uri.setVisibility(View.GONE);
                holder.app_first_letter.setVisibility(View.GONE);
                Glide.with(holder.app_image.getContext()).load(app_img)
                        .apply(RequestOptions.centerCropTransform()).into(holder.app_image);
            } catch (PackageManager.NameNotFoundException e) {
                // Fallback avatar: app_image is hidden, and tinting the transparent drawable with
                // DST_ATOP fills the circle with colorPrimary, so only the colour and the letter
                // "T" are visible.
                holder.app_image.setVisibility(View.GONE);
                mColorCode = (mContext.getResources().getColor(R.color.colorPrimary));
                holder.app_photo_uri.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
                Glide.with(holder.app_photo_uri.getContext()).load(R.drawable.ic_transparent)
                        .apply(RequestOptions.centerCropTransform()).into(holder.app_photo_uri);
                holder.app_first_letter.setText("T");
                Log.e(TAG, "PackageManager err: " + e);
            }
        }


        // Same pattern as the block above: real icon if the package is installed, otherwise a
        // colorPrimary circle with "F".
        if (tellAFriend.getItem().endsWith(mContext.getResources().getString(R.string.facebook))) {

            Drawable app_img;

            try {
                app_img = mContext.getPackageManager().getApplicationIcon(mContext.getResources().getString(R.string.com_facebook_katana));
                holder.app_photo_uri.setVisibility(View.GONE);
                holder.app_first_letter.setVisibility(View.GONE);
                Glide.with(holder.app_image.getContext()).load(app_img)
                        .apply(RequestOptions.centerCropTransform()).into(holder.app_image);
            } catch (PackageManager.NameNotFoundException e) {
                holder.app_image.setVisibility(View.GONE);
                mColorCode = (mContext.getResources().getColor(R.color.colorPrimary));
                holder.app_photo_uri.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
                Glide.with(holder.app_photo_uri.getContext()).load(R.drawable.ic_transparent)
                        .apply(RequestOptions.centerCropTransform()).into(holder.app_photo_uri);
                holder.app_first_letter.setText("F");
                Log.e(TAG, "PackageManager err: " + e);
            }
        }

        // Same pattern with "W" as the fallback letter.
        if (tellAFriend.getItem().endsWith(mContext.getResources().getString(R.string.whatsApp))) {
            Drawable app_img;

            try {
                app_img = mContext.getPackageManager().getApplicationIcon(mContext.getResources().getString(R.string.com_whatsapp));
                holder.app_photo_uri.setVisibility(View.GONE);
                holder.app_first_letter.setVisibility(View.GONE);
                Glide.with(holder.app_image.getContext()).load(app_img)
                        .apply(RequestOptions.centerCropTransform()).into(holder.app_image);
            } catch (PackageManager.NameNotFoundException e) {
                holder.app_image.setVisibility(View.GONE);
                mColorCode = (mContext.getResources().getColor(R.color.colorPrimary));
                holder.app_photo_uri.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
                Glide.with(holder.app_photo_uri.getContext()).load(R.drawable.ic_transparent)
                        .apply(RequestOptions.centerCropTransform()).into(holder.app_photo_uri);
                holder.app_first_letter.setText("W");
                Log.e(TAG, "PackageManager err:" + e);
            }
        }

        // SMS has no installed-app lookup; the bundled SMS drawable is tinted with
        // lightColorAccent and the letter avatar is hidden. The suffix here is a literal, not a
        // string resource.
        if (tellAFriend.getItem().endsWith("SMS")) {

            holder.app_photo_uri.setVisibility(View.GONE);
            holder.app_first_letter.setVisibility(View.GONE);
            mColorCode = (mContext.getResources().getColor(R.color.lightColorAccent));
            holder.app_image.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
            Glide.with(holder.app_image.getContext()).load(R.drawable.ic_transparent_sms1)
                    .apply(RequestOptions.centerCropTransform()).into(holder.app_image);

        }

        // Email uses a bundled drawable with no tint or lookup.
        if (tellAFriend.getItem().endsWith("Email")) {
            holder.app_photo_uri.setVisibility(View.GONE);
            holder.app_first_letter.setVisibility(View.GONE);
            Glide.with(holder.app_image.getContext()).load(R.drawable.ic_email_6f79a8_24dp)
                    .apply(RequestOptions.centerCropTransform()).into(holder.app_image);
        }


        // The Play row looks up the package named in the call and falls back to a colorPrimary
        // circle with "G".
        if (tellAFriend.getItem().endsWith("Play")) {

            Drawable app_img;

            try {
                app_img = mContext.getPackageManager().getApplicationIcon("com.android.vending");
                holder.app_photo_uri.setVisibility(View.GONE);
                holder.app_first_letter.setVisibility(View.GONE);
                Glide.with(holder.app_image.getContext()).load(app_img)
                        .apply(RequestOptions.centerCropTransform()).into(holder.app_image);
            } catch (PackageManager.NameNotFoundException e) {
                holder.app_image.setVisibility(View.GONE);
                mColorCode = (mContext.getResources().getColor(R.color.colorPrimary));
                holder.app_photo_uri.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
                Glide.with(holder.app_photo_uri.getContext()).load(R.drawable.ic_transparent)
                        .apply(RequestOptions.centerCropTransform()).into(holder.app_photo_uri);
                holder.app_first_letter.setText("G");
                Log.e(TAG, "PackageManager err: " + e);
            }
        }

    }

    @Override

    public int getItemCount() {
        // One row per list element; an empty list shows nothing.
        return tellAFriendList.size();
    }


    /**
     * Caches the row's child views once and installs the click listener that routes taps by row
     * text.
     */
    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView item;
        private ImageView app_image;
        private ImageView dummy;
        private CircleImageView app_photo_uri;
        private TextView app_first_letter;

        public mViewHolder(View view) {
            super(view);


            mView = view;
            item = view.findViewById(R.id.item);
            app_image = view.findViewById(R.id.app_image);
            dummy = view.findViewById(R.id.dummy);
            app_photo_uri = view.findViewById(R.id.app_photo_uri);
            app_first_letter = view.findViewById(R.id.app_first_letter);


            // Each check below is an independent equality test on the current row's text, so at
            // most one share action fires per tap unless two strings are equal. When mContext is
            // not a ShareApplicationActivity, taps do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Play review action takes no view argument, unlike the share actions
                    // below.
                    if (tellAFriendList.get(getAdapterPosition()).getItem().equals(mContext.getResources().getString(R.string.review_at_google_play))) {
                        if (mContext instanceof ShareApplicationActivity) {
                            ((ShareApplicationActivity) mContext).googlePlay();
                        }
                    }

                    if (tellAFriendList.get(getAdapterPosition()).getItem().equals(mContext.getResources().getString(R.string.share_via_twitter))) {
                        if (mContext instanceof ShareApplicationActivity) {
                            ((ShareApplicationActivity) mContext).twitter(view);
                        }
                    }

                    if (tellAFriendList.get(getAdapterPosition()).getItem().equals(mContext.getResources().getString(R.string.share_via_facebook))) {
                        if (mContext instanceof ShareApplicationActivity) {
                            ((ShareApplicationActivity) mContext).facebook(view);
                        }
                    }

                    if (tellAFriendList.get(getAdapterPosition()).getItem().equals(mContext.getResources().getString(R.string.share_via_whatsapp))) {
                        if (mContext instanceof ShareApplicationActivity) {
                            ((ShareApplicationActivity) mContext).whatsapp(view);
                        }
                    }

                    // The SMS row calls getDefaultSmsAppPackage with the tapped view.
                    if (tellAFriendList.get(getAdapterPosition()).getItem().equals(mContext.getResources().getString(R.string.share_by_sms))) {
                        if (mContext instanceof ShareApplicationActivity) {
                            ((ShareApplicationActivity) mContext).getDefaultSmsAppPackage(view);
                        }
                    }

                    if (tellAFriendList.get(getAdapterPosition()).getItem().equals(mContext.getResources().getString(R.string.share_by_email))) {
                        if (mContext instanceof ShareApplicationActivity) {
                            ((ShareApplicationActivity) mContext).email(view);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resolves a single theme attribute to a colour. Index 0 matches the one-element attr array,
     * and 0 (fully transparent) is returned when the attribute does not resolve. recycle must
     * follow the read, because the TypedArray goes back to a shared pool.
     */
    private int getTextColor(Context context, int attr) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int color = ta.getColor(0, 0);
        ta.recycle();
        return color;
    }

    // Each position gets its own view type, so holders are never reused across rows
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
