/*
 * Shows favourite images in a two-column grid fed by a LiveData query from FavouriteRepository. An
 * animation replaces the grid when the list is empty, and a toolbar action clears every favourite
 * after confirmation. onCreate sets up the views and the repository. Each onResume subscribes to
 * the query again through updateFavouriteList, refreshes ad settings, and runs the banner logic.
 * Clearing updates rows through the repository from favouriteArrayList and then recreates the
 * activity, so the grid is rebuilt from a fresh query.
 */
package com.fenvadex.whiteboard.sm.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.adapter.FavImageHistoryAdapter;
import com.fenvadex.whiteboard.sm.dialog.CuteDialog;
import com.fenvadex.whiteboard.sm.eu_consent_Class;
import com.fenvadex.whiteboard.sm.eu_consent_Helper;
import com.fenvadex.whiteboard.sm.model.Favourite;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

public class FavImageHistory extends AppCompatActivity {
    Context context;
    RecyclerView favImageRecyclerView;
    LottieAnimationView animation_view;
    FavouriteRepository favouriteRepository;
    FavImageHistoryAdapter favImageHistoryAdapter;

    /**
     * Filled only when the adapter is first created, from that first non-empty result. Later
     * results go to the adapter and are not added here. removeAllFavouriteImage walks this list.
     */
    ArrayList<Favourite> favouriteArrayList = new ArrayList<>();
    /**
     * Null until the first onResume runs updateFavouriteList.
     */
    LiveData<List<Favourite>> favouriteLiveData;

    RelativeLayout rel_ad_layout;
    AdManagerAdRequest banner_manager_request;
    AdManagerAdView adManagerAdView;
    AdRequest banner_adRequest;
    /**
     * Banner state is kept across resumes so LoadAd can destroy the previous resume's view before
     * adding a new one.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_image_history);
        context = FavImageHistory.this;

        favouriteRepository = new FavouriteRepository(getApplicationContext());

        favImageRecyclerView = findViewById(R.id.favImageRecyclerView);
        animation_view = findViewById(R.id.animation_view);
        // Items are laid out two per row. DefaultItemAnimator animates the changes the adapter
        // reports.
        favImageRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        favImageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        toolBarData();
    }

    /**
     * Called from onResume. The observer is tied to this activity's lifecycle, and the query of
     * the last resume stops being observed first.
     */
    private void updateFavouriteList() {
        if (favouriteLiveData != null) {
            favouriteLiveData.removeObservers(this);
        }
        favouriteLiveData = favouriteRepository.getFavourite(true, "cat_image");
        // Observing with this activity as owner delivers results only while it is started and
        // drops the observer when it is destroyed.
        favouriteLiveData.observe(this, favourites -> {
            if (favourites.size() > 0) {
                // The first non-empty result creates the adapter, hides the animation and seeds
                // favouriteArrayList. Later results are passed to addTasks on the existing
                // adapter.
                if (favImageHistoryAdapter == null) {
                    animation_view.setVisibility(View.GONE);
                    favImageHistoryAdapter = new FavImageHistoryAdapter(favourites, context);
                    favImageHistoryAdapter.notifyDataSetChanged();
                    favImageRecyclerView.setAdapter(favImageHistoryAdapter);

                    favouriteArrayList.addAll(favourites);
                } else {
                    favImageHistoryAdapter.addTasks(favourites);
                }
            } else {
                // An empty result hides the grid and shows the animation.
                favImageRecyclerView.setVisibility(View.GONE);
                animation_view.setVisibility(View.VISIBLE);
            }
        });
    }

    private void toolBarData() {
        ImageView back = findViewById(R.id.back);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Favourite Image History");

        back.setOnClickListener(v -> finish());

        AppCompatImageView deleteAll = findViewById(R.id.iv_deleteAll);
        deleteAll.setVisibility(View.VISIBLE);

        deleteAll.setOnClickListener(v -> removeAllFavouriteImage());
    }

    private void removeAllFavouriteImage() {
        // Only the positive button gets a listener here, so favourites are removed only after the
        // user picks Yes.
        new CuteDialog(this)
                .setHeader(CuteDialog.HEADER_ANIMATION)
                .setHeaderAnimation(R.raw.delete_files)
                .setTitle("Remove Favourite images", 0, R.color.black, 0)
                .setDesc("Are you sure you want to remove all the favourite images? ", 0, 0, 0)
                .setPositiveButtonStyle(0, R.color.bg_color, 0, 0, 0)
                .setNegativeButtonStyle(0, 0, R.color.bg_color, 0, 0)
                .setPositiveButtonText("Yes", R.color.black, 0)
                .setNegativeButtonText("No", 0, 0)
                .setPositiveButtonListener(view -> {
                    // Each entry marked isFav is cleared through the repository by its content
                    // path, and the rest are skipped. With an empty list the loop does nothing and
                    // only recreate runs.
                    for (int i = 0; i < favouriteArrayList.size(); i++) {
                        if (favouriteArrayList.get(i).isFav()) {
                            favouriteRepository.updateFavourite(favouriteArrayList.get(i).getContent_path(), false);
                        }
                    }
                    // recreate() rebuilds the activity. onCreate and onResume run again with a
                    // null adapter and an empty list, and the grid is filled from a fresh query.
                    recreate();
                })
                .show();
    }

    @Override
    public void onResume() {
        // This call sits outside the try, so an exception from it is not caught by the handler
        // below.
        updateFavouriteList();

        try {
            super.onResume();
            // Settings are copied on every resume, so values saved elsewhere since the last visit
            // take effect. Keys never saved read as empty strings. Any exception in this block,
            // including one from super.onResume, is caught and dropped.
            eu_consent_Helper.admob_banner_ad_unit = FastSave.getInstance().getString(eu_consent_Helper.banner_code, "");
            eu_consent_Helper.admob_interstial_ad_id = FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "");
            eu_consent_Helper.ad_mob_native_ad_id = FastSave.getInstance().getString(eu_consent_Helper.native_code, "");
            eu_consent_Helper.ad_mob_reward_ad_id = FastSave.getInstance().getString(eu_consent_Helper.reward_code, "");
            eu_consent_Helper.ad_mob_open_ad_id = FastSave.getInstance().getString(eu_consent_Helper.open_code, "");
            eu_consent_Helper.ad_type = FastSave.getInstance().getString(eu_consent_Helper.adtype, "");
            eu_consent_Helper.pub_id = FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "");

            // onResume runs on the UI thread, so runOnUiThread runs AdMobConsent at once instead
            // of posting it.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Stuff that updates the UI
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The ad area is hidden when ads are removed, when the device is offline, or when
     * GOOGLE_PLAY_STORE_USERS_ONLY is false. A banner loads only when that flag is true. For an
     * EEA user whose ADS_CONSENT_SET is false neither happens, and the ad area is left as it is.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(FavImageHistory.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();

                        } else {
                            Hide_Ad_Layout();
                        }
                    }

                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }

            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        // The container is looked up here because rel_ad_layout is only assigned by this method or
        // LoadAd.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // An npa value of "1" asks AdMob for non-personalized ads. It is added to the request
            // only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                if (eu_consent_Helper.ad_type.equals("1")) {
                    banner_adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                } else if (eu_consent_Helper.ad_type.equals("2")) {
                    banner_manager_request = new AdManagerAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                }
            } else {
                if (eu_consent_Helper.ad_type.equals("1")) {
                    banner_adRequest = new AdRequest.Builder()
                            .build();
                } else if (eu_consent_Helper.ad_type.equals("2")) {
                    banner_manager_request = new AdManagerAdRequest.Builder()
                            .build();
                }
            }
            // Each resume loads a banner, so the one that the last resume added goes first.
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            // Both old views are destroyed whatever the current ad_type is, so a switch between
            // "1" and "2" does not leave the other kind's banner loaded.
            if (adView != null) {
                adView.destroy();
            }
            if (adManagerAdView != null) {
                adManagerAdView.destroy();
            }

            // ad_type "1" selects AdView and "2" selects AdManagerAdView. Any other value,
            // including the empty default, adds no view.
            if (eu_consent_Helper.ad_type.equals("1")) {
                adView = new AdView(FavImageHistory.this);
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adView.loadAd(banner_adRequest);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.addView(adView, params);
            } else if (eu_consent_Helper.ad_type.equals("2")) {
                adManagerAdView = new AdManagerAdView(FavImageHistory.this);
                AdSize adSize = getAdSize();
                adManagerAdView.setAdSize(adSize);
                adManagerAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adManagerAdView.loadAd(banner_manager_request);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.addView(adManagerAdView, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both branches return an anchored adaptive banner as wide as the screen in dp. From API 30
     * the width comes from screenWidthDp, and older versions compute it from display metrics.
     */
    private AdSize getAdSize() {
        AdSize adSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    FavImageHistory.this,
                    getResources().getConfiguration().screenWidthDp
            );
        } else {
            // Determine the screen width (less decorations) to use for the ad width.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = outMetrics.widthPixels;

            // Pixel width over density gives dp, truncated by the cast. For example, 720 px at
            // density 2.0 gives 360 dp, and 1080 px at 2.625 gives 411.4, so 411 dp.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(FavImageHistory.this, adWidth);
        }
        return adSize;
    }
}
