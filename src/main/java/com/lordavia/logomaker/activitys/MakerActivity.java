/*
 * Logo editor screen: a three-page pager holds style, shape and text fragments, switched by three
 * radio buttons, around a CustomDrawableView that shows the logo drawable. onCreate must bind the
 * views, then build the default icon drawable, the pager adapter and the font lists, then create
 * the fragments, which receive this activity. A gallery pick with code 103 masks the chosen photo
 * with the current icon and displays the result. Saving captures the view as a bitmap, writes it
 * as a PNG on a background task and then offers a dialog leading to the sticker screen or a
 * preview.
 */
package com.lordavia.logomaker.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.EntypoIcon;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.dialog.ShapeFragment;
import com.lordavia.logomaker.dialog.StyleFragment;
import com.lordavia.logomaker.dialog.TextFragment;
import com.lordavia.logomaker.util.DensityUtils;
import com.lordavia.logomaker.util.ImageFileUtils;
import com.lordavia.logomaker.view.CustomDialog;
import com.lordavia.logomaker.view.CustomDrawableView;
import com.lordavia.logomaker.view.CustomViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MakerActivity extends BaseMakeActivity implements CompoundButton.OnCheckedChangeListener {

    public CustomViewPager viewPager;
    private RadioButton shapeButton;
    private RadioButton textButton;
    private RadioButton styleButton;
    public TextFragment textFragment;
    public ShapeFragment shapeFragment;

    public CustomDrawableView imageLayout;
    public int savedIndex;
    /**
     * Filled in setupContent with Typeface.DEFAULT first and then one entry per font asset, kept
     * in step with fontNames by index.
     */
    public List<Typeface> typefaces = new ArrayList<Typeface>();

    /**
     * Eight hex digits parse as ARGB, so the alpha here is 0xaa.
     */
    public int defaultColor = Color.parseColor("#aaa888ef");
    /**
     * Holds the latest save so a new save or onDestroy can cancel it.
     */
    private SaveImageTask savingTask;
    public int screenWidth;
    public int screenHeight;
    private StyleFragment styleFragment;
    public IconicFontDrawable iconDrawable;


    private void showSaveDialog(final File file) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.save_successful));
        dialog.setMessage(getString(R.string.dialog_msg_design_logos));
        dialog.setPositiveButton(R.string.make_logo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                Intent intent = new Intent(MakerActivity.this, StickerActivity.class);
                intent.putExtra("intent_img_path", file.getPath());
                startActivity(intent);
                // Both buttons finish this activity after launching, so going back from the next
                // screen does not return to the editor.
                finish();
            }
        });
        dialog.setNegativeButton(R.string.view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MakerActivity.this, PicPreviewActivity.class);
                List<String> imagePaths = new ArrayList<>();
                imagePaths.add(file.getPath());
                // The cast is valid because imagePaths was created as an ArrayList; the preview
                // gets a one-element list.
                intent.putStringArrayListExtra("image_list", (ArrayList<String>) imagePaths);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    private void bindViews() {
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        shapeButton = (RadioButton) findViewById(R.id.rb_shape);
        textButton = (RadioButton) findViewById(R.id.rb_text);
        styleButton = (RadioButton) findViewById(R.id.rb_style);
        imageLayout = (CustomDrawableView) findViewById(R.id.image_layout);
    }


    private void setupContent() {
        iconDrawable = new IconicFontDrawable(this);
        // The editor opens with this icon as its drawable; 150 is the size passed to setIcon.
        iconDrawable.setIcon(EntypoIcon.LOCATION_INV, getResources().getColor(R.color.default_shape_color), 150);
        imageLayout.setDrawable(iconDrawable);
        MakerPagerAdapter pagerAdapter = new MakerPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // fontNames is declared in BaseMakeActivity and is replaced by a new list here.
        fontNames = new ArrayList<>();
        typefaces.add(Typeface.DEFAULT);
        fontNames.add("monospace");
        fontNames.add("华文行楷");
        fontNames.add("方正卡通简体");
        fontNames.add("方正流行体简体");
        fontNames.add("方正胖头鱼");

        try {
            String[] ttfFiles = getAssets().list("fonts");
            for (String str : ttfFiles) {
                // typefaces already holds DEFAULT, so a name is added only once it has five
                // entries. "monospace" pairs with DEFAULT, the other four fixed names with the
                // first four files, and each later file adds its name without extension, keeping
                // fontNames[i] with typefaces[i]. Example with six files: 7 typefaces and 5 + 2 =
                // 7 names.
                if(typefaces.size()>4)
                    fontNames.add(ImageFileUtils.stripExtension(str));
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + str);
                typefaces.add(tf);
            }
        } catch (IOException e) {
            Log.e("=======", "读取字体失败");
        }

    }

    private void setupFragments() {
        shapeButton.setOnCheckedChangeListener(this);
        textButton.setOnCheckedChangeListener(this);
        styleButton.setOnCheckedChangeListener(this);
        // The fragments must exist before the pager first asks for pages, because
        // MakerPagerAdapter returns these fields as they are.
        shapeFragment = ShapeFragment.newInstance(this);
        textFragment = TextFragment.newInstance(this);
        styleFragment = StyleFragment.newInstance(this);
    }

    private void saveImage() {
        // A save still running is cancelled so only the newest capture is written; its onCancelled
        // closes its own progress dialog.
        if (savingTask != null) {
            savingTask.cancel(true);
        }
        savingTask = new SaveImageTask();
        // The view is captured here on the UI thread; only the PNG writing goes to the thread
        // pool.
        savingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageLayout.captureView(imageLayout));
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.save:
                // 105 must match the case in onRequestPermissionsResult, which starts the save
                // once permission is granted; if it is already granted, the save starts at once.
                if (checkWritePermission(105)) {
                    saveImage();
                }
                break;

            default:
                break;
        }
    }

    private void clearBackground() {
        // Detaches the view as the background drawable's callback so the drawable no longer points
        // back to it.
        if (imageLayout.getBackground() != null)
            imageLayout.getBackground().setCallback(null);
    }

    public void recycleBitmap() {
        // The picked photo is stored in shapeFragment; it is recycled once and the field is
        // cleared, so later checks see null instead of a recycled bitmap.
        if (shapeFragment.selectedBitmap != null && !shapeFragment.selectedBitmap.isRecycled()) {
            shapeFragment.selectedBitmap.recycle();
            shapeFragment.selectedBitmap = null;
        }

        clearBackground();
        System.gc();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 103 is the gallery pick; with no data or no cursor, nothing changes.
            if (requestCode == 103 && data != null) {
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    // The file path is read from the DATA column of the first row.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    // The photo is decoded with halfWidth and halfHeight as its target size and
                    // masked by the current icon. The masked bitmap is shown, and the unmasked one
                    // stays in shapeFragment so recycleBitmap can free it.
                    shapeFragment.selectedBitmap = ImageFileUtils.decodeSampledBitmap(picturePath, halfWidth, halfHeight);
                    Bitmap bitmap = iconDrawable.createMaskedBitmap(shapeFragment.selectedBitmap);
                    imageLayout.setDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Page indices match MakerPagerAdapter: style 0, shape 1, text 2.
        switch (buttonView.getId()) {
            case R.id.rb_style:
                if (isChecked) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.rb_shape:
                if (isChecked) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.rb_text:
                if (isChecked)
                    viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maker);
        // These full-screen values come from DensityUtils and are separate from the halved metrics
        // set by the base class.
        screenWidth = DensityUtils.getScreenWidth(this);
        screenHeight = DensityUtils.getScreenHeight(this);
        bindViews();
        setupContent();
        setupFragments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending save is cancelled before the bitmaps are recycled.
        if (savingTask != null && !savingTask.isCancelled()) {
            savingTask.cancel(true);
        }
        recycleBitmap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 105: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
            }
        }
    }

    /**
     * Returns the fragments built in setupFragments instead of creating new ones; any out-of-range
     * position falls back to the style page.
     */
    private final class MakerPagerAdapter extends FragmentPagerAdapter {
        MakerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return styleFragment;
                case 1:
                    return shapeFragment;
                case 2:
                    return textFragment;
                default:
                    return styleFragment;
            }
        }
    }


    /**
     * Runs one save: onPreExecute shows a loading dialog, doInBackground writes the PNG, and
     * onPostExecute or onCancelled dismisses the dialog on the main thread.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Object, String> {
        private Dialog progressDialog;

        protected String saveBitmap(Bitmap... params) {
            // The file goes in the app's image directory with a generated name; null is returned
            // if writing the PNG fails, and its path otherwise.
            File file = new File(ImageFileUtils.getAppDirectory(), ImageFileUtils.generateFileName());

            if (!ImageFileUtils.saveBitmapAsPng(params[0], file.getPath())) {
                return null;
            }

            return file.getPath();
        }

        protected void onSaveComplete(String imagePath) {
            super.onPostExecute(imagePath);
            // A null path means the write failed, so the dialog closes and nothing is added to the
            // gallery.
            if (imagePath == null) { // 写入失败
                progressDialog.dismiss();
                Toast.makeText(MakerActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // On success the file is registered with the gallery and its path is shown in a toast;
            // the follow-up dialog opens after the progress dialog is dismissed.
            ImageFileUtils.addImageToGallery(MakerActivity.this, imagePath);
            Toast.makeText(MakerActivity.this, getString(R.string.saved_in, imagePath), Toast.LENGTH_SHORT).show();

            progressDialog.dismiss();
            showSaveDialog(new File(imagePath));
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String imagePath) {
            onSaveComplete(imagePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = createLoadingDialog(MakerActivity.this, getString(R.string.saving_image), false);
            progressDialog.show();
        }
    }
}
