/*
 * Stand-in for the contacts, groups, owner profile and ringtones a phone already holds: reads a
 * plain-text seed file (format in stubs/README.md) and inserts it through the ContentResolver into
 * ContactsStubProvider and MediaStoreStubProvider, which must be registered first.
 */
package stubs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Seed {

    private Seed() {
    }

    /**
     * Loads the seed file: audio rows and groups first, then the owner and the contacts, each
     * contact as one raw contact with its data rows. Photo paths are relative to the seed file's
     * folder.
     */
    public static void load(Context context, File seedFile) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        List<String[]> top = new ArrayList<>();
        List<List<String[]>> records = new ArrayList<>();
        List<String[]> record = null;
        int number = 0;
        for (String line : Files.readAllLines(seedFile.toPath(), StandardCharsets.UTF_8)) {
            number++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                throw new IOException(seedFile + ":" + number + ": no 'key:' in \"" + line + "\"");
            }
            String[] entry = {line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                    line.substring(colon + 1).trim(), seedFile + ":" + number};
            switch (entry[0]) {
                case "audio":
                case "group":
                case "default_ringtone":
                    top.add(entry);
                    break;
                case "contact":
                case "owner":
                    record = new ArrayList<>();
                    record.add(entry);
                    records.add(record);
                    break;
                default:
                    if (record == null) {
                        throw new IOException(entry[2] + ": \"" + entry[0] + "\" before any contact: or owner:");
                    }
                    record.add(entry);
            }
        }

        Map<String, Uri> audio = new HashMap<>();
        Map<String, Long> groups = new HashMap<>();
        for (String[] entry : top) {
            String[] f = fields(entry[1]);
            switch (entry[0]) {
                case "audio": {
                    // audio: volume | title | file path
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.TITLE, field(f, 1));
                    values.put(MediaStore.MediaColumns.DATA, field(f, 2));
                    // Only the .mp3 ending is checked: every other path, whatever its format, is
                    // stored as audio/ogg, and no size or duration is filled in, though the audio
                    // table has columns for both.
                    values.put(MediaStore.MediaColumns.MIME_TYPE,
                            field(f, 2).endsWith(".mp3") ? "audio/mpeg" : "audio/ogg");
                    // Every seeded audio row is flagged as a ringtone only; its notification,
                    // alarm and music flags are left at their table default of 0.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
                    audio.put(field(f, 1), resolver.insert(MediaStore.Audio.Media.getContentUri(field(f, 0)), values));
                    break;
                }
                case "group": {
                    // group: title | account name | account type
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Groups.TITLE, field(f, 0));
                    values.put(ContactsContract.Groups.ACCOUNT_NAME, field(f, 1));
                    values.put(ContactsContract.Groups.ACCOUNT_TYPE, field(f, 2));
                    Uri uri = resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
                    groups.put(field(f, 0), Long.parseLong(uri.getLastPathSegment()));
                    break;
                }
            }
        }
        for (String[] entry : top) {
            if (entry[0].equals("default_ringtone")) {
                // default_ringtone: title of an audio line
                Settings.System.putString(resolver, Settings.System.RINGTONE, audioUri(audio, entry).toString());
            }
        }

        for (List<String[]> r : records) {
            insertRecord(resolver, seedFile.getAbsoluteFile().getParentFile(), r, audio, groups);
        }
    }

    private static void insertRecord(ContentResolver resolver, File folder, List<String[]> record,
                                     Map<String, Uri> audio, Map<String, Long> groups) throws IOException {
        boolean owner = record.get(0)[0].equals("owner");
        ContentValues raw = new ContentValues();
        for (String[] entry : record) {
            String[] f = fields(entry[1]);
            switch (entry[0]) {
                case "account":
                    raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, field(f, 0));
                    raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, field(f, 1));
                    break;
                case "starred":
                    raw.put(ContactsContract.RawContacts.STARRED, entry[1].equalsIgnoreCase("yes") ? 1 : 0);
                    break;
                case "ringtone":
                    raw.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, audioUri(audio, entry).toString());
                    break;
            }
        }
        Uri rawUri = resolver.insert(owner ? ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI
                : ContactsContract.RawContacts.CONTENT_URI, raw);
        long rawId = Long.parseLong(rawUri.getLastPathSegment());

        for (String[] entry : record) {
            String[] f = fields(entry[1]);
            ContentValues v = new ContentValues();
            switch (entry[0]) {
                case "contact":
                case "owner": {
                    // An empty name makes a contact without a name row.
                    if (entry[1].isEmpty()) {
                        continue;
                    }
                    int space = entry[1].lastIndexOf(' ');
                    v.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                    v.put(StructuredName.DISPLAY_NAME, entry[1]);
                    v.put(StructuredName.GIVEN_NAME, space < 0 ? entry[1] : entry[1].substring(0, space));
                    if (space >= 0) {
                        v.put(StructuredName.FAMILY_NAME, entry[1].substring(space + 1));
                    }
                    break;
                }
                case "photo":
                    v.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                    v.put(Photo.PHOTO, Files.readAllBytes(new File(folder, entry[1]).toPath()));
                    break;
                case "phone":
                    v.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    typed(v, entry, f, Phone.TYPE, Phone.LABEL, PHONE_TYPES);
                    v.put(Phone.NUMBER, field(f, 1));
                    break;
                case "email":
                    v.put(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    typed(v, entry, f, Email.TYPE, Email.LABEL, EMAIL_TYPES);
                    v.put(Email.ADDRESS, field(f, 1));
                    break;
                case "address":
                    v.put(StructuredPostal.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                    typed(v, entry, f, StructuredPostal.TYPE, StructuredPostal.LABEL, POSTAL_TYPES);
                    v.put(StructuredPostal.FORMATTED_ADDRESS, field(f, 1));
                    break;
                case "im":
                    v.put(Im.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                    typed(v, entry, f, Im.PROTOCOL, Im.CUSTOM_PROTOCOL, IM_PROTOCOLS);
                    // Every seeded IM row gets the type other, while the IM type column on a phone
                    // can also hold home, work or a custom type.
                    v.put(Im.TYPE, Im.TYPE_OTHER);
                    v.put(Im.DATA, field(f, 1));
                    break;
                case "note":
                    v.put(Note.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                    v.put(Note.NOTE, entry[1]);
                    break;
                case "organization":
                    v.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                    // Every seeded organization is a work one, while a phone's organization rows
                    // can also have the type other or a custom type.
                    v.put(Organization.TYPE, Organization.TYPE_WORK);
                    v.put(Organization.COMPANY, field(f, 0));
                    if (f.length > 1) {
                        v.put(Organization.TITLE, field(f, 1));
                    }
                    break;
                case "website":
                    v.put(Website.MIMETYPE, Website.CONTENT_ITEM_TYPE);
                    typed(v, entry, f, Website.TYPE, Website.LABEL, WEBSITE_TYPES);
                    v.put(Website.URL, field(f, 1));
                    break;
                case "event":
                    v.put(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
                    typed(v, entry, f, Event.TYPE, Event.LABEL, EVENT_TYPES);
                    v.put(Event.START_DATE, field(f, 1));
                    break;
                case "relation":
                    v.put(Relation.MIMETYPE, Relation.CONTENT_ITEM_TYPE);
                    typed(v, entry, f, Relation.TYPE, Relation.LABEL, RELATION_TYPES);
                    v.put(Relation.NAME, field(f, 1));
                    break;
                case "member": {
                    Long groupId = groups.get(entry[1]);
                    if (groupId == null) {
                        throw new IOException(entry[2] + ": no group: line titled \"" + entry[1] + "\"");
                    }
                    v.put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                    v.put(GroupMembership.GROUP_ROW_ID, groupId);
                    break;
                }
                case "account":
                case "starred":
                case "ringtone":
                    continue;
                default:
                    throw new IOException(entry[2] + ": unknown key \"" + entry[0] + "\"");
            }
            v.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        }
    }

    /**
     * Puts the type of "type | value": a known word gives its ContactsContract constant, any
     * other word is a custom type (0, or -1 for IM protocols) with the word as its label.
     */
    private static void typed(ContentValues v, String[] entry, String[] f, String typeColumn,
                              String labelColumn, Map<String, Integer> types) throws IOException {
        if (f.length < 2) {
            throw new IOException(entry[2] + ": expected \"type | value\"");
        }
        Integer type = types.get(f[0].toLowerCase(Locale.ROOT));
        if (type == null) {
            v.put(typeColumn, types == IM_PROTOCOLS ? Im.PROTOCOL_CUSTOM : 0);
            v.put(labelColumn, f[0]);
        } else {
            v.put(typeColumn, type);
        }
    }

    private static Uri audioUri(Map<String, Uri> audio, String[] entry) throws IOException {
        // A value with a scheme is taken as the URI itself, anything else as an audio: title.
        if (entry[1].contains("://")) {
            return Uri.parse(entry[1]);
        }
        Uri uri = audio.get(entry[1]);
        if (uri == null) {
            throw new IOException(entry[2] + ": no audio: line titled \"" + entry[1] + "\"");
        }
        return uri;
    }

    private static String[] fields(String value) {
        String[] f = value.split("\\|", -1);
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].trim();
        }
        return f;
    }

    private static String field(String[] f, int i) {
        return i < f.length && !f[i].isEmpty() ? f[i] : null;
    }

    private static final Map<String, Integer> PHONE_TYPES = new HashMap<>();
    private static final Map<String, Integer> EMAIL_TYPES = new HashMap<>();
    private static final Map<String, Integer> POSTAL_TYPES = new HashMap<>();
    private static final Map<String, Integer> IM_PROTOCOLS = new HashMap<>();
    private static final Map<String, Integer> WEBSITE_TYPES = new HashMap<>();
    private static final Map<String, Integer> EVENT_TYPES = new HashMap<>();
    private static final Map<String, Integer> RELATION_TYPES = new HashMap<>();

    static {
        PHONE_TYPES.put("home", Phone.TYPE_HOME);
        PHONE_TYPES.put("mobile", Phone.TYPE_MOBILE);
        PHONE_TYPES.put("work", Phone.TYPE_WORK);
        PHONE_TYPES.put("fax_work", Phone.TYPE_FAX_WORK);
        PHONE_TYPES.put("fax_home", Phone.TYPE_FAX_HOME);
        PHONE_TYPES.put("pager", Phone.TYPE_PAGER);
        PHONE_TYPES.put("other", Phone.TYPE_OTHER);
        PHONE_TYPES.put("main", Phone.TYPE_MAIN);
        PHONE_TYPES.put("work_mobile", Phone.TYPE_WORK_MOBILE);
        EMAIL_TYPES.put("home", Email.TYPE_HOME);
        EMAIL_TYPES.put("work", Email.TYPE_WORK);
        EMAIL_TYPES.put("other", Email.TYPE_OTHER);
        EMAIL_TYPES.put("mobile", Email.TYPE_MOBILE);
        POSTAL_TYPES.put("home", StructuredPostal.TYPE_HOME);
        POSTAL_TYPES.put("work", StructuredPostal.TYPE_WORK);
        POSTAL_TYPES.put("other", StructuredPostal.TYPE_OTHER);
        IM_PROTOCOLS.put("aim", Im.PROTOCOL_AIM);
        IM_PROTOCOLS.put("msn", Im.PROTOCOL_MSN);
        IM_PROTOCOLS.put("yahoo", Im.PROTOCOL_YAHOO);
        IM_PROTOCOLS.put("skype", Im.PROTOCOL_SKYPE);
        IM_PROTOCOLS.put("qq", Im.PROTOCOL_QQ);
        IM_PROTOCOLS.put("google_talk", Im.PROTOCOL_GOOGLE_TALK);
        IM_PROTOCOLS.put("icq", Im.PROTOCOL_ICQ);
        IM_PROTOCOLS.put("jabber", Im.PROTOCOL_JABBER);
        IM_PROTOCOLS.put("netmeeting", Im.PROTOCOL_NETMEETING);
        WEBSITE_TYPES.put("homepage", Website.TYPE_HOMEPAGE);
        WEBSITE_TYPES.put("blog", Website.TYPE_BLOG);
        WEBSITE_TYPES.put("profile", Website.TYPE_PROFILE);
        WEBSITE_TYPES.put("home", Website.TYPE_HOME);
        WEBSITE_TYPES.put("work", Website.TYPE_WORK);
        WEBSITE_TYPES.put("ftp", Website.TYPE_FTP);
        WEBSITE_TYPES.put("other", Website.TYPE_OTHER);
        EVENT_TYPES.put("anniversary", Event.TYPE_ANNIVERSARY);
        EVENT_TYPES.put("other", Event.TYPE_OTHER);
        EVENT_TYPES.put("birthday", Event.TYPE_BIRTHDAY);
        RELATION_TYPES.put("assistant", Relation.TYPE_ASSISTANT);
        RELATION_TYPES.put("brother", Relation.TYPE_BROTHER);
        RELATION_TYPES.put("child", Relation.TYPE_CHILD);
        RELATION_TYPES.put("domestic_partner", Relation.TYPE_DOMESTIC_PARTNER);
        RELATION_TYPES.put("father", Relation.TYPE_FATHER);
        RELATION_TYPES.put("friend", Relation.TYPE_FRIEND);
        RELATION_TYPES.put("manager", Relation.TYPE_MANAGER);
        RELATION_TYPES.put("mother", Relation.TYPE_MOTHER);
        RELATION_TYPES.put("parent", Relation.TYPE_PARENT);
        RELATION_TYPES.put("partner", Relation.TYPE_PARTNER);
        RELATION_TYPES.put("referred_by", Relation.TYPE_REFERRED_BY);
        RELATION_TYPES.put("relative", Relation.TYPE_RELATIVE);
        RELATION_TYPES.put("sister", Relation.TYPE_SISTER);
        RELATION_TYPES.put("spouse", Relation.TYPE_SPOUSE);
    }
}
