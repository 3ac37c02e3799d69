/*
 * Every share builds one ACTION_SEND intent in imageIntent, narrows it to a single receiver and
 * passes it to start. QQ is targeted by package alone, which leaves the choice of activity to the
 * system. The WECHAT paths name exact activities. Because the intent is narrowed, no chooser
 * appears, and a receiver that can't be found raises ActivityNotFoundException, which start turns
 * into the toast.
 */
package com.lorreza.drawcard.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Hands an image to QQ or WeChat with ACTION_SEND and a FileProvider content Uri; a short toast
 * says so when the app is not installed.
 */
public class ShareUtil {
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";

    public static void shareForQQ(Context context, String imgPath) {
        Intent intent = imageIntent(context, imgPath);
        intent.setPackage(QQ);
        start(context, intent, "QQ");
    }

    public static void shareWechatMoment(Context context, String imgPath) {
        Intent intent = imageIntent(context, imgPath);
        // If the installed app lacks the named activity, startActivity also throws
        // ActivityNotFoundException, so the user gets the same toast as for a missing app.
        intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        start(context, intent, "微信");
    }

    public static void shareForWechat(Context context, String imgPath) {
        Intent intent = imageIntent(context, imgPath);
        intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI"));
        start(context, intent, "微信");
    }

    private static void start(Context context, Intent intent, String app) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请确认你的手机安装了" + app, Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent imageIntent(Context context, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority must match the provider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, "com.lorreza.drawcard.fileprovider", new File(imgPath)));
        // The read grant lets the receiving app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
