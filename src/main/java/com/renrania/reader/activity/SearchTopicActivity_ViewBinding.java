/*
 * Looks up the seven views of the topic search screen by id, stores them in the activity's fields,
 * and unbind sets them all back to null. The one-argument constructor searches the activity
 * window's decor view, so the content view must already be set; the two-argument form takes any
 * root view. ButterKnife throws while binding if an id is missing or names a view of another type.
 * The activity's searchCallback checks refreshLayout for null, and that is how it notices that
 * unbind has run.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrania.reader.R;
import com.renrania.reader.views.SuperSwipeRefreshLayout;
import com.renrania.reader.views.Topbar;

public class SearchTopicActivity_ViewBinding implements Unbinder {
  public SearchTopicActivity target;

  @UiThread
  public SearchTopicActivity_ViewBinding(SearchTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTopicActivity_ViewBinding(SearchTopicActivity target, View source) {
    this.target = target;

    target.etSearchTopic = Utils.findRequiredViewAsType(source, R.id.et_search_topic, "field 'etSearchTopic'", EditText.class);
    target.rvSearchTopicSelected = Utils.findRequiredViewAsType(source, R.id.rv_search_topic_selected, "field 'rvSearchTopicSelected'", RecyclerView.class);
    target.rvSearchTopicRecommend = Utils.findRequiredViewAsType(source, R.id.rv_search_topic_recommend, "field 'rvSearchTopicRecommend'", RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", Topbar.class);
    target.llSelectedTopic = Utils.findRequiredViewAsType(source, R.id.ll_selected_topic, "field 'llSelectedTopic'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.rv_search_ssrl, "field 'refreshLayout'", SuperSwipeRefreshLayout.class);
    target.recommendText = Utils.findRequiredViewAsType(source, R.id.rv_search_recommend_tv, "field 'recommendText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTopicActivity target = this.target;
    // A second unbind throws because target was already cleared to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearchTopic = null;
    target.rvSearchTopicSelected = null;
    target.rvSearchTopicRecommend = null;
    target.topBar = null;
    target.llSelectedTopic = null;
    target.refreshLayout = null;
    target.recommendText = null;
  }
}
