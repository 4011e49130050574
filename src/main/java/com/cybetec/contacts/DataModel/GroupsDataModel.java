/*
 * Holds four values for one group row: photo URI, name, a count and an id, kept in fields named
 * with a favorites prefix. It matches FavoritesDataModel except that it has no background field.
 */
package com.cybetec.contacts.DataModel;

public class GroupsDataModel {

    private String favorites_photo_uri;
    private String favorites_name;
    private int favorites_count;
    private Long favorites_ID;

    /**
     * Arguments are stored as passed. The Long id may be null and the int count has no range
     * check.
     */
    public GroupsDataModel(String photo_uri, String mfavorites_name, int mfavorites_count, Long mfavorites_ID) {
        this.favorites_photo_uri = photo_uri;
        this.favorites_name = mfavorites_name;
        this.favorites_count = mfavorites_count;
        this.favorites_ID = mfavorites_ID;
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

}
