// Stand-in for the AMap 2D map SDK (a renderer): a point on the map.
package com.amap.api.maps2d.model;

public class LatLng {
    public LatLng(double latitude, double longitude) {
    }
}
