/*
 * Keeps the picture's placement in one Matrix. onDraw applies it for the preview, setCurrOrignalXY
 * adds drag offsets to it, and adjustImg adds rotation and scale about the fingers' midpoint. A
 * touch stream should start with setCurrOrignalXY on ACTION_DOWN, which clears the two-finger
 * flag. Once ACTION_POINTER_DOWN sets that flag, one-finger moves stop dragging until the next
 * down. imgOk maps the placement into the target canvas's space and releases the bitmap, so
 * setmBitmap must supply a new one before drawing again.
 */
package com.lorreza.drawcard.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.util.MathUtil;
import com.lorreza.drawcard.util.UiUtil;

/**
 * Holds one picture being placed: one finger moves it, two fingers rotate and scale it, and imgOk
 * draws it into a target canvas. setPaintParam, setPaintAlpha and adjustImg invalidate drawView,
 * so they need the DrawView constructor. The Bitmap constructor keeps dottedPadding at 10 px.
 */
public class PicturePlugin {

	private Bitmap mBitmap;
	private Paint mPaint;
	private DrawView drawView;
	public RectF imgRect = new RectF();
	public Paint dottedPaint;
	private int dottedPadding = 10;

	float oldRotation;
	float oldDist = 1f;
	PointF mid = new PointF();
	float scale = 1f;
	private Matrix matrix = new Matrix();
	
	/**
	 * Last touch position, used to turn each ACTION_MOVE into a delta.
	 */
	private float currOrignalX;
	private float currOrignalY;
	

	private float mImgX;
	private float mImgY;
	private boolean isRateMode = false;

	public PicturePlugin(DrawView drawView) {
		this.drawView = drawView;
		// With this constructor the dotted frame's padding becomes 5 dp instead of 10 px.
		dottedPadding = UiUtil.dp2px(5f);
		initPaint();
	}

	public PicturePlugin(Bitmap bit) {
		mBitmap = bit;
		initPaint();
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
		resetMatrix();
	}

	private void initPaint() {
		mPaint = new TextPaint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.FILL);

		dottedPaint = new Paint();
		dottedPaint.setColor(0xffDA241A);
		dottedPaint.setStrokeWidth(3);
		dottedPaint.setStyle(Paint.Style.STROKE);
		PathEffect effect = new DashPathEffect(new float[] { 30, 10 }, 1);
		dottedPaint.setPathEffect(effect);
	}

	public void setPaintParam(int color) {
		// Black is swapped for white before the colour filter is applied.
		if(color == Color.BLACK) {
			color = Color.WHITE;
		}
		UiUtil.setMyColorFilter(mPaint, color);
		
		drawView.invalidate();
	}

	public void setPaintAlpha(int cpAlpha) {
		mPaint.setAlpha(cpAlpha);
		drawView.invalidate();
	}

	public void resetMatrix() {
		matrix.reset();
		// Scales to half size about the screen centre. On a 1080-wide screen mid.x is 540, and a
		// pixel at x 0 maps to 270.
		mid.x = DCApp.getmSWidth() / 2;
		mid.y = DCApp.getmSHeight() / 2;
		matrix.postScale(0.5f, 0.5f, mid.x, mid.y);
	}

	public void onDraw(Canvas canvas) {
		canvas.save();
		// setMatrix replaces the canvas's current matrix instead of adding to it.
		canvas.setMatrix(matrix);
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
		// The frame sits dottedPadding outside the bitmap. With padding 10 and a 200-by-100 bitmap
		// it spans (-10,-10) to (210,110), and it uses the same matrix, so it rotates and scales
		// with the picture.
		imgRect.left = -dottedPadding;
		imgRect.top = -dottedPadding;
		imgRect.right = mBitmap.getWidth() + dottedPadding;
		imgRect.bottom = mBitmap.getHeight() + dottedPadding;
		canvas.drawRect(imgRect, dottedPaint);
		canvas.restore();
	}

	public void setCurrOrignalXY(float x, float y, int action) {
		if (action == MotionEvent.ACTION_MOVE) {
			if (isRateMode) {
				return;
			}
			// Moves by the change since the last event, so going from x 100 to 112 translates by
			// 12.
			setImgXY(x - currOrignalX, y - currOrignalY);
		} else if (action == MotionEvent.ACTION_DOWN) {
			isRateMode = false;
		}
		// The early return in two-finger mode skips this, so the stored position only advances on
		// down and on one-finger moves.
		currOrignalX = x;
		currOrignalY = y;

	}

	public void setImgXY(float dx, float dy) {
		// These hold only the latest delta; the accumulated position lives in matrix.
		mImgX = dx;
		mImgY = dy;
		matrix.postTranslate(mImgX, mImgY);
	}

	public void imgOk(Canvas canvas, Matrix outMatrix) {
		canvas.save();
		Matrix invertMatrix = new Matrix();
		// Prefixing the inverse of outMatrix maps the on-screen placement back into the target
		// canvas's own coordinates. The result overwrites this plugin's matrix.
		outMatrix.invert(invertMatrix);
		matrix.setConcat(invertMatrix, matrix);
		canvas.drawBitmap(mBitmap, matrix, mPaint);
		canvas.restore();
		
		clear();
	}
	public void clear(){
		UiUtil.clearBmp(mBitmap);
	}

	public void adjustImg(MotionEvent event) {
		// Masking drops the pointer-index bits, so a second finger's down matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			isRateMode = true;
			// These are baselines for the per-move deltas below.
			oldDist = MathUtil.spacing(event);
			oldRotation = MathUtil.rotation(event);
			MathUtil.midPoint(mid, event);
			break;
		case MotionEvent.ACTION_MOVE:
			MathUtil.midPoint(mid, event);
			float temprotation = MathUtil.rotation(event);
			// Only the change since the last move is applied, because oldRotation is updated on
			// every move.
			float rotation = temprotation - oldRotation;
			oldRotation = temprotation;
			matrix.postRotate(rotation, mid.x, mid.y);

			float tempDist = MathUtil.spacing(event);
			// This is the ratio of the new finger spacing to the last one, so 220 after 200 gives
			// 1.1.
			scale = tempDist / oldDist;
			oldDist = tempDist;
			// skip scaling past the size limits
			if (!(matrix.mapRadius(1) <= 0.1 && scale < 1)
					&& !(matrix.mapRadius(1) >= 10 && scale > 1)) {
				// mapRadius(1) gives the current overall scale. Shrinking stops at 0.1 and growing
				// stops at 10, while a move back toward that range is still applied.
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			drawView.invalidate();
			break;
		}
	}
}
