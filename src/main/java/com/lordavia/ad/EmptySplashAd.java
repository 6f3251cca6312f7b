/*
 * Placeholder splash ad that is never ready and shows nothing, used when no network or unit id is
 * available.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.lordavia.ad.base.SplashAd;

public class EmptySplashAd extends SplashAd  {

    public EmptySplashAd(String unitId) {
        super(unitId);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {

    }

    @Override
    public boolean isReady() {
        return false;
    }
}
