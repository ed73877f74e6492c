// Stand-in for the AMap 2D map SDK (a renderer): builds camera moves.
package com.amap.api.maps2d;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }
}
