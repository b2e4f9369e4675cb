// Stand-in for the globe renderer's globe controller (no rendering): keeps the gesture delegate
// and the last position asked for by animatePositionGeo, as given (no animation).
package com.mousebird.maply;

import android.app.Activity;

public class GlobeController extends MaplyBaseController {
    public interface GestureDelegate {
        void userDidSelect(GlobeController globeControl, SelectedObject[] selObjs, Point2d loc, Point2d screenLoc);
    }

    public GestureDelegate gestureDelegate;

    public double positionLon, positionLat, positionHeight;

    public GlobeController(Activity activity) {
        super(activity);
    }

    public void animatePositionGeo(double lon, double lat, double height, double seconds) {
        positionLon = lon;
        positionLat = lat;
        positionHeight = height;
    }
}
