/*
 * Keeps a small array of ad switch strings taken from one pipe-separated line in a hidden file on
 * device storage. downladActionSwitch reads the local copy first, so values from an earlier
 * download apply at once. It then downloads the file again to the same directory and name, and
 * rereads it on success. Other code looks values up by index through getADStr.
 */
package com.lorreza.drawcard.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.util.DownloadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AdChangeFileUtil {

    public static final String DISMISS_FILE = ".symadfile";
    public static final String AD_URL_DETAIL = "http://cdn.example/ad/ad_change_detail.txt";

    /**
     * Five "0" defaults stay in place until a file line with at least five fields replaces the
     * whole array.
     */
    public static String[] adChange = new String[]{"0", "0", "0", "0", "0"};

    /**
     * An index past the end gives "1"; with five entries, getADStr(4) returns the fifth field and
     * getADStr(5) returns "1".
     */
    public static String getADStr(int i) {
        if (adChange != null && adChange.length > i) {
            return adChange[i];
        } else {
            return "1";
        }
    }

    public static void downladActionSwitch() {
        // Applies whatever file is already on disk before the new download finishes.
        readAdChangeFile();
        String dirPath = getSdPath(DCApp.mContext);
        DownloadUtil downloadUtil = new DownloadUtil();
        // Passes the same directory and file name that readAdChangeFile opens, so a successful
        // download is picked up by the reread below.
        downloadUtil.download(AD_URL_DETAIL, dirPath, DISMISS_FILE, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i("xcf", "--------onDownloadSuccess--------");
                readAdChangeFile();
            }

            @Override
            public void onDownloading(int progress) {

            }

            // On failure the values read earlier stay in use.
            @Override
            public void onDownloadFailed(Exception e) {

            }
        });
    }

    public static void readAdChangeFile() {
        File file = new File(getSdPath(DCApp.mContext), DISMISS_FILE);
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new FileReader(file));
            // Only the first line of the file is read; an empty file returns with the array
            // unchanged.
            String line = bf.readLine();
            if (line == null) {
                return;
            }
            // The pipe is escaped because split takes a regex; "1|0|1|0|1" gives five fields and
            // replaces the array, while "1|0|1|0" leaves it unchanged. Extra fields are kept.
            String[] tempStrs = line.split("\\|");
            if (tempStrs != null && tempStrs.length >= 5) {
                adChange = tempStrs;
            }
            Log.i("xcf", "tempStrs:" + tempStrs + ",adChange:" + adChange);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader in finally so it is released on both the normal and the
            // early-return path.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 获取SD path
     */
    private static String getSdPath(Context context) {
        String sdDir;
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());   //判断sd卡是否存在
        // The cache directory is used only when storage is both unmounted and removable; in every
        // other case the external storage root is returned.
        if (!sdCardExist && isExternalStorageRemovable()) {
            sdDir = context.getCacheDir().getAbsolutePath();
        } else {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdDir;
    }

    @SuppressLint("NewApi")
    private static boolean isExternalStorageRemovable() {
        // Before Gingerbread, storage is treated as removable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }
}
