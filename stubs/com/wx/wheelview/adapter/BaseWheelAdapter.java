/* Stand-in for WheelView's BaseWheelAdapter (com.wx.wheelview), which no registry here serves: only the members this app calls, written from its callers. */
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter over a list of items; subclasses build the row views in {@link #bindView}. */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    protected abstract View bindView(int position, View convertView, ViewGroup container);

    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
