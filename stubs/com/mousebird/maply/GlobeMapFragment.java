// Stand-in for the globe renderer's fragment (no rendering): onCreateView makes the controller
// chooseDisplayType() asks for, keeps it in baseControl/globeControl, calls controlHasStarted()
// and returns the controller's content view; a subclass makes itself the gesture delegate.
package com.mousebird.maply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class GlobeMapFragment extends Fragment implements GlobeController.GestureDelegate {
    public enum MapDisplayType {Globe, Map}

    protected MaplyBaseController baseControl;
    protected GlobeController globeControl;

    protected abstract MapDisplayType chooseDisplayType();

    protected abstract void controlHasStarted();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        if (chooseDisplayType() == MapDisplayType.Globe) {
            globeControl = new GlobeController(getActivity());
            baseControl = globeControl;
        } else {
            baseControl = new MaplyBaseController(getActivity());
        }
        controlHasStarted();
        return baseControl.getContentView();
    }

    /**
     * The real renderer calls this when the user taps a selectable object; here only a caller
     * (a test) does.
     */
    @Override
    public void userDidSelect(GlobeController globeControl, SelectedObject[] selObjs, Point2d loc, Point2d screenLoc) {
    }
}
