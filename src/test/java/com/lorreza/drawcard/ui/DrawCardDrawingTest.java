/*
 * Drives the card editor's drawing as a user would. Each test opens DrawCardActivity on a 200 by
 * 300 single-colour card picture, draws with touch events sent to its DrawView, and chooses tools
 * from the bottom bar's popups. The result is read back by drawing the view into a bitmap. The
 * shared fields hold the storage root, the activity, its DrawView, and the down and event times
 * that touch keeps consistent within one gesture. Pixel checks compare against CARD: kind samples
 * just above and below a horizontal stroke, and ink counts changed pixels around a point.
 */
package com.lorreza.drawcard.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.bean.RecordPaintInstance;
import com.lorreza.drawcard.bean.UndoBean;
import com.lorreza.drawcard.constant.Constants;
import com.lorreza.drawcard.dialog.DrawImgPopWindow;
import com.lorreza.drawcard.util.BitmapCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card editor's drawing: the editor is started as the card list starts it, with the img_path of
 * a card picture, strokes are touch events on its DrawView, the tools are the bottom bar's popups,
 * and the checks read the pixels the DrawView shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawCardDrawingTest {
    /**
     * The card's opaque colour; any pixel that differs has been drawn on.
     */
    private static final int CARD = 0xFFFFEECC;
    private String root;
    private DrawCardActivity activity;
    private DrawView view;
    /**
     * down is the current gesture's ACTION_DOWN time; time is the latest event's time, 16 ms after
     * the one before.
     */
    private long down, time;

    @Before
    public void openCard() throws Exception {
        TestSupport.forgetFileProviderRoots();
        root = BitmapCache.getInstance().getSdPath(RuntimeEnvironment.getApplication());
        File card = png(root + "/drawcard/.back/t/01.png", 200, 300, CARD);
        new File(root + "/drawcard/drawpic").mkdirs(); // the card list makes it
        RecordPaintInstance.getInstance().size = 3; // a new process's pen; the size outlives the screen
        activity = Robolectric.buildActivity(DrawCardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DrawCardActivity.class).putExtra(DrawCardActivity.IMG_PATH, card.getPath())).setup().get();
        // The DrawView is the first child of drawcard_relative.
        view = (DrawView) ((ViewGroup) activity.findViewById(R.id.drawcard_relative)).getChildAt(0);
    }

    /** The pen: a stroke, a tap's dot, the five styles of its popup, a pinch zooming, the eraser cell. */
    @Test
    public void strokesDotsPenStylesEraserAndPinch() {
        // Sets pen size 12 for the dot and the style strokes.
        activity.findViewById(R.id.note_size).performClick();
        slide(12);
        // A single point is a tap: down and up at (160, 380).
        stroke(160, 380);
        // Black 4 px above the centre but card 14 px below: a dot of size 12 reaches 6 px out, so
        // only the first sample is inked.
        assertEquals("a tap draws a dot", "BC", kind(shot(), 160, 380));
        // normal, blur normal (soft all over), blur inner (soft inside), blur outer (only a halo), emboss (grey relief)
        String[] looks = {"BC", "MM", "MC", "CM", "GC"};
        // Styles run from 4 down to 0, each on its own row at y = 70 + 65 * style (330 up to 70).
        // The last pick is therefore the plain pen, which the pinch check then uses.
        for (int style = 4; style >= 0; style--) {
            activity.findViewById(R.id.note_pen).performClick();
            click((AdapterView<?>) popup(), style);
            int y = 70 + 65 * style;
            stroke(60, y, 110, y, 160, y, 210, y);
            // Sampled at x 150, in the middle of the stroke and away from its ends.
            assertEquals("style " + style, looks[style], kind(shot(), 150, y));
        }
        // The dot's ink before zooming, to compare with afterwards.
        int before = ink(shot(), 160, 380);
        touch(MotionEvent.ACTION_DOWN, 140, 380);
        for (int d = 20; d <= 40; d += 5) {
            // The second finger lands on the first pass. Both fingers then spread symmetrically
            // around x 160 from 40 to 80 px apart, doubling their distance while the midpoint
            // stays put.
            touch(d == 20 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE, 160 - d, 380, 160 + d, 380);
        }
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120, 380, 200, 380);
        touch(MotionEvent.ACTION_UP, 120, 380);
        // Twice the width covers about four times the pixels, so more than three times is
        // required.
        assertTrue("the dot is twice as wide", ink(shot(), 160, 380) > 3 * before);
        // No ink where the first finger lifted, so two-finger gestures don't draw.
        assertEquals("the fingers drew nothing", CARD, shot().getPixel(120, 380));
        // a pinch whose midpoint drifts right by 10, then both fingers 2 px right: the card follows by 2
        touch(MotionEvent.ACTION_DOWN, 140, 300);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 300, 180, 300);
        touch(MotionEvent.ACTION_MOVE, 135, 300, 195, 300);
        touch(MotionEvent.ACTION_MOVE, 130, 300, 210, 300);
        // Where the card's origin lands on screen before the both-fingers shift.
        float[] corner = {0, 0};
        view.matrix.mapPoints(corner);
        // Both fingers move 2 px right and stay 80 px apart, so there is no further zoom and the
        // translation is exactly 2.
        touch(MotionEvent.ACTION_MOVE, 132, 300, 212, 300);
        float[] moved = {0, 0};
        view.matrix.mapPoints(moved);
        assertEquals(2, moved[0] - corner[0], 0.01);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 132, 300, 212, 300);
        touch(MotionEvent.ACTION_UP, 132, 300);

        activity.findViewById(R.id.note_color).performClick();
        // The colour grid's second-to-last cell is the eraser; the last cell is the picker.
        click((AdapterView<?>) popup(), Constants.COLORS.length - 2); // the eraser
        stroke(160, 340, 160, 380, 160, 420);
        // The stroke through the dot erases it back to the card colour.
        assertEquals(CARD, shot().getPixel(160, 380));
    }

    /** The snapshot a stroke leaves for undo and redo holds the stroke, even when read at once. */
    @Test
    public void strokeSnapshotIsWholeWhenReadAtOnce() {
        stroke(40, 100, 280, 100);
        // The newest undo snapshot, read straight after the stroke with no looper run in between.
        UndoBean last = view.unRedoPlugin.undoList.get(view.unRedoPlugin.undoList.size() - 1);
        Matrix screenToCard = new Matrix();
        // Snapshot pixels are in card coordinates, so the screen point (160, 100) is mapped
        // through the inverse of the view matrix.
        view.matrix.invert(screenToCard);
        float[] at = {160, 100};
        screenToCard.mapPoints(at);
        // Opaque there means the stroke was already in the snapshot.
        assertEquals(0xFF, Color.alpha(last.getBitmap().getPixel((int) at[0], (int) at[1])));
    }

    /** The slider popups of the pen size and alpha change the next stroke only. */
    @Test
    public void sizeAndAlphaSlidersChangeTheNextStroke() {
        stroke(40, 100, 280, 100);
        activity.findViewById(R.id.note_size).performClick();
        // Size 30 for the second stroke; the first stroke used the size 3 set in openCard.
        slide(30);
        stroke(40, 200, 280, 200);
        activity.findViewById(R.id.note_alpha).performClick();
        // Alpha at 50 for the third stroke only.
        slide(50);
        stroke(40, 300, 280, 300);
        Bitmap shot = shot();
        assertTrue(ink(shot, 160, 200) > 6 * ink(shot, 160, 100)); // 30 against the first 3
        // The size change left the colour fully opaque black.
        assertEquals(Color.BLACK, shot.getPixel(160, 200));
        // Half-alpha black over the card's red channel of 0xFF gives about 0x80, within 8.
        assertEquals(0x80, Color.red(shot.getPixel(160, 300)), 8);
    }

    /** The grid's colour, then the picker's (its last cell), which starts from the pen colour. */
    @Test
    public void colourGridAndPickerSetThePenColour() {
        activity.findViewById(R.id.note_color).performClick();
        // Grid cell 7, whose colour the picker must show next.
        click((AdapterView<?>) popup(), 7);
        stroke(40, 100, 280, 100);
        activity.findViewById(R.id.note_color).performClick();
        click((AdapterView<?>) popup(), Constants.COLORS.length - 1);
        // The picker is a dialog; its hex field and button are found by type.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText hex = find(picker, EditText.class);
        // The picker starts from the current pen colour, written as #AARRGGBB.
        assertEquals("#FFFF0002", hex.getText().toString());
        hex.setText("#FF0000FF");
        // The first Button found depth-first applies the typed colour.
        find(picker, Button.class).performClick();
        stroke(40, 200, 280, 200);
        // The earlier stroke keeps its colour; only strokes drawn afterwards take the picker's
        // colour.
        assertEquals(0xFFFF0002, shot().getPixel(160, 100));
        assertEquals(Color.BLUE, shot().getPixel(160, 200));
    }

    /** Two pages: the 21 bundled pictures, then the own one and the add cell; the own one stamps. */
    @Test
    public void ownPictureStampsAlongAStroke() throws Exception {
        // An own 40 by 40 picture in drawcard/drawpic, the folder openCard creates.
        png(root + "/drawcard/drawpic/own", 40, 40, 0xFF2040C0);
        RecyclerView pages = openStamps();
        // Two full pages of 18 cells each.
        assertEquals(36, pages.getAdapter().getItemCount());
        cell(pages, 27).performClick(); // page 2, row 1, column 4
        stroke(60, 200, 160, 200, 260, 200); // a stamp 6 pen sizes wide where the finger moved to
        Bitmap shot = shot();
        // The stamp covers the stroke's middle and reaches x 300, past the stroke's end at 260.
        assertEquals(0xFF2040C0, shot.getPixel(160, 200));
        assertEquals(0xFF2040C0, shot.getPixel(300, 200));
        // Nothing is drawn 110 px below the stroke.
        assertEquals(CARD, shot.getPixel(160, 310));
    }

    /** Adding: picker, cropper into drawcard/drawpic, a toast; a long press removes only own pictures. */
    @Test
    public void addedPictureGoesThroughPickerAndCropperAndOnlyOwnOnesAreRemoved() throws Exception {
        RecyclerView pages = openStamps();
        // Cell 0 is a bundled picture; a long press refuses to delete it and says so.
        cell(pages, 0).performLongClick();
        assertEquals(activity.getString(R.string.system_res_not_delete), ShadowToast.getTextOfLatestToast());
        cell(pages, 27).performClick(); // the add cell after the 21 bundled pictures
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        // The add cell asks for content through GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A green picture in the shadow MediaStore for the pick result to name.
        Uri photo = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            bitmap(300, 300, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo)); // a gallery picture
        // The pick result makes the editor start a chooser wrapping a CROP intent for the picked
        // URI, with its output file in drawpic.
        Intent chooser = shadow.getNextStartedActivity();
        Intent crop = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(root + "/drawcard/drawpic"), out.getParentFile());
        // Writes the crop output file directly, as a cropper would.
        png(out.getPath(), 300, 300, Color.GREEN);
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent());
        // The chooser's OK result gives the added toast.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Reopening reloads the pages with the new picture.
        pages = openStamps();
        assertEquals(View.VISIBLE, cell(pages, 30).getVisibility()); // own picture, then the add cell
        cell(pages, 27).performLongClick();
        // Removing the own picture shifts the cells, leaving cell 30 blank.
        assertEquals(View.INVISIBLE, cell(pages, 30).getVisibility());
    }

    /** The paged picture popup: delete mode spares the add cell, deleting renews every page, a tap picks. */
    @Test
    public void picturePagesDeleteAndPick() {
        // Shows a DrawImgPopWindow directly, anchored at the stamp button.
        DrawImgPopWindow window = new DrawImgPopWindow(activity, view);
        window.show(activity.findViewById(R.id.note_print_iv));
        ViewPager pager = (ViewPager) popup().findViewById(R.id.drawimg_viewpager);
        // With 21 pictures and the add cell, the first page is full at 18 cells and the last holds
        // 4.
        GridView first = page(pager, false);
        // A long press turns on delete mode; the close button on cell 0 then deletes that picture.
        first.getOnItemLongClickListener().onItemLongClick(first, first.getChildAt(0), 0, 0);
        first.getChildAt(0).findViewById(R.id.drawimg_grid_close).performClick(); // 20 pictures left
        // Every page is renewed after a delete, so the last page now holds 3 cells.
        pager.setCurrentItem(1);
        GridView last = page(pager, true);
        assertEquals(3, last.getCount()); // pictures 18 and 19, the add cell
        assertEquals(View.VISIBLE, last.getChildAt(1).findViewById(R.id.drawimg_grid_close).getVisibility());
        assertEquals(View.GONE, last.getChildAt(2).findViewById(R.id.drawimg_grid_close).getVisibility());
        // Deleting picture 19 leaves 2 cells.
        last.getChildAt(1).findViewById(R.id.drawimg_grid_close).performClick();
        last = page(pager, true);
        assertEquals(2, last.getCount());
        last.performItemClick(last.getChildAt(1), 1, 1); // the add cell picks nothing
        assertTrue(window.isShowing());
        // Picking a picture switches the view to MODE_IMAGE and closes the popup.
        last.performItemClick(last.getChildAt(0), 0, 0);
        assertEquals(DrawView.MODE_IMAGE, view.drawMode);
        assertFalse(window.isShowing());
    }

    /** The shown grid of the pager's last page, or of a full one. */
    private GridView page(ViewPager pager, boolean last) {
        // Idling lets the pager lay out its pages after a change.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            // A full page holds 18 cells, so any page with fewer is the last. Returns null when no
            // shown page matches.
            if ((grid.getCount() < 18) == last) {
                return grid;
            }
        }
        return null;
    }

    private RecyclerView openStamps() {
        activity.findViewById(R.id.note_print_iv).performClick();
        return (RecyclerView) popup().findViewById(R.id.cusom_swipe_view);
    }

    /** The cell at the grid position, swiping to the next page when it isn't shown. */
    private static View cell(RecyclerView pages, int position) {
        // An off-screen cell has no holder; one page-width scroll brings the next page in, and
        // only that one step is tried.
        if (pages.findViewHolderForAdapterPosition(position) == null) {
            pages.scrollBy(pages.getWidth(), 0);
        }
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    private static File png(String path, int w, int h, int color) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap bitmap(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup window shown by the app, read after the main looper has run the show.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void click(AdapterView<?> list, int position) {
        View item = list.getChildAt(position);
        // Passes the adapter's item id for that position.
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    /** Touches the latest slider popup where it means value. */
    private void slide(int value) {
        View slider = popup().findViewById(R.id.progress);
        // Maps value 0 to 100 onto the slider from bottom to top, inside a margin of a quarter of
        // its width at each end; value 50 lands at the vertical centre. Only ACTION_DOWN is sent.
        float r = slider.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f,
                slider.getHeight() - r - (slider.getHeight() - 2 * r) * value / 100, 0));
    }

    /** One finger down at the first point, moving through the others, up at the last. */
    private void stroke(float... xy) {
        // Coordinates come as x, y pairs; a single pair is a tap.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** A touch event on the DrawView with a pointer at each x, y pair. */
    private void touch(int action, float... xy) {
        // A DOWN starts a new gesture and sets both times; every later event is 16 ms after the
        // previous one.
        time = action == MotionEvent.ACTION_DOWN ? down = SystemClock.uptimeMillis() : time + 16;
        TestSupport.touch(view, down, time, action, xy);
    }

    private Bitmap shot() {
        // Draws the view as it appears on screen, matrix included, into a bitmap of its size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Looks of a horizontal stroke 4 px over (x, y) and 14 px under it: B black, G grey, C card, M mixed. */
    private static String kind(Bitmap shot, int x, int y) {
        StringBuilder looks = new StringBuilder();
        // Samples 4 px above and 14 px below the point.
        for (int pixel : new int[]{shot.getPixel(x, y - 4), shot.getPixel(x, y + 14)}) {
            // G is any other colour whose red equals its blue; anything else is M. CARD's red and
            // blue differ, so the card never counts as grey.
            looks.append(pixel == Color.BLACK ? 'B' : pixel == CARD ? 'C'
                    : Color.red(pixel) == Color.blue(pixel) ? 'G' : 'M');
        }
        return looks.toString();
    }

    /** Pixels off the card colour within 40 px of (x, y). */
    private static int ink(Bitmap shot, int x, int y) {
        int count = 0;
        // An 80 by 80 square, from x - 40 up to x + 39 and likewise in y.
        for (int i = x - 40; i < x + 40; i++) {
            for (int j = y - 40; j < y + 40; j++) {
                count += shot.getPixel(i, j) == CARD ? 0 : 1;
            }
        }
        return count;
    }

    /**
     * Depth-first; returns root itself when it matches, and null when nothing does.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
