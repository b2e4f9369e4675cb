// Stand-in for the globe renderer's image tile layer (no rendering): keeps its controller,
// coordinate system, tile source and the values set on it; loads no tile.
package com.mousebird.maply;

public class QuadImageTileLayer {
    public final MaplyBaseController control;
    public final SphericalMercatorCoordSystem coordSystem;
    public final MBTilesImageSource tileSource;

    public int imageDepth;
    public boolean coverPoles, handleEdges, singleLevelLoading;

    public QuadImageTileLayer(MaplyBaseController control, SphericalMercatorCoordSystem coordSystem, MBTilesImageSource tileSource) {
        this.control = control;
        this.coordSystem = coordSystem;
        this.tileSource = tileSource;
    }

    public void setImageDepth(int imageDepth) {
        this.imageDepth = imageDepth;
    }

    public void setCoverPoles(boolean coverPoles) {
        this.coverPoles = coverPoles;
    }

    public void setHandleEdges(boolean handleEdges) {
        this.handleEdges = handleEdges;
    }

    public void setSingleLevelLoading(boolean singleLevelLoading) {
        this.singleLevelLoading = singleLevelLoading;
    }
}
