/*
 * Shows a list of ways to recommend the app and opens the matching target for each choice.
 * onCreate posts a task that, from Marshmallow on, runs permissioncheck; it either asks for the
 * missing permissions or calls LaunchApp, while older releases go straight to LaunchApp.
 * onRequestPermissionsResult calls LaunchApp once all four permissions come back granted, and
 * otherwise opens the app's settings page and closes this screen. LaunchApp inflates the layout,
 * fills the list and sets mContext, which twitter, facebook, whatsapp, getDefaultSmsAppPackage and
 * email all read, so those must not run before it. Each share method filters installed handlers by
 * package-name fragments and opens a chooser over the matches, or falls back to showDialog with
 * the app label highlighted.
 */
package com.cybetec.contacts;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetec.contacts.CustomAdapter.TellAFriendAdapter;
import com.cybetec.contacts.DataModel.TellAFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareApplicationActivity extends AppCompatActivity {

    /**
     * Application context assigned in LaunchApp and null until then; the share methods use it for
     * resources, the package manager and starting the chooser.
     */
    Context mContext;
    View mView;
    /**
     * Written on each loop pass in twitter and facebook, so it ends up holding the activity class
     * name of the last resolved handler.
     */
    String app_name;
    /**
     * Shared slot reused by the share loops; each pass assigns a fresh Intent before adding it, so
     * every list entry is a distinct object.
     */
    Intent intent;
    /**
     * Used both for requestPermissions and for the settings launch, and onRequestPermissionsResult
     * matches on it to decide whether to call LaunchApp.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    RecyclerView recyclerView_tell_a_friend;
    /**
     * Row labels in display order; LaunchApp appends to it without clearing, so the list holds one
     * set of labels per LaunchApp call.
     */
    private ArrayList<String> item = new ArrayList<>();
    private List<TellAFriend> tellAFriendsItems = new ArrayList<>();
    /**
     * Reassigned by showDialog to the views of the most recently inflated dialog.
     */
    TextView no_app_dialog_title, no_app_dialog_message;
    /**
     * Overwritten by each share method just before it calls showDialog.
     */
    String dialog_title = "", dialog_input_txt = "";
    public static final String SMS_DEFAULT_APPLICATION = "sms_default_application";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Posting with zero delay runs the check on a later pass of the main looper, after
        // onCreate has returned; no layout is set here, so the window stays empty until LaunchApp
        // calls setContentView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runtime permission checks exist only from Marshmallow; older releases grant
                // permissions at install time, so they skip the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissioncheck();
                } else {
                    LaunchApp();
                }
            }
        }, 0);
    }

    /**
     * Builds the screen: sets the layout and toolbar, captures mContext, turns the nine labels
     * into TellAFriend rows and attaches them to the RecyclerView through TellAFriendAdapter.
     */
    public void LaunchApp() {
        setContentView(R.layout.activity_share_application);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolBar();

        // The application context outlives this activity; the share methods start their choosers
        // from it, which is why they add FLAG_ACTIVITY_NEW_TASK.
        mContext = getApplicationContext();
        mView = getWindow().getDecorView();

        // The order of these additions is the row order on screen, since the loop below keeps list
        // order.
        item.add(getResources().getString(R.string.google));
        item.add(getResources().getString(R.string.review_at_google_play));
        item.add(getResources().getString(R.string.social));
        item.add(getResources().getString(R.string.share_via_twitter));
        item.add(getResources().getString(R.string.share_via_facebook));
        item.add(getResources().getString(R.string.share_via_whatsapp));
        item.add(getResources().getString(R.string.other));
        item.add(getResources().getString(R.string.share_by_sms));
        item.add(getResources().getString(R.string.share_by_email));

        recyclerView_tell_a_friend = (RecyclerView) findViewById(R.id.recyclerView_tell_a_friend);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView_tell_a_friend.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView_tell_a_friend.setLayoutManager(linearLayoutManager);
        recyclerView_tell_a_friend.setItemAnimator(new DefaultItemAnimator());

        // One TellAFriend per label, at the same index, so tellAFriendsItems and item stay
        // aligned.
        for (int i = 0; i < item.size(); i++) {
            TellAFriend tellAFriend = new TellAFriend(item.get(i));
            tellAFriendsItems.add(tellAFriend);

        }

        // The adapter receives this activity, not mContext.
        TellAFriendAdapter tellAFriendAdapter = new TellAFriendAdapter(ShareApplicationActivity.this, tellAFriendsItems);
        recyclerView_tell_a_friend.setAdapter(tellAFriendAdapter);
    }

    private void setupToolBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null if no action bar is set, so the title is only
        // applied when one exists.
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.share_app));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the exit runs with no
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Goes to the parent activity declared in the manifest; returning true marks the
                // toolbar up button as handled so the superclass isn't asked.
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the store listing for the package id held in a string resource, using a market: URI.
     */
    public void googlePlay() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        Uri uri = Uri.parse("market://details?id=" + getResources().getString(R.string.application_package));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK puts the store page in its own task instead of stacking it on this one.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ShareApplicationActivity.this, getResources().getString(R.string.unable_to_find_market_app), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lists every activity that accepts a plain-text ACTION_SEND, keeps those whose package name
     * contains the com_twitter_android fragment, and shares the recommendation through them.
     */
    public void twitter(View view) {
        List<Intent> intentList = new ArrayList<Intent>();
        Intent TwitterIntent = new Intent();
        TwitterIntent.setAction(Intent.ACTION_SEND);
        TwitterIntent.setType("text/plain");
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(TwitterIntent, 0);

        if (!resInfoList.isEmpty()) {
            for (ResolveInfo info : resInfoList) {
                app_name = info.activityInfo.name;
                // contains is a substring test, so any package whose name includes the fragment
                // also matches.
                if (info.activityInfo.packageName.contains(getResources().getString(R.string.com_twitter_android))) {
                    intent = new Intent();
                    // The component pins the exact resolved activity, so the intent skips any
                    // further resolution.
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.subject_recommendation));
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.body_recommendation));
                    intent.setPackage(info.activityInfo.packageName);
                    intentList.add(intent);
                }
            }
        }

        // No matching handler installed; the user is told which app is missing instead of being
        // shown an empty chooser.
        if (intentList.isEmpty()) {
            dialog_title = mContext.getResources().getString(R.string.no_app);
            dialog_input_txt = getResources().getString(R.string.twitter) + mContext.getResources().getString(R.string.dialog_msg);
            SpannableString dialog_input = new SpannableString(dialog_input_txt);
            // The span covers index 0 up to the label length, so only the leading app label is
            // coloured; a 7-character label colours indices 0–6 and leaves the appended message
            // plain.
            dialog_input.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.colorAccent)),
                    0, getResources().getString(R.string.twitter).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showDialog(view, dialog_title, dialog_input);
        } else {
            // remove(0) makes the first match the chooser's main target and takes it out of the
            // list, so it isn't offered twice; with one match, EXTRA_INITIAL_INTENTS gets an empty
            // array.
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), mContext.getResources().getString(R.string.select_app));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            // Starting an activity from the application context needs NEW_TASK because there is no
            // calling activity task to join.
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooserIntent);
        }

    }

    /**
     * Works like twitter, but a handler qualifies if its package name contains any of the seven
     * com_facebook fragments.
     */
    public void facebook(View view) {
        List<Intent> intentList = new ArrayList<Intent>();
        Intent FacebookIntent = new Intent();
        FacebookIntent.setAction(Intent.ACTION_SEND);
        FacebookIntent.setType("text/plain");
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(FacebookIntent, 0);

        if (!resInfoList.isEmpty()) {
            for (ResolveInfo info : resInfoList) {
                app_name = info.activityInfo.name;
                if (info.activityInfo.packageName.contains(getResources().getString(R.string.com_facebook_katana)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_facebook_orca)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_facebook_lite)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_facebook_Mentions)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_facebook_work)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_facebook_mlite)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_facebook_workchat))) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.subject_recommendation));
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.body_recommendation));
                    intent.setPackage(info.activityInfo.packageName);
                    intentList.add(intent);
                }
            }
        }
        // Same fallback as twitter, with the facebook label coloured at the start of the message.
        if (intentList.isEmpty()) {
            dialog_title = mContext.getResources().getString(R.string.no_app);
            dialog_input_txt = getResources().getString(R.string.facebook) + mContext.getResources().getString(R.string.dialog_msg);
            SpannableString dialog_input = new SpannableString(dialog_input_txt);
            dialog_input.setSpan(new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.colorAccent)),
                    0, getResources().getString(R.string.facebook).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showDialog(view, dialog_title, dialog_input);
        } else {
            // First match becomes the main chooser target and the rest are offered as extra
            // choices.
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), mContext.getResources().getString(R.string.select_app));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooserIntent);
        }

    }

    /**
     * Works like twitter, matching either of the two com_whatsapp fragments; unlike twitter and
     * facebook it leaves app_name untouched.
     */
    public void whatsapp(View view) {
        List<Intent> intentList = new ArrayList<Intent>();
        Intent WhatsAppIntent = new Intent();
        WhatsAppIntent.setAction(Intent.ACTION_SEND);
        WhatsAppIntent.setType("text/plain");
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(WhatsAppIntent, 0);
        if (!resInfoList.isEmpty()) {
            for (ResolveInfo info : resInfoList) {
                if (info.activityInfo.packageName.contains(getResources().getString(R.string.com_whatsapp)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_whatsapp_w4b))) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.subject_recommendation));
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.body_recommendation));
                    intent.setPackage(info.activityInfo.packageName);
                    intentList.add(intent);
                }
            }
        }
        // Same fallback as twitter, with the whatsApp label coloured at the start of the message.
        if (intentList.isEmpty()) {
            dialog_title = mContext.getResources().getString(R.string.no_app);
            dialog_input_txt = getResources().getString(R.string.whatsApp) + mContext.getResources().getString(R.string.dialog_msg);
            SpannableString dialog_input = new SpannableString(dialog_input_txt);
            dialog_input.setSpan(new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.colorAccent)),
                    0, getResources().getString(R.string.whatsApp).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showDialog(view, dialog_title, dialog_input);
        } else {
            // First match becomes the main chooser target and the rest are offered as extra
            // choices.
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), mContext.getResources().getString(R.string.select_app));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooserIntent);
        }

    }

    /**
     * Shares the recommendation by SMS.
     */
    public void getDefaultSmsAppPackage(View view) {
        String packageName = Telephony.Sms.getDefaultSmsPackage(view.getContext());
        PackageManager packageManager = view.getContext().getPackageManager();
        // A null default package skips the launch-intent lookup, which leaves launchIntent null
        // and sends control to the fallback branch.
        Intent launchIntent = packageName == null ? null : packageManager.getLaunchIntentForPackage(packageName);
        // From KitKat on, this hands the recommendation to the default SMS app if there is one
        // with a launch intent.
        // Otherwise, and on older releases, it lists every activity that handles the messaging
        // MIME type, or says that no messaging app is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && launchIntent != null) {
            Intent smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.body_recommendation));
            // setPackage without a component lets the system choose the matching activity inside
            // the default SMS app.
            smsIntent.setPackage(packageName);
            view.getContext().startActivity(smsIntent);
        } else {
            Intent messagingAppIntent = new Intent();
            messagingAppIntent.setAction(Intent.ACTION_MAIN);
            // This branch matches on the messaging MIME type with ACTION_MAIN and keeps every
            // resolved activity, with no package filter.
            messagingAppIntent.setType("vnd.android-dir/mms-sms");
            List<Intent> intentList = new ArrayList<Intent>();
            List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(messagingAppIntent, 0);
            // The null test covers the result list before it is read; an empty list leads to the
            // no-app dialog.
            if (resInfoList != null && !resInfoList.isEmpty()) {
                for (ResolveInfo info : resInfoList) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.body_recommendation));
                    intent.setPackage(info.activityInfo.packageName);
                    intentList.add(intent);
                }

                // Same chooser pattern as the other share methods: first entry as the main target,
                // the rest as extra choices.
                Intent chooserIntent = Intent.createChooser(intentList.remove(0), mContext.getResources().getString(R.string.select_app));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(chooserIntent);
            }else{
                dialog_title = mContext.getResources().getString(R.string.no_app);
                dialog_input_txt = getResources().getString(R.string.Instant_messaging_app) + mContext.getResources().getString(R.string.dialog_msg);
                SpannableString dialog_input = new SpannableString(dialog_input_txt);
                dialog_input.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(R.color.colorAccent)),
                        0, getResources().getString(R.string.Instant_messaging_app).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showDialog(view, dialog_title, dialog_input);
            }

        }
    }

    /**
     * Finds the plain-text ACTION_SEND handlers whose package name contains one of the three email
     * fragments and offers them in a chooser.
     */
    public void email(View view) {
        List<Intent> intentList = new ArrayList<Intent>();
        Intent EmailIntent = new Intent();
        EmailIntent.setAction(Intent.ACTION_SEND);
        EmailIntent.setType("text/plain");
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(EmailIntent, 0);
        if (!resInfoList.isEmpty()) {
            for (ResolveInfo info : resInfoList) {
                if (info.activityInfo.packageName.contains(getResources().getString(R.string.com_google_android_gm)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_yahoo_mobile)) ||
                        info.activityInfo.packageName.contains(getResources().getString(R.string.com_samsung_android_email_composer))) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    // Only the query uses ACTION_SEND with text/plain; the built intent carries
                    // ACTION_SENDTO and message/rfc822, and its explicit component decides which
                    // activity opens.
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.subject_recommendation));
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.body_recommendation));
                    intent.setType("message/rfc822");
                    intent.setPackage(info.activityInfo.packageName);
                    intentList.add(intent);
                } else {
                    continue;
                }

            }
        }
        // Same fallback as the other share methods, with the Email_app label coloured at the start
        // of the message.
        if (intentList.isEmpty()) {
            dialog_title = mContext.getResources().getString(R.string.no_app);
            dialog_input_txt = getResources().getString(R.string.Email_app) + mContext.getResources().getString(R.string.dialog_msg);
            SpannableString dialog_input = new SpannableString(dialog_input_txt);
            dialog_input.setSpan(new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.colorAccent)),
                    0, getResources().getString(R.string.Email_app).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showDialog(view, dialog_title, dialog_input);
        } else {
            // First match becomes the main chooser target and the rest are offered as extra
            // choices.
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), mContext.getResources().getString(R.string.select_app));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooserIntent);
        }


    }

    /**
     * Shows a dismissable dialog built from no_app_dialog_items, filling its title and message
     * views with the given text.
     */
    private void showDialog(View view, String title, SpannableString dialog_input) {
        final AlertDialog.Builder adb = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle);
        adb.setCancelable(true);

        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is returned, view keeps the caller's clicked view, and the lookups below
        // search that view instead.
        if (inflater != null) {
            // Inflating with a null root means the layout's root parameters are ignored; the
            // dialog sizes the view itself.
            view = inflater.inflate(R.layout.no_app_dialog_items, null);
        }
        no_app_dialog_title = (TextView) view.findViewById(R.id.no_app_dialog_title);
        no_app_dialog_message = (TextView) view.findViewById(R.id.no_app_dialog_message);

        no_app_dialog_title.setText(title);
        no_app_dialog_message.setText(dialog_input);
        adb.setView(view);
        // The only button just cancels the dialog; nothing else happens after a missing-app
        // notice.
        adb.setNegativeButton(view.getContext().getResources().getString(R.string.ok_button_dialog_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();

    }

    //check permisssion and if permission denied
    private void permissioncheck() {
        // Collects two things: permissionsList holds every permission not yet granted, and
        // permissionsNeeded holds the display names of those for which addPermission returned
        // false.
        List<String> permissionsNeeded = new ArrayList<>();

        final List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.READ_CONTACTS))
            permissionsNeeded.add("READ CONTACTS");

        if (!addPermission(permissionsList, Manifest.permission.WRITE_CONTACTS))
            permissionsNeeded.add("WRITE CONTACTS");
        if (!addPermission(permissionsList, Manifest.permission.CALL_PHONE))
            permissionsNeeded.add("CALL PHONE");

        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("WRITE EXTERNAL STORAGE");

        // Anything missing leads to a request, and with nothing missing the screen is built at
        // once.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // The names are joined with commas; if READ_CONTACTS and CALL_PHONE are the ones
                // listed, the text reads "You need to grant access to READ CONTACTS, CALL PHONE".
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                // Only OK triggers the request. CANCEL closes this screen, so neither the request
                // nor LaunchApp runs.
                showMessageOKCancel(message, (dialog, which) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }
                });
            } else {
                // Every missing permission had a rationale flag set, so the request is made
                // directly without the explanation dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
            }
        } else {
            LaunchApp();
        }
    }


    /**
     * Adds the permission to the list when it is not granted. It returns false only when it is
     * missing and shouldShowRequestPermissionRationale is false; it returns true when the
     * permission is granted, when it is missing with the rationale flag set, or on releases before
     * Marshmallow.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (shouldShowRequestPermissionRationale(permission))
                    return true;
                else
                    return false;
            }
        }
        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShareApplicationActivity.this, R.style.MyAlertDialogTheme);
        // Not cancelable, so back or an outside touch won't dismiss it; the user must choose OK or
        // CANCEL.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        // CANCEL closes the activity, leaving it without a layout or request.
        builder.setNegativeButton("CANCEL", (dialog, which) -> finish());

        AlertDialog ad = builder.create();
        ad.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        int permsRequestCode = 23;

        if (requestCode == permsRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Permission needed to run this app", Toast.LENGTH_LONG).show();
            }

        }
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Each key starts as PERMISSION_GRANTED, so a permission missing from the result
            // arrays counts as granted. An empty result therefore leads straight to LaunchApp.
            Map<String, Integer> perms = new HashMap<String, Integer>();

            perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Results overwrite the defaults by name; the framework supplies permissions and
            // grantResults with the same length, so index i pairs them.
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            // All four must be granted to build the screen; a single denial takes the else branch.
            if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                LaunchApp();
            } else {
                Toast.makeText(this, "Some permission is denied", Toast.LENGTH_SHORT).show();
                // Posting with zero delay lets the toast and the rest of this callback finish
                // before the settings page opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI with this app's package name makes the settings action
                        // open this app's own details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        i.setData(uri);
                        startActivityForResult(i, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        // finish removes this screen right after opening settings, so it is not
                        // shown again on return; reopening it runs the check again from onCreate.
                        finish();
                    }
                }, 0);
            }
        }

    }
}
