/*
 * Shows a grid of icon glyphs from four icon sets as a bottom dialog over the maker screen.
 * Tapping a glyph sets it on the host's icon drawable. The host's logo preview is redrawn with it,
 * masked over the shape panel's pattern bitmap when one is selected. The same glyph also goes to
 * the small preview in that panel. The dialog reads the shape panel through
 * activity.shapeFragment, so it depends on that panel having registered itself first.
 */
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

import com.atermenji.android.iconicdroid.icon.EntypoIcon;
import com.atermenji.android.iconicdroid.icon.EntypoSocialIcon;
import com.atermenji.android.iconicdroid.icon.FontAwesomeIcon;
import com.atermenji.android.iconicdroid.icon.Icon;
import com.atermenji.android.iconicdroid.icon.IconicIcon;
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
    private List<Icon> icons;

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
        // This always reads the host and replaces the value passed to newInstance. That keeps the
        // dialog working after the system recreates it with the empty constructor. The host must
        // be a MakerActivity.
        activity = (MakerActivity) getActivity(); // 系统重建时只调用了空构造器
        View view = inflater.inflate(R.layout.fragment_icon_list_dialog, container, false);
        setCancelable(true);
        gridView = (GridView) view.findViewById(R.id.gridview);
        // The four sets are joined in this order, and the same list feeds the adapter, so grid
        // position i maps to icons.get(i). The list is rebuilt each time the view is created.
        icons = new ArrayList<Icon>();
        icons.addAll(Arrays.asList(EntypoSocialIcon.values()));
        icons.addAll(Arrays.asList(FontAwesomeIcon.values()));
        icons.addAll(Arrays.asList(IconicIcon.values()));
        icons.addAll(Arrays.asList(EntypoIcon.values()));
        adapter = new IconAdapter(activity, icons);
        gridView.setAdapter(adapter);
        //点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog stays open after a tap, so several glyphs can be tried in turn. It
                // closes on back or an outside touch, as set in onStart.
                Icon icon = icons.get(i);
                    activity.iconDrawable.setIcon(icon);
                    // With no pattern chosen in the shape panel, the icon drawable is shown as it
                    // is. Otherwise the pattern bitmap is masked by the new glyph and shown as a
                    // bitmap.
                    if (activity.shapeFragment.selectedBitmap == null) {
                        activity.imageLayout.setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable.createMaskedBitmap(activity.shapeFragment.selectedBitmap);
                        activity.imageLayout.setDrawable(new BitmapDrawable(bitmap));
                    }

                    // This keeps the shape panel's small preview on the same glyph. setBackground
                    // exists only from API 16 (JELLY_BEAN), so older devices use
                    // setBackgroundDrawable.
                    activity.shapeFragment.shapeDrawable.setIcon(icon);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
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
