// Stand-in for the globe renderer's 2D point (no rendering): keeps x and y.
package com.mousebird.maply;

public class Point2d {
    public double x, y;

    public Point2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Longitude then latitude in degrees, returned in radians.
     */
    public static Point2d FromDegrees(double lon, double lat) {
        return new Point2d(Math.toRadians(lon), Math.toRadians(lat));
    }
}
