/*
 * Holds one relation entry for a contact: a type name, the contact id, a relation name, a mimetype
 * and a type string. Each value is stored and returned unchanged. The class does not override
 * equals or hashCode, so two entries with equal fields are still unequal under equals.
 */
package com.cybetec.contacts.DataModel;

public class ContactRelation {

    private String relation_type_name;
    private Long relation_contact_ID;
    private String relation_name;
    private String relation_mimetype;
    private String relation_type;

    /**
     * The type name comes first, the id second and the type last. Four of the five parameters are
     * Strings, so the compiler catches only a misplaced id.
     */
    public ContactRelation(String relation_type_name, Long relation_contact_ID, String relation_name, String relation_mimetype, String relation_type) {
        this.relation_type_name = relation_type_name;
        this.relation_contact_ID = relation_contact_ID;
        this.relation_name = relation_name;
        this.relation_mimetype = relation_mimetype;
        this.relation_type = relation_type;
    }

    public String getRelation_type_name() {
        return relation_type_name;
    }

    public void setRelation_type_name(String relation_type_name) {
        this.relation_type_name = relation_type_name;
    }

    public Long getRelation_contact_ID() {
        return relation_contact_ID;
    }

    public void setRelation_contact_ID(Long relation_contact_ID) {
        this.relation_contact_ID = relation_contact_ID;
    }

    public String getRelation_name() {
        return relation_name;
    }

    public void setRelation_name(String relation_name) {
        this.relation_name = relation_name;
    }

    public String getRelation_mimetype() {
        return relation_mimetype;
    }

    public void setRelation_mimetype(String relation_mimetype) {
        this.relation_mimetype = relation_mimetype;
    }

    public String getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(String relation_type) {
        this.relation_type = relation_type;
    }

}
