package com.raldalor.campus.view.pictures.senab.photoview.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo pager. A pinch that ends with one finger lifted can leave ViewPager with a pointer
 * index it no longer has, which makes its touch interception throw; that gesture is then left
 * to the photo. While a photo is zoomed it scrolls itself (canScrollHorizontally), and the pager
 * turns the page once the photo's edge is reached.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The faulty gesture is dropped, so the pager does not take it and the photo keeps it.
            return false;
        }
    }
}
