package com.lorreza.drawcard.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands an image to QQ or WeChat with ACTION_SEND and a FileProvider content Uri.
 */
public class ShareUtil {
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";

    public static void shareForQQ(Context context, String imgPath) {
        Intent intent = imageIntent(context, imgPath);
        intent.setPackage(QQ);
        context.startActivity(intent);
    }

    public static void shareWechatMoment(Context context, String imgPath) {
        Intent intent = imageIntent(context, imgPath);
        intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        context.startActivity(intent);
    }

    public static void shareForWechat(Context context, String imgPath) {
        Intent intent = imageIntent(context, imgPath);
        intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI"));
        context.startActivity(intent);
    }

    private static Intent imageIntent(Context context, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, "com.lorreza.drawcard.fileprovider", new File(imgPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
