/*
 * A confirm dialog built from the dialog_custom layout with a title, a message and two buttons
 * whose labels and callbacks the caller sets. A tap on either button runs its stored listener and
 * then dismisses the dialog.
 */
package com.lordavia.logomaker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.logomaker.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView imageView;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CustomDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        // All views are inflated and bound here, so the setters work right after construction,
        // before show.
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.dialog_custom);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        imageView = (ImageView) findViewById(R.id.image);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Stores the listener that a tap on the negative button will run; the label is looked up from
     * a string resource id.
     */
    public void setNegativeButton(int id, DialogInterface.OnClickListener listener) {

        negativeButton.setText(getContext().getString(id));
        negativeListener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        positiveButton.setText(getContext().getString(id));
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // The positive listener receives 0 as its which argument and the negative one
                // receives 1. Each must be set through its setter before its button is tapped,
                // since it is called without a null check. Dismissal comes after the callback, so
                // the listener still sees an open dialog.
                positiveListener.onClick(this, 0);
                dismiss();
                break;
            case R.id.btn_negative:
                negativeListener.onClick(this, 1);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Both setTitle overrides write to the layout's own title view, not the window title.
        titleView.setText(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
