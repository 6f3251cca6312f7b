package com.lordavia.logomaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lordavia.logomaker.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start: Robolectric creates MyApp from the manifest, then launches MainActivity as Android does,
 * and the home screen is drawn to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Measures, lays out and draws an activity's window into a PNG file. */
    public static Bitmap drawScreen(Activity activity, String path) throws Exception {
        // The decor view is used so the whole window is drawn, not just the content.
        View root = activity.getWindow().getDecorView();
        // An exact 1080x1920 size, so the picture does not depend on the test's display
        // configuration.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If its folder is missing, opening the
        // stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawScreen(activity, "target/home.png");
    }
}
