/*
 * Binds the views of SystemNewsFragment. The constructor looks up swipeRefreshLayout and
 * linearLayout by id in the source view and assigns them to the target. unbind nulls both fields
 * and the target, so a second unbind throws IllegalStateException.
 */
package com.renrania.reader.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrania.reader.R;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;

public class SystemNewsFragment_ViewBinding implements Unbinder {
  public SystemNewsFragment target;

  @UiThread
  public SystemNewsFragment_ViewBinding(SystemNewsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PullToRefreshLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.community_ll, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemNewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.linearLayout = null;
  }
}
