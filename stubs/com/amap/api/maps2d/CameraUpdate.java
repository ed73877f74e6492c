// Stand-in for the AMap 2D map SDK (a renderer): a camera move; the plain view has no camera.
package com.amap.api.maps2d;

public class CameraUpdate {
}
