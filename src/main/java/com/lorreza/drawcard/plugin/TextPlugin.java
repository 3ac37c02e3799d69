package com.lorreza.drawcard.plugin;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.bean.RecordPaintInstance;
import com.lorreza.drawcard.util.MathUtil;
import com.lorreza.drawcard.util.UiUtil;

/**
 * Class used to handle text drawing on canvas
 * change in matrix will be applied on the text being drawn on canvas
 * can draw multiple lines of text
 */
public class TextPlugin {
	public TextPaint mTextPaint;
	public RectF textRect = new RectF();
	public String textToDraw;
	public Paint dottedPaint;
	/**
	 * The paint size stays 40 px. On-screen size changes only through the matrix.
	 */
	private int textSize = 40;
	private int dottedPadding = 10;

	float oldRotation;
	float oldDist = 1f;
	PointF mid = new PointF();
	float scale = 1f;
	
	private Matrix matrix = new Matrix();
	private DrawView drawView;
	private boolean isRateMode = false;
	private float currOrignalX;
	private float currOrignalY;
	private int layoutWidth;
	private float mTextX;
	private float mTextY;
	/**
	 * Instantiates a new text plugin.
	 *
	 * @param drawView the draw view
	 */
	public TextPlugin(DrawView drawView) {
		this.drawView = drawView;
		// This padding also sets the minimum layout width, twice the padding, in setLayoutWidth.
		dottedPadding = UiUtil.dp2px(10f);
		initPaint();
	}

	/**
	 * Sets the current origin point x,y.
	 * called at ACTION_DOWN, and ACTION_MOVE.
	 * if not called or called after matrix change, 
	 * text will be redrawn from its last position origin instead of touched point 
	 *
	 * @param x the x
	 * @param y the y
	 * @param action Accept MotionEvent.ACTION_MOVE (updated text position) & ACTION_DOWN (resets rate mode)
	 */
	public void setCurrOrignalXY(float x, float y, int action) {
		if (action == MotionEvent.ACTION_MOVE) {
			if (isRateMode) {
				// Leaves the origin untouched here. The next ACTION_DOWN resets it before any drag
				// is posted.
				return;
			}
			setTextXY(x - currOrignalX, y - currOrignalY);
		} else if (action == MotionEvent.ACTION_DOWN) {
			isRateMode = false;
		}
		currOrignalX = x;
		currOrignalY = y;
	}

	/**
	 * Inits the paint.
	 * used to initiate paint for text and dotted rectangle
	 */
	private void initPaint() {
		// text paint
		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		// The initial colour comes from the shared RecordPaintInstance. startDrawText reads it
		// again.
		mTextPaint.setColor(RecordPaintInstance.getInstance().color);
		mTextPaint.setTextSize(textSize);

		// paint for rectangle dotted line
		dottedPaint = new Paint();
		dottedPaint.setColor(0xffDA241A);
		dottedPaint.setStrokeWidth(3);
		dottedPaint.setStyle(Paint.Style.STROKE);
		PathEffect effect = new DashPathEffect(new float[] { 30, 10 }, 1);
		dottedPaint.setPathEffect(effect);
	}
	
	
	public void setTextPaintColor(int color){
		mTextPaint.setColor(color);
		drawView.invalidate();
	}

	public void setTextPaintAlpha(int alpha) {
		mTextPaint.setAlpha(alpha);
		drawView.invalidate();
	}

	/**
	 * On draw .
	 * draws text and dotted rectangle based on current text and matrix
	 *
	 * @param canvas 
	 */
	public void onDraw(Canvas canvas) {
		canvas.save();
		// setMatrix replaces the canvas matrix, so the text is drawn in its own coordinates.
		// restore puts back the previous one.
		canvas.setMatrix(matrix);
		// The layout is rebuilt on every draw from textToDraw and layoutWidth, so startDrawText
		// must run before this.
		StaticLayout layout = new StaticLayout(textToDraw, mTextPaint,
				layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		layout.draw(canvas);

		// The frame surrounds the whole layout box. A 300x80 layout with 30 px padding gives a
		// frame from (-30,-30) to (330,110).
		textRect.left = -dottedPadding;
		textRect.top = -dottedPadding;
		textRect.right = layout.getWidth() + dottedPadding;
		textRect.bottom = layout.getHeight() + dottedPadding;
		canvas.drawRect(textRect, dottedPaint);
		canvas.restore();
	}

	/**
	 * Start drawing the text into draw canvas
	 *
	 * @param drawText Text String to be drawn
	 * @param lWidth Layout Width of the text
	 * @param typeface typeface of the text, or null to keep the current one
	 */
	public void startDrawText(String drawText, int lWidth, Typeface typeface) {
		// Switches drawView to text mode first. textOk later calls resumeMode.
		drawView.setMode(DrawView.MODE_TEXT);
		
		textToDraw = drawText;
		// Reads the recorded colour again, replacing any colour set earlier through
		// setTextPaintColor.
		mTextPaint.setColor( RecordPaintInstance.getInstance().color);
		
		layoutWidth = lWidth;
		if (typeface != null)
			mTextPaint.setTypeface(typeface);
		StaticLayout layout = new StaticLayout(textToDraw, mTextPaint,
				layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// Centres the layout on screen: a 1080 px wide screen and a 400 px wide layout give x =
		// 340. The reset below drops any earlier rotation and scale.
		mTextX = DCApp.getmSWidth() / 2 - layout.getWidth() / 2;
		mTextY = DCApp.getmSHeight() / 2 - layout.getHeight() / 2;
		matrix.reset();
		matrix.postTranslate(mTextX, mTextY);
		drawView.invalidate();

	}

	/**
	 * Sets the txt xy to dx and dy
	 *
	 * @param dx to translate on x axis
	 * @param dy to translate on y axis
	 */
	public void setTextXY(float dx, float dy) {
		mTextX = dx;
		mTextY = dy;
		// dx and dy are deltas posted in screen space on top of the current rotation and scale.
		// mTextX and mTextY end up holding only the last delta.
		matrix.postTranslate(mTextX, mTextY);
	}

	/**
	 * Sets the text layout width to plus.
	 * Used to set the width of text layout while drawing text
	 * to adjust how and when to wrap the text
	 *
	 * @param plus the new layout width
	 */
	public void setLayoutWidth(int plus) {
		// The net effect is layoutWidth = plus, clamped to at least twice dottedPadding. A padding
		// of 30 gives a floor of 60.
		layoutWidth += plus - layoutWidth;
		if (layoutWidth < dottedPadding * 2) {
			layoutWidth = dottedPadding * 2;
		}
		drawView.invalidate();
	}

	/**
	 * Text ok.
	 * draws the current text with matrix change
	 * into current draw canvas.
	 * Used at last so text remains on the canvas
	 */
	public void textOk() {
		drawView.mDrawCanvas.save();
		Matrix invertMatrix = new Matrix();
		// Prepending the inverse of drawView.matrix puts the text in mDrawCanvas's bitmap
		// coordinates rather than screen ones. If drawView.matrix cannot be inverted, identity is
		// used. The plugin matrix is overwritten, so a second call would apply the inverse twice.
		drawView.matrix.invert(invertMatrix);
		matrix.setConcat(invertMatrix, matrix);
		drawView.mDrawCanvas.setMatrix(matrix);
		StaticLayout layout = new StaticLayout(textToDraw, mTextPaint,
				layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		layout.draw(drawView.mDrawCanvas);
		drawView.mDrawCanvas.restore();
		drawView.resumeMode();
		drawView.invalidate();
	}

	/**
	 * Text ok.
	 * return the static layout, the caller will use it to draw the text in the specified canvas 
	 *
	 * @param drawCanvas the canvas to draw the text
	 * @param drawMatrix the inverted matrix to concatenate with the text matrix
	 * @return the static layout
	 */
	public StaticLayout textOk(Canvas drawCanvas, Matrix drawMatrix) {
		// The plugin matrix is overwritten. The canvas matrix is set without save, so the caller
		// owns restoring it.
		matrix.setConcat(drawMatrix, matrix);
		drawCanvas.setMatrix(matrix);
		StaticLayout layout = new StaticLayout(textToDraw, mTextPaint,
				layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		return layout;
	}

	/**
	 * Adjust text.
	 * Listening to finger motion to adjust text with matrix.
	 * currently supports, scaling and rotating
	 *
	 * @param event the event
	 */
	public void adjustText(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			isRateMode = true;
			oldDist = MathUtil.spacing(event);
			oldRotation = MathUtil.rotation(event);
			MathUtil.midPoint(mid, event);
			break;
		case MotionEvent.ACTION_MOVE:
			MathUtil.midPoint(mid, event);
			float temprotation = MathUtil.rotation(event);
			// This is the change since the previous event: 30 degrees then 35 degrees rotates by
			// 5, so the steps add up.
			float rotation = MathUtil.rotation(event) - oldRotation;
			oldRotation = temprotation;
			matrix.postRotate(rotation, mid.x, mid.y);

			// mapRadius(1) is the current overall scale. Below 0.2 only shrinking is blocked and
			// above 10 only growing, so one step can pass the limits.
			float tempDist = MathUtil.spacing(event);
			scale = tempDist / oldDist;
			oldDist = tempDist;
			// skip scaling past the size limits
			if (!(matrix.mapRadius(1) <= 0.2 && scale < 1)
					&& !(matrix.mapRadius(1) >= 10 && scale > 1)) {
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			drawView.invalidate();
			break;
		}
	}

}
