/*
 * Loads the image file named by the "path" intent extra into a cropping view and lets the user
 * flip and rotate it. The next button stores the cropped bitmap in the static
 * Constants.bitmap_image field and closes the screen. Each resume copies ad settings from FastSave
 * into static eu_consent_Helper fields. AdMobConsent then uses stored flags to choose between
 * loading a banner and hiding the ad area. LoadAd builds a request of the kind that ad_type
 * selects, removes the previous banner, and adds a new one sized by getAdSize.
 */
package com.fenvadex.whiteboard.sm.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.fenvadex.whiteboard.sm.Constants;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.eu_consent_Class;
import com.fenvadex.whiteboard.sm.eu_consent_Helper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity extends AppCompatActivity {

    CropImageView cropImg;
    String path;
    RelativeLayout rel_ad_layout;
    /**
     * Banner state is kept across resumes so LoadAd can destroy the view the previous resume
     * created. Each LoadAd call creates at most one of the two view kinds, chosen by
     * eu_consent_Helper.ad_type.
     */
    AdManagerAdRequest banner_manager_request;
    AdManagerAdView adManagerAdView;
    AdRequest banner_adRequest;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        cropImg = findViewById(R.id.crop_img);

        // A missing extra leaves path null, and the log line then prints the text "null".
        path = getIntent().getStringExtra("path");
        Log.e("dataa:", path + "");
        // String.valueOf turns a null path into the text "null" instead of throwing. decodeFile
        // returns null for a file it cannot read or decode.
        Bitmap decoded = BitmapFactory.decodeFile(String.valueOf(path));
        // Copying with the mutable flag set gives an ARGB_8888 bitmap. When decoding fails both
        // values stay null and the crop view is left without an image.
        Bitmap bitmap = decoded != null ? decoded.copy(Bitmap.Config.ARGB_8888, true) : null;
        if (bitmap != null) {
            cropImg.setImageBitmap(bitmap);
        }

        toolBarData();
    }

    /**
     * Each of the four handlers takes the clicked View and changes the image held in cropImg.
     */
    public void onClickFlipVertical(View view) {
        cropImg.flipImageVertically();
    }

    public void onClickFlipHorizontal(View view) {
        cropImg.flipImageHorizontally();
    }

    /**
     * Right uses +90 and left uses -90, so one press of each cancels out, as do four presses in
     * the same direction.
     */
    public void onClickRotateRight(View view) {
        cropImg.rotateImage(90);
    }

    public void onClickRotateLeft(View view) {
        cropImg.rotateImage(-90);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void toolBarData() {
        ImageView img_next = findViewById(R.id.img_next);
        ImageView back = findViewById(R.id.back);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("CROP IMAGE");

        // Back closes the screen without storing anything, so Constants.bitmap_image keeps
        // whatever value it had before.
        back.setOnClickListener(v -> finish());

        img_next.setVisibility(View.VISIBLE);
        // finish() only asks for the activity to close, so the next statement still runs in this
        // click. The cropped bitmap is therefore stored before the previous screen resumes.
        img_next.setOnClickListener(v -> {
            finish();
            Constants.bitmap_image = cropImg.getCroppedImage();
        });
    }

    @Override
    public void onResume() {
        // Settings are copied on every resume, so values saved elsewhere since the last visit take
        // effect. Keys that were never saved read as empty strings. Any exception in this block,
        // including one from super.onResume, is caught and dropped.
        try {
            super.onResume();
            eu_consent_Helper.admob_banner_ad_unit = FastSave.getInstance().getString(eu_consent_Helper.banner_code, "");
            eu_consent_Helper.admob_interstial_ad_id = FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "");
            eu_consent_Helper.ad_mob_native_ad_id = FastSave.getInstance().getString(eu_consent_Helper.native_code, "");
            eu_consent_Helper.ad_mob_reward_ad_id = FastSave.getInstance().getString(eu_consent_Helper.reward_code, "");
            eu_consent_Helper.ad_mob_open_ad_id = FastSave.getInstance().getString(eu_consent_Helper.open_code, "");
            eu_consent_Helper.ad_type = FastSave.getInstance().getString(eu_consent_Helper.adtype, "");
            eu_consent_Helper.pub_id = FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "");

            // onResume already runs on the UI thread, so runOnUiThread runs AdMobConsent at once
            // instead of posting it.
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
     * REMOVE_ADS set, no connection, or GOOGLE_PLAY_STORE_USERS_ONLY false each hide the ad area.
     * A banner loads only when that last flag is true. An EEA user with ADS_CONSENT_SET false
     * reaches neither call, so the ad area keeps its current state.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(CropImageActivity.this)) {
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
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa value of "1" asks AdMob for non-personalized ads, and it is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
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
            if (adView != null) {
                adView.destroy();
            }
            if (adManagerAdView != null) {
                adManagerAdView.destroy();
            }

            // Any ad_type other than "1" or "2" builds no request and adds no view, so the cleared
            // ad area stays empty.
            if (eu_consent_Helper.ad_type.equals("1")) {
                adView = new AdView(CropImageActivity.this);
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
                adManagerAdView = new AdManagerAdView(CropImageActivity.this);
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
     * Both branches ask for an anchored adaptive banner as wide as the screen in dp. From API 30
     * the width comes from the configuration's screenWidthDp, and older versions derive it from
     * display metrics.
     */
    private AdSize getAdSize() {
        AdSize adSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    CropImageActivity.this,
                    getResources().getConfiguration().screenWidthDp
            );
        } else {
            // Determine the screen width (less decorations) to use for the ad width.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = outMetrics.widthPixels;

            // Pixels divided by density gives dp, truncated by the cast. For example, 1080 px at
            // density 2.75 is 392.7, which becomes 392 dp.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(CropImageActivity.this, adWidth);
        }
        return adSize;
    }
}
