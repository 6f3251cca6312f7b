/*
 * Drives the saved-pictures list and the picture preview through Robolectric as a user would: it
 * saves PNGs into the app directory, opens the list from the home screen, taps items to start the
 * preview, deletes pictures there and resumes the list to check that it reloads. savePictures
 * writes the files oldest first and returns their paths newest first, which is the order the list
 * is expected to show. delivered copies an intent through a Parcel, so the preview sees only what
 * survives that copy, and tap clicks a grid item and returns whatever activity the click started.
 * The second test covers pick mode, where a tap returns a path as the result instead of opening a
 * preview.
 */
package com.lordavia.logomaker.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lordavia.logomaker.R;
import com.lordavia.logomaker.util.ImageFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** My works (PicListActivity) and the picture preview (PicPreviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class PicListActivityTest {
    /**
     * The names are written in array order, and savePictures reverses them, so the last name
     * becomes the first expected list entry.
     */
    private static final String[] NAMES = {"LogoMaker_20260101120000.png",
            "LogoMaker_20260102120000.png", "LogoMaker_20260103120000.png"};

    /** Saves the pictures oldest first, as the editor would over time; returns their paths newest first. */
    private static List<String> savePictures() throws Exception {
        String[] paths = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            File f = new File(ImageFileUtils.getAppDirectory(), NAMES[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A small 4x4 bitmap compressed as PNG gives each file real image content.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Reversed index: with three names, i = 0 goes to slot 2 and i = 2 goes to slot 0,
            // which gives the newest-first order the list is compared against.
            paths[NAMES.length - 1 - i] = f.getAbsolutePath();
        }
        return Arrays.asList(paths);
    }

    /** The intent as the started activity receives it: through a parcel, not the sender's objects. */
    private static Intent delivered(Intent intent) {
        // Writing to a Parcel and reading back drops any shared object references, as when the
        // system hands an intent to the started activity; setDataPosition(0) rewinds before the
        // read, and recycle returns the parcel to its pool.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    private static List<Object> items(GridView grid) {
        ListAdapter a = grid.getAdapter();
        Object[] out = new Object[a.getCount()];
        // Copies the adapter items in position order so that assertEquals can compare them with
        // the expected path list.
        for (int i = 0; i < out.length; i++) out[i] = a.getItem(i);
        return Arrays.asList(out);
    }

    private static Intent tap(PicListActivity list, int position) {
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        // Building the item view by hand gives performItemClick a view without the grid having to
        // lay out its children.
        View item = grid.getAdapter().getView(position, null, grid);
        // performItemClick returns true only when a click listener is set, so this also checks
        // that the grid handles taps.
        assertTrue(grid.performItemClick(item, position, grid.getAdapter().getItemId(position)));
        // Returns null when the tap started no activity, as happens in pick mode.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void myWorksListsOpensDeletesAndUpdates() throws Exception {
        // The list is reached through the home screen's button, so the test uses the intent the
        // app itself builds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.art_works).performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();

        // No pictures exist yet, so the empty message shows and its button leads to the maker.
        PicListActivity empty = Robolectric.buildActivity(PicListActivity.class, toList).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_message).getVisibility());
        empty.findViewById(R.id.go_to_edit).performClick();
        assertEquals(MakerActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        // The pictures are saved after the empty check, and a fresh list is built with the same
        // intent so that it reads the new files.
        List<String> paths = savePictures();
        ActivityController<PicListActivity> listCtl =
                Robolectric.buildActivity(PicListActivity.class, toList).setup();
        PicListActivity list = listCtl.get();
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        assertEquals(paths, items(grid));
        assertEquals(View.GONE, list.findViewById(R.id.empty_message).getVisibility());

        // Tapping position 1 passes the whole newest-first list plus the tapped index, so the
        // preview can page through every picture.
        Intent toPreview = tap(list, 1);
        assertEquals(PicPreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(paths, toPreview.getStringArrayListExtra("image_list"));
        assertEquals(1, toPreview.getIntExtra("flag_position", -1));
        // The list is paused and stopped but not destroyed, so the later restart checks that it
        // reloads when shown again.
        listCtl.pause().stop();

        ActivityController<PicPreviewActivity> previewCtl =
                Robolectric.buildActivity(PicPreviewActivity.class, delivered(toPreview)).setup();
        PicPreviewActivity preview = previewCtl.get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager);
        // The preview opens on the tapped picture; deleting it removes the file and shrinks the
        // pager from three pages to two, while the screen stays open because pictures remain.
        assertEquals(1, pager.getCurrentItem());
        preview.findViewById(R.id.delete).performClick();
        assertFalse(new File(paths.get(1)).exists());
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(preview.isFinishing());
        previewCtl.pause().stop().destroy();

        // Restarting the list must reread the folder: the deleted middle path is gone, and the
        // first and third paths stay in order.
        listCtl.restart().start().resume();
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), items(grid));
        assertEquals(View.GONE, list.findViewById(R.id.empty_message).getVisibility());

        // Deleting the last pictures in the preview closes it; the list then shows its empty message.
        Intent again = tap(list, 0);
        listCtl.pause().stop();
        preview = Robolectric.buildActivity(PicPreviewActivity.class, delivered(again)).setup().get();
        preview.findViewById(R.id.delete).performClick();
        // With two pictures left, the first delete keeps the preview open, and the second, which
        // empties it, finishes it.
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.delete).performClick();
        assertTrue(preview.isFinishing());
        // Both files are gone from disk, not just from the pager.
        assertEquals(0, ImageFileUtils.getAppDirectory().listFiles().length);
        listCtl.restart().start().resume();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_message).getVisibility());
    }

    @Test
    public void pickModeReturnsTappedPath() throws Exception {
        List<String> paths = savePictures();
        Intent intent = new Intent().putExtra("in_callback", true);
        // The in_callback extra selects pick mode, in which the tap starts no preview, so tap
        // returns null.
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class, intent).setup().get();
        assertEquals(null, tap(list, 2));
        // The result carries code 107 and the tapped path; position 2 holds the oldest file.
        assertEquals(107, shadowOf(list).getResultCode());
        assertEquals(paths.get(2), shadowOf(list).getResultIntent().getStringExtra("intent_img_path"));
        assertTrue(list.isFinishing());
    }
}
