/*
 * Footer row built in code with a small spinner and a grey tip text, switched between four display
 * states by setState.
 */
package com.renrania.reader.views.loadingmore;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载状态：Normal 不显示，Loading 显示加载中，TheEnd 显示没有更多，NetWorkError 显示点击重试
 */
public class LoadingFooter extends LinearLayout {
    private final ProgressBar progress;
    private final TextView tip;
    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        float d = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (44 * d));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams((int) (18 * d), (int) (18 * d)));
        tip = new TextView(context);
        tip.setTextSize(13);
        tip.setTextColor(0xff999999);
        tip.setPadding((int) (8 * d), 0, 0, 0);
        addView(tip);
        // Starts in Normal, so the footer stays hidden until another state is set.
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Normal hides the whole footer, so its tip text never shows.
        setVisibility(state == State.Normal ? GONE : VISIBLE);
        progress.setVisibility(state == State.Loading ? VISIBLE : GONE);
        // Normal and NetWorkError both fall through to the retry text, which is visible only for
        // NetWorkError. The retry click listener is set outside this class.
        tip.setText(state == State.Loading ? "加载中..." : state == State.TheEnd ? "没有更多了" : "网络不给力，点击重试");
    }

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }
}
