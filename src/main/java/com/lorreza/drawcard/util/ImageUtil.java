/*
 * Bitmap helpers for resizing and recoloring images. setBitmapSize scales an image uniformly so
 * that its width reaches a target length. convertDrawable renders a drawable into a square bitmap
 * and passes it to createImage. createImage keeps each pixel's alpha but replaces its color,
 * producing a single-color silhouette.
 */
package com.lorreza.drawcard.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 此类包含一些对图片的处理
 * 
 */
public class ImageUtil {

	/**
	 * 根据图片的宽来等比拉伸图片
	 * 
	 * @param bitMap
	 * @param newLength
	 * @return
	 */
	public static Bitmap setBitmapSize(Bitmap bitMap, float newLength) {
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
        // The same factor is used for both axes, so the aspect ratio is kept; a width of 200 and a
        // newLength of 300 give 1.5, scaling 200×100 to 300×150.
        float scaleWidth = newLength / width ;  
      
        // A factor of exactly 1 is changed to 1.01, so the returned bitmap is still enlarged by
        // 1%.
        if (scaleWidth == 1f) {
			scaleWidth = 1.01f;
		}
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth,scaleWidth);
        Bitmap tempBit = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        // When UiUtil.isBitmapNotNull rejects the result, the unscaled input is returned.
        if (UiUtil.isBitmapNotNull(tempBit)) {
        	return tempBit ;
		}
		return bitMap ;
	}
	
	public static Bitmap convertDrawable(Drawable drawable,float scaleRadio,int color){  
		final Canvas canvas = new Canvas();  
        // scaleRadio is treated as a radius; 12.5 gives a 25×25 square.
        int size = (int) (scaleRadio*2);  
        Bitmap mBit = Bitmap.createBitmap(size, size,Bitmap.Config.ARGB_8888);  
        canvas.setBitmap(mBit);  
        drawable.setBounds(new Rect(0, 0, size, size));  
        drawable.draw(canvas);
        Bitmap bitmap= createImage(mBit,color);
        // The intermediate bitmap is released after recoloring, because createImage builds a
        // separate result.
        UiUtil.clearBmp(mBit);
        return bitmap ;  
    } 
	public static Bitmap createImage(Bitmap bmp,int color) {  
		  int[] pix = new int[bmp.getWidth() * bmp.getHeight()];  
		  bmp.getPixels(pix, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());  
		  int[] resultPixes = new int[pix.length];  
		  for (int i = 0; i < pix.length; i++) {  
		   int clr = pix[i];  
		   int alpha = Color.alpha(clr);
		   int revred = Color.red(color);
		   int revgreen = Color.green(color);
		   int revblue = Color.blue(color);
		   
		   // Only the source alpha survives, so a pixel of alpha 128 with a red color becomes
		   // argb(128,255,0,0); the alpha of color itself is ignored.
		   resultPixes[i] = Color.argb(alpha, revred, revgreen, revblue);  
		  }  
		  bmp = Bitmap.createBitmap(resultPixes, bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);  
		  return bmp;  
	}
}
