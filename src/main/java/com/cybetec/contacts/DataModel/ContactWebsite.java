package com.cybetec.contacts.DataModel;

/**
 * One website entry for a contact. The address and its type are plain Strings, and nothing here
 * checks their form.
 */
public class ContactWebsite {

    private String websiteName;
    private Long web_contact_ID;
    private String web_mimetype;
    private String web_type;

    /**
     * The order is address, contact id, mimetype, type. With three Strings, a misplaced argument
     * still compiles.
     */
    public ContactWebsite(String websiteName, Long web_contact_ID, String web_mimetype, String web_type) {
        this.websiteName = websiteName;
        this.web_contact_ID = web_contact_ID;
        this.web_mimetype = web_mimetype;
        this.web_type = web_type;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public Long getWeb_contact_ID() {
        return web_contact_ID;
    }

    public void setWeb_contact_ID(Long web_contact_ID) {
        this.web_contact_ID = web_contact_ID;
    }

    public String getWeb_mimetype() {
        return web_mimetype;
    }

    public void setWeb_mimetype(String web_mimetype) {
        this.web_mimetype = web_mimetype;
    }

    public String getWeb_type() {
        return web_type;
    }

    public void setWeb_type(String web_type) {
        this.web_type = web_type;
    }
}
