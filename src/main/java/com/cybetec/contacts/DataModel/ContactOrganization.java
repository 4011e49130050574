/*
 * Holds one organization entry for a contact: name, contact id, mimetype and title, with plain
 * getters and setters and no checks on any value.
 */
package com.cybetec.contacts.DataModel;

public class ContactOrganization {

    private String orgName;
    private Long org_contact_ID;
    private String org_mimetype;
    private String org_title;

    /**
     * The order is name, contact id, mimetype, title. With three String parameters a misplaced
     * argument still compiles, and the Long id may be null.
     */
    public ContactOrganization(String orgName, Long org_contact_ID, String org_mimetype, String org_title) {
        this.orgName = orgName;
        this.org_contact_ID = org_contact_ID;
        this.org_mimetype = org_mimetype;
        this.org_title = org_title;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getOrg_contact_ID() {
        return org_contact_ID;
    }

    public void setOrg_contact_ID(Long org_contact_ID) {
        this.org_contact_ID = org_contact_ID;
    }

    public String getOrg_mimetype() {
        return org_mimetype;
    }

    public void setOrg_mimetype(String org_mimetype) {
        this.org_mimetype = org_mimetype;
    }

    public String getOrg_title() {
        return org_title;
    }

    public void setOrg_title(String org_title) {
        this.org_title = org_title;
    }

}
