/*
 * Holds one phone entry for a contact: name, number, type, type name, photo URI, a count, an id, a
 * mimetype, an account type string and a label. Unlike the other holders here, the id is a String
 * rather than a Long. All ten values are stored and returned unchanged, with no parsing of the
 * number.
 */
package com.cybetec.contacts.DataModel;

public class PhoneDetails {

    private String name;
    private String number;
    private String phoneType;
    private String phoneType_Name;
    private String mphoto_uri;
    private int count;
    /**
     * A String id, so callers compare or parse it as text; nothing here checks that it is numeric.
     */
    private String _ID;
    private String MIMETYPE;
    private String ACCOUNT_TYPE_AND_DATA_SET;
    private String LABEL;

    /**
     * Ten parameters, eight of them Strings, so the compiler checks only where the int count goes.
     * The parameter named count hides the field, so the assignment needs this.count.
     */
    public PhoneDetails(String mName, String mNumber, String mPhoneType, String mPhoneTypeName, String mPhoto_uri,
                        int count,String mID, String mimetype, String mAccount_Type, String mLabel) {
        this.name = mName;
        this.number = mNumber;
        this.phoneType = mPhoneType;
        this.phoneType_Name = mPhoneTypeName;
        this.mphoto_uri  = mPhoto_uri;
        this.count  = count;
        this._ID = mID;
        this.MIMETYPE = mimetype;
        // The account type argument goes into ACCOUNT_TYPE_AND_DATA_SET as is, with nothing added
        // to it or split off.
        this.ACCOUNT_TYPE_AND_DATA_SET = mAccount_Type;
        this.LABEL = mLabel;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String mNumber) {
        this.number = mNumber;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String mPhoneType) {
        this.phoneType = mPhoneType;
    }

    public String getPhoneType_Name() {
        return phoneType_Name;
    }

    public void setPhoneType_Name(String mPhoneTypeName) {
        this.phoneType_Name = mPhoneTypeName;
    }

    public String getMphoto_uri() {
        return mphoto_uri;
    }

    public void setMphoto_uri(String mphoto_uri) {
        this.mphoto_uri  = mphoto_uri;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String get_ID() {
        return _ID;
    }

    public void set_ID(String mID) {
        this._ID = mID;
    }

    public String getMIMETYPE() {return MIMETYPE; }

    public void setMIMETYPE(String MIMETYPE) {
        this.MIMETYPE = MIMETYPE;
    }

    public String getACCOUNT_TYPE_AND_DATA_SET() {
        return ACCOUNT_TYPE_AND_DATA_SET;
    }

    public void setACCOUNT_TYPE_AND_DATA_SET(String ACCOUNT_TYPE_AND_DATA_SET) {
        this.ACCOUNT_TYPE_AND_DATA_SET = ACCOUNT_TYPE_AND_DATA_SET;
    }

    public String getLABEL() {
        return LABEL;
    }

    public void setLABEL(String LABEL) {
        this.LABEL = LABEL;
    }
}
