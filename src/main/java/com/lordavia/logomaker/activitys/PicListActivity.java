/*
 * Gallery of saved logos: it lists every file in the app's image directory in a grid, shows an
 * empty message when there are none, and fills a native ad slot. Tapping an image returns its path
 * to the caller when the launching intent carries in_callback true; otherwise it opens the preview
 * for the whole list at that position. The path list built in setupList is refilled in place in
 * onRestart, so the grid reflects files added or removed while another screen was on top. The
 * native ad follows the lifecycle through null-checked resume, pause and destroy calls.
 */
package com.lordavia.logomaker.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.NativeAd;
import com.lordavia.core.channel.MarketChannel;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.adapter.PicAdapter;
import com.lordavia.logomaker.util.ImageFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PicListActivity extends BaseActivity {
    private GridView gridView;

    private PicAdapter imageAdapter;
    private LinearLayout emptyView;
    private Intent callerIntent;
    private TextView goToEditView;

    private LinearLayout adContainer;
    private NativeAd nativeAd;


    private File imageDir;
    private String imageDirPath;
    private File[] imageFiles;
    /**
     * Absolute paths in reverse lexicographic order; this same list object is given to PicAdapter
     * and to the preview intent.
     */
    private List<String> imagePaths;

    private void reloadImages() {
        // The list is refilled in place rather than replaced because the adapter was built with
        // this object; a missing directory gives an empty list because listFiles returns null.
        imagePaths.clear();
        File f = new File(imageDirPath);
        imageFiles = f.listFiles();
        if (imageFiles != null) {
            for (File imageFile : imageFiles) {
                String imagePath = imageFile.getAbsolutePath();
                imagePaths.add(imagePath);

            }
            // Sorting and then reversing orders paths descending, e.g. .../a.png, .../b.png
            // becomes .../b.png, .../a.png.
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
        }
    }

    private void setupList() {
        imagePaths = new ArrayList<String>();
        imageDir = ImageFileUtils.getAppDirectory();
        imageDirPath = imageDir.getPath();
        File f = new File(imageDirPath);

        // A missing or non-directory path leaves the list empty, so the empty message is shown.
        if (f.exists() && f.isDirectory()) {
            imageFiles = f.listFiles();
            if (imageFiles != null) {
                for (int i = 0; i < imageFiles.length; i++) {
                    File imageFile = imageFiles[i];
                    String imagePath = imageFile.getAbsolutePath();
                    imagePaths.add(imagePath);

                }
                Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
            }
        }

        imageAdapter = new PicAdapter(this, imagePaths);
        gridView.setAdapter(imageAdapter);
        if (imageAdapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                String path = imagePaths.get(position);
                // When the caller set in_callback, this screen acts as a picker: the path goes
                // back under intent_img_path with result code 107 and the activity closes.
                if (callerIntent.getBooleanExtra("in_callback", false)) {
                    // The launching intent itself is reused as the result, so its other extras are
                    // returned too.
                    callerIntent.putExtra("intent_img_path", path);
                    setResult(107, callerIntent);
                    finish();
                } else {
                    Intent i = new Intent();
                    i.setClass(PicListActivity.this, PicPreviewActivity.class);
                    i.putExtra("flag_position", position);
                    i.putExtra("intent_img_path", path);
                    // The cast holds because imagePaths is created as an ArrayList; position lets
                    // the preview start at the tapped image.
                    i.putStringArrayListExtra("image_list", (ArrayList<String>) imagePaths);
                    startActivity(i);
                }
            }
        });


        goToEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PicListActivity.this, MakerActivity.class);
                startActivity(intent);
                // The list finishes, so the maker replaces it in the back stack.
                finish();

            }
        });
    }

    private void loadAd() {

        adContainer = (LinearLayout) findViewById(R.id.layout_ad);
        // No ad is created when AdManager is disabled; Facebook uses a named showcase placement,
        // while QQ and all other channels use the current config's native placement.
        if (AdManager.getInstance().isEnabled()) {
            if (MarketChannel.getInstance().isFacebookAd()) {
                String placementId = AdManager.getInstance().getConfig("facebook").getPlacementId("native_showcase_get_more");
                nativeAd = AdManager.getInstance().createNativeAdForNetwork("facebook", this, placementId);
            } else if (MarketChannel.getInstance().isQQ()) {
                String placementId = AdManager.getInstance().getCurrentConfig().getNativePlacementId();
                nativeAd = AdManager.getInstance().createNativeAdForNetwork("qq", this, placementId);
            } else {
                String placementId = AdManager.getInstance().getCurrentConfig().getNativePlacementId();
                nativeAd = AdManager.getInstance().createNativeAd(this, placementId);
            }
            // Display errors are printed and ignored; nativeAd stays set even if show failed, so
            // the lifecycle calls still reach it.
            try {
                if (nativeAd != null) {
                    nativeAd.setLayoutType(1);
                    nativeAd.show(adContainer);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void click(View v) {

        // Every view wired to this handler acts as back.
        switch (v.getId()) {
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);
        callerIntent = getIntent();
        gridView = (GridView) findViewById(R.id.gridview);
        emptyView = (LinearLayout) findViewById(R.id.empty_message);
        goToEditView = (TextView) findViewById(R.id.go_to_edit);
        setupList();
        loadAd();

    }

    @Override
    public void onDestroy() {
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The list is reloaded before notifying the adapter, so both the grid and the
        // empty-message check see the current directory contents.
        reloadImages();
        imageAdapter.notifyDataSetChanged();
        if (imageAdapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nativeAd != null)
            nativeAd.resume();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (nativeAd != null)
            nativeAd.pause();
    }


}
