/*
 * Bottom sheet with a grid of the host sticker screen's logoPaths. Tapping an entry loads it
 * through the host as a bitmap, wraps it in a DrawableSticker and adds it to the host's
 * stickerView, then closes the sheet. The host is read again from getActivity() when the view is
 * built, so a system-recreated instance, which only went through the empty constructor, also finds
 * it.
 */
package com.lordavia.logomaker.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.StickerActivity;
import com.lordavia.logomaker.adapter.AssetImageAdapter;
import com.lordavia.logomaker.view.sticker.DrawableSticker;

/**
 * 底部弹出的logo列表(assets/logos),点击后作为贴纸添加
 */
public class LogoListDialog extends DialogFragment {
    private StickerActivity activity;
    private GridView gridView;

    public static LogoListDialog newInstance(StickerActivity activity) {
        final LogoListDialog fragment = new LogoListDialog();
        // This reference only lasts until onCreateView replaces it with getActivity(). That cast
        // requires the hosting activity to be a StickerActivity.
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (StickerActivity) getActivity(); // 系统重建时只调用了空构造器
        View view = inflater.inflate(R.layout.fragment_logo_list_dialog, container, false);
        setCancelable(true);
        gridView = (GridView) view.findViewById(R.id.gridview);
        // The adapter and the click handler both use logoPaths, so grid position i is always
        // logoPaths.get(i).
        gridView.setAdapter(new AssetImageAdapter(activity, activity.logoPaths));
        //点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bitmap bitmap = activity.loadAssetBitmap(activity.logoPaths.get(i));
                // When loadAssetBitmap returns null, no sticker is added, but the sheet still
                // closes.
                if (bitmap != null) {
                    activity.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(activity.getResources(), bitmap)));
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog; the window setup is
        // skipped then.
        if (dialog != null) {
            dialog.setCancelable(true);//true为可用返回键取消对话框
            dialog.setCanceledOnTouchOutside(true);//点击外部可取消显示
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//显示在底部
            // Done in onStart, once the dialog and its window exist. A full-width, content-height
            // window pinned to the bottom gives the action-sheet look.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置对话框大小
        }
    }
}
