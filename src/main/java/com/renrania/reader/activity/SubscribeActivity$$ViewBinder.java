/*
 * Binds the swipeRefreshLayout field of a SubscribeActivity to the view with that id inside
 * source, and sets the field back to null on unbind. The view must already be inflated when bind
 * runs, because findRequiredView looks it up by id.
 */
package com.renrania.reader.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.renrania.reader.R;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;

public class SubscribeActivity$$ViewBinder<T extends SubscribeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
  }
}
