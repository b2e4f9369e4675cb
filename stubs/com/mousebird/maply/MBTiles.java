// Stand-in for the globe renderer's MBTiles file reader (no rendering): keeps the file; reads
// nothing.
package com.mousebird.maply;

import java.io.File;

public class MBTiles {
    public final File file;

    public MBTiles(File file) {
        this.file = file;
    }
}
