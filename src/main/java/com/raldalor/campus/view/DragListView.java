/*
 * A ListView with pull-to-refresh through a hidden header row and load-more through a footer row,
 * both reported to one listener. Touch events move the header with the finger and step through
 * DONE, PULL, RELEASE and REFRESHING. Lifting past the threshold calls onRefresh, and the caller
 * ends it with onRefreshComplete. Reaching the end while idle, or tapping the footer, calls
 * onLoadMore, which waits for onLoadMoreComplete. The loading and noMore flags, together with the
 * refreshing state, keep the two kinds of request from overlapping.
 */
package com.raldalor.campus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * It adds its own header row (the pull indicator) at position 0, so the rows of the adapter and
 * of headers added by callers start at position 1. The footer starts a load when the list is
 * scrolled to its end or when it is tapped.
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshLoadingMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * DONE hides the header. PULL and RELEASE show the pull text before and after the threshold.
     * REFRESHING pins the header fully open with a spinner.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** The header moves by a third of the finger's travel. */
    private static final int RATIO = 3;

    private OnRefreshLoadingMoreListener listener;
    /** The id callers give the list with its listener (their task id). */
    private LinearLayout header;
    private TextView headerText, footerText;
    private ProgressBar headerProgress, footerProgress;
    private View footer;
    private int headerHeight;
    private int state = DONE;
    /**
     * startY is -1 while no pull is anchored.
     */
    private float startY = -1;
    /**
     * footerShown records whether the footer is still attached; loadMore does nothing once it is
     * false.
     */
    private boolean loading, noMore, footerShown = true;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels (e.g. 100 at density 2). It serves as the row height, the pull threshold
        // and the header's hidden offset.
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = row(context);
        headerProgress = (ProgressBar) header.getChildAt(0);
        headerText = (TextView) header.getChildAt(1);
        // A negative top padding of one full height hides the header above the list.
        header.setPadding(0, -headerHeight, 0, 0);
        // Added as not selectable, so taps on the header do not select a row.
        addHeaderView(header, null, false);
        LinearLayout footerRow = row(context);
        footerProgress = (ProgressBar) footerRow.getChildAt(0);
        footerText = (TextView) footerRow.getChildAt(1);
        footerText.setText("加载更多");
        footerRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        footer = footerRow;
        addFooterView(footer, null, false);
        // The list listens to its own scrolling to detect the end; a later setOnScrollListener
        // call would replace this.
        super.setOnScrollListener(this);
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        row.addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        // The text is set off from the spinner by a fifth of the row height.
        text.setPadding(headerHeight / 5, 0, 0, 0);
        row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight));
        return row;
    }

    public void setOnRefreshListener(OnRefreshLoadingMoreListener listener, int listId) {
        this.listener = listener;
    }

    /** Shows the refreshing header and asks the listener to reload. */
    public void startRefresh() {
        setState(REFRESHING);
        // Scrolls to position 0, the header, so the open spinner is visible.
        setSelection(0);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        setState(DONE);
        // After a refresh the end marker is cleared, so loading more is allowed again.
        noMore = false;
        showFooter("加载更多", false);
    }

    /** @param end true when no more data follows, so the footer stops loading. */
    public void onLoadMoreComplete(boolean end) {
        loading = false;
        noMore = end;
        showFooter(end ? "没有更多了" : "加载更多", false);
    }

    /** Removes the footer for lists that load everything at once. */
    public void dismissFooterView() {
        if (footerShown) {
            removeFooterView(footer);
            footerShown = false;
        }
    }

    private void showFooter(String text, boolean progress) {
        footerText.setText(text);
        footerProgress.setVisibility(progress ? VISIBLE : GONE);
    }

    private void loadMore() {
        // Does nothing without a listener, after the footer is removed, while a load is running,
        // after the last page, or during a refresh, so at most one load runs at a time.
        if (listener == null || !footerShown || loading || noMore || state == REFRESHING) {
            return;
        }
        loading = true;
        showFooter("正在加载…", true);
        listener.onLoadMore();
    }

    private void setState(int newState) {
        state = newState;
        headerProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        if (state == PULL) {
            headerText.setText("下拉刷新");
        } else if (state == RELEASE) {
            headerText.setText("松开刷新");
        } else if (state == REFRESHING) {
            headerText.setText("正在刷新…");
            header.setPadding(0, 0, 0, 0);
        } else {
            // Every other state, DONE included, hides the header again.
            header.setPadding(0, -headerHeight, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can start only when the header's position is the first visible one;
                // otherwise no anchor is kept.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Also anchors a drag that scrolled the list back to the top partway through the
                // gesture.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                if (startY >= 0 && state != REFRESHING && listener != null) {
                    // The distance is cut to an int before dividing by 3. With headerHeight 100, a
                    // 150 px drag gives 50 (PULL, padding -50) and a 300 px drag gives 100
                    // (RELEASE, padding 0).
                    int pulled = (int) (ev.getY() - startY) / RATIO;
                    if (pulled > 0) {
                        setState(pulled >= headerHeight ? RELEASE : PULL);
                        header.setPadding(0, pulled - headerHeight, 0, 0);
                    } else if (state != DONE) {
                        setState(DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only a real lift past the threshold refreshes; a cancel or a short pull falls
                // back to DONE.
                if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else if (state == PULL || state == RELEASE) {
                    setState(DONE);
                }
                break;
        }
        // The event is always passed on, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this matches only when the footer row, or
        // the last row once the footer is removed, is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
