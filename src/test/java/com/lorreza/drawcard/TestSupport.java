/*
 * Gathers the plumbing the Robolectric tests share. useContentServer starts one ContentServer per
 * JVM and routes plain HTTP to it through the system proxy properties. waitUntil and
 * waitOffMainThread poll a condition for up to 20 seconds; waitUntil also drains the main looper
 * each round, so results posted from other threads arrive. touch builds multi-pointer
 * MotionEvents, and picture renders a window to a PNG.
 */
package com.lorreza.drawcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.FileProvider;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

/**
 * Shared by the tests and the start example: the content server from stubs/ behind the JVM's HTTP
 * proxy settings, waiting for work on the download threads, and pictures of screens.
 */
public final class TestSupport {
    private static ContentServer server;

    private TestSupport() {
    }

    /** Starts the content server once and points the app's http:// URLs at it. */
    public static void useContentServer() throws IOException {
        if (server == null) {
            // Port 0 takes any free port, and port() reads back the one actually bound.
            server = ContentServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * FileProvider caches its roots in a static, which outlives each test's own folders: tests that
     * share or take photos call this first.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // This reads a private static field by name. If FileProvider has no field called sCache,
        // getDeclaredField throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main looper, its clock moving on 50 ms a round, until the condition holds: download
     * threads post their results there.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        await(condition, true);
    }

    /**
     * Waits without running the main looper until the condition holds, then a little longer, so
     * the download thread that made it true is done and what it left to the main thread waits.
     */
    public static void waitOffMainThread(Callable<Boolean> condition) throws Exception {
        await(condition, false);
        Thread.sleep(200);
    }

    private static void await(Callable<Boolean> condition, boolean runMainLooper) throws Exception {
        // The 20 s deadline is checked only between polls, so a condition that blocks is never cut
        // short.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round sleeps 20 ms of real time for other threads, then moves the looper clock
            // 50 ms. A message posted 2 s ahead therefore needs 40 rounds.
            Thread.sleep(20);
            if (runMainLooper) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Sends v a touch event at the given times with a finger at each x, y pair. */
    public static void touch(View v, long down, long time, int action, float... xy) {
        // Values pair up as x, y, and an odd last value is dropped, so five values give two
        // pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Ids follow index order, so pointer index i is the pair at 2i. A caller passing a
            // pointer action still encodes the index in action.
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = 1;
        }
        MotionEvent e = MotionEvent.obtain(down, time, action, n, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Draws the activity's window into target/screens/name.png (needs native graphics). */
    public static File picture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, which a window that is not yet laid out reports, so
        // each side is kept at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
