/*
 * Binds the top and bottom tool views, the page view and the root layout of NovelReadActivity by
 * id, in Butter Knife's Unbinder pattern. Lookups search under the decor view unless a root view
 * is passed. Any missing or mistyped view throws an exception naming its field. unbind clears the
 * four fields, and a second call throws IllegalStateException.
 */
package com.renrania.reader.activity.book;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrania.reader.R;
import com.renrania.reader.views.novel.BookBottomToolsView;
import com.renrania.reader.views.novel.BookTopToolsView;
import com.renrania.reader.views.novel.page.PageView;

public class NovelReadActivity_ViewBinding implements Unbinder {
  private NovelReadActivity target;

  @UiThread
  public NovelReadActivity_ViewBinding(NovelReadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NovelReadActivity_ViewBinding(NovelReadActivity target, View source) {
    this.target = target;

    target.ttvBookRead = Utils.findRequiredViewAsType(source, R.id.ttv_book_read, "field 'ttvBookRead'", BookTopToolsView.class);
    target.btvBookRead = Utils.findRequiredViewAsType(source, R.id.btv_book_read, "field 'btvBookRead'", BookBottomToolsView.class);
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.pv_book_read_page, "field 'mPvPage'", PageView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelReadActivity target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ttvBookRead = null;
    target.btvBookRead = null;
    target.mPvPage = null;
    target.rlRoot = null;
  }
}
