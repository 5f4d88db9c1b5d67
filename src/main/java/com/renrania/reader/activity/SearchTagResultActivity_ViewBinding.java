/*
 * Looks up the top bar and the result list of the tag result screen by id, stores them in the
 * activity's fields, and clears them on unbind. The one-argument constructor searches the window's
 * decor view. A missing id or a wrong view type throws while binding, and a second unbind throws
 * IllegalStateException.
 */
package com.renrania.reader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrania.reader.R;
import com.renrania.reader.views.Topbar;

public class SearchTagResultActivity_ViewBinding implements Unbinder {
  public SearchTagResultActivity target;

  @UiThread
  public SearchTagResultActivity_ViewBinding(SearchTagResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTagResultActivity_ViewBinding(SearchTagResultActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", Topbar.class);
    target.rlvTagResult = Utils.findRequiredViewAsType(source, R.id.rlv_tag_result, "field 'rlvTagResult'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTagResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind call fails the null check above.
    this.target = null;

    target.topBar = null;
    target.rlvTagResult = null;
  }
}
