/*
 * Holds the same six group values as GroupIdByContactIdDataModel: id, title, account name, account
 * type, summary count and background color. The id and color are int fields read and written as
 * Integer, so getters box and setters unbox.
 */
package com.cybetec.contacts.DataModel;

public class GroupIdDataModel {

    private String group_title;
    private int group_id;
    private String account_name;
    private String account_type;
    private String summary_count;
    private int background_color;

    /**
     * The int id is the first argument and the color the last. The four Strings between them are
     * stored in the order title, account name, account type, summary count.
     */
    public GroupIdDataModel(int mGroupId, String mGroupTitle, String account_name, String account_type,
                            String summary_count, int background_color) {
        this.group_title = mGroupTitle;
        this.group_id = mGroupId;
        this.account_name = account_name;
        this.account_type = account_type;
        this.summary_count = summary_count;
        this.background_color = background_color;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public Integer getGroup_id() {
        return group_id;
    }

    /**
     * A null argument fails with NullPointerException when unboxed into the int field, and the
     * same holds for setBackground_color.
     */
    public void setGroup_id(Integer group_id) {
        this.group_id = group_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getSummary_count() {
        return summary_count;
    }

    public void setSummary_count(String summary_count) {
        this.summary_count = summary_count;
    }

    public Integer getBackground_color() {
        return background_color;
    }

    public void setBackground_color(Integer background_color) {
        this.background_color = background_color;
    }
}
