/*
 * Ties a contact's name, id and photo URI to a group id and a group background color. The group id
 * is a String while the contact id is a Long, and every value is stored and returned unchanged.
 */
package com.cybetec.contacts.DataModel;

public class GroupContacts {

    private String contact_name;
    private Long contacts_ID;
    private String contact_photo_uri;
    /**
     * Held as a String, so a caller holding a numeric group id must convert it before storing.
     */
    private String Group_ID;
    private int group_background_color;

    /**
     * The order is name, contact id, photo URI, group id, color. Three parameters are Strings, so
     * swapping two of them still compiles.
     */
    public GroupContacts(String contact_name, Long mCONTACTS_ID, String Photo_uri, String mGROUP_ID, int mGROUP_background_color) {
       this.contact_name = contact_name;
       this.contacts_ID = mCONTACTS_ID;
       this.contact_photo_uri = Photo_uri;
       this.Group_ID = mGROUP_ID;
       this.group_background_color = mGROUP_background_color;
    }
    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public Long getContacts_ID() {
        return contacts_ID;
    }

    public void setContacts_ID(Long mCONTACTS_ID) {
        this.contacts_ID  = mCONTACTS_ID;
    }

    public String getContact_photo_uri() {
        return contact_photo_uri;
    }

    public void setContact_photo_uri(String Photo_uri) {
        this.contact_photo_uri = Photo_uri;
    }

    public String getGroup_ID() {
        return Group_ID;
    }

    public void setGroup_ID(String mGROUP_ID) {
        this.Group_ID = mGROUP_ID;
    }

    public int getGroup_background_color() {
        return group_background_color;
    }

    public void setGroup_background_color(int mGroup_Background_color) {
        this.group_background_color = mGroup_Background_color;
    }
}
