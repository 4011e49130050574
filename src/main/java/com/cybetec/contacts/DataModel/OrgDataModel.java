/*
 * Pairs a company name with an int background color. The constructor sets both, and only the
 * setters replace them, with no checks on either.
 */
package com.cybetec.contacts.DataModel;

public class OrgDataModel {

    private String COMPANY;
    private int background_color;

    public OrgDataModel(String mCOMPANY, int mBackground_color) {
        this.COMPANY = mCOMPANY;
        this.background_color = mBackground_color;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public int getBackground_color() {
        return background_color;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }
}
