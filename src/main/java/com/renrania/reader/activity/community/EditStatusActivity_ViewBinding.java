/*
 * Binds the edit-status screen's views into fields of an EditStatusActivity and later clears them
 * again. The constructor looks up each view by its resource id under a source view and assigns it
 * to the matching activity field. unbind nulls the same fields so the activity stops holding its
 * views. unbind must be called at most once per binding.
 */
package com.renrania.reader.activity.community;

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
import com.renrania.reader.views.Topbar;

public class EditStatusActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  public EditStatusActivity target;

  @UiThread
  public EditStatusActivity_ViewBinding(EditStatusActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be in the activity's
    // content layout, and the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditStatusActivity_ViewBinding(EditStatusActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view is not of the given type. So a layout change that drops or retypes one of these views
    // fails here at construction rather than leaving a null field to crash later.
    target.etEditStatusTitle = Utils.findRequiredViewAsType(source, R.id.et_edit_status_title, "field 'etEditStatusTitle'", EditText.class);
    target.tvEditStatusTitleIndicator = Utils.findRequiredViewAsType(source, R.id.tv_edit_status_title_indicator, "field 'tvEditStatusTitleIndicator'", TextView.class);
    target.etEditStatusContent = Utils.findRequiredViewAsType(source, R.id.et_edit_status_content, "field 'etEditStatusContent'", EditText.class);
    target.rvEditStatusImg = Utils.findRequiredViewAsType(source, R.id.rv_edit_status_img, "field 'rvEditStatusImg'", RecyclerView.class);
    target.tvEditStatusContentIndicator = Utils.findRequiredViewAsType(source, R.id.tv_edit_status_content_indicator, "field 'tvEditStatusContentIndicator'", TextView.class);
    target.rvEditStatusTag = Utils.findRequiredViewAsType(source, R.id.rv_edit_status_tag, "field 'rvEditStatusTag'", RecyclerView.class);
    // The two containers are bound as LinearLayout, so the layout must declare them as
    // LinearLayout or a subclass of it.
    target.flEditStatusTag = Utils.findRequiredViewAsType(source, R.id.fl_edit_status_tag, "field 'flEditStatusTag'", LinearLayout.class);
    target.rvEditStatusTopic = Utils.findRequiredViewAsType(source, R.id.rv_edit_status_topic, "field 'rvEditStatusTopic'", RecyclerView.class);
    target.flEditStatusTopic = Utils.findRequiredViewAsType(source, R.id.fl_edit_status_topic, "field 'flEditStatusTopic'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", Topbar.class);
    target.tvEditstatusTag = Utils.findRequiredViewAsType(source, R.id.tv_editstatus_tag, "field 'tvEditstatusTag'", TextView.class);
    target.tvEditstatusTopic = Utils.findRequiredViewAsType(source, R.id.tv_editstatus_topic, "field 'tvEditstatusTopic'", TextView.class);
    target.tvTagOptional = Utils.findRequiredViewAsType(source, R.id.tv_tag_optional, "field 'tvTagOptional'", TextView.class);
    target.tvTopicOptional = Utils.findRequiredViewAsType(source, R.id.tv_topic_optional, "field 'tvTopicOptional'", TextView.class);
    target.tvEditStatusHint = Utils.findRequiredViewAsType(source, R.id.tv_edit_status_hint, "field 'tvEditStatusHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditStatusActivity target = this.target;
    // Fails loudly on a repeated unbind, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding itself also drops its reference to the
    // activity.
    this.target = null;

    target.etEditStatusTitle = null;
    target.tvEditStatusTitleIndicator = null;
    target.etEditStatusContent = null;
    target.rvEditStatusImg = null;
    target.tvEditStatusContentIndicator = null;
    target.rvEditStatusTag = null;
    target.flEditStatusTag = null;
    target.rvEditStatusTopic = null;
    target.flEditStatusTopic = null;
    target.topBar = null;
    target.tvEditstatusTag = null;
    target.tvEditstatusTopic = null;
    target.tvTagOptional = null;
    target.tvTopicOptional = null;
    target.tvEditStatusHint = null;
  }
}
