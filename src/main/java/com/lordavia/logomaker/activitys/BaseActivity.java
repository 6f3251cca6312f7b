/*
 * Base screen class that adds two helpers to the ad-aware base activity: building a progress
 * dialog, and sending an ad button to the inherited showAd call.
 */
package com.lordavia.logomaker.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.lordavia.core.base.AdBaseActivity;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AdBaseActivity {

    /**
     * 创建加载中对话框
     */
    public Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        // The dialog is returned without being shown, so the caller must show and dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * 广告按钮：显示插屏广告
     */
    protected void openAdPage() {
        showAd();
    }
}
