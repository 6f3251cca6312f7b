/*
 * Settings screen whose click handler sends the rate button to the app market through RateHelper.
 * Every other view passed to it acts as a back press.
 */
package com.lordavia.logomaker.activitys;

import android.os.Bundle;
import android.view.View;

import com.lordavia.core.rate.RateHelper;
import com.lordavia.logomaker.R;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    public void click(View v) {
        switch (v.getId()) {
            case R.id.rate:
                RateHelper.gotoMarket(this);
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
