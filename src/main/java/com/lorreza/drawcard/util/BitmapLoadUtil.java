/*
 * Reads only an image's header to get its size. It then picks the largest power-of-two
 * inSampleSize that keeps both sides at least as large as the screen's, and decodes the file with
 * it.
 */
package com.lorreza.drawcard.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes image files scaled down by powers of two to about the screen size.
 */
public class BitmapLoadUtil {

    private static BitmapLoadUtil instance;

    public static BitmapLoadUtil get() {
        if (instance == null) {
            instance = new BitmapLoadUtil();
        }
        return instance;
    }

    /** The file's image, no smaller than the screen where it can be; null when it can't be decoded. */
    public Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves a non-positive size after the bounds-only pass.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int sample = 1;
        // Each doubling must keep width at least the screen width and height at least the screen
        // height. A 4320x7680 image on a 1080x1920 screen goes to 2, then 4, then stops, and
        // decodes at 1080x1920.
        while (options.outWidth / (sample * 2) >= dm.widthPixels && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
