/*
 * Shows one contact's notes, organizations, websites and custom ringtone in four vertical lists
 * inside a fragment hosted by ContactsDetailActivity. The contact id is taken from the host when
 * the view is built. After the activity is created, three CursorLoaders query the contacts Data
 * table, filtered by that id and a MIME type. Their rows are copied into parallel lists, combined
 * into model objects and passed to a per-section adapter. A section with no rows, or with a null
 * main value, shows an add-data adapter instead. The ringtone is read with direct synchronous
 * queries and falls back to the title of the system default ringtone.
 */
package com.cybetec.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybetec.contacts.CustomAdapter.AddDataRecyclerViewAdapter;
import com.cybetec.contacts.CustomAdapter.CustomRingtoneAdapter;
import com.cybetec.contacts.CustomAdapter.NotesAdapter;
import com.cybetec.contacts.CustomAdapter.OrgAdapter;
import com.cybetec.contacts.CustomAdapter.WebAdapter;
import com.cybetec.contacts.DataModel.ContactNotes;
import com.cybetec.contacts.DataModel.ContactOrganization;
import com.cybetec.contacts.DataModel.ContactWebsite;
import com.cybetec.contacts.DataModel.CustomRingtoneDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own loader callback, so onCreateLoader, onLoadFinished and onLoaderReset all
 * dispatch on the three loader id constants, which must stay distinct.
 */
public class ContactsSelf extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set in onAttach only when the context is an Activity; it is passed to every adapter and is
     * null-checked before the ringtone adapter is built.
     */
    Activity mActivity;
    private Context mContext;
    /**
     * Contact id as a string, used as the selection argument of every query and parsed with
     * Long.parseLong once per row, so it must hold a decimal number or parseLong throws
     * NumberFormatException.
     */
    private String mContactId;
    private RecyclerView recyclerView_customRingtone_details;
    /**
     * CUSTOM_RINGTONE and CUSTOM_RINGTONE_BOOLEAN are parallel lists: entry i of one pairs with
     * entry i of the other, and "true" marks a contact-specific ringtone while "false" marks the
     * default fallback.
     */
    private ArrayList<String> CUSTOM_RINGTONE = new ArrayList<>();
    private ArrayList<String> CUSTOM_RINGTONE_BOOLEAN = new ArrayList<>();
    private List<CustomRingtoneDataModel> CustomRingtoneDataModel_Items = new ArrayList<>();
    /**
     * Holds the contact's ringtone URI string first, then is overwritten with the resolved file
     * path or the default ringtone title.
     */
    String music_path;
    private AddDataRecyclerViewAdapter addDataRecyclerViewAdapter;
    private RecyclerView recyclerView_web_details;
    private WebAdapter mWebAdapter;
    /**
     * Parallel website lists, one entry per cursor row at the same index, later zipped into
     * contactWebsites_Items.
     */
    private ArrayList<String> websiteName = new ArrayList<>();
    private ArrayList<String> web_mimetype = new ArrayList<>();
    private ArrayList<Long> web_contact_ID = new ArrayList<>();
    private ArrayList<String> web_type = new ArrayList<>();
    private List<ContactWebsite> contactWebsites_Items = new ArrayList<>();
    /**
     * Loader ids 20, 21 and 22 select the organization, website and notes sections in every
     * callback.
     */
    public static final int WEB_LOADER_ID = 21;

    public static final int ORG_LOADER_ID = 20;
    private RecyclerView recyclerView_org_details;
    private OrgAdapter mOrgAdapter;
    /**
     * Parallel organization lists, filled in cursor order and zipped into
     * contactOrganizations_Items.
     */
    private ArrayList<String> orgName = new ArrayList<>();
    private ArrayList<String> org_mimetype = new ArrayList<>();
    private ArrayList<Long> org_contact_ID = new ArrayList<>();
    private ArrayList<String> org_title = new ArrayList<>();
    private List<ContactOrganization> contactOrganizations_Items = new ArrayList<>();
    /**
     * Keeps the text of the last note row read.
     */
    String noteContent;
    private RecyclerView recyclerView_notes_details;
    private NotesAdapter mNotesAdapter;
    /**
     * Parallel note lists, one entry per cursor row, zipped into contactNotes_Items.
     */
    private ArrayList<String> note = new ArrayList<>();
    private ArrayList<String> note_mimetype = new ArrayList<>();
    private ArrayList<Long> note_contact_ID = new ArrayList<>();
    private ArrayList<String> noteType = new ArrayList<>();
    private List<ContactNotes> contactNotes_Items = new ArrayList<>();
    public static final int NOTES_LOADER_ID = 22;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here so layout managers, loaders and the content resolver have a context from
        // attach onward.
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_self, container, false);

        // The cast assumes the host is ContactsDetailActivity; any other host throws
        // ClassCastException. mContactId is set only when a host is present.
        ContactsDetailActivity host = (ContactsDetailActivity) getActivity();
        if (host != null) {
            mContactId = host.sendData();
        }

        // Each list gets its own LinearLayoutManager, because a RecyclerView rejects a layout
        // manager that is already attached to another RecyclerView.
        recyclerView_customRingtone_details = (RecyclerView) view.findViewById(R.id.recyclerView_customRingtone_details);
        // Fixed size tells the RecyclerView that adapter changes do not resize it, so it can skip
        // a relayout on updates.
        recyclerView_customRingtone_details.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManagerRingtone = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView_customRingtone_details.setLayoutManager(mLayoutManagerRingtone);
        recyclerView_customRingtone_details.setItemAnimator(new DefaultItemAnimator());

        recyclerView_notes_details = (RecyclerView) view.findViewById(R.id.recyclerView_notes_details);
        recyclerView_notes_details.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManagerNotes = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView_notes_details.setLayoutManager(mLayoutManagerNotes);
        recyclerView_notes_details.setItemAnimator(new DefaultItemAnimator());

        recyclerView_org_details = (RecyclerView) view.findViewById(R.id.recyclerView_org_details);
        recyclerView_org_details.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManagerOrg = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView_org_details.setLayoutManager(mLayoutManagerOrg);

        recyclerView_org_details.setItemAnimator(new DefaultItemAnimator());

        recyclerView_web_details = (RecyclerView) view.findViewById(R.id.recyclerView_web_details);
        recyclerView_web_details.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManagerWeb = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView_web_details.setLayoutManager(mLayoutManagerWeb);
        recyclerView_web_details.setItemAnimator(new DefaultItemAnimator());


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loaders start only here, after onCreateView has set mContactId and all four
        // RecyclerViews, because onLoadFinished writes into those views. On a configuration
        // change, initLoader reuses an existing loader with the same id and redelivers its last
        // result.
        getLoaderManager().initLoader(ORG_LOADER_ID, null, this);
        getLoaderManager().initLoader(WEB_LOADER_ID, null, this);
        getLoaderManager().initLoader(NOTES_LOADER_ID, null, this);

        // Runs its content queries synchronously on the calling (main) thread, unlike the three
        // loaders above.
        readCustomRingtone();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        Loader<Cursor> loader = null;
        switch (loaderId) {
            case NOTES_LOADER_ID:
                // Each case selects Data rows by CONTACT_ID and MIMETYPE. The null projection
                // returns every column, which onLoadFinished needs because it reads several
                // columns by name. The null sort order keeps the provider's order.
                loader = new CursorLoader(mContext,
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        /* Now create the selection criteria */ ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{mContactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE},
                        null);
                break;
            case ORG_LOADER_ID:
                loader = new CursorLoader(mContext,
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        /* Now create the selection criteria */ ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{mContactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE},
                        null);
                break;
            case WEB_LOADER_ID:
                loader = new CursorLoader(mContext,
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        /* Now create the selection criteria */ ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{mContactId, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE},
                        null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The loader id decides which section's lists and RecyclerView receive this cursor.
        int id = loader.getId();
        switch (id) {
        case NOTES_LOADER_ID:
            // All five note lists are cleared first so that a reload replaces earlier results
            // instead of appending to them.
            note.clear();
            note_mimetype.clear();
            note_contact_ID.clear();
            noteType.clear();
            contactNotes_Items.clear();
            if (data != null) {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped,
                // the lists stay empty and the add-notes branch is chosen below.
                data.moveToFirst();
                while (!data.isAfterLast()) {
                    noteContent = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                    String mimetype = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Note.MIMETYPE));
                    // The account type and data set column is stored as the note's type.
                    String type = data.getString(data.getColumnIndex(ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET));

                    note.add(noteContent);
                    note_mimetype.add(mimetype);
                    // Each row repeats the same contact id, so all four lists grow in step and
                    // stay index-aligned.
                    note_contact_ID.add(Long.parseLong(mContactId));
                    noteType.add(type);
                    data.moveToNext();
                }


                // Zips the parallel lists by index; for example, two cursor rows give note size 2
                // and two ContactNotes items.
                for (int i = 0; i < note.size(); i++) {
                    ContactNotes notes = new ContactNotes(
                            note.get(i),
                            note_contact_ID.get(i),
                            note_mimetype.get(i),
                            noteType.get(i)
                    );
                    contactNotes_Items.add(notes);
                }

                // Skips the UI update while the fragment is detached, since getResources and the
                // adapters need an attached activity.
                if (this.getActivity() != null) {

                    // A single null note text turns the whole section into the add-notes prompt,
                    // even if other rows have text; rows ["hi", null] show the prompt.
                    if (note.contains(null)) {
                        addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_notes), Long.parseLong(mContactId));
                        recyclerView_notes_details.setAdapter(addDataRecyclerViewAdapter);
                        addDataRecyclerViewAdapter.notifyDataSetChanged();
                    } else if (note == null || note.isEmpty()) {
                        addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_notes), Long.parseLong(mContactId));
                        recyclerView_notes_details.setAdapter(addDataRecyclerViewAdapter);
                        addDataRecyclerViewAdapter.notifyDataSetChanged();
                    } else {

                        // The adapter gets both the live cursor and the item list; onLoaderReset
                        // later swaps that cursor to null.
                        mNotesAdapter = new NotesAdapter(mActivity, data, contactNotes_Items);
                        recyclerView_notes_details.setAdapter(mNotesAdapter);
                        mNotesAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;
            case ORG_LOADER_ID:
                orgName.clear();
                org_mimetype.clear();
                org_contact_ID.clear();
                org_title.clear();
                contactOrganizations_Items.clear();
                if (data != null) {
                    data.moveToFirst();
                    while (!data.isAfterLast()) {
                        // COMPANY can be null, for example when only a title was saved; then
                        // orgName contains null and the add-organization prompt is shown.
                        String organization = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                        String title = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                        String mimetype = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Organization.MIMETYPE));


                        orgName.add(organization);
                        org_mimetype.add(mimetype);
                        org_contact_ID.add(Long.parseLong(mContactId));
                        org_title.add(title);

                        data.moveToNext();
                    }


                    for (int i = 0; i < orgName.size(); i++) {
                        ContactOrganization organizations = new ContactOrganization(
                                orgName.get(i),
                                org_contact_ID.get(i),
                                org_mimetype.get(i),
                                org_title.get(i)
                        );
                        contactOrganizations_Items.add(organizations);
                    }

                    if (this.getActivity() != null) {

                        if (orgName.contains(null)) {
                            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_org), Long.parseLong(mContactId));

                                // Removes decorations from index 0 until none remain, since each
                                // removal shifts the rest down; the prompt is then shown without
                                // dividers.
                                while (recyclerView_org_details.getItemDecorationCount() > 0) {
                                    recyclerView_org_details.removeItemDecorationAt(0);
                                }
                                recyclerView_org_details.setAdapter(addDataRecyclerViewAdapter);


                        } else if (orgName == null || orgName.isEmpty()) {
                            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_org), Long.parseLong(mContactId));

                                while (recyclerView_org_details.getItemDecorationCount() > 0) {
                                    recyclerView_org_details.removeItemDecorationAt(0);
                                }
                                recyclerView_org_details.setAdapter(addDataRecyclerViewAdapter);


                        } else {

                            // Shown only when every row has a non-null company.
                            mOrgAdapter = new OrgAdapter(mActivity, data, contactOrganizations_Items);
                            recyclerView_org_details.setAdapter(mOrgAdapter);
                            mOrgAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case WEB_LOADER_ID:
                websiteName.clear();
                web_mimetype.clear();
                web_contact_ID.clear();
                web_type.clear();
                contactWebsites_Items.clear();
                if (data != null) {
                    data.moveToFirst();
                    while (!data.isAfterLast()) {
                        // URL is the value tested for null below; TYPE is read as a string even
                        // though it holds a type code.
                        String web = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
                        String mimetype = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Website.MIMETYPE));
                        String type = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));

                        websiteName.add(web);
                        web_mimetype.add(mimetype);
                        web_contact_ID.add(Long.parseLong(mContactId));
                        web_type.add(type);

                        data.moveToNext();
                    }


                    for (int i = 0; i < websiteName.size(); i++) {
                        ContactWebsite websites = new ContactWebsite(
                                websiteName.get(i),
                                web_contact_ID.get(i),
                                web_mimetype.get(i),
                                web_type.get(i)
                        );
                        contactWebsites_Items.add(websites);
                    }

                    if (this.getActivity() != null) {

                        // Same rule as the other sections: one null URL replaces the website list
                        // with the add-website prompt.
                        if (websiteName.contains(null)) {
                            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_web), Long.parseLong(mContactId));

                                while (recyclerView_web_details.getItemDecorationCount() > 0) {
                                    recyclerView_web_details.removeItemDecorationAt(0);
                                }
                                recyclerView_web_details.setAdapter(addDataRecyclerViewAdapter);

                        } else if (websiteName == null || websiteName.isEmpty()) {
                            addDataRecyclerViewAdapter = new AddDataRecyclerViewAdapter(mActivity, getResources().getString(R.string.add_web), Long.parseLong(mContactId));

                                while (recyclerView_web_details.getItemDecorationCount() > 0) {
                                    recyclerView_web_details.removeItemDecorationAt(0);
                                }
                                recyclerView_web_details.setAdapter(addDataRecyclerViewAdapter);

                        } else {

                            mWebAdapter = new WebAdapter(mActivity, data, contactWebsites_Items);
                            recyclerView_web_details.setAdapter(mWebAdapter);
                            mWebAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The loader's cursor is about to be closed, so each data adapter drops it with
        // swapCursor(null). The null checks cover sections that only ever showed the add-data
        // adapter, which holds no cursor.
        switch (loader.getId()) {
            case ORG_LOADER_ID:
                if (mOrgAdapter != null) {
                    mOrgAdapter.swapCursor(null);
                }
                break;
            case WEB_LOADER_ID:
                if (mWebAdapter != null) {
                    mWebAdapter.swapCursor(null);
                }
                break;
            case NOTES_LOADER_ID:
                if (mNotesAdapter != null) {
                    mNotesAdapter.swapCursor(null);
                }
                break;
            default:
                break;
        }
    }

    public void readCustomRingtone() {
        // Clearing first keeps repeated calls from adding a second ringtone row.
        CUSTOM_RINGTONE.clear();
        CUSTOM_RINGTONE_BOOLEAN.clear();
        CustomRingtoneDataModel_Items.clear();
        ContentResolver cr1 = mContext.getContentResolver();
        String[] projection1 = new String[]{
                ContactsContract.Contacts.CUSTOM_RINGTONE
        };

        // Reads only the CUSTOM_RINGTONE column of the contact whose _ID matches. Because _ID is
        // unique, at most one row comes back; the loop keeps the last value seen.
        Cursor cur1 = cr1.query(ContactsContract.Contacts.CONTENT_URI,
                projection1,
                ContactsContract.Contacts._ID + " = ? ",
                new String[]{mContactId}, //contact's id
                null);

        if (cur1 != null) {
            cur1.moveToFirst();
            while (!cur1.isAfterLast()) {
                music_path = cur1.getString(cur1.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
                cur1.moveToNext();
            }
            // These cursors are not managed by a loader, so they are closed here after use.
            cur1.close();
        }

        // A null or empty value means the contact has no ringtone of its own, which leads to the
        // default branch.
        if (music_path != null && !music_path.isEmpty()) {
            Uri uri = Uri.parse(music_path);
            String[] projection = new String[]{MediaStore.Audio.Media.DATA};
            // The stored ringtone URI is queried itself for its DATA column. If this returns null
            // or no rows, nothing is added and the ringtone list stays empty.
            Cursor cu = mContext.getContentResolver().query(uri, projection, null, null, null);
            if (cu != null) {
                cu.moveToFirst();
                while (!cu.isAfterLast()) {
                    // resolve the ringtone URI to its file path
                    music_path = cu.getString(cu.getColumnIndex(MediaStore.Audio.Media.DATA));
                    CUSTOM_RINGTONE.add(music_path);
                    // Marks each resolved path as a contact-specific ringtone.
                    CUSTOM_RINGTONE_BOOLEAN.add("true");
                    cu.moveToNext();
                }
                cu.close();
            }
        } else {
            // The default branch stores a title rather than a path, and it can be null; it is
            // flagged "false" so the adapter can tell the two cases apart.
            music_path = getDefaultRingtone();
            CUSTOM_RINGTONE.add(music_path);
            CUSTOM_RINGTONE_BOOLEAN.add("false");

        }

        // The two ringtone lists are always added to together, so their sizes match and index i
        // pairs a value with its flag.
        for (int i = 0; i < CUSTOM_RINGTONE.size(); i++) {
            CustomRingtoneDataModel customRingtoneDataModel = new CustomRingtoneDataModel(
                    CUSTOM_RINGTONE.get(i),
                    CUSTOM_RINGTONE_BOOLEAN.get(i)
            );
            CustomRingtoneDataModel_Items.add(customRingtoneDataModel);
        }

        // The fragment passes itself to the adapter along with the items; the adapter is built
        // only when an activity was captured in onAttach.
        if (mActivity != null) {
            CustomRingtoneAdapter customRingtoneAdapter = new CustomRingtoneAdapter(mActivity, CustomRingtoneDataModel_Items, ContactsSelf.this);
            recyclerView_customRingtone_details.setAdapter(customRingtoneAdapter);
            customRingtoneAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Returns the title of the system default ringtone, not its URI, or null when the phone has no
     * default ringtone. Uses getActivity, so the fragment must be attached when called.
     */
    public String getDefaultRingtone() {
        // This settings URI points to whichever ringtone is currently set as the phone's default,
        // not to a fixed sound.
        Uri ringtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
        Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
//Getting the title is to display on screen...
        return ringtone != null ? ringtone.getTitle(getActivity()) : null;
    }

}
