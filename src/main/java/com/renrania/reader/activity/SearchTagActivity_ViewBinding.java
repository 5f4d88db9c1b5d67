/*
 * Looks up the five views of the tag search screen by id and stores them in the activity's fields,
 * then sets them back to null on unbind. The one-argument constructor searches under the activity
 * window's decor view, so the content view must already be set; the two-argument form searches
 * under any given root. ButterKnife's findRequiredViewAsType throws if an id is missing or names a
 * view of another type, so the failure shows up at bind time rather than later.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrania.reader.R;
import com.renrania.reader.views.Topbar;

public class SearchTagActivity_ViewBinding implements Unbinder {
  public SearchTagActivity target;

  @UiThread
  public SearchTagActivity_ViewBinding(SearchTagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTagActivity_ViewBinding(SearchTagActivity target, View source) {
    this.target = target;

    target.etSearchTag = Utils.findRequiredViewAsType(source, R.id.et_search_tag, "field 'etSearchTag'", EditText.class);
    target.rvSearchTagSelected = Utils.findRequiredViewAsType(source, R.id.rv_search_tag_selected, "field 'rvSearchTagSelected'", RecyclerView.class);
    target.rvSearchTagRecommend = Utils.findRequiredViewAsType(source, R.id.rv_search_tag_recommend, "field 'rvSearchTagRecommend'", RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", Topbar.class);
    target.llSelectedTag = Utils.findRequiredViewAsType(source, R.id.ll_selected_tag, "field 'llSelectedTag'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTagActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearchTag = null;
    target.rvSearchTagSelected = null;
    target.rvSearchTagRecommend = null;
    target.topBar = null;
    target.llSelectedTag = null;
  }
}
