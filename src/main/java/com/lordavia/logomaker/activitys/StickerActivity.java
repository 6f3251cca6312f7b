/*
 * Runs a logo editor screen: a StickerView holds image and text stickers over a background that is
 * a bundled drawable, a picked color or a picked photo shown in a PhotoView, and the result is
 * saved as a PNG. onCreate reads the optional image path and the app name, then initViews binds
 * the views, adds a first image sticker, prepares the opacity popup and the background menu, and
 * loads the font and logo asset lists; only after that does setupStickerListener hook sticker
 * events. Every bottom menu is inflated into one shared container, which each menu switch empties
 * first, and its buttons route to onClick, which starts pickers whose codes onActivityResult
 * matches. Saving renders the StickerView on the main thread and writes the bitmap on a thread
 * pool through SaveImageTask, which then opens a preview screen and finishes this one.
 */
package com.lordavia.logomaker.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.dialog.FontDialogFragment;
import com.lordavia.logomaker.dialog.LogoListDialog;
import com.lordavia.logomaker.util.DensityUtils;
import com.lordavia.logomaker.util.ImageFileUtils;
import com.lordavia.logomaker.view.EditDialog;
import com.lordavia.logomaker.view.sticker.DrawableSticker;
import com.lordavia.logomaker.view.sticker.Sticker;
import com.lordavia.logomaker.view.sticker.StickerView;
import com.lordavia.logomaker.view.sticker.TextSticker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerActivity extends BaseMakeActivity implements View.OnClickListener {

    public StickerView stickerView;
    private String imagePath;
    /**
     * Asset path of the image sticker added at start when the launching intent carries no image
     * path.
     */
    private String defaultLogoPath = "logos/alpha_a_2.png";

    /**
     * Decodes an image bundled under assets; returns null when the asset cannot be opened, so
     * callers get a null bitmap rather than an exception.
     */
    public Bitmap loadAssetBitmap(String imgPath){
        AssetManager asm = this.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = asm.open(imgPath); // the path is relative to the assets directory
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void initViews() {
        // Every view lookup must come before the sticker, popup and menu setup below, since those
        // steps use these fields.
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        bgImageView = (PhotoView) findViewById(R.id.bg_pic);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
        menuContainerLayout = (LinearLayout) findViewById(R.id.menu_container_layout);


        stickerView.setupDefaults();
        // Keeps the view in constrained mode before any sticker is added.
        stickerView.setConstrained(true);

        //set select picture default
        if (imagePath != null) {
            // Decodes with sampling against halfWidth and halfHeight so a large photo is not
            // loaded at full resolution.
            Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, halfWidth, halfHeight);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            DrawableSticker sticker = new DrawableSticker(drawable);
            stickerView.addSticker(sticker);
        } else {
            Bitmap bitmap = loadAssetBitmap(defaultLogoPath);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            DrawableSticker sticker = new DrawableSticker(drawable);
            stickerView.addSticker(sticker);
        }

        // The popup must exist before any sticker click, because onStickerClicked shows it without
        // a null check.
        initSeekBarPopup();

        loadLogoList();


        // Opens the background menu as the first visible menu.
        showBgPicker();

        logoPaths = new ArrayList<>();
        fontList = new ArrayList<>();
        fontNames = new ArrayList<>();
        // fontList and fontNames are matched by index: index 0 is the default typeface, and the
        // next four preset names are for the first four font assets.
        fontList.add(Typeface.DEFAULT);
        fontNames.add("monospace");
        fontNames.add("华文行楷");
        fontNames.add("方正卡通简体");
        fontNames.add("方正流行体简体");
        fontNames.add("方正胖头鱼");

        try {
            for(String name:getAssets().list("fonts")){
                // the first font files already have display names above
                if (fontList.size()>4){
                    fontNames.add(ImageFileUtils.stripExtension(name));
                }
                Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/" + name);
                fontList.add(typeface);
            }
        } catch (IOException e) {
            Log.e("=======", "读取字体失败");
        }

        try {
            for(String name:getAssets().list("logos")){
                // Stores each logo as a path relative to the assets root, such as logos plus
                // separator plus the file name, which is the form loadAssetBitmap accepts.
                logoPaths.add("logos"+ File.separator+name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same background menu as the change_bg case in click: a strip of 50 dp square
     * thumbnails, one for each entry of bgResIds, plus the cancel, reset, color and picture
     * buttons, all handled by onClick.
     */
    private void showBgPicker() {

        int itemSize = DensityUtils.dpToPx(this, 50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize,itemSize);
        params.gravity = Gravity.CENTER;
        params.weight=1;

            View view = LinearLayout.inflate(this, R.layout.layout_select_sticker_layout_bg,null);
            LinearLayout rootView = (LinearLayout) view.findViewById(R.id.sticker_bg_list_layout);

            view.findViewById(R.id.iv_cancel).setOnClickListener(this);
            view.findViewById(R.id.iv_reset_bg).setOnClickListener(this);
            view.findViewById(R.id.iv_select_bg_color).setOnClickListener(this);
            view.findViewById(R.id.iv_select_bg_pic).setOnClickListener(this);

            // The container holds one menu at a time, so any menu shown before is removed.
            menuContainerLayout.removeAllViews();
            for (int i = 0; i < bgResIds.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setPadding(10, 10, 10, 10);
                imageView.setImageResource(bgResIds[i]);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // The tag stores the index into bgResIds that BgResClickListener reads back.
                imageView.setTag(i);
                imageView.setOnClickListener(new BgResClickListener());
                rootView.addView(imageView,params);
            }
            menuContainerLayout.addView(view,params);
    }

    /**
     * Last background color picked, used as the starting color of the next color dialog; it starts
     * as white.
     */
    private int bgColor = Color.WHITE;

    /**
     * Routes StickerView events: added or clicked text stickers open an edit dialog prefilled with
     * their text, any clicked sticker shows the opacity popup, and deleting a sticker hides that
     * popup.
     */
    private void setupStickerListener() {
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull final Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    final EditDialog editDialog = new EditDialog(StickerActivity.this);
                    editDialog.show();
                    // The dialog is shown before its text is set, and the confirm listener writes
                    // the new text back into this same sticker and resizes it to fit.
                    editDialog.setInputText(((TextSticker) sticker).getText());

                    editDialog.setOnConfirmListener(new EditDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            ((TextSticker) sticker).setText(text);
                            ((TextSticker) sticker).resizeText();
                        }
                    });


                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerClicked(@NonNull final Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    final EditDialog editDialog = new EditDialog(StickerActivity.this);
                    editDialog.show();
                    editDialog.setInputText(((TextSticker) sticker).getText());

                    editDialog.setOnConfirmListener(new EditDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            ((TextSticker) sticker).setText(text);
                            ((TextSticker) sticker).resizeText();
                        }
                    });


                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }
                // Runs for image and text stickers alike, so the opacity slider is offered for
                // every clicked sticker.
                showSeekBarPopup();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Hides the opacity slider so it no longer acts on a removed sticker.
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }


    /**
     * One popup, built once in initSeekBarPopup and reused by every showSeekBarPopup call; also
     * dismissed when the menu changes and in onDestroy.
     */
    PopupWindow popupWindow;
    View popupView;

    /**
     * Builds the opacity popup: a full-width slider that changes the alpha of whichever sticker is
     * current at each move.
     */
    private void initSeekBarPopup(){
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_seekbar,null);
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.seekbar);
        // Not focusable and not dismissed by outside touches, so the sticker canvas beneath keeps
        // taking touches while the slider is shown.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The target is looked up on every change rather than fixed at show time, so it
                // follows the current sticker.
                Sticker sticker = stickerView.getCurrentSticker();
                if (sticker!=null){
                    // a higher progress makes the sticker more transparent
                    sticker.setAlpha(255-progress);
                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The popup closes once the finger leaves the slider, so each showing allows one
                // drag.
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.iv_close_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Places the popup right below the top bar: with the bar at screen y 72 and a measured height
     * of 144, the popup's y is 216, with x fixed at 0.
     */
    private void showSeekBarPopup(){

        int[] location = new int[2];
        topLayout.getLocationOnScreen(location);

        popupWindow.showAtLocation(topLayout,Gravity.NO_GRAVITY,0,location[1]+topLayout.getMeasuredHeight());
    }

    /**
     * Asset paths of all bundled logos, filled in initViews; public so code outside this class can
     * read them.
     */
    public List<String> logoPaths;

    /**
     * A second list of the same logo asset paths, refilled from scratch by loadLogoList.
     */
    private List<String> logoList = new ArrayList<>();

    /**
     * Color for new text stickers and the starting color of the text color dialog; a confirmed
     * pick replaces it.
     */
    private int textColor = Color.RED;
    private void loadLogoList() {
        logoList.clear();
        try {
            for(String name:getAssets().list("logos")){
                logoList.add("logos"+ File.separator+name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing on an empty canvas; otherwise any earlier save still running is cancelled, the
     * canvas is rendered on the main thread, and only the file writing runs on the thread pool.
     */
    private void saveImage() {
        if (!stickerView.isEmpty()) {
            if (saveTask != null) {
                saveTask.cancel(true);
            }
            saveTask = new SaveImageTask();
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stickerView.createBitmap());
        }
    }

    private LinearLayout bottomMenuLayout;
    private LinearLayout menuContainerLayout;
    private RelativeLayout topLayout;

    /**
     * Handles the top bar buttons by id; each menu button inflates its layout into the shared
     * container as one 50 dp square weighted item.
     */
    public void click(View view) {
        int itemSize = DensityUtils.dpToPx(this, 50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize,itemSize);
        params.gravity = Gravity.CENTER;
        params.weight=1;

        View menuView;
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.save:
                // 105 is also the code onRequestPermissionsResult checks, so a grant given in the
                // permission prompt resumes the save.
                if (checkWritePermission(105)) {
                    saveImage();
                }
                break;
            case R.id.change_bg:
                // Hides the opacity slider while switching to the background menu.
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }


                menuView = LinearLayout.inflate(this, R.layout.layout_select_sticker_layout_bg,null);
                LinearLayout rootView = (LinearLayout) menuView.findViewById(R.id.sticker_bg_list_layout);

                menuView.findViewById(R.id.iv_cancel).setOnClickListener(this);
                menuView.findViewById(R.id.iv_reset_bg).setOnClickListener(this);
                menuView.findViewById(R.id.iv_select_bg_color).setOnClickListener(this);
                menuView.findViewById(R.id.iv_select_bg_pic).setOnClickListener(this);

                menuContainerLayout.removeAllViews();
                for (int i = 0; i < bgResIds.length; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setPadding(10, 10, 10, 10);
                    imageView.setImageResource(bgResIds[i]);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    imageView.setTag(i);
                    imageView.setOnClickListener(new BgResClickListener());
                    rootView.addView(imageView,params);
                }
                menuContainerLayout.addView(menuView,params);
                break;
            case R.id.add_sticker:
                menuView = LinearLayout.inflate(this, R.layout.layout_add_sticker_item_list,null);
                menuView.findViewById(R.id.iv_cancel).setOnClickListener(this);
                menuView.findViewById(R.id.iv_select_logo).setOnClickListener(this);
                menuView.findViewById(R.id.iv_show_logos_list).setOnClickListener(this);
                menuView.findViewById(R.id.iv_select_sticker_pic).setOnClickListener(this);
                menuContainerLayout.removeAllViews();

                menuContainerLayout.addView(menuView,params);
                break;
            case R.id.add_text:
                menuView = LinearLayout.inflate(this, R.layout.layout_add_text,null);
                menuView.findViewById(R.id.iv_cancel).setOnClickListener(this);
                menuView.findViewById(R.id.iv_select_text_color).setOnClickListener(this);
                menuView.findViewById(R.id.iv_select_text_font).setOnClickListener(this);
                menuView.findViewById(R.id.iv_add_text).setOnClickListener(this);
                menuContainerLayout.removeAllViews();
                menuContainerLayout.addView(menuView,params);

                // the first time the text menu opens, a text sticker with the app name is added
                if (!textStickerAdded) {
                    TextSticker sticker = new TextSticker(this);
                    // A transparent drawable serves as the sticker's backing drawable, so only the
                    // text is visible.
                    sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    sticker.setTextColor(textColor);
                    sticker.setText(appName);
                    sticker.resizeText();
                    stickerView.addSticker(sticker);
                    textStickerAdded = true;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // background picture picked
        if (resultCode == RESULT_OK && requestCode == 103 && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves the picked content Uri to a file path through the MediaStore DATA column,
            // since decodeSampledBitmap takes a path.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Overwrites the field that held the intent's image path with the picked file's
                // path.
                imagePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, halfWidth, halfHeight);
                bgImageView.setImageBitmap(bitmap);
            }
        }


        // sticker picture picked
        if (resultCode == RESULT_OK && requestCode == 108 && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, halfWidth, halfHeight);

                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                DrawableSticker sticker = new DrawableSticker(drawable);
                stickerView.addSticker(sticker);
            }
        }

        // logo picked from the picture list
        if (resultCode == 107 && null != data) {
            String imagePath = data.getStringExtra("intent_img_path");
            Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, halfWidth, halfHeight);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            DrawableSticker sticker = new DrawableSticker(drawable);
            stickerView.addSticker(sticker);
        }
    }


    /**
     * Background drawables in the order shown in the menu; each thumbnail's tag is its index here.
     */
    private int[] bgResIds = new int[]{
            R.drawable.img_gradient_1,
            R.drawable.img_gradient_2,
            R.drawable.img_gradient_3,
            R.drawable.img_gradient_4,
            R.drawable.img_gradient_5,
            R.drawable.img_gradient_6,
            R.drawable.img_gradient_7,
            R.drawable.img_gradient_8,
            R.drawable.img_gradient_9,
            R.drawable.img_gradient_10,
            R.drawable.img_bg_1,
            R.drawable.img_bg_2,
            R.drawable.img_bg_3,
            R.drawable.img_bg_4,
            R.drawable.img_bg_5,
            R.drawable.img_bg_6,
            R.drawable.img_bg_7,
            R.drawable.img_bg_8,
            R.drawable.img_bg_9,
            R.drawable.img_bg_10
    };

    private final class BgResClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Unboxes the index stored by setTag in showBgPicker or click.
            int position = (int) view.getTag();
            // Sets the drawable as the StickerView's own background; the PhotoView photo is left
            // as it is.
            stickerView.setBackgroundResource(bgResIds[position]);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                // Closes whichever menu is open by emptying the shared container.
                menuContainerLayout.removeAllViews();
                break;
            case R.id.iv_select_logo:
                Intent intent = new Intent(this,PicListActivity.class);
                // The in_callback flag asks the picture list to return a chosen path;
                // onActivityResult takes it through the result code 107 branch.
                intent.putExtra("in_callback",true);
                startActivityForResult(intent, 107);
                break;
            case R.id.iv_show_logos_list:
                LogoListDialog.newInstance(this).show(getFragmentManager(), "LogoListDialogFragment");
                break;
            case R.id.iv_select_sticker_pic:
                // pickMode records whether the next picked image is meant for a sticker (1) or the
                // background (0).
                pickMode = 1;
                pickImage(108);
                break;
            case R.id.iv_add_text:
                TextSticker sticker = new TextSticker(this);
                sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                sticker.setTextColor(textColor);
                // Each added text sticker starts with the app name in the current textColor.
                sticker.setText(appName);
                sticker.resizeText();
                stickerView.addSticker(sticker);
                break;
            case R.id.iv_reset_bg:
                // Resets both background sources: the StickerView color or drawable and the photo
                // in the PhotoView.
                stickerView.setBackgroundColor(Color.TRANSPARENT);
                bgImageView.setImageDrawable(null);
                break;
            case R.id.iv_select_text_color:
                // The dialog only opens when the selected sticker is text; the confirm handler
                // checks again because the selection may change while the dialog is open.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ColorPickerDialogBuilder
                            .with(this)
                            .initialColor(textColor)
                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(12)
                            .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                    // Saved before checking the sticker, so the picked color also
                                    // becomes the default for later text stickers.
                                    textColor = selectedColor;
                                    Sticker sticker = stickerView.getCurrentSticker();
                                    if (sticker instanceof TextSticker) {
                                        ((TextSticker) sticker).setTextColor(textColor);
                                        stickerView.updateSticker(sticker);
                                        stickerView.invalidate();

                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .build()
                            .show();
                }
                break;
            case R.id.iv_select_text_font:
                if (stickerView.getCurrentSticker() instanceof TextSticker) {

                    // Passes the whole typeface list; its order matches fontNames, as built in
                    // initViews.
                    FontDialogFragment.newInstance(this, fontList).show(
                            getFragmentManager(), "FontDialogFragment");


                }
                break;
            case R.id.iv_select_bg_color:
                ColorPickerDialogBuilder
                        .with(StickerActivity.this)
                        .initialColor(bgColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Kept in bgColor so the next color dialog starts at this choice.
                                bgColor = selectedColor;
                                stickerView.setBackgroundColor(bgColor);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.iv_select_bg_pic:
                pickMode = 0;
                pickImage(103);
                break;
        }
    }

    private int pickMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        // Must run before initViews, which picks the first sticker from this path or the default
        // logo asset when it is null.
        imagePath = getIntent().getStringExtra("intent_img_path");
        // Read before initViews and before any text sticker is made, because text stickers start
        // with this text.
        appName = getString(R.string.app_name);
        initViews();
        // Comes after initViews because stickerView is assigned there.
        setupStickerListener();
    }



    private String appName;
    private PhotoView bgImageView;
    /**
     * Set once the text menu has added its first text sticker.
     */
    private boolean textStickerAdded;
    public List<Typeface> fontList;

    private SaveImageTask saveTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a save still running so it does not go on to show toasts or start the preview
        // after this screen is gone.
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (stickerView.getBackground() != null) {
            // Unhooks the background drawable's callback so the drawable no longer keeps a
            // reference to this view.
            stickerView.getBackground().setCallback(null);
        }
        if (!stickerView.isEmpty()) {
            stickerView.removeAllViews();
        }
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the save request uses code 105, and the save is retried only when the first result
        // is a grant.
        if (requestCode == 105
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }

    /**
     * Writes the rendered canvas in the background between a loading dialog shown in onPreExecute
     * and the result handling in onPostExecute.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Object, String> {

        private Dialog progressDialog;

        /**
         * Saves the first bitmap as a PNG under a generated name in the app directory and returns
         * its path, or null when writing fails.
         */
        protected String saveBitmap(Bitmap... params) {
            File saveFile = new File(ImageFileUtils.getAppDirectory(), ImageFileUtils.generateFileName
                    ());
            if (!ImageFileUtils.saveBitmapAsPng(params[0], saveFile
                    .getPath())) {
                return null;
            }
            return saveFile.getPath();
        }

        protected void showSavedResult(String path) {
            super.onPostExecute(path);
            if (path == null) { // 写入失败
                progressDialog.dismiss();
                Toast.makeText(StickerActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Registers the new file with the gallery before the preview opens.
            ImageFileUtils.addImageToGallery(StickerActivity.this, path);
            Toast.makeText(StickerActivity.this, getString(R.string.saved_in, path), Toast
                    .LENGTH_SHORT).show();
            progressDialog.dismiss();

            Intent intent = new Intent(StickerActivity.this,PicPreviewActivity.class);
            // The preview screen takes a list under image_list, here holding only the saved file.
            ArrayList<String> imagePaths = new ArrayList<String>();
            imagePaths.add(path);

            intent.putStringArrayListExtra("image_list",imagePaths);
            startActivity(intent);
            // Ends this screen once the preview has started.
            finish();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The loading dialog was shown in onPreExecute, which ran before cancellation could
            // happen.
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String s) {
            showSavedResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the main thread before doInBackground starts, so every later
            // callback can dismiss it.
            progressDialog = createLoadingDialog(StickerActivity.this, getString(R
                    .string.saving_image), false);
            progressDialog.show();
        }
    }
}
