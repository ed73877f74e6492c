package com.raldalor.campus.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the views given to setData, one view per page (the tabs of the circle, message, around and
 * detail screens).
 */
public class CircleFragmentViewPagerAdapter extends BasePagerAdapter {

    public CircleFragmentViewPagerAdapter() {
        // The list starts empty, so getCount is 0 until setData runs.
        super(new ArrayList<View>());
    }

    public void setData(List<View> views) {
        // The list is held, not copied; changing it later needs another notifyDataSetChanged.
        this.views = views;
        notifyDataSetChanged();
    }
}
