/*
 * Shows one contact's details under a collapsing toolbar, with either its photo or a coloured
 * placeholder, and eight icon-only tabs of fragments below it. The menu offers favourite toggling,
 * vCard sharing, deletion and a custom ringtone, and the image and button open the system contact
 * editor. The launching activity passes the name, id, photo URI and background colour as intent
 * extras. The contact id keys every provider query and batch update, and fragments read it through
 * sendData. The editor and the two ringtone pickers are started for results with request codes
 * 666, 999 and 888, which onActivityResult routes back to a photo reload or to setCustomRingtone.
 */
package com.cybetec.contacts;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ContactsDetailActivity extends AppCompatActivity {
    /**
     * Rebuilt from mContactId on every edit click, so it always points at the contact currently
     * shown.
     */
    Uri mContactIDUri;
    String lookup_key;
    /**
     * Colour int used as the toolbar background when there is no photo. It is 0 when the extra is
     * absent, and it is reset to colorPrimary when an edit returns a photo.
     */
    int mNull_photoID_background;
    CollapsingToolbarLayout CollapsingToolbar_layout;
    ImageView collapsingImage;
    /**
     * A null or empty value selects the placeholder branch of setCollapsingImage. After an edit it
     * is overwritten from the provider.
     */
    String mPHOTO_URI;
    TextView delete_dialog_title, delete_dialog_message;
    TextView title, content;
    /**
     * Contacts _ID of the shown contact, used in every selection here. It defaults to 0 when the
     * launch intent lacks the extra.
     */
    long mContactId;
    String mDISPLAY_NAME;
    /**
     * Decor view of this window. The dialogs take their builder context from it.
     */
    View mView;
    /**
     * Application context, used for toasts, string lookups and the content resolver throughout.
     */
    Context mContext;
    Uri uri;
    /**
     * Index i is the unselected icon of tab i and pairs with tab_selected_icons[i]. The eight
     * entries follow the fragment order in setupViewPager, so the two lists must change together.
     */
    final int[] tab_default_icons = {
            R.drawable.ic_call_6f79a8_24dp,
            R.drawable.ic_email_6f79a8_24dp,
            R.drawable.ic_my_location_6f79a8_24dp,
            R.drawable.ic_message_6f79a8_24dp,
            R.drawable.ic_info_6f79a8_24dp,
            R.drawable.ic_event_note_6f79a8_24dp,
            R.drawable.ic_group_work_6f79a8_24dp,
            R.drawable.ic_label_6f79a8_24dp,
    };
    /**
     * Selected variants, indexed exactly like tab_default_icons.
     */
    final int[] tab_selected_icons = {
            R.drawable.ic_call_424d79_24dp,
            R.drawable.ic_email_424d79_24dp,
            R.drawable.ic_my_location_424d79_24dp,
            R.drawable.ic_message_424d79_24dp,
            R.drawable.ic_info_424d79_24dp,
            R.drawable.ic_event_note_424d79_24dp,
            R.drawable.ic_group_work_424d79_24dp,
            R.drawable.ic_label_424d79_24dp,
    };
    TabLayout tabLayout;
    ViewPager viewPager;
    private static final String TAG = "ContactsDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those return null.
        setContentView(R.layout.activity_contacts_detail_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mContext = getApplicationContext();
        mView = getWindow().getDecorView();
        // change overflow icon color
        Drawable drawable = toolbar.getOverflowIcon();
        // getOverflowIcon can return null when the toolbar has no overflow. mutate gives the
        // wrapped drawable its own state, so the tint does not reach other users of the same icon.
        if (drawable != null) {
            Drawable wrapped = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapped.mutate(), getResources().getColor(R.color.colorPrimaryDark));
            toolbar.setOverflowIcon(wrapped);
        }
        //get extra values from the main contacts activity
        mDISPLAY_NAME = getIntent().getStringExtra("EXTRA_MESSAGE_mDisplay_Name");
        // A missing extra gives 0, which is then used as the _ID in every query.
        mContactId = getIntent().getLongExtra("EXTRA_MESSAGE_mContactId", 0);
        mPHOTO_URI = getIntent().getStringExtra("EXTRA_MESSAGE_mPHOTO_URI");
        mNull_photoID_background = getIntent().getIntExtra("EXTRA_MESSAGE_mNull_photoID_background", 0);
        lookup_key = getIntent().getStringExtra("EXTRA_MESSAGE_lookup_key");
        // the edit button layout
        FloatingActionButton fab = findViewById(R.id.fab_edit);
        // Opens the system editor for content URI Contacts/<id>. The finishActivityOnSaveCompleted
        // extra asks the editor to return after saving, so the 666 branch of onActivityResult can
        // reload the photo. Both catch blocks show the same toast.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            try {
                mContactIDUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mContactId);
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setDataAndType(mContactIDUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra("finishActivityOnSaveCompleted", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // 666 must match the request code checked in onActivityResult.
                startActivityForResult(intent, 666);
                //no animation
               overridePendingTransition(0, 0);
            } catch (ActivityNotFoundException ex) {
                Toast toast = Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.no_activity), Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception ex) {
                Toast toast = Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.no_activity), Toast.LENGTH_LONG);
                toast.show();
            }
            }
        });
        CollapsingToolbar_layout = findViewById(R.id. CollapsingToolbar_layout);
        //set the collapsing toolbar title to be dynamic
        CollapsingToolbar_layout.setTitle(mDISPLAY_NAME);
        CollapsingToolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.colorPrimary));
        CollapsingToolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        collapsingImage = findViewById(R.id.CollapsingImage);
        // Runs only after both CollapsingToolbar_layout and collapsingImage are found, because it
        // writes to both.
        setCollapsingImage();
        // Launch the edit activity if the user clicks on the image
        collapsingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            try {
                mContactIDUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mContactId);
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setDataAndType(mContactIDUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra("finishActivityOnSaveCompleted", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 666);
                //no animation
                overridePendingTransition(0, 0);
            } catch (ActivityNotFoundException ex) {
                Toast toast = Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.no_activity), Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception ex) {
                Toast toast = Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.no_activity), Toast.LENGTH_LONG);
                toast.show();
            }
            }
        });
        //Tabs
         viewPager = findViewById(R.id.viewPager);
        // The adapter must be set before setupWithViewPager, because tabs are created from its
        // pages and getTabAt below needs them.
        setupViewPager(viewPager);
        // With eight pages, a limit of 8 keeps every fragment alive once it has been created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(8);
         tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        //Call/contacts fragment selected by default at first
        if(tabLayout != null) {
            tabLayout.getTabAt(0).setIcon(tab_selected_icons[0]);
            tabLayout.getTabAt(1).setIcon(tab_default_icons[1]);
            tabLayout.getTabAt(2).setIcon(tab_default_icons[2]);
            tabLayout.getTabAt(3).setIcon(tab_default_icons[3]);
            tabLayout.getTabAt(4).setIcon(tab_default_icons[4]);
            tabLayout.getTabAt(5).setIcon(tab_default_icons[5]);
            tabLayout.getTabAt(6).setIcon(tab_default_icons[6]);
            tabLayout.getTabAt(7).setIcon(tab_default_icons[7]);
        }
        //when tab is pressed or changed
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            //when tab is selected/pressed -> change the icon to respective selected icons
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Example: moving from tab 0 to tab 4 first runs onTabUnselected(0), which
                // restores tab_default_icons[0], then onTabSelected(4), which sets
                // tab_selected_icons[4].
                switch (tab.getPosition()) {
                    case 0:
                        tabLayout.getTabAt(0).setIcon(tab_selected_icons[0]);
                        break;
                    case 1:
                        tabLayout.getTabAt(1).setIcon(tab_selected_icons[1]);
                        break;
                    case 2:
                        tabLayout.getTabAt(2).setIcon(tab_selected_icons[2]);
                        break;
                    case 3:
                        tabLayout.getTabAt(3).setIcon(tab_selected_icons[3]);
                        break;
                    case 4:
                        tabLayout.getTabAt(4).setIcon(tab_selected_icons[4]);
                        break;
                    case 5:
                        tabLayout.getTabAt(5).setIcon(tab_selected_icons[5]);
                        break;
                    case 6:
                        tabLayout.getTabAt(6).setIcon(tab_selected_icons[6]);
                        break;
                    case 7:
                        tabLayout.getTabAt(7).setIcon(tab_selected_icons[7]);
                        break;
                }
            }
            //when tab is deselected -> change the icon to respective default icons
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                switch (tab.getPosition()) {
                    case 0:
                        tabLayout.getTabAt(0).setIcon(tab_default_icons[0]);
                        break;
                    case 1:
                        tabLayout.getTabAt(1).setIcon(tab_default_icons[1]);
                        break;
                    case 2:
                        tabLayout.getTabAt(2).setIcon(tab_default_icons[2]);
                        break;
                    case 3:
                        tabLayout.getTabAt(3).setIcon(tab_default_icons[3]);
                        break;
                    case 4:
                        tabLayout.getTabAt(4).setIcon(tab_default_icons[4]);
                        break;
                    case 5:
                        tabLayout.getTabAt(5).setIcon(tab_default_icons[5]);
                        break;
                    case 6:
                        tabLayout.getTabAt(6).setIcon(tab_default_icons[6]);
                        break;
                    case 7:
                        tabLayout.getTabAt(7).setIcon(tab_default_icons[7]);
                        break;
                }
            }

            //when currently selected tab is selected again
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                // Re-applies the selected icon of the tab that was tapped again.
                switch (tab.getPosition()) {
                    case 0:
                        tabLayout.getTabAt(0).setIcon(tab_selected_icons[0]);
                        break;
                    case 1:
                        tabLayout.getTabAt(1).setIcon(tab_selected_icons[1]);
                        break;
                    case 2:
                        tabLayout.getTabAt(2).setIcon(tab_selected_icons[2]);
                        break;
                    case 3:
                        tabLayout.getTabAt(3).setIcon(tab_selected_icons[3]);
                        break;
                    case 4:
                        tabLayout.getTabAt(4).setIcon(tab_selected_icons[4]);
                        break;
                    case 5:
                        tabLayout.getTabAt(5).setIcon(tab_selected_icons[5]);
                        break;
                    case 6:
                        tabLayout.getTabAt(6).setIcon(tab_selected_icons[6]);
                        break;
                    case 7:
                        tabLayout.getTabAt(7).setIcon(tab_selected_icons[7]);
                        break;
                }
            }
        });
    }

    public void setCollapsingImage() {
        // The photo branch loads the URI, removes padding and lets the view fit its bounds. The
        // placeholder branch paints the toolbar with mNull_photoID_background and insets the
        // camera icon by 160 px on every side. Both branches reset the title and its colours, so a
        // caller only needs to update the fields first.
        if(mPHOTO_URI != null && !mPHOTO_URI.isEmpty()) {
            CollapsingToolbar_layout.setTitle(mDISPLAY_NAME);
            CollapsingToolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.colorPrimary));
            CollapsingToolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
            collapsingImage.setImageURI(Uri.parse(mPHOTO_URI));
            collapsingImage.setPadding(0,0,0,0);
            collapsingImage.setAdjustViewBounds(true);
        }
        else {
            CollapsingToolbar_layout.setTitle(mDISPLAY_NAME);
            CollapsingToolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.colorPrimary));
            CollapsingToolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
            CollapsingToolbar_layout.setBackgroundColor(mNull_photoID_background);
            collapsingImage.setImageResource(R.drawable.ic_camera_indigo_100_24dp);
            collapsingImage.setPadding(160,160,160,160);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the value ContactsSelf is handled, and it selects page 4, the ContactsSelf position
        // in setupViewPager. Any other value leaves the pager where it is. setIntent is not
        // called, so getIntent keeps returning the original launch intent.
        String toLoad = intent.getStringExtra("fragmentToLoad");
        switch (toLoad) {
            case "ContactsSelf":
                viewPager.setCurrentItem(4);
                break;
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The addFrag order fixes page positions 0 to 7. The icon arrays and the index used in
        // onNewIntent depend on this order, and every page gets the same blank title so tabs show
        // icons only.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ContactsCall(), getString(R.string.blank));
        adapter.addFrag(new ContactsEmail(), getString(R.string.blank));
        adapter.addFrag(new ContactsAddress(), getString(R.string.blank));
        adapter.addFrag(new ContactsIM(), getString(R.string.blank));
        adapter.addFrag(new ContactsSelf(), getString(R.string.blank));
        adapter.addFrag(new ContactsEvents(), getString(R.string.blank));
        adapter.addFrag(new ContactsRelation(), getString(R.string.blank));
        adapter.addFrag(new ContactsGroup(), getString(R.string.blank));
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contacts_detail, menu);
        // The favourite title is worked out each time the menu is created, so it reflects the
        // provider state at that moment.
        updateMenuTitles(menu);
        return true;
    }

    private void updateMenuTitles(Menu menu) {
        // The menu title is the only record of the starred state between menu creation and
        // onOptionsItemSelected, which compares the title to choose add or remove.
        MenuItem menuItem = menu.findItem(R.id.favourite);
        if (getFavourite(mContext.getContentResolver())) {
            menuItem.setTitle(mContext.getResources().getString(R.string.remove_from_favorite));
        } else {
            menuItem.setTitle(mContext.getResources().getString(R.string.add_to_favorite));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.custom_ringtone) {
            // Settings.System.canWrite exists from API 23. Without the grant, the user is sent to
            // this package's write-settings screen and no dialog opens, so the menu item must be
            // chosen again after granting. Below API 23 the dialog opens directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                boolean settingsCanWrite = Settings.System.canWrite(mContext);
                if (settingsCanWrite) {
                    showCustomRingtoneDialog(mView);
                } else {
                    Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.perm_needed_allow_perm), Toast.LENGTH_LONG);
                    toast.show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            .setData(Uri.parse("package:" + mContext.getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else showCustomRingtoneDialog(mView);
            return true;
        }

        if(id == R.id.favourite) {
            // Only one of the two title checks can match, because the title holds exactly one of
            // the two strings. After either change the code returns to MainActivity on its
            // favorites fragment and finishes this activity. The write's own failure is only
            // logged, so navigation happens either way.
            if(item.getTitle().equals( mContext.getResources().getString(R.string.remove_from_favorite))) {
                removeFavourite(mContext.getContentResolver());
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("fragmentToLoad", "FavoritesFragment");
                startActivity(intent);
                finish();
            }
            if(item.getTitle().equals( mContext.getResources().getString(R.string.add_to_favorite))) {
                makeFavourite(mContext.getContentResolver());
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("fragmentToLoad", "FavoritesFragment");
                startActivity(intent);
                finish();
            }
            return true;
        }

        if (id == R.id.share_contact) {
            shareContact();
            return true;
        }

        if (id == R.id.delete) {
            final String title = getResources().getString(R.string.action_delete);
            // The name is prefixed to the message, and the span colours its first
            // mDISPLAY_NAME.length() characters. For example, with the name Ann, characters 0 to 3
            // are coloured and the rest keep the default colour.
            final String content = mDISPLAY_NAME + getResources().getString(R.string.delete_content);
            SpannableString spannableContent = new SpannableString(content);
            spannableContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), 0, mDISPLAY_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final String positive_button_label = getResources().getString(R.string.positive_button_delete_dialog_label);
            final String contact_delete_successful = getResources().getString(R.string.contact_deleted);
            final String contact_delete_cannot = getResources().getString(R.string.contact_cannot_deleted);
            final String negative_button_label = getResources().getString(R.string.negative_button_delete_dialog_label);
            // A d_id of 0 makes the dialog's positive button delete this contact.
            showDialog(mView, title, spannableContent, positive_button_label, contact_delete_successful, contact_delete_cannot, negative_button_label, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Suppresses the exit animation, matching the no-animation launches elsewhere.
        overridePendingTransition(0, 0);
    }
//for sending the contact's id to the fragments when the fragment is loaded
    public String sendData() {
        // Returns the id in decimal, for example 42 becomes "42". When no id extra was given it
        // returns "0".
        return Long.toString(mContactId);
    }

    public void shareContact() {
        ContentResolver cr = mContext.getContentResolver();
        // The id is a long concatenated into the selection, so the query matches only that _ID. If
        // there is no matching row or the cursor is null, nothing is shared.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{
                        ContactsContract.Contacts.LOOKUP_KEY,
                        ContactsContract.Contacts.DISPLAY_NAME
                },
                ContactsContract.Contacts._ID + " = " + mContactId,
                null,
                null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                // Index 0 is LOOKUP_KEY because of the projection order above. The vCard URI is
                // built from that lookup key, not from the numeric id.
                String lookupKey = cur.getString(0);
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                        lookupKey);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/x-vcard");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME)));
                // The subject is the display name read from the same row, and the chooser lets the
                // user pick the target app.
                startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.share_using)));
            }
            cur.close();
        }
    }

    private void showDialog(View v, String title, SpannableString content, String ok, final String contact_delete_successful, final String contact_delete_cannot, String negative_button, final int d_id) {
        // The dialog uses a custom layout for its title and message. If the inflater service is
        // null, the lookups fall back to v itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = v;
        if (inflater != null) {
            view = inflater.inflate(R.layout.contact_delete_dialog_items, null);
        }
        delete_dialog_title = (TextView) view.findViewById(R.id.delete_dialog_title);
        delete_dialog_message = (TextView) view.findViewById(R.id.delete_dialog_message);
        delete_dialog_title.setText(title);
        delete_dialog_message.setText(content);
        builder.setView(view);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On success it shows a toast and finishes this activity, because the contact is
                // gone. On failure it shows a toast and the screen stays open.
                if (d_id == 0) {
                    if(deleteContact(mContext.getContentResolver())) {
                        Toast toast = Toast.makeText(mContext, contact_delete_successful, Toast.LENGTH_LONG);
                        toast.show();
                        finish();
                    }
                    else {
                        Toast toast = Toast.makeText(mContext, contact_delete_cannot, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });
        builder.setNegativeButton(negative_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling happens only for d_id 0, so any other id leaves the dialog to close
                // by its default behaviour.
                if (d_id == 0) {
                    dialog.cancel();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    // this is the function to delete a contact
    public boolean deleteContact(ContentResolver contentResolver) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // Deletes every raw contact whose CONTACT_ID matches, which removes the aggregated contact
        // with them. The batch holds one operation.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI);
        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] selectionArgs = new String[] {
                Long.toString(mContactId)
        };

        operationList.add(builder.withSelection(selection, selectionArgs).build());
        // Any exception is logged and reported as false. No expected count is set, so a delete
        // that matches zero rows still returns true.
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch(Exception e) {
            Log.e(TAG, mContext.getResources().getString(R.string.contact_delete_excep) + e);
            return false;
        }
        return true;
    }

    public boolean getFavourite(ContentResolver contentResolver) {
        // Reads STARRED for this _ID. The loop keeps the value of the last row, and a null cursor
        // or no row leaves "" so the method returns false. For example, STARRED "1" gives true and
        // "0" gives false.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.STARRED},
                ContactsContract.Contacts._ID + " = ? ",
                new String[]{Long.toString(mContactId)},
                null);
        String starred = "";
        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves the position at the count, so isAfterLast is
            // true and the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                starred = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.STARRED));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return starred.equals("1");
    }

    public void makeFavourite(ContentResolver contentResolver) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // Sets STARRED to 1 on the aggregated Contacts row with this _ID. The toast appears only
        // after applyBatch returns, and a failure is only logged.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
        String selection = ContactsContract.Contacts._ID + "=?";
        String[] selectionArgs = new String[]{Long.toString(mContactId)};
        operationList.add(builder.withSelection(selection, selectionArgs).
                withValue(ContactsContract.Contacts.STARRED, 1).
                build());
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.contact_added_to_star_group), Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, mContext.getResources().getString(R.string.contact_fav_excep) + e);
        }
    }

    public void removeFavourite(ContentResolver contentResolver) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // Mirror of makeFavourite, writing STARRED 0 and showing the removal toast.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
        String selection = ContactsContract.Contacts._ID + "=?";
        String[] selectionArgs = new String[]{Long.toString(mContactId)};
        operationList.add(builder.withSelection(selection, selectionArgs).
                withValue(ContactsContract.Contacts.STARRED, 0).
                build());
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.contact_removed_from_star_group), Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, mContext.getResources().getString(R.string.contact_fav_excep) + e);
        }
    }

    public void showCustomRingtoneDialog(View v) {
        // Both options are matched in the listener by their label text, so the two resource
        // strings must stay different.
        final String[] RINGTONE_SELECTION = {mContext.getResources().getString(R.string.internal_system_ringtones),mContext.getResources().getString(R.string.external_mp3_file)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);

        // -1 leaves neither option checked when the dialog opens.
        int checkedItem = -1;
        builder.setSingleChoiceItems(RINGTONE_SELECTION, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (RINGTONE_SELECTION[which].equals(mContext.getResources().getString(R.string.internal_system_ringtones))) {
                    // The system picker lists only ringtones and hides the silent and default
                    // entries. Its result comes back under request code 999.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, false);
                    startActivityForResult(intent, 999);
                }
                if (RINGTONE_SELECTION[which].equals(mContext.getResources().getString(R.string.external_mp3_file))) {
                    // Picks any audio item from external media, with the result under request code
                    // 888.
                    Intent audio_result_intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(audio_result_intent, 888);
                }
                // The dialog closes right after the picker launches, whichever option was chosen.
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void setCustomRingtone(ContentResolver contentResolver, Uri uri) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // Stores the URI string in CUSTOM_RINGTONE on the Contacts row with this _ID.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
        String selection = ContactsContract.Contacts._ID + "=?";
        String[] selectionArgs = new String[]{Long.toString(mContactId)};
        operationList.add(builder.withSelection(selection, selectionArgs).
                withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString()).
                build());
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            // On success the activity restarts itself without animation. getIntent returns the
            // original launch intent, so the screen rebuilds from its extras. On failure the error
            // is only logged and the activity stays as it is.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
            Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.custom_ringtone_set), Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, mContext.getResources().getString(R.string.custom_ringtone_err) + e);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // External MP3 files results
        if (requestCode == 888 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri external_audio_result_uri = data.getData();
                if (external_audio_result_uri != null) {
                    setCustomRingtone(mContext.getContentResolver(), external_audio_result_uri);
                }
            } else {
                Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.incorrect_ringtone_file), Toast.LENGTH_LONG);
                toast.show();
            }
        }
        // System Ringtones results
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // A null picked URI shows a toast. Any exception, such as from a null data intent, is
            // caught, shown as a toast and logged.
            try {
                Uri audio_result_uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (audio_result_uri != null) {
                    setCustomRingtone(mContext.getContentResolver(), audio_result_uri);
                } else {
                    Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.incorrect_ringtone_file), Toast.LENGTH_LONG);
                    toast.show();
                }
            } catch (Exception e) {
                Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.cannot_set_custom_ringtone), Toast.LENGTH_LONG);
                toast.show();
                Log.e(TAG, mContext.getResources().getString(R.string.ringtone_set_err) + e);
            }
        }
        //After editing the contact
        if (requestCode == 666 && resultCode == RESULT_OK) {
            ContentResolver cr = mContext.getContentResolver();
            String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] selectionArgs = {Long.toString(mContactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
            Cursor cursorPhoto = cr.query(ContactsContract.Data.CONTENT_URI,
                    null,
                    selection,
                    selectionArgs,
                    null);
            if(cursorPhoto != null){
                cursorPhoto.moveToFirst();
                while (!cursorPhoto.isAfterLast()){
                    mPHOTO_URI = cursorPhoto.getString(cursorPhoto.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));
                    mDISPLAY_NAME = cursorPhoto.getString(cursorPhoto.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if(mPHOTO_URI != null && !mPHOTO_URI.isEmpty()) {
                        CollapsingToolbar_layout.invalidate();
                        collapsingImage.invalidate();
                        // The background is reset before redrawing, so a later switch back to the
                        // placeholder uses colorPrimary instead of the launch colour.
                        mNull_photoID_background = getResources().getColor(R.color.colorPrimary);
                        setCollapsingImage();
                    }
                    else {
                        // A row without a photo URI takes the placeholder branch with the current
                        // background colour.
                        uri = Uri.parse(mContext.getResources().getString(R.string.android_resource_user));
                        CollapsingToolbar_layout.invalidate();
                        collapsingImage.invalidate();
                        setCollapsingImage();
                    }
                    cursorPhoto.moveToNext();
                }
                cursorPhoto.close();
            }
        }
    }
    /**
     * Keeps two parallel lists, fragments and titles, that addFrag grows together. Both are
     * indexed by page position, and getCount counts only the fragment list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager. FragmentPagerAdapter asks for it only
            // when no fragment for that position is already attached.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
