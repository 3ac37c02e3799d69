/*
 * Keeps one undo or redo snapshot of a bitmap on disk rather than in memory. The constructor
 * starts a background thread that writes the bitmap as a PNG into the undo folder under a new
 * numbered name and then recycles the in-memory bitmap. getBitmap waits for that thread, then
 * decodes the file again, and free deletes the file. The file name is the state shared between the
 * save thread and the callers, and it is read only after the thread has set it.
 */
package com.lorreza.drawcard.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorreza.drawcard.plugin.UnRedoPlugin;
import com.lorreza.drawcard.util.UiUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UndoBean {

    /**
     * The counter is shared by all instances, and the synchronized increment gives each snapshot
     * its own file name even when several save threads run at once; numbering starts again at 1 in
     * each process.
     */
    private static int unique = 0;
    private String fileCacheName;

    private static synchronized String uniqueFilename() {
        unique += 1;
        return unique + "";
    }

    private Bitmap bBitmap;

    /**
     * Each instance has one save thread, started once by the constructor and joined by getBitmap.
     */
    Thread mThread = new Thread() {
        public void run() {
            saveBitmapData();
        }
    };

    /**
     * The passed bitmap belongs to this object from now on: the save thread recycles it after
     * writing, so the caller must not draw with it afterwards.
     */
    public UndoBean(Bitmap mBitmap) {
        this.bBitmap = mBitmap;
        mThread.start();
    }

    /**
     * 删除缓存文件
     */
    public void free() {
        // The delete result is ignored, and nothing is deleted while the cache name has not yet
        // been set.
        if (!UiUtil.isStringNull(fileCacheName)) {
            File tempFile = new File(fileCacheName);
            tempFile.delete();
        }
    }

    /**
     * 获取bitmap
     *
     * @return Bitmap对象
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        // Waits for the save thread, so a snapshot still being written is never read half
        // written. Decodes the cached PNG again on every call; returns null if decoding fails.
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!UiUtil.isStringNull(fileCacheName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;//同时设置才会有效
            options.inInputShareable = true;//当系统内存不够时候图片自动被回收
            try {
                inputStream = new FileInputStream(fileCacheName);
                bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
            } catch (OutOfMemoryError e) {
                if (null != bitmap)
                    bitmap.recycle();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return bitmap;

    }

    /**
     * 保存位图数据
     */
    private void saveBitmapData() {
        BufferedOutputStream os = null;
        File tempFolder = new File(UnRedoPlugin.undoPath);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        // The name is assigned before anything is written, so even when writing fails, getBitmap
        // still opens this path and gets null from the decode.
        fileCacheName = UnRedoPlugin.undoPath + uniqueFilename();
        try {
            File file = new File(fileCacheName);
            if (!file.exists()) {
                file.createNewFile();
            }
            os = new BufferedOutputStream(new FileOutputStream(fileCacheName));
            // If the bitmap is missing, the file is still created but stays empty; the quality of
            // 100 has no effect on PNG, which is lossless.
            if (UiUtil.isBitmapNotNull(bBitmap)) {
                bBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                bBitmap.recycle();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
