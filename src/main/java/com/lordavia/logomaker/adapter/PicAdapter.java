package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.view.SquareImageView;

import java.util.List;

/**
 * 图片列表适配器
 */
public class PicAdapter extends BaseAdapter {
    private RequestManager requestManager;

    private List<String> paths;

    protected LayoutInflater inflater;


    /**
     * @param paths     文件路径列表
     */
    public PicAdapter(Context context, List<String> paths) {
        // Created once and reused for every cell, so all loads are tied to the context passed
        // here.
        this.requestManager = Glide.with(context);
        this.inflater = LayoutInflater.from(context);
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths == null ? Integer.valueOf(0) : paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return paths == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicHolder holder;
        if (convertView == null) {
            // Uses the picture row layout, while the icon adapters use item_gridview_icon_list.
            convertView = inflater.inflate(R.layout.item_gridview_pic_list, null);
            holder = new PicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PicHolder) convertView.getTag();
        }

        // 获取文件路径
        String path = (String) getItem(position);

        // 图片比较大，使用Glide框架比较好
        requestManager
                .load(Uri.parse("file://" + path))
                .fitCenter()
                .into(holder.image);

        return convertView;
    }

    private class PicHolder {
        SquareImageView image;

        PicHolder(View view) {
            this.image = (SquareImageView) view.findViewById(R.id.img);
            view.setTag(this);
        }
    }

}
