/*
 * Shows one contact's instant-messaging handles inside a detail screen and opens a matching
 * messaging app on request. onCreateView takes the contact id from the host activity, and
 * onActivityCreated starts a CursorLoader over the platform Data table. onLoadFinished turns each
 * row into an imDetails item through four index-aligned lists, then shows either an ImAdapter
 * listing the handles or an AddDataRecyclerViewAdapter offering to add one. callItem, which is
 * public and not called here, filters installed ACTION_SEND text/plain targets by package name and
 * either opens a chooser over the matches or uses showDialog to say none is installed. The
 * lifecycle callbacks must set the context, activity, view and contact id before the loader
 * callbacks or callItem read them.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetec.contacts.CustomAdapter.AddDataRecyclerViewAdapter;
import com.cybetec.contacts.CustomAdapter.ImAdapter;
import com.cybetec.contacts.DataModel.imDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that also receives the results of its own Cursor loader, so one object owns the query,
 * the list view and the app-launch logic; it must be hosted by ContactsDetailActivity, because
 * onCreateView casts the host to that type.
 */
public class ContactsIM extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Key for this fragment's LoaderManager; initLoader and any later restart must pass the same
     * value to reach the same loader.
     */
    public static final int IM_LOADER_ID = 79;
    /**
     * Created only when the query returns at least one row and no row has a null handle; otherwise
     * it stays null, which onLoaderReset checks.
     */
    private ImAdapter mImAdapter;
    /**
     * Set in onAttach and used for the loader, package queries, resources and startActivity, so
     * none of those may run before the fragment is attached.
     */
    private Context mContext;
    /**
     * Stays null when the attached context is not an Activity, and in that case it reaches
     * AddDataRecyclerViewAdapter as null.
     */
    Activity mActivity;
    private RecyclerView mImRecyclerView;
    /**
     * Contact id as a string, read from the host in onCreateView; onCreateLoader uses it as the
     * selection argument and onLoadFinished parses it with Long.parseLong, so it must be numeric
     * by then.
     */
    private String mContactId;
    /**
     * imName, imType, contact_ID and MIMETYPE are parallel lists: index i in each describes the
     * same cursor row, and all four are cleared together at the start of every load so they stay
     * the same length.
     */
    private ArrayList<String> imName = new ArrayList<>();
    private ArrayList<String> imType = new ArrayList<>();
    private ArrayList<Long> contact_ID = new ArrayList<>();
    private ArrayList<String> MIMETYPE = new ArrayList<>();
    /**
     * Items built from the four parallel lists and handed to ImAdapter; the same list instance is
     * cleared and refilled on each load.
     */
    private List<imDetails> imItems = new ArrayList<>();
    /**
     * Latest cursor from the loader; the loader owns it, and it is only passed on to ImAdapter,
     * never closed here.
     */
    Cursor mImCursor;
    /**
     * Reused by every callItem match: each matching app gets a fresh Intent assigned here before
     * it is added to the local list.
     */
    Intent intent;
    /**
     * Overwritten on every loop pass in callItem, so after a call it holds the activity name of
     * the last resolved target, whether or not that target matched.
     */
    String app_name;
    /**
     * dialog_title and dialog_input_txt hold the text for the last "no app" dialog and are rebuilt
     * on each call before use.
     */
    String dialog_title = "";
    String dialog_input_txt = "";
    /**
     * Rebound to views of the newly inflated dialog layout each time showDialog runs.
     */
    TextView no_app_dialog_title, no_app_dialog_message;
    /**
     * Replaced with a new instance each time a load ends on the "add messenger" branch.
     */
    private AddDataRecyclerViewAdapter addDataRecyclerViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing extra is set up here; the fields needed later are filled in onAttach and
        // onCreateView.
        super.onCreate(savedInstanceState);
    }

    //Called when fragment is first attached to its context
    @Override
    public void onAttach(Context context) {
        // Runs before onCreateView, so mContext is ready when the layout manager is built there.
        super.onAttach(context);
        mContext = context;
        // A Fragment can be attached to a non-Activity context, so the cast is guarded and
        // mActivity is left as it was when the check fails.
        if (context instanceof Activity) {
            this.mActivity = (Activity) mContext;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.contacts_im, container, false);

        // Get contact id that was set by ContactsDetailActivity
        ContactsDetailActivity activity = (ContactsDetailActivity) getActivity();
        // getActivity() returns null only when the fragment is not attached; mContactId then stays
        // null, and the loader and Long.parseLong calls that follow depend on it.
        if (activity != null) {
            // This must happen before onActivityCreated starts the loader, because onCreateLoader
            // copies mContactId into its selection arguments at that moment.
            mContactId = activity.sendData();
        }

        // Get Im RecyclerView
        mImRecyclerView= view.findViewById(R.id.recyclerView_im_details);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change,
        // which holds as long as the list's own bounds come only from the layout.
        mImRecyclerView.setHasFixedSize(true);

        // Linear layout manager for im details
        LinearLayoutManager llmIM = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Vertical, not reversed: the IM rows appear top to bottom in cursor order.
        mImRecyclerView.setLayoutManager(llmIM);
        mImRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    // Initialize the loader
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The loader starts only after the view exists, so mImRecyclerView is non-null when
        // onLoadFinished delivers results.
        super.onActivityCreated(savedInstanceState);
        // Initialize loader
        getLoaderManager().initLoader(IM_LOADER_ID, null, this);
    }

    /**
     * Builds the query once per loader; later reloads reuse these arguments, so a change to
     * mContactId after the first call is not seen by the existing loader.
     */
    @Override
    public @NonNull
    Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Platform provides content provider to access all contact data so this loader
        // is used to access IM of the item selected by user in ContactList
        Uri contentUri = ContactsContract.Data.CONTENT_URI;
        // The IN list holds the platform Im protocol codes, from the custom code through the fixed
        // ones, which are exactly the cases the switch in onLoadFinished maps, so every matched
        // row adds one entry to imType and the parallel lists stay aligned; SQL IN is never true
        // for a null PROTOCOL, so such rows are left out.
        String selectionClause = ContactsContract.Data.CONTACT_ID + " = ?" + " AND " +
                ContactsContract.CommonDataKinds.Im.PROTOCOL + " in (5,6,7,1,8,4,3,2,0,-1)";
        // The contact id goes in as a bound argument rather than being joined into the clause, so
        // its text never changes the SQL.
        String[] selectionArgs = {mContactId};
        // A null projection returns every column and a null sort order leaves row order to the
        // provider; the column lookups in onLoadFinished rely on the full column set.
        return new CursorLoader(mContext,
                contentUri,
                null,
                selectionClause,
                selectionArgs,
                null
        );
    }

    /**
     * Runs on the main thread after each load, including when the loader delivers again after the
     * data changes, so every call rebuilds all lists from scratch before picking an adapter.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Keeping the cursor lets it go to ImAdapter both in the constructor and through
        // swapCursor below.
        mImCursor = cursor;
        // Without these clears a second delivery would append to the first, doubling the rows and
        // breaking the index match between lists.
        imName.clear();
        imType.clear();
        imItems.clear();
        contact_ID.clear();
        MIMETYPE.clear();

        // Populate the IM data into the arraylist declared above
        mImCursor.moveToFirst();
        // On an empty cursor moveToFirst leaves the position past the end, so this loop is
        // skipped, imName stays empty, and the final else branch shows the add-messenger adapter.
        while (!mImCursor.isAfterLast()) {
            // The handle may be null, and that decides which adapter is shown below.
            imName.add(mImCursor.getString(mImCursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Im.DATA)));
            // The same parsed contact id is stored once per row so contact_ID stays index-aligned;
            // a null or non-numeric id throws NumberFormatException here.
            contact_ID.add(Long.parseLong(mContactId));
            MIMETYPE.add(mImCursor.getString(mImCursor.getColumnIndex(
                    ContactsContract.Data.MIMETYPE)));
            // getColumnIndex is repeated on every row; the index for a column name does not change
            // across rows, so these lookups could be hoisted without changing results.
            int imTypeID = mImCursor.getInt(mImCursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Im.PROTOCOL));
            String imTypeLabel = mImCursor.getString(mImCursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL));
            // Turns the numeric protocol into the label stored in imType; for example a row with
            // PROTOCOL_SKYPE stores "Skype", which later selects the Skype branch of callItem.
            switch (imTypeID) {
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM:
                    imType.add("AIM");
                    break;
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN:
                    imType.add("MSN");
                    break;
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO:
                    imType.add("Yahoo");
                    break;
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
                    imType.add("Skype");
                    break;
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
                    imType.add("QQ");
                    break;
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                    imType.add("Google Talk");
                    break;
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ:
                    imType.add("ICQ");
                    break;
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER:
                    imType.add("Jabber");
                    break;
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING:
                    imType.add("Netmeeting");
                    break;
                // For a custom protocol the user-entered CUSTOM_PROTOCOL text is stored as is and
                // may be null; this text, not a fixed word, is what later arrives as callItem's
                // imType.
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
                    imType.add(imTypeLabel);
                    break;
            }
            // Moving past the last row makes isAfterLast true and ends the loop.
            mImCursor.moveToNext();
        }

        // Populate the details to the ArrayList
        for (int i = 0; i < imName.size(); i++) {
            // Pairs index i of each list; the lists are the same length because every row adds
            // exactly one entry to each.
            imDetails item = new imDetails(imName.get(i), imType.get(i),
                    contact_ID.get(i),
                    MIMETYPE.get(i));
            imItems.add(item);
        }

        //Set recycle view adapter
        if (imName.contains(null)) {
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(
                    mActivity,
                    getResources().getString(R.string.add_messenger),
                    Long.parseLong(mContactId));

            // Removing at index 0 until the count is zero clears every decoration, so none set for
            // the handle list carry over to the single add-messenger row.
            while (mImRecyclerView.getItemDecorationCount() > 0) {
                mImRecyclerView.removeItemDecorationAt(0);
            }

            mImRecyclerView.setAdapter(addDataRecyclerViewAdapter);
        } else if (imName != null && !imName.isEmpty()) {
            // ImAdapter gets this fragment as well as the cursor and items, which gives it a path
            // back to public methods such as callItem.
            mImAdapter = new ImAdapter(super.getActivity(), mImCursor, imItems,
                    ContactsIM.this);
            mImRecyclerView.setAdapter(mImAdapter);
            mImAdapter.notifyDataSetChanged();
            // Hands the current cursor to the adapter again after it is attached; onLoaderReset
            // later swaps in null through the same method.
            mImAdapter.swapCursor(mImCursor);
        } else {
            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(
                    mActivity, getResources().getString(R.string.add_messenger),
                    Long.parseLong(mContactId));

            while (mImRecyclerView.getItemDecorationCount() > 0) {
                mImRecyclerView.removeItemDecorationAt(0);
            }

            mImRecyclerView.setAdapter(addDataRecyclerViewAdapter);
        }
    }

    /**
     * Called when the loader's data is going away; the loader closes its cursor, so the adapter
     * must drop its reference first.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The IM adapter only exists if the contact had IM entries
        if (mImAdapter != null) {
            mImAdapter.swapCursor(null);
        }
    }

    /**
     * Opens an app for the given protocol label. It asks the package manager for every activity
     * that accepts ACTION_SEND with text/plain and keeps those whose package name contains the
     * strings tied to that label. It then either opens a chooser over the kept apps or shows a
     * dialog saying none is installed. A label that matches no case, such as "Netmeeting", a
     * custom label or null, starts no app and shows no dialog, and a null label throws when the
     * switch runs.
     */
    public void callItem(final String imType, View view) {
        List<Intent> intents = new ArrayList<>();
        Intent myIntent = new Intent();
        myIntent.setAction(android.content.Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        // Flag 0 returns every matching activity without filtering on default category, so several
        // entries can come from one package; each matching one gets its own intent.
        List<ResolveInfo> resInfos = mContext.getPackageManager()
                .queryIntentActivities(myIntent, 0);
        switch (imType) {
            // AIM: apps whose package name contains the R.string.aim text.
            case "AIM":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        // The test is a plain substring match on the package name, so any package
                        // whose name merely contains the resource text also counts.
                        if (info.activityInfo.packageName.contains(getResources().getString(R.string.aim))) {
                            intent = new Intent();
                            // Each intent names its exact component and package, so the chooser
                            // offers that activity only and not every handler of text/plain.
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                // No installed package matched, so the same dialog path as in every other case
                // shows the label and the R.string.dialog_msg text.
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    // The label comes first in the message, so the colour span over characters 0
                    // to imType.length() covers exactly the label; for "AIM" that is characters 0
                    // to 3.
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    // The first matched intent becomes the chooser's main target and is removed
                    // from the list; the rest go in EXTRA_INITIAL_INTENTS, so with three matches
                    // the chooser gets one main target and two extra ones.
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    // mContext may be a non-Activity context, and starting an activity from one
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
            // MSN labels are matched against the same four Skype package strings as the Skype case
            // below.
            case "MSN":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        if (info.activityInfo.packageName.contains(getResources().getString(R.string.skype))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.skype_lite))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.skype_preview))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.skype_business))) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
            // Yahoo: a single package string, R.string.yahoo, decides which apps match.
            case "Yahoo":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        if (info.activityInfo.packageName.contains(getResources().getString(R.string.yahoo))) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
            // Skype: any of four package strings counts, covering the variants named by the skype,
            // skype_lite, skype_preview and skype_business resources.
            case "Skype":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        if (info.activityInfo.packageName.contains(getResources().getString(R.string.skype))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.skype_lite))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.skype_preview))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.skype_business))) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
            // QQ: four package strings count, named by the qq, qq_mobileqqi, qq_lite and qq_hd
            // resources.
            case "QQ":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        if (info.activityInfo.packageName.contains(getResources().getString(R.string.qq))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.qq_mobileqqi))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.qq_lite))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.qq_hd))) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
            // Google Talk labels accept packages matching any of the four strings named
            // google_hangouts, google_allo, google_talk and google_duo.
            case "Google Talk":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        if (info.activityInfo.packageName.contains(getResources().getString(R.string.google_hangouts))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.google_allo))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.google_talk))
                                || info.activityInfo.packageName.contains(getResources().getString(R.string.google_duo))) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
            // ICQ: a single package string, R.string.icq, decides the matches.
            case "ICQ":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        if (info.activityInfo.packageName.contains(getResources().getString(R.string.icq))) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
            // Jabber: a single package string, R.string.jabber, decides the matches.
            case "Jabber":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        if (info.activityInfo.packageName.contains(getResources().getString(R.string.jabber))) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
            // Entered only when imType is the exact text "Custom Protocol"; onLoadFinished stores
            // the contact's own custom label for custom rows, and that label arrives here only if
            // it is exactly this text.
            case "Custom Protocol":
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo info : resInfos) {
                        app_name = info.activityInfo.name;
                        // Unlike the other cases this filter is imType itself, so within this case
                        // it keeps packages whose name contains "Custom Protocol".
                        if (info.activityInfo.packageName.contains(imType)) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getResources().getString(R.string.subject_recommendation));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mContext.getResources().getString(R.string.body_recommendation));
                            intent.setPackage(info.activityInfo.packageName);
                            intents.add(intent);
                        }
                    }
                }
                if (intents.isEmpty()) {
                    dialog_title = mContext.getResources().getString(R.string.no_app);
                    dialog_input_txt = imType + mContext.getResources().getString(R.string.dialog_msg);
                    SpannableString dialog_message = new SpannableString(dialog_input_txt);
                    dialog_message.setSpan(new ForegroundColorSpan(mContext.
                                    getResources().getColor(R.color.colorAccent)),
                            0,
                            imType.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showDialog(view, dialog_title, dialog_message);
                } else {
                    Intent chooser = Intent.createChooser(intents.remove(0),
                            mContext.getResources().getString(R.string.select_app));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(chooser);
                }
                break;
        }
    }

    /**
     * Builds and shows a one-button alert with a custom layout. The passed view supplies the
     * context for the builder and inflater, and it is replaced by the inflated dialog layout when
     * an inflater is available. The title and message views are then looked up in whichever view
     * remains.
     */
    private void showDialog(View view, String title, SpannableString message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle);
        // Cancelable lets Back or a tap outside close the dialog, as the OK button does.
        builder.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getSystemService can return null; in that case the caller's own view is searched for the
        // dialog ids, and findViewById returns null there if they are missing, so setText would
        // throw.
        if (inflater != null) {
            // Inflating with a null root is acceptable here because the dialog supplies its own
            // parent when the view is set on the builder.
            view = inflater.inflate(R.layout.no_app_dialog_items, null);
        }
        no_app_dialog_title = view.findViewById(R.id.no_app_dialog_title);
        no_app_dialog_message = view.findViewById(R.id.no_app_dialog_message);
        no_app_dialog_title.setText(title);
        // setText keeps the SpannableString's spans, so the coloured protocol label built in
        // callItem shows in the dialog.
        no_app_dialog_message.setText(message);
        builder.setView(view);
        // The only button is the negative one, labelled from R.string.ok_button_dialog_label; it
        // closes the dialog and triggers no other action.
        builder.setNegativeButton(view.getContext().getResources().getString(R.string.ok_button_dialog_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // create() builds a fresh dialog on each call, so repeated taps stack separate dialogs
        // rather than reusing one.
        builder.create().show();
    }
}
