// Stand-in for the globe renderer's marker style (no rendering): keeps nothing.
package com.mousebird.maply;

public class MarkerInfo {
}
