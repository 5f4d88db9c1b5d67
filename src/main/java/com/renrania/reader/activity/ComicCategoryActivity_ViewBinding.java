/*
 * Connects the view fields of a ComicCategoryActivity to views looked up by resource id, and later
 * clears them. The constructor fills every field from one source view, and unbind drops the stored
 * target and sets the same fields back to null. Construction must therefore come first, and unbind
 * may run only once per binding.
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

public class ComicCategoryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled. It becomes null in unbind, which is how a
   * repeated unbind is detected.
   */
  public ComicCategoryActivity target;

  @UiThread
  public ComicCategoryActivity_ViewBinding(ComicCategoryActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole
    // activity window once its content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComicCategoryActivity_ViewBinding(ComicCategoryActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is absent under source
    // or the view is not of the given class. A layout that drops any of these ids therefore breaks
    // construction.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", SecondaryPageTitleView.class);
    target.rlvEndComic = Utils.findRequiredViewAsType(source, R.id.rlv_end_comic, "field 'rlvEndComic'", RecyclerView.class);
    target.erlEndComic = Utils.findRequiredViewAsType(source, R.id.erl_end_comic, "field 'erlEndComic'", EasyRefreshLayout.class);
    target.tvEndComicTag = Utils.findRequiredViewAsType(source, R.id.tv_end_comic_tag, "field 'tvEndComicTag'", TextView.class);
    target.llEndComicTag = Utils.findRequiredViewAsType(source, R.id.ll_end_comic_tag, "field 'llEndComicTag'", LinearLayout.class);
    target.itemComicCategoryCrg = Utils.findRequiredViewAsType(source, R.id.item_comic_category_crg, "field 'itemComicCategoryCrg'", CustomRadioGroup.class);
    target.itemComicCategoryPaymentRg = Utils.findRequiredViewAsType(source, R.id.item_comic_category_payment_rg, "field 'itemComicCategoryPaymentRg'", RadioGroup.class);
    target.itemComicCategoryStatusRg = Utils.findRequiredViewAsType(source, R.id.item_comic_category_status_rg, "field 'itemComicCategoryStatusRg'", RadioGroup.class);
    // This group is looked up by item_comic_category_type, without the _rg suffix the other two
    // groups carry.
    target.itemComicCategoryTypeRg = Utils.findRequiredViewAsType(source, R.id.item_comic_category_type, "field 'itemComicCategoryTypeRg'", RadioGroup.class);
    target.rlEndComicCategoryHeader = Utils.findRequiredViewAsType(source, R.id.rl_end_comic_category_header, "field 'rlEndComicCategoryHeader'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicCategoryActivity target = this.target;
    // The stored target is cleared before the fields, so a second call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rlvEndComic = null;
    target.erlEndComic = null;
    target.tvEndComicTag = null;
    target.llEndComicTag = null;
    target.itemComicCategoryCrg = null;
    target.itemComicCategoryPaymentRg = null;
    target.itemComicCategoryStatusRg = null;
    target.itemComicCategoryTypeRg = null;
    target.rlEndComicCategoryHeader = null;
  }
}
