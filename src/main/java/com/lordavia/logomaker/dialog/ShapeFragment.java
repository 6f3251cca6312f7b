/*
 * Panel of the maker screen that edits the logo icon owned by the host activity: pattern fill,
 * solid colour, a three-colour gradient in radial or linear style, outline and rotation. Every
 * edit changes activity.iconDrawable and then hands a drawable to activity.imageLayout. When
 * selectedBitmap holds a pattern, the icon is applied as a mask over it through
 * createMaskedBitmap, and that bitmap is shown instead. onCreateView binds the views and registers
 * this fragment as activity.shapeFragment, so IconDialogFragment can reach selectedBitmap and the
 * preview. It also builds gradientColors, which the pickers and checkboxes share. All listeners
 * are attached there, so no handler runs before it.
 */
package com.lordavia.logomaker.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.EntypoIcon;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.util.DensityUtils;

public class ShapeFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout maskLayout;
    /**
     * Null means no pattern fill, and edits then show iconDrawable directly. A pattern tap sets
     * it. The "none" cell, every confirmed colour pick and the linear style button clear it.
     */
    public Bitmap selectedBitmap;//所选图形形状的图片
    private CheckBox outlineCheckBox;
    private CheckBox gradientCheckBox;
    private ImageView radialStyleIcon;
    private ImageView linearStyleIcon;
    public ImageView shapeIcon;
    private ImageView moreShapeIcon;
    private ImageView gradientColor1View;
    private ImageView gradientColor2View;
    private ImageView gradientColor3View;
    private ImageView shapeColorView;
    private ImageView outlineColorView;

    private SeekBar angleSeekBar;
    private GradientDrawable gradientColor1Drawable;
    private GradientDrawable gradientColor2Drawable;
    private GradientDrawable gradientColor3Drawable;
    /**
     * 0 selects radial and 1 selects linear, as set by the two style buttons. The field starts at
     * 0.
     */
    private int gradientStyle;
    /**
     * Built from the three colour fields in initGradientColors and kept in step with them by
     * showColorPicker. It is null until onCreateView runs.
     */
    private int[] gradientColors;
    private int gradientColor1 = 0xFFFF00FF; // 图标填充渐变颜色
    private int gradientColor2 = 0xFFFFFFFF;
    private int gradientColor3 = 0x8800FF00;
    private int shapeColor = 0xAAA888ef;
    private int outlineColor = 0xFFa48bda;
    private MakerActivity activity;

    /**
     * The activity stored here is replaced in onCreateView by getActivity(). That also covers
     * recreation by the system through the empty constructor.
     */
    public static ShapeFragment newInstance(MakerActivity activity) {
        ShapeFragment fragment = new ShapeFragment();
        fragment.activity = activity;
        return fragment;
    }

    //创建默认渐变颜色数组
    private void initGradientColors() {
        // Building the array from the fields keeps colours picked earlier when the view is created
        // again for the same instance.
        gradientColors = new int[]{gradientColor1, gradientColor2, gradientColor3};
    }

    /**
     * Each pattern cell stores its index into this array as its view tag. Reordering entries
     * changes which resource a cell shows, but cell and resource stay matched because both come
     * from the same loop.
     */
    public int[] patternResIds = {
            R.drawable.img_pattern_1,
            R.drawable.img_pattern_2,
            R.drawable.img_pattern_3,
            R.drawable.img_pattern_4,
            R.drawable.img_pattern_5,
            R.drawable.img_pattern_6,
            R.drawable.img_pattern_7,
            R.drawable.img_pattern_8,
            R.drawable.img_pattern_9,
            R.drawable.img_pattern_10,
            R.drawable.img_pattern_11,
            R.drawable.img_pattern_12,
            R.drawable.img_pattern_13,
            R.drawable.img_pattern_14,
            R.drawable.img_pattern_15,
            R.drawable.img_pattern_16,
            R.drawable.img_pattern_17,
            R.drawable.img_bg_1,
            R.drawable.img_bg_2,
            R.drawable.img_bg_3,
            R.drawable.img_bg_4,
            R.drawable.img_bg_5,
            R.drawable.img_bg_6,
            R.drawable.img_bg_7,
            R.drawable.img_bg_8,
            R.drawable.img_bg_9,
            R.drawable.img_bg_10,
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
    };

    /**
     * 创建填充的默认图片列表
     */
    private void setupPatternList() {
        // Each cell is a 35 dp square. The margins are raw pixels, since setMargins takes pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 35.0f), DensityUtils.dpToPx(activity, 35.0f));
        params.gravity = Gravity.CENTER;
        params.setMargins(10, 10, 10, 10);
        // Clearing first keeps cells from piling up when the view is created again.
        maskLayout.removeAllViews();
        TextView nullView = wordCell(R.drawable.ic_null, R.string.maker_fill_none);
        maskLayout.addView(nullView, params);
        // The "none" cell drops the pattern. The plain icon drawable is shown, and later edits
        // stop masking.
        nullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.imageLayout.setDrawable(activity.iconDrawable);
                selectedBitmap = null;
            }
        });
        TextView photoView = wordCell(R.drawable.ic_choose_local_pic, R.string.maker_fill_photo);
        maskLayout.addView(photoView, params);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a photo is handed to the host with request value 103. This listener
                // leaves selectedBitmap as it is.
                activity.pickImage(103);
            }
        });
        for (int i = 0; i < patternResIds.length; i++) {
            ImageView maskIcon = new ImageView(activity);
            maskIcon.setImageResource(patternResIds[i]);
            maskLayout.addView(maskIcon, params);
            // PatternClickListener reads this tag back to find the resource to decode.
            maskIcon.setTag(i);
            maskIcon.setOnClickListener(new PatternClickListener());
        }

    }

    /**
     * 带文字的填充按钮（无填充、本地图片）
     */
    private TextView wordCell(int shapeResId, int wordResId) {
        // Inflating against maskLayout with attachToRoot false gives the cell layout params of the
        // parent's type without adding it. The caller adds it with its own params.
        TextView cell = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_fill_word, maskLayout, false);
        cell.setBackgroundResource(shapeResId);
        cell.setText(wordResId);
        return cell;
    }

    /**
     * 选择填充图形事件
     */
    private final class PatternClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // For example, the cell tagged 17 decodes patternResIds[17], which is img_bg_1, the
            // first entry after the 17 img_pattern entries. The result is kept in selectedBitmap,
            // so later outline, gradient, rotation and icon changes re-mask the same pattern.
            int selectedIndex = (Integer) view.getTag();
            selectedBitmap = BitmapFactory.decodeResource(getResources(), patternResIds[selectedIndex]);
            Bitmap bitmap = activity.iconDrawable.createMaskedBitmap(selectedBitmap);
            activity.imageLayout.setDrawable(new BitmapDrawable(bitmap));
        }


    }

    /**
     * 颜色选择器
     *
     * @param slot 渐变颜色的序号，-1 为图形颜色
     */
    public void showColorPicker(final int currentColor, final int slot) {
        // A slot of 0, 1 or 2 edits that gradient colour. Any other value, such as the -1 sent by
        // the shape colour button, edits the solid colour. The dialog starts at currentColor.
        ColorPickerDialogBuilder.with(activity)
                .initialColor(currentColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Each gradient slot writes its field, the shared array entry and its
                        // swatch together, so the array passed to setGradient matches the
                        // swatches.
                        if (slot == 0) {//滤镜渐变颜色1
                            gradientColor1 = selectedColor;
                            gradientColors[0] = gradientColor1;
                            gradientColor1Drawable.setColor(gradientColor1);
                        } else if (slot == 1) {//滤镜渐变颜色2
                            gradientColor2 = selectedColor;
                            gradientColors[1] = gradientColor2;
                            gradientColor2Drawable.setColor(gradientColor2);
                        } else if (slot == 2) {//滤镜渐变颜色3
                            gradientColor3 = selectedColor;
                            gradientColors[2] = gradientColor3;
                            gradientColor3Drawable.setColor(gradientColor3);
                        } else {//图形颜色
                            // The solid colour also retints its swatch and the small preview
                            // drawable.
                            shapeColor = selectedColor;
                            ((GradientDrawable) shapeColorView.getDrawable()).setColor(shapeColor);
                            shapeDrawable.setIconColor(shapeColor);
                        }
                        //颜色选择后判断当前是什么状态
                        if (gradientCheckBox.isChecked()) { // 当前为渐变状态
                            // After a pick the icon is redrawn in the current mode. In gradient
                            // mode the whole array is applied again with the current style. For
                            // example, picking slot 1 with gradient on sends the new
                            // gradientColors[1] at once.
                            activity.iconDrawable.setGradient(gradientColors, gradientStyle);
                            activity.imageLayout.setDrawable(activity.iconDrawable);
                        } else {
                            // In solid mode the solid colour goes to the icon and to imageLayout.
                            // So with gradient off, a gradient slot pick only stores the colour
                            // and retints its swatch, and the icon is repainted with shapeColor.
                            activity.iconDrawable.setIconColor(shapeColor);
                            activity.imageLayout.setDrawable(activity.iconDrawable);
                            activity.imageLayout.setDrawableColor(shapeColor);
                            shapeDrawable.setIconColor(shapeColor);
                        }
                        // Every confirmed pick shows the plain icon drawable, so the pattern fill
                        // is dropped and later edits stop masking.
                        selectedBitmap = null;
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves every colour unchanged.
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox toggles one flag on iconDrawable and then redraws as the other editors do:
        // the plain icon without a pattern, or a masked bitmap with one.
        switch (buttonView.getId()) {
            //勾边
            case R.id.cb_outline:
                if (isChecked) {
                    activity.iconDrawable.drawContour(true);
                    // The outline colour is applied again from outlineColor on every enable, so a
                    // colour picked while unchecked shows up here.
                    activity.iconDrawable.setContour(outlineColor, 10);
                    if (selectedBitmap == null) {
                        activity.imageLayout.setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable.createMaskedBitmap(selectedBitmap);
                        activity.imageLayout.setDrawable(new BitmapDrawable(bitmap));
                    }
                } else {
                    // Turning the outline off keeps outlineColor for the next time it is enabled.
                    activity.iconDrawable.drawContour(false);
                    if (selectedBitmap == null) {
                        activity.imageLayout.setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable.createMaskedBitmap(selectedBitmap);
                        activity.imageLayout.setDrawable(new BitmapDrawable(bitmap));
                    }
                }
                break;
            //渐变
            case R.id.cb_gradient:
                if (isChecked) {
                    activity.iconDrawable.drawGradient(true);
                    // The current array and style are applied on enable, so colours and a style
                    // chosen while unchecked appear now.
                    activity.iconDrawable.setGradient(gradientColors, gradientStyle);
                    if (selectedBitmap == null) {
                        activity.imageLayout.setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable.createMaskedBitmap(selectedBitmap);
                        activity.imageLayout.setDrawable(new BitmapDrawable(bitmap));
                    }
                } else {
                    activity.iconDrawable.drawGradient(false);
                    if (selectedBitmap == null) {
                        activity.imageLayout.setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable.createMaskedBitmap(selectedBitmap);
                        activity.imageLayout.setDrawable(new BitmapDrawable(bitmap));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.layout_select_icon_shape: // 选择图标
                // IconDialogFragment is a framework DialogFragment, so it needs the host's
                // framework fragment manager, not this support fragment's manager. Both ids open
                // the same dialog.
                IconDialogFragment.newInstance(activity).show(activity.getFragmentManager(), "IconListDialogFragment");
                break;
            case R.id.iv_select_more_shape: // 选择更多图标
                IconDialogFragment.newInstance(activity).show(activity.getFragmentManager(), "IconListDialogFragment");
                break;
            case R.id.layout_select_shape_color: // 选择图标颜色
                showColorPicker(shapeColor, -1);
                break;
            case R.id.layout_select_outline_color: // 选择描边颜色
                // The picked outline colour is stored, sent to iconDrawable and shown on its
                // swatch. The plain icon is then displayed and the pattern fill is dropped. The
                // select_more_outLine_color case below does the same.
                ColorPickerDialogBuilder.with(activity)
                        .initialColor(outlineColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                outlineColor = selectedColor;
                                activity.iconDrawable.setContour(outlineColor, 10);
                                activity.imageLayout.setDrawable(activity.iconDrawable);
                                ((GradientDrawable) outlineColorView.getDrawable()).setColor(outlineColor);
                                selectedBitmap = null;
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();
                break;
            case R.id.select_more_outLine_color: // 选择描边颜色
                ColorPickerDialogBuilder.with(activity)
                        .initialColor(outlineColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                outlineColor = selectedColor;
                                activity.iconDrawable.setContour(outlineColor, 10);
                                activity.imageLayout.setDrawable(activity.iconDrawable);
                                ((GradientDrawable) outlineColorView.getDrawable()).setColor(outlineColor);
                                selectedBitmap = null;
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();
                break;
            case R.id.gradient_color1: // 选择渐变颜色
                // The current colour seeds the picker, and the slot number tells showColorPicker
                // which array entry and swatch to change.
                showColorPicker(gradientColor1, 0);
                break;
            case R.id.gradient_color2:
                showColorPicker(gradientColor2, 1);
                break;

            case R.id.gradient_color3:
                showColorPicker(gradientColor3, 2);
                break;
            case R.id.gradient_style_radial: // 选择放射渐变
                // Moves the check mark to the chosen style and applies the gradient again with it.
                // Only the linear case below also clears selectedBitmap.
                gradientStyle = 0;
                radialStyleIcon.setImageResource(R.drawable.ic_choose);
                linearStyleIcon.setImageDrawable(null);
                activity.iconDrawable.setGradient(gradientColors, gradientStyle);
                activity.imageLayout.setDrawable(activity.iconDrawable);
                break;
            case R.id.gradient_style_linear: // 选择线性渐变
                gradientStyle = 1;
                radialStyleIcon.setImageDrawable(null);
                linearStyleIcon.setImageResource(R.drawable.ic_choose);
                activity.iconDrawable.setGradient(gradientColors, gradientStyle);
                activity.imageLayout.setDrawable(activity.iconDrawable);
                selectedBitmap = null;
                break;
        }
    }

    /**
     * Small preview of the current icon, drawn as the background of shapeIcon. It is created in
     * onCreateView and later changed by IconDialogFragment and the solid colour picker.
     */
    public IconicFontDrawable shapeDrawable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (MakerActivity) getActivity(); // 系统重建时只调用了空构造器，页面用的是这个重建的实例
        // Registering this instance lets IconDialogFragment and the host reach the fragment
        // actually on screen, including after recreation.
        activity.shapeFragment = this;
        View view = inflater.inflate(R.layout.fragment_shape, container, false);
        maskLayout = (LinearLayout) view.findViewById(R.id.mask_bg_list);
        shapeIcon = (ImageView) view.findViewById(R.id.icon_shape);
        shapeDrawable = new IconicFontDrawable(activity);//与iconDrawable显示一样的图标
        // The preview starts as a 30 dp glyph in the solid colour, until IconDialogFragment sets
        // another glyph.
        shapeDrawable.setIntrinsicWidth(DensityUtils.dpToPx(activity, 30));
        shapeDrawable.setIntrinsicHeight(DensityUtils.dpToPx(activity, 30));
        shapeDrawable.setIconColor(shapeColor);
        shapeDrawable.setIcon(EntypoIcon.LOCATION_INV);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            shapeIcon.setBackgroundDrawable(shapeDrawable);
        } else {
            shapeIcon.setBackground(shapeDrawable);
        }
        moreShapeIcon = (ImageView) view.findViewById(R.id.iv_select_more_shape);
        shapeColorView = (ImageView) view.findViewById(R.id.iv_shape_color);
        ((GradientDrawable) shapeColorView.getDrawable()).setColor(shapeColor);
        gradientCheckBox = (CheckBox) view.findViewById(R.id.cb_gradient);
        outlineCheckBox = (CheckBox) view.findViewById(R.id.cb_outline);
        radialStyleIcon = (ImageView) view.findViewById(R.id.gradient_style_radial);
        linearStyleIcon = (ImageView) view.findViewById(R.id.gradient_style_linear);
        gradientColor1View = (ImageView) view.findViewById(R.id.gradient_color1);
        // The colour swatches in the layout must hold GradientDrawables for these casts. Each is
        // tinted to its starting colour and kept so showColorPicker can tint it again.
        gradientColor1Drawable = (GradientDrawable) gradientColor1View.getDrawable();
        gradientColor1Drawable.setColor(gradientColor1);
        gradientColor2View = (ImageView) view.findViewById(R.id.gradient_color2);
        gradientColor2Drawable = (GradientDrawable) gradientColor2View.getDrawable();
        gradientColor2Drawable.setColor(gradientColor2);
        gradientColor3View = (ImageView) view.findViewById(R.id.gradient_color3);
        gradientColor3Drawable = (GradientDrawable) gradientColor3View.getDrawable();
        gradientColor3Drawable.setColor(gradientColor3);
        angleSeekBar = (SeekBar) view.findViewById(R.id.seekbar_angle);
        // This runs before any listener is attached, so every picker and checkbox callback finds
        // gradientColors built.
        initGradientColors(); // 初始化渐变颜色
        setupPatternList(); // 初始化掩膜图列表
        moreShapeIcon.setOnClickListener(this);
        outlineColorView = (ImageView) view.findViewById(R.id.outline_color);
        ((GradientDrawable) outlineColorView.getDrawable()).setColor(outlineColor);
        view.findViewById(R.id.select_more_outLine_color).setOnClickListener(this);
        //事件处理
        radialStyleIcon.setOnClickListener(this);
        linearStyleIcon.setOnClickListener(this);
        gradientColor1View.setOnClickListener(this);
        gradientColor2View.setOnClickListener(this);
        gradientColor3View.setOnClickListener(this);
        outlineCheckBox.setOnCheckedChangeListener(this);
        gradientCheckBox.setOnCheckedChangeListener(this);
        // Every progress change is passed straight to setRotation, whether it comes from the user
        // or not. The icon is then redrawn, masked again when a pattern is selected.
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                activity.iconDrawable.setRotation(progress);
                if (selectedBitmap == null) {
                    activity.imageLayout.setDrawable(activity.iconDrawable);
                } else {
                    Bitmap bitmap = activity.iconDrawable.createMaskedBitmap(selectedBitmap);
                    activity.imageLayout.setDrawable(new BitmapDrawable(bitmap));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        view.findViewById(R.id.layout_select_icon_shape).setOnClickListener(this);
        view.findViewById(R.id.layout_select_shape_color).setOnClickListener(this);
        view.findViewById(R.id.layout_select_outline_color).setOnClickListener(this);

        return view;
    }
}
