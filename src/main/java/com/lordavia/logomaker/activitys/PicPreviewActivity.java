/*
 * Pages through the image paths passed in the starting intent, opening at the requested position.
 * Deleting removes the current image's file and then its page, and the screen closes once no page
 * is left. Both the path list and the adapter are read by the pager's current index.
 */
package com.lordavia.logomaker.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lordavia.logomaker.R;
import com.lordavia.logomaker.adapter.PicPagerAdapter;
import com.lordavia.logomaker.util.ImageFileUtils;

import java.util.List;

/**
 * 图片预览页面
 */
public class PicPreviewActivity extends BaseActivity {
    private ViewPager viewPager;
    private PicPagerAdapter pagerAdapter;
    private List<String> imagePaths;

    private void deleteCurrentImage() {
        int position = viewPager.getCurrentItem();
        // The path is looked up before the adapter removes the page, because that removal moves
        // the pages that follow.
        ImageFileUtils.deleteFile(imagePaths.get(position));
        pagerAdapter.removeImage(position);
        // Deleting the only remaining image leaves a count of zero and closes the screen instead
        // of showing an empty pager.
        if (pagerAdapter.getCount() == 0) {
            finish();
        }
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.delete:
                deleteCurrentImage();
                break;
            // Any clicked view other than the delete button acts as back.
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        imagePaths = getIntent().getStringArrayListExtra("image_list");
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new PicPagerAdapter(this, imagePaths);
        viewPager.setAdapter(pagerAdapter);
        // Falls back to the first page when the intent carries no position.
        viewPager.setCurrentItem(getIntent().getIntExtra("flag_position", 0));
    }
}
