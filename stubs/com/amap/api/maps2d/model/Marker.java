// Stand-in for the AMap 2D map SDK (a renderer): a marker on the map; the plain view draws none.
package com.amap.api.maps2d.model;

public class Marker {
}
