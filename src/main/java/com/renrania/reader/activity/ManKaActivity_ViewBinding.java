/*
 * Binds the refresh layout of ManKaActivity to its manKaRefresh field and clears it again on
 * unbind; the one-argument constructor searches the activity's window decor view.
 */
package com.renrania.reader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrania.reader.R;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;

public class ManKaActivity_ViewBinding implements Unbinder {
  private ManKaActivity target;

  @UiThread
  public ManKaActivity_ViewBinding(ManKaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManKaActivity_ViewBinding(ManKaActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view id is missing or of another type, so the field is
    // not left null after construction.
    target.manKaRefresh = Utils.findRequiredViewAsType(source, R.id.man_ka_refresh, "field 'manKaRefresh'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManKaActivity target = this.target;
    // A second unbind call throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.manKaRefresh = null;
  }
}
