/* Stand-in for the GDT ad SDK's NativeExpressADView. The stand-in never delivers an ad, so none is
 * made. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
