/*
 * Base banner view: a RelativeLayout that subclasses fill with network-specific content,
 * implementing AdLifecycle for loading and pausing. It keeps its own listener list and AdInfo
 * instead of extending AdBase, which is why AdManager sets its app id through setAdAppId. The
 * constructor marks the type as banner and fetches ConnectivityManager from the given context.
 */
package com.lordavia.ad.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lordavia.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅广告
 * Base banner view
 */
public abstract class BannerAd extends RelativeLayout implements AdLifecycle {

    /**
     * Stays WRAP_CONTENT until a subclass assigns a fixed height; getInitialHeight returns it as
     * is.
     */
    protected int initialHeight = ViewGroup.LayoutParams.WRAP_CONTENT; // 初始值为自适应高度
    protected List<AdListener> listeners;
    protected AdInfo info;
    private String appId;
    protected ConnectivityManager connectivity;

    public BannerAd(Context context) {
        super(context);
        setAdType("banner");
        // context must be non-null, since getSystemService is called on it directly.
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    /**
     * 单个listener
     */
    abstract public static class Listener implements AdListener {
    }

    /**
     * add listener
     *
     */
    public void addListener(AdListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // Unlike AdBase.addListener, a null listener is appended as given.
        listeners.add(listener);
    }

    /**
     * set Listener
     * 已经废弃，提供addListener替代
     *
     */
    @Deprecated
    public void setOnBannerAdViewLoaded(Listener listener) {
        addListener(listener);
    }

    /**
     * 取控件高度
     */
    public int getInitialHeight() {
        return initialHeight;
    }


    public String getAdAppId() {
        return appId;
    }

    public String getAdPosition() {
        // Stays null until setAdPosition is called, since the constructor creates info but only
        // sets the type.
        return info == null ? null : info.getPosition();
    }

    public String getAdType() {
        return info == null ? null : info.getType();
    }

    public void setAdAppId(String id) {
        this.appId = id;
    }

    protected void setAdName(String name) {
        if (info == null) info = new AdInfo();
        info.setName(name);
    }

    public void setAdPosition(String position) {
        if (info == null) info = new AdInfo();
        info.setPosition(position);
    }

    public void setAdType(String type) {
        if (info == null) info = new AdInfo();
        info.setType(type);
    }

}
