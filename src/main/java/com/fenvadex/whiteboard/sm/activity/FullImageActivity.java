/*
 * Opens an image slider over the items passed in by intent, passing along the ImagePos index (0 if
 * absent). The list comes from the "arraylist" extra, or from saved state when the activity is
 * rebuilt. Each onResume copies path and favourite flag of entries not yet copied and hands that
 * copy to loadMediaSliderView. onSaveInstanceState stores the copy so a rebuilt activity sees the
 * same pages.
 */
package com.fenvadex.whiteboard.sm.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fenvadex.whiteboard.sm.CommonClass;
import com.fenvadex.whiteboard.sm.model.Favourite;

import java.util.ArrayList;

public class FullImageActivity extends MediaSliderActivity {

    int img_pos;
    ArrayList<String> stringArrayList = new ArrayList<>();
    ArrayList<Favourite> favouriteArrayList = new ArrayList<>();
    ArrayList<Favourite> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        img_pos = getIntent().getIntExtra("ImagePos", 0);
        // Either this extra or the saved list must be present, because the size log below
        // dereferences the list.
        favouriteArrayList = (ArrayList<Favourite>) getIntent().getSerializableExtra("arraylist");
        if (savedInstanceState != null) {
            // Rebuilt after a delete (or a restart): the pages that were left.
            favouriteArrayList = (ArrayList<Favourite>) savedInstanceState.getSerializable("arraylist");
        }
        Log.d("sdfsdf", "" + favouriteArrayList.size());
    }

    /**
     * Copies only path and favourite flag into arrayList, once: later resumes show the same list.
     * With an empty list it shows a toast instead of the slider.
     */
    public void getImageList() {
        // Starts at the count already copied: a list of 4 is copied as indexes 0 to 3 on the first
        // resume and not at all on later ones.
        for (int i = arrayList.size(); i < favouriteArrayList.size(); i++) {
            Favourite favourite = new Favourite();
            favourite.setContent_path(favouriteArrayList.get(i).getContent_path());
            favourite.setFav(favouriteArrayList.get(i).isFav());
            arrayList.add(favourite);
        }
        if (arrayList.size() > 0) {
            loadMediaSliderView(arrayList, "image",
                    true, true, false,
                    "Image-Slider", "#000000",
                    null,
                    img_pos);
        } else {
            CommonClass.toast(FullImageActivity.this, "No History Available", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the copy under the key that onCreate reads back, so on a rebuild it replaces the
        // intent extra.
        outState.putSerializable("arraylist", arrayList);
    }

    @Override
    public void onResume() {
        super.onResume();
        getImageList();
    }
}
