/*
 * Binds AddressActivity's five form views by id and clears them again on unbind, following the
 * Butterknife Unbinder contract.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrania.reader.R;

public class AddressActivity_ViewBinding implements Unbinder {
  public AddressActivity target;

  @UiThread
  public AddressActivity_ViewBinding(AddressActivity target) {
    // Without an explicit source view, lookups use the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressActivity_ViewBinding(AddressActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has the wrong type.
    target.reviceSjr = Utils.findRequiredViewAsType(source, R.id.revice_sjr, "field 'reviceSjr'", EditText.class);
    target.reviceSjh = Utils.findRequiredViewAsType(source, R.id.revice_sjh, "field 'reviceSjh'", EditText.class);
    target.reviceSsdq = Utils.findRequiredViewAsType(source, R.id.revice_ssdq, "field 'reviceSsdq'", TextView.class);
    target.reviceXxdz = Utils.findRequiredViewAsType(source, R.id.revice_xxdz, "field 'reviceXxdz'", EditText.class);
    target.reviceOk = Utils.findRequiredViewAsType(source, R.id.revice_ok, "field 'reviceOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields removes the activity's references to its views.
    target.reviceSjr = null;
    target.reviceSjh = null;
    target.reviceSsdq = null;
    target.reviceXxdz = null;
    target.reviceOk = null;
  }
}
