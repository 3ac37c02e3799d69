/*
 * Stamps a bitmap along a curve. initParams(Bitmap) stores a source bitmap and sizes printBitmap
 * from it. drawLine turns three touch points into curve points and draws the stamp centred on each
 * one. printBitmap stays null until initParams runs, and the isBitmapNotNull checks skip drawing
 * until then.
 */
package com.lorreza.drawcard.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.lorreza.drawcard.bean.RecordPaintInstance;
import com.lorreza.drawcard.util.BezierUtil;
import com.lorreza.drawcard.util.ImageUtil;
import com.lorreza.drawcard.util.UiUtil;

import java.util.ArrayList;

public class BlurPaint extends BasePaint{
	
	Bitmap originalBitmap;
	
	public BlurPaint(Context cx) {
		mContext = cx;
	}
	
	public void initParams(Bitmap bitmap) {
		// Releases the previous source before replacing it.
		UiUtil.clearBmp(originalBitmap);
		originalBitmap = bitmap;
		initParams(RecordPaintInstance.getInstance().size);
	}
	
	public void initParams(int size) {
		// Releases the old stamp first. originalBitmap must already be set, so this overload only
		// makes sense after initParams(Bitmap).
		UiUtil.clearBmp(printBitmap);
		// The stamp is sized at three times the brush size, so a size of 10 passes 30.
		printBitmap = ImageUtil.setBitmapSize(originalBitmap, size * 3);
		
	}
	
	public ArrayList<PointF> drawLine(Canvas mCanvas, Paint mPaint, PointF p1, PointF p2, PointF p3) {
		if (!UiUtil.isListNull(bezierPoint)) {
			bezierPoint.clear();
		}
		// The spacing is set on the shared BezierUtil instance and stays there after this call.
		BezierUtil.getInstance().setPointDistance(3);
		bezierPoint = BezierUtil.getInstance().getControlPoints(p1, p2, p3, RecordPaintInstance.getInstance().size);
		drawLine(mCanvas, mPaint, bezierPoint);
		return bezierPoint;
	}
	
	public void drawLine(Canvas mCanvas, Paint mPaint, ArrayList<PointF> bezierPoint) {
		if (!UiUtil.isListNull(bezierPoint)) {
			for (int i = 0; i < bezierPoint.size(); i++) {
				if(UiUtil.isBitmapNotNull(printBitmap) ) {
					// Halving the stamp's width and height makes each point its centre. A 30-by-30
					// stamp at (100,100) is drawn from (85,85).
					mCanvas.drawBitmap(printBitmap, bezierPoint.get(i).x - printBitmap.getWidth() / 2, bezierPoint.get(i).y - printBitmap.getHeight() / 2, mPaint);
				}
				
			}
		}
	}
	
	public void drawPoint(Canvas mCanvas, Paint mPaint, float mX, float mY) {
		if(UiUtil.isBitmapNotNull(printBitmap) ) {
			mCanvas.drawBitmap(printBitmap, mX - printBitmap.getWidth() / 2, mY - printBitmap.getHeight() / 2, mPaint);
		}
	}
	
	public void clearBitmap() {
		// Releases the stamp, then the source.
		super.clearBitmap();
		UiUtil.clearBmp(originalBitmap);
	}
}
