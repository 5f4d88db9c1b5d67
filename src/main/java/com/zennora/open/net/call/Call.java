package com.zennora.open.net.call;

import com.zennora.open.net.http.WkNetworkResponse;
import com.zennora.open.net.http.WkRequest;

import java.io.IOException;

/**
 * One HTTP exchange, run on the caller's thread.
 */
public interface Call {
    WkNetworkResponse execute() throws IOException;

    interface Factory {
        Call newCall(WkRequest request);
    }
}
