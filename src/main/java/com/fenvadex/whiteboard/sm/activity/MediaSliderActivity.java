/*
 * Shows a swipeable pager of Favourite items, all images or all videos, with an optional coloured
 * title bar and an "n/total" counter. Buttons share, delete or toggle the favourite flag of
 * whichever page is current. onCreate only sets the layout and toolbar, and the pager is filled
 * only when loadMediaSliderView is called with the list and display options. The activity and its
 * adapter share one list, so removing an item changes the adapter's count. On each resume, stored
 * flags decide whether a banner ad is built into the ad container or the container is hidden.
 */
package com.fenvadex.whiteboard.sm.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvadex.whiteboard.sm.CommonClass;
import com.fenvadex.whiteboard.sm.R;
import com.fenvadex.whiteboard.sm.component.TouchImageView;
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

public class MediaSliderActivity extends AppCompatActivity {

    private LiveData<List<Favourite>> favouriteList;

    /**
     * Its current item is the index into favouriteArrayList that the share, delete and favourite
     * handlers all act on.
     */
    private ViewPager mPager;

    /**
     * The number/total of the media
     */
    private TextView slider_media_number;

    /**
     * Playback position of a asset that is being played right now.
     */
    private long playbackPosition = 0;
    /**
     * Current window index of a asset that is to be played right now.
     */
    private int currentWindow = 0;
    /**
     * The list of asset to be played
     */
    private ArrayList<Favourite> favouriteArrayList;
    /**
     * The type of the media
     */
    private String mediaType;
    /**
     * Whether to show title
     */
    private boolean isTitleVisible;
    /**
     * Whether to show media number
     */
    private boolean isMediaCountVisible;
    /**
     * The title
     */
    private String title;
    /**
     * The title background color
     */
    private String titleBackgroundColor;
    /**
     * The title text color
     */
    private String titleTextColor;
    /**
     * The page requested by the caller, which setStartPosition clamps before use.
     */
    private int startPosition = 0;

    RelativeLayout rel_ad_layout;

    /**
     * Kept across resumes so that LoadAd can destroy the banner built by the previous resume
     * before making a new one.
     */
    AdView adView;
    AdManagerAdView adManagerAdView;
    /**
     * Only the request matching ad_type is built: banner_adRequest for "1" and
     * banner_manager_request for "2".
     */
    AdRequest banner_adRequest;
    AdManagerAdRequest banner_manager_request;

    ImageView img_share, img_delete, img_fav;

    /**
     * Set to the current page's content path just before sharing, toggling or deleting. The delete
     * dialog's Yes handler reads it later, after the dialog has been shown.
     */
    String path;
    /**
     * Created at the end of loadMediaSliderView, after the listeners are set, and those listeners
     * read it only when clicked.
     */
    FavouriteRepository favouriteRepository;

    private boolean isNavigationVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before toolBarData, because toolBarData looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider);
        toolBarData();
    }

    /**
     * To load the media
     */
    public void loadMediaSliderView(ArrayList<Favourite> list, String type,
                                    boolean isShowTitle, boolean isShowMediaCount, boolean isShowNavigation, String customTitle, String bgColor,
                                    String textColor, int startPosition) {
        // All options are stored first because initViewsAndSetAdapter reads them from the fields.
        favouriteArrayList = list;
        mediaType = type;
        isTitleVisible = isShowTitle;
        isMediaCountVisible = isShowMediaCount;
        isNavigationVisible = isShowNavigation;
        title = customTitle;
        titleBackgroundColor = bgColor;
        titleTextColor = textColor;
        this.startPosition = startPosition;
        initViewsAndSetAdapter();
        favouriteRepository = new FavouriteRepository(this);
    }

    /**
     * Clamps the requested page. With 5 items, 7 gives item 4 and returns early, 3 gives item 3,
     * and -2 gives item 0. A value of exactly 5 is passed through, and ViewPager clamps it to its
     * last item.
     */
    private void setStartPosition(){
        if(startPosition >= 0) {
            if (startPosition > favouriteArrayList.size()) {
                mPager.setCurrentItem(favouriteArrayList.size() - 1);
                return;
            } else {
                mPager.setCurrentItem(startPosition);
            }
        }else{
            mPager.setCurrentItem(0);
        }
        // ViewPager raises a limit below 1 to its default of 1, so the pages next to the current
        // one are still built.
        mPager.setOffscreenPageLimit(0);
    }

    /**
     * Initiate the views and set the adapter
     */
    private void initViewsAndSetAdapter() {

        img_share = findViewById(R.id.img_share);
        img_delete = findViewById(R.id.img_delete);
        img_fav = findViewById(R.id.img_fav);

        RelativeLayout statusHolder = findViewById(R.id.status_holder);
        TextView text_title = findViewById(R.id.title);

        slider_media_number = findViewById(R.id.number);
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = findViewById(R.id.pager);
        // The adapter receives the same list object as this activity, not a copy, so deletions
        // here show up in getCount.
        ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(MediaSliderActivity.this,
                favouriteArrayList,
                mediaType);

        mPager.setAdapter(mPagerAdapter);
        // Runs after setAdapter, because setCurrentItem needs the adapter's item count to place
        // the page.
        setStartPosition();

        // The bar is coloured only when something in it is shown.
        if (isTitleVisible || isMediaCountVisible) {
            // Only #rgb, #rgba, #rrggbb and #rrggbbaa (either case) are parsed. Anything else,
            // including null, leaves the bar transparent.
            if (titleBackgroundColor != null && titleBackgroundColor.matches("(?i)#(?:(?:[\\da-f]{3}){1,2}|(?:[\\da-f]{4}){1,2})")) {
                statusHolder.setBackgroundColor(parseColor(titleBackgroundColor));
            } else {
                statusHolder.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
        // A null title is shown as empty text rather than hiding the view.
        if (isTitleVisible) {
            text_title.setVisibility(View.VISIBLE);

            if (title != null) {
                text_title.setText(title);
            } else {
                text_title.setText("");
            }

            // An unparseable text colour keeps the layout's default colour.
            if (titleTextColor != null && titleTextColor.matches("(?i)#(?:(?:[\\da-f]{3}){1,2}|(?:[\\da-f]{4}){1,2})")) {
                text_title.setTextColor(parseColor(titleTextColor));
            }
        }
        // Computed after setStartPosition, so it reflects the clamped page: item index 2 of 5
        // shows "3/5".
        if (isMediaCountVisible) {
            slider_media_number.setVisibility(View.VISIBLE);
            slider_media_number.setText((mPager.getCurrentItem() + 1) + "/" + favouriteArrayList.size());
        }


        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter text is updated even when the counter view is not shown.
                slider_media_number.setText((mPager.getCurrentItem() + 1) + "/" + favouriteArrayList.size());

                // The heart icon follows the favourite flag of the newly selected item.
                if(favouriteArrayList.get(mPager.getCurrentItem()).isFav()){
                    img_fav.setImageResource(R.drawable.like);
                }else{
                    img_fav.setImageResource(R.drawable.unlike);
                }

                // Of the built video pages, only the selected one plays.
                for (int i = 0; i < mPager.getChildCount(); i++) {
                    // Image pages have no video_view, so the lookup returns null for them and they
                    // are skipped. Every video page carries the "view"+position tag set in
                    // instantiateItem.
                    VideoView video = mPager.getChildAt(i).findViewById(R.id.video_view);
                    if (video != null && video.getTag().equals("view" + position)) {
                        video.start();
                    } else if (video != null) {
                        video.pause();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the icon for the starting page. This indexes the list, so the list must not be
        // empty.
        if(favouriteArrayList.get(mPager.getCurrentItem()).isFav()){
            img_fav.setImageResource(R.drawable.like);
        }else{
            img_fav.setImageResource(R.drawable.unlike);
        }

        img_share.setOnClickListener(v -> {
            // The path of the page shown at click time is handed to CommonClass.shareData.
            path = favouriteArrayList.get(mPager.getCurrentItem()).getContent_path();
            CommonClass.shareData(MediaSliderActivity.this, path);
        });

        img_delete.setOnClickListener(v -> {
            deleteImage();
        });

        // The stored flag is written as the negation of the current flag, then the in-memory flag
        // is flipped and the icon redrawn. For example, a favourite item is saved as false, set to
        // false, and shown as unlike.
        img_fav.setOnClickListener(v -> {

            path = favouriteArrayList.get(mPager.getCurrentItem()).getContent_path();

            favouriteRepository.updateFavourite(path, !favouriteArrayList.get(mPager.getCurrentItem()).isFav());

            favouriteArrayList.get(mPager.getCurrentItem()).setFav(!favouriteArrayList.get(mPager.getCurrentItem()).isFav());

            if(favouriteArrayList.get(mPager.getCurrentItem()).isFav()){
                img_fav.setImageResource(R.drawable.like);
            }else{
                img_fav.setImageResource(R.drawable.unlike);
            }

        });
    }

    /**
     * Shows a confirmation dialog for the current page. A path made only of whitespace shows a
     * toast instead, and nothing is deleted.
     */
    private void deleteImage() {
        path = favouriteArrayList.get(mPager.getCurrentItem()).getContent_path();

        if (!path.trim().isEmpty()) {
            new CuteDialog(MediaSliderActivity.this)
                    .setHeader(CuteDialog.HEADER_ANIMATION)
                    .setHeaderAnimation(R.raw.delete_files)

                    .setTitle("Delete Image", 0, R.color.black, 0)
                    .setDesc("Are you sure you want to delete these image? ", 0, 0, 0)

                    .setPositiveButtonStyle(0, R.color.bg_color, 0, 0, 0)
                    .setNegativeButtonStyle(0, 0, R.color.bg_color, 0, 0)
                    .setPositiveButtonText("Yes", R.color.black, 0)
                    .setNegativeButtonText("No", 0, 0)

                    .setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the record from the repository by the "cat_image" key and
                            // the path captured when the dialog opened.
                            favouriteRepository.deleteData("cat_image", path);

                            CommonClass.toast(MediaSliderActivity.this, "Image Deleted", Toast.LENGTH_LONG);

                            // The deleted page leaves the list, and recreate() rebuilds the slider
                            // from what is left when loadMediaSliderView runs again.
                            favouriteArrayList.remove(mPager.getCurrentItem());
                            // Notifying the adapter after the removal lets getCount shrink before
                            // the activity is recreated.
                            mPager.getAdapter().notifyDataSetChanged();
                            recreate();
                        }
                    })

                    .show();


        } else {
            CommonClass.toast(MediaSliderActivity.this, "No Image available", Toast.LENGTH_SHORT);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private static class ScreenSlidePagerAdapter extends PagerAdapter {


        /**
         * These hold only the objects of the most recently built video page. onPageSelected finds
         * videos through the pager's children instead of through these fields.
         */
        MediaController mediaController;
        VideoView videoView;
        private Context context;
        private ArrayList<Favourite> urlList;
        private String mediaType;

        private ScreenSlidePagerAdapter(Context context, ArrayList<Favourite> urlList, String mediaType) {
            this.context = context;
            this.urlList = urlList;
            this.mediaType = mediaType;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = null;
            // The media type is matched without regard to case.
            if (mediaType.equalsIgnoreCase("image")) {
                // Load the image if it's image
                itemView = inflater.inflate(R.layout.image_item, container, false);
                TouchImageView imageView = itemView.findViewById(R.id.mBigImage);
                // Each image page loads its item's content path through Glide, centred inside the
                // view, with the same drawable shown as the placeholder while loading.
                Glide.with(context)
                        .load(urlList.get(position).getContent_path())
                        .centerInside()
                        .placeholder(context.getResources().getDrawable(R.drawable.images))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the placeholder drawable is put back. Returning false
                                // leaves Glide's normal failure handling in place.
                                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.images));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imageView);
            } else if (mediaType.equalsIgnoreCase("video")) {
                // Play the video if it's video
                itemView = inflater.inflate(R.layout.video_item, container, false);
                videoView = itemView.findViewById(R.id.video_view);
                // The tag is the key onPageSelected uses to match this video to its page position.
                videoView.setTag("view" + position);
                // Each video page gets its own MediaController attached to its VideoView.
                mediaController = new MediaController(context);

                String uriOfFile = urlList.get(position).getContent_path();
                Uri myUri = Uri.parse(uriOfFile);
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(myUri);
                videoView.requestFocus();
                // Only the current page starts when it is built. A neighbouring page that the
                // pager builds ahead of time starts when onPageSelected selects it.
                if (position == ((ViewPager) container).getCurrentItem()) {
                    videoView.start();
                }
            }
            // The page view itself is both added to the container and returned as the page's key
            // object.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the view, so identity with the view
            // decides ownership.
            return view.equals(object);
        }
    }

    /**
     * Color.parseColor for the forms the checks above let through: #rgb and #rgba are doubled out,
     * and #rrggbbaa is turned into Android's #aarrggbb.
     */
    private static int parseColor(String color) {
        // Removes the leading '#' before the length checks.
        String hex = color.substring(1);
        // Short forms double each digit: "#abc" becomes "aabbcc", and "#abcd" becomes "aabbccdd".
        if (hex.length() <= 4) hex = hex.replaceAll("(.)", "$1$1");
        // Moves the alpha pair to the front: "11223344" becomes "44112233". Six-digit values pass
        // through unchanged.
        if (hex.length() == 8) hex = hex.substring(6) + hex.substring(0, 6);
        return Color.parseColor("#" + hex);
    }

    private void toolBarData() {
        // The toolbar title is always "Image Preview", and its back icon finishes the activity.
        ImageView imgback = findViewById(R.id.back);
        TextView text_title = findViewById(R.id.txtTitle);
        text_title.setText("Image Preview");

        imgback.setOnClickListener(view -> finish());
    }

    @Override
    public void onResume() {
        // Copies seven stored ad settings, each defaulting to "", into static fields of
        // eu_consent_Helper before the consent check reads them. Any exception is swallowed so
        // that resuming continues.
        try {
            super.onResume();

            //region Show Ads
            eu_consent_Helper.admob_banner_ad_unit = FastSave.getInstance().getString(eu_consent_Helper.banner_code, "");
            eu_consent_Helper.admob_interstial_ad_id = FastSave.getInstance().getString(eu_consent_Helper.interstitial_code, "");
            eu_consent_Helper.ad_mob_native_ad_id = FastSave.getInstance().getString(eu_consent_Helper.native_code, "");
            eu_consent_Helper.ad_mob_reward_ad_id = FastSave.getInstance().getString(eu_consent_Helper.reward_code, "");
            eu_consent_Helper.ad_mob_open_ad_id = FastSave.getInstance().getString(eu_consent_Helper.open_code, "");
            eu_consent_Helper.ad_type = FastSave.getInstance().getString(eu_consent_Helper.adtype, "");
            eu_consent_Helper.pub_id = FastSave.getInstance().getString(eu_consent_Helper.pub_id_code, "");

            // onResume runs on the UI thread, so runOnUiThread runs the check immediately rather
            // than queueing it.
            MediaSliderActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    AdMobConsent();
                }
            });

            //endregion
        } catch (Exception e) {
            e.toString();
        }
    }

    //region Check EEA User and Ads Consent Set
    private void AdMobConsent() {
        // If REMOVE_ADS is set or the device is offline, the container is hidden. An EEA user with
        // no consent recorded leaves the container untouched. Otherwise
        // GOOGLE_PLAY_STORE_USERS_ONLY decides between loading a banner and hiding the container.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(this)) {
                //EEA Code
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
        // GONE also removes the container's space from the layout.
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // These extras, with "npa" set to "1", are attached only when SHOW_NON_PERSONALIZE_ADS
            // is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                // An ad_type other than "1" or "2", including the default "", builds no request
                // and no banner, though the container is still emptied below.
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

            if (eu_consent_Helper.ad_type.equals("1")) {
                // The banner gets an adaptive size and the stored banner unit id, and its load is
                // started before it is added to the container.
                adView = new AdView(this);
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adView.loadAd(banner_adRequest);

                // Fills the container's width and sizes the banner's height to its content.
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.addView(adView, adParams);
            } else if (eu_consent_Helper.ad_type.equals("2")) {
                adManagerAdView = new AdManagerAdView(this);
                AdSize adSize = getAdSize();
                adManagerAdView.setAdSize(adSize);
                adManagerAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
                adManagerAdView.loadAd(banner_manager_request);

                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.addView(adManagerAdView, adParams);
            }

        } catch (Exception e) {
            // On any failure the trace is printed and the screen carries on without a banner.
            e.printStackTrace();
        }
    }
    //endregion

    //region Adaptive Banner Ads Size
    private AdSize getAdSize() {
        // Returns an anchored adaptive banner size for the current orientation, based on the
        // screen width in dp.
        AdSize adSize;
        // Determine the screen width (less decorations) to use for the ad width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30, the width in dp comes from the current configuration's screenWidthDp.
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Before API 30, pixels are divided by density and truncated to whole dp: 1080 px at
            // density 2.75 gives 392 dp.
            int adWidth = (int) (widthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
        return adSize;
    }
    //endregion
}
