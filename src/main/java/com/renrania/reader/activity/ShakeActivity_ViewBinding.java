/*
 * Binds eight ShakeActivity fields to views found by ID in a source view and clears them again on
 * unbind. Each lookup uses Butter Knife's findRequiredViewAsType, which throws when the view is
 * missing or has the wrong type. The one-argument constructor uses the window's decor view as the
 * source.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;

public class ShakeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings are already cleared.
   */
  public ShakeActivity activity;

  @UiThread
  public ShakeActivity_ViewBinding(ShakeActivity target) {
    // Searches the whole window by passing its decor view to the two-argument constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShakeActivity_ViewBinding(ShakeActivity activity, View source) {
    this.activity = activity;
    activity.shakeIv = Utils.findRequiredViewAsType(source, R.id.shake_iv, "field 'shakeIv'", SimpleDraweeView.class);
    activity.shakeNum = Utils.findRequiredViewAsType(source, R.id.shake_num, "field 'shakeNum'", TextView.class);
    activity.shakeInvitationButton = Utils.findRequiredViewAsType(source, R.id.shake_invitation_button, "field 'shakeInvitationButton'", Button.class);
    activity.shakeHdxz = Utils.findRequiredViewAsType(source, R.id.shake_hdxz, "field 'shakeHdxz'", TextView.class);
    activity.shakeInvitationTv = Utils.findRequiredViewAsType(source, R.id.shake_invitation_tv, "field 'shakeInvitationTv'", TextView.class);
    activity.shakeBackClose = Utils.findRequiredViewAsType(source, R.id.shake_back_close, "field 'shakeBackClose'", ImageView.class);
    activity.shakeSoundClose = Utils.findRequiredViewAsType(source, R.id.shake_sound_close, "field 'shakeSoundClose'", ImageView.class);
    activity.shakeIvOuter = Utils.findRequiredViewAsType(source, R.id.shake_iv_outer, "field 'shakeIvOuter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShakeActivity activity = this.activity;
    // A second unbind throws instead of clearing the fields again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Releases the activity reference before nulling the fields, so it is gone even if a later
    // step fails.
    this.activity = null;

    activity.shakeIv = null;
    activity.shakeNum = null;
    activity.shakeInvitationButton = null;
    activity.shakeHdxz = null;
    activity.shakeInvitationTv = null;
    activity.shakeBackClose = null;
    activity.shakeSoundClose = null;
    activity.shakeIvOuter = null;
  }
}
