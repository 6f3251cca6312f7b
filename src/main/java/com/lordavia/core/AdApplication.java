/*
 * Holds app-wide flags that the base activity reads and writes as activities start and stop, to
 * decide whether to show a rate dialog or an interstitial ad when the user returns. Every activity
 * shares the one Application instance, so all of them see the same in-memory state. resetState
 * clears every flag except adEnabled.
 */
package com.lordavia.core;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.lordavia.ad.AdManager;

public class AdApplication extends MultiDexApplication {
    /**
     * When false, the base activity's onStop records nothing, and showRatePrompt never shows an
     * ad.
     */
    private boolean adEnabled = true;
    private boolean interstitialRequested = false;
    private boolean background = false;
    /**
     * Set true by each onStart of the base activity and cleared by cancelDelay and resetState;
     * showRatePrompt gives up while it is false.
     */
    private boolean delayScheduled = false;
    /**
     * Set only by cancelDelay and cleared only by resetState. It tells the next onStart that an
     * earlier activity of this app stopped while the user stayed in the app.
     */
    private boolean delayCancelled = false;

    /**
     * 是否允许应用从其他应用返回时弹出评分框或广告
     *
     * @param enable true 允许
     */
    public void setAdEnabled(boolean enable) {
        adEnabled = enable;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    /**
     * 设置为true时，下一次onStart不再延迟弹出评分框或广告，并把该标志重置为false
     *
     * @param requested true or false
     */
    public void setInterstitialRequested(boolean requested) {
        interstitialRequested = requested;
    }

    public boolean isInterstitialRequested() {
        return interstitialRequested;
    }

    /**
     * 标记当前已经跳转到其他应用，返回时需要显示广告
     * 当{@link android.app.Activity#onStop()}方法中被检测到顶层应用不再是本应用时设置为true
     */
    public void markBackground() {
        background = true;
    }

    /**
     * @return 当前是否已经跳转到了其他应用
     */
    public boolean isBackground() {
        return background;
    }

    /**
     * 清除后台标记
     */
    public void clearBackground() {
        background = false;
    }

    /**
     * 标记有activity处于启动状态
     */
    public void scheduleDelay() {
        delayScheduled = true;
    }

    /**
     * The cancelled mark set here makes the next onStart take the delayed-popup path.
     */
    public void cancelDelay() {
        delayScheduled = false;
        delayCancelled = true;
    }

    public boolean isDelayScheduled() {
        return delayScheduled;
    }

    public boolean isDelayCancelled() {
        return delayCancelled;
    }

    public void resetState() {
        Log.d("AdBaseActivity app", "ad base application reset- skip for some activity");
        delayScheduled = false;
        background = false;
        delayCancelled = false;
        interstitialRequested = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册广告回调
        AdManager.getInstance().setCallback(new AdManager.AdCallback() {});
    }
}
