/*
 * Wraps a Room database of Favourite rows. Each insert, update and delete runs in a one-off
 * AsyncTask so the DAO call happens off the calling thread. Reads hand back the DAO's LiveData
 * directly. Writes return nothing and give callers no completion signal, so a read's LiveData
 * reflects a write only after the task has finished.
 */
package com.fenvadex.whiteboard.sm.repository;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.fenvadex.whiteboard.sm.db.FavouriteDatabase;
import com.fenvadex.whiteboard.sm.model.Favourite;

import java.util.List;

public class FavouriteRepository {

    private final FavouriteDatabase favouriteDatabase;

    public FavouriteRepository(Context context) {
        // Each repository builds its own database object on the db_favourite file, so creating
        // several repositories creates several instances.
        favouriteDatabase = Room.databaseBuilder(context, FavouriteDatabase.class, "db_favourite")
                .build();

    }

    public void insertFavourite(Favourite favourite){

        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                favouriteDatabase.daoFAV().insertFavourite(favourite);
                return null;
            }
        }.execute();
    }


    public void updateFavourite(Favourite favourite) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                favouriteDatabase.daoFAV().updateFavourite(favourite);
                return null;
            }
        }.execute();
    }

    /**
     * Passes only a path and flag to the DAO, for callers that do not hold a full Favourite
     * object.
     */
    public void updateFavourite(String path,boolean fav) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                favouriteDatabase.daoFAV().updateFavourite(path,fav);
                return null;
            }
        }.execute();
    }


    public void deleteFavourite(boolean fav,String category) {

        // The delete runs only when the DAO returns a non-null LiveData for the same flag and
        // category; the rows it holds are not read here.
        LiveData<List<Favourite>> task = getFavourite(fav,category);

        if (task!=null){

            new AsyncTask<Void,Void,Void>() {

                @Override
                protected Void doInBackground(Void... voids) {

                    favouriteDatabase.daoFAV().deleteFavourite(fav, category);

                    return null;
                }

            }.execute();
        }

    }

    /**
     * Deletes exactly the given entities in one background DAO call, as opposed to the
     * criteria-based overloads.
     */
    public void deleteFavourite(List<Favourite> favourite) {

            new AsyncTask<Void,Void,Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    favouriteDatabase.daoFAV().deleteFavourite(favourite);
                    return null;
                }

            }.execute();

    }



    /**
     * Returns the DAO's LiveData unchanged; Room runs the query in the background once the
     * LiveData is observed.
     */
    public LiveData<List<Favourite>> getFavourite(boolean fav,String category){
        return favouriteDatabase.daoFAV().getFavourite(fav,category);
    }

    public LiveData<List<Favourite>> getCategoryWiseData(String category){
        return favouriteDatabase.daoFAV().fetchAllData(category);
    }

    public void deleteData(String category, String path) {

        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                favouriteDatabase.daoFAV().deleteData(category,path);
                return null;
            }
        }.execute();
    }

    public void deleteAllData(String category) {

        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                favouriteDatabase.daoFAV().deleteAllData(category);
                return null;
            }
        }.execute();
    }

}
