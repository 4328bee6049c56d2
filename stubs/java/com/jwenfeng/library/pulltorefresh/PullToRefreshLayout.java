/*
 * Stand-in for PullToRefreshLayout of the pull-to-refresh library com.jwenfeng.library (not
 * served here). Only the members the app calls: setRefreshListener, finishRefresh, finishLoadMore.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling content child. Dragging down while the content is at its top calls
 * {@link BaseRefreshListener#refresh()}, dragging up while it is at its bottom calls
 * {@link BaseRefreshListener#loadMore()}. The content follows the finger and stays moved until
 * {@link #finishRefresh()} / {@link #finishLoadMore()}.
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int TRIGGER_DP = 60;

    private BaseRefreshListener listener;
    private final int touchSlop;
    private final float trigger;
    private float downY;
    /** 1 pulling down, -1 pulling up, 0 none. */
    private int pulling;
    private boolean busy;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        finish();
    }

    public void finishLoadMore() {
        finish();
    }

    private void finish() {
        busy = false;
        pulling = 0;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(200);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows one gesture; returns true once it is a pull this layout handles. */
    private boolean track(MotionEvent ev) {
        View content = getContent();
        if (content == null || busy) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    if (dy > touchSlop && !content.canScrollVertically(-1)) {
                        pulling = 1;
                    } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                        pulling = -1;
                    }
                }
                if (pulling != 0) {
                    content.setTranslationY(pulling > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling != 0 && Math.abs(dy) >= trigger && dy * pulling > 0 && listener != null) {
                    busy = true;
                    if (pulling > 0) {
                        listener.refresh();
                    } else {
                        listener.loadMore();
                    }
                } else {
                    finish();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                finish();
                break;
        }
        return pulling != 0;
    }
}
