/*
 * A ViewPager that ignores scrollTo calls while scrollEnabled is false, which is the default.
 * setCurrentItem turns scrolling on just for its own call, so code can still change pages.
 */
package com.lordavia.logomaker.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
    private boolean scrollEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {

        if (scrollEnabled){
            super.scrollTo(x, y);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps without animation.
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        scrollEnabled = true;
        super.setCurrentItem(item, smoothScroll);
        scrollEnabled = false;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

}
