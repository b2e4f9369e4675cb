// Stand-in for the globe renderer's screen label (no rendering): keeps its place and text.
package com.mousebird.maply;

public class ScreenLabel {
    public Point2d loc;
    public String text;
}
