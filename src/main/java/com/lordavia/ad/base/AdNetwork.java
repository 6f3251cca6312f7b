/*
 * Per-network factory: initialize receives the context and app id, and each create method then
 * builds one ad type. AdManager both extends this class, delegating to its registered networks,
 * and stores instances of it. createNativeAdFallback is the only method with a body, and by
 * default it returns createNativeAd's result.
 */
package com.lordavia.ad.base;

import android.app.Activity;
import android.content.Context;

/**
 * AdNetwork,各个网络实现的基础类，用于多态
 */
public abstract class AdNetwork {
    /**
     * 给adnetwork初始化设置值
     *
     * @param context android上下文，用于各个sdk进行setup
     * @param appId   appid，用于authorize/initialize等函数
     */
    public abstract void initialize(Context context, String appId);

    /**
     * 开屏广告
     */
    public abstract SplashAd createSplashAd(String unitId);

    /**
     * 横幅广告
     */
    public abstract BannerAd createBannerAd(Context context);

    /**
     * 插屏广告
     */
    public abstract InterstitialAd createInterstitialAd(Activity activity, String unitId);

    /**
     * 原生广告
     */
    public abstract NativeAd createNativeAd(Activity activity, String unitId);

    /**
     * 原生广告Fallback
     */
    public NativeAd createNativeAdFallback(Activity activity, String unitId) {
        return createNativeAd(activity, unitId);
    }
}
