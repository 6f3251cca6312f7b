/*
 * Tests the sticker logo editor end to end, and StickerView on its own. Activity tests start
 * StickerActivity from the home screen, with a picture path or with no extras, then click its
 * buttons and check the stickers, dialogs, transparency popup and saving; a save runs in the
 * background and is awaited by polling the main looper. View tests build a StickerView through
 * stickerView, which is sized after one blue sticker is added and wired to a listener that records
 * events, and drive it with synthetic touches from touch and tap. The remaining helpers read
 * pixels: count tallies one colour in a clamped rectangle, bitmapOf and asset give bitmaps to
 * compare, and picture writes test PNGs.
 */
package com.lordavia.logomaker.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.lordavia.logomaker.R;
import com.lordavia.logomaker.Start;
import com.lordavia.logomaker.dialog.LogoListDialog;
import com.lordavia.logomaker.util.ImageFileUtils;
import com.lordavia.logomaker.view.EditDialog;
import com.lordavia.logomaker.view.sticker.DrawableSticker;
import com.lordavia.logomaker.view.sticker.Sticker;
import com.lordavia.logomaker.view.sticker.StickerView;
import com.lordavia.logomaker.view.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sticker logo editor. The display is 1080x1920 like Start.drawScreen, so the first layout is final. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class StickerActivityTest {

    private static final int LOGO_COLOR = 0xffcc3d3d; // assets/logos/alpha_a_2.png is this colour

    @Test
    public void makeLogoFromHomeScreen_backgroundLogoAndTextAreSavedAndPreviewed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.make_logo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StickerActivity act = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        // Drawing the screen comes before the view's width and height are read, and the centring
        // and fitting checks below depend on those sizes.
        Start.drawScreen(act, "target/sticker_editor.png");
        StickerView view = act.stickerView;
        int w = view.getWidth(), h = view.getHeight();

        // the default logo, added before the view had a size, is centred and fitted into half of it
        Sticker logo = view.getCurrentSticker();
        assertTrue(bitmapOf(logo).sameAs(asset(act, "logos/alpha_a_2.png")));
        PointF centre = logo.getMappedCenterPoint();
        assertEquals(w / 2f, centre.x, 0.5f);
        assertEquals(h / 2f, centre.y, 0.5f);
        // The logo is fitted into half the view. For example, in a 1000x1600 view a 200x100 logo
        // gets min(500/200, 800/100) = 2.5, so its mapped width is 500.
        float scale = Math.min(w / 2f / logo.getWidth(), h / 2f / logo.getHeight());
        assertEquals(logo.getWidth() * scale, logo.getMappedBound().width(), 0.5f);

        // Opens the background picker and chooses the third preset; the corner checks later
        // compare the result against img_gradient_3.
        act.findViewById(R.id.change_bg).performClick();
        ((ViewGroup) act.findViewById(R.id.sticker_bg_list_layout)).getChildAt(2).performClick();

        // Adding text selects a TextSticker holding the app name and opens the edit dialog;
        // confirming " HI " stores the text trimmed and closes the dialog.
        act.findViewById(R.id.add_text).performClick();
        TextSticker text = (TextSticker) view.getCurrentSticker();
        assertEquals(act.getString(R.string.app_name), text.getText());
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof EditDialog && edit.isShowing());
        ((EditText) edit.findViewById(R.id.et_msg)).setText(" HI ");
        edit.findViewById(R.id.btn_pos).performClick();
        assertEquals("HI", text.getText());
        assertFalse(edit.isShowing());

        // Storage permission is granted just before saving, so the save writes the file instead of
        // asking for permission.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The view's export taken before saving is the reference that the saved file must match
        // pixel for pixel.
        Bitmap shown = view.createBitmap();
        act.findViewById(R.id.save).performClick();
        // The save finishes asynchronously. The loop polls up to 250 times at 20 ms, about 5
        // seconds in all, idling the main looper so completion callbacks run, and stops once the
        // activity is finishing.
        for (int i = 0; i < 250 && !act.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("save task did not finish", act.isFinishing());

        // Exactly one file, a PNG, is expected in the app directory.
        File[] files = ImageFileUtils.getAppDirectory().listFiles();
        assertEquals(1, files.length);
        String path = files[0].getPath();
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(saved.sameAs(shown));
        // the preset background at the corners, the logo above the text box, red text in the text box
        Bitmap bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Drawable preset = act.getDrawable(R.drawable.img_gradient_3);
        preset.setBounds(0, 0, w, h);
        preset.draw(new Canvas(bg));
        assertEquals(bg.getPixel(0, 0), saved.getPixel(0, 0));
        assertEquals(bg.getPixel(w - 1, h - 1), saved.getPixel(w - 1, h - 1));
        // Ten pixels below the logo's top edge, at the horizontal centre, the saved picture must
        // show the logo asset's colour.
        assertEquals(LOGO_COLOR, saved.getPixel(w / 2, (int) logo.getMappedBound().top + 10));
        // More than 100 red pixels inside the text box show that the text was drawn in red.
        assertTrue("no text pixels", count(saved, text.getMappedBound(), Color.RED) > 100);

        // After saving, a toast names the path, and the preview opens with just that one picture.
        assertEquals(act.getString(R.string.saved_in, path), ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(act).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Collections.singletonList(path), preview.getStringArrayListExtra("image_list"));
    }

    @Test
    public void openedWithPicture_thenStickersFromLogoListAndMyWorks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Opening the editor with a picture path makes that picture the first sticker; its 40 px
        // width and blue centre show that it was loaded as written.
        String picture = picture(app, "badge.png", 40, 20, Color.BLUE);
        StickerActivity act = Robolectric.buildActivity(StickerActivity.class,
                new Intent(app, StickerActivity.class).putExtra("intent_img_path", picture)).setup().get();
        Bitmap first = bitmapOf(act.stickerView.getCurrentSticker());
        assertEquals(40, first.getWidth());
        assertEquals(Color.BLUE, first.getPixel(20, 10));

        act.findViewById(R.id.add_sticker).performClick();
        act.findViewById(R.id.iv_show_logos_list).performClick();
        // Fragment transactions are committed asynchronously; running them now lets the dialog be
        // found by its tag.
        act.getFragmentManager().executePendingTransactions();
        LogoListDialog list = (LogoListDialog) act.getFragmentManager().findFragmentByTag("LogoListDialogFragment");
        GridView grid = (GridView) list.getDialog().findViewById(R.id.gridview);
        assertEquals(act.logoPaths.size(), grid.getAdapter().getCount());
        // The click is sent with a null view, so the listener must use the position to pick
        // logoPaths entry 1.
        grid.performItemClick(null, 1, 1);
        Sticker fromList = act.stickerView.getCurrentSticker();
        assertTrue(fromList instanceof DrawableSticker);
        assertTrue(bitmapOf(fromList).sameAs(asset(act, act.logoPaths.get(1))));

        // Choosing a logo from my works starts PicListActivity for a result, in pick mode and with
        // request code 107.
        act.findViewById(R.id.iv_select_logo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(PicListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("in_callback", false));
        assertEquals(107, pick.requestCode);
        String work = picture(app, "work.png", 30, 30, Color.GREEN);
        // Feeding back a result that holds a picture path must add that picture as the current
        // sticker.
        shadowOf(act).receiveResult(pick.intent, 107, new Intent().putExtra("intent_img_path", work));
        Bitmap fromWorks = bitmapOf(act.stickerView.getCurrentSticker());
        assertEquals(30, fromWorks.getWidth());
        assertEquals(Color.GREEN, fromWorks.getPixel(15, 15));
    }

    @Test
    public void logoListOpenWhenTheSystemRecreatesTheScreenStillAddsStickers() throws Exception {
        ActivityController<StickerActivity> controller = Robolectric.buildActivity(StickerActivity.class).setup();
        StickerActivity act = controller.get();
        act.findViewById(R.id.add_sticker).performClick();
        act.findViewById(R.id.iv_show_logos_list).performClick();
        act.getFragmentManager().executePendingTransactions();
        // Recreating the activity while the logo list is shown restores the dialog fragment into
        // the new activity; a tap in it must add the sticker to the new activity's view, not the
        // destroyed one.
        act = controller.recreate().get();
        LogoListDialog list = (LogoListDialog) act.getFragmentManager().findFragmentByTag("LogoListDialogFragment");
        ((GridView) list.getDialog().findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        assertTrue(bitmapOf(act.stickerView.getCurrentSticker()).sameAs(asset(act, act.logoPaths.get(1))));
    }

    @Test
    public void saveThatCannotWriteThePictureSaysSoAndStaysInTheEditor() throws Exception {
        File dir = ImageFileUtils.getAppDirectory();
        assertTrue(dir.delete() && dir.createNewFile()); // a file where the folder should be
        StickerActivity act = Robolectric.buildActivity(StickerActivity.class).setup().get();
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act.findViewById(R.id.save).performClick();
        // Polls until any toast appears, for up to about 5 seconds, idling the main looper so the
        // failing save can report.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(act.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // The failure leaves the editor open: the latest dialog is dismissed, the activity is not
        // finishing and no preview starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void touchPicksStickerUnderIt_andTransparencyBarSetsItsAlpha() {
        StickerActivity act = Robolectric.buildActivity(StickerActivity.class).setup().get();
        StickerView view = act.stickerView;
        Sticker logo = view.getCurrentSticker();
        PointF c = logo.getMappedCenterPoint();

        // A tap near the top-left corner hits no sticker, because the default logo is centred, so
        // the selection clears and the transparency popup stays closed.
        tap(view, 5, 5);
        assertNull(view.getCurrentSticker());
        assertFalse(act.popupWindow.isShowing());

        // Tapping the logo's centre selects it and shows the popup whose seek bar sets the alpha;
        // progress 55 is expected to give alpha 200.
        tap(view, c.x, c.y);
        assertSame(logo, view.getCurrentSticker());
        assertTrue(act.popupWindow.isShowing());
        ((SeekBar) act.popupWindow.getContentView().findViewById(R.id.seekbar)).setProgress(55);
        assertEquals(200, logo.getAlpha());
    }

    @Test
    public void deleteIconRemovesStickerAndClosesTransparencyBar() {
        StickerActivity act = Robolectric.buildActivity(StickerActivity.class).setup().get();
        StickerView view = act.stickerView;
        Sticker logo = view.getCurrentSticker();
        PointF c = logo.getMappedCenterPoint();
        tap(view, c.x, c.y);
        assertTrue(act.popupWindow.isShowing());

        float[] corners = logo.getMappedBoundPoints();
        // The delete icon sits at the first mapped corner, whose x and y are at indices 0 and 1;
        // tapping 5 px up and to the left of that corner removes the sticker and closes the popup.
        tap(view, corners[0] - 5, corners[1] - 5);
        assertTrue(view.isEmpty());
        assertNull(view.getCurrentSticker());
        assertFalse(act.popupWindow.isShowing());
    }

    @Test
    public void constrainedDragMovesStickerButKeepsItsCentreInTheView() {
        final List<String> events = new ArrayList<>();
        StickerView view = stickerView(400, 300, events);
        Sticker sticker = view.getCurrentSticker();
        // Added before the view had a size, the sticker is centred at (400/2, 300/2) = (200, 150).
        assertEquals(new PointF(200, 150), sticker.getMappedCenterPoint());

        touch(view, MotionEvent.ACTION_DOWN, 200, 150);
        // Dragging moves the centre by the finger's offset of +30, +20.
        touch(view, MotionEvent.ACTION_MOVE, 230, 170);
        assertEquals(new PointF(230, 170), sticker.getMappedCenterPoint());
        // Constrained mode clamps the centre to the view, so x 2000 becomes 400 and y -1000
        // becomes 0.
        touch(view, MotionEvent.ACTION_MOVE, 2000, -1000);
        assertEquals(new PointF(400, 0), sticker.getMappedCenterPoint());
        touch(view, MotionEvent.ACTION_UP, 2000, -1000);
        // The whole gesture fires a single drag-finished event and no click, because the finger
        // moved.
        assertEquals(Collections.singletonList("dragFinished"), events);
    }

    @Test
    public void createdBitmapHasNoSelectionBorderOrIcons() {
        StickerView view = stickerView(400, 300, new ArrayList<String>());
        view.setBackgroundColor(Color.WHITE);
        Sticker sticker = view.getCurrentSticker();
        Bitmap screen = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The on-screen draw includes the selection border and icons, while createBitmap is
        // expected to render only the background and the stickers.
        view.draw(new Canvas(screen));
        Bitmap picture = view.createBitmap();

        RectF bound = sticker.getMappedBound();
        assertEquals(Color.BLUE, picture.getPixel((int) bound.centerX(), (int) bound.centerY()));
        float[] p = sticker.getMappedBoundPoints();
        assertNotEquals(Color.WHITE, screen.getPixel((int) p[0] - 4, (int) p[1] - 4)); // the delete icon
        assertEquals(Color.WHITE, picture.getPixel((int) p[0] - 4, (int) p[1] - 4));
        // All 400x300 = 120000 pixels must be either white background or blue sticker, so any
        // border line or icon would make the sum fall short.
        int white = count(picture, new RectF(0, 0, 400, 300), Color.WHITE);
        assertEquals("only background and sticker", 400 * 300, white + count(picture, bound, Color.BLUE));
    }

    /** A view of the given size with one 100x50 blue sticker, added before it had a size. */
    private static StickerView stickerView(int w, int h, final List<String> events) {
        Context app = RuntimeEnvironment.getApplication();
        StickerView view = new StickerView(app);
        // Defaults are set before a sticker is added, and constrained mode turns on the clamping
        // checked in the drag test.
        view.setupDefaults();
        view.setConstrained(true);
        // Each callback appends its own name, so a test can check which events a gesture fired and
        // in what order; onStickerAdded records nothing, so setup leaves the list empty.
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerAdded(@NonNull Sticker s) { }
            public void onStickerClicked(@NonNull Sticker s) { events.add("clicked"); }
            public void onStickerDeleted(@NonNull Sticker s) { events.add("deleted"); }
            public void onStickerDragFinished(@NonNull Sticker s) { events.add("dragFinished"); }
            public void onStickerZoomFinished(@NonNull Sticker s) { events.add("zoomFinished"); }
            public void onStickerFlipped(@NonNull Sticker s) { events.add("flipped"); }
            public void onStickerDoubleTapped(@NonNull Sticker s) { events.add("doubleTapped"); }
        });
        Bitmap blue = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.addSticker(new DrawableSticker(new BitmapDrawable(app.getResources(), blue)));
        // Measuring and laying out with exact sizes gives the view its size only after the sticker
        // was added, the case the centring checks rely on.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, with no move between them, reads as a tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static int count(Bitmap bitmap, RectF area, int color) {
        int n = 0;
        // The bounds are clamped to the bitmap and the start is truncated to an int; for example,
        // left -3.5 and right 10.7 scan x from 0 to 10 on a 400-wide bitmap.
        for (int x = (int) Math.max(0, area.left); x < Math.min(bitmap.getWidth(), area.right); x++) {
            for (int y = (int) Math.max(0, area.top); y < Math.min(bitmap.getHeight(), area.bottom); y++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    private static Bitmap bitmapOf(Sticker sticker) {
        // The cast to BitmapDrawable gives the sticker's pixels for comparison; a sticker holding
        // any other drawable type throws ClassCastException.
        return ((BitmapDrawable) sticker.getDrawable()).getBitmap();
    }

    private static Bitmap asset(Context context, String path) throws Exception {
        // Decodes the asset file, so sameAs compares it with the bitmap the editor shows.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Writes a solid-colour PNG of the given size into the cache directory and returns its path
     * for use in intents.
     */
    private static String picture(Context context, String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
