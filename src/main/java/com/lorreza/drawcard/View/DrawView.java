/*
 * Drawing surface that stacks three layers: a background bitmap, a drawing layer holding finished
 * work, and a temporary layer for the stroke in progress. All three are drawn through one matrix
 * that fits the picture to the screen. Single-finger events go through touch_start, touch_move and
 * touch_up, which map screen points into bitmap coordinates and then build a smoothed path, stamp
 * blur points, or pass the points to the text and picture plugins. Multi-finger events go to those
 * plugins or to ScalePlugin, which shares the matrix. After each finished stroke, text or picture,
 * a copy of the drawing bitmap is pushed to UnRedoPlugin.
 */
package com.lorreza.drawcard.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.bean.RecordPaintInstance;
import com.lorreza.drawcard.bean.UndoBean;
import com.lorreza.drawcard.paint.BlurPaint;
import com.lorreza.drawcard.plugin.PicturePlugin;
import com.lorreza.drawcard.plugin.ScalePlugin;
import com.lorreza.drawcard.plugin.TextPlugin;
import com.lorreza.drawcard.plugin.UnRedoPlugin;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.FileUtil;
import com.lorreza.drawcard.util.UiUtil;

import java.io.File;

public class DrawView extends View {
    private static final String TAG = "DrawView";

    /**
     * drawMode picks how touches are handled: freehand strokes (NORMAL), points stamped by
     * BlurPaint (IMAGE), text placement (TEXT) or picture placement (ADD_IMG).
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_IMAGE = 1;
    public static final int MODE_TEXT = 2;
    public static final int MODE_ADD_IMG = 3;

    /**
     * Background picture; it is only drawn, never drawn on. When it is null, the canvas takes the
     * screen size instead.
     */
    public Bitmap mBitmap;
    private Paint customPaint;

    /**
     * Layer holding finished work; undo snapshots copy this bitmap, and the eraser works directly
     * on it.
     */
    public Bitmap mDrawBitmap;
    public Canvas mDrawCanvas;

    /**
     * Holds only the stroke in progress; it is cleared on every move and on touch up.
     */
    public Bitmap mTempDrawBitmap;
    public Canvas mTempDrawCanvas;

    public Paint mPaint;//画笔样式
    private Context mContext;

    private int touch_tolerance = 1;
    /**
     * Screen-size defaults; the main constructor replaces them in getBWH before any bitmap is
     * created.
     */
    public int bw = DCApp.getmSWidth();
    public int bh = DCApp.getmSHeight();
    public Matrix matrix = new Matrix();
    public Path mPath = new Path();
    public int drawMode = MODE_NORMAL;
    /**
     * Selects the mask filter that setPaintFilter puts on mPaint at every touch down.
     */
    public int childDrawMode = 0;
    //0 normal //1.模糊-NORMAL //2.模糊-INNER //3.模糊-OUTER //4.浮雕
    public int preDrawMode = MODE_NORMAL;
    /**
     * While true, moves and ups are ignored. The next down clears it, so it only drops the rest of
     * a gesture that is already in progress.
     */
    public boolean isRateMode = false;
    public BlurPaint mBlurPaint;
    private ScalePlugin scalePlugin;
    public UnRedoPlugin unRedoPlugin;
    public TextPlugin textPlugin;
    public PicturePlugin imgPlugin;
    private boolean isNotMove = true;

    public DrawView(Context context, Bitmap bitmap) {
        super(context);
        mBitmap = bitmap;
        common(context);
        initPlugin();
    }

    public DrawView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * preDrawMode changes only on a real change. For example, NORMAL then TEXT then TEXT leaves
     * preDrawMode at NORMAL, not TEXT.
     */
    public void setMode(int mode) {
        if (mode != drawMode) {
            preDrawMode = drawMode;
            drawMode = mode;
        }

    }

    /**
     * Only NORMAL or IMAGE can be restored. If the mode went NORMAL, then TEXT, then ADD_IMG,
     * preDrawMode is TEXT, so resuming falls back to NORMAL.
     */
    public void resumeMode() {
        if (preDrawMode == MODE_NORMAL || preDrawMode == MODE_IMAGE)
            drawMode = preDrawMode;
        else
            drawMode = MODE_NORMAL;
    }

    private void initPlugin() {
        scalePlugin = new ScalePlugin(this, matrix);
        textPlugin = new TextPlugin(this);
        imgPlugin = new PicturePlugin(this);
        unRedoPlugin = new UnRedoPlugin(mContext, this);
        // The first undo entry is a copy of the blank drawing layer, which gives undo a starting
        // state. This needs mDrawBitmap, so common must run before initPlugin.
        unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, mDrawBitmap, false)));
    }

    float scale = 1f;

    /**
     * Fits the bitmap inside the screen and centers it. With a 1080x1920 screen and a 2000x1000
     * bitmap, the width ratio wins: scale = 1080/2000 = 0.54, height 540, offset (0, (1920-540)/2
     * = 690).
     */
    private void initScaleTran() {
        float tempW, tempH, tempTranX, tempTranY;
        float bitWHR = bw * 1.0f / bh;
        float screenWHR = DCApp.getmSWidth() * 1.0f / DCApp.getmSHeight();
        if (bitWHR > screenWHR) {//图片高距居中
            tempW = DCApp.getmSWidth();
            tempH = bh * tempW / bw;
            scale = tempW / bw;
        } else {//图片宽距居中
            tempH = DCApp.getmSHeight();
            tempW = bw * tempH / bh;
            scale = tempH / bh;
        }
        // Scaling first and then translating keeps the centering offset in screen pixels, so the
        // scale does not shrink it.
        matrix.postScale(scale, scale);
        tempTranX = (DCApp.getmSWidth() - tempW) / 2;
        tempTranY = (DCApp.getmSHeight() - tempH) / 2;
        matrix.postTranslate(tempTranX, tempTranY);
    }

    /**
     * getBWH must run before initScaleTran and the bitmap creation, because both use bw and bh.
     */
    private void common(Context context) {
        mContext = context;
        getBWH();
        initScaleTran();
        createPaint();
        mDrawCanvas = new Canvas();
        mDrawBitmap = UiUtil.createBitmap(bw, bh);
        mDrawCanvas.setBitmap(mDrawBitmap);
        mTempDrawBitmap = UiUtil.createBitmap(bw, bh);
        mTempDrawCanvas = new Canvas();
        mTempDrawCanvas.setBitmap(mTempDrawBitmap);
    }

    private void getBWH() {
        if (mBitmap != null) { // left top origin inital
            bw = mBitmap.getWidth();
            bh = mBitmap.getHeight();
        } else {
            bw = DCApp.getmSWidth();
            bh = DCApp.getmSHeight();
        }
    }

    private void createPaint() {
        mPaint = initPaint();
        customPaint = initPaint();
        mBlurPaint = new BlurPaint(mContext);
    }

    private Paint initPaint() {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setDither(true);//防抖
        mPaint.setStyle(Paint.Style.STROKE);//描边
        mPaint.setStrokeJoin(Paint.Join.ROUND); // 结合处为圆弧
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 画笔为圆弧
        return mPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filled before the matrix is set, so the gray covers the whole view and not just the
        // picture area.
        canvas.drawColor(0xFFAAAAAA);
        canvas.setMatrix(matrix);
        if (UiUtil.isBitmapNotNull(mBitmap)) {// The Background Image
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        if (UiUtil.isBitmapNotNull(mDrawBitmap))// The drawCanvas，the custom drawBitmap
            canvas.drawBitmap(mDrawBitmap, 0, 0, null);
        if (UiUtil.isBitmapNotNull(mTempDrawBitmap))// The temporary stroke
            canvas.drawBitmap(mTempDrawBitmap, 0, 0, null);
        // Plugin overlays are drawn on top of all layers, and only while their mode is active.
        if (drawMode == MODE_TEXT) {
            textPlugin.onDraw(canvas);
        }
        if (drawMode == MODE_ADD_IMG) {
            imgPlugin.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int pc = event.getPointerCount();
        // Only single-pointer events draw; pinch gestures move text or pictures in their modes and
        // otherwise scale the canvas.
        if (pc == 1) {//单点触控
            drawMode(event, x, y);
        } else {
            if (this.drawMode == MODE_TEXT) {
                textPlugin.adjustText(event);
            } else if (this.drawMode == MODE_ADD_IMG) {
                imgPlugin.adjustImg(event);
            } else
                scalePlugin.scaleMode(event);//缩放画布
        }
        return true;
    }

    private boolean drawMode(MotionEvent event, float x, float y) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isRateMode) {
                    isRateMode = false;
                }
                // Any new stroke starts a new history branch, so the redo entries are dropped.
                unRedoPlugin.redoList.clear();
                touch_start(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (!isRateMode) {
                    touch_up();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRateMode) {
                    touch_move(x, y);
                }
                break;
        }
        return true;
    }

    //缩放后，重新计算绘图点
    float tempx, tempy;

    /**
     * Undoes the matrix for a screen point. With scale 0.54 and offset (0, 690), the touch (540,
     * 960) maps to (540/0.54, 270/0.54) = (1000, 500). A rate of 0 skips the division.
     */
    private void tranPoint(float x, float y) {
        if (rate != 0) {
            tempx = (x - tran[0]) / rate;
            tempy = (y - tran[1]) / rate;
        } else {
            tempx = x - tran[0];
            tempy = y - tran[1];
        }
    }

    float rate = 1;
    private float[] tran = new float[]{0, 0};

    /**
     * Reads the offset by mapping the origin and the scale by mapping radius 1. It is taken once
     * per down, so every move in a gesture uses the same transform.
     */
    private void setTranRate() {
        tran = new float[]{0, 0};
        matrix.mapPoints(tran);
        rate = matrix.mapRadius(1);
    }

    protected void touch_start(float x, float y) {
        isNotMove = true;
        setTranRate();
        // The stroke and blur paints take their color, width and alpha from the shared
        // RecordPaintInstance at each touch down.
        setPaintColorWidth(RecordPaintInstance.getInstance().color, RecordPaintInstance.getInstance().size, RecordPaintInstance.getInstance().alpha);
        setCustomPaintColorWidth(RecordPaintInstance.getInstance().color, RecordPaintInstance.getInstance().size, RecordPaintInstance.getInstance().alpha);
        tranPoint(x, y);
        mPath.reset();
        switch (drawMode) {
            case MODE_NORMAL:
                mPath.moveTo(tempx, tempy);
                break;
            case MODE_IMAGE:
                // The blur brush is set up at twice the current stroke size.
                mBlurPaint.initParams(RecordPaintInstance.getInstance().size * 2);
                break;
            case MODE_TEXT:
                // The text and picture plugins get raw screen coordinates, not mapped ones.
                textPlugin.setCurrOrignalXY(x, y, MotionEvent.ACTION_DOWN);
                break;
            case MODE_ADD_IMG:
                imgPlugin.setCurrOrignalXY(x, y, MotionEvent.ACTION_DOWN);
                break;
        }
        mX = tempx;
        mY = tempy;
        invalidate();
    }

    protected float mX = 0, mY = 0;

    protected void touch_move(float x, float y) {
        tranPoint(x, y);
        isNotMove = false;
        switch (drawMode) {
            case MODE_NORMAL:
                // Uses the previous point as the control point and the midpoint as the end point,
                // which smooths the curve between touch samples.
                mPath.quadTo(mX, mY, (tempx + mX) / 2, (tempy + mY) / 2);
                // A normal stroke clears the temp layer and redraws the whole path on each move,
                // so overlapping segments do not build up alpha. The eraser (gray) draws straight
                // into the drawing layer, because DST_IN with alpha 0 clears the pixels under the
                // stroke there.
                if (Color.GRAY != RecordPaintInstance.getInstance().color) {//非橡皮擦
                    mTempDrawBitmap.eraseColor(Color.TRANSPARENT);
                    mTempDrawCanvas.drawPath(mPath, mPaint);
                } else
                    mDrawCanvas.drawPath(mPath, mPaint);
                break;
            case MODE_IMAGE:
                mBlurPaint.drawPoint(mDrawCanvas, customPaint, tempx, tempy);
                break;
            case MODE_TEXT:
                textPlugin.setCurrOrignalXY(x, y, MotionEvent.ACTION_MOVE);
                break;
            case MODE_ADD_IMG:
                imgPlugin.setCurrOrignalXY(x, y, MotionEvent.ACTION_MOVE);
                break;
        }
        mX = tempx;
        mY = tempy;
        invalidate();

    }

    protected void touch_up() {
        switch (drawMode) {
            case MODE_NORMAL:
                mTempDrawBitmap.eraseColor(Color.TRANSPARENT);
                // A tap with no move leaves an empty path, so a single point is drawn instead; the
                // round cap makes it a dot.
                if (isNotMove) {
                    mDrawCanvas.drawPoint(mX, mY, mPaint);
                } else {
                    mPath.lineTo(mX, mY);
                    mDrawCanvas.drawPath(mPath, mPaint);
                    mPath.reset();
                }
                unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, mDrawBitmap, false)));
                break;
            case MODE_IMAGE:
                // With no move, tempx and tempy still hold the point mapped in touch_start.
                if (isNotMove)
                    mBlurPaint.drawPoint(mDrawCanvas, customPaint, tempx, tempy);
                unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, mDrawBitmap, false)));
                break;


        }
        invalidate();
    }

    public void textClose() {
        if (imgPlugin != null)
            imgPlugin.clear();
        resumeMode();
        invalidate();
    }

    /**
     * The inverse matrix turns the text's screen position into bitmap coordinates. save and
     * restore keep any transform from staying on the drawing canvas.
     */
    public void textOk() {
        mDrawCanvas.save();
        Matrix invertMatrix = new Matrix();
        matrix.invert(invertMatrix);
        textPlugin.textOk(mDrawCanvas, invertMatrix).draw(mDrawCanvas);
        mDrawCanvas.restore();
        resumeMode();
        invalidate();
        //将text添加到撤销;
        unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, mDrawBitmap, false)));
    }

    public void imageOk() {
        // The picture plugin gets the forward matrix, unlike textOk, which gets the inverse.
        imgPlugin.imgOk(mDrawCanvas, matrix);
        resumeMode();
        invalidate();
        //将图片添加到撤销;
        unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, mDrawBitmap, false)));
    }


    /**
     * Goes through setMode, so preDrawMode holds the mode the picture was inserted from and
     * resumeMode returns to it.
     */
    public void setImgToCanvas(Bitmap tempBitmap) {
        setMode(MODE_ADD_IMG);
        imgPlugin.setmBitmap(tempBitmap);
        imgPlugin.setPaintParam(-1);
        invalidate();
    }


    /**
     * Gray means eraser: alpha 0 with DST_IN removes drawn pixels. Otherwise setColor also sets
     * alpha from the color, and an explicit alpha overrides it only when it is in 1..255.
     */
    public void setPaintColorWidth(int color, float size, int alpha) {
        if (Color.GRAY == color) {//为橡皮擦
            mPaint.setAlpha(0);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        } else {
            mPaint.setXfermode(null);
            mPaint.setColor(color);
            if (alpha > 0 && alpha < 256)
                mPaint.setAlpha(alpha);
        }
        mPaint.setStrokeWidth(size);
        setPaintFilter();
    }

    private void setPaintFilter() {
        MaskFilter filter = null;
        switch (childDrawMode) {
            case 1:
                filter = new BlurMaskFilter(RecordPaintInstance.getInstance().size / 2, BlurMaskFilter.Blur.NORMAL);
                break;
            case 2:
                filter = new BlurMaskFilter(RecordPaintInstance.getInstance().size, BlurMaskFilter.Blur.INNER);
                break;
            case 3:
                filter = new BlurMaskFilter(RecordPaintInstance.getInstance().size, BlurMaskFilter.Blur.OUTER);
                break;
            case 4:
                filter = new EmbossMaskFilter(new float[]{5f, 5f, 5f}, 1f, 1, RecordPaintInstance.getInstance().size / 2);
                break;
            default:
                filter = null;
                break;
        }
        mPaint.setMaskFilter(filter);
    }

    /**
     * @param color 0:为橡皮擦
     * @description 改变马赛克画笔颜色
     */
    public void setCustomPaintColorWidth(int color, float size, int alpha) {
        // Opaque black is turned into opaque white before the color filter is applied. Color 0
        // switches to CLEAR, which wipes pixels.
        if (color == 0) {
            customPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//擦除模式
            customPaint.setAlpha(0);
        } else {
            customPaint.setXfermode(null);
            if (color == 0xff000000)
                color = 0xffffffff;
            UiUtil.setMyColorFilter(customPaint, color);
            if (alpha > 0 && alpha < 256)
                customPaint.setAlpha(alpha);
        }
        customPaint.setStyle(Paint.Style.STROKE);//描边
        customPaint.setStrokeWidth(size);// 设置画笔宽度
    }

    /**
     * Swaps in a fresh blank layer, deletes the files in the redoimg folder, and resets the undo
     * history to that blank layer, so undo cannot go back past the clear.
     */
    public void clearNote() {
        mDrawBitmap = UiUtil.createBitmap(bw, bh);
        mDrawCanvas.setBitmap(mDrawBitmap);
        invalidate();
        File file = new File(BitmapCache.getInstance().getSdPath(mContext) + "/drawcard/redoimg/");
        FileUtil.deleteFileInFolder(file);
        if (unRedoPlugin != null) {
            unRedoPlugin.clearUndoList();
            unRedoPlugin.addDataToUndo(new UndoBean(UiUtil.copy(mContext, mDrawBitmap, false)));
        }

    }

    /**
     * Clears the background and drawing bitmaps, the blur paint's bitmap and both history lists;
     * onDraw skips any layer that isBitmapNotNull rejects.
     */
    public void clear() {
        UiUtil.clearBmp(mBitmap);
        UiUtil.clearBmp(mDrawBitmap);
        mBlurPaint.clearBitmap();
        unRedoPlugin.undoList.clear();
        unRedoPlugin.redoList.clear();
    }

}
