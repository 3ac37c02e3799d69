/*
 * Application subclass whose onCreate caches the screen size, the application context, the version
 * code and name and the default SharedPreferences in static fields, then starts the third-party
 * analytics, sharing and ad SDKs. Other classes read these values through the static getters. For
 * example, DrawView sizes its canvas from getmSWidth and getmSHeight, so the values hold real data
 * only after onCreate has run.
 */
package com.lorreza.drawcard;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.MobSDK;
import com.qq.e.comm.managers.GDTADManager;
import com.umeng.commonsdk.UMConfigure;

public class DCApp extends Application {
    /**
     * Application context set in onCreate, so it outlives any single Activity; it is null until
     * onCreate runs.
     */
    public static Context mContext;
    public static SharedPreferences mSettings;
    public static final String AGREE_SECRET = "agree_secret";
    private static String mVersionName;
    private static int mVersion;
    private static int mSWidth, mSHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that mSWidth and mSHeight are filled before anything else in startup can
        // read them through the getters.
        getScreenWH();
        mContext = getApplicationContext();
        mVersion = getAppVersionCode(this);
        mVersionName = getAppVersionName(this);

        // Preferences shared by the whole package; like mContext, this is null until onCreate
        // assigns it.
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        MobSDK.init(this);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        GDTADManager.getInstance().initWith(mContext, "YOUR_GDT_APP_ID");

        // The ad SDK is started last, after mContext and the other SDKs are set up.
        initDYAD();
    }


    /**
     * Starts the ad SDK with this Application as its context, as the Chinese comment below
     * advises. The builder turns off notifications, lock-screen pages and debug output, and turns
     * on multi-process support and asynchronous init.
     */
    private void initDYAD() {

        // 强烈建议在应用对应的Application中调用，避免出现content为null的异常
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("全力贺卡")
                        .titleBarTheme(1)
                        .allowShowNotify(false)
                        .allowShowPageWhenScreenLock(false)
                        .debug(false)
                        //允许直接下载的网络状态集合
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(true)//是否支持多进程，true支持
                        .asyncInit(true)
                        .build());
    }

    public static int getVersion() {
        return mVersion;
    }

    public static String getmVersionName() {
        return mVersionName;
    }

    /**
     * 获取应用程序版本号。
     *
     * @return 当前应用的版本号。
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 if the package lookup throws, because the catch block is empty and the default
        // is returned.
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 获取应用程序版本名称
     */
    public static String getAppVersionName(Context context) {
        // Stays "" if the package lookup throws; the value, empty or not, is also written to the
        // log.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        Log.i("HUaliaoapplication", "----------------->versionName:" + versionName);
        return versionName;
    }

    public static int getmSWidth() {
        return mSWidth;
    }

    public static int getmSHeight() {
        return mSHeight;
    }

    /**
     * Reads the pixel size of the default display into the static fields; the result does not
     * change when the screen rotates later.
     */
    private void getScreenWH() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        mSWidth = dm.widthPixels;
        mSHeight = dm.heightPixels;
    }
}
