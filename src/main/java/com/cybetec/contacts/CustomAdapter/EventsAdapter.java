/*
 * Lists a contact's dated events from a List<ContactDates>. Each row shows the date rewritten into
 * a long weekday form, the event type name, and a tinted circle with the type's first letter.
 * onBindViewHolder reads the list by position. The ViewHolder's click listener reads the same
 * list, turns the stored yyyy-MM-dd string into epoch milliseconds and opens the device calendar
 * at that moment. swapCursor keeps a cursor reference beside the list, but rows are counted and
 * bound from the list alone.
 */
package com.cybetec.contacts.CustomAdapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetec.contacts.DataModel.ContactDates;
import com.cybetec.contacts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A class to implement adapter for the events of a contact and also
 * assign values in various data fields.
 */

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.mViewHolder> {

    private static final String TAG = "EventsAdapter";

    /**
     * Backing list: its size is the row count and its order is the row order; each entry's
     * getContactDate is expected in yyyy-MM-dd form.
     */
    private List<ContactDates> dateData;
    private Cursor dataCursor;
    private Context mContext;
    private Activity mActivity;
    /**
     * Holds the colorPrimary value read during binding and is overwritten on every bind.
     */
    int mColorCode;

    public EventsAdapter(Activity activity, Cursor data, List<ContactDates> dates) {
        this.dateData = dates;
        this.dataCursor = data;
        // The application context is used for resources and click messages, while the activity is
        // kept for inflating rows.
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @NonNull
    @Override
    public EventsAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(mActivity)
                .inflate(R.layout.content_event_items, parent, false);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EventsAdapter.mViewHolder holder, int position) {
        // Get the current event
        ContactDates current = dateData.get(position);
        // Convert from [yyyy-MM-dd] date format to [EEEE, MMMM d, yyyy]. Eg: Friday, February 16, 2018

        DateFormat inConv = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Both formats use the device locale, so weekday and month names come out in the user's
        // language.
        DateFormat outConv = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.getDefault());

        String finalDate;

        // A date that does not match yyyy-MM-dd is logged and rethrown as a RuntimeException, so
        // onBindViewHolder fails instead of showing a blank date.
        try {
            finalDate = outConv.format(inConv.parse(current.getContactDate()));
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(TAG, "Date Parse err: " + e.toString());
            throw new RuntimeException(e);
        }

        // Set the date data
        holder.date.setText(finalDate);

        // Set the date type
        holder.date_type.setText(current.getDateTypeName());

        // Set the primary color as background for the image
        mColorCode = mContext.getResources().getColor(R.color.colorPrimary);
        // With DST_ATOP the primary color fills wherever the loaded drawable is transparent, so
        // the transparent image loaded next shows as a solid primary-colored circle.
        holder.date_photo_uri.setColorFilter(mColorCode, PorterDuff.Mode.DST_ATOP);
        Glide.with(holder.date_photo_uri .getContext()).load(R.drawable.ic_transparent).apply(new RequestOptions().centerCropTransform())
                .into(holder.date_photo_uri);

        // Display the first character of the date type
        holder.date_first_letter.setText(current.getDateTypeName().substring(0, 1).toUpperCase());
        // The letter set just above is the first character of the type name, upper-cased, so the
        // type name must be non-empty; it is drawn in colorAccent.
        holder.date_first_letter.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

        // Display the dummy image
        Glide.with(holder.dummy_img.getContext()).load(R.drawable.ic_transparent).apply(new RequestOptions().
                centerCropTransform()).into(holder.dummy_img);


    }

    @Override
    public int getItemCount() {
        return dateData.size();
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
            // Only a non-null replacement triggers a refresh; swapping to null just drops the
            // reference and hands back the previous cursor.
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }

    public class mViewHolder extends RecyclerView.ViewHolder {

        private TextView date, date_type, date_first_letter;
        private CircleImageView date_photo_uri;
        private ImageView dummy_img;

        public mViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            date_type = (TextView) itemView.findViewById(R.id.date_type);
            date_photo_uri = (CircleImageView) itemView.findViewById(R.id.date_photo_uri);
            date_first_letter = (TextView) itemView.findViewById(R.id.date_first_letter);
            dummy_img = (ImageView) itemView.findViewById(R.id.dummy_img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The split below needs three dash-separated numeric fields; for 2018-02-16 it
                    // yields year 2018, month 2 and day 16.
                    String date = dateData.get(getAdapterPosition()).getContactDate();
                    String[] previous_date;
                    String previous_Year = "";
                    String previous_Month = "";
                    String previous_Day = "";

                    previous_date = date.split("-");
                    previous_Year = previous_date[0];
                    previous_Month = previous_date[1];
                    previous_Day = previous_date[2];

                    // Convert String to integer
                    int year = Integer.parseInt(previous_Year);
                    int month = Integer.parseInt(previous_Month);
                    int day = Integer.parseInt(previous_Day);

                    String dat_error_msg;
                    // Calendar:  constrains the date starting from 1970
                    if (year < 1970) {
                        dat_error_msg = mContext.getResources().getString(R.string.calendar_constrain);
                        Toast.makeText(view.getContext(), dat_error_msg, Toast.LENGTH_LONG).show();
                    } else {

                        Calendar calendar = Calendar.getInstance();
                        // Calendar months are zero-based, so February (2) is passed as 1; the
                        // hour, minute and second keep the current time of day from getInstance.
                        calendar.set(year, month - 1, day);
                        long startEpoch = calendar.getTimeInMillis();

                        // The built URI is the calendar content URI followed by /time/<millis>,
                        // which a calendar app opens at that moment.
                        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                        builder.appendPath("time");
                        ContentUris.appendId(builder, startEpoch);
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());

                        // resolveActivity returns null when no installed app handles the intent;
                        // checking first avoids an ActivityNotFoundException and shows the
                        // no_calendar_app message instead.
                        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                            view.getContext().startActivity(intent);
                        } else {
                            dat_error_msg = mContext.getResources().getString(R.string.no_calendar_app);
                            Toast.makeText(view.getContext(), dat_error_msg, Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });
        }
    }
}
