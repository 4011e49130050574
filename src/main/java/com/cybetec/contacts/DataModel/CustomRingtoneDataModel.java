/*
 * Keeps two Strings for a ringtone setting, one of them a flag held as text rather than a boolean.
 * Both are stored and returned as given.
 */
package com.cybetec.contacts.DataModel;

public class CustomRingtoneDataModel {

    private String CUSTOM_RINGTONE;
    /**
     * Plain String, so any text is accepted and nothing here parses it to a boolean.
     */
    private String CUSTOM_RINGTONE_BOOLEAN;

    public CustomRingtoneDataModel(String mCustomRingtone, String mCustomRingtone_boolean) {
        this.CUSTOM_RINGTONE = mCustomRingtone;
        this.CUSTOM_RINGTONE_BOOLEAN = mCustomRingtone_boolean;
    }

    public String getCUSTOM_RINGTONE() {
        return CUSTOM_RINGTONE;
    }

    public void setCUSTOM_RINGTONE(String CUSTOM_RINGTONE) {
        this.CUSTOM_RINGTONE = CUSTOM_RINGTONE;
    }

    public String getCUSTOM_RINGTONE_BOOLEAN() {
        return CUSTOM_RINGTONE_BOOLEAN;
    }

    public void setCUSTOM_RINGTONE_BOOLEAN(String CUSTOM_RINGTONE_BOOLEAN) {
        this.CUSTOM_RINGTONE_BOOLEAN = CUSTOM_RINGTONE_BOOLEAN;
    }
}
