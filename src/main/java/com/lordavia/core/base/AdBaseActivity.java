/*
 * Base activity that may pop up a rate dialog or an interstitial ad when the user comes back to
 * the app. onStop records through the shared AdApplication either that another app's task is on
 * top, which marks background, or that this app stayed in front, which cancels the delay. The next
 * onStart of any subclass reads those flags and picks one path: reset after an activity result,
 * prompt at once after returning from another app, or post a 1.5 second delayed task. Activities
 * whose application is not an AdApplication skip all of this.
 */
package com.lordavia.core.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.lordavia.ad.AdManager;
import com.lordavia.core.AdApplication;
import com.lordavia.core.rate.RateHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 对应到{@link com.lordavia.core.AdApplication}实现
 */
public abstract class AdBaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper so the delayed task runs on the UI thread and can be removed again
     * in cancelDelayedPopup.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private DelayedPopupTask delayedPopup;
    /**
     * Set when a started activity returns a result, which happens before onStart. onStart consumes
     * it and then clears it.
     */
    private boolean resultReceived = false;
    /**
     * Last top package seen by isOtherAppOnTop; onStart compares it against the camera apps.
     */
    private String topPackage;
    private Set<String> cameraPackages = null;

    private void showRatePrompt() {
        // If an onStop has cleared the flag since the task was posted, nothing is shown.
        boolean activityStarted = ((AdApplication) getApplication()).isDelayScheduled();
        if(!activityStarted){
            logEvent("show RateDialog or show interstitial Ad canceled because activity stopped ");
            return;
        }
        logEvent("show RateDialog or show interstitial Ad");
        Random random = new Random();
        // Once rating is done, both branches lead to the ad, so the ad is the only outcome. Before
        // that, the split is roughly half rate dialog and half ad.
        boolean showRateFirst = random.nextInt(2)==0;    //50%概率推送显示评分或者广告
        if (showRateFirst) {
            if(!RateHelper.isRateDone(this)){
                showRateDialog();
            }else{
                if(((AdApplication) getApplication()).isAdEnabled()){
                    showAd();
                }

            }
        } else {
            if(((AdApplication) getApplication()).isAdEnabled()){
                showAd();
            }
        }
    }

    /**
     * Subclasses may override this to give the interstitial a container; the default passes null.
     */
    protected RelativeLayout getAdContainer(){
        return null;
    }

    protected void showAd(){
        AdManager.getInstance().showInterstitial(this, getAdContainer());
    }

    private void logEvent(String event){
        // 空实现
    }
    /**
     * 显示评分
     */
    protected void showRateDialog() {
        RateHelper.showRateDialogIfNeeded(new WeakReference<Context>(this));
    }

    /**
     * 检查顶层任务是否属于其他应用，并记录其包名
     * @return true if the top task belongs to another package
     */
    @SuppressWarnings("deprecation")
    protected boolean isOtherAppOnTop() {
        boolean otherAppOnTop = false;
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = null;
        try {
            // Asks only for the most recent task. A SecurityException leaves the list null, so the
            // method returns false and topPackage keeps its earlier value.
            taskInfos = activityManager.getRunningTasks(1);
        }catch(SecurityException e){
            e.printStackTrace();
        }
        if (taskInfos != null && !taskInfos.isEmpty()) {
            topPackage = taskInfos.get(0).topActivity.getPackageName();
            otherAppOnTop = !topPackage.equals(getPackageName());
        }
        return otherAppOnTop;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultReceived = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!(getApplication() instanceof AdApplication)){
            return;
        }
        AdApplication app = (AdApplication) getApplication();
        // The started mark is set before the cancelled flag is read, so a task posted below still
        // finds delayScheduled true unless a later onStop clears it.
        app.scheduleDelay();
        boolean lastTopmostActivityCloseNotComplete = app.isDelayCancelled();

        boolean comingForeground = app.isBackground();
        if (comingForeground) {
            app.clearBackground();
        }

        // The branch order sets the priority: an activity result wins, then a return from another
        // app, then an in-app activity switch.
        if (resultReceived) {       //有onActivityResult回调的个数不知道，先清掉
            app.resetState();
        } else if (comingForeground) {
            logEvent("planA entry foreground");
            // No prompt when the app just left was a camera app, for example after returning from
            // an image-capture screen.
            if(!isCameraApp()){
                showRatePrompt();
            }

        } else if (lastTopmostActivityCloseNotComplete) {
            // A pending interstitial request suppresses exactly one delayed popup, and its flag is
            // cleared here.
            if (app.isInterstitialRequested()) { // 已请求插屏广告时只重置标志
                logEvent("planB isInterstitialAdRequested : true ");
                app.setInterstitialRequested(false);
            } else {
                logEvent("planB try to delay popup rate or ad ");
                // Any earlier pending task is removed first, so at most one is queued per
                // activity.
                cancelDelayedPopup();
                delayedPopup = new DelayedPopupTask();
                handler.postDelayed(delayedPopup, 1500);
            }
        }
        resultReceived = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!(getApplication() instanceof AdApplication)){
            return;
        }
        AdApplication app = (AdApplication) getApplication();

        if(app.isAdEnabled()){
            if (isOtherAppOnTop()) {
                logEvent("canMarkAsBackground and entry background ");
                app.markBackground();
                cancelDelayedPopup(); // 已离开本应用，不再弹出
            } else {
                // Another activity of this app is on top. Cancelling the delay drops any pending
                // popup and marks the switch for the next onStart.
                if(app.isDelayScheduled()){
                    logEvent("planB last topMostActivityStopped try to reset delay runnable");
                    app.cancelDelay();
                    cancelDelayedPopup();
                }
            }
        }
    }

    private void cancelDelayedPopup() {
        if (delayedPopup != null) {
            handler.removeCallbacks(delayedPopup);
            delayedPopup = null;
        }
    }

    private final class DelayedPopupTask implements Runnable {
        @Override
        public void run() {
            // Rechecks the application type because this runs later, from the handler.
            if (getApplication() != null && getApplication() instanceof AdApplication) {
                showRatePrompt();
            }
        }
    }

    private Set<String> getCameraPackages(){
        if(cameraPackages == null){
            cameraPackages = new HashSet<String>();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // GET_RESOLVED_FILTER fills info.filter so the action check below can run. The set is
            // built once per activity instance and reused.
            List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            for(ResolveInfo info :resolves){
                ActivityInfo ai = info.activityInfo;
                IntentFilter filter = info.filter;
                if(filter != null && filter.hasAction(MediaStore.ACTION_IMAGE_CAPTURE)){
                    cameraPackages.add(ai.packageName);
                }
            }
        }
        return cameraPackages;
    }
    private boolean isCameraApp(){
        // Returns false until isOtherAppOnTop has found a top task at least once.
        return (topPackage != null && getCameraPackages().contains(topPackage));
    }

}
