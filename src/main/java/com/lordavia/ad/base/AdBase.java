/*
 * Base for non-view ads, keeping ad metadata in an AdInfo and listeners in a list, each allocated
 * on first use. addListener creates the list even when given null but appends only non-null
 * listeners, and setListener simply forwards to it. Each shown subclass constructor calls setType,
 * so info exists once construction ends.
 */
package com.lordavia.ad.base;

import com.lordavia.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告抽象类
 */
public abstract class AdBase {
    protected AdInfo info;
    protected List<AdListener> listeners;

    @Deprecated
    public void setListener(AdListener listener) {
        addListener(listener);
    }

    /**
     * add listener
     *
     */
    public void addListener(AdListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if(listener != null)
            listeners.add(listener);
    }

    public void setPosition(String position) {
        if(this.info == null) {
            info = new AdInfo();
        }
        info.setPosition(position);
    }

    public void setType(String type) {
        if(this.info == null) {
            info = new AdInfo();
        }
        info.setType(type);
    }
}
