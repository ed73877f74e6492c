package com.raldalor.campus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager whose paging can be locked (setNoScroll). Inside a scroll view, where a ViewPager would
 * get no height, it takes the height of the selected page (setSelectedPagePosition, first page at start).
 */
public class MyViewpager extends ViewPager {

    /**
     * When true, the pager neither intercepts nor handles touches, so swipes go to the pages or
     * the parent.
     */
    private boolean noScroll = false;
    private int selectedPagePosition = 0;

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setSelectedPagePosition(int position) {
        selectedPagePosition = position;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Only an UNSPECIFIED height, as inside a ScrollView, needs a height taken from a page;
        // known widths keep the normal measure.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED || pageWidth <= 0) {
            return;
        }
        // pages are laid out side by side, one page width apart; before the first layout all sit at 0
        // and the first child is the current page
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A page's index is its left offset divided by the page width, e.g. left 2160 with
            // width 1080 is page 2.
            if (Math.round((child.getLeft() - getPaddingLeft()) / (float) pageWidth) == selectedPagePosition) {
                child.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // This second pass fixes the pager's height to the selected page's height plus
                // padding.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                        child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
                return;
            }
        }
    }
}
