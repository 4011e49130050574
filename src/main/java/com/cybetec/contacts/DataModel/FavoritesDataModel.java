/*
 * Holds one favorites entry: photo URI, name, a count, an id and a background value. The
 * constructor sets each field once and its setter can replace it, and no field depends on another.
 */
package com.cybetec.contacts.DataModel;

public class FavoritesDataModel {

    private String favorites_photo_uri;
    private String favorites_name;
    private int favorites_count;
    /**
     * Boxed Long, so it may be null, while the int fields beside it always hold a number, zero
     * included.
     */
    private Long favorites_ID;
    private int null_photoID_background;


    /**
     * Arguments are stored as passed, with no null check on the URI or name and no range check on
     * the count or background value.
     */
    public FavoritesDataModel(String photo_uri, String mfavorites_name, int mfavorites_count, Long mfavorites_ID,
                              int mnull_photoID_background) {
        this.favorites_photo_uri = photo_uri;
        this.favorites_name = mfavorites_name;
        this.favorites_count = mfavorites_count;
        this.favorites_ID = mfavorites_ID;
        this.null_photoID_background = mnull_photoID_background;
    }

    public String getFavorites_photo_uri() {
        return favorites_photo_uri;
    }

    public void setFavorites_photo_uri(String photo_uri) {
        this.favorites_photo_uri = photo_uri;
    }

    public String getFavorites_name() {
        return favorites_name;
    }

    public void setFavorites_name(String favorites_name) {
        this.favorites_name = favorites_name;
    }

    public int getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(int mfavorites_count) {
        this.favorites_count = mfavorites_count;
    }

    public Long getFavorites_ID() {
        return favorites_ID;
    }

    public void setFavorites_ID(Long favorites_ID) {
        this.favorites_ID = favorites_ID;
    }

    public int getNull_photoID_background() {
        return null_photoID_background;
    }

    public void setNull_photoID_background(int null_photoID_background) {
        this.null_photoID_background = null_photoID_background;
    }
}
