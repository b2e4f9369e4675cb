// Stand-in for the globe renderer's spherical Mercator coordinate system (no rendering): keeps
// nothing.
package com.mousebird.maply;

public class SphericalMercatorCoordSystem {
}
