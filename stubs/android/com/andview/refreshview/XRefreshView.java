// Stand-in for XRefreshView (com.andview.refreshview): not the real library; only the members this app calls.
// Wraps one list: pull down at its top refreshes, scrolling to (or pulling up at) its end loads more.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {
    private SimpleXRefreshListener listener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean autoRefresh, pullRefresh = true, pullLoad, loading;
    private long lastRefreshTime = -1;
    private int scrollState;
    private float downY;
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final float pullDistance = 60 * getResources().getDisplayMetrics().density;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void restoreLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * This only records the time, because the stub draws no header view; XRefreshView also
     * collapses its refresh header when this is called.
     */
    public void stopRefresh() {
        lastRefreshTime = System.currentTimeMillis();
    }

    public void stopLoadMore() {
        loading = false;
    }

    private void refresh() {
        if (pullRefresh && listener != null) listener.onRefresh();
    }

    // A scroll to the end asks once until stopLoadMore; a pull-up gesture always asks.
    private void loadMore(boolean byScroll) {
        if (pullLoad && !(byScroll && loading) && listener != null) {
            loading = true;
            listener.onLoadMore(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof AbsListView) {
            ((AbsListView) getChildAt(0)).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                    scrollState = state;
                    if (scrollListener != null) scrollListener.onScrollStateChanged(view, state);
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (scrollState != SCROLL_STATE_IDLE && total > 0 && first + visible >= total) loadMore(true);
                    if (scrollListener != null) scrollListener.onScroll(view, first, visible, total);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            autoRefresh = false;
            post(this::refresh);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        View child = getChildAt(0);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE || child == null) return false;
        float dy = e.getY() - downY;
        return (dy > slop && pullRefresh && !child.canScrollVertically(-1))
                || (dy < -slop && pullLoad && !child.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View child = getChildAt(0);
        float dy = e.getY() - downY;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && child != null) {
            child.setTranslationY(dy / 2);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (child != null) child.setTranslationY(0);
            if (listener != null) listener.onRelease(dy);
            if (action == MotionEvent.ACTION_UP && dy > pullDistance) refresh();
            else if (action == MotionEvent.ACTION_UP && dy < -pullDistance) loadMore(false);
        }
        return true;
    }

    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }

        public void onRelease(float direction) {
        }
    }
}
