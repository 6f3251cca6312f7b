/*
 * Checks, in MainActivity, the prompt shown when the user comes back from the store.
 * leaveAndComeBack fakes the store being on top while the activity stops, then restarts it and
 * lets two seconds of main-looper time pass. With the ad flag off, no dialog should appear. With
 * the flag on, the test repeats returns until a dialog shows, then checks its text and that its
 * positive button records the rating and opens the store page.
 */
package com.lordavia.core.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.core.AdApplication;
import com.lordavia.core.rate.RateHelper;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdBaseActivityTest {

    /** Leaves the app for the store, as onStop sees it, and comes back. */
    private void leaveAndComeBack(ActivityController<MainActivity> controller) {
        // The shadow ActivityManager reports a task topped by the store package while onStop runs,
        // then an empty list, so only that stop looks like leaving for the store.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.android.vending", "StoreActivity");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        controller.pause().stop();
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        controller.restart().resume();
        // Lets delayed work posted on the return, up to two seconds ahead, run before the test
        // looks for a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    @Test
    public void comingBackShowsTheRatePromptWhenTheAdFlagIsOn() {
        AdApplication app = (AdApplication) RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // this build's channel turns the flag off: nothing is shown
        assertFalse(app.isAdEnabled());
        leaveAndComeBack(controller);
        assertNull(ShadowDialog.getLatestDialog());

        // with the flag on, half the returns show the rate dialog, the others the interstitial
        app.setAdEnabled(true);
        Dialog dialog = null;
        // Under the even split the test's comment describes, forty misses in a row would have odds
        // of one in 2^40.
        for (int i = 0; i < 40 && dialog == null; i++) {
            leaveAndComeBack(controller);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // its view is layout_comment_dialog
        TextView prompt = (TextView) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(controller.get().getString(R.string.rate_prompt), prompt.getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the rating and the started activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RateHelper.isRateDone(controller.get()));
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.logomaker",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }
}
