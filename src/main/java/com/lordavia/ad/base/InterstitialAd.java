/*
 * Base interstitial ad holding the activity, unit id and app id. The constructor tags the type and
 * looks up ConnectivityManager from the activity, so the activity must be non-null.
 * show(RelativeLayout) ignores the layout and delegates to the abstract show() from Showable.
 */
package com.lordavia.ad.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.RelativeLayout;

/**
 * 插屏广告
 */
public abstract class InterstitialAd extends AdBase implements Showable {
    protected ConnectivityManager connectivity;
    private String appId;
    protected String unitId;
    protected Activity activity;

    public InterstitialAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
        setType("interstitial");
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * listener
     */
    abstract public static class Listener implements AdListener {
    }

    public void show(RelativeLayout rootLayout) {
        show();
    }

    public void setAppId(String id) {
        this.appId = id;
    }

}
