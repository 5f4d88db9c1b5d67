// Stand-in for Biscuit (com.seek.biscuit), written from the app's callers: told on the main
// thread when a compression run is done.
package com.seek.biscuit;

public interface OnCompressCompletedListener {
    void onCompressCompleted(CompressResult result);
}
