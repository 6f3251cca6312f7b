/*
 * ViewPager adapter that shows image files as zoomable PhotoViews. instantiateItem builds a fresh
 * PhotoView for each page, loads the file through Glide and adds it to the container, and
 * destroyItem removes it. The page view itself is the key object. getItemPosition always returns
 * POSITION_NONE, so after removeImage calls notifyDataSetChanged every page is rebuilt from the
 * updated list and later pages show the right files.
 */
package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示
 */
public class PicPagerAdapter extends PagerAdapter {
    private RequestManager requestManager;

    private List<String> paths;
    private List<PhotoView> views = new ArrayList<>();

    /**
     * @param paths     文件路径列表
     */
    public PicPagerAdapter(Context context, List<String> paths) {
        this.requestManager = Glide.with(context);
        this.paths = paths;
        // Calls size() directly, so the constructor needs a non-null list even though getCount
        // allows null.
        for (int i = 0; i < this.paths.size(); i++) {
            PhotoView photoView = new PhotoView(context);
            this.views.add(photoView);
        }
    }

    public View createPage(ViewGroup container, int position) {
        final PhotoView image = new PhotoView(container.getContext());
        // 图片比较大，使用Glide框架比较好
        requestManager
                .load(Uri.parse("file://" + paths.get(position)))
                .fitCenter()
                .into(image);

        // Added at full size before returning; the returned view is also the key that
        // isViewFromObject compares by identity.
        container.addView(image, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        // The key object is the page view itself, so it can be removed from the container
        // directly.
        container.removeView((View) o);
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回PagerAdapter.POSITION_NONE强制更新
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Removes an image from the list of images
     * @param index Image index to be removed.
     * @return true for successful image removal, false otherwise.
     */
    public boolean removeImage(int index) {
        // ret becomes true only on a successful removal, and both failure paths clear needsUpdate.
        // The finally block therefore notifies only after success: removing index 5 from three
        // paths throws, gets logged and returns false with no refresh.
        boolean ret = false;
        boolean needsUpdate = true;
        try {
            if (null != paths) {
                // An int argument removes by index and shifts later entries down. This is the list
                // passed to the constructor, so the caller's list changes too.
                paths.remove(index);
                ret = true;
            } else {
                // Not much we can do about it because we don't have reference to the collection to handle removing operation.
                Log.w("PicPagerAdapter", "remove image failed, no collection to handle removing operation.");
                needsUpdate = false;
            }
        } catch (Exception e) {
            Log.w("PicPagerAdapter", "remove image failed, image position: " + index + ", image count: " + getCount() );
            Log.w("PicPagerAdapter", "detail: " + e.getMessage());
            needsUpdate = false;
        } finally {
            if( ret ) {
                notifyDataSetChanged();
            } else if( needsUpdate ) {
                notifyDataSetChanged();
            }
        }

        return ret;
    }

}
