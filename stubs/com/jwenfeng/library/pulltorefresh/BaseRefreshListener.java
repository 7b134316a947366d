// Stand-in for the pull-to-refresh library's BaseRefreshListener, written for this app:
// the two callbacks PullToRefreshLayout makes.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    /** Pulled down while the content was at its top. */
    void refresh();

    /** Pulled up while the content was at its end. */
    void loadMore();
}
