/*
 * Shows a font picker as a bottom dialog, built on a scroll wheel. Turning the wheel applies the
 * font at once. On a MakerActivity it goes to the logo preview and the font button. On a
 * StickerActivity it goes to the text sticker being edited. Tapping a row closes the dialog. The
 * host activity supplies the font list and the row labels, and both are read by position.
 */
package com.lordavia.logomaker.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.BaseMakeActivity;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.activitys.StickerActivity;
import com.lordavia.logomaker.adapter.FontWheelAdapter;
import com.lordavia.logomaker.view.sticker.Sticker;
import com.lordavia.logomaker.view.sticker.TextSticker;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

public class FontDialogFragment extends DialogFragment {
    private BaseMakeActivity activity;
    private WheelView wheelView;//滚轮
    private List<Typeface> fonts;
    private Typeface selectedTypeface = Typeface.DEFAULT;
    private FontWheelAdapter adapter;

    public FontDialogFragment() {
    }

    /**
     * The fields are set directly, not through arguments. After the system recreates the fragment
     * through the empty constructor they are null, and onCreateView rebuilds them from the host.
     */
    public static FontDialogFragment newInstance(BaseMakeActivity activity, List<Typeface> fonts) {
        final FontDialogFragment fragment = new FontDialogFragment();
        fragment.activity = activity;
        fragment.fonts = fonts;
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This fallback needs the host to be a MakerActivity or a StickerActivity, because the
        // else branch casts to StickerActivity.
        if (activity == null) { // 系统重建时只调用了空构造器
            activity = (BaseMakeActivity) getActivity();
            fonts = activity instanceof MakerActivity ? ((MakerActivity) activity).typefaces : ((StickerActivity) activity).fontList;
        }
        View view = inflater.inflate(R.layout.fragment_font_dialog, container, false);
        wheelView = (WheelView) view.findViewById(R.id.wheel_view);
        adapter = new FontWheelAdapter(activity, fonts);
        wheelView.setWheelAdapter(adapter);
        wheelView.setWheelSize(3);
        wheelView.setSkin(WheelView.Skin.Holo);
        // The labels come from activity.fontNames, but a selection indexes fonts, so both must
        // share order and length. For example, turning to row 2 applies fonts.get(2) under the
        // label at position 2.
        wheelView.setWheelData(activity.fontNames);
        // A MakerActivity reopens the wheel on the last chosen font through savedIndex. Sticker
        // editing always starts at the first row.
        if (activity instanceof MakerActivity)
            wheelView.setSelection(((MakerActivity) activity).savedIndex);
        else
            wheelView.setSelection(0);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = Color.parseColor("#CDBAF8");//间隔线的颜色
        style.textColor = Color.DKGRAY;//文本颜色
        style.selectedTextColor = Color.parseColor("#a48bda");//选中文本颜色
        wheelView.setStyle(style);
        wheelView.setWheelClickable(true);
        //滚动监听
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedTypeface = fonts.get(position);
                // Writing savedIndex is what lets the next dialog open on this font. The logo
                // preview and the font button get the new typeface together.
                if (activity instanceof MakerActivity) {
                    ((MakerActivity) activity).savedIndex = position;
                    ((MakerActivity) activity).imageLayout.setTypeface(selectedTypeface);
                    ((MakerActivity) activity).textFragment.fontButton.setTypeface(selectedTypeface);
                } else {
                    Sticker sticker = ((StickerActivity) activity).stickerView.getCurrentSticker();
                    // Only a text sticker takes a font. With no current sticker, or one of another
                    // kind, the instanceof test fails and nothing changes. resizeText runs after
                    // setTypeface, and invalidate then redraws the sticker view.
                    if (sticker instanceof TextSticker) {
                        ((TextSticker) sticker).setTypeface(selectedTypeface);
                        ((StickerActivity) activity).stickerView.updateSticker(sticker);
                        ((TextSticker) sticker).resizeText();
                        ((StickerActivity) activity).stickerView.invalidate();
                    }
                }
            }
        });
        //点击监听
        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // A tap only closes the dialog. Fonts are applied by the selection listener.
                FontDialogFragment.this.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and then the window
        // setup is skipped. Otherwise the window is pinned to the bottom at full width, with its
        // height wrapping the content.
        if (dialog != null) {
            dialog.setCancelable(true);//true为可用返回键取消对话框
            dialog.setCanceledOnTouchOutside(true);//点击外部可取消显示
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//显示再底部
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置对话框大小
        }
    }
}
