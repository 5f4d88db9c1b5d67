/*
 * A horizontal bar of equal-width text buttons built from a ComicActicleBean: previous, like or
 * liked, comment, share and next. setDatas must be called before init, which rebuilds every button
 * from the current bean. Each button's click runs its action only when a listener is set. The
 * previous and next buttons are left out when the bean has no such chapter id, and a null bean
 * leaves only like, comment and share.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.bean.ComicActicleBean;

/**
 * 旧版漫画阅读页底栏：上一话、点赞、评论、分享、下一话，点击交给 OnBottomBarListener
 */
public class BottomView extends LinearLayout {
    private ComicActicleBean bean;
    private OnBottomBarListener listener;

    public BottomView(Context context) {
        super(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(ComicActicleBean bean) {
        this.bean = bean;
    }

    public void setListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * 按数据生成按钮；没有上一话或下一话时不显示对应按钮
     */
    public void init(Context context) {
        // Removes the old buttons so that calling init again after new data does not duplicate
        // them.
        removeAllViews();
        setOrientation(HORIZONTAL);
        if (bean != null && !isEmptyId(bean.getPrevious_comic_id())) {
            addButton(context, "上一话", () -> listener.onPrevious());
        }
        // The label is "已赞" (liked) when is_liked equals "1", otherwise "点赞".
        addButton(context, bean != null && "1".equals(bean.getIs_liked()) ? "已赞" : "点赞", () -> listener.onLike());
        addButton(context, "评论", () -> listener.onComment());
        // Share goes through shareRLClick, which other code can also call directly, so it checks
        // the listener itself.
        addButton(context, "分享", this::shareRLClick);
        if (bean != null && !isEmptyId(bean.getNext_comic_id())) {
            addButton(context, "下一话", () -> listener.onNext());
        }
    }

    public void shareRLClick() {
        if (listener != null) {
            listener.onShare();
        }
    }

    private static boolean isEmptyId(String id) {
        // Null, empty and "0" all mean there is no such chapter.
        return id == null || id.isEmpty() || "0".equals(id);
    }

    private void addButton(Context context, String text, final Runnable action) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xff666666);
        // The listener is read at click time, so a listener set after init still receives clicks.
        button.setOnClickListener(v -> {
            if (listener != null) {
                action.run();
            }
        });
        // Width 0 with weight 1 gives every button an equal share of the bar.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public interface OnBottomBarListener {
        void onPrevious();

        void onNext();

        void onLike();

        void onComment();

        void onShare();
    }
}
