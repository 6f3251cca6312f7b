/*
 * Wheel adapter that shows each font name from the inherited mList in the typeface at the same
 * index in the typefaces list. The two lists are matched only by position, so typefaces must be at
 * least as long as mList and in the same order.
 */
package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.logomaker.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * 字体选择器
 */
public class FontWheelAdapter extends BaseWheelAdapter<String> {
    private Context context;
    private List<Typeface> typefaces;

    public FontWheelAdapter(Context context, List<Typeface> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup container) {
        FontHolder holder;
        // The holder is created once per inflated row and read back from the tag when the row is
        // recycled.
        if (convertView == null) {
            holder = new FontHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (FontHolder) convertView.getTag();
        }

        holder.nameView.setText(mList.get(position));
        // Applied on every bind because a recycled row may still carry another item's typeface.
        holder.nameView.setTypeface(typefaces.get(position));
        return convertView;
    }

    private static class FontHolder {
        TextView nameView;
    }

}
