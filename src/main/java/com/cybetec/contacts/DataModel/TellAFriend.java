package com.cybetec.contacts.DataModel;

/**
 * One row of the share list. The text is both what the row shows and what TellAFriendAdapter
 * matches to pick the row's icon and action.
 */
public class TellAFriend {

    private String item;

    public TellAFriend(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }
}
