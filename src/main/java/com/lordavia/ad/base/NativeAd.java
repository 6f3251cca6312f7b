/*
 * Base native ad that stores the context, the unit id and a weakly held container view. show sets
 * the container and then calls load, which subclasses override because the base load does nothing.
 * Caching is switched on by default, and the connectivity lookup is skipped when the activity is
 * null.
 */
package com.lordavia.ad.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 基于抽象adbase之原生广告
 */
public abstract class NativeAd extends AdBaseNative {

    protected Context context;
    /**
     * Held weakly so the ad does not keep the container view alive; destroy drops the reference.
     */
    protected WeakReference<ViewGroup> container;
    protected String unitId;
    protected ConnectivityManager connectivity;
    private String appId;
    protected boolean enabled;
    protected int layoutType;

    public NativeAd(Activity activity, String unitId) {
        context = activity;
        this.unitId = unitId;
        setType("native");
        setCacheEnabled(true); // 默认开启缓存
        if (activity != null) {
            connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public void load() {

    }

    /**
     * 设置视图容器
     *
     * @param view 容器View
     */
    public void setContainer(ViewGroup view) throws Exception {
        if (view == null) {
            // A null view is rejected with a checked Exception, so show never reaches load without
            // a container.
            throw new Exception("mNativeAdContainer is null, you need setNativeAdContainer");
        } else {
            container = new WeakReference<>(view);
        }
    }

    /**
     * 设置视图容器并加载广告
     */
    public void show(ViewGroup view) throws Exception {
        setContainer(view);
        load();
    }

    public void destroy() {
        container = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void pause() {

    }

    public void resume() {

    }

}
