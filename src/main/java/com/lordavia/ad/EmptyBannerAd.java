/*
 * Placeholder banner used when no network supplies one; setUnitId, load, pause and resume all do
 * nothing, so the view stays empty.
 */
package com.lordavia.ad;

import android.content.Context;

import com.lordavia.ad.base.BannerAd;

public class EmptyBannerAd extends BannerAd {
    public EmptyBannerAd(Context context) {
        super(context);
    }

    @Override
    public void setUnitId(String unitId) {
        //donothing
    }

    @Override
    public void load() {
        //donothing
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
