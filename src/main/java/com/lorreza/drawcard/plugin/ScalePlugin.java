package com.lorreza.drawcard.plugin;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.util.MathUtil;

/**
 * Handles pinch-zoom and two-finger pan. It mutates the matrix passed in, which it shares with the
 * DrawView.
 */
public class ScalePlugin {

	private Matrix matrix;
	private DrawView drawView;
	public float x0;
	public float y0;
	public float x1;
	public float y1;
	float oldDist = 1f;
	PointF mid = new PointF();
	float scale = 1f;
	float tranX = 0;
	float tranY = 0;
	int xTranCount = 0;
	int yTranCount = 0;

	public ScalePlugin(DrawView drawView, Matrix matrix) {
		this.drawView = drawView;
		this.matrix = matrix;
	}

	public void scaleMode(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			drawView.isRateMode = true;
			x0 = event.getX(0);
			y0 = event.getY(0);
			x1 = event.getX(1);
			y1 = event.getY(1);
			oldDist = MathUtil.spacing(event);
			MathUtil.midPoint(mid, event);
			break;
		case MotionEvent.ACTION_MOVE:
			float tempX0 = event.getX(0);
			float tempY0 = event.getY(0);
			float tempX1 = event.getX(1);
			float tempY1 = event.getY(1);

			// This is the change in finger distance since the last MOVE. Under 4 px counts as a
			// pan only and scale stays 1. oldDist advances only when scaling, so small changes
			// that are skipped are applied later in one step.
			double tempRate1 = (MathUtil.distance(tempX0, tempY0, tempX1, tempY1))
							 - (MathUtil.distance(x0, y0, x1, y1));

			// check if user is scaling or not
			if (Math.abs(tempRate1) > 4) {
				float tempDist = MathUtil.spacing(event);
				scale = tempDist / oldDist;
				oldDist = tempDist;
			} else {
				scale = 1f;
			}

			// Pans on an axis only when both fingers move the same way on it (the product of their
			// deltas is positive). In a pinch the fingers move apart, so that axis gets no shift.
			// The shift is the midpoint's movement: a midpoint moving from 500 to 520 gives tranX
			// 20. Otherwise the midpoint still follows the fingers, so a later pan starts from it.
			if ((tempX0 - x0) * (tempX1 - x1) > 0) {
				float tempTranX = (tempX0 + tempX1) / 2;
				if (tempTranX > mid.x) {
					tranX = tempTranX - mid.x;
					xTranCount++;
				} else {
					tranX = tempTranX - mid.x;
					xTranCount--;
				}
				mid.x = tempTranX;
			} else {
				tranX = 0;
				mid.x = (tempX0 + tempX1) / 2;
			}
			if ((tempY0 - y0) * (tempY1 - y1) > 0) {
				float tempTranY = (tempY0 + tempY1) / 2;
				if (tempTranY > mid.y) {
					tranY = tempTranY - mid.y;
					yTranCount++;
				} else {
					tranY = tempTranY - mid.y;
					yTranCount--;
				}
				mid.y = tempTranY;
			} else {
				tranY = 0;
				mid.y = (tempY0 + tempY1) / 2;
			}

			x0 = tempX0;
			x1 = tempX1;
			y0 = tempY0;
			y1 = tempY1;

			// skip scaling past the size limits, but still translate
			if (!(matrix.mapRadius(1) <= 0.1 && scale < 1)
					&& !(matrix.mapRadius(1) >= 20 && scale > 1)) {
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			// Translation is posted after scaling, so the pan is in screen pixels at any zoom.
			matrix.postTranslate(tranX, tranY);
			drawView.invalidate();
			break;
		}

	}
}
