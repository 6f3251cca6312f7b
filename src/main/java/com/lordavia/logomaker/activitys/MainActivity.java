/*
 * Home screen: it wires the main menu buttons to the maker, sticker and gallery screens and shows
 * or hides the settings, ad and help icons based on the market channel. It also fills a native ad
 * slot for the channel's ad network. The NativeAd created in loadNativeAd is the only shared
 * state, and the lifecycle methods resume, pause and destroy it only when it exists. The back key
 * is taken over to show an exit dialog.
 */
package com.lordavia.logomaker.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.NativeAd;
import com.lordavia.core.channel.MarketChannel;
import com.lordavia.core.rate.RateHelper;
import com.lordavia.logomaker.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private NativeAd nativeAd;


    private void updateButtonVisibility(boolean isInCallback) {
        boolean isFreeBuild = MarketChannel.getInstance().isFreeBuild();
        View settings = findViewById(R.id.setting);
        settings.setVisibility(View.VISIBLE);
        settings.setOnClickListener(this);


        View ad = findViewById(R.id.iv_ad);
        // The ad icon shows only when isInCallback is false, the build is free, and the channel
        // supports an ad button or an ad icon; every other case hides it.
        if (!isInCallback && isFreeBuild && (MarketChannel.getInstance().supportsAdButton() || MarketChannel.getInstance().supportsAdIcon())) {
            // The two literals differ, so this test is false and the visible branch runs whenever
            // the outer condition holds.
            if ("google_play_pro".equals("google_play_intl_free")) {
                ad.setVisibility(View.GONE);
            } else {
                ad.setVisibility(View.VISIBLE);
                ad.setOnClickListener(this);
            }
        } else {
            ad.setVisibility(View.GONE);
        }


        View helper = findViewById(R.id.iv_helper);
        if (MarketChannel.getInstance().isHelpVideoEnabled()) {
            helper.setVisibility(View.VISIBLE);
            helper.setOnClickListener(this);
        } else {
            helper.setVisibility(View.GONE);
        }

    }

    private void loadNativeAd() {
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
        // The negated literal comparison is true, so only the channel's native-ad flag decides
        // whether an ad is loaded.
        if (!"google_play_pro".equals("google_play_intl_free") && !MarketChannel.getInstance().isNativeAdDisabled()) {
            // Xiaomi is checked before Facebook and QQ; when none matches, the empty string is
            // passed to getConfig.
            String type = "";
            if (MarketChannel.getInstance().isXiaomi()) {
                type = "xiaomi";
            } else if (MarketChannel.getInstance().isFacebookAd()) {
                type = "facebook";
            } else if (MarketChannel.getInstance().isQQ()) {
                type = "qq";
            }

            if (adContainer != null) {
                // Any failure in config lookup, creation or display is printed and ignored,
                // leaving the container without an ad; if creation itself failed, nativeAd stays
                // null, which is why the lifecycle methods test it.
                try {
                    String placementId = AdManager.getInstance().getConfig(type).getPlacementId("native_main");
                    nativeAd = AdManager.getInstance().createNativeAdForNetwork(type, this, placementId);
                    nativeAd.show(adContainer);
                    nativeAd.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void openYoutube() {
        // The YouTube app URI is tried first; if no activity handles it, the same video id is
        // opened as a web URL.
        Intent appIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:" + "X_EhjXxM0ak"));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/" + "watch?v=X_EhjXxM0ak"));
        try {

            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.setting:
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("in_callback", false);
                startActivity(intent);

                break;
            case R.id.iv_helper:
                openYoutube();
                break;
            case R.id.iv_ad:
                openAdPage();
                break;
            case R.id.start_make:
                intent = new Intent(this, MakerActivity.class);
                startActivity(intent);

                break;
            case R.id.make_logo:
                intent = new Intent(this, StickerActivity.class);
                startActivity(intent);
                break;
            case R.id.art_works:
                intent = new Intent(this, PicListActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each creation of this screen is counted as a start-up for the rating helper.
        RateHelper.increaseStartUpTimes(this);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.start_make).setOnClickListener(this);
        findViewById(R.id.make_logo).setOnClickListener(this);
        findViewById(R.id.art_works).setOnClickListener(this);
        // This must run after setContentView because it looks views up by id; false selects the
        // normal, non-callback visibility.
        updateButtonVisibility(false);
        loadNativeAd();
    }


    @Override
    public void onDestroy() {
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String type = "";
            if (AdManager.getInstance().isEnabled()) {
                // Unlike loadNativeAd, Facebook is checked first here and Oppo is also recognised;
                // when ads are disabled, type stays empty.
                if (MarketChannel.getInstance().isFacebookAd())
                    type = "facebook";
                else if (MarketChannel.getInstance().isXiaomi())
                    type = "xiaomi";
                else if (MarketChannel.getInstance().isQQ())
                    type = "qq";
                else if (MarketChannel.getInstance().isOppo())
                    type = "oppo";
            }
            String placementId = AdManager.getInstance().getConfig(type).getPlacementId("native_exit");
            RateHelper.showExitDialog(this, placementId);
            // Returning true consumes the back key without calling super, so the default back
            // handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (nativeAd != null)
            nativeAd.resume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing happens in onStop rather than onPause, so the ad stays active while the screen
        // is only partly covered.
        if (nativeAd != null)
            nativeAd.pause();
    }


}
