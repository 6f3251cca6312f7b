/*
 * Drives MainActivity under Robolectric. The tests check that the home buttons start their
 * screens, that the MarketChannel setting decides whether the help and ad icons show, and that the
 * back key opens an exit dialog fragment whose content depends on whether the app was rated. Each
 * start() builds a new activity through create, start and resume, so one started after a channel
 * change reads the new channel. Started activities are read from the shadow's queue one intent per
 * call.
 */
package com.lordavia.logomaker.activitys;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lordavia.ad.EmptyNativeAd;
import com.lordavia.ad.base.NativeAd;
import com.lordavia.core.channel.MarketChannel;
import com.lordavia.core.rate.RateHelper;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.application.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent clickAndGetIntent(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click in a loop is
        // matched with its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        MainActivity activity = start();
        int[] ids = {R.id.start_make, R.id.make_logo, R.id.art_works, R.id.setting};
        Class<?>[] screens = {MakerActivity.class, StickerActivity.class, PicListActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), clickAndGetIntent(activity, ids[i]).getComponent().getClassName());
        }
    }

    @Test
    public void helpAndAdButtonsFollowTheChannel() {
        // this build: google_play_pro, overseas and not free
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_helper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_ad).getVisibility());
        Intent video = clickAndGetIntent(activity, R.id.iv_helper);
        assertEquals("vnd.youtube:X_EhjXxM0ak", video.getDataString());

        // initChannelAndName changes global channel state; the checks that follow read it from a
        // freshly started activity.
        MarketChannel.initChannelAndName("google_play_free", "admob");
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_ad).getVisibility());

        MarketChannel.initChannelAndName("xiao_mi_free", "");
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_helper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_ad).getVisibility());
    }

    private DialogFragment pressBack(MainActivity activity) {
        // onKeyDown must report the back key as consumed. The idle then commits the fragment
        // transaction so the fragment can be found by its tag.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomExitDialogFragment");
    }

    @Test
    public void exitDialogAsksForARatingUntilTheAppIsRated() {
        MainActivity activity = start();
        DialogFragment dialog = pressBack(activity);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.rate_prompt_layout).getVisibility());
        dialog.getView().findViewById(R.id.btn_sure).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.logomaker",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(RateHelper.isRateDone(activity));

        // not rated yet, "cancel" closes the app
        activity = start();
        // Clearing the "rate" preferences undoes the rating made above, so the prompt path is
        // taken again.
        activity.getSharedPreferences("rate", 0).edit().clear().commit();
        pressBack(activity).getView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogOnceRatedExitsOrStays() throws Exception {
        MainActivity activity = start();
        // Going to the market counts as rated, so this dialog opens without the prompt.
        RateHelper.gotoMarket(activity);
        DialogFragment dialog = pressBack(activity);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.rate_prompt_layout).getVisibility());
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        // Removing the fragment after cancel is posted, so the looper must run before isAdded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isAdded());

        dialog = pressBack(activity);
        Button sure = (Button) dialog.getView().findViewById(R.id.btn_sure);
        assertEquals(activity.getString(R.string.sure_exit_app), sure.getText().toString());
        sure.performClick();
        assertTrue(activity.isFinishing());

        // with a placement id, the ad slot gets the native ad
        activity = start();
        // Opened directly with a placement id rather than through the back key.
        RateHelper.showExitDialog(activity, "native_exit");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomExitDialogFragment");
        // Reads private fields by reflection: the dialog's ad loader, and the WeakReference
        // NativeAd keeps to its container, which must point at the dialog's ad_container view.
        Field field = dialog.getClass().getDeclaredField("adLoader");
        field.setAccessible(true);
        NativeAd ad = (NativeAd) field.get(dialog);
        assertTrue(ad instanceof EmptyNativeAd);
        Field container = NativeAd.class.getDeclaredField("container");
        container.setAccessible(true);
        assertSame(dialog.getView().findViewById(R.id.ad_container),
                ((java.lang.ref.WeakReference<?>) container.get(ad)).get());
    }
}
