/*
 * Ties the views of the ComicCategoryTagActivity layout to that activity's fields and later
 * releases them, following ButterKnife's Unbinder contract. The constructor looks up each view by
 * resource id under a root view, checks its type, and assigns it to the activity. unbind() then
 * nulls the same ten fields. Bind before the activity uses those fields, and unbind at most once.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ajguan.library.EasyRefreshLayout;
import com.renrania.reader.R;
import com.renrania.reader.views.CustomRadioGroup;
import com.renrania.reader.views.SecondaryPageTitleView;

public class ComicCategoryTagActivity_ViewBinding implements Unbinder {
  /**
   * unbind() reaches the activity through this field, and unbind() sets it to null, so null means
   * the bindings are already cleared.
   */
  public ComicCategoryTagActivity boundActivity;

  @UiThread
  public ComicCategoryTagActivity_ViewBinding(ComicCategoryTagActivity boundActivity) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set, or every required lookup fails.
    this(boundActivity, boundActivity.getWindow().getDecorView());
  }

  @UiThread
  public ComicCategoryTagActivity_ViewBinding(ComicCategoryTagActivity boundActivity, View source) {
    this.boundActivity = boundActivity;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field name is used in that error message.
    boundActivity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", SecondaryPageTitleView.class);
    boundActivity.rlvEndComic = Utils.findRequiredViewAsType(source, R.id.rlv_end_comic, "field 'rlvEndComic'", RecyclerView.class);
    boundActivity.erlEndComic = Utils.findRequiredViewAsType(source, R.id.erl_end_comic, "field 'erlEndComic'", EasyRefreshLayout.class);
    boundActivity.tvEndComicTag = Utils.findRequiredViewAsType(source, R.id.tv_end_comic_tag, "field 'tvEndComicTag'", TextView.class);
    boundActivity.llEndComicTag = Utils.findRequiredViewAsType(source, R.id.ll_end_comic_tag, "field 'llEndComicTag'", LinearLayout.class);
    boundActivity.itemComicCategoryCrg = Utils.findRequiredViewAsType(source, R.id.item_comic_category_crg, "field 'itemComicCategoryCrg'", CustomRadioGroup.class);
    boundActivity.itemComicCategoryPaymentRg = Utils.findRequiredViewAsType(source, R.id.item_comic_category_payment_rg, "field 'itemComicCategoryPaymentRg'", RadioGroup.class);
    boundActivity.itemComicCategoryStatusRg = Utils.findRequiredViewAsType(source, R.id.item_comic_category_status_rg, "field 'itemComicCategoryStatusRg'", RadioGroup.class);
    boundActivity.itemComicCategoryTypeRg = Utils.findRequiredViewAsType(source, R.id.item_comic_category_type, "field 'itemComicCategoryTypeRg'", RadioGroup.class);
    boundActivity.rlEndComicCategoryHeader = Utils.findRequiredViewAsType(source, R.id.rl_end_comic_category_header, "field 'rlEndComicCategoryHeader'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicCategoryTagActivity boundActivity = this.boundActivity;
    // A second unbind() call throws here instead of doing nothing.
    if (boundActivity == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundActivity = null;

    // Dropping these references lets the views be freed even while the activity object is still
    // alive.
    boundActivity.toolbar = null;
    boundActivity.rlvEndComic = null;
    boundActivity.erlEndComic = null;
    boundActivity.tvEndComicTag = null;
    boundActivity.llEndComicTag = null;
    boundActivity.itemComicCategoryCrg = null;
    boundActivity.itemComicCategoryPaymentRg = null;
    boundActivity.itemComicCategoryStatusRg = null;
    boundActivity.itemComicCategoryTypeRg = null;
    boundActivity.rlEndComicCategoryHeader = null;
  }
}
