// Stand-in for EasyRefreshLayout (com.ajguan.library): a refresh head view given to
// EasyRefreshLayout.setRefreshHeadView may implement this to follow the refresh states.
package com.ajguan.library;

public interface IRefreshHeader {
    /** Back at rest. */
    void reset();

    /** Being pulled down. */
    void pull();

    /** Released past its height: the refresh runs. */
    void refreshing();

    /** refreshComplete() was called. */
    void complete();
}
