/*
 * Carries one date entry for a contact: the date text, a type name, the owning contact id, a
 * mimetype string and a type string. Every value except the Long id is a String, and the class
 * stores and returns them unchanged, with no parsing of the date.
 */
package com.cybetec.contacts.DataModel;

public class ContactDates {

    private String contactDate;
    private String dateTypeName;
    private Long contact_ID;
    private String dateMimetype;
    private String dateType;

    /**
     * Four String parameters sit beside one Long, so swapping two String arguments still compiles.
     * The order is date, type name, id, mimetype, type.
     */
    public ContactDates(String contactDate, String dateTypeName, Long contact_ID, String dateMimetype, String dateType) {
        this.contactDate = contactDate;
        this.dateTypeName = dateTypeName;
        this.contact_ID = contact_ID;
        this.dateMimetype = dateMimetype;
        this.dateType = dateType;
    }

    public String getContactDate() {
        return contactDate;
    }

    public void setContactDate(String contactDate) {
        this.contactDate = contactDate;
    }

    public String getDateTypeName() {
        return dateTypeName;
    }

    public void setDateTypeName(String dateTypeName) {
        this.dateTypeName = dateTypeName;
    }

    public Long getContact_ID() {
        return contact_ID;
    }

    public void setContact_ID(Long contact_ID) {
        this.contact_ID = contact_ID;
    }

    public String getDateMimetype() {
        return dateMimetype;
    }

    public void setDateMimetype(String dateMimetype) {
        this.dateMimetype = dateMimetype;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
}
