/*
 * Shows a screen of four rows built from parallel resource lists and runs the dialog or external
 * intent behind each row action. On API 23 and later, onCreate first checks four runtime
 * permissions, and LaunchApp builds the layout only when none are missing or after the permission
 * result reports all four granted; earlier versions build it at once. LaunchApp also stores the
 * application context in mContext, which the dialog and email methods read, so they depend on it
 * having run. Both mail actions filter installed plain-text ACTION_SEND handlers to those whose
 * package name contains one of three substrings and open a chooser over them; with no match a
 * toast or a dialog is shown instead.
 */
package com.cybetec.contacts;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetec.contacts.CustomAdapter.FeedbackAdapter;
import com.cybetec.contacts.DataModel.ContactAbout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Application context, assigned only in LaunchApp and null before it; used for resources,
     * package queries and starting the chooser activities.
     */
    Context mContext;
    View mView;
    /**
     * Kept as fields so each dialog's own button listeners can cancel it; each is assigned by
     * create() before show(), so it is set by the time any click arrives.
     */
    AlertDialog alert;
    AlertDialog aboutAlert;
    /**
     * Input box of the latest feedback dialog; the send listener reads its text only when the
     * button is pressed, so it holds whatever the user typed.
     */
    EditText email_content;
    /**
     * Reassigned on each matching mail app in the send loops; every pass creates a new Intent, so
     * the entries added to the list stay distinct objects.
     */
    Intent intent;
    TextView feedback_dialog_title,no_intent_dialog_title,no_intent_dialog_message,title,copyright,web_text,website_text,customer_service_text,customer_service_id;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, which routes the
     * permission answer back to the launch-or-settings decision; also reused as the request code
     * for the settings screen.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /*
   Initialise all the arrayLists_for_settings
   */
    private ArrayList<String> item = new ArrayList<>();
    /**
     * The four lists are parallel: index i of each describes the same row, and LaunchApp's loop
     * runs over itemID's size, so all four must hold the same number of entries.
     */
    private ArrayList<String> itemDesc = new ArrayList<>();
    private ArrayList<Integer> imageDrawable = new ArrayList<>();
    private ArrayList<Integer> itemID = new ArrayList<>();
    private List<ContactAbout> aboutItems = new ArrayList<>();

    RecyclerView recyclerView_feedback;
    /**
     * Written by email just before showing the no-app dialog; showNoIntentDialog takes parameters
     * of the same names, which shadow these fields inside it.
     */
    String dialog_title = "";
    String dialog_input_txt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting with zero delay defers the permission check and layout to a later pass of the
        // main looper, after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runtime permission checks apply only from API 23; below that, install-time
                // grants hold and the screen is built directly.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
                    permissioncheck();
                else {
                    LaunchApp();
                }
            }
        }, 0);
    }
    /**
     * Builds the screen: sets the layout and toolbar, fills the four parallel lists, combines them
     * into ContactAbout rows and hands the rows to FeedbackAdapter together with this activity.
     * Reached from onCreate below API 23, from permissioncheck when nothing is missing, or from
     * the permission result when all four permissions are granted.
     */
    public void LaunchApp(){
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        // Must be set here before any dialog, email or share method runs, since all of them read
        // mContext.
        mContext = getApplicationContext();
        mView = getWindow().getDecorView();

        // Ids 0 to 3 give each row its position; the drawables, titles and descriptions below are
        // added in the same order to stay aligned.
        itemID.add(0);
        itemID.add(1);
        itemID.add(2);
        itemID.add(3);

        imageDrawable.add(R.drawable.app_logo);
        imageDrawable.add(R.drawable.ic_email_6f79a8_24dp);
        imageDrawable.add(R.drawable.ic_star_6f79a8_24dp);
        imageDrawable.add(R.drawable.ic_share_6f79a8_24dp);

        item.add(getResources().getString(R.string.about_app_name));
        item.add(getResources().getString(R.string.send_feedback));
        item.add(getResources().getString(R.string.rate_us));
        item.add(getResources().getString(R.string.share_this_app));

        itemDesc.add(getResources().getString(R.string.app_name_desc));
        itemDesc.add(getResources().getString(R.string.about_tell_us));
        itemDesc.add(getResources().getString(R.string.rate_us_comment));
        itemDesc.add(getResources().getString(R.string.recommendation));
        recyclerView_feedback = (RecyclerView) findViewById(R.id.recyclerView_feedback);
        // Fixed size tells the RecyclerView that adapter content changes do not alter its own
        // dimensions, so it can skip a full relayout.
        recyclerView_feedback.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView_feedback.setLayoutManager(llm);
        recyclerView_feedback.setItemAnimator(new DefaultItemAnimator());

        // Example: at i = 2 the row combines the third title and third description strings, id 2
        // and the star drawable.
        for(int i=0;i<itemID.size();i++) {
            ContactAbout aboutItem = new ContactAbout(item.get(i),itemID.get(i),itemDesc.get(i),imageDrawable.get(i));
            aboutItems.add(aboutItem);
        }
        FeedbackAdapter feedbackAdapter = new FeedbackAdapter(FeedbackActivity.this,aboutItems);
        recyclerView_feedback.setAdapter(feedbackAdapter);
    }

    /*
    Set Title for toolbar
     */
    private void setupActionBar() {
        // getSupportActionBar returns null when no action bar is set; LaunchApp calls
        // setSupportActionBar first, so the title normally applies.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.feedback));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero for both animation resources turns off the exit transition; the Up handler below
        // does the same.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The Up arrow navigates to the parent activity within the same task instead of
                // only popping this screen.
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(0, 0);
                return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // logo in contact us
    public void aboutAndroidContacts(View view){
        // The passed view only supplies a context for the dialog builder and inflater, and is the
        // fallback view if no inflater is returned.
        showAboutAndroidDialog(view);
    }
    //send feedback in contact us
    public void sendFeedback(View view){
        showDialog(view);
    }
    //call the rate us
    public void rateUs(){
        // The market scheme opens the store page for the package name kept in a string resource;
        // when no installed app handles that scheme, startActivity throws and a toast is shown
        // instead.
        Uri uri = Uri.parse("market://details?id=" + getResources().getString(R.string.application_package));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext()," Unable to find market app",Toast.LENGTH_LONG).show();
        }
    }
    //call the Share application
    public void shareApplication(){
        // Opens the share screen from the application context with no enter animation.
        startActivity(new Intent(mContext,ShareApplicationActivity.class));
        overridePendingTransition(0, 0);
    }
    /*
     dialog to enter the email and to send feedback
   */
    private void showDialog(View view) {
        // The passed view gives only a context; it is then replaced by the inflated dialog layout.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        LayoutInflater adbInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater were null, the ids below would be looked up in the caller's view instead
        // of the dialog layout.
        if (adbInflater != null) {
            view = adbInflater.inflate(R.layout.feedback_dialog_items, null);
        }
        feedback_dialog_title = (TextView) view.findViewById(R.id.feedback_dialog_title);
        feedback_dialog_title.setText(mContext.getResources().getString(R.string.nav_feedback));
        email_content = (EditText) view.findViewById(R.id.email_content);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String body=email_content.getText().toString();
                List<Intent> targetShareIntents=new ArrayList<Intent>();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Every activity that accepts a plain-text ACTION_SEND is listed, then only those
                // whose package name contains one of the three substrings are kept; each kept one
                // gets an ACTION_SENDTO mail intent bound to its component and package.
                List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
                if(!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        if((info.activityInfo.packageName.contains("com.google.android.gm"))||(info.activityInfo.packageName.contains("com.yahoo.mobile"))||(info.activityInfo.packageName.contains("com.samsung.android.email.composer"))) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SENDTO);
                            // EXTRA_EMAIL takes an array of recipients; here it holds a single
                            // address from resources.
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ mContext.getResources().getString(R.string.co_email_id) });
                            intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.feedback_subject));
                            intent.putExtra(Intent.EXTRA_TEXT, body);
                            intent.setType("message/rfc822");
                            intent.setPackage(info.activityInfo.packageName);
                            targetShareIntents.add(intent);
                        }
                    }
                }
                // With no match only a toast appears; the feedback dialog has already closed when
                // its button was pressed.
                if(targetShareIntents.isEmpty()){
                    Toast.makeText(mContext,"No apps to share...",Toast.LENGTH_SHORT).show();
                }else {
                    // The first kept intent becomes the chooser's base and the rest become extra
                    // initial entries. Example: with three matches, index 0 is removed as the base
                    // and the remaining two go into EXTRA_INITIAL_INTENTS, so all three are
                    // offered.
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), mContext.getResources().getString(R.string.select_app));
                    // NEW_TASK is needed because the chooser is started from the application
                    // context rather than from an activity.
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    mContext.startActivity(chooserIntent);
                }
            }
        }).setNegativeButton(getResources().getString(R.string.negative_button_dialog_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        alert.cancel();
                    }
                });

        // create alert dialog
        alert = alertDialogBuilder.create();
        // show it
        alert.show();
    }
    /*
      dialog for logo in contact us
     */
    private void showAboutAndroidDialog(View view) {
        // Same builder and inflation pattern as showDialog, filling an about layout with the app
        // name, version line, website and contact address.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        LayoutInflater adb_inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (adb_inflater != null) {
            view = adb_inflater.inflate(R.layout.about_dialog_items, null);
        }
        title = (TextView) view.findViewById(R.id.title);
        copyright = (TextView) view.findViewById(R.id.copyright);
        web_text = (TextView) view.findViewById(R.id.web_text);
        website_text = (TextView) view.findViewById(R.id.website_text);
        customer_service_text = (TextView) view.findViewById(R.id.customer_service_text);
        customer_service_id = (TextView) view.findViewById(R.id.customer_service_id);
        // versionName comes from this app's own PackageInfo; if the lookup fails, the stack trace
        // is printed and version keeps its initial value.
        PackageManager manager = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        String version="";
        try {
            PackageInfo info = manager.getPackageInfo(
                    packageName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: with versionName V the line reads the full_version string, a space, V, a space,
        // then the about_version_desc string.
        String copyRight = getResources().getString(R.string.full_version)+" "+version+" "+ getResources().getString(R.string.about_version_desc);
        title.setText(getResources().getString(R.string.app_name));
        copyright.setText(copyRight);
        web_text.setText(getResources().getString(R.string.website));
        website_text.setText(getResources().getString(R.string.webUrl));
        customer_service_text.setText(getResources().getString(R.string.customer_service));
        customer_service_id.setText(getResources().getString(R.string.email_id));
        // Tapping the shown address opens it through a browser chooser, then closes the about
        // dialog.
        website_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.webUrl)));
                Intent chooser = Intent.createChooser(browserIntent, "Choose internet browser...");
                startActivity(chooser);
                aboutAlert.cancel();
            }
        });
        // Passes the tapped view to email, whose context then hosts the no-app dialog if no mail
        // app matches.
        customer_service_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email(v);
                aboutAlert.cancel();
            }
        });

        alertDialogBuilder.setView(view);
        // The only button just closes the dialog; it is also cancelable by back or outside taps.
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aboutAlert.cancel();
            }
        });

        // create alert dialog
        aboutAlert = alertDialogBuilder.create();
        // show it
        aboutAlert.show();
    }
    /*
     Send recommendation through email
    */
    public void email(View view){
        // Same filtering and chooser as the feedback send, but the package substrings, recipient,
        // subject and body all come from string resources and nothing is typed by the user.
        List<Intent> targetShareIntents=new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
        if(!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if((info.activityInfo.packageName.contains(getResources().getString(R.string.com_google_android_gm)))||(info.activityInfo.packageName.contains(getResources().getString(R.string.com_yahoo_mobile)))||(info.activityInfo.packageName.contains(getResources().getString(R.string.com_samsung_android_email_composer)))) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ mContext.getResources().getString(R.string.email_id) });
                    intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.subject_recommendation));
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.body_recommendation));
                    intent.setType("message/rfc822");
                    intent.setPackage(info.activityInfo.packageName);
                    targetShareIntents.add(intent);
                }
            }
        }
        // With no matching mail app a dialog explains it instead of a toast; its message is two
        // resource strings joined with no separator.
        if(targetShareIntents.isEmpty()){
            dialog_title=mContext.getResources().getString(R.string.no_app);
            dialog_input_txt=getResources().getString(R.string.Email_app)+mContext.getResources().getString(R.string.dialog_msg);
            showNoIntentDialog(view,dialog_title,dialog_input_txt);
        }else {
            // First intent as the chooser base, the rest as initial intents, and NEW_TASK because
            // mContext is the application context.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), mContext.getResources().getString(R.string.select_app));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooserIntent);
        }
    }
    /* Dialog for No intent */
    private void showNoIntentDialog(View view , String dialog_title,String dialog_input_txt) {
        // Shows the given title and message in an inflated layout with a single button, registered
        // as the negative button, which only cancels the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        LayoutInflater adb_inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (adb_inflater != null) {
            view = adb_inflater.inflate(R.layout.no_intent_dialog_items, null);
        }
        no_intent_dialog_title = (TextView) view.findViewById(R.id.no_intent_dialog_title);
        no_intent_dialog_message = (TextView) view.findViewById(R.id.no_intent_dialog_message);
        no_intent_dialog_title.setText(dialog_title);
        no_intent_dialog_message.setText(dialog_input_txt);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setNegativeButton(view.getContext().getResources().getString(R.string.ok_button_dialog_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    /**
     * Collects the permissions among the four that are not yet granted. If any are missing it asks
     * for all of them in one request with code 124 and returns, leaving the launch to
     * onRequestPermissionsResult; if none are missing it calls LaunchApp at once.
     */
    private void permissioncheck() {
        final List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<String>();
        StringBuilder message = new StringBuilder();
        if (!addPermission(permissionsList, android.Manifest.permission.READ_CONTACTS)) {
            permissionsNeeded.add("READ CONTACTS");
        }
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_CONTACTS)) {
            permissionsNeeded.add("WRITE CONTACTS");
        }

        if (!addPermission(permissionsList, android.Manifest.permission.CALL_PHONE)) {
            permissionsNeeded.add("CALL PHONE");
        }
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("WRITE EXTERNAL STORAGE");
        }
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message1 = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message.append(message1).append(permissionsNeeded.get(i));
                showMessageOKCancel(message.toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                return;
            }
            // Only the still-missing permissions are sent, one request for all of them.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return;
            }
        }
        LaunchApp();
    }
    /**
     * Adds the permission to the list only on API 23 and later when it is not yet granted; below
     * 23 the list stays empty.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // The rationale result is not used; missing permissions are always requested directly
                shouldShowRequestPermissionRationale(permission);
            }
        return true;
    }
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Not cancelable by back or outside taps, so the user must pick a button; CANCEL has no
        // listener and only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("CANCEL", null);
        builder.create().show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == 23) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, mContext.getResources().getString(R.string.permission_granted),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, mContext.getResources().getString(R.string.perm_needed_allow_perm),
                        Toast.LENGTH_LONG).show();
            }
        }
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Seeding each key with PERMISSION_GRANTED counts any permission absent from this
                // result as granted. permissioncheck requests only the ones not yet granted, so the
                // absent ones were already held. Every key is present, so the unboxing in the check
                // below never meets null, and empty arrays leave all four granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // permissions and grantResults are parallel arrays, so the loop below overwrites
                // each requested key with its own outcome.
                perms.put(android.Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check that all requested permissions were granted
                if (perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        ) {
                    // Reached only when every requested permission came back granted, the rest
                    // keeping their seeded value; the screen is built only now.
                    LaunchApp();

                } else {
                    // Example: CALL_PHONE requested alone and denied maps to PERMISSION_DENIED
                    // while the other three stay granted, so the check fails and this branch runs.
                    Toast.makeText(this, getResources().getString(R.string.some_permissions_denied),
                            Toast.LENGTH_SHORT).show();

                    // Open the app's settings screen and finish the activity
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent in = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package-scheme URI with this app's own package name opens its
                            // application details page in system settings.
                            in.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(in, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            // Finishing removes this activity, whose layout was never built on
                            // this path, leaving the user on the settings page.
                            FeedbackActivity.this.finish();
                        }
                    }, 0);
                }
                break;
            }
        }
    }
}
