/*
 * Shows the favourited screen recordings in a two-column grid, with a Lottie animation in place of
 * the grid when there are none, a toolbar button that unmarks every favourite, and a bottom banner
 * ad. onCreate builds the repository, the grid and the toolbar. Each onResume subscribes again to
 * the repository's favourites query, then copies ad settings from FastSave into static fields of
 * eu_consent_Helper before deciding whether to load or hide the banner. The first non-empty
 * delivery creates the adapter and fills the kept list. The clear-all action works from that kept
 * list and then recreates the activity, so everything is rebuilt.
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
import com.fenvadex.whiteboard.sm.adapter.FavVideoHistoryAdapter;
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

public class FavScreenRecordingHistoryActivity extends AppCompatActivity {

    RecyclerView favVideoList;
    Context context;
    LottieAnimationView animation_view;
    /**
     * Copy of the favourites from the delivery that created the adapter; the clear-all action
     * walks this list, not the adapter's data.
     */
    ArrayList<Favourite> favouriteArrayList = new ArrayList<>();
    /**
     * The query currently observed, kept so the next resume can drop its observers before
     * subscribing again.
     */
    LiveData<List<Favourite>> favouriteLiveData;
    FavouriteRepository favouriteRepository;
    /**
     * Null until the first non-empty delivery; that null check decides between building the
     * adapter and passing the new list to addTasks.
     */
    FavVideoHistoryAdapter favVideoHistoryAdapter;
    /**
     * Ad fields persist across resumes; LoadAd destroys any previous banner views before creating
     * new ones, and one call uses only the request/view pair that matches ad_type.
     */
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdView adView;
    AdManagerAdRequest banner_manager_request;
    AdManagerAdView adManagerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_screen_recording_history);
        context = this;
        favouriteRepository = new FavouriteRepository(this);
        initDefine();
        toolBarData();
    }

    private void initDefine() {
        animation_view = findViewById(R.id.animation_view);
        favVideoList = findViewById(R.id.favVideoList);
        // Two equal spans per row.
        favVideoList.setLayoutManager(new GridLayoutManager(context, 2));
        favVideoList.setItemAnimator(new DefaultItemAnimator());
    }

    private void updateFavouriteList() {
        // This runs on every onResume. The observer is tied to this activity's lifecycle, so it
        // gets no deliveries after the activity is destroyed, and the query of the last resume
        // stops being observed first.
        if (favouriteLiveData != null) {
            favouriteLiveData.removeObservers(FavScreenRecordingHistoryActivity.this);
        }
        // Favourites whose flag is true in the cat_video category.
        favouriteLiveData = favouriteRepository.getFavourite(true, "cat_video");
        favouriteLiveData.observe(FavScreenRecordingHistoryActivity.this, favourites -> {
            // A non-empty list goes to the grid; an empty one, for example after every item is
            // unfavourited, switches to the animation.
            if (favourites.size() > 0) {
                // On the first non-empty delivery, hide the animation, build the adapter on this
                // list and attach it; later deliveries go to addTasks, so there is one adapter per
                // activity instance.
                if (favVideoHistoryAdapter == null) {
                    animation_view.setVisibility(View.GONE);
                    favVideoHistoryAdapter = new FavVideoHistoryAdapter(favourites, FavScreenRecordingHistoryActivity.this);
                    favVideoHistoryAdapter.notifyDataSetChanged();
                    favVideoList.setAdapter(favVideoHistoryAdapter);
                    // Keeps this first list for removeAllFavouriteVideo; later deliveries are not
                    // appended here.
                    favouriteArrayList.addAll(favourites);
                } else {
                    favVideoHistoryAdapter.addTasks(favourites);
                }
            } else {
                // Empty result: the grid is hidden and the animation is shown.
                favVideoList.setVisibility(View.GONE);
                animation_view.setVisibility(View.VISIBLE);
            }
        });
    }

    private void toolBarData() {
        ImageView back = findViewById(R.id.back);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Favourite Screen Recording History");
        back.setOnClickListener(v -> finish());

        AppCompatImageView iv_deleteAll = findViewById(R.id.iv_deleteAll);
        iv_deleteAll.setVisibility(View.VISIBLE);
        // Only opens the confirmation dialog; nothing is changed until Yes is pressed.
        iv_deleteAll.setOnClickListener(v -> removeAllFavouriteVideo());
    }

    private void removeAllFavouriteVideo() {
        // Only the Yes button gets a listener here; it clears flags and rebuilds the screen.
        new CuteDialog(FavScreenRecordingHistoryActivity.this)
                .setHeader(CuteDialog.HEADER_ANIMATION)
                .setHeaderAnimation(R.raw.delete_files)
                .setTitle("Remove Favourite Screen Recordings", 0, R.color.black, 0)
                .setDesc("Are you sure you want to remove all the favourite screen recordings? ", 0, 0, 0)
                .setPositiveButtonStyle(0, R.color.bg_color, 0, 0, 0)
                .setNegativeButtonStyle(0, 0, R.color.bg_color, 0, 0)
                .setPositiveButtonText("Yes", R.color.black, 0)
                .setNegativeButtonText("No", 0, 0)
                .setPositiveButtonListener(v -> {
                    // Clears the flag, keyed by content path, for each kept entry still marked
                    // favourite; a kept list of 3 entries with 2 favourites makes 2 repository
                    // updates.
                    for (int i = 0; i < favouriteArrayList.size(); i++) {
                        if (favouriteArrayList.get(i).isFav()) {
                            favouriteRepository.updateFavourite(favouriteArrayList.get(i).getContent_path(), false);
                        }
                    }
                    // Rebuilds the activity, so the adapter, the kept list and the LiveData field
                    // start empty and the next onResume runs a fresh query.
                    recreate();
                }).show();
    }

    @Override
    public void onResume() {
        // Runs outside the try block, so a failure in the ad code below cannot skip the list
        // refresh.
        updateFavouriteList();
        try {
            super.onResume();
            // Copies the stored ad unit ids, ad type and publisher id into static fields, with an
            // empty string for any key never saved; LoadAd reads ad_type and the banner unit from
            // these fields.
            eu_consent_Helper.admob_banner_ad_unit = FastSave.getInstance().getString(eu_consent_Helper.banner_code, "");
            eu_consent_Helper.admob_interstial_ad_id = FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "");
            eu_consent_Helper.ad_mob_native_ad_id = FastSave.getInstance().getString(eu_consent_Helper.native_code, "");
            eu_consent_Helper.ad_mob_reward_ad_id = FastSave.getInstance().getString(eu_consent_Helper.reward_code, "");
            eu_consent_Helper.ad_mob_open_ad_id = FastSave.getInstance().getString(eu_consent_Helper.open_code, "");
            eu_consent_Helper.ad_type = FastSave.getInstance().getString(eu_consent_Helper.adtype, "");
            eu_consent_Helper.pub_id = FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "");
            // onResume is already on the main thread, so runOnUiThread runs AdMobConsent at once
            // instead of posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            // Any exception from the ad setup is caught here and discarded.
            e.toString();
        }
    }

    /**
     * Loads a banner only when ads are not removed, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, and for EEA users ADS_CONSENT_SET must also be true;
     * every flag defaults to false. An EEA user whose consent is not set matches no branch, so the
     * layout is neither loaded nor hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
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

    /**
     * Hides the whole ad container; no code in this class makes it visible again.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds an AdRequest for ad_type "1" or an AdManagerAdRequest for "2"; for any other value no
     * request is built and the old banner is removed with no replacement.
     */
    private void LoadAd() {
        try {
            Bundle bundle = new Bundle();
            // The npa=1 extra asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            bundle.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                if (eu_consent_Helper.ad_type.equals("1")) {
                    banner_adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                            .build();

                } else if (eu_consent_Helper.ad_type.equals("2")) {
                    banner_manager_request = new AdManagerAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                            .build();
                }
            } else {
                if (eu_consent_Helper.ad_type.equals("1")) {
                    banner_adRequest = new AdRequest.Builder().build();
                } else if (eu_consent_Helper.ad_type.equals("2")) {
                    banner_manager_request = new AdManagerAdRequest.Builder().build();
                }
            }

            // Each resume loads a banner, so the one that the last resume added goes first.
            rel_ad_layout = findViewById(R.id.ad_layout);
            // Empties the container, then destroys whichever earlier views exist; the fields still
            // point at destroyed views until they are reassigned below.
            rel_ad_layout.removeAllViews();
            if (adView != null) {
                adView.destroy();
            }
            if (adManagerAdView != null) {
                adManagerAdView.destroy();
            }

            if (eu_consent_Helper.ad_type.equals("1")) {

                // The size and unit id are set before loadAd; the unit id is the one copied in
                // onResume.
                adView = new AdView(this);
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adView.loadAd(banner_adRequest);
                RelativeLayout.LayoutParams adParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                rel_ad_layout = findViewById(R.id.ad_layout);
                // Full width, with height wrapped to the adaptive banner.
                rel_ad_layout.addView(adView, adParams);
            } else if (eu_consent_Helper.ad_type.equals("2")) {
                adManagerAdView = new AdManagerAdView(this);
                AdSize adSize = getAdSize();
                adManagerAdView.setAdSize(adSize);
                adManagerAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adManagerAdView.loadAd(banner_manager_request);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.addView(adManagerAdView, adParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an anchored adaptive banner as wide as the screen, in dp.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and up the width in dp comes straight from the current configuration.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Pixels divided by density gives dp, truncated: 1080 px at density 2.75 is 392.7, so
            // 392.
            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }
}
