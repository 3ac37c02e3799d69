/*
 * Gathers the app's fixed values in one place: identifier strings, a web page address, key names,
 * storage folder paths, a long limit value and a colour palette. Nothing here is computed; other
 * code reads these fields directly.
 */
package com.lorreza.drawcard.constant;

public class Constants {

    /**
     * These identifier strings are handed to other code as they are; their values are not checked
     * here.
     */
    public static final String APPID = "YOUR_APP_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    public static final String IMAGE_H = "YOUR_IMAGE_H_POS_ID";
    public static final String IMAGE_V = "YOUR_IMAGE_V_POS_ID";

    public static final String DY_APPID = "YOUR_DY_APP_ID";

    public static final String MY_URL = "http://cardmaker.example/ql/home.html";

    /**
     * The key names are stable strings; changing one means any value saved under the old string is
     * no longer found.
     */
    public static final String BLESS_DOWNLOAD_TIME = "bless_download_time";
    public static final String FONT_DOWNLOAD_TIME = "font_download_time";
    public static final String IMG_DOWNLOAD_TIME = "img_download_time";
    public static final String KEY_TYPE = "key_type";
    public static final String SHOW_IMG_GUIDE_KEY = "img_guide_key";
    public static final String SHOW_TEXT_GUIDE_KEY = "text_guide_key";

    /**
     * 贺卡图片文件夹
     */
    public static final String CARD_BG = "/drawcard/.back";
    /**
     * 自定义贺卡图片文件夹
     */
    public static final String CARD_SHARE = "/drawcard/share/";
    /**
     * 贺卡自定义图片保存文件夹
     */
    public static final String CARD_DRAW_PIC = "/drawcard/drawpic/";
    /**
     * 拍照缓存文件夹
     */
    public static final String CARD_CAMERA = "/drawcard/camera/";
    public static final String CARD_FONT = "/drawcard/.back/font/";
    public static final String DRAFT_PATH = "/drawcard/draft/";
    public static final String REDO_PATH = "/drawcard/redoimg/";
    public static final long LIMIT = 1592928000000L;


    /**
     * Packed ARGB colours as signed ints, with the alpha byte in the top bits, so opaque colours
     * come out negative: -1 is 0xFFFFFFFF, opaque white, and -16777216 is 0xFF000000, opaque
     * black, the same value as the default brush colour.
     */
    public static final int[] COLORS = {-1, -10157568, -8323071, -5963775, -2752496, -39424, -34992, -65534, -5963723,
            -10551161, -1776412, -11069952, -8049920, -8172544, -25344, -2816, -68771, -1776322, -37507, -1703809,
            -5197648, -9882880, -16747981, -16743648, -13515401, -3218276, -5318755, -16646394, -1572527, -5469507,
            -10066330, -16747926, -16755067, -16735764, -15616847, -16730113, -7152129, -16646658, -16652136, -6570614,
            -16777216, -13631414, -16646068, -16770208, -14737018, -12547383, -11374410, -16711425, -7829368, -2};


}
