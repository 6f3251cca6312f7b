/*
 * Placeholder native ad that adds no behaviour to NativeAd, whose load does nothing.
 */
package com.lordavia.ad;

import android.app.Activity;

import com.lordavia.ad.base.NativeAd;

public class EmptyNativeAd extends NativeAd {
    public EmptyNativeAd(Activity activity, String unitId) {
        super(activity, unitId);
    }
}
