// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), written from the app's callers:
// makes the view of one banner page and fills it with that page's data.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
