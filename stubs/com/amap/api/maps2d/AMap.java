// Stand-in for the AMap 2D map SDK (a renderer): the map of a MapView. Draws nothing; with my-location
// enabled it activates the LocationSource (again on each resume) and deactivates it on destroy.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource source;
    private boolean myLocationEnabled;
    private final LocationSource.OnLocationChangedListener onFix = new LocationSource.OnLocationChangedListener() {
        public void onLocationChanged(Location location) {
        }
    };

    AMap() {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void setLocationSource(LocationSource source) {
        this.source = source;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (source == null) return;
        if (enabled) source.activate(onFix); else source.deactivate();
    }

    void resume() {
        if (myLocationEnabled && source != null) source.activate(onFix);
    }

    void destroy() {
        if (myLocationEnabled && source != null) source.deactivate();
    }
}
