// Stand-in for the AMap search SDK: a point of interest found by PoiSearch.
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {
    private final LatLonPoint point;
    private final String title, snippet;

    public PoiItem(LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
