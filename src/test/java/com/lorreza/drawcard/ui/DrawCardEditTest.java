/*
 * Robolectric tests, drawn with native graphics, that drive the card editor activity through the
 * same clicks and touches a user makes, then read back pixels, files, intents, dialogs and toasts.
 * Each test opens the editor on a solid 480x705 card written by open(), draws or places content on
 * the 320x470 view with drag() and turnAndDouble(), and confirms with a bar button found by its
 * label through tap(). ink(), screen(), assertBox() and assertNear() turn the resulting bitmaps
 * into checks that allow a little slack for anti-aliasing and JPEG loss. Undo snapshots are
 * written on other threads, so snapshots() must be awaited before undo or redo is tapped.
 */
package com.lorreza.drawcard.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.CustomBlessUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card editor's photo, text, undo/redo/clear, draft, wallpaper and share jobs. The card is
 * 480x705, 1.5 times the 320x470 screen, so the editor shows it at 2/3: card = 1.5 x screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawCardEditTest {
    /**
     * Card background and photo colours; they differ in every channel, so a single pixel shows
     * which one is on top.
     */
    private static final int BG = 0xFFFFF0C0, PHOTO = 0xFF2040E0;

    @Before
    public void forgetFileProviderRoots() throws Exception {
        TestSupport.forgetFileProviderRoots();
    }

    @Test
    public void cameraPhotoIsMovedTurnedScaledAndDrawnIn() throws Exception {
        DrawCardActivity a = open("birthday");
        DrawView v = view(a);
        tap(a, R.string.editor_photo);
        pick(a, 0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lorreza.drawcard.fileprovider", out.getAuthority());
        try (OutputStream os = a.getContentResolver().openOutputStream(out)) {
            solid(100, 60, PHOTO).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The text option bar doubles as the bar that confirms or cancels a placed photo.
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_opt).getVisibility());
        // At half size round the screen centre, (80,117.5)-(130,147.5); a finger moves it by (40,60).
        drag(v, 100, 130, 140, 190);
        // Two fingers round its centre turn it a quarter and double it: 60x100 from (115,142.5).
        turnAndDouble(v, 145, 192.5f);
        // The photo is only previewed while it is being placed; nothing reaches the drawing bitmap
        // until it is confirmed.
        assertNull(ink(v.mDrawBitmap));
        a.findViewById(R.id.text_ok).performClick();
        // The box found on screen, 60x100 from (115,142.5), scaled by 1.5 gives
        // (172.5,213.75)-(262.5,363.75); each edge may be off by 2 px.
        assertBox(new RectF(172.5f, 213.75f, 262.5f, 363.75f), ink(v.mDrawBitmap));
        // (217,289) lies near the middle of that box, so the photo keeps its colour once drawn in.
        assertEquals(PHOTO, v.mDrawBitmap.getPixel(217, 289));
    }

    @Test
    public void galleryPhotoShowsAndCancelDropsIt() throws Exception {
        DrawCardActivity a = open("birthday");
        DrawView v = view(a);
        tap(a, R.string.editor_photo);
        pick(a, 1);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        File photo = write(new File(root(), "DCIM/p.png"), solid(100, 60, PHOTO), Bitmap.CompressFormat.PNG);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // (105,132) is the centre of the photo as it is first shown at half size.
        assertEquals(PHOTO, screen(v).getPixel(105, 132));
        a.findViewById(R.id.text_close).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.text_opt).getVisibility());
        // Closing removes the preview from the screen and draws nothing into the card.
        assertEquals(BG, screen(v).getPixel(105, 132));
        assertNull(ink(v.mDrawBitmap));
    }

    @Test
    public void textIsMovedTurnedScaledRewrappedAndDrawnIn() throws Exception {
        DrawCardActivity a = open("birthday");
        DrawView v = view(a);
        tap(a, R.string.editor_text);
        View pop = a.tpw.getContentView();
        ((EditText) pop.findViewById(R.id.text_edit)).setText("AB CD EF");
        pop.findViewById(R.id.text_confirm).performClick();
        SeekBar width = (SeekBar) a.findViewById(R.id.text_seek);
        // The width bar starts at two thirds of the 320 px view, 213 after integer division.
        assertEquals(320 * 2 / 3, width.getProgress());
        width.setProgress(60);
        // The box was centred at its first width, one line; now it wraps into three lines.
        TextPaint paint = new TextPaint();
        paint.setTextSize(40);
        Matrix m = new Matrix();
        // m copies the placement step by step: a 213-wide one-line box centred on (160,235), with
        // the integer halving the layout code also uses.
        m.setTranslate(160 - 213 / 2, 235 - layout(paint, 213).getHeight() / 2);
        // The press at (100,250) has to land inside the rewrapped box, whose left edge stays at
        // 160 - 106 = 54 while it is now only 60 wide.
        drag(v, 100, 250, 176, 210);
        m.postTranslate(76, -40);
        RectF box = new RectF(0, 0, 60, layout(paint, 60).getHeight());
        RectF moved = new RectF();
        m.mapRect(moved, box);
        turnAndDouble(v, moved.centerX(), moved.centerY());
        m.postRotate(90, moved.centerX(), moved.centerY());
        m.postScale(2, 2, moved.centerX(), moved.centerY());
        // The last scale takes the result from screen to card coordinates, where card = 1.5 x
        // screen.
        m.postScale(1.5f, 1.5f);
        m.mapRect(box);
        a.findViewById(R.id.text_ok).performClick();
        Rect ink = ink(v.mDrawBitmap);
        // Glyphs never fill their layout box, so the ink must lie within the expected box (with 2
        // px of slack) and cover more than 70% of its width and height.
        assertTrue(ink + " in " + box, box.left - 2 <= ink.left && ink.right <= box.right + 2
                && box.top - 2 <= ink.top && ink.bottom <= box.bottom + 2);
        assertTrue(ink + " fills " + box, ink.width() > box.width() * 0.7 && ink.height() > box.height() * 0.7);
    }

    @Test
    public void textBoxPastesKnowsSavedTemplatesAndRefusesEmptyText() throws Exception {
        DrawCardActivity a = open("birthday");
        tap(a, R.string.editor_text);
        View pop = a.tpw.getContentView();
        EditText edit = (EditText) pop.findViewById(R.id.text_edit);
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setText("Joy");
        edit.setText("Happy ");
        // A long click pastes the clipboard at the end, so "Happy " becomes "Happy Joy".
        edit.performLongClick();
        assertEquals("Happy Joy", edit.getText().toString());
        pop.findViewById(R.id.text_add_moban).performClick();
        assertToast(a, R.string.moban_add_success);
        // Adding the same text again is refused, and only one custom template is stored.
        pop.findViewById(R.id.text_add_moban).performClick();
        assertToast(a, R.string.moban_exist);
        assertEquals(1, CustomBlessUtil.getCustomBless(a).length);
        edit.setText("");
        pop.findViewById(R.id.text_confirm).performClick();
        assertToast(a, R.string.string_not_null);
        // Empty text is refused with a toast and never brings up the placement bar.
        assertEquals(View.GONE, a.findViewById(R.id.text_opt).getVisibility());
    }

    @Test
    public void undoRedoAndClear() throws Exception {
        DrawCardActivity a = open("birthday");
        DrawView v = view(a);
        // With no history and no ink, undo, redo and clear each answer with their own toast.
        tap(a, R.string.editor_undo);
        assertToast(a, R.string.no_undo_str);
        tap(a, R.string.editor_redo);
        assertToast(a, R.string.no_redo_str);
        tap(a, R.string.editor_clear);
        assertToast(a, R.string.no_content_to_delete);
        drag(v, 50, 50, 200, 200);
        Bitmap drawn = v.mDrawBitmap.copy(Bitmap.Config.ARGB_8888, false);
        File redo = new File(root(), "drawcard/redoimg");
        // The stroke leaves two snapshot files; undo reads them, so the test waits until both are
        // written and decode.
        snapshots(redo, 2);
        tap(a, R.string.editor_undo);
        assertNull(ink(v.mDrawBitmap));
        tap(a, R.string.editor_redo);
        // Redo brings back exactly the bitmap the stroke drew, pixel for pixel.
        assertTrue(drawn.sameAs(v.mDrawBitmap));
        tap(a, R.string.editor_redo);
        assertToast(a, R.string.no_redo_str);
        tap(a, R.string.editor_clear);
        TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_button_text);
        assertEquals(a.getString(R.string.clear_toast_str), ask.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertNull(ink(v.mDrawBitmap));
        // Clearing starts the history again from one snapshot, so afterwards there is nothing to
        // undo and nothing left to clear.
        snapshots(redo, 1);
        tap(a, R.string.editor_undo);
        assertToast(a, R.string.no_undo_str);
        tap(a, R.string.editor_clear);
        assertToast(a, R.string.no_content_to_delete);
    }

    @Test
    public void draftIsNamedOnceThenOverwrittenAndBackAsksToSave() throws Exception {
        DrawCardActivity a = open("birthday");
        DrawView v = view(a);
        drag(v, 30, 30, 30, 200);
        tap(a, R.string.editor_draft);
        assertToast(a, R.string.save_success_str);
        File folder = new File(root(), "drawcard/draft");
        File[] drafts = folder.listFiles();
        assertEquals(1, drafts.length);
        assertTrue(drafts[0].getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(drafts[0].getPath());
        // A stroke down screen x = 30 from y = 30 to 200 lands on the card at x = 45, y = 45 to
        // 300, so (45,150) is black and (300,600) keeps the background.
        assertEquals(BG, saved.getPixel(300, 600));
        assertEquals(Color.BLACK, saved.getPixel(45, 150));
        // Time moves on before the second save, so a name chosen afresh could differ; the
        // unchanged one-file listing shows the first name is reused.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        drag(v, 100, 30, 100, 200);
        tap(a, R.string.editor_draft);
        assertArrayEquals(new String[]{drafts[0].getName()}, folder.list());
        // The second stroke, at card x = 150, is in that same file, which is therefore
        // overwritten.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(drafts[0].getPath()).getPixel(150, 150));
        a.onBackPressed();
        TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_button_text);
        assertEquals(a.getString(R.string.save_to_draft), ask.getText().toString());
        assertFalse(a.isFinishing());
        // Declining the draft question still leaves the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = KeptWallpaper.class)
    public void wallpaperIsTheComposedCardAfterConfirm() throws Exception {
        // The kept bitmap is static, so it is reset before the activity is opened.
        KeptWallpaper.set = null;
        DrawCardActivity a = open("birthday");
        drag(view(a), 30, 30, 30, 200);
        tap(a, R.string.editor_wallpaper);
        // Nothing is set until the confirm dialog is accepted.
        assertNull(KeptWallpaper.set);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Bitmap paper = KeptWallpaper.set;
        // The wallpaper is the full 480 px card, not the 320 px view, with the background and the
        // stroke composed in.
        assertEquals(480, paper.getWidth());
        assertEquals(BG, paper.getPixel(300, 600));
        assertEquals(Color.BLACK, paper.getPixel(45, 150));
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps a copy of the wallpaper as the system would: Robolectric's own shadow keeps the bitmap
     * itself, which the app recycles right after.
     */
    @Implements(WallpaperManager.class)
    public static class KeptWallpaper {
        /**
         * The last bitmap passed to setBitmap, as a copy that the app cannot recycle.
         */
        static Bitmap set;

        @Implementation
        protected int setBitmap(Bitmap full, Rect crop, boolean backup, int which) {
            // Copying is needed because the caller recycles full right after this returns, and a
            // recycled bitmap cannot be read.
            set = full.copy(Bitmap.Config.ARGB_8888, false);
            return 1;
        }
    }

    @Test
    public void shareSendsAJpegMarkedInTheCornerUnlessTheCardIsPiaohong() throws Exception {
        Bitmap water = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.water);
        Bitmap mark = solid(1, 1, BG);
        // The centre of the watermark drawable is drawn over the card background on a 1x1 bitmap,
        // so any translucency is blended as it would be on the card.
        new Canvas(mark).drawColor(water.getPixel(water.getWidth() / 2, water.getHeight() / 2));
        // The mark is a fifth of the card wide, 96x32, 10 px in from the bottom right corner.
        assertNear(mark.getPixel(0, 0), shared(open("birthday")).getPixel(422, 679));
        // A card in the "飘红" category gets no mark, so the same corner pixel keeps the background.
        assertNear(BG, shared(open("飘红")).getPixel(422, 679));
    }

    private static Bitmap shared(DrawCardActivity a) throws Exception {
        drag(view(a), 30, 30, 30, 200);
        a.findViewById(R.id.card_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image is offered through a content URI whose path lies under
        // /drawcard/share/.
        assertTrue(image.toString(), image.getPath().startsWith("/drawcard/share/"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg;
        try (InputStream in = a.getContentResolver().openInputStream(image)) {
            jpeg = BitmapFactory.decodeStream(in, null, options);
        }
        // The image is sent as JPEG, which is lossy, so colours are checked with assertNear rather
        // than compared exactly.
        assertEquals("image/jpeg", options.outMimeType);
        assertNear(BG, jpeg.getPixel(300, 400));
        assertNear(Color.BLACK, jpeg.getPixel(45, 150));
        return jpeg;
    }

    // --- helpers ---

    private static String root() {
        // The storage root, as the app's BitmapCache reports it, under which all of the app's
        // folders are read and written.
        return BitmapCache.getInstance().getSdPath(RuntimeEnvironment.getApplication());
    }

    /** Opens the editor as a card cell does, on a card image of the category's pack. */
    private static DrawCardActivity open(String category) throws Exception {
        // A solid 480x705 background is written where the editor looks for a category's card
        // images, and its path is passed in under IMG_PATH.
        File back = write(new File(root(), "drawcard/.back/" + category + "/01.png"), solid(480, 705, BG),
                Bitmap.CompressFormat.PNG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawCardActivity.class)
                .putExtra(DrawCardActivity.IMG_PATH, back.getPath());
        return Robolectric.buildActivity(DrawCardActivity.class, intent).setup().get();
    }

    private static DrawView view(Activity a) {
        // The drawing view is the first child of the card's layout.
        return (DrawView) ((ViewGroup) a.findViewById(R.id.drawcard_relative)).getChildAt(0);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static File write(File f, Bitmap b, Bitmap.CompressFormat format) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 100, out);
        }
        return f;
    }

    /** Clicks the bar button showing the text. */
    private static void tap(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches labels that contain the text, ignoring case, and the first
        // match is clicked.
        found.get(0).performClick();
    }

    /** Picks a row of the photo source list: 0 camera, 1 gallery. */
    private static void pick(DrawCardActivity a, int row) {
        assertTrue(a.mDialog.isShowing());
        ListView list = a.mDialog.list;
        // The photo source list is clicked through its adapter's own row view, as a real tap on
        // that row would be.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void touch(View v, int action, float... xy) {
        TestSupport.touch(v, 0, 0, action, xy);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, ACTION_DOWN, x0, y0);
        // The midpoint gives the view two move events, so a drag is seen even where the first move
        // is taken as a start.
        touch(v, ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, ACTION_MOVE, x1, y1);
        touch(v, ACTION_UP, x1, y1);
    }

    /** Two fingers 40 px apart across (x,y) go to 80 px apart upright: a quarter turn, twice the size. */
    private static void turnAndDouble(View v, float x, float y) {
        // ORing in this shift marks the second pointer, index 1, as the one going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(v, ACTION_DOWN, x - 20, y);
        touch(v, MotionEvent.ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y);
        // The pair turns from horizontal to vertical, 90 degrees, and their distance grows from 40
        // to 80, twice the size, about the same centre.
        touch(v, ACTION_MOVE, x, y - 40, x, y + 40);
        touch(v, MotionEvent.ACTION_POINTER_UP | second, x, y - 40, x, y + 40);
        // Only the first finger remains for the final up, at its last place.
        touch(v, ACTION_UP, x, y - 40);
    }

    /** Waits until the undo snapshots in folder, written on their own threads, all decode. */
    private static void snapshots(File folder, int count) throws Exception {
        TestSupport.waitUntil(() -> {
            File[] files = folder.listFiles();
            if (files == null || files.length != count) {
                return false;
            }
            for (File f : files) {
                // A file still being written fails to decode, so the wait also covers half-written
                // snapshots.
                if (BitmapFactory.decodeFile(f.getPath()) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private static StaticLayout layout(TextPaint paint, int width) {
        // Same text and line spacing (multiplier 1, extra 0, padding included) as the test types,
        // so its height matches the editor's at a given width.
        return new StaticLayout("AB CD EF", paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
    }

    /** The view as it shows on screen. */
    private static Bitmap screen(View v) {
        // Drawn at the view's own size, so coordinates match the touch coordinates.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Bounds of the painted (non-transparent) pixels, null when there are none. */
    private static Rect ink(Bitmap b) {
        int w = b.getWidth();
        int[] px = new int[w * b.getHeight()];
        b.getPixels(px, 0, w, 0, 0, w, b.getHeight());
        Rect r = null;
        for (int i = 0; i < px.length; i++) {
            if (Color.alpha(px[i]) > 0) {
                if (r == null) {
                    // Pixels are scanned row by row, so index i sits at x = i % w, y = i / w; with
                    // w = 480, i = 961 gives (1,2). The first painted pixel starts a 1x1 rect and
                    // union() grows it.
                    r = new Rect(i % w, i / w, i % w + 1, i / w + 1);
                }
                r.union(i % w, i / w, i % w + 1, i / w + 1);
            }
        }
        return r;
    }

    private static void assertBox(RectF expected, Rect actual) {
        // Each edge may differ by up to 2 px, allowing for anti-aliasing and rounding at the box's
        // borders.
        assertTrue(actual + " vs " + expected, Math.abs(expected.left - actual.left) <= 2
                && Math.abs(expected.top - actual.top) <= 2 && Math.abs(expected.right - actual.right) <= 2
                && Math.abs(expected.bottom - actual.bottom) <= 2);
    }

    private static void assertNear(int expected, int actual) {
        // Each colour channel must be within 11 of expected; alpha is ignored.
        assertTrue(Integer.toHexString(actual) + " vs " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    private static void assertToast(Activity a, int text) {
        // Only the most recent toast is compared, so this must be called right after the action
        // that shows it.
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }
}
