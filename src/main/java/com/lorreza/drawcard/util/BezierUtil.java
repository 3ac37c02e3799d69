/*
 * Keeps one shared instance whose pointDistance setting applies to every caller, and turns a
 * quadratic Bezier curve into sample points along it.
 */
package com.lorreza.drawcard.util;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Samples points along a quadratic Bezier curve, pointDistance pixels apart.
 */
public class BezierUtil {

    private static BezierUtil instance;
    private int pointDistance = 1;

    public static BezierUtil getInstance() {
        if (instance == null) {
            instance = new BezierUtil();
        }
        return instance;
    }

    public void setPointDistance(int pointDistance) {
        this.pointDistance = pointDistance;
    }

    /**
     * Points of the curve from start to end with control as its control point. size (the brush
     * size) is not used: the spacing is pointDistance alone.
     */
    public ArrayList<PointF> getControlPoints(PointF start, PointF control, PointF end, int size) {
        // The chord plus the control polygon bounds the curve's length; their mean estimates it.
        double length = (MathUtil.distance(start.x, start.y, end.x, end.y)
                + MathUtil.distance(start.x, start.y, control.x, control.y)
                + MathUtil.distance(control.x, control.y, end.x, end.y)) / 2;
        // At least one step, so both ends are always returned and t never divides by zero. For
        // example, start (0,0), control (3,4) and end (6,0) give (6 + 5 + 5) / 2 = 8, which at
        // pointDistance 2 is 4 steps and 5 points.
        int count = Math.max(1, (int) (length / pointDistance));
        ArrayList<PointF> points = new ArrayList<PointF>();
        for (int i = 0; i <= count; i++) {
            // Equal steps in t rather than in arc length, so the spacing is only about
            // pointDistance where the curve bends.
            float t = (float) i / count, u = 1 - t;
            points.add(new PointF(u * u * start.x + 2 * u * t * control.x + t * t * end.x,
                    u * u * start.y + 2 * u * t * control.y + t * t * end.y));
        }
        return points;
    }
}
