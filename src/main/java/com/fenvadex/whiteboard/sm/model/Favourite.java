package com.fenvadex.whiteboard.sm.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One saved whiteboard image ("cat_image") or screen recording ("cat_video"), keyed by its file
 * path. Serializable because the adapters send lists of it in an Intent.
 */
@Entity(tableName = "favourite")
public class Favourite implements Serializable {

    @PrimaryKey
    @NonNull
    private String content_path = "";

    private boolean fav;

    private String category;

    @NonNull
    public String getContent_path() {
        return content_path;
    }

    public void setContent_path(@NonNull String content_path) {
        this.content_path = content_path;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
