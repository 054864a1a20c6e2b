/*
 * Plain mutable holder with no logic of its own. point and srcBitmap start null and angle starts
 * at 0 until the setters are called. The bitmap is held by reference and is not copied.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * One tile of a ShapeView: where it sits in the shape, its rotation and its photo.
 */
public class Picture {
    private Point point;
    private float angle;
    private Bitmap srcBitmap;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }
}
