// Stand-in for the AMap 2D map SDK (a renderer): describes a marker to put on the map.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
