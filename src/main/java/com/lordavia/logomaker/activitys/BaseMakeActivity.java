/*
 * Base for the editing screens: it caches half the display size in onCreate and offers gallery
 * picking and storage-permission checks that subclasses call. On Android 6.0 (API 23) and later,
 * pickImage launches the media picker only when read permission is already held, and otherwise
 * asks for it. checkWritePermission reports whether writing is allowed; when it is not, it starts
 * a request whose answer arrives in the subclass's onRequestPermissionsResult under the given
 * code.
 */
package com.lordavia.logomaker.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

public class BaseMakeActivity extends BaseActivity {
    protected int halfWidth;
    protected int halfHeight;
    public List<String> fontNames;


    /**
     * The chosen image comes back through onActivityResult under the same requestCode.
     */
    private void openGallery(int requestCode) {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, requestCode);
    }

    private void checkReadPermissionAndPick(final int requestCode) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request uses the fixed code 101, not requestCode, and no picker opens in this
            // call; requestCode is only used when permission is already held.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            openGallery(requestCode);
        }
    }

    public void pickImage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkReadPermissionAndPick(requestCode);
        } else {
            openGallery(requestCode);
        }
    }

    protected boolean checkWritePermission(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("BaseActivity", "Permission is granted");
                return true;
            } else {

                Log.v("BaseActivity", "Permission is revoked");
                // Returning false tells the caller to wait for onRequestPermissionsResult with
                // this requestCode before writing.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("BaseActivity", "Permission is granted");
            return true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Integer halves, e.g. 1080x1920 pixels gives 540x960; MakerActivity uses them as the
        // target size when decoding a picked photo.
        halfWidth = outMetrics.widthPixels / 2;
        halfHeight = outMetrics.heightPixels / 2;
    }
}
