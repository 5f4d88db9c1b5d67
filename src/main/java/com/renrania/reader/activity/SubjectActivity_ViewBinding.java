/*
 * Binds the views of the topic page layout into SubjectActivity's public fields, and later clears
 * them again. The one-argument constructor searches the window's decor view, and the two-argument
 * one searches any given root. Each lookup goes by id and fails on a missing view, naming the
 * field in its message. unbind nulls every field it set and drops its reference to the activity,
 * so it can run only once per binding.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrania.reader.R;
import com.renrania.reader.views.SlidingTabLayout;

public class SubjectActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private SubjectActivity target;

  @UiThread
  public SubjectActivity_ViewBinding(SubjectActivity target) {
    // Uses the whole decor view as the search root, so every id must be present in the activity
    // window, which means setContentView has to have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubjectActivity_ViewBinding(SubjectActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has a different type. The quoted
    // field name identifies which binding failed.
    target.sdvHeaderImage = Utils.findRequiredViewAsType(source, R.id.sdv_header_image, "field 'sdvHeaderImage'", SimpleDraweeView.class);
    target.sdvSubjectIcon = Utils.findRequiredViewAsType(source, R.id.sdv_subject_icon, "field 'sdvSubjectIcon'", SimpleDraweeView.class);
    target.tvSubjectTitle = Utils.findRequiredViewAsType(source, R.id.tv_subject_title, "field 'tvSubjectTitle'", TextView.class);
    target.tvSubjectInCount = Utils.findRequiredViewAsType(source, R.id.tv_subject_in_count, "field 'tvSubjectInCount'", TextView.class);
    target.tvSubjectDiscussCount = Utils.findRequiredViewAsType(source, R.id.tv_subject_discuss_count, "field 'tvSubjectDiscussCount'", TextView.class);
    target.tvSubjectOwner = Utils.findRequiredViewAsType(source, R.id.tv_subject_owner, "field 'tvSubjectOwner'", TextView.class);
    target.tvSubjectDesc = Utils.findRequiredViewAsType(source, R.id.tv_subject_desc, "field 'tvSubjectDesc'", TextView.class);
    target.tvSubjectWorkTitle = Utils.findRequiredViewAsType(source, R.id.tv_subject_work_title, "field 'tvSubjectWorkTitle'", TextView.class);
    target.tvSubjectWorkType = Utils.findRequiredViewAsType(source, R.id.tv_subject_work_type, "field 'tvSubjectWorkType'", TextView.class);
    target.tvSubjectWorkAuthor = Utils.findRequiredViewAsType(source, R.id.tv_subject_work_author, "field 'tvSubjectWorkAuthor'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.rlSubjectWork = Utils.findRequiredViewAsType(source, R.id.rl_subject_work, "field 'rlSubjectWork'", RelativeLayout.class);
    target.llSubjectWork = Utils.findRequiredViewAsType(source, R.id.ll_subject_work, "field 'llSubjectWork'", LinearLayout.class);
    target.stlSubjectHome = Utils.findRequiredViewAsType(source, R.id.stl_subject_home, "field 'stlSubjectHome'", SlidingTabLayout.class);
    target.vpSubjectHome = Utils.findRequiredViewAsType(source, R.id.vp_subject_home, "field 'vpSubjectHome'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlHeaderRoot = Utils.findRequiredViewAsType(source, R.id.rl_header_root, "field 'rlHeaderRoot'", RelativeLayout.class);
    target.subjectToolbar = Utils.findRequiredViewAsType(source, R.id.subject_toolbar, "field 'subjectToolbar'", Toolbar.class);
    target.subjectInfoToolbarLayout = Utils.findRequiredViewAsType(source, R.id.subject_info_toolbar_layout, "field 'subjectInfoToolbarLayout'", CollapsingToolbarLayout.class);
    target.subjectInfoAppBar = Utils.findRequiredViewAsType(source, R.id.subject_info_app_bar, "field 'subjectInfoAppBar'", AppBarLayout.class);
    target.subjectInfoToolbarBack1 = Utils.findRequiredViewAsType(source, R.id.subject_info_toolbar_back1, "field 'subjectInfoToolbarBack1'", ImageView.class);
    target.subjectInfoToolbarTitle = Utils.findRequiredViewAsType(source, R.id.subject_info_toolbar_title, "field 'subjectInfoToolbarTitle'", TextView.class);
    target.subjectInfoToolbarWhite = Utils.findRequiredViewAsType(source, R.id.subject_info_toolbar_white, "field 'subjectInfoToolbarWhite'", RelativeLayout.class);
    // Bound as a plain View without a type cast, matching the activity field, which is declared as
    // View.
    target.viewSubjectDarkShape = Utils.findRequiredView(source, R.id.view_subject_dark_shape, "field 'viewSubjectDarkShape'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectActivity target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the check above trips on any later call.
    this.target = null;

    // Releases every view reference so the activity no longer holds the layout. Any use of these
    // fields after unbind sees null.
    target.sdvHeaderImage = null;
    target.sdvSubjectIcon = null;
    target.tvSubjectTitle = null;
    target.tvSubjectInCount = null;
    target.tvSubjectDiscussCount = null;
    target.tvSubjectOwner = null;
    target.tvSubjectDesc = null;
    target.tvSubjectWorkTitle = null;
    target.tvSubjectWorkType = null;
    target.tvSubjectWorkAuthor = null;
    target.ivArrow = null;
    target.rlSubjectWork = null;
    target.llSubjectWork = null;
    target.stlSubjectHome = null;
    target.vpSubjectHome = null;
    target.ivBack = null;
    target.rlHeaderRoot = null;
    target.subjectToolbar = null;
    target.subjectInfoToolbarLayout = null;
    target.subjectInfoAppBar = null;
    target.subjectInfoToolbarBack1 = null;
    target.subjectInfoToolbarTitle = null;
    target.subjectInfoToolbarWhite = null;
    target.viewSubjectDarkShape = null;
  }
}
