/*
 * Grid adapter for font icons. Each getView builds a new IconicFontDrawable for the icon at that
 * position, with 10 padding and a colour from ColorPalette, and sets it as the background of the
 * cell's square image view. A null list counts as empty.
 */
package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.Icon;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.util.ColorPalette;
import com.lordavia.logomaker.view.SquareImageView;

import java.util.List;

/**
 * 图标适配器
 */
public class IconAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    private List<Icon> icons;
    private Context context;

    public IconAdapter(Context context, List<Icon> icons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons == null ? Integer.valueOf(0) : icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return icons == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_icon_list, null);
            holder = new IconHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }

        // The cast is valid whenever the list is non-null, because getItem then returns the Icon
        // itself.
        Icon icon = (Icon) getItem(position);
        IconicFontDrawable drawable = new IconicFontDrawable(context);
        drawable.setIcon(icon);
        drawable.setIconPadding(10);
        // The colour is requested on each bind rather than kept per icon, so a cell scrolled back
        // into view asks for its colour again.
        drawable.setIconColor(ColorPalette.getColor());
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.image.setBackgroundDrawable(drawable);
        } else {
            holder.image.setBackground(drawable);
        }

        return convertView;
    }


    private class IconHolder {
        SquareImageView image;

        IconHolder(View view) {
            this.image = (SquareImageView) view.findViewById(R.id.img);
            view.setTag(this);
        }
    }
}
