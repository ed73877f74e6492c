/*
 * Extends WebView to pass scroll changes to an optional listener and to track whether the page is
 * scrolled to its top. onTouchEvent records the Y of the press, the latest move and the release.
 * While the page is at the top and the finger is below its press point, the event is returned
 * unconsumed instead of going to the WebView. setOriginPosition() resets the positions and marks
 * the page as at the top.
 */
package com.raldalor.campus.view.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    /**
     * Y positions of the current gesture in view coordinates, truncated to int.
     */
    private int y_down;
    private int y_up;
    private int y_move;

    /**
     * Written by onScrollChanged() and setOriginPosition(); it starts false, so nothing is
     * withheld until one of them has run.
     */
    private boolean canRollUp = false;
    private boolean firstIn;

    private OnScrollChangedListener onScrollChangedListener;

    private Context context;

    public ScrollWebView(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScrollWebView(Context context, AttributeSet attrs,
                         int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        this.context = context;
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(21)
    public ScrollWebView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener runs before canRollUp is updated for the new offset.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        // True while the page sits at the top (t is 0).
        canRollUp = t < 1;
    }

    /**
     * The event is ignored; the result is only the current at-top flag.
     */
    private boolean doTouchEvent(MotionEvent event) {

        return canRollUp;
    }

    /**
     * Forces the at-top state even if no scroll callback has arrived yet.
     */
    public void setOriginPosition() {// 调用当变化的时候，应该需要手动调用
        y_down = 0;
        y_move = 0;
        y_up = 0;
        canRollUp = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean canGo = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getEdgeFlags() != 0) {
            // a press starting at a screen edge is not handled
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("--zy--", "DOWN getY:    " + event.getY());
                    // Resetting the release and move values to the press point stops the previous
                    // gesture's positions from counting in this one.
                    y_down = (int) event.getY();
                    y_up = y_down;
                    y_move = y_down;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("--zy--", "UP getY:    " + event.getY());
                    y_up = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("--zy--", "MOVE getY:    " + event.getY());
                    y_move = (int) event.getY();
                    break;
            }
            canGo = doTouchEvent(event);
            // For example, with a press at 200 and a move to 260 while at the top, 260 > 200 and
            // the method returns false. A move to 150 goes to the WebView.
            if ((y_up > y_down || y_move > y_down) & canGo) {
                Log.d("--zy--", "TouchEvent  In Top Edge will lose touchEvent!");
            } else {
                Log.d("--zy--", "TouchEvent  super.onTouchEvent(event)!");
                return super.onTouchEvent(event);
            }
        }
        // Reached for an edge-flagged press and for a withheld downward pull; false reports the
        // event as not consumed.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);

    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public interface OnScrollChangedListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
