// Stand-in for the globe renderer's selection result (no rendering): keeps the selected object
// (a ScreenMarker for a tapped marker).
package com.mousebird.maply;

public class SelectedObject {
    public Object selObj;
}
