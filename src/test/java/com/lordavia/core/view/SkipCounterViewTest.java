/*
 * Checks SkipCounterView's countdown: a 90 by 90 view with a 1500 ms duration is run as a Runnable
 * on its own thread. The view must finish within ten seconds, take at least 1400 ms, call the
 * time-out listener exactly once, and draw differently afterwards than before.
 */
package com.lordavia.core.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkipCounterViewTest {

    private Bitmap draw(SkipCounterView view) {
        // Each drawing goes to a new bitmap, so the bitmaps taken before and after the countdown
        // can be compared with sameAs.
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void countsDownOnAThreadAndTimesOutOnce() throws Exception {
        SkipCounterView view = new SkipCounterView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 90, 90);
        view.setDuration(1500);
        final AtomicInteger timeOuts = new AtomicInteger();
        view.setOnTimeOutListener(new SkipCounterView.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                timeOuts.incrementAndGet();
            }
        });
        Bitmap seconds = draw(view);

        long started = System.currentTimeMillis();
        Thread thread = new Thread(view);
        thread.start();
        // The join is bounded, so a countdown that never ends fails the isAlive check instead of
        // hanging the test.
        thread.join(10000);
        assertFalse(thread.isAlive());
        // Leaves 100 ms of slack under the 1500 ms duration for clock granularity.
        assertTrue(System.currentTimeMillis() - started >= 1400);
        assertEquals(1, timeOuts.get());

        // the text went from the seconds to "skip"
        assertFalse(seconds.sameAs(draw(view)));
    }
}
