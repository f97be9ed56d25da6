/*
 * Checks the banner that each ad-bearing screen builds, using values written to the default
 * SharedPreferences before the screen starts. The tests read ad_layout's children and visibility,
 * and the request objects that CropImageActivity exposes.
 */
package com.fenvadex.whiteboard.sm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.fenvadex.whiteboard.sm.AppTestCase;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.eu_consent_Helper;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class BannerTest extends AppTestCase {

    private void settings(String adType, boolean... flags) {
        // Flags are positional: the first boolean sets GOOGLE_PLAY_STORE_USERS_ONLY, the second
        // REMOVE_ADS, and so on. Flags that are not passed stay unset after the clear.
        String[] names = {"GOOGLE_PLAY_STORE_USERS_ONLY", "REMOVE_ADS", "EEA_USER", "ADS_CONSENT_SET", "SHOW_NON_PERSONALIZE_ADS"};
        // clear() wipes what earlier calls in the same test wrote, so each call starts from its
        // own values only.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear()
                .putString("adtype", adType).putString("banner_code", "banner-unit").putString("pub_id_code", "pub-1").apply();
        for (int i = 0; i < flags.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(names[i], flags[i]).apply();
        }
    }

    private static ViewGroup adLayout(Activity activity) {
        return activity.findViewById(R.id.ad_layout);
    }

    @Test
    public void everyScreenShowsOneBannerOfItsAdUnitAfterEachResume() {
        // Ad type "1" with only the store-users flag on is the plain case, in which every screen
        // should show one banner.
        settings("1", true);
        ArrayList<Favourite> images = new ArrayList<>(List.of(new Favourite()));
        List<ActivityController<? extends Activity>> screens = List.of(
                Robolectric.buildActivity(FavImageHistory.class).setup(),
                Robolectric.buildActivity(FavScreenRecordingHistoryActivity.class).setup(),
                Robolectric.buildActivity(FullImageActivity.class, new Intent(app, FullImageActivity.class).putExtra("arraylist", images)).setup(),
                Robolectric.buildActivity(FullVideoActiviy.class, new Intent(app, FullVideoActiviy.class).putExtra("Video", "/v.mp4")).setup(),
                Robolectric.buildActivity(CropImageActivity.class).setup());
        for (ActivityController<? extends Activity> screen : screens) {
            // The extra pause and resume check that a second onResume replaces the banner rather
            // than adding one, since the count must stay 1.
            screen.pause().resume();
            ViewGroup ads = adLayout(screen.get());
            assertEquals(screen.get().getClass().getName(), 1, ads.getChildCount());
            assertEquals("banner-unit", ((AdView) ads.getChildAt(0)).getAdUnitId());
            assertEquals("pub-1", eu_consent_Helper.pub_id);
        }
    }

    @Test
    public void bannerDecisionFollowsTheFlagsAndTheAdType() {
        // With REMOVE_ADS set, the layout is hidden.
        settings("1", true, true);
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(CropImageActivity.class).setup().get()).getVisibility());
        // With the store-users flag off, the layout is hidden as well.
        settings("1", false);
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(CropImageActivity.class).setup().get()).getVisibility());

        // an EEA user without consent set: the layout is left as it is
        settings("1", true, false, true);
        ViewGroup ads = adLayout(Robolectric.buildActivity(CropImageActivity.class).setup().get());
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());

        // With consent set and non-personalised ads off, ad type 1 builds an AdView whose request
        // carries no AdMobAdapter extras.
        settings("1", true, false, true, true);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        assertEquals(AdView.class, adLayout(activity).getChildAt(0).getClass());
        assertNull(activity.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));

        // Ad type 2 with non-personalised ads on builds an ad manager view whose request asks for
        // npa "1".
        settings("2", true, false, false, false, true);
        activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        assertEquals(AdManagerAdView.class, adLayout(activity).getChildAt(0).getClass());
        assertEquals("1", activity.banner_manager_request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        settings("1", true);
        // Removing the active network hides the layout even though the flags allow ads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(CropImageActivity.class).setup().get()).getVisibility());
    }
}
