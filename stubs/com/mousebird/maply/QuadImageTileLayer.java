// Stand-in for the globe renderer's image tile layer (no rendering): keeps its tile source;
// loads no tile, so the settings change nothing.
package com.mousebird.maply;

public class QuadImageTileLayer {
    public final MBTilesImageSource tileSource;

    public QuadImageTileLayer(MaplyBaseController control, SphericalMercatorCoordSystem coordSystem, MBTilesImageSource tileSource) {
        this.tileSource = tileSource;
    }

    public void setImageDepth(int imageDepth) {
    }

    public void setCoverPoles(boolean coverPoles) {
    }

    public void setHandleEdges(boolean handleEdges) {
    }

    public void setSingleLevelLoading(boolean singleLevelLoading) {
    }
}
