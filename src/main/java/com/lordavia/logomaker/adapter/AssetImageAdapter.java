package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.util.DensityUtils;
import com.lordavia.logomaker.view.SquareImageView;

import java.util.List;

/**
 * assets图片适配器
 */
public class AssetImageAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    private List<String> paths;
    private Context context;

    /**
     * @param paths     assets目录下的相对路径
     */
    public AssetImageAdapter(Context context, List<String> paths) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list getCount is 0, so normal adapter use never reaches this branch.
        return paths == null ? Integer.valueOf(0) : paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return paths == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssetHolder holder;
        // Recycled cells reuse the holder stored in the tag, which avoids another findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_icon_list, null);
            holder = new AssetHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AssetHolder) convertView.getTag();
        }

        // Reads the list directly, so position must be below getCount.
        String path = paths.get(position);
        // Glide is told a fixed decode size of 40 dp converted to pixels for both sides, which
        // keeps the bitmaps small no matter the asset's size.
        int imgSize = DensityUtils.dpToPx(context, 40);
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + path))
                .override(imgSize, imgSize)
                .centerCrop()
                .into(holder.image);

        return convertView;
    }

    private class AssetHolder {
        SquareImageView image;

        AssetHolder(View view) {
            this.image = (SquareImageView) view.findViewById(R.id.img);
            // Sets the same tag that getView sets right after construction.
            view.setTag(this);
        }

    }
}
