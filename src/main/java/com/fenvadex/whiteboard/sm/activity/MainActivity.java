/*
 * Launcher screen whose four click handlers, bound from the layout, open the image or recording
 * history or one of the two favourite lists.
 */
package com.fenvadex.whiteboard.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvadex.whiteboard.sm.R;

/**
 * The launcher: one button for each list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void onClickWhiteboardImages(View view) {
        // The extra has to match the string HistoryActivity compares against: "cat_image" selects
        // images, and anything else selects recordings.
        startActivity(new Intent(this, HistoryActivity.class).putExtra(HistoryActivity.CATEGORY, "cat_image"));
    }

    public void onClickScreenRecordings(View view) {
        startActivity(new Intent(this, HistoryActivity.class).putExtra(HistoryActivity.CATEGORY, "cat_video"));
    }

    public void onClickFavouriteImages(View view) {
        startActivity(new Intent(this, FavImageHistory.class));
    }

    public void onClickFavouriteScreenRecordings(View view) {
        startActivity(new Intent(this, FavScreenRecordingHistoryActivity.class));
    }
}
