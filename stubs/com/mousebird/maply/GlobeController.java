// Stand-in for the globe renderer's globe controller (no rendering): keeps the gesture delegate;
// there is no camera to move.
package com.mousebird.maply;

import android.app.Activity;

public class GlobeController extends MaplyBaseController {
    public interface GestureDelegate {
        void userDidSelect(GlobeController globeControl, SelectedObject[] selObjs, Point2d loc, Point2d screenLoc);
    }

    public GestureDelegate gestureDelegate;

    public GlobeController(Activity activity) {
        super(activity);
    }

    public void animatePositionGeo(double lon, double lat, double height, double seconds) {
    }
}
