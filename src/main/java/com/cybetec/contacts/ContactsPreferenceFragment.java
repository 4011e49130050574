/*
 * Builds a settings screen from preference XML with four actions: showing the device owner's
 * profile, importing a vCard file, exporting every contact into one .vcf file while a progress
 * notification updates, and choosing the default phone ringtone from the system picker or from a
 * media-store audio file. Each click starts another activity with its own request code (99, 88,
 * 888 or 999), and onActivityResult branches on that code to finish the action. A ringtone change
 * first needs the storage permission and then the write-settings grant. The chosen list value is
 * kept in a field so onRequestPermissionsResult can resume the same change after the permission
 * dialog.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ContactsPreferenceFragment extends PreferenceFragmentCompat {
    // Tag for logging
    private static final String TAG = "ContactsPreferenceFrag";
    /**
     * Photo URI string of the last profile row matched in getOwnerName. It becomes null when that
     * row has no photo.
     */
    String mPHOTO_URI = "";
    ArrayList<String> vCard = new ArrayList<>();
    /**
     * The builder and manager are shared by every pass of the export loop, so a single
     * notification is rebuilt and reposted as the export runs.
     */
    NotificationCompat.Builder mBuilder;
    NotificationManagerCompat notificationManager;
    String textTitle = "";
    String textContent = "";
    /**
     * Progress bounds for the export notification: the contact count and the 1-based position of
     * the contact being written.
     */
    int PROGRESS_MAX = 0;
    int PROGRESS_CURRENT = 0;
    /**
     * Fixed id, so each export updates the same notification and replaces the one left by an
     * earlier export.
     */
    int notificationId = 99;
    /**
     * Rebuilt at the start of each export from a timestamp with one-second resolution. The file is
     * opened in append mode, so two exports in the same second write into the same file.
     */
    String vfile;
    File newFile;
    /**
     * Last DATA path read from the picked audio row. If the query returns no rows it keeps its
     * previous value.
     */
    String music_path = "";
    Context mContext;
    ListPreference listPreference;
    /**
     * New ringtone-list value held while permissions are requested, so onRequestPermissionsResult
     * can apply it later.
     */
    Object value;
    /**
     * Set only inside getOwnerName. It stays null when the profile query returns no rows, and then
     * the owner preference shows no icon.
     */
    Drawable profile_drawable;
    TextView title, content;

    /*
     * Provide the preference XML file
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Captured first because every later resource lookup and content query in this fragment
        // goes through mContext.
        mContext = getContext();
        setPreferencesFromResource(R.xml.preference_settings, rootKey);

        String pref_sync_key = "sync";
        Preference pref_sync_btn = findPreference(pref_sync_key);
        // The icon with the 24dp suffix is tried first; if that lookup throws, the same icon
        // without the suffix is used. The import, export and ringtone icons below follow the same
        // pattern.
        try {
            pref_sync_btn.setIcon(mContext.getResources().getDrawable(R.drawable.ic_sync_6f79a8_24dp));
        } catch (Exception e) {
            pref_sync_btn.setIcon(mContext.getResources().getDrawable(R.drawable.ic_sync_6f79a8));
        }

        String pref_owner_key = "owner";
        Preference pref_owner_btn = findPreference(pref_owner_key);
        pref_owner_btn.setTitle(mContext.getResources().getString(R.string.owner_name));
        // getOwnerName must run before setIcon on the next line, because it is the call that fills
        // profile_drawable.
        pref_owner_btn.setSummary(getOwnerName(getActivity()));
        pref_owner_btn.setIcon(profile_drawable);
        pref_owner_btn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the owner's profile in a contacts app chosen by the user. Request code 99
                // makes onActivityResult reload the host activity however the viewer was closed,
                // so an edited name or photo is read again.
                Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Profile.CONTENT_URI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(Intent.createChooser(intent, "Choose contact application"), 99);
                return false;
            }
        });

        String pref_import_key = "pref_import";
        Preference pref_import_btn = findPreference(pref_import_key);
        try {
            pref_import_btn.setIcon(mContext.getResources().getDrawable(R.drawable.ic_arrow_downward_6f79a8_24dp));
        } catch (Exception e) {
            pref_import_btn.setIcon(mContext.getResources().getDrawable(R.drawable.ic_arrow_downward_6f79a8));
        }
        pref_import_btn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                importContacts(getActivity());
                return false;
            }
        });

        String pref_export_key = "pref_export";
        Preference pref_export_btn = findPreference(pref_export_key);
        try {
            pref_export_btn.setIcon(mContext.getResources().getDrawable(R.drawable.ic_arrow_upward_6f79a8_24dp));
        } catch (Exception e) {
            pref_export_btn.setIcon(mContext.getResources().getDrawable(R.drawable.ic_arrow_upward_6f79a8));
        }
        pref_export_btn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                exportContacts();
                return false;
            }
        });

        String pref_ringtonelist_key = "ringtone_list";
        listPreference = (ListPreference) findPreference(pref_ringtonelist_key);
        listPreference.setSummary(getDefaultRingtone());
        try {
            listPreference.setIcon(mContext.getResources().getDrawable(R.drawable.ic_settings_phone_6f79a8_24dp));
        } catch (Exception e) {
            listPreference.setIcon(mContext.getResources().getDrawable(R.drawable.ic_settings_phone_6f79a8));
        }
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Stored on the fragment because this parameter hides the field.
                // onRequestPermissionsResult needs the value once the permission dialog has been
                // answered.
                ContactsPreferenceFragment.this.value = value;
                //Android 6.0 runtime permission requirement
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Check if permission is already given
                    if (checkPermission()) {
                        // Changing the default ringtone needs the write-settings grant as well as
                        // storage. Without it the user is sent to this package's system settings
                        // page, and the change is not applied now: the user has to pick the entry
                        // again after granting.
                        if (Settings.System.canWrite(mContext)) {
                            setRingtone(listPreference, value);
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.perm_needed_allow_perm), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + mContext.getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        Log.e(TAG, "value: Permission already granted.");
                    } else {
                        //Request runtime permission
                        requestPermission();
                    } //end checkPermission
                } else {
                    // Below API 23 both permissions are granted at install time, so the picker
                    // starts at once.
                    setRingtone(listPreference, value);
                    Log.e(TAG, "value: Not required for requesting runtime permission");
                }  //end Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                // Returning true lets the ListPreference save the new value even when no picker
                // was started.
                return true;
            }
        });
    }//end onCreatePreferences

    /**
     * Looks up the display entry for the chosen value and starts one of two pickers by comparing
     * that entry with fixed English labels. A value not found in the list gives index -1 and
     * nothing happens. An entry whose label matches neither string also starts nothing.
     */
    public void setRingtone(ListPreference listPreference, Object newValue) {
        CharSequence[] charSequences = listPreference.getEntries();
        int index = listPreference.findIndexOfValue(newValue.toString());

        if (index >= 0) {
            if (charSequences[index].equals("External .mp3 files")) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 888);
            }
            if (charSequences[index].equals("Internal system ringtones")) {
                Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE);
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                // Opens the system ringtone picker with the current default already selected, the
                // silent choice hidden and the default choice shown. The result comes back as
                // request code 999.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultRingtoneUri);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                startActivityForResult(intent, 999);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Passing null removes the divider lines between preference rows.
        setDivider(null);
    }

    public void exportContacts() {
        readContactsForExport();
    }

    public void importContacts(Context context) {
        // Only selects a file; the result arrives in onActivityResult as request code 88, where
        // the import is handed to another app.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/x-vcard");
        startActivityForResult(Intent.createChooser(intent, "Select a vcf file"), 88);
    }

    /**
     * Parts of the picked URI path split at its last colon. For example
     * "/document/primary:Download/a.vcf" gives path1 "/document/primary:" and path2
     * "/Download/a.vcf". A path with no colon gives an empty path1 and path2 equal to "/" plus the
     * whole path.
     */
    String path1, path2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 88 && resultCode == Activity.RESULT_OK && data != null) {
            Uri vcfURI = data.getData();
            if (vcfURI != null) {
                String path = vcfURI.getPath();
                if (path != null && !path.isEmpty()) {
                    // The "+ 1" keeps the colon in path1 and drops it from path2, and path2 always
                    // starts with a slash so it can be appended directly to a root directory.
                    path1 = path.substring(0, path.lastIndexOf(":") + 1);
                    path2 = "/" + path.substring(path.lastIndexOf(":") + 1);
                }

                String vcardPath = null;
                // A "primary" volume resolves against the external storage root. Any other volume
                // name resolves against the SECONDARY_STORAGE environment variable, when it is set.
                // Otherwise the picked URI itself is handed on, with read access.
                if (path1.contains("primary")) {
                    vcardPath = Environment.getExternalStorageDirectory().toString()
                            + path2;
                } else if (!path1.isEmpty() && System.getenv("SECONDARY_STORAGE") != null) {
                    vcardPath = System.getenv("SECONDARY_STORAGE") + path2;
                }

                try {
                    //import the external VCF to phone contacts
                    Uri uri = vcardPath == null ? vcfURI : Uri.fromFile(new File(vcardPath));
                    Intent vcfIntent = new Intent(Intent.ACTION_VIEW);
                    vcfIntent.setDataAndType(uri, "text/x-vcard");
                    vcfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The actual import happens in whichever app handles the vCard view intent;
                    // this fragment never parses the file. The read grant lets that app open a
                    // content URI picked here.
                    startActivity(vcfIntent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "Error: URI set import contacts", Toast.LENGTH_LONG).show();
                    Log.e(TAG, "URI err: " + e);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final Uri uri = data.getData();
                if (uri != null) {
                    // The DATA column holds the file system path of the picked audio, which the
                    // media-store entry below is keyed on.
                    String[] filePathColumn = {MediaStore.Audio.Media.DATA};
                    Cursor cursor = mContext.getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        // Every row is read and each one overwrites music_path, so the path from
                        // the last row is kept.
                        while (!cursor.isAfterLast()) {
                            music_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }

                    newFile = new File(music_path);

                    try {
                        // Describes the file as a ringtone-only MP3 entry whose title is the full
                        // path. The duration is a fixed value, not read from the file.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, music_path);
                        values.put(MediaStore.MediaColumns.TITLE, music_path);
                        values.put(MediaStore.MediaColumns.SIZE, newFile.length());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                        values.put(MediaStore.Audio.Media.DURATION, 430);
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                        Uri mUri = MediaStore.Audio.Media.getContentUriForPath(newFile.getAbsolutePath());

                        // Any existing media row with the same path is deleted first, so the
                        // insert that follows does not leave two entries for one file.
                        mContext.getContentResolver().delete(mUri,
                                MediaStore.MediaColumns.DATA + "=\"" + newFile.getAbsolutePath() + "\"", null);

                        // The URI of the newly inserted row is what becomes the system default
                        // ringtone.
                        Uri newUri = mContext.getContentResolver().insert(mUri, values);

                        // Set ringtone
                        RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);

                    } catch (Exception e) {
                        Log.e(TAG, "RingtoneManager err: " + e);
                    }
                }
            }

            // Refreshed even when the pick produced nothing, so the summary always shows what the
            // default ringtone currently resolves to.
            listPreference.setSummary(getDefaultRingtone());
        }

        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            try {
                // A missing result intent or a failed settings write both land in the catch below
                // and show the error toast.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, uri);
                Toast.makeText(mContext, "Default ringtone set", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(mContext, "Error: Cannot set default ringtone", Toast.LENGTH_LONG).show();
                Log.e(TAG, "Ringtone set err: " + e);
            }

            listPreference.setSummary(getDefaultRingtone());
        }

        // Runs for any result code, including cancel. The host must be a UserSettingsActivity,
        // otherwise the cast throws.
        if (requestCode == 99) {
            if (getActivity() != null) {
                ((UserSettingsActivity) getActivity()).reloadActivity();
            }
        }

    }

    public void readContactsForExport() {
        // Runs the whole export on the calling thread. Each contact's vCard is appended to one
        // timestamped file in an exports directory, and the notification is reposted after every
        // contact.
        vCard.clear();
        String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        vfile = "Contacts_" + currentDateTimeString + ".vcf";

        // Files go into an "exports" folder at the root of external storage. If the folder cannot
        // be created this is only logged, and each later write fails inside the per-contact catch.
        File direct = new File(Environment.getExternalStorageDirectory(), "exports");
        if (!direct.exists()) {
            if (!direct.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            }
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The authority string must match the FileProvider declared for this package. The URI
        // names the exports directory, which tapping the notification opens in a content picker.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.cybetec.contacts.provider", direct), "text/x-vcard");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent fileIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // The channel id must match the one passed to the builder below, or the notification
            // is posted to a channel that does not exist.
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        //Prepare notification
        mBuilder = new NotificationCompat.Builder(mContext, "CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_message_white_24dp)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(fileIntent)
                .setAutoCancel(true);
        notificationManager = NotificationManagerCompat.from(mContext);

        // A null projection returns every contact column, with rows sorted by display name.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The inner counter runs from 1 to the row count and moves the cursor once per
                // pass, so it visits every row once; the outer loop then sees isAfterLast and
                // ends. With no contacts the outer loop never runs, but the toast at the end is
                // still shown.
                int i = 0;
                while (i < cursor.getCount()) {
                    //Prepare notification
                    i++;
                    textTitle = "Exporting " + i + " of " + cursor.getCount();
                    textContent = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    //prepare name of contact
                    String displayName = "Contacts: " + textContent;

                    // On the last row the title changes to the finished form and the body to the
                    // completion text. With 3 contacts the titles run "Exporting 1 of 3",
                    // "Exporting 2 of 3", then "Exported 3 of 3".
                    if (i == cursor.getCount()) {
                        textTitle = "Exported " + i + " of " + cursor.getCount();
                        mBuilder.setContentTitle(textTitle);
                        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mContext.getResources().getString(R.string.export_complete)));
                    } else {
                        mBuilder.setContentTitle(textTitle);
                        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(displayName));
                    }

                    PROGRESS_MAX = cursor.getCount();
                    PROGRESS_CURRENT = i;
                    mBuilder.setProgress(PROGRESS_MAX, PROGRESS_CURRENT, false);
                    // Keeps the repeated updates of this notification from sounding or vibrating
                    // each time.
                    mBuilder.setOnlyAlertOnce(true);

                    notificationManager.notify(notificationId, mBuilder.build());

                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    // Adding the contact's lookup key to the vCard content URI gives that one
                    // contact's vCard.
                    Uri vCardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                    try (AssetFileDescriptor fd = mContext.getContentResolver()
                                .openAssetFileDescriptor(vCardUri, "r")) {
                        if (fd != null) {
                            InputStream vCardStream = fd.createInputStream();
                            byte[] buf = readBytes(vCardStream);
                            vCardStream.close();
                            // Bytes are decoded here and encoded again below, both with the
                            // platform default charset.
                            String vCardString = new String(buf);
                            String filename = direct.toString() + File.separator + vfile;
                            // Opened in append mode, so each contact's vCard is added after the
                            // previous one and the file builds up into one multi-contact .vcf.
                            try (FileOutputStream mFileOutputStream = new FileOutputStream(filename, true)) {
                                mFileOutputStream.write(vCardString.getBytes());
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Export err:" + e);
                    }
                    // A contact whose vCard could not be exported is skipped, not retried.
                    cursor.moveToNext();
                } //end of while loop-2
            } //end of while loop
            cursor.close();

            // Shown once the loop ends, including when some contacts were skipped by the catch
            // above.
            Toast.makeText(getActivity(), mContext.getResources().getString(R.string.export_message), Toast.LENGTH_SHORT).show();
        }
    }

    public byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        // read returns -1 at end of stream, and only the bytes actually read are copied. A
        // 2500-byte vCard is copied as 1024, 1024 and then 452 bytes. The caller closes the
        // stream.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * Reads the device owner's profile and returns its display name, or an empty string when no
     * row matches. As a side effect it sets mPHOTO_URI and profile_drawable, which
     * onCreatePreferences uses for the owner icon.
     */
    public String getOwnerName(Context context) {
        String owner_name = "";
        String[] PROJECTION = new String[]{
                ContactsContract.Profile._ID,
                ContactsContract.Profile.DISPLAY_NAME_PRIMARY,
                ContactsContract.Profile.IS_USER_PROFILE, // TRUE if the profile belongs to the owner of the device.
                ContactsContract.Profile.SORT_KEY_PRIMARY,
                ContactsContract.Profile.PHOTO_URI,
        };
        Cursor c = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, PROJECTION, null, null, null);
        if (c != null) {
            int count = c.getCount();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int isUser = c.getInt(c.getColumnIndex(ContactsContract.Profile.IS_USER_PROFILE));

                // A single profile row is taken whatever its flag says. With several rows only
                // those flagged as the user profile are taken, and a later match overwrites an
                // earlier one.
                if (count == 1 || (count > 1 && isUser == 1)) {
                    owner_name = c.getString(c.getColumnIndex(ContactsContract.Profile.DISPLAY_NAME_PRIMARY));
                    mPHOTO_URI = c.getString(c.getColumnIndex(ContactsContract.Profile.PHOTO_URI));
                }

                //Get photo from URI string
                if (mPHOTO_URI != null) {
                    Uri profile_uri = Uri.parse(mPHOTO_URI);
                    try (InputStream photo = context.getContentResolver().openInputStream(profile_uri)) {
                        profile_drawable = Drawable.createFromStream(photo, profile_uri.toString());
                    } catch (Exception e) {
                        profile_drawable = mContext.getResources().getDrawable(R.drawable.ic_person_6f79a8);
                    }
                } else {
                    profile_drawable = mContext.getResources().getDrawable(R.drawable.ic_person_6f79a8);
                }
                c.moveToNext();
            }
            c.close();
        }
        return owner_name;
    }

    /**
     * Returns the display title of whatever the system default ringtone URI currently resolves to,
     * or null when the phone has no default ringtone.
     */
    public String getDefaultRingtone() {
        // This settings URI stands for the current default rather than a fixed sound, so the title
        // follows whatever ringtone is set at the moment of the call.
        Uri uri = Settings.System.DEFAULT_RINGTONE_URI;
        Ringtone r = RingtoneManager.getRingtone(getActivity(), uri);
        return r != null ? r.getTitle(getActivity()) : null;
    }

    private boolean checkPermission() {
        // Only storage access is checked here. The write-settings grant is checked separately with
        // Settings.System.canWrite.
        int result = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //Requests permissions to be granted to this application at runtime
    private void requestPermission() {
        if (getActivity() != null) {
            // When the system says a rationale should be shown, only a toast appears and no dialog
            // is requested, so the ringtone change waits until the user picks again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.perm_needed_allow_perm), Toast.LENGTH_LONG).show();
            } else {
                // Asked through the fragment, so the answer comes back to onRequestPermissionsResult
                // below.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE
                );
            }
        }
    }

    /**
     * Matched in onRequestPermissionsResult; permission results arrive through their own callback,
     * separate from the activity request codes.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    //Callback with the request from calling requestPermissions(...)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Define the behavior once user interact with the permission dialog
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted before the user answered,
            // and it is treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "value: Permission Granted.");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(mContext)) {
                        // Resumes the change that started the request, using the value stored by
                        // the preference change listener.
                        setRingtone(listPreference, value);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.perm_needed_allow_perm), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                .setData(Uri.parse("package:" + mContext.getPackageName()))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } else {
                Log.e(TAG, "value: Permission Denied.");
            }

        }
    }  //end onRequestPermissionsResult
}
