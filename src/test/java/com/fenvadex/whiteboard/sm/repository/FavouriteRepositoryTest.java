/*
 * Runs FavouriteRepository against seeded rows. Results are read through stored(category), a map
 * from path to favourite flag, or through LiveData queries whose paths are collected in order. No
 * write is assumed to land at once, so each check polls with waitFor before asserting.
 */
package com.fenvadex.whiteboard.sm.repository;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.fenvadex.whiteboard.sm.AppTestCase;
import com.fenvadex.whiteboard.sm.model.Favourite;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavouriteRepositoryTest extends AppTestCase {

    private final FavouriteRepository repository = new FavouriteRepository(app);

    /**
     * Observing forever makes the LiveData active so it gets a value. paths then waits for the
     * first non-null list and keeps its order.
     */
    private List<String> paths(LiveData<List<Favourite>> data) {
        data.observeForever(list -> { });
        waitFor(() -> data.getValue() != null);
        List<String> paths = new ArrayList<>();
        for (Favourite favourite : data.getValue()) paths.add(favourite.getContent_path());
        return paths;
    }

    @Test
    public void storesUpdatesAndDeletesFavourites() {
        seed("cat_image", true, "/a.png", "/b.png");
        seed("cat_video", false, "/v.mp4");
        assertEquals(List.of("/a.png", "/b.png"), paths(repository.getCategoryWiseData("cat_image")));

        Favourite video = new Favourite();
        video.setContent_path("/v.mp4");
        video.setCategory("cat_video");
        video.setFav(true);
        // Updating the whole Favourite sets v.mp4's flag, while the path-and-flag form clears
        // a.png's. Only b.png then remains a favourite image.
        repository.updateFavourite(video);
        repository.updateFavourite("/a.png", false);
        waitFor(() -> stored("cat_video").get("/v.mp4") && !stored("cat_image").get("/a.png"));
        assertEquals(List.of("/b.png"), paths(repository.getFavourite(true, "cat_image")));

        // Deleting by entity, and by category and path, leaves a.png as the one image and no
        // videos. deleteAllData then clears the last image.
        repository.deleteFavourite(new ArrayList<>(List.of(video)));
        repository.deleteData("cat_image", "/b.png");
        waitFor(() -> stored("cat_video").isEmpty() && stored("cat_image").size() == 1);
        repository.deleteAllData("cat_image");
        waitFor(() -> stored("cat_image").isEmpty());
    }

    @Test
    public void filtersKeepFlagAndCategoryApart() {
        seed("cat_image", true, "/fav.png");
        seed("cat_image", false, "/plain.png");
        seed("cat_video", true, "/fav.mp4", "/other.mp4");
        assertEquals(List.of("/fav.png"), paths(repository.getFavourite(true, "cat_image")));
        assertEquals(List.of("/plain.png"), paths(repository.getFavourite(false, "cat_image")));

        // deleteFavourite(fav, category) removes that flag in that category only
        repository.deleteFavourite(true, "cat_image");
        waitFor(() -> !stored("cat_image").containsKey("/fav.png"));
        assertEquals(Map.of("/plain.png", false), stored("cat_image"));

        // deleteData and deleteAllData touch only their category, even for a path stored elsewhere
        repository.deleteData("cat_image", "/fav.mp4");
        repository.deleteAllData("cat_image");
        waitFor(() -> stored("cat_image").isEmpty());
        assertEquals(Map.of("/fav.mp4", true, "/other.mp4", true), stored("cat_video"));
    }
}
