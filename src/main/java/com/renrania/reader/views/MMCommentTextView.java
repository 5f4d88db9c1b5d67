/*
 * Builds styled comment text: the nickname, then optionally " 回复 " (reply) and the replied-to
 * nickname, then "：" and the content. Each nickname is coloured with R.color.main_color. Both
 * setText overloads share appendName, and null names or content become empty strings.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrania.reader.R;

/**
 * 评论文字："昵称：内容"或"昵称 回复 被回复昵称：内容"，昵称用主题色
 */
public class MMCommentTextView extends AppCompatTextView {

    public MMCommentTextView(Context context) {
        super(context);
    }

    public MMCommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String nickname, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, nickname);
        text.append("：").append(content == null ? "" : content);
        setText(text);
    }

    public void setText(String nickname, String replyNickname, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, nickname);
        text.append(" 回复 ");
        appendName(text, replyNickname);
        text.append("：").append(content == null ? "" : content);
        setText(text);
    }

    private void appendName(SpannableStringBuilder text, String name) {
        int start = text.length();
        text.append(name == null ? "" : name);
        // The span covers only the name just appended. For "Ann 回复 Bo：hi" it colours 0–3 and 7–9,
        // and text appended later stays uncoloured because the span is exclusive at both ends.
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
