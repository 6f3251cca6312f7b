/*
 * Panel of text controls for the maker screen. An edit box sets the text; seek bars set the size,
 * the offset from the edge and the tilt; radio groups pick one of five positions and a linear or
 * radial gradient; a check box turns the gradient on; and swatches open a colour picker for the
 * text colour or one of three gradient colours. Each change goes straight to activity.imageLayout.
 * The fragment keeps the text colour, the gradient colours and the gradient type, so it can resend
 * the whole gradient after any single change. On view creation it registers itself as the
 * activity's textFragment.
 */
package com.lordavia.logomaker.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.util.DensityUtils;

public class TextFragment extends Fragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Public, unlike the other views, and assigned only in onCreateView, so it is null before the
     * view exists.
     */
    public Button fontButton;
    private EditText textEdit;
    private SeekBar textSizeSeekBar;
    private SeekBar offsetSeekBar;
    private SeekBar tiltSeekBar;
    private ImageView textColorView;
    private ImageView gradientColor1View;
    private ImageView gradientColor2View;
    private ImageView gradientColor3View;
    private RadioGroup positionGroup;
    private RadioGroup gradientTypeGroup;
    private CheckBox gradientCheckBox;
    private int textColor = 0xFFa48bda; // 文字颜色
    /**
     * Slot i belongs to gradient swatch i+1 and is the slot showColorPicker overwrites. The whole
     * array is resent together with gradientType after each change.
     */
    private int[] gradientColors = {0xFFFF00FF, 0xFFFFFFFF, 0x8800FF00}; // 文字渐变颜色
    /**
     * Starts at 0, so the gradient pushed in onCreateView is linear until the radial button is
     * checked.
     */
    private int gradientType; // 0 线性 1 径向
    private MakerActivity activity;

    public static TextFragment newInstance(MakerActivity activity) {
        TextFragment fragment = new TextFragment();
        // Replaced by getActivity() in onCreateView.
        fragment.activity = activity;
        return fragment;
    }

    /**
     * 颜色选择器
     *
     * @param colorView 被点击的色块
     * @param index     渐变颜色的序号，-1 为文字颜色
     */
    private void showColorPicker(final ImageView colorView, final int index) {
        // A negative index selects the text colour; otherwise gradientColors[index] is used, so
        // the index must be 0..2. For example, the second gradient swatch passes 1, and the picker
        // opens on gradientColors[1].
        ColorPickerDialogBuilder.with(activity)
                .initialColor(index < 0 ? textColor : gradientColors[index])
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        ((GradientDrawable) colorView.getDrawable()).setColor(selectedColor);
                        // The clicked swatch is tinted first in both cases. A text colour then
                        // goes to setTextColor, while a gradient colour replaces its slot and the
                        // full array is resent with the current type.
                        if (index < 0) { // 文字颜色
                            textColor = selectedColor;
                            activity.imageLayout.setTextColor(textColor);
                        } else { // 文字渐变颜色
                            gradientColors[index] = selectedColor;
                            activity.imageLayout.setGradientColors(gradientColors, gradientType);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves every colour unchanged.
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    @Override
    public void onClick(View view) {
        // Each swatch maps to a fixed index: text colour -1, gradient swatches 0, 1 and 2.
        switch (view.getId()) {
            case R.id.iv_text_color: // 选择文字颜色
                showColorPicker(textColorView, -1);
                break;
            case R.id.text_gradient_color1: // 选择渐变颜色
                showColorPicker(gradientColor1View, 0);
                break;
            case R.id.text_gradient_color2:
                showColorPicker(gradientColor2View, 1);
                break;
            case R.id.text_gradient_color3:
                showColorPicker(gradientColor3View, 2);
                break;
            case R.id.btn_font: // 选择字体
                // Shown through the activity's platform fragment manager rather than this
                // fragment's own manager. It is given the activity's typefaces list.
                FontDialogFragment.newInstance(activity, activity.typefaces).show(activity.getFragmentManager(), "FontDialogFragment");
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All three values pass through unchanged: size and offset in pixels, tilt in degrees from
        // 0 to 360.
        switch (seekBar.getId()) {
            case R.id.seekbar_text_size: // 文字大小
                activity.imageLayout.setTextSize(progress);
                break;
            case R.id.seekbar_text_offset: // 文字距离边界的距离
                activity.imageLayout.setTextPositionOffset(progress);
                break;
            case R.id.seekbar_text_tilt: // 文字倾斜角度
                activity.imageLayout.setTextTiltAngle(progress);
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this handler, so it switches on the checked id alone. Position
        // buttons map to codes 0 bottom, 1 top, 2 middle, 3 for rb_position_ccw and 4 for
        // rb_position_cw.
        switch (checkedId) {
            //文字位置
            case R.id.rb_position_bottom:
                activity.imageLayout.setTextPosition(0);
                break;
            case R.id.rb_position_top:
                activity.imageLayout.setTextPosition(1);
                break;
            case R.id.rb_position_middle:
                activity.imageLayout.setTextPosition(2);
                break;
            case R.id.rb_position_ccw:
                activity.imageLayout.setTextPosition(3);
                break;
            case R.id.rb_position_cw:
                activity.imageLayout.setTextPosition(4);
                break;
            //渐变方式
            case R.id.rb_gradient_linear:
                // The stored colours are resent with the new type, so the layout switches gradient
                // kind without waiting for a colour change.
                gradientType = 0;
                activity.imageLayout.setGradientColors(gradientColors, gradientType);
                break;
            case R.id.rb_gradient_radial:
                gradientType = 1;
                activity.imageLayout.setGradientColors(gradientColors, gradientType);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the gradient check box is handled; any other button reaching this listener is
        // ignored.
        switch (buttonView.getId()) {
            //渐变
            case R.id.cb_text_gradient:
                // Only the on/off flag is sent. The colours and type were already pushed in
                // onCreateView and after each later change.
                activity.imageLayout.setGradient(isChecked);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (MakerActivity) getActivity(); // 系统重建时只调用了空构造器，页面用的是这个重建的实例
        // Assigned here so that the host's field points at the instance that owns the live view,
        // including after the system recreates the fragment.
        activity.textFragment = this;
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        textEdit = (EditText) view.findViewById(R.id.et_text);
        textSizeSeekBar = (SeekBar) view.findViewById(R.id.seekbar_text_size);
        offsetSeekBar = (SeekBar) view.findViewById(R.id.seekbar_text_offset);
        tiltSeekBar = (SeekBar) view.findViewById(R.id.seekbar_text_tilt);
        fontButton = (Button) view.findViewById(R.id.btn_font);
        positionGroup = (RadioGroup) view.findViewById(R.id.rg_text_position);
        gradientTypeGroup = (RadioGroup) view.findViewById(R.id.rg_gradient_type);
        gradientCheckBox = (CheckBox) view.findViewById(R.id.cb_text_gradient);
        // Each swatch is tinted with its stored colour, so the swatches show the current values
        // whenever the view is rebuilt.
        textColorView = (ImageView) view.findViewById(R.id.iv_text_color);
        ((GradientDrawable) textColorView.getDrawable()).setColor(textColor);
        gradientColor1View = (ImageView) view.findViewById(R.id.text_gradient_color1);
        ((GradientDrawable) gradientColor1View.getDrawable()).setColor(gradientColors[0]);
        gradientColor2View = (ImageView) view.findViewById(R.id.text_gradient_color2);
        ((GradientDrawable) gradientColor2View.getDrawable()).setColor(gradientColors[1]);
        gradientColor3View = (ImageView) view.findViewById(R.id.text_gradient_color3);
        ((GradientDrawable) gradientColor3View.getDrawable()).setColor(gradientColors[2]);
        //与CustomDrawableView的默认值一致
        textSizeSeekBar.setMax(DensityUtils.dpToPx(activity, 80));
        // Size runs from 0 to 80 dp in pixels and starts at 20 dp; at density 2 that is 0..160
        // starting at 40.
        textSizeSeekBar.setProgress(DensityUtils.dpToPx(activity, 20));
        offsetSeekBar.setMax(DensityUtils.dpToPx(activity, 150));
        // Unlike the other start values, this offset of 80 is raw pixels and is not converted from
        // dp.
        offsetSeekBar.setProgress(80);
        // Tilt starts at 0 because no progress is set.
        tiltSeekBar.setMax(360);
        // This is the only initial value pushed to imageLayout. The setProgress calls above run
        // before any listener is attached.
        activity.imageLayout.setGradientColors(gradientColors, gradientType); // 初始化渐变颜色
        //事件处理
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and sends the whole current text, not just the change.
                activity.imageLayout.setTextContent(s.toString());
            }
        });
        // Listeners are attached only now, so the start values set above are not sent and must
        // match imageLayout's own defaults.
        textSizeSeekBar.setOnSeekBarChangeListener(this);
        offsetSeekBar.setOnSeekBarChangeListener(this);
        tiltSeekBar.setOnSeekBarChangeListener(this);
        positionGroup.setOnCheckedChangeListener(this);
        gradientTypeGroup.setOnCheckedChangeListener(this);
        gradientCheckBox.setOnCheckedChangeListener(this);
        textColorView.setOnClickListener(this);
        gradientColor1View.setOnClickListener(this);
        gradientColor2View.setOnClickListener(this);
        gradientColor3View.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        return view;
    }
}
