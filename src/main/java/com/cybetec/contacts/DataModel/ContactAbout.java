package com.cybetec.contacts.DataModel;

/**
 * One row of the about / feedback list: a title, an id, a description and a drawable resource id.
 * FeedbackAdapter picks the row's action by its title.
 */
public class ContactAbout {

    private String item;
    private int itemID;
    private String itemDesc;
    private int imageDrawable;

    /**
     * The order is title, id, description, drawable. The id and the drawable are both ints, so
     * swapping them still compiles.
     */
    public ContactAbout(String item, int itemID, String itemDesc, int imageDrawable) {
        this.item = item;
        this.itemID = itemID;
        this.itemDesc = itemDesc;
        this.imageDrawable = imageDrawable;
    }

    public String getItem() {
        return item;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }
}
