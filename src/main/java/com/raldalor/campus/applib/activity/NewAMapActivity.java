/*
 * Shows one point on an AMap 2D map. onCreate reads the extras, centres the camera on the point at
 * zoom 16 and drops a marker titled with the address. The lifecycle overrides forward each step to
 * the MapView, which it needs in order to run and to keep its state.
 */
package com.raldalor.campus.applib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.raldalor.campus.R;
import com.raldalor.campus.global.BaseActivity;

/**
 * A place on the map: the point from the extras "latitude" and "longitude", marked and in the
 * middle, with its "address" above the map.
 */
public class NewAMapActivity extends BaseActivity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_amap);
        setSwipeBackEnable(true);
        String address = getIntent().getStringExtra("address");
        // Missing coordinates default to 0, which puts the point at latitude 0, longitude 0.
        LatLng place = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        ((TextView) findViewById(R.id.tv_map_address)).setText(address);
        findViewById(R.id.iv_map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.map_venue);
        // The MapView gets its own onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        // Zoom level 16; a higher level shows a closer view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
        aMap.addMarker(new MarkerOptions().position(place).title(address));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state into the same Bundle, which onCreate then hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown, the reverse of the order used
        // in onResume and onPause.
        mapView.onDestroy();
        super.onDestroy();
    }
}
