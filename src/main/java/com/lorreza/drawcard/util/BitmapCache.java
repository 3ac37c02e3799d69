/*
 * Works out the base directory from the storage state at each call. The single shared instance
 * holds no state.
 */
package com.lorreza.drawcard.util;

import android.content.Context;
import android.os.Environment;

/**
 * Gives the storage root the app keeps its folders under.
 */
public class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    /**
     * External storage when mounted or not removable, else the app's cache dir.
     */
    public String getSdPath(Context context) {
        // getAbsolutePath gives no trailing separator, so a separator is needed before any folder
        // name joined to the result.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }
}
