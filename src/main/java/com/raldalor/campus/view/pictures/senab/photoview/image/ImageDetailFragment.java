/*
 * newInstance puts the URL in the arguments, onCreate reads it back, onCreateView builds a frame
 * holding the zoom view and a centred spinner, and onActivityCreated asks Glide for the bitmap at
 * the screen's pixel size. When the bitmap arrives it is stored in the static map and shown, and
 * the spinner hides; on failure the spinner hides and a toast appears. onDestroyView drops the
 * stored bitmap. Inside, ZoomImageView holds one Matrix and a zoom level relative to the fitted
 * size, and ScaleDragDetector turns touches into its onDrag, onScale and onFling calls.
 */
package com.raldalor.campus.view.pictures.senab.photoview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.raldalor.campus.view.photoview.SDK16;
import com.raldalor.campus.view.pictures.senab.photoview.gestures.GestureDetector;
import com.raldalor.campus.view.pictures.senab.photoview.gestures.OnGestureListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the photo viewer: loads a server URL or a local path, shows it fitted to the screen
 * and lets it be zoomed (pinch, up to 4x), dragged and flung. The loaded bitmap is kept by URL
 * while the page exists, for saving.
 */
public class ImageDetailFragment extends Fragment {

    private static final String ARG_URL = "url";
    /**
     * Static and keyed by URL, so every page shares it: two pages showing the same URL share one
     * entry, and whichever view is destroyed first removes it for both.
     */
    private static final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    private String mImageUrl;
    private ZoomImageView mImageView;
    private ProgressBar progressBar;

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /** The photo shown for url, or null while it loads or once its page is gone. */
    public static Bitmap getBitmap(String url) {
        return bitmaps.get(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages made by newInstance carry their arguments, so the URL is set before onCreateView
        // and onActivityCreated use it.
        mImageUrl = getArguments().getString(ARG_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        mImageView = new ZoomImageView(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the image fills the frame while the spinner
        // keeps its own size in the centre.
        frame.addView(mImageView, new FrameLayout.LayoutParams(-1, -1));
        progressBar = new ProgressBar(getActivity());
        frame.addView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The screen's width and height in pixels are the target size, so Glide delivers a bitmap
        // sized for the screen rather than at the photo's full size.
        Glide.with(this).load(mImageUrl).asBitmap().into(new SimpleTarget<Bitmap>(dm.widthPixels, dm.heightPixels) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Stored before it is shown, so getBitmap returns the photo from the moment it
                // appears.
                bitmaps.put(mImageUrl, bitmap);
                mImageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removed here, so a page the pager has released no longer holds its bitmap in the static
        // map.
        bitmaps.remove(mImageUrl);
        super.onDestroyView();
    }

    /**
     * Shows its image fitted and centred, then moved and scaled by the gestures of a
     * ScaleDragDetector; the image never leaves a gap at an edge it covers.
     */
    static class ZoomImageView extends ImageView implements OnGestureListener, Runnable {

        /**
         * Zoom is limited to four times the fitted size.
         */
        private static final float MAX_SCALE = 4f;
        private final Matrix matrix = new Matrix();
        private final GestureDetector detector;
        private final OverScroller scroller;
        /**
         * Zoom relative to the fitted picture, kept between 1 and MAX_SCALE by onScale and reset
         * to 1 by fit.
         */
        private float scale = 1f;
        /**
         * The scroller position reached by the last fling step; each step drags the image by the
         * difference from it.
         */
        private int flingX, flingY;

        ZoomImageView(Context context) {
            super(context);
            // MATRIX scale type draws the drawable through the matrix given to setImageMatrix,
            // which every transform here ends with.
            setScaleType(ScaleType.MATRIX);
            scroller = new OverScroller(context);
            detector = new ScaleDragDetector(context);
            detector.setOnGestureListener(this);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            // The bitmap and the view size may arrive in either order, so fit runs on both and
            // does nothing until both exist.
            fit();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        private void fit() {
            Drawable d = getDrawable();
            if (d == null || getWidth() == 0) {
                return;
            }
            // CENTER scales evenly to fit and centres, e.g. a 2000x1000 photo in a 1080x1920 view
            // scales by 0.54 to 1080x540 with its top at 690.
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            scale = 1f;
            setImageMatrix(matrix);
        }

        private RectF imageRect() {
            Drawable d = getDrawable();
            // The drawable's bounds mapped through the current matrix, i.e. where the picture lies
            // in view coordinates; without a drawable this is an empty rectangle.
            RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
            matrix.mapRect(rect);
            return rect;
        }

        /** Centres what is smaller than the view, and closes gaps at the edges of what is larger. */
        private void keepInside() {
            RectF r = imageRect();
            // Horizontally a picture no wider than the view is centred, e.g. width 540 at left 100
            // in a 1080 view moves by 270 - 100 = 170; a wider one is shifted only to close a gap
            // at its left or right edge.
            float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                    : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
            float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                    : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A new touch stops any running fling so the finger takes over at once.
                scroller.forceFinished(true);
            }
            if (ev.getPointerCount() > 1) {
                // With two fingers down the pager is told not to intercept, so a pinch is not
                // taken as a page swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return detector.onTouchEvent(ev);
        }

        @Override
        public boolean canScrollHorizontally(int direction) {
            RectF r = imageRect();
            // Negative direction asks about picture beyond the left edge, positive about picture
            // beyond the right; the 1 pixel slack absorbs float rounding, so at an edge this
            // returns false and the pager gets the swipe.
            return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
        }

        @Override
        public void onDrag(float dx, float dy) {
            matrix.postTranslate(dx, dy);
            // keepInside runs after every move, so dragging a picture that fits the view is undone
            // at once and a larger one stops at its edges.
            keepInside();
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            // The new level is clamped first and the matrix scaled by the ratio, e.g. scale 3.5
            // and factor 1.5 give 5.25, clamped to 4, so the matrix scales by 4 / 3.5 around the
            // focus.
            float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
            matrix.postScale(target / scale, target / scale, focusX, focusY);
            scale = target;
            keepInside();
        }

        @Override
        public void onFling(float startX, float startY, float velocityX, float velocityY) {
            RectF r = imageRect();
            // The limits are how far the picture can travel, e.g. left -300 and right 1500 in a
            // 1080 view give minX -420 and maxX 300; a picture that fits gives 0 on both sides.
            int minX = (int) Math.min(0, getWidth() - r.right), maxX = (int) Math.max(0, -r.left);
            int minY = (int) Math.min(0, getHeight() - r.bottom), maxY = (int) Math.max(0, -r.top);
            // The fling starts from 0, 0, so the last-step positions restart there too.
            flingX = 0;
            flingY = 0;
            scroller.fling(0, 0, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY);
            // run carries the fling on, passing this view back through the same call after each
            // step until the scroller has finished.
            SDK16.postOnAnimation(this, this);
        }

        /** One step of a fling. */
        @Override
        public void run() {
            // Each step turns the scroller's absolute position into a delta for onDrag, which also
            // keeps the picture inside its edges.
            if (scroller.computeScrollOffset()) {
                onDrag(scroller.getCurrX() - flingX, scroller.getCurrY() - flingY);
                flingX = scroller.getCurrX();
                flingY = scroller.getCurrY();
                SDK16.postOnAnimation(this, this);
            }
        }
    }

    /**
     * Turns touches into drags (the moves of the pointers' centre once past the touch slop),
     * flings (the speed when the last pointer lifts) and pinch scales.
     */
    static class ScaleDragDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {

        private final ScaleGestureDetector scaleDetector;
        /**
         * touchSlop is how far the centre must move before a drag starts; minFlingVelocity is the
         * speed a lift must reach to count as a fling.
         */
        private final float touchSlop, minFlingVelocity;
        private OnGestureListener listener;
        private VelocityTracker tracker;
        /**
         * The pointers' centre at the last event handled, or at the touch start while no drag has
         * begun.
         */
        private float lastX, lastY;
        private boolean dragging;

        ScaleDragDetector(Context context) {
            scaleDetector = new ScaleGestureDetector(context, this);
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            minFlingVelocity = config.getScaledMinimumFlingVelocity();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is up to date when a move is
            // handled below.
            scaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // On ACTION_POINTER_UP the lifting pointer is still in the event; leaving it out keeps
            // the centre on the remaining fingers, e.g. fingers at x 100 and 300 with the second
            // lifting give 100, not 200.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float x = 0, y = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    x += ev.getX(i);
                    y += ev.getY(i);
                    count++;
                }
            }
            x /= count;
            y /= count;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    tracker = VelocityTracker.obtain();
                    tracker.addMovement(ev);
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX, dy = y - lastY;
                    if (!dragging) {
                        // Until dragging, this case returns before lastX and lastY are updated, so
                        // the slop is measured from where the touch began and the first drag step
                        // carries all of that distance.
                        dragging = Math.hypot(dx, dy) >= touchSlop;
                    }
                    if (dragging) {
                        // During a pinch the centre is still tracked but no drag is sent, so the
                        // picture is not moved twice.
                        if (!isScaling()) {
                            listener.onDrag(dx, dy);
                        }
                        lastX = x;
                        lastY = y;
                    }
                    if (tracker != null) {
                        tracker.addMovement(ev);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging && tracker != null) {
                        tracker.addMovement(ev);
                        // 1000 gives velocities in pixels per second.
                        tracker.computeCurrentVelocity(1000);
                        float vx = tracker.getXVelocity(), vy = tracker.getYVelocity();
                        // A fling needs either axis to reach the system's minimum fling speed.
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, vx, vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // The tracker goes back to its pool and is nulled, so later moves skip it
                    // until the next ACTION_DOWN.
                    if (tracker != null) {
                        tracker.recycle();
                        tracker = null;
                    }
                    break;
            }
            // Updated for down, pointer changes, up and cancel, so the first move after a finger
            // is added or lifted measures from the new centre.
            lastX = x;
            lastY = y;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // A non-finite factor is dropped so it never reaches the matrix.
            if (!Float.isNaN(factor) && !Float.isInfinite(factor)) {
                listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the scale detector go on to call onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
