/*
 * Exercises MakerActivity under Robolectric. The tests build a badge through its style, shape and
 * text tabs and save it, check a save that cannot write, check restored dialog fragments after
 * recreation, and check pattern fill, the font wheel and text position. Most checks render the
 * badge with capture and compare bitmaps pixel for pixel. capture first runs the main looper and
 * lays the window out at the display size, so each image reflects all posted changes at one fixed
 * size. Saving runs as a task whose end is detected by its toast.
 */
package com.lordavia.logomaker.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.flask.colorpicker.ColorPickerView;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.util.ImageFileUtils;
import com.lordavia.logomaker.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MakerActivityTest {

    /** Runs the main looper and lays the window out at the screen's size. */
    private static void layout(Activity activity) {
        // Running the looper first lets posted fragment transactions and updates land before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        // Exact specs at the display size give every capture the same dimensions, which sameAs
        // needs before it will report equal pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    private static MakerActivity maker() {
        MakerActivity activity = Robolectric.buildActivity(MakerActivity.class).setup().get();
        layout(activity);
        return activity;
    }

    /** Runs the main looper until the save task has shown its toast, for at most 10 s. */
    private static void waitForToast() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Sleeping between idles gives the save task time to post its result, and idle then
        // delivers it. At the deadline the method simply returns, and the following assertions
        // fail.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Bitmap capture(MakerActivity activity) {
        layout(activity);
        return activity.imageLayout.captureView(activity.imageLayout);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children; returns the first match or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void badgeBuiltThroughTheTabsIsSavedAndOpensTheStickerEditor() throws Exception {
        // Starting from the home button gives the maker the same intent a user's tap would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_make).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MakerActivity.class.getName(), intent.getComponent().getClassName());
        MakerActivity activity = Robolectric.buildActivity(MakerActivity.class, intent).setup().get();

        // Style: background colour, picked in the colour picker's centre (white)
        activity.findViewById(R.id.iv_bg_color).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ColorPickerView wheel = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        // The wheel needs a size before touches map to colours; 150,150 is the centre of the 300
        // by 300 area.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 150, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap styled = capture(activity);
        // Pixel 0,0 is the badge corner, which shows the background colour.
        assertEquals(Color.WHITE, styled.getPixel(0, 0));
        // Shape: outline
        activity.findViewById(R.id.cb_outline).performClick();
        Bitmap outlined = capture(activity);
        // Each tab step is compared with the previous capture, so each one must change some pixel.
        assertFalse(outlined.sameAs(styled));
        // Text: typed text
        activity.findViewById(R.id.rb_text).performClick();
        // Laying out after switching tabs makes the text tab's views ready before typing.
        layout(activity);
        ((EditText) activity.findViewById(R.id.et_text)).setText("LOGO");
        assertFalse(capture(activity).sameAs(outlined));

        // The save depends on the storage permission being granted on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is already showing when the click returns, before the save has
        // finished.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitForToast();
        File[] files = ImageFileUtils.getAppDirectory().listFiles();
        // Exactly one file is expected, so the directory must hold nothing but this save.
        assertEquals(1, files.length);
        File file = files[0];
        assertTrue(file.getName(), file.getName().matches("LogoMaker_\\d{14}\\.png"));
        byte[] png = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // PNG is lossless, so a capture of the unchanged badge must equal the decoded file pixel
        // for pixel.
        assertTrue(capture(activity).sameAs(saved));
        assertEquals(activity.getString(R.string.saved_in, file.getPath()), ShadowToast.getTextOfLatestToast());

        assertFalse(progress.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_positive).performClick();
        // The dialog's positive button hands the saved path to the sticker editor and closes the
        // maker.
        Intent sticker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals(file.getPath(), sticker.getStringExtra("intent_img_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThatCannotWriteThePictureSaysSoAndStaysOnTheBadge() throws Exception {
        File dir = ImageFileUtils.getAppDirectory();
        // The && makes the delete part of the precondition: the directory must exist and be empty,
        // and a plain file then takes its name so the picture cannot be written inside it.
        assertTrue(dir.delete() && dir.createNewFile()); // a file where the folder should be
        MakerActivity activity = maker();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForToast();
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // The latest dialog is still the progress dialog, so the failed save opened no follow-up
        // dialog.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tabsAndOpenDialogsStillWorkWhenTheSystemRecreatesTheScreen() {
        ActivityController<MakerActivity> controller = Robolectric.buildActivity(MakerActivity.class).setup();
        MakerActivity activity = controller.get();
        activity.findViewById(R.id.layout_select_icon_shape).performClick();
        // Committing the transaction now puts the dialog fragment in the state that recreation
        // saves and restores.
        activity.getFragmentManager().executePendingTransactions();
        activity = controller.recreate().get();
        Bitmap before = capture(activity);
        DialogFragment icons = (DialogFragment) activity.getFragmentManager().findFragmentByTag("IconListDialogFragment");
        ((GridView) icons.getDialog().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertFalse(capture(activity).sameAs(before));
        icons.dismiss();

        activity.findViewById(R.id.rb_text).performClick();
        layout(activity);
        // The font dialog goes through the same recreation; its list row 2 is typeface 1, since
        // data row p sits at list row p + 1.
        activity.textFragment.fontButton.performClick();
        activity.getFragmentManager().executePendingTransactions();
        activity = controller.recreate().get();
        layout(activity);
        DialogFragment font = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FontDialogFragment");
        ListView wheel = (ListView) font.getDialog().findViewById(R.id.wheel_view);
        wheel.performItemClick(wheel.getAdapter().getView(2, null, wheel), 2, 2);
        assertSame(activity.typefaces.get(1), activity.textFragment.fontButton.getTypeface());
    }

    @Test
    public void patternFillsTheIconShapeAndNullCellRestoresThePlainIcon() {
        MakerActivity activity = maker();
        // Leaves one icon, so the plain capture shows a single shape to compare against.
        activity.imageLayout.setCount(1); // one icon in the middle, not turned
        Bitmap plain = capture(activity);
        ViewGroup cells = (ViewGroup) activity.findViewById(R.id.mask_bg_list);
        // Child 0 is the "null" cell and child 2 the first pattern.
        cells.getChildAt(2).performClick(); // first pattern
        Bitmap filled = capture(activity);
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), activity.shapeFragment.patternResIds[0]);
        // The centre of the pattern is the reference colour; every inside pixel must match it, so
        // the check passes only for a nearly uniform pattern.
        int pattern = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);

        int inside = 0;
        for (int y = 0; y < plain.getHeight(); y++) {
            for (int x = 0; x < plain.getWidth(); x++) {
                int p = plain.getPixel(x, y);
                int f = filled.getPixel(x, y);
                // Pixels are sorted by the plain capture's alpha: transparent ones must stay
                // transparent, those at the default colour's alpha count as inside, and any other
                // alpha, such as an antialiased edge, goes unchecked.
                if (Color.alpha(p) == 0) {
                    assertEquals("outside at " + x + "," + y, 0, Color.alpha(f));
                } else if (Color.alpha(p) == Color.alpha(activity.defaultColor)) {
                    inside++;
                    // A tolerance of 3 per channel allows for rounding while filling.
                    assertTrue("inside at " + x + "," + y, Math.abs(Color.red(f) - Color.red(pattern)) <= 3
                            && Math.abs(Color.green(f) - Color.green(pattern)) <= 3
                            && Math.abs(Color.blue(f) - Color.blue(pattern)) <= 3);
                }
            }
        }
        // Requiring over a thousand inside pixels keeps the loop from passing with nothing
        // checked.
        assertTrue(inside > 1000);

        cells.getChildAt(0).performClick(); // "null"
        assertTrue(capture(activity).sameAs(plain));
        // The null cell must also drop the chosen pattern, not just redraw the plain icon.
        assertNull(activity.shapeFragment.selectedBitmap);
    }

    @Test
    public void fontWheelHasOneRowPerTypefaceAndPickingOneSetsIt() {
        MakerActivity activity = maker();
        assertEquals(activity.typefaces.size(), activity.fontNames.size());
        activity.findViewById(R.id.rb_text).performClick();
        layout(activity);
        int last = activity.typefaces.size() - 1;

        activity.textFragment.fontButton.performClick();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment font = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FontDialogFragment");
        ListView wheel = (ListView) font.getDialog().findViewById(R.id.wheel_view);
        // For example, with five typefaces last is 4 and the click goes to list row 5.
        int row = last + 1; // data row p is list row p + 1 (wheel of 3)
        wheel.performItemClick(wheel.getAdapter().getView(row, null, wheel), row, row);
        // Lets the posted selection and dismissal run before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, activity.savedIndex);
        assertSame(activity.typefaces.get(last), activity.textFragment.fontButton.getTypeface());
        // Either the dialog is gone or it is no longer showing.
        assertFalse(font.getDialog() != null && font.getDialog().isShowing());

        activity.textFragment.fontButton.performClick(); // opens again at the chosen row
        activity.getFragmentManager().executePendingTransactions();
        font = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FontDialogFragment");
        // Reopening must start the wheel at the saved index rather than at the top.
        assertEquals(last, ((com.wx.wheelview.widget.WheelView<?>) font.getDialog().findViewById(R.id.wheel_view)).getCurrentPosition());
    }

    @Test
    public void textPositionTopDrawsAboveTheMiddleAndBottomBelowIt() {
        MakerActivity activity = maker();
        // Only exact green pixels count, so antialiased edges are skipped; any other exact green
        // pixel in the badge would be counted too.
        activity.imageLayout.setTextContent("HHHH");
        activity.imageLayout.setTextColor(Color.GREEN);

        activity.imageLayout.setTextPosition(1);
        int[] top = textRows(capture(activity));
        activity.imageLayout.setTextPosition(0);
        Bitmap bottomShot = capture(activity);
        int[] bottom = textRows(bottomShot);
        int middle = bottomShot.getHeight() / 2;
        // top[0] >= 0 shows text was found. For example, with a height of 1000 the middle is 500:
        // the last top row must be under 500 and the first bottom row over 500, which also rules
        // out -1.
        assertTrue(top[0] >= 0 && top[1] < middle);
        assertTrue(bottom[0] > middle);
    }

    /** First and last row holding pure text-colour pixels, {-1, -1} if none. */
    private static int[] textRows(Bitmap b) {
        int first = -1, last = -1;
        // The scan goes top to bottom, so first is set once and last ends at the lowest matching
        // row.
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == Color.GREEN) {
                    if (first < 0) first = y;
                    last = y;
                }
            }
        }
        return new int[]{first, last};
    }
}
