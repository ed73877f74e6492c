// Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout, not served): a
// support FragmentActivity where, while swipe-back is enabled, a swipe that starts at the left
// edge and runs right over a third of the screen width closes the screen.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

public class SwipeBackActivity extends FragmentActivity {
    private boolean swipeBackEnable = true;
    private float downX = -1;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float edge = 20 * getResources().getDisplayMetrics().density;
            downX = ev.getX() <= edge ? ev.getX() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeBackEnable && downX >= 0
                && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
            // Closes on release; the library drags the page with the finger.
            finish();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
