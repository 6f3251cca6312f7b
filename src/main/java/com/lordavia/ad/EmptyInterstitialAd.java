/*
 * Placeholder interstitial whose show does nothing, returned when no network can create a real
 * one.
 */
package com.lordavia.ad;

import android.app.Activity;

import com.lordavia.ad.base.InterstitialAd;

public class EmptyInterstitialAd extends InterstitialAd{
    public EmptyInterstitialAd(Activity activity, String unitId) {
        super(activity, unitId);
    }

    @Override
    public void show() {
        // do nothing
    }
}
