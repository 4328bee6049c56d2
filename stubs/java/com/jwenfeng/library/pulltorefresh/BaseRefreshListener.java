/*
 * Stand-in for BaseRefreshListener of the pull-to-refresh library com.jwenfeng.library (not
 * served here): the two callbacks of PullToRefreshLayout.
 */
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    /** The content was pulled down at its top. */
    void refresh();

    /** The content was pulled up at its bottom. */
    void loadMore();
}
