/*
 * Reads the navigation bar's height from framework resources that are looked up by name at run
 * time, so a build that lacks them gets 0 instead of a crash.
 */
package com.lorreza.drawcard.util;

import android.content.Context;
import android.content.res.Resources;

public class NavigationBarUtil {

    /** Height in pixels of the system navigation bar, 0 when the device shows none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
        int height = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so both ids are checked before either
        // resource is read.
        return show != 0 && height != 0 && res.getBoolean(show) ? res.getDimensionPixelSize(height) : 0;
    }
}
