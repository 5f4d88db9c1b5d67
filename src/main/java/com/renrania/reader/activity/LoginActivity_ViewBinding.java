/*
 * Connects LoginActivity to its layout. It finds each required view by id, casts it into the
 * activity's fields, and sends clicks on eight views to the activity's single onClick through
 * debouncing listeners. The view references are kept so that unbind can detach those listeners.
 * unbind nulls the activity fields and the listeners, and it may run only once.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.reader.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; null then marks the binding as released.
   */
  public LoginActivity target;

  /**
   * These references are kept only so unbind can remove their click listeners.
   */
  public View phoneEditView;
  public View codeButtonView;
  public View codeEditView;
  public View loginButtonView;
  public View loginQqView;
  public View wechatView;
  public View privacyPolicyView;
  public View serviceAgreementView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.login_phone_edit, "field 'loginPhoneEdit' and method 'onClick'");
    target.loginPhoneEdit = Utils.castView(view, R.id.login_phone_edit, "field 'loginPhoneEdit'", EditText.class);
    phoneEditView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a rapid double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_code_button, "field 'loginCodeButton' and method 'onClick'");
    target.loginCodeButton = Utils.castView(view, R.id.login_code_button, "field 'loginCodeButton'", TextView.class);
    codeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_code_edit, "field 'loginCodeEdit' and method 'onClick'");
    target.loginCodeEdit = Utils.castView(view, R.id.login_code_edit, "field 'loginCodeEdit'", EditText.class);
    codeEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onClick'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", TextView.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_qq, "field 'loginQq' and method 'onClick'");
    target.loginQq = Utils.castView(view, R.id.login_qq, "field 'loginQq'", TextView.class);
    loginQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkbox gets a field but no listener; onClick only reads whether it is checked.
    target.cbServiceSelect = Utils.findRequiredViewAsType(source, R.id.service_selected, "field 'cbServiceSelect'", CheckBox.class);
    // The WeChat, privacy and agreement views get no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.login_wechat, "method 'onClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pricacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_agreement, "method 'onClick'");
    serviceAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginPhoneEdit = null;
    target.loginCodeButton = null;
    target.loginCodeEdit = null;
    target.loginButton = null;
    target.loginQq = null;
    target.cbServiceSelect = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    phoneEditView.setOnClickListener(null);
    phoneEditView = null;
    codeButtonView.setOnClickListener(null);
    codeButtonView = null;
    codeEditView.setOnClickListener(null);
    codeEditView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    loginQqView.setOnClickListener(null);
    loginQqView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    serviceAgreementView.setOnClickListener(null);
    serviceAgreementView = null;
  }
}
