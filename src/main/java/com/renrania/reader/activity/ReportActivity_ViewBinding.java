/*
 * Butter Knife view binding for ReportActivity. The constructor finds the four annotated views
 * under the given root and assigns them to the activity's fields. findRequiredViewAsType throws if
 * a view is missing or of the wrong type. unbind sets those fields back to null.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrania.reader.R;

public class ReportActivity_ViewBinding implements Unbinder {
  public ReportActivity target;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // With no root given, it searches the activity window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.reportContentContent = Utils.findRequiredViewAsType(source, R.id.report_content_content, "field 'reportContentContent'", TextView.class);
    target.reportEdit = Utils.findRequiredViewAsType(source, R.id.report_edit, "field 'reportEdit'", EditText.class);
    target.reportButton = Utils.findRequiredViewAsType(source, R.id.report_button, "field 'reportButton'", Button.class);
    target.reportRg = Utils.findRequiredViewAsType(source, R.id.report_rg, "field 'reportRg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportContentContent = null;
    target.reportEdit = null;
    target.reportButton = null;
    target.reportRg = null;
  }
}
