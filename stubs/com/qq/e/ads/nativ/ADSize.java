package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent) ad SDK, not the SDK: the size asked of a native express ad; the
 * stand-in keeps none.
 */
public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
