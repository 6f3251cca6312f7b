/*
 * A text-input dialog. The constructor loads a layout, binds its title, input field and two
 * buttons, sizes the panel to 85 percent of the screen width, and wires the clicks. Confirm trims
 * the input and hands it to an optional listener before dismissing, while cancel only dismisses.
 */
package com.lordavia.logomaker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.logomaker.R;

public class EditDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout bgLayout;
    private TextView titleView;
    private EditText editText;
    private Button negativeButton;
    private Button positiveButton;
    private View contentView;
    private OnConfirmListener listener;

    public EditDialog(Context context) {
        this(context, 0, null);
    }

    public EditDialog(Context context, int theme, View contentView) {
        // A theme of 0 selects the default style.
        super(context, theme == 0 ? R.style.MyDialogStyle : theme); // 构造函数中通过super默认指定弹框样式

        this.contentView = contentView;
        this.context = context;

        if (this.contentView == null)
            this.contentView = View.inflate(this.context, R.layout.dialog_edit, null);

        // Order matters: the views are bound only after the content is set, and sizing and
        // listeners need the bound views.
        setContent();
        bindViews();
        adjustWidth();
        bindListeners();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, because the cast throws otherwise; the constructors
        // therefore need an Activity too.
        WindowManager windowManager = (( Activity ) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }


    private void setContent() {
        this.setContentView(contentView);// 加载布局文件
    }

    private void bindViews() {
        bgLayout = ( LinearLayout ) contentView.findViewById(R.id.lLayout_bg);
        titleView = ( TextView ) contentView.findViewById(R.id.txt_title);
        editText = ( EditText ) contentView.findViewById(R.id.et_msg);
        negativeButton = ( Button ) contentView.findViewById(R.id.btn_neg);
        positiveButton = ( Button ) contentView.findViewById(R.id.btn_pos);

    }

    private void adjustWidth() {
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(( int ) (getScreenWidth(context) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        bgLayout.setLayoutParams(lp);
    }

    private void bindListeners() {
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setInputText(String text) {
        editText.setText(text);
        // Puts the cursor at the end of the text. The text must be non-null, since its length is
        // read.
        editText.setSelection(text.length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_neg:
                dismiss();
                break;
            case R.id.btn_pos:
                if (null != listener) {
                    // The value is trimmed, so input of only spaces arrives as an empty string.
                    String value = editText.getText().toString().trim();
                    listener.onConfirm(value);
                }
                dismiss();
                break;
        }
    }

    public static interface OnConfirmListener {
        public void onConfirm(String msg);
    }

}
