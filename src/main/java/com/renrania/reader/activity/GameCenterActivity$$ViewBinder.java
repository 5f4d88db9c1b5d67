/*
 * Copies three views from the layout into the toolbar, rlvGameCenter and erlGameCenter fields of a
 * GameCenterActivity. Each view is looked up by id and cast to its field's type, and
 * findRequiredView fails when an id is missing from the layout. unbind sets the same three fields
 * back to null.
 */
package com.renrania.reader.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ajguan.library.EasyRefreshLayout;
import com.renrania.reader.R;
import com.renrania.reader.views.SecondaryPageTitleView;

public class GameCenterActivity$$ViewBinder<T extends GameCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.rlv_game_center, "field 'rlvGameCenter'");
        target.rlvGameCenter = finder.castView(view, R.id.rlv_game_center, "field 'rlvGameCenter'");
        view = finder.findRequiredView(source, R.id.erl_game_center, "field 'erlGameCenter'");
        target.erlGameCenter = finder.castView(view, R.id.erl_game_center, "field 'erlGameCenter'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.rlvGameCenter = null;
        target.erlGameCenter = null;
    }
}
