/*
 * Holds five values for one contact entry: a photo URI, a display name, a numeric id, a background
 * color and a lookup key. The constructor fills every field and each setter replaces one field,
 * with nothing derived, checked or shared between instances.
 */
package com.cybetec.contacts.DataModel;

public class CompanyContacts {

    private String PHOTO_URI;
    private String DISPLAY_NAME_PRIMARY;
    /**
     * Boxed Long, so it may be null, and unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long CONTACTS_ID;
    private int CONTACT_BACKGROUND_COLOR;
    private String LOOKUP_KEY;

    /**
     * Arguments are stored as given, with no null or format checks. The last parameter has the
     * same name as the field, so only this.LOOKUP_KEY reaches the field.
     */
    public CompanyContacts(String mPHOTO_URI, String mDISPLAY_NAME_PRIMARY, Long mCONTACTS_ID, int mCONTACT_BACKGROUND_COLOR, String LOOKUP_KEY) {
        this.PHOTO_URI = mPHOTO_URI;
        this.DISPLAY_NAME_PRIMARY  = mDISPLAY_NAME_PRIMARY;
        this.CONTACTS_ID  = mCONTACTS_ID;
        this.CONTACT_BACKGROUND_COLOR = mCONTACT_BACKGROUND_COLOR;
        this.LOOKUP_KEY = LOOKUP_KEY;
    }

    public String getPHOTO_URI() {
        return PHOTO_URI;
    }

    public void setmPHOTO_URI(String mPHOTO_URI) {
        this.PHOTO_URI = mPHOTO_URI;
    }

    public String getDISPLAY_NAME_PRIMARY() {
        return DISPLAY_NAME_PRIMARY;
    }

    public void setDISPLAY_NAME_PRIMARY(String mDISPLAY_NAME_PRIMARY) {
        this.DISPLAY_NAME_PRIMARY = mDISPLAY_NAME_PRIMARY;
    }

    public Long getCONTACTS_ID() {
        return CONTACTS_ID;
    }

    public void setCONTACTS_ID(Long CONTACTS_ID) {
        this.CONTACTS_ID = CONTACTS_ID;
    }

    public int getCONTACT_BACKGROUND_COLOR() {
        return CONTACT_BACKGROUND_COLOR;
    }

    public void setCONTACT_BACKGROUND_COLOR(int CONTACT_BACKGROUND_COLOR) {
        this.CONTACT_BACKGROUND_COLOR = CONTACT_BACKGROUND_COLOR;
    }

    public String getLOOKUP_KEY() {
        return LOOKUP_KEY;
    }

    public void setLOOKUP_KEY(String LOOKUP_KEY) {
        this.LOOKUP_KEY = LOOKUP_KEY;
    }
}
