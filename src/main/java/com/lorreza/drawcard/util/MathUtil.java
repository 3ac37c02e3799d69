/*
 * Measures the first two pointers of a MotionEvent so a caller can compare successive events of a
 * two-finger gesture. spacing, rotation and midPoint all read pointer indexes 0 and 1, so the
 * event must hold at least two pointers.
 */
package com.lorreza.drawcard.util;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Geometry of two-finger gestures, used by the scale, text and picture plugins.
 */
public class MathUtil {

    /** Distance between the first two pointers. */
    public static float spacing(MotionEvent event) {
        return (float) distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /** Angle of the line from the second pointer to the first, in degrees. */
    public static float rotation(MotionEvent event) {
        // atan2 gives a result from -180 to 180 degrees. Screen y grows downward, so a first
        // pointer straight below the second gives 90.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /** Writes the midpoint of the first two pointers into point. */
    public static void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    public static double distance(float x0, float y0, float x1, float y1) {
        return Math.hypot(x1 - x0, y1 - y0);
    }
}
