/*
 * Keeps a small "rate" preferences store holding a start-up counter and a commented flag, and uses
 * it to decide whether to offer a rating dialog. showRateDialogIfNeeded checks the static showing
 * flag and isRateDone before building the dialog. The dialog's positive button goes through
 * gotoMarket, which marks the app as rated, opens the store page for the package and notifies the
 * context if it implements OnRateListener. The showing flag is set after show() and cleared by the
 * dismiss listener, so repeated calls while the dialog is up do nothing.
 */
package com.lordavia.core.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.lordavia.core.R;
import com.lordavia.core.base.dialog.ExitDialogFragment;
import com.lordavia.core.channel.MarketChannel;

import java.lang.ref.WeakReference;

/**
 * 评价助手类
 */

public class RateHelper {
    /**
     * Shared by every caller in the process; only showRateDialog sets it and only the dialog's
     * dismiss listener clears it.
     */
    private static boolean isDialogShowing = false;

    public interface OnRateListener {
        void onRated();
    }


    public static void gotoMarket(Context context) {
        // Written before the store is opened, so isRateDone reports true from now on whatever the
        // user does in the store.
        saveCommented(context, true);
        MarketChannel.getInstance().openStore(context, context.getPackageName());
        // 评价完成后的行为
        if (context instanceof OnRateListener) {
            ((OnRateListener) context).onRated();
        }
    }

    private static void saveStartUpTimes(Context context, int times) {
        getRatePrefs(context).edit().putInt("start_up_times", times).apply();
    }

    private static void saveCommented(Context context, boolean commented) {
        getRatePrefs(context).edit().putBoolean("is_commented", commented).apply();
    }

    public static void showExitDialog(AppCompatActivity context, final String nativeUnitId) {
        ExitDialogFragment.newInstance(nativeUnitId).show(context.getSupportFragmentManager(), "BottomExitDialogFragment");
    }

    /**
     * The weak reference lets callers pass a context that may already be gone; a cleared reference
     * means nothing is shown.
     */
    public static void showRateDialogIfNeeded(WeakReference<Context> contextRef) {
        Context context = contextRef.get();
        if (context == null) return;

        if (isDialogShowing) return;
        if (shouldShowRate(context)) { // 未评论过
            // 显示评价对话框
            showRateDialog(context);
        }
    }

    /**
     * && binds tighter than ||, so this reads (not Google and not Samsung) or commented: on any
     * other channel it returns true without reading preferences, while on Google or Samsung it
     * returns the stored flag.
     */
    public static boolean isRateDone(Context context) {
        // 是否在Google Play或三星市场评价过
        return !MarketChannel.getInstance().isGoogle()
                && !MarketChannel.getInstance().isSamsung()
                || getRatePrefs(context).getBoolean("is_commented", false);
    }

    public static int getStartUpTimes(Context context) {
        return getRatePrefs(context).getInt("start_up_times", 0);
    }

    /**
     * The counter saturates: stored values 0, 1 and 2 are incremented, and 3 stays 3, so this path
     * never stores more than 3.
     */
    public static void increaseStartUpTimes(Context context) {
        final int MAX = 3;
        int times = getStartUpTimes(context);
        if (times < MAX) {
            times++;
            saveStartUpTimes(context, times);
        }
    }


    /**
     * Both keys live in the same private file named "rate".
     */
    private static SharedPreferences getRatePrefs(Context context) {
        return context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    private static boolean shouldShowRate(final Context context) {
        return !isRateDone(context);
    }

    private static void showRateDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_dialog, null);
        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gotoMarket(context);
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Runs on every way the dialog closes, including either button or a
                        // cancel, so the flag cannot stay stuck at true.
                        isDialogShowing = false;
                    }
                })
                .show();
        // Set after show() returns; the dismiss listener resets it.
        isDialogShowing = true;
    }

}
