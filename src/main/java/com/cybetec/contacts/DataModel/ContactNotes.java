/*
 * Pairs one note's text with its contact id, a mimetype string and a type string, all stored and
 * returned as given.
 */
package com.cybetec.contacts.DataModel;

public class ContactNotes {

    private String note;
    private Long note_contact_ID;
    private String note_mimetype;
    private String noteType;

    /**
     * The order is note, contact id, mimetype, type. note_contact_ID is a Long and may be null,
     * which only fails where a caller unboxes it.
     */
    public ContactNotes(String note, Long note_contact_ID, String note_mimetype, String noteType) {
        this.note = note;
        this.note_contact_ID = note_contact_ID;
        this.note_mimetype = note_mimetype;
        this.noteType = noteType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String mNOTE) {
        this.note = mNOTE;
    }

    public Long getNote_contact_ID() {
        return note_contact_ID;
    }

    public void setNote_contact_ID(Long note_contact_ID) {
        this.note_contact_ID = note_contact_ID;
    }

    public String getNote_mimetype() {
        return note_mimetype;
    }

    public void setNote_mimetype(String note_mimetype) {
        this.note_mimetype = note_mimetype;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }
}
