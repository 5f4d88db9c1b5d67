/*
 * Binds six view fields of an AuthorDescActivity by resource id, and clears them again on unbind.
 * For each field, findRequiredView finds the view in the given source and castView casts it to the
 * field's type. The text argument names the field for the error raised when a view is missing. The
 * fields are assigned directly, so they cannot be private in the activity.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;

public class AuthorDescActivity$$ViewBinder<T extends AuthorDescActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_comic_title, "field 'tvComicTitle'");
    target.tvComicTitle = finder.castView(view, R.id.tv_comic_title, "field 'tvComicTitle'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.sdv_avatar, "field 'sdvAvatar'");
    target.sdvAvatar = finder.castView(view, R.id.sdv_avatar, "field 'sdvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_comic_desc, "field 'tvComicDesc'");
    target.tvComicDesc = finder.castView(view, R.id.tv_comic_desc, "field 'tvComicDesc'");
    view = finder.findRequiredView(source, R.id.tv_profile, "field 'tvProfile'");
    target.tvProfile = finder.castView(view, R.id.tv_profile, "field 'tvProfile'");
  }

  /**
   * Every bound field is set back to null so the views can be released along with the layout.
   */
  @Override public void unbind(T target) {
    target.tvComicTitle = null;
    target.ivClose = null;
    target.sdvAvatar = null;
    target.tvName = null;
    target.tvComicDesc = null;
    target.tvProfile = null;
  }
}
