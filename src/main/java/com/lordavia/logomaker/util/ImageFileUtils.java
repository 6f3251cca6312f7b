/*
 * Helpers for the image files the app reads and writes. Bitmaps are decoded at a reduced
 * power-of-two scale to fit a size bound. Images are saved as PNG under a timestamped name in an
 * app folder on external storage, then registered with the media store so the gallery lists them.
 * Every method is static and keeps no state, so they can be called in any order.
 */
package com.lordavia.logomaker.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {
    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the bounds.
     * It reads outWidth and outHeight, so the options must come from a bounds-only decode.
     * Example: a 4000x3000 image with bounds 1000x750 halves to 2000x1500; the loop passes at 1
     * and 2 and stops at 4, so it decodes to 1000x750. An image within both bounds gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int inSampleSize = 1;

        if (imageHeight > maxHeight || imageWidth > maxWidth) {

            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= maxHeight
                    && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String pathName,
                                             int maxWidth, int maxHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static File getAppDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "LogoMaker");
        if (!dir.exists()) {
            // mkdir creates only the last level and its result is ignored, so callers get the path
            // even when creation fails.
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Cuts at the last dot only: "logo.png" gives "logo" and "a.tar.gz" gives "a.tar". A name with
     * no dot, an empty string or null is returned unchanged.
     */
    public static String stripExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int dot = fileName.lastIndexOf('.');
            if ((dot >-1) && (dot < (fileName.length()))) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    public static void addImageToGallery(Context context,String absolutePath){
        //通知图库更新
        File file = new File(absolutePath);
        Uri uri = Uri.fromFile(file);
        try {
            // Copies the file into the media store's image collection. A missing file is only
            // logged, and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            Log.e(" ===","========FileNotFoundException");
            e.printStackTrace();
        }
        context.sendBroadcast(
                new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * @return 图片是否已写入
     */
    public static boolean saveBitmapAsPng(Bitmap bmp, String absolutePath){
        // Any existing file is deleted first so the stream writes a fresh one. The return value is
        // compress's own result, so false can also mean the bitmap could not be encoded when no
        // exception occurred.
        File file = new File(absolutePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored.
            boolean saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream when an exception skipped the close above; closing an already
            // closed FileOutputStream has no effect.
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String generateFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted LogoMaker is literal text, followed by an underscore and 14 digits. Two calls
        // within the same second return the same name, and Locale.US keeps the digits ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'LogoMaker'_yyyyMMddHHmmss",
                Locale.US);
        return dateFormat.format(date) + ".png";
    }

    public static boolean deleteFile(String path) {
        File f = new File(path);
        // isFile short-circuits, so directories and missing paths return false without a delete
        // attempt.
        return f.isFile() && f.delete();
    }
}
