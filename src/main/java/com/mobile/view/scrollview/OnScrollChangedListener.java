package com.mobile.view.scrollview;

/**
 * Scroll offsets arrive as old left/top, then current left/top.
 */
public interface OnScrollChangedListener {
    /**
     * Called when the scroll position of this view changes.
     *
     * @param oldTop         Previous vertical offset.
     * @param currentTop     Current vertical offset.
     */
    void onScrollChanged(int oldLeft,int oldTop, int  currentLeft,int currentTop);
    void onScrollBottom();
    void onScrollTop();
}
