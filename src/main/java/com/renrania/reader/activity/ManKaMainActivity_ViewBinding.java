/*
 * Looks up the six views ManKaMainActivity uses by their ids, stores them in its fields and sets
 * them back to null on unbind. ButterKnife.bind in the activity's onCreate creates it with the
 * activity's decor view as the search root, so it must run after setContentView. unbind may run
 * once; a second call throws IllegalStateException.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;

public class ManKaMainActivity_ViewBinding implements Unbinder {
  private ManKaMainActivity target;

  @UiThread
  public ManKaMainActivity_ViewBinding(ManKaMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManKaMainActivity_ViewBinding(ManKaMainActivity target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or of the wrong type, and the message names the
    // field.
    target.mankaSdv = Utils.findRequiredViewAsType(source, R.id.manka_sdv, "field 'mankaSdv'", SimpleDraweeView.class);
    target.mankaClose = Utils.findRequiredViewAsType(source, R.id.manka_close, "field 'mankaClose'", ImageView.class);
    target.mankaDown = Utils.findRequiredViewAsType(source, R.id.manka_down, "field 'mankaDown'", ImageView.class);
    target.mankaWorkTitle = Utils.findRequiredViewAsType(source, R.id.manka_work_title, "field 'mankaWorkTitle'", TextView.class);
    target.mankaWorkContent = Utils.findRequiredViewAsType(source, R.id.manka_work_content, "field 'mankaWorkContent'", TextView.class);
    target.mankaBottomRl = Utils.findRequiredViewAsType(source, R.id.manka_bottom_rl, "field 'mankaBottomRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after target is nulled, which marks the binding as
    // released.
    ManKaMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mankaSdv = null;
    target.mankaClose = null;
    target.mankaDown = null;
    target.mankaWorkTitle = null;
    target.mankaWorkContent = null;
    target.mankaBottomRl = null;
  }
}
