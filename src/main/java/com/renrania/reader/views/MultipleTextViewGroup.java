/*
 * Builds a set of small tag labels and reports taps by position. setTextViews and setTagTextViews
 * both replace all tags. The map variant also records each key in tagKeyList, so a tapped position
 * can be mapped back to its key. addTag styles each label and wires its click to the current
 * listener.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自动换行的一组标签文字，点击回调标签位置
 */
public class MultipleTextViewGroup extends AutoLinefeedLayout {
    private OnMultipleTVItemClickListener listener;
    /**
     * Only setTagTextViews fills this list, in the map's iteration order. setTextViews leaves it
     * empty.
     */
    private final List<String> tagKeyList = new ArrayList<>();

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Views and keys are cleared first, so a second call replaces the tags rather than appending
     * to them. Positions are the list indices, from 0 to size-1.
     */
    public void setTextViews(List<String> texts) {
        removeAllViews();
        tagKeyList.clear();
        for (int i = 0; i < texts.size(); i++) {
            addTag(texts.get(i), i);
        }
    }

    /**
     * 显示 map 的值，点击位置对应 getTagKeyList() 中同位置的键
     */
    public void setTagTextViews(Map<String, String> tags) {
        removeAllViews();
        tagKeyList.clear();
        int i = 0;
        // Positions follow the map's iteration order. The third entry gets position 2, and its key
        // is tagKeyList.get(2).
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            tagKeyList.add(tag.getKey());
            addTag(tag.getValue(), i++);
        }
    }

    public List<String> getTagKeyList() {
        // Returns the internal list itself, which the next setTextViews or setTagTextViews call
        // clears.
        return tagKeyList;
    }

    private void addTag(String text, final int position) {
        float d = getResources().getDisplayMetrics().density;
        // The gap is 8dp in pixels, for example 16 at density 2.0. It serves as both the
        // background inset and the extra right and bottom padding.
        int gap = (int) (8 * d);
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(12);
        tag.setTextColor(0xff666666);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine();
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xfff3f3f3);
        bg.setCornerRadius(12 * d);
        // 右下留出间距
        tag.setBackground(new InsetDrawable(bg, 0, 0, gap, gap));
        // Adding the gap to the right and bottom padding keeps the text centred on the inset pill
        // rather than on the whole view, which includes the empty gap.
        tag.setPadding((int) (10 * d), (int) (4 * d), (int) (10 * d) + gap, (int) (4 * d) + gap);
        // The listener is read at tap time, so a listener set after the tags are built still gets
        // clicks. Each tag captures its own position.
        tag.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMultipleTVItemClick(v, position);
            }
        });
        addView(tag);
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }
}
