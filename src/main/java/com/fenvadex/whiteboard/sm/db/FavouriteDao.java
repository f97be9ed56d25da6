/*
 * Room access to the single favourite table, whose rows are keyed by path and filtered by category
 * and fav flag. The two LiveData queries hand out fresh lists after writes that Room tracks.
 */
package com.fenvadex.whiteboard.sm.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.fenvadex.whiteboard.sm.model.Favourite;

import java.util.List;

@Dao
public interface FavouriteDao {

    /** Saving a path again replaces its entry. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFavourite(Favourite favourite);

    @Update
    void updateFavourite(Favourite favourite);

    /**
     * Changes only the flag of the row with this path, whatever its category, and leaves the row
     * in place.
     */
    @Query("UPDATE favourite SET fav = :fav WHERE content_path = :path")
    void updateFavourite(String path, boolean fav);

    @Delete
    void deleteFavourite(List<Favourite> favourites);

    /**
     * Deletes rows instead of clearing their flag: with fav true it removes every favourite in the
     * category.
     */
    @Query("DELETE FROM favourite WHERE fav = :fav AND category = :category")
    void deleteFavourite(boolean fav, String category);

    @Query("SELECT * FROM favourite WHERE fav = :fav AND category = :category")
    LiveData<List<Favourite>> getFavourite(boolean fav, String category);

    @Query("SELECT * FROM favourite WHERE category = :category")
    LiveData<List<Favourite>> fetchAllData(String category);

    @Query("DELETE FROM favourite WHERE category = :category AND content_path = :path")
    void deleteData(String category, String path);

    @Query("DELETE FROM favourite WHERE category = :category")
    void deleteAllData(String category);
}
