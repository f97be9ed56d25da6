package com.fenvadex.whiteboard.sm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric, with helpers to fill and read its store and wait on its threads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** Glide and FileProvider keep statics that would outlive this test's folders. */
    @After
    public void resetStatics() throws Exception {
        Glide.tearDown();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (Room and AsyncTask work on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A real file under the app's external files dir: a small PNG for a ".png" name, some bytes otherwise. */
    protected String file(String name) throws IOException {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            }
        }
        return file.getAbsolutePath();
    }

    /** Puts entries in the store through FavouriteRepository and waits until they are there. */
    protected void seed(String category, boolean fav, String... paths) {
        FavouriteRepository repository = new FavouriteRepository(app);
        for (String path : paths) {
            Favourite favourite = new Favourite();
            favourite.setContent_path(path);
            favourite.setFav(fav);
            favourite.setCategory(category);
            repository.insertFavourite(favourite);
        }
        waitFor(() -> stored(category).keySet().containsAll(Arrays.asList(paths)));
    }

    /** What the "db_favourite" file holds for a category now: path to favourite flag, in row order. */
    protected Map<String, Boolean> stored(String category) {
        Map<String, Boolean> rows = new LinkedHashMap<>();
        File file = app.getDatabasePath("db_favourite");
        if (!file.exists()) return rows;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
             Cursor cursor = db.rawQuery("SELECT content_path, fav FROM favourite WHERE category = ?", new String[]{category})) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getInt(1) != 0);
            }
        } catch (RuntimeException tableNotThereYet) {
            return rows;
        }
        return rows;
    }

    /** Draws what the window shows to screens/NAME.png in the working folder (target/ under Maven). */
    public static void saveScreen(Window window, String name) throws IOException {
        waitFor(() -> true);
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Clicks a button of the dialog shown last (R.id.dialog_positive or R.id.dialog_negative). */
    protected static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        waitFor(() -> true);
    }

    /** The first view under root that shows the text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
