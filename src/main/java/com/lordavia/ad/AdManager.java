/*
 * Hands out splash, banner, interstitial and native ads from per-network AdNetwork instances, and
 * returns Empty* placeholder ads when ads are disabled, the network is missing or the unit id is
 * empty. loadNetworks, or the deprecated initialize, fills the networks map and the per-network
 * configs. Both that step and setEnabled(true) must come before any create call can return a real
 * ad. Each create*ForNetwork method finds the network with findNetwork, the app id with
 * findConfig, and attaches the shared listener; a null network key means the default network.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.lordavia.ad.base.AdListener;
import com.lordavia.ad.base.AdNetwork;
import com.lordavia.ad.base.BannerAd;
import com.lordavia.ad.base.InterstitialAd;
import com.lordavia.ad.base.NativeAd;
import com.lordavia.ad.base.SplashAd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告管理类（单例）
 */
public class AdManager extends AdNetwork {
    /**
     * 当前广告实例
     */
    private static AdManager instance;

    /**
     * 默认广告配置
     */
    private AdConfig defaultConfig;

    /**
     * 默认广告商
     */
    private String defaultNetwork;

    /**
     * 各个广告商的广告子系统
     */
    private Map<String, AdNetwork> networks;

    /**
     * 广告回调
     */
    private AdCallback callback;

    /**
     * 广告配置提供商
     */
    private AdProvider provider;

    /**
     * 广告配置
     */
    private Map<String, AdConfig> configs;

    /**
     * 广告是否启用，接入方可自行决定广告是否开启
     */
    private boolean enabled;

    /**
     * Reset to zero at the start of each showInterstitial call.
     */
    private int requestCount = 0;
    /**
     * 广告请求数最大值
     */
    private int maxCount;

    /**
     * 超时时间
     */
    private int timeout;

    /**
     * Shared listener added to every ad the create methods return, including Empty* fallbacks.
     */
    private AdListener listener;

    public AdManager() {
        configs = new LinkedHashMap<>();
        networks = new LinkedHashMap<>();

        // 放入默认配置
        defaultConfig = new AdConfig();
        // Ads start disabled: until setEnabled(true), findNetwork returns null and every create
        // call yields an Empty* ad.
        enabled = false;
        maxCount = 3;
        timeout = 15;
        // Initial default key; loadNetworks overwrites it with the first listed type when
        // setDefaultNetwork accepts that key.
        defaultNetwork = "admob";
    }

    /**
     * Creates the shared instance lazily on first call; the constructor stays public, so a manager
     * built with new does not share this state.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 找到当前要使用的广告商
     * network为null时取默认广告商，否则按network的类型去取
     */
    private AdNetwork findNetwork(String network) {
        AdNetwork net = null;

        // With ads disabled the result is always null, which sends callers to the Empty* fallback.
        if (isEnabled()) {
            if (network != null && networks.containsKey(network)) {
                net = networks.get(network);
            }else if(network==null && networks.size()>0) {
                // get yields null when the default key was never put into networks, so the caller
                // still falls back to a placeholder.
                net = networks.get(defaultNetwork);
            }
        }

        return net;
    }

    /**
     * 找到要使用的广告商的配置，network为null时取默认广告商的
     */
    private AdConfig findConfig(String network) {
        // getConfig falls back to defaultConfig when the key has no stored entry, so the result is
        // never null unless null was stored with putConfig.
        return getConfig(network == null ? defaultNetwork : network);
    }

    @Override
    public SplashAd createSplashAd(String unitId) {
        return createSplashAdForNetwork(null, unitId);
    }

    /**
     * A null network selects the default; a null or empty unitId skips the network entirely and
     * returns an EmptySplashAd.
     */
    public SplashAd createSplashAdForNetwork(String network, String unitId) {
        AdNetwork net = findNetwork(network);
        SplashAd splashAd = null;
        if (net != null && !TextUtils.isEmpty(unitId)) {
            splashAd = net.createSplashAd(unitId);
        }

        if (splashAd == null) {
            splashAd = new EmptySplashAd(unitId);
        }

        // The app id comes from the requested network's config even for the empty fallback, and
        // the shared listener is added last.
        splashAd.setAppId(findConfig(network).getAppId());
        splashAd.addListener(listener);

        return splashAd;
    }

    @Override
    public BannerAd createBannerAd(Context context) {
        return createBannerAdForNetwork(null, context);
    }

    /**
     * Unlike the other ad types no unit id is checked; a disabled manager or unknown key still
     * yields an EmptyBannerAd.
     */
    public BannerAd createBannerAdForNetwork(String network, Context context) {
        AdNetwork net = findNetwork(network);
        BannerAd bannerAd = null;
        if (net != null) {
            bannerAd = net.createBannerAd(context);
        }

        if (bannerAd == null) {
            bannerAd = new EmptyBannerAd(context);
        }

        // Uses setAdAppId because BannerAd is a view and does not extend AdBase.
        bannerAd.setAdAppId(findConfig(network).getAppId());
        bannerAd.addListener(listener);

        return bannerAd;
    }

    @Override
    public InterstitialAd createInterstitialAd(Activity activity, String unitId) {
        return createInterstitialAdForNetwork(null, activity, unitId);
    }

    /**
     * Same order as splash: resolve the network, require a non-empty unitId, else build an
     * EmptyInterstitialAd with the given activity.
     */
    public InterstitialAd createInterstitialAdForNetwork(String network, Activity activity, String unitId) {
        AdNetwork net = findNetwork(network);
        InterstitialAd interstitialAd = null;
        if (net != null && !TextUtils.isEmpty(unitId)) {
            interstitialAd =  net.createInterstitialAd(activity, unitId);
        }

        if (interstitialAd == null) {
            interstitialAd = new EmptyInterstitialAd(activity, unitId);
        }

        interstitialAd.setAppId(findConfig(network).getAppId());
        interstitialAd.addListener(listener);

        return interstitialAd;
    }

    @Override
    public NativeAd createNativeAd(Activity activity, String unitId) {
        return createNativeAdForNetwork(null, activity, unitId);
    }
    public NativeAd createNativeAdForNetwork(String network, Activity activity, String unitId) {
        AdNetwork net = findNetwork(network);
        NativeAd nativeAd = null;
        if (net != null && !TextUtils.isEmpty(unitId)) {
            nativeAd = net.createNativeAd(activity, unitId);
        }

        if (nativeAd == null) {
            nativeAd = new EmptyNativeAd(activity, unitId);
        }

        nativeAd.setAppId(findConfig(network).getAppId());
        nativeAd.addListener(listener);
        return nativeAd;
    }

    /**
     * Differs from createNativeAdForNetwork only in calling createNativeAdFallback, which
     * AdNetwork by default forwards to createNativeAd.
     */
    public NativeAd createNativeAdFallbackForNetwork(String network, Activity activity, String unitId) {
        AdNetwork net = findNetwork(network);
        NativeAd nativeAd = null;
        if (net != null && !TextUtils.isEmpty(unitId)) {
            nativeAd = net.createNativeAdFallback(activity, unitId);
        }

        if (nativeAd == null) {
            nativeAd = new EmptyNativeAd(activity, unitId);
        }

        nativeAd.setAppId(findConfig(network).getAppId());
        nativeAd.addListener(listener);
        return nativeAd;
    }

    /**
     * 获取当前生效的配置项
     */
    public AdConfig getCurrentConfig() {
        // Config of the default network, or defaultConfig when none is stored for it.
        return getConfig(defaultNetwork);
    }


    /**
     * 获得广告配置项
     *
     * @param network 广告商
     */
    public AdConfig getConfig(String network) {
        // Uses containsKey rather than a null check, so an explicitly stored null is returned as
        // null.
        return configs.containsKey(network) ? configs.get(network) : defaultConfig;
    }

    /**
     * 保存广告配置项
     *
     * @param network 广告商
     * @param config 广告配置
     */
    public void putConfig(String network, AdConfig config) {
        // Replaces any config stored under the same key; LinkedHashMap keeps the first-insertion
        // order.
        configs.put(network, config);
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitial(Activity activity, RelativeLayout rootLayout) {
        // Nothing is shown when maxCount is zero or negative or when ads are disabled.
        if (getMaxCount() <= 0 || !isEnabled()) {
            return;
        }

        requestCount = 0;

        // The unit id comes from the default network's config, and createInterstitialAd always
        // passes null, so the default network is used.
        final InterstitialAd interstitialAd = createInterstitialAd(activity, getCurrentConfig().getInterstitialId());
        if (interstitialAd == null) return;

        // setListener forwards to addListener, so this listener is appended after the shared one.
        interstitialAd.setListener(new InterstitialAd.Listener() {

        });

        // InterstitialAd.show(RelativeLayout) ignores rootLayout and calls show().
        interstitialAd.show(rootLayout);
    }

    @Deprecated
    @Override
    public void initialize(Context context, String appId) {
        // Tries each key in this order; unlike loadNetworks, networks is not cleared first, so
        // entries are only added or replaced.
        String[] networks = {"admob", "facebook", "xiaomi", "qq", "gdt", "oppo"};

        for (String type : networks) {
            // getConfig falls back to defaultConfig, so a key with no stored config is initialised
            // with the default app id.
            AdConfig config = getConfig(type);

            if (config == null) continue;
            try {
                // The initial class name serves the first key, and "qq" and "gdt" resolve to the
                // same class.
                String className = "com.lordavia.ad.admob.AdmobAds";
                if("oppo".equals(type)) {
                    className = "com.lordavia.ad.oppo.OppoAds";
                } else if("xiaomi".equals(type)) {
                    className = "com.lordavia.ad.xiaomi.XiaoMiAds";
                } else if("facebook".equals(type)) {
                    className = "com.lordavia.ad.facebook.FacebookAds";
                } else if("qq".equals(type)) {
                    className = "com.lordavia.ad.qq.QQAds";
                } else if("gdt".equals(type)) {
                    className = "com.lordavia.ad.qq.QQAds";
                }
                // Reflection needs a public no-argument constructor; a missing class or failed
                // cast lands in the catch, and only that key is skipped.
                AdNetwork network = (AdNetwork) Class.forName(className).newInstance();
                network.initialize(context, config.getAppId());
                this.networks.put(type, network);
            } catch (Exception e) {
                Log.e("LordaViaAds", e.getMessage());
            }
        }
    }

    public void setProvider(AdProvider provider) {
        this.provider = provider;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRetryCount(int retry) {
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 按逗号分隔的广告商列表初始化广告网络，第一个作为默认广告商
     */
    public void loadNetworks(Context context, String types) {
        // Requires setProvider first; with no provider or a null list, the existing networks are
        // left as they are.
        if (provider == null || types == null) return;

        // Clearing first means the map holds only the types listed in this call.
        networks.clear();

        // Items are not trimmed, so "qq, admob" passes " admob" with its leading space to the
        // provider.
        String[] list = types.split(",");
        if(list.length>0) {
            // Example: "gdt,admob" makes "qq" the default; an unrecognised first item leaves the
            // default unchanged, since setDefaultNetwork ignores it.
            setDefaultNetwork("gdt".equals(list[0])?"qq" : list[0]);
        }

        for (String type : list) {
            try {
                // "gdt" is handled entirely as "qq" for the provider lookup, the config and the
                // map key.
                if("gdt".equals(type)) {
                    type = "qq";
                }
                // A null from the provider skips the type without logging.
                AdNetwork net = provider.createNetwork(type);
                if (net != null) {
                    AdConfig config = getConfig(type);

                    // A missing or empty config is replaced by the provider's one and stored, so
                    // later getConfig calls for this type return it.
                    if (config == null || config.isEmpty()) {
                        config = provider.createConfig(type);
                        putConfig(type, config);
                    }

                    // If createConfig returned null, getAppId throws NullPointerException, which
                    // the catch logs before moving on to the next type.
                    net.initialize(context, config.getAppId());
                    networks.put(type, net);
                }
            } catch (Exception e) {
                Log.e("LordaViaAds", e.getMessage());
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setDefaultNetwork(String type) {
        // Only the six known keys are accepted; any other value is ignored without error, and a
        // null type throws NullPointerException.
        if (!type.equals("admob")
                && !type.equals("facebook")
                && !type.equals("qq")
                && !type.equals("gdt")
                && !type.equals("oppo")
                && !type.equals("xiaomi")) {
            return;
        }

        defaultNetwork = type;
    }

    public String getDefaultNetwork() {
        return defaultNetwork;
    }

    /**
     * 广告回调
     */
    public interface AdCallback {

    }

    /**
     * 广告配置提供商
     */

    public interface AdProvider {
        /**
         * A null return makes loadNetworks skip the type.
         */
        AdNetwork createNetwork(String type);

        /**
         * Called by loadNetworks only when the stored config is null or empty; the result is then
         * stored with putConfig.
         */
        AdConfig createConfig(String type);
    }

}
