/*
 * Lists one category's stored entries in a two-column grid and picks the adapter kind once, from
 * the category extra. onCreate binds the views and builds the repository. Each onResume swaps in a
 * fresh LiveData query. Its observer switches between the grid and the empty animation, then
 * either hands the list to the existing adapter through addTasks or creates the first adapter.
 */
package com.fenvadex.whiteboard.sm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.adapter.ScreenRecordingAdapter;
import com.fenvadex.whiteboard.sm.adapter.WhiteboardHistoryImageAdapter;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;

import java.util.List;

/**
 * Every entry of one category in a two-column grid: whiteboard images ("cat_image") through
 * WhiteboardHistoryImageAdapter, screen recordings ("cat_video") through ScreenRecordingAdapter.
 */
public class HistoryActivity extends AppCompatActivity {

    /** The extra that names the category. */
    public static final String CATEGORY = "category";

    RecyclerView recyclerView;
    LottieAnimationView animation_view;
    WhiteboardHistoryImageAdapter imageAdapter;
    ScreenRecordingAdapter recordingAdapter;
    FavouriteRepository favouriteRepository;
    boolean images;
    /**
     * The query being observed now, kept so that onResume can detach it before it starts another.
     */
    LiveData<List<Favourite>> history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_image_history);
        // True only when the extra is exactly "cat_image"; any other value, or no extra at all,
        // lists recordings.
        images = "cat_image".equals(getIntent().getStringExtra(CATEGORY));

        recyclerView = findViewById(R.id.favImageRecyclerView);
        animation_view = findViewById(R.id.animation_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.txtTitle)).setText(images ? "Whiteboard Image History" : "Screen Recording History");
        favouriteRepository = new FavouriteRepository(this);
    }

    /**
     * Loads the list again each time the screen comes back, as the favourite screens do: the
     * slider's and the player's writes go through their own Room objects, which this screen's
     * query does not hear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without this step every resume would add one more observer, and stale queries would keep
        // pushing lists into the same adapter.
        if (history != null) {
            history.removeObservers(this);
        }
        history = favouriteRepository.getCategoryWiseData(images ? "cat_image" : "cat_video");
        history.observe(this, items -> {
            recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            animation_view.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            // After the first delivery an adapter exists, so later lists update it instead of
            // replacing it. Because images never changes, a given activity creates only one of the
            // two adapters.
            if (imageAdapter != null) {
                imageAdapter.addTasks(items);
            } else if (recordingAdapter != null) {
                recordingAdapter.addTasks(items);
            } else if (images) {
                recyclerView.setAdapter(imageAdapter = new WhiteboardHistoryImageAdapter(items, this));
            } else {
                recyclerView.setAdapter(recordingAdapter = new ScreenRecordingAdapter(items, this));
            }
        });
    }
}
