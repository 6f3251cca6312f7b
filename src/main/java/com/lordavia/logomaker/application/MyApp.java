/*
 * Configures the sales channel and the ad manager when the app starts. onCreate sets the channel
 * first, installs a default ad provider, then calls initAds. initAds picks a network key, sets
 * retry count, timeout and enabled state, and then loads the networks.
 */
package com.lordavia.logomaker.application;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.DefaultAdProvider;
import com.lordavia.core.AdApplication;
import com.lordavia.core.channel.MarketChannel;

public class MyApp extends AdApplication {

    private void initAds() {
        // The checks run in this order and the first true one picks the key. If none is true, no
        // default network is set here.
        if (MarketChannel.getInstance().isAdmobAd()) { // Admob
            AdManager.getInstance().setDefaultNetwork("admob");
        } else if (MarketChannel.getInstance().hasGdtAd()) { // 腾讯广点通
            AdManager.getInstance().setDefaultNetwork("qq");
        }else if(MarketChannel.getInstance().hasOppoAd()){
            AdManager.getInstance().setDefaultNetwork("oppo");
        }else if(MarketChannel.getInstance().isXiaomiAd()) {
            AdManager.getInstance().setDefaultNetwork("xiaomi");
        }

        AdManager adManager = AdManager.getInstance();
        adManager.setRetryCount(7);
        adManager.setEnabled(MarketChannel.getInstance().isFreeBuild());
        adManager.setTimeout(15);
        adManager.loadNetworks(getApplicationContext(), "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before every MarketChannel.getInstance() check below and in initAds, so those
        // checks read the channel set here.
        MarketChannel.initChannelAndName("google_play_pro", "");
        if (!MarketChannel.getInstance().isAdmobAd()) setAdEnabled(false);
        AdManager.getInstance().setProvider(new DefaultAdProvider());

        initAds();
    }
}
