/*
 * Binds the edit-profile activity's view fields to views looked up by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as that
 * root. Each lookup goes through Utils.findRequiredViewAsType, so a missing id or a view of the
 * wrong class fails binding with an exception that carries the quoted field description. After
 * unbind the activity no longer holds these views, and a second unbind throws.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;

public class EditUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind knows which activity's fields to clear; it is null once unbind has run, and
   * that null is how a second unbind is detected.
   */
  public EditUserInfoActivity target;

  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target) {
    // The decor view is only a useful root once the activity's content view is set, so this
    // constructor must run after setContentView or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target, View source) {
    this.target = target;

    target.sdvAvatar = Utils.findRequiredViewAsType(source, R.id.sdv_avatar, "field 'sdvAvatar'", SimpleDraweeView.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.ivWomen = Utils.findRequiredViewAsType(source, R.id.iv_women, "field 'ivWomen'", ImageView.class);
    target.llWomen = Utils.findRequiredViewAsType(source, R.id.ll_women, "field 'llWomen'", LinearLayout.class);
    target.ivMan = Utils.findRequiredViewAsType(source, R.id.iv_man, "field 'ivMan'", ImageView.class);
    target.llMan = Utils.findRequiredViewAsType(source, R.id.ll_man, "field 'llMan'", LinearLayout.class);
    // The view under rg_sex must be a LinearLayout or a subclass of it, because the lookup checks
    // the class given here.
    target.rgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rgSex'", LinearLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.llChoiceDate = Utils.findRequiredViewAsType(source, R.id.ll_choice_date, "field 'llChoiceDate'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.llChoiceLocation = Utils.findRequiredViewAsType(source, R.id.ll_choice_location, "field 'llChoiceLocation'", LinearLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    target.etEditUserDesc = Utils.findRequiredViewAsType(source, R.id.et_edit_user_desc, "field 'etEditUserDesc'", EditText.class);
    target.registerCloseIv = Utils.findRequiredViewAsType(source, R.id.register_close_iv, "field 'registerCloseIv'", ImageView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserInfoActivity target = this.target;
    // Guards against unbinding twice: the second call finds target already null and throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even if anything below fails, this binding is already marked
    // as unbound.
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree, so the views are
    // not kept alive through these fields after unbinding.
    target.sdvAvatar = null;
    target.etUsername = null;
    target.ivWomen = null;
    target.llWomen = null;
    target.ivMan = null;
    target.llMan = null;
    target.rgSex = null;
    target.tvDate = null;
    target.llChoiceDate = null;
    target.tvLocation = null;
    target.llChoiceLocation = null;
    target.btnConfirm = null;
    target.etEditUserDesc = null;
    target.registerCloseIv = null;
    target.mErrorView = null;
  }
}
