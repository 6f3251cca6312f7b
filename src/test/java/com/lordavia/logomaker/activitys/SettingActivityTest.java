/*
 * Checks the settings screen reached from the home screen: tapping rate starts a store-page intent
 * and records through RateHelper that rating was done, and back closes the screen.
 */
package com.lordavia.logomaker.activitys;

import com.lordavia.core.rate.RateHelper;
import com.lordavia.logomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rateOpensTheStoreAndIsRemembered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting).performClick();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Rating starts undone here, so a later true flag can only come from the tap.
        assertFalse(RateHelper.isRateDone(activity));

        activity.findViewById(R.id.rate).performClick();
        // The store page is expected as the data of the started intent, built from this
        // application's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.logomaker",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(RateHelper.isRateDone(activity));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
