/*
 * Room database over the favourite table alone, at schema version 1, with daoFAV returning its
 * DAO.
 */
package com.fenvadex.whiteboard.sm.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.fenvadex.whiteboard.sm.model.Favourite;

@Database(entities = {Favourite.class}, version = 1, exportSchema = false)
public abstract class FavouriteDatabase extends RoomDatabase {

    public abstract FavouriteDao daoFAV();
}
