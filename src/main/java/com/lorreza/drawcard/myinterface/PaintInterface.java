/*
 * Declares two setters, one for a paint size and one for a paint alpha.
 */
package com.lorreza.drawcard.myinterface;

public interface PaintInterface {

	public void setPaintSize(int size);
	public void setdPaintAlpha(int paint_alpha);
}
