/*
 * Binds ten views from NovelReadActivity2's layout to the activity's fields by id, and clears
 * those fields again on unbind, following Butter Knife's Unbinder pattern. The one-argument
 * constructor searches under the window's decor view; the two-argument constructor accepts any
 * root view. Each lookup uses findRequiredViewAsType, which throws an exception naming the quoted
 * field if the id is missing or the view has the wrong type. unbind may be called only once,
 * because it nulls target and a second call throws IllegalStateException.
 */
package com.renrania.reader.activity.book;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ajguan.library.EasyRefreshLayout;
import com.renrania.reader.R;
import com.renrania.reader.views.NovelAutoPollRecyclerView;
import com.renrania.reader.views.novel.BatteryView;
import com.renrania.reader.views.novel.BookBottomToolsView;
import com.renrania.reader.views.novel.BookTopToolsView;
import com.renrania.reader.views.novel.page.PageView;

public class NovelReadActivity2_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, and is null afterwards.
   */
  private NovelReadActivity2 target;

  @UiThread
  public NovelReadActivity2_ViewBinding(NovelReadActivity2 target) {
    // The decor view covers the whole window content, so the ids are searched across the full
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NovelReadActivity2_ViewBinding(NovelReadActivity2 target, View source) {
    this.target = target;

    target.ttvBookRead = Utils.findRequiredViewAsType(source, R.id.ttv_book_read, "field 'ttvBookRead'", BookTopToolsView.class);
    target.btvBookRead = Utils.findRequiredViewAsType(source, R.id.btv_book_read, "field 'btvBookRead'", BookBottomToolsView.class);
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.pv_book_read_page, "field 'mPvPage'", PageView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.rlvNovelRead = Utils.findRequiredViewAsType(source, R.id.rlv_novel_read, "field 'rlvNovelRead'", NovelAutoPollRecyclerView.class);
    target.erlNovelRead = Utils.findRequiredViewAsType(source, R.id.erl_novel_read, "field 'erlNovelRead'", EasyRefreshLayout.class);
    target.rlNovelRead = Utils.findRequiredViewAsType(source, R.id.rl_novel_read, "field 'rlNovelRead'", RelativeLayout.class);
    target.bvNovelReadBattery = Utils.findRequiredViewAsType(source, R.id.bv_novel_read_battery, "field 'bvNovelReadBattery'", BatteryView.class);
    target.tvNovelReadChapterTitle = Utils.findRequiredViewAsType(source, R.id.tv_novel_read_chapter_title, "field 'tvNovelReadChapterTitle'", TextView.class);
    target.tvNovelReadProgress = Utils.findRequiredViewAsType(source, R.id.tv_novel_read_progress, "field 'tvNovelReadProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelReadActivity2 target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer refers to these views after unbind.
    target.ttvBookRead = null;
    target.btvBookRead = null;
    target.mPvPage = null;
    target.rlRoot = null;
    target.rlvNovelRead = null;
    target.erlNovelRead = null;
    target.rlNovelRead = null;
    target.bvNovelReadBattery = null;
    target.tvNovelReadChapterTitle = null;
    target.tvNovelReadProgress = null;
  }
}
