/*
 * Holds one Call.Factory, made once when the class loads, and gives the same factory to every
 * caller.
 */
package com.zennora.open.net;

import com.zennora.data.open.HttpCallFactory;
import com.zennora.open.net.call.Call;

public final class WkNet {
    private static final Call.Factory callFactory = HttpCallFactory.create();

    public static Call.Factory getCallFactory() {
        return callFactory;
    }
}
