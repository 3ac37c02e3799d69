package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob SDK, not the SDK: init does nothing.
 */
public class MobSDK {
    public static void init(Context context) {
    }
}
