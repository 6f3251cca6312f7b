/*
 * Panel that restyles the maker screen's imageLayout. Four seek bars set the shape count, ring
 * radius, shape size and rotation, and a colour swatch opens a picker for the background colour.
 * Each change is written straight to activity.imageLayout as it happens. The only state kept here
 * is the chosen background colour, which seeds the picker and tints the swatch. The host is
 * re-read in onCreateView and must be a MakerActivity.
 */
package com.lordavia.logomaker.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.util.DensityUtils;

public class StyleFragment extends Fragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar countSeekBar;
    private SeekBar radiusSeekBar;
    private SeekBar sizeSeekBar;
    private SeekBar rotateSeekBar;
    private ImageView bgColorView;
    /**
     * Kept so that the picker reopens on the last chosen colour. It starts transparent, and the
     * swatch is painted with it when the view is built.
     */
    private int bgColor = Color.TRANSPARENT; // 背景颜色
    private MakerActivity activity;

    public static StyleFragment newInstance(MakerActivity activity) {
        StyleFragment fragment = new StyleFragment();
        // Replaced in onCreateView by getActivity(), so this value only matters until the view is
        // created.
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All four bars share this handler and are told apart by id. Only the count is offset: the
        // 0..19 bar adds one to give 1..20 shapes. Radius and size are passed in pixels, because
        // their ranges come from dpToPx.
        switch (seekBar.getId()) {
            case R.id.seekbar_count: // 图形个数 1~20
                // For example, progress 9 sets 10 shapes and progress 19 sets 20.
                activity.imageLayout.setCount(progress + 1);
                break;
            case R.id.seekbar_radius: // 圆环半径
                activity.imageLayout.setRadius(progress);
                break;
            case R.id.seekbar_size: // 图形大小
                activity.imageLayout.setDrawableSize(progress);
                break;
            case R.id.seekbar_rotate: // 旋转角度
                activity.imageLayout.setAngle(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bg_color: // 选择背景颜色
                // The picker opens on the current background colour.
                ColorPickerDialogBuilder.with(activity)
                        .initialColor(bgColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The chosen colour is stored, painted into the swatch and pushed
                                // to imageLayout, so all three show the same value.
                                bgColor = selectedColor;
                                ((GradientDrawable) bgColorView.getDrawable()).setColor(bgColor);
                                activity.imageLayout.setBgColor(bgColor);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the picker, and the colour stays as it
                                // was.
                                dialog.dismiss();
                            }
                        })
                        .build().show();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (MakerActivity) getActivity(); // 系统重建时只调用了空构造器
        View view = inflater.inflate(R.layout.fragment_style, container, false);
        countSeekBar = (SeekBar) view.findViewById(R.id.seekbar_count);
        radiusSeekBar = (SeekBar) view.findViewById(R.id.seekbar_radius);
        sizeSeekBar = (SeekBar) view.findViewById(R.id.seekbar_size);
        rotateSeekBar = (SeekBar) view.findViewById(R.id.seekbar_rotate);
        // The swatch's drawable must be a GradientDrawable, as the cast below requires, so that it
        // can be tinted with the colour.
        bgColorView = (ImageView) view.findViewById(R.id.iv_bg_color);
        ((GradientDrawable) bgColorView.getDrawable()).setColor(bgColor);
        //与CustomDrawableView的默认值一致
        countSeekBar.setMax(19);
        // A maximum of 19 plus the +1 in onProgressChanged gives a range of 1..20 shapes; the
        // start value of 9 means 10.
        countSeekBar.setProgress(9);
        // Radius and size ranges are in device pixels. At density 2, radius runs 0..300 starting
        // at 150, and size runs 0..600 starting at 300.
        radiusSeekBar.setMax(DensityUtils.dpToPx(activity, 150));
        radiusSeekBar.setProgress(DensityUtils.dpToPx(activity, 75));
        sizeSeekBar.setMax(DensityUtils.dpToPx(activity, 300));
        sizeSeekBar.setProgress(DensityUtils.dpToPx(activity, 150));
        // Rotation runs 0..360 degrees. It starts at 0 because no progress is set.
        rotateSeekBar.setMax(360);
        //事件处理
        countSeekBar.setOnSeekBarChangeListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        rotateSeekBar.setOnSeekBarChangeListener(this);
        bgColorView.setOnClickListener(this);
        return view;
    }
}
