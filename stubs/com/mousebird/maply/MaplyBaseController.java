// Stand-in for the globe renderer's base controller (no rendering): its content view is a plain
// View whose background is the clear colour; layers, screen markers and screen labels are kept
// in public lists in the order they were added.
package com.mousebird.maply;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaplyBaseController {
    public enum ThreadMode {ThreadCurrent, ThreadAny}

    public final List<QuadImageTileLayer> layers = new ArrayList<QuadImageTileLayer>();
    public final List<ScreenMarker> markers = new ArrayList<ScreenMarker>();
    public final List<ScreenLabel> labels = new ArrayList<ScreenLabel>();

    private final View contentView;

    public MaplyBaseController(Activity activity) {
        contentView = new View(activity);
    }

    public View getContentView() {
        return contentView;
    }

    public void addLayer(QuadImageTileLayer layer) {
        layers.add(layer);
    }

    public void addScreenMarker(ScreenMarker marker, MarkerInfo markerInfo, ThreadMode mode) {
        markers.add(marker);
    }

    public void addScreenLabels(List<ScreenLabel> screenLabels, LabelInfo labelInfo, ThreadMode mode) {
        labels.addAll(screenLabels);
    }

    /**
     * No rendering, so there are no lights to clear.
     */
    public void clearLights() {
    }

    public void setClearColor(int color) {
        contentView.setBackgroundColor(color);
    }
}
