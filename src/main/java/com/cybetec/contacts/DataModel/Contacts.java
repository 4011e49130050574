/*
 * Holds one row of a contact list: photo URI, name, a count, the contact id, a background value
 * and a lookup key. The constructor sets all six fields, and each getter and setter pair reads or
 * replaces exactly one of them, with no derived state.
 */
package com.cybetec.contacts.DataModel;

public class Contacts {

    private String contact_photo_uri;
    private String contact_name;
    private int contact_count;
    /**
     * Boxed, so a null id passes through unchanged until a caller unboxes it.
     */
    private Long contacts_ID;
    /**
     * Stored independently of contact_photo_uri; this class never chooses between the two.
     */
    private int null_photoID_background;
    private String lookup_key;

    /**
     * Parameters follow field order. The Long id may be null, while the two int values always hold
     * a number.
     */
    public Contacts(String contact_photo_uri, String contact_name, int mCONTACT_count, Long mCONTACTS_ID, int mNull_photoID_background, String mLookup_key) {
        this.contact_photo_uri = contact_photo_uri;
        this.contact_name = contact_name;
        this.contact_count = mCONTACT_count;
        this.contacts_ID = mCONTACTS_ID;
        this.null_photoID_background = mNull_photoID_background;
        this.lookup_key = mLookup_key;
    }

    public String getContact_photo_uri() {
        return contact_photo_uri;
    }

    public void setContact_photo_uri(String photo_uri) {
        this.contact_photo_uri = photo_uri;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public int getContact_count() {
        return contact_count;
    }

    public void setContact_count(int mCONTACT_count) {
        this.contact_count = mCONTACT_count;
    }

    public Long getContacts_ID() {
        return contacts_ID;
    }

    public void setContacts_ID(Long contacts_ID) {
        this.contacts_ID = contacts_ID;
    }

    public int getNull_photoID_background() {
        return null_photoID_background;
    }

    public void setNull_photoID_background(int null_photoID_background) {
        this.null_photoID_background = null_photoID_background;
    }

    public String getLookup_key() {
        return lookup_key;
    }

    public void setLookup_key(String lookup_key) {
        this.lookup_key = lookup_key;
    }
}
