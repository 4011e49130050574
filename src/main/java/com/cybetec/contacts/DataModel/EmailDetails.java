/*
 * Holds one email entry for a contact: a name, an address, a type, a type name, a count, the
 * contact id and a mimetype string. Values go in through the seven-argument constructor or the
 * setters and come back unchanged. Nothing here checks the address or ties the count to any
 * collection.
 */
package com.cybetec.contacts.DataModel;

public class EmailDetails {
    private String email_name;
    private String email_address;
    private String emailType;
    private String emailType_Name;
    /**
     * Plain int set by the caller; this class never increments it or counts anything.
     */
    private int email_count;
    private Long contact_ID;
    private String MIMETYPE;

    /**
     * Five of the seven parameters are Strings, so the compiler does not check their order: name,
     * address, type, type name, then mimetype last.
     */
    public EmailDetails(String mEmail_name, String mEmail_address, String mEmailType, String mEmailType_Name, int mEmail_count, Long mContact_ID, String mMIMETYPE) {
        this.email_name = mEmail_name;
        this.email_address = mEmail_address;
        this.emailType = mEmailType;
        this.emailType_Name = mEmailType_Name;
        this.email_count = mEmail_count;
        this.contact_ID = mContact_ID;
        this.MIMETYPE = mMIMETYPE;
    }

    public String getEmail_name() {
        return email_name;
    }

    public void setEmail_name(String email_name) {
        this.email_name = email_name;
    }

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public String getEmailType() {
        return emailType;
    }

    public void setEmailType(String emailType) {
        this.emailType = emailType;
    }

    public String getEmailType_Name() {
        return emailType_Name;
    }

    public void setEmailType_Name(String emailType_Name) {
        this.emailType_Name = emailType_Name;
    }

    public int getEmail_count() {
        return email_count;
    }

    public void setEmail_count(int email_count) {
        this.email_count = email_count;
    }

    public Long getContact_ID() {
        return contact_ID;
    }

    public void setContact_ID(Long contact_ID) {
        this.contact_ID = contact_ID;
    }

    public String getMIMETYPE() {
        return MIMETYPE;
    }

    public void setMIMETYPE(String MIMETYPE) {
        this.MIMETYPE = MIMETYPE;
    }
}
