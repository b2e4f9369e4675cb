// Stand-in for the globe renderer's MBTiles tile source (no rendering): keeps its MBTiles.
package com.mousebird.maply;

public class MBTilesImageSource {
    public final MBTiles mbTiles;

    public MBTilesImageSource(MBTiles mbTiles) {
        this.mbTiles = mbTiles;
    }
}
