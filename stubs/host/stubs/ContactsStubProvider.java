/*
 * Stand-in for the Android contacts provider (authority com.android.contacts), which a phone has
 * and Robolectric does not. It keeps contacts, raw contacts, data rows and groups in an in-memory
 * SQLite database whose views carry the ContactsContract column names, so the app's projections,
 * selections and sort orders run unchanged. Register it with
 * Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts").
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Looks each URI up in MATCHER and answers it from an in-memory SQLite database. query maps the
 * URI to a view and its own condition, ANDs the caller's selection onto that, and passes the
 * projection, selection and sort order straight into raw SQL. Inserting a raw contact first
 * creates its contact row, then the raw contact, then writes the lookup key and name raw contact
 * id back onto the contact. delete runs in a transaction and removes orphaned data and contact
 * rows once their raw contacts are gone. openFile builds a vCard or reads a photo blob and returns
 * it through a read-only temporary file.
 */
public class ContactsStubProvider extends ContentProvider {

    private static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_LOOKUP = 3;
    private static final int CONTACTS_LOOKUP_ID = 4;
    private static final int CONTACTS_AS_VCARD = 5;
    private static final int CONTACTS_PHOTO = 6;
    private static final int RAW_CONTACTS = 10;
    private static final int DATA = 20;
    private static final int DATA_ID = 21;
    private static final int PHONES = 22;
    private static final int PHONES_ID = 23;
    private static final int EMAILS = 24;
    private static final int EMAILS_ID = 25;
    private static final int POSTALS = 26;
    private static final int POSTALS_ID = 27;
    private static final int GROUPS = 30;
    private static final int GROUPS_ID = 31;
    private static final int GROUPS_SUMMARY = 32;
    private static final int PROFILE = 40;
    private static final int PROFILE_RAW_CONTACTS = 41;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*", CONTACTS_LOOKUP);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/#", CONTACTS_LOOKUP_ID);
        MATCHER.addURI(AUTHORITY, "contacts/as_vcard/*", CONTACTS_AS_VCARD);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACTS_PHOTO);
        MATCHER.addURI(AUTHORITY, "contacts/#/display_photo", CONTACTS_PHOTO);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/phones/#", PHONES_ID);
        MATCHER.addURI(AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(AUTHORITY, "data/emails/#", EMAILS_ID);
        MATCHER.addURI(AUTHORITY, "data/postals", POSTALS);
        MATCHER.addURI(AUTHORITY, "data/postals/#", POSTALS_ID);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(AUTHORITY, "groups/#", GROUPS_ID);
        MATCHER.addURI(AUTHORITY, "groups_summary", GROUPS_SUMMARY);
        MATCHER.addURI(AUTHORITY, "profile", PROFILE);
        MATCHER.addURI(AUTHORITY, "profile/raw_contacts", PROFILE_RAW_CONTACTS);
    }

    // The owner profile is a contact row flagged is_user_profile = 1; the contacts and data URIs
    // leave it out, as the real provider keeps the profile apart.
    private static final String NOT_PROFILE = "is_user_profile = 0";

    /**
     * When a contact has no structured name, the real provider takes its display name from a
     * nickname, organization, phone number or email. Here display_name and sort_key come only from
     * a structured-name row, so a contact without one has a null name.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                    + " name_raw_contact_id INTEGER, starred INTEGER NOT NULL DEFAULT 0,"
                    + " custom_ringtone TEXT, is_user_profile INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, data_set TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                    + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT,"
                    + " data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
                    + " data14 TEXT, data15 TEXT)",
            "CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " account_name TEXT, account_type TEXT, data_set TEXT, notes TEXT, system_id TEXT,"
                    + " group_visible INTEGER NOT NULL DEFAULT 1, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0,"
                    + " group_is_read_only INTEGER NOT NULL DEFAULT 0)",
            // A contact's name is its first structured-name row, its photo its first photo row.
            "CREATE VIEW view_contacts AS SELECT c._id AS _id, n.data1 AS display_name,"
                    + " n.data1 AS sort_key, c.lookup AS lookup, c.name_raw_contact_id AS name_raw_contact_id,"
                    + " c.starred AS starred, c.custom_ringtone AS custom_ringtone, p._id AS photo_id,"
                    + " CASE WHEN p._id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || c._id || '/display_photo' END AS photo_uri,"
                    + " CASE WHEN p._id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || c._id || '/photo' END AS photo_thumb_uri,"
                    + " EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " WHERE r.contact_id = c._id AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number,"
                    + " c.is_user_profile AS is_user_profile"
                    + " FROM contacts c"
                    + " LEFT JOIN data n ON n._id = (SELECT d._id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " WHERE r.contact_id = c._id AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY d._id LIMIT 1)"
                    + " LEFT JOIN data p ON p._id = (SELECT d._id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " WHERE r.contact_id = c._id AND d.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "' AND d.data15 IS NOT NULL ORDER BY d._id LIMIT 1)",
            // Data rows joined with their raw contact's account and their contact's columns.
            "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                    + " r.contact_id AS contact_id, d.mimetype AS mimetype, d.is_primary AS is_primary,"
                    + " d.is_super_primary AS is_super_primary, d.data1 AS data1, d.data2 AS data2,"
                    + " d.data3 AS data3, d.data4 AS data4, d.data5 AS data5, d.data6 AS data6, d.data7 AS data7,"
                    + " d.data8 AS data8, d.data9 AS data9, d.data10 AS data10, d.data11 AS data11,"
                    + " d.data12 AS data12, d.data13 AS data13, d.data14 AS data14, d.data15 AS data15,"
                    + " r.account_name AS account_name, r.account_type AS account_type, r.data_set AS data_set,"
                    + " CASE WHEN r.data_set IS NULL THEN r.account_type ELSE r.account_type || '/' || r.data_set END AS account_type_and_data_set,"
                    + " c.display_name AS display_name, c.sort_key AS sort_key, c.lookup AS lookup,"
                    + " c.starred AS starred, c.custom_ringtone AS custom_ringtone, c.photo_id AS photo_id,"
                    + " c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri,"
                    + " c.has_phone_number AS has_phone_number, c.is_user_profile AS is_user_profile"
                    + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " JOIN view_contacts c ON c._id = r.contact_id",
            // summ_count counts the contacts that have a membership row naming the group.
            "CREATE VIEW view_groups AS SELECT g._id AS _id, g.title AS title, g.account_name AS account_name,"
                    + " g.account_type AS account_type, g.data_set AS data_set, g.notes AS notes,"
                    + " g.system_id AS system_id, g.group_visible AS group_visible, g.deleted AS deleted,"
                    + " g.auto_add AS auto_add, g.favorites AS favorites, g.group_is_read_only AS group_is_read_only,"
                    + " (SELECT COUNT(DISTINCT r.contact_id) FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " WHERE d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "' AND d.data1 = g._id) AS summ_count"
                    + " FROM contact_groups g",
    };

    private SQLiteOpenHelper mHelper;

    public ContactsStubProvider() {
    }

    @Override
    public boolean onCreate() {
        // No file name: the database lives in memory for as long as the provider.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The real provider returns dir and item MIME types for contacts, raw contacts, data and
        // groups URIs. This stub gives null for every URI except the vCard one.
        if (MATCHER.match(uri) == CONTACTS_AS_VCARD) {
            return "text/x-vcard";
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String view;
        String where;
        String[] whereArgs = {};
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                view = "view_contacts";
                where = NOT_PROFILE;
                break;
            case CONTACTS_ID:
                view = "view_contacts";
                where = "_id = ?";
                whereArgs = new String[]{uri.getLastPathSegment()};
                break;
            case CONTACTS_LOOKUP:
                view = "view_contacts";
                where = "lookup = ?";
                whereArgs = new String[]{uri.getPathSegments().get(2)};
                break;
            case CONTACTS_LOOKUP_ID:
                view = "view_contacts";
                where = "_id = ?";
                whereArgs = new String[]{uri.getPathSegments().get(3)};
                break;
            case DATA:
                view = "view_data";
                where = NOT_PROFILE;
                break;
            case PHONES:
                view = "view_data";
                where = NOT_PROFILE + " AND mimetype = ?";
                whereArgs = new String[]{Phone.CONTENT_ITEM_TYPE};
                break;
            case EMAILS:
                view = "view_data";
                where = NOT_PROFILE + " AND mimetype = ?";
                whereArgs = new String[]{Email.CONTENT_ITEM_TYPE};
                break;
            case POSTALS:
                view = "view_data";
                where = NOT_PROFILE + " AND mimetype = ?";
                whereArgs = new String[]{StructuredPostal.CONTENT_ITEM_TYPE};
                break;
            case DATA_ID:
            case PHONES_ID:
            case EMAILS_ID:
            case POSTALS_ID:
                view = "view_data";
                where = "_id = ?";
                whereArgs = new String[]{uri.getLastPathSegment()};
                break;
            case GROUPS:
            case GROUPS_SUMMARY:
                view = "view_groups";
                where = null;
                break;
            case GROUPS_ID:
                view = "view_groups";
                where = "_id = ?";
                whereArgs = new String[]{uri.getLastPathSegment()};
                break;
            case PROFILE:
                view = "view_contacts";
                where = "is_user_profile = 1";
                break;
            // The raw_contacts and profile/raw_contacts URIs are matched but not handled here, so
            // querying them throws, unlike the real provider, which lets callers query raw
            // contacts.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String sql = "SELECT " + (projection == null ? "*" : join(projection)) + " FROM " + view
                + where(where, selection)
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, concat(whereArgs, selectionArgs));
        // As on a phone, every cursor watches the whole authority, so a write anywhere reloads the
        // open loaders.
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Uri result;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
            case PROFILE_RAW_CONTACTS: {
                // One raw contact per contact: the contact row is made with it and takes its
                // starred and custom ringtone values.
                ContentValues raw = new ContentValues(values);
                ContentValues contact = new ContentValues();
                contact.put("is_user_profile", MATCHER.match(uri) == PROFILE_RAW_CONTACTS ? 1 : 0);
                moveValue(raw, contact, ContactsContract.RawContacts.STARRED);
                moveValue(raw, contact, ContactsContract.RawContacts.CUSTOM_RINGTONE);
                long contactId = db.insertOrThrow("contacts", null, contact);
                raw.put("contact_id", contactId);
                long rawId = db.insertOrThrow("raw_contacts", null, raw);
                ContentValues link = new ContentValues();
                link.put("lookup", "0r" + rawId);
                link.put("name_raw_contact_id", rawId);
                db.update("contacts", link, "_id = ?", new String[]{Long.toString(contactId)});
                result = ContentUris.withAppendedId(MATCHER.match(uri) == PROFILE_RAW_CONTACTS
                        ? ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI
                        : ContactsContract.RawContacts.CONTENT_URI, rawId);
                break;
            }
            case DATA:
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
                        db.insertOrThrow("data", null, values));
                break;
            case GROUPS:
                result = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,
                        db.insertOrThrow("contact_groups", null, values));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange(uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                // The selection is written against the contacts columns, so it picks the ids in
                // the view and the stored row is changed.
                count = db.update("contacts", values,
                        "_id IN (SELECT _id FROM view_contacts" + where(NOT_PROFILE, selection) + ")",
                        selectionArgs);
                break;
            case CONTACTS_ID:
                count = db.update("contacts", values, "_id = ?" + and(selection),
                        concat(new String[]{uri.getLastPathSegment()}, selectionArgs));
                break;
            case GROUPS:
                count = db.update("contact_groups", values, selection, selectionArgs);
                break;
            case GROUPS_ID:
                count = db.update("contact_groups", values, "_id = ?" + and(selection),
                        concat(new String[]{uri.getLastPathSegment()}, selectionArgs));
                break;
            // Only contacts and groups URIs can be updated here. Updating raw_contacts or data
            // rows, which the real provider supports, throws in this stub.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            switch (MATCHER.match(uri)) {
                case RAW_CONTACTS:
                    // A contact goes with its last raw contact, and data rows with their raw
                    // contact.
                    count = db.delete("raw_contacts", selection, selectionArgs);
                    db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
                    db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
                    break;
                case DATA:
                    count = db.delete("data",
                            "_id IN (SELECT _id FROM view_data" + where(NOT_PROFILE, selection) + ")",
                            selectionArgs);
                    break;
                case DATA_ID:
                    count = db.delete("data", "_id = ?" + and(selection),
                            concat(new String[]{uri.getLastPathSegment()}, selectionArgs));
                    break;
                case GROUPS_ID: {
                    // The group's membership rows go with it.
                    String[] ids = {uri.getLastPathSegment()};
                    count = db.delete("contact_groups", "_id = ?" + and(selection), concat(ids, selectionArgs));
                    db.delete("data", "mimetype = ? AND data1 = ?",
                            new String[]{GroupMembership.CONTENT_ITEM_TYPE, ids[0]});
                    break;
                }
                // Deleting a single contact through contacts/ID, which the real provider supports,
                // throws here.
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    /**
     * Serves the vCard of contacts/as_vcard/LOOKUP and the photo of contacts/ID/photo and
     * contacts/ID/display_photo, each written to a cache file and opened read-only.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        byte[] bytes;
        switch (MATCHER.match(uri)) {
            case CONTACTS_AS_VCARD:
                bytes = buildVCard(uri.getLastPathSegment());
                break;
            case CONTACTS_PHOTO:
                bytes = readPhoto(uri.getPathSegments().get(1));
                break;
            default:
                throw new FileNotFoundException(uri.toString());
        }
        if (bytes == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            File file = File.createTempFile("contacts", null, getContext().getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            file.deleteOnExit();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e);
        }
    }

    private byte[] readPhoto(String contactId) {
        Cursor c = mHelper.getReadableDatabase().rawQuery(
                "SELECT data15 FROM view_data WHERE contact_id = ? AND mimetype = ? AND data15 IS NOT NULL ORDER BY _id LIMIT 1",
                new String[]{contactId, Photo.CONTENT_ITEM_TYPE});
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    /** The vCard 3.0 of the contact with this lookup key, built from its data rows. */
    private byte[] buildVCard(String lookup) {
        Cursor c = mHelper.getReadableDatabase().rawQuery(
                "SELECT mimetype, data1, data2, data3, data4, data5, display_name FROM view_data"
                        + " WHERE lookup = ? ORDER BY _id", new String[]{lookup});
        try {
            if (!c.moveToFirst()) {
                // A contact without data rows still has a card if it exists.
                Cursor contact = mHelper.getReadableDatabase().rawQuery(
                        "SELECT _id FROM view_contacts WHERE lookup = ?", new String[]{lookup});
                boolean exists = contact.moveToFirst();
                contact.close();
                if (!exists) {
                    return null;
                }
            }
            StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
            String name = c.getCount() > 0 ? c.getString(6) : null;
            String given = "";
            String family = "";
            List<String> lines = new ArrayList<>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                String mimetype = c.getString(0);
                String data1 = c.getString(1);
                String data2 = c.getString(2);
                switch (mimetype) {
                    case StructuredName.CONTENT_ITEM_TYPE:
                        given = nonNull(data2);
                        family = nonNull(c.getString(3));
                        break;
                    case Phone.CONTENT_ITEM_TYPE:
                        lines.add("TEL;TYPE=" + phoneType(data2) + ":" + escape(data1));
                        break;
                    case Email.CONTENT_ITEM_TYPE:
                        lines.add("EMAIL;TYPE=INTERNET" + ("1".equals(data2) ? ",HOME"
                                : "2".equals(data2) ? ",WORK" : "") + ":" + escape(data1));
                        break;
                    case StructuredPostal.CONTENT_ITEM_TYPE:
                        lines.add("ADR" + ("1".equals(data2) ? ";TYPE=HOME"
                                : "2".equals(data2) ? ";TYPE=WORK" : "") + ":;;" + escape(data1) + ";;;;");
                        break;
                    case Organization.CONTENT_ITEM_TYPE:
                        lines.add("ORG:" + escape(data1));
                        if (c.getString(4) != null) {
                            lines.add("TITLE:" + escape(c.getString(4)));
                        }
                        break;
                    case Note.CONTENT_ITEM_TYPE:
                        lines.add("NOTE:" + escape(data1));
                        break;
                    case Website.CONTENT_ITEM_TYPE:
                        lines.add("URL:" + escape(data1));
                        break;
                    case Event.CONTENT_ITEM_TYPE:
                        if (Integer.toString(Event.TYPE_BIRTHDAY).equals(data2)) {
                            lines.add("BDAY:" + escape(data1));
                        }
                        break;
                    case Im.CONTENT_ITEM_TYPE:
                        lines.add(imProperty(c.getString(5)) + ":" + escape(data1));
                        break;
                }
            }
            card.append("N:").append(escape(family)).append(';').append(escape(given)).append(";;;\r\n");
            card.append("FN:").append(escape(nonNull(name))).append("\r\n");
            for (String line : lines) {
                card.append(line).append("\r\n");
            }
            card.append("END:VCARD\r\n");
            return card.toString().getBytes(StandardCharsets.UTF_8);
        } finally {
            c.close();
        }
    }

    private static String phoneType(String type) {
        switch (type == null ? "" : type) {
            case "1": return "HOME";
            case "2": return "CELL";
            case "3": return "WORK";
            case "4": return "WORK,FAX";
            case "5": return "HOME,FAX";
            case "6": return "PAGER";
            default: return "VOICE";
        }
    }

    private static String imProperty(String protocol) {
        switch (protocol == null ? "" : protocol) {
            case "0": return "X-AIM";
            case "1": return "X-MSN";
            case "2": return "X-YAHOO";
            case "3": return "X-SKYPE-USERNAME";
            case "4": return "X-QQ";
            case "5": return "X-GOOGLE-TALK";
            case "6": return "X-ICQ";
            case "7": return "X-JABBER";
            default: return "X-IM";
        }
    }

    private static String escape(String value) {
        return nonNull(value).replace("\\", "\\\\").replace("\n", "\\n").replace(",", "\\,")
                .replace(";", "\\;");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    private static void moveValue(ContentValues from, ContentValues to, String key) {
        if (from.containsKey(key)) {
            to.put(key, from.getAsString(key));
            from.remove(key);
        }
    }

    private static String where(String own, String selection) {
        boolean hasOwn = own != null && !own.isEmpty();
        boolean hasSelection = selection != null && !selection.trim().isEmpty();
        if (hasOwn && hasSelection) {
            return " WHERE (" + own + ") AND (" + selection + ")";
        }
        if (hasOwn) {
            return " WHERE " + own;
        }
        if (hasSelection) {
            return " WHERE " + selection;
        }
        return "";
    }

    private static String and(String selection) {
        return selection == null || selection.trim().isEmpty() ? "" : " AND (" + selection + ")";
    }

    private static String[] concat(String[] first, String[] second) {
        if (second == null || second.length == 0) {
            return first;
        }
        String[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    private static String join(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(column);
        }
        return sb.toString();
    }
}
