/*
 * Plays one screen recording whose path arrives as the "Video" intent extra. It offers a favourite
 * toggle, sharing, and a delete that asks for confirmation, plus a bottom banner ad. onCreate
 * looks up the views before playVideo, since playback anchors on the VideoView found there. The
 * same path string is parsed as a URI for playback, passed to share, used as the repository key
 * for favourite and delete updates, and opened as a File for deletion. onResume copies ad settings
 * from FastSave into static fields and then loads or hides the banner.
 */
package com.fenvadex.whiteboard.sm.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.fenvadex.whiteboard.sm.CommonClass;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.dialog.CuteDialog;
import com.fenvadex.whiteboard.sm.eu_consent_Class;
import com.fenvadex.whiteboard.sm.eu_consent_Helper;
import com.fenvadex.whiteboard.sm.repository.FavouriteRepository;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.File;

public class FullVideoActiviy extends AppCompatActivity {
    Context context;
    VideoView video;
    String path;
    AppCompatImageView vid_fav, vid_delete, vid_share;
    /**
     * Current favourite state; it starts from the isFav extra (false if absent) and flips on each
     * tap of vid_fav.
     */
    boolean isfav;
    FavouriteRepository favouriteRepository;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdView adView;
    AdManagerAdRequest banner_manager_request;
    AdManagerAdView adManagerAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video_activiy);
        context = this;
        favouriteRepository = new FavouriteRepository(this);
        // Expected non-null: playVideo parses it and deletion builds a File from it.
        path = getIntent().getStringExtra("Video");
        isfav = getIntent().getBooleanExtra("isFav",false);
        initDefine();
        playVideo();
        toolBarData();
    }

    private void playVideo() {
        MediaController mc = new MediaController(this);
        // The controller's playback controls anchor to the video view.
        mc.setAnchorView(video);
        Uri uri = Uri.parse(path);
        video.setMediaController(mc);
        video.setVideoURI(uri);
        video.requestFocus();
        // Playback starts as soon as the screen is created.
        video.start();
    }

    private void initDefine() {
        video = findViewById(R.id.video);
        vid_fav = findViewById(R.id.vid_fav);
        vid_delete = findViewById(R.id.vid_delete);
        vid_share = findViewById(R.id.vid_share);

        vid_share.setOnClickListener(view -> {
            CommonClass.shareData(context,path);
        });
        vid_delete.setOnClickListener(v -> {
            deleteVideo();
        });
        // The first icon shows the flag passed in by the caller.
        if (isfav){
            vid_fav.setImageResource(R.drawable.like);
        }else {
            vid_fav.setImageResource(R.drawable.unlike);
        }
        vid_fav.setOnClickListener(view -> {
          // Each tap writes the opposite flag to the repository for this path, then sets the icon
          // and local flag to match; starting as favourite, one tap stores false and shows unlike.
          if (isfav){
              favouriteRepository.updateFavourite(path,false);
              vid_fav.setImageResource(R.drawable.unlike);
              isfav = false;
          }else {
              favouriteRepository.updateFavourite(path,true);
              vid_fav.setImageResource(R.drawable.like);
              isfav = true;
          }
        });
    }

    private void toolBarData() {
        ImageView back = findViewById(R.id.back);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Video Preview");
        back.setOnClickListener(v -> {
            finish();
        });
    }
    private void deleteVideo() {
        new CuteDialog(this)
                .setHeader(CuteDialog.HEADER_ANIMATION)
                .setHeaderAnimation(R.raw.delete_files)
                .setTitle("Delete Screen Recording", 0, R.color.black, 0)
                .setDesc("Are you sure you want to delete these screen recording? ", 0, 0, 0)
                .setPositiveButtonStyle(0, R.color.bg_color, 0, 0, 0)
                .setNegativeButtonStyle(0, 0, R.color.bg_color, 0, 0)
                .setPositiveButtonText("Yes", R.color.black, 0)
                .setNegativeButtonText("No", 0, 0)
                .setPositiveButtonListener(v -> {
                   // Removes this path's repository row in cat_video first, then deletes the file
                   // only if it is still on disk.
                   favouriteRepository.deleteData("cat_video",path);
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Closes the preview with a slide-down exit animation.
                    finish();
                    overridePendingTransition(R.anim.stay,R.anim.slide_down);
                }).show();
    }
    @Override
    public void onResume() {
        try {
            super.onResume();
            // Stored ad ids and type go into static fields, with an empty string when unset,
            // before AdMobConsent reads them.
            eu_consent_Helper.admob_banner_ad_unit = FastSave.getInstance().getString(eu_consent_Helper.banner_code, "");
            eu_consent_Helper.admob_interstial_ad_id = FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "");
            eu_consent_Helper.ad_mob_native_ad_id = FastSave.getInstance().getString(eu_consent_Helper.native_code, "");
            eu_consent_Helper.ad_mob_reward_ad_id = FastSave.getInstance().getString(eu_consent_Helper.reward_code, "");
            eu_consent_Helper.ad_mob_open_ad_id = FastSave.getInstance().getString(eu_consent_Helper.open_code, "");
            eu_consent_Helper.ad_type = FastSave.getInstance().getString(eu_consent_Helper.adtype, "");
            eu_consent_Helper.pub_id = FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "");
            // Already on the main thread here, so this runs AdMobConsent immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            // Any failure while reading settings or choosing the ad is caught and discarded.
            e.toString();
        }
    }
    /**
     * A banner loads only when ads are not removed, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, plus ADS_CONSENT_SET for EEA users; flags default to
     * false. An EEA user without consent set matches no branch and the layout is left as it is.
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
     * Hides the ad container; nothing in this class shows it again.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    /**
     * ad_type "1" uses AdRequest with AdView and "2" uses AdManagerAdRequest with AdManagerAdView;
     * any other value only clears the old banner.
     */
    private void LoadAd() {
        try {
            Bundle bundle = new Bundle();
            // npa=1 requests non-personalized ads and is attached only when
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
            // Clears the container and destroys the banner from the last resume before a new one
            // is built.
            rel_ad_layout.removeAllViews();
            if (adView != null) {
                adView.destroy();
            }
            if (adManagerAdView != null) {
                adManagerAdView.destroy();
            }

            if (eu_consent_Helper.ad_type.equals("1")) {

                // Size and unit id must be set before loadAd is called.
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
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Truncated dp width: 720 px at density 2.0 gives 360.
            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }
}
