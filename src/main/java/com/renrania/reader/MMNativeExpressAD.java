/*
 * Declares one callback that links a native express ad view to a position string.
 */
package com.renrania.reader;

import com.qq.e.ads.nativ.NativeExpressADView;

public interface MMNativeExpressAD {
    public void setAdViewPositionMap(NativeExpressADView nativeExpressADView, String position);
}
