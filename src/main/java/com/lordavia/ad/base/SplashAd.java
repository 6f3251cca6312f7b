/*
 * Base splash ad with a single listener slot, a ready flag, the unit id and the app id. isReady
 * stays false until a subclass sets ready. setListener fills the slot while the inherited
 * addListener appends to the list. The default timeout is 15000 ms.
 */
package com.lordavia.ad.base;

import android.app.Activity;
import android.view.ViewGroup;

public abstract  class SplashAd extends AdBaseRetry {

    protected Listener listener;
    protected boolean ready = false;
    protected String unitId;
    protected long timeoutMillis = 15000;
    private String appId;

    public SplashAd(String unitId) {
        this.unitId = unitId;
        setType("splash");
    }

    /**
     * 展示开屏广告
     */
    abstract public void show(Activity activity, ViewGroup container);

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAppId(String id) {
        appId = id;
    }


    public boolean isReady() {
        return ready;
    }

    public interface Listener {
    }
}
