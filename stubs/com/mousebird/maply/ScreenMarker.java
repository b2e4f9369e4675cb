// Stand-in for the globe renderer's screen marker (no rendering): keeps the fields set on it.
package com.mousebird.maply;

import android.graphics.Bitmap;

public class ScreenMarker {
    public Point2d loc;
    public Bitmap image;
    public Point2d size;
    public float layoutImportance;
    public boolean selectable;
    public Object userObject;
}
