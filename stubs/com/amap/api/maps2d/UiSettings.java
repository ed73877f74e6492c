// Stand-in for the AMap 2D map SDK (a renderer): the map's controls; the plain view draws none.
package com.amap.api.maps2d;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
