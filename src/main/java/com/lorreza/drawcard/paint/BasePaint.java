/*
 * Shared state for brush classes: a context, a list of curve points, and a stamp bitmap that
 * clearBitmap releases through UiUtil.
 */
package com.lorreza.drawcard.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.lorreza.drawcard.util.UiUtil;

import java.util.ArrayList;

public class BasePaint {

	protected Context mContext;
	protected ArrayList<PointF> bezierPoint = new ArrayList<PointF>();
	protected Bitmap printBitmap;
	
	public void clearBitmap(){
		UiUtil.clearBmp(printBitmap);
	}
}
