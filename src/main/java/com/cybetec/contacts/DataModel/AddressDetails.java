package com.cybetec.contacts.DataModel;

/**
 * One postal address of a contact. The type is already the readable name (Home, Work, Other or the
 * contact's own label), and the contact id is a boxed Long that may be null.
 */
public class AddressDetails {

    private String type;
    private String address;
    private Long contact_ID;
    private String MIMETYPE;

    /**
     * The order is type, address, contact id, mimetype. Type and address are both Strings, so
     * swapping them still compiles.
     */
    public AddressDetails(String mType, String mAddress, Long mContact_ID, String mMIMETYPE) {
        this.type = mType;
        this.address = mAddress;
        this.contact_ID = mContact_ID;
        this.MIMETYPE = mMIMETYPE;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
