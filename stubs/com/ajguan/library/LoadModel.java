// Stand-in for EasyRefreshLayout (com.ajguan.library), written from the app's callers:
// how EasyRefreshLayout loads more: by pulling up at the bottom, ahead of the end while scrolling, or not at all.
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL, ADVANCE_MODEL, NONE
}
