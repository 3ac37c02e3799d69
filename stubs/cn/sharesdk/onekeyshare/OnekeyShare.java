package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for the ShareSDK SDK, not the SDK: show hands the image to the system share sheet.
 * There are no ShareSDK platforms and the sheet reports no outcome, so the platform callbacks are
 * taken and never called.
 */
public class OnekeyShare {
    private String mImagePath;

    /**
     * Empty here; in ShareSDK this stops authorization from signing in through the platform's own
     * client app.
     */
    public void disableSSOWhenAuthorize() {
    }

    /**
     * Ignored here; ShareSDK calls this callback to adjust the shared content for each platform.
     */
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    public void setCallback(PlatformActionListener listener) {
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    /** The file goes out through this app's FileProvider. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        "com.lorreza.drawcard.fileprovider", new File(mImagePath)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
