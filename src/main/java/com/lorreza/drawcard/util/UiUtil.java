/*
 * Gathers stateless helpers the screens share: unit conversion, empty checks, bitmap lifecycle,
 * saving a bitmap with a numeric outcome, permission and time checks, and small toast and dialog
 * builders. dp2px, sp2px and getString read DCApp.mContext, so they work only once that static
 * context is set. The one piece of shared mutable state is progressDialog, which callers set and
 * read across classes.
 */
package com.lorreza.drawcard.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.constant.Constants;
import com.lorreza.drawcard.dialog.ContainerDialog;
import com.lorreza.drawcard.dialog.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small static helpers shared by the screens.
 */
public class UiUtil {

    /** The progress dialog a card page shows while its pack downloads. */
    public static MyProgressDialog progressDialog;

    /**
     * The metrics are fetched on each call rather than kept, so a changed display configuration is
     * picked up.
     */
    private static DisplayMetrics metrics() {
        return DCApp.mContext.getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. At density
        // 2.75, 10 dp is 27.5 and becomes 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static boolean isStringNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isListNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isArrayNull(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isBitmapNotNull(Bitmap bmp) {
        // A recycled bitmap counts as absent, which keeps clearBmp from recycling the same bitmap
        // twice.
        return bmp != null && !bmp.isRecycled();
    }

    public static void clearBmp(Bitmap bmp) {
        if (isBitmapNotNull(bmp)) {
            bmp.recycle();
        }
    }

    /** A transparent ARGB_8888 bitmap. */
    public static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A mutable ARGB_8888 copy of bmp; recycle drops the source afterwards.
     */
    public static Bitmap copy(Context context, Bitmap bmp, boolean recycle) {
        Bitmap copy = bmp.copy(Bitmap.Config.ARGB_8888, true);
        // The source is recycled only after the copy is made, since copying reads its pixels. The
        // copy is mutable, so it can back a Canvas.
        if (recycle) {
            bmp.recycle();
        }
        return copy;
    }

    /** A time stamp usable in file names. */
    public static String formatDate(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and the 17-digit result sorts by time.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(time));
    }

    public static String getString(int resId) {
        return DCApp.mContext.getString(resId);
    }

    /** Asks for permission when it is not granted yet. */
    public static void initPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back to the activity's onRequestPermissionsResult with request code
            // 0.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
    }

    /** Whether now is past Constants.LIMIT: ads show only then. */
    public static boolean isMoreTwoDay() {
        return System.currentTimeMillis() > Constants.LIMIT;
    }

    /** Whether now is past Constants.LIMIT: the recommend entry shows only then. */
    public static boolean isMoreTwoDay1() {
        return isMoreTwoDay();
    }

    /**
     * Writes bmp to folder/name; scan has the media scanner index it.
     *
     * @return 3 saved, 0 failed, 1 no storage permission, 2 out of space
     */
    public static int saveBitmap(Context context, Bitmap bmp, String folder, String name,
                                 Bitmap.CompressFormat format, int quality, boolean scan) {
        // The folder must already exist. Otherwise the stream fails to open, and the catch block
        // reports the cause.
        File file = new File(folder, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // When compress returns false the method returns 0, and the finally block still
                // closes the stream.
                if (!bmp.compress(format, quality, out)) {
                    return 0;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The cause is worked out after the failure. Missing permission is checked first, then
            // free space against the uncompressed size. For example, a 1080 by 1920 ARGB_8888
            // bitmap needs 8294400 bytes free, or the result is 2.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return 1;
            }
            return new File(folder).getUsableSpace() < bmp.getByteCount() ? 2 : 0;
        }
        // The scan only follows a full write. scanFile runs asynchronously, with no callback.
        if (scan) {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        }
        return 3;
    }

    /**
     * Multiplies what paint draws by color: white leaves an image as it is.
     */
    public static void setMyColorFilter(Paint paint, int color) {
        // Each RGB channel is scaled by the color's matching channel over 255, with nothing added.
        // So 0xFF808080 roughly halves an image's brightness.
        paint.setColorFilter(new LightingColorFilter(color, 0));
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a ContainerDialog holding msg and returns it.
     */
    public static ContainerDialog showLoadingDialog(BaseActivity activity, String msg) {
        ContainerDialog dialog = new ContainerDialog(activity);
        TextView text = new TextView(activity);
        // The 20 dp padding on every side keeps the message off the dialog's edges. The dialog is
        // returned so the caller can dismiss it.
        int padding = dp2px(20);
        text.setPadding(padding, padding, padding, padding);
        text.setText(msg);
        dialog.setView(text);
        dialog.show();
        return dialog;
    }
}
