package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (ByteDance) ad SDK, not the SDK: init does nothing.
 */
public class TTAdSdk {
    public static void init(Context context, TTAdConfig config) {
    }
}
