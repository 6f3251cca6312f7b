/*
 * Checks that AdManager hands each native ad the app id of the network that made it. The test uses
 * a provider whose networks build only native ads and whose configs give each type the app id type
 * + "-app". KeptNativeAd records the id passed to setAppId so the test can read it back. After
 * loading two networks, an ad asked of a named network should carry that network's id, and the
 * test expects an unnamed request to fall to the first network in the list.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;

import com.lordavia.ad.base.AdNetwork;
import com.lordavia.ad.base.BannerAd;
import com.lordavia.ad.base.InterstitialAd;
import com.lordavia.ad.base.NativeAd;
import com.lordavia.ad.base.SplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** A native ad that keeps the app id the manager gives it. */
    private static final class KeptNativeAd extends NativeAd {
        String appId;

        KeptNativeAd(Activity activity, String unitId) {
            super(activity, unitId);
        }

        @Override
        public void setAppId(String appId) {
            // Keeps the id instead of passing it on, so the assertions can read what the manager
            // chose.
            this.appId = appId;
        }
    }

    /** Networks that make native ads only; each network's app id is its name with "-app". */
    private static final class NativeOnlyProvider implements AdManager.AdProvider {
        @Override
        public AdNetwork createNetwork(String type) {
            // Every factory method except the native one returns null, so only native ads can be
            // built through these networks.
            return new AdNetwork() {
                public void initialize(Context context, String appId) { }
                public SplashAd createSplashAd(String unitId) { return null; }
                public BannerAd createBannerAd(Context context) { return null; }
                public InterstitialAd createInterstitialAd(Activity activity, String unitId) { return null; }
                public NativeAd createNativeAd(Activity activity, String unitId) { return new KeptNativeAd(activity, unitId); }
            };
        }

        @Override
        public AdConfig createConfig(final String type) {
            return new AdConfig() {
                @Override
                public String getAppId() {
                    return type + "-app";
                }
            };
        }
    }

    @Test
    public void adForANamedNetworkGetsThatNetworksAppIdAndUnnamedGetsTheDefaults() {
        AdManager manager = new AdManager();
        manager.setEnabled(true);
        manager.setProvider(new NativeOnlyProvider());
        // The comma-separated list names the network types, and each type is passed to both
        // createNetwork and createConfig.
        manager.loadNetworks(RuntimeEnvironment.getApplication(), "admob,facebook");

        assertEquals("facebook-app", ((KeptNativeAd) manager.createNativeAdForNetwork("facebook", null, "unit")).appId);
        // admob comes first in the loaded list, and the test expects an unnamed request to get its
        // id.
        assertEquals("admob-app", ((KeptNativeAd) manager.createNativeAd(null, "unit")).appId);
    }
}
