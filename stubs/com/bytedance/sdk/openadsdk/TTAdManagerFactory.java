package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (ByteDance) ad SDK, not the SDK: hands out the ad loader.
 */
public class TTAdManagerFactory {
    public static TTAdManagerFactory getInstance(Context context) {
        return new TTAdManagerFactory();
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
