/*
 * Holds four values for one contact entry: imName, imType, the Long contact id and a mimetype
 * string, each stored and returned as given.
 */
package com.cybetec.contacts.DataModel;

public class imDetails {

    private String imName;
    private String imType;
    private Long contact_ID;
    private String MIMETYPE;

    /**
     * The order is name, type, contact id, mimetype. The id may be null and stays boxed.
     */
    public imDetails(String mIM_name, String mIMType, Long mContact_ID, String mMIMETYPE) {
        this.imName = mIM_name;
        this.imType = mIMType;
        this.contact_ID = mContact_ID;
        this.MIMETYPE = mMIMETYPE;
    }

    public String getImName() {
        return imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public String getImType() {
        return imType;
    }

    public void setImType(String imType) {
        this.imType = imType;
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
