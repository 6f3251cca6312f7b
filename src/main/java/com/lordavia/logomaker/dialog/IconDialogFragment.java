package com.lordavia.logomaker.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.atermenji.android.iconicdroid.a.a;
import com.atermenji.android.iconicdroid.a.b;
import com.atermenji.android.iconicdroid.a.c;
import com.atermenji.android.iconicdroid.a.d;
import com.atermenji.android.iconicdroid.a.e;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.adapter.IconAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IconDialogFragment extends DialogFragment {
    private MakerActivity activity;
    private GridView gridView;
    private IconAdapter adapter;
    private List<d> icons;

    public static IconDialogFragment newInstance(MakerActivity activity) {
        final IconDialogFragment fragment = new IconDialogFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_icon_list_dialog, container, false);
        setCancelable(true);
        gridView = (GridView) view.findViewById(R.id.gridview);
        icons = new ArrayList<d>();
        icons.addAll(Arrays.asList(a.values()));
        icons.addAll(Arrays.asList(b.values()));
        icons.addAll(Arrays.asList(c.values()));
        icons.addAll(Arrays.asList(e.values()));
        adapter = new IconAdapter(activity, icons);
        gridView.setAdapter(adapter);
        //点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                d icon = icons.get(i);
                    activity.iconDrawable.a(icon);
                    if (activity.shapeFragment.selectedBitmap == null) {
                        activity.imageLayout.setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable.a(activity.shapeFragment.selectedBitmap);
                        activity.imageLayout.setDrawable(new BitmapDrawable(bitmap));
                    }

                    activity.shapeFragment.shapeDrawable.a(icon);
                    if (Build.VERSION.SDK_INT < 16) {
                        activity.shapeFragment.shapeIcon.setBackgroundDrawable(activity.shapeFragment.shapeDrawable);
                    } else {
                        activity.shapeFragment.shapeIcon.setBackground(activity.shapeFragment.shapeDrawable);
                    }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);//true为可用返回键取消对话框
            dialog.setCanceledOnTouchOutside(true);//点击外部可取消显示
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//显示再底部
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置对话框大小
        }
    }
}
