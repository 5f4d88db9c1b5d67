// Stand-in for EasyRefreshLayout (com.ajguan.library): a load-more view given to
// EasyRefreshLayout.setLoadMoreView may implement this to follow the load-more states.
package com.ajguan.library;

public interface ILoadMoreView {
    /** Back at rest. */
    void reset();

    /** A load-more has started. */
    void loading();

    /** loadMoreComplete() was called. */
    void loadComplete();
}
