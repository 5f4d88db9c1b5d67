/*
 * Text view for counts. Every setter sends its number through format, which turns null or empty
 * input into "0" and otherwise defers to StringUtils.parseDigitString. The read-page setters
 * choose by threshold between a sentence that includes the count and a fixed prompt.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrania.reader.utils.StringUtils;

/**
 * 显示计数的文字控件：数字按 StringUtils.parseDigitString 格式化（如 12000 显示为 1.2万）
 */
public class NumberTextView extends AppCompatTextView {

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumber(int number) {
        // Ints go through String.valueOf, so 0 becomes "0" and follows the string path.
        setNumber(String.valueOf(number));
    }

    public void setNumber(String number) {
        setText(format(number));
    }

    /**
     * 前缀 + 格式化后的数字 + 后缀
     */
    public void setNumber(String prefix, String number, String suffix) {
        // Prefix and suffix are joined as they are. By Java string concatenation, a null prefix or
        // suffix shows as the text "null".
        setText(prefix + format(number) + suffix);
    }

    /**
     * 阅读页未点赞时的点赞人数
     */
    public void setReadUNLikeNumber(int likes) {
        // Any positive count shows the sentence; 0 or a negative count shows the be-the-first
        // prompt.
        setText(likes > 0 ? "已有 " + format(likes) + " 人点赞" : "快来成为第一个点赞的人吧");
    }

    /**
     * 阅读页已点赞时，likes 为除自己之外的点赞人数
     */
    public void setReadLikeNumber(int likes) {
        // Same rule: a count above 0 is shown, otherwise the you-are-first text appears.
        setText(likes > 0 ? "你和 " + format(likes) + " 人已点赞" : "你是第一个点赞的人");
    }

    /**
     * 有评论时评论入口的提示，likes 为除自己之外的点赞人数
     */
    public void setReadCommentView(int likes) {
        // The threshold here is 10, not 1. With 9 likes only the plain prompt shows; with 10 the
        // formatted count is included. The next two setters use the same cut-off.
        setText(likes >= 10 ? format(likes) + " 人点赞了，说说你的看法吧" : "说说你的看法吧");
    }

    /**
     * 阅读页没有评论时评论入口的提示
     */
    public void setReadNullCommentView(int likes) {
        setText(likes >= 10 ? format(likes) + " 人点赞了，快来抢沙发" : "快来抢沙发吧");
    }

    /**
     * 读完页没有评论时的提示
     */
    public void setReadOverNullCommentView(int likes) {
        setText(likes >= 10 ? format(likes) + " 人点赞了，还没有人评论" : "还没有人评论，快来抢沙发吧");
    }

    private static String format(int number) {
        return format(String.valueOf(number));
    }

    private static String format(String number) {
        // Null and "" both become "0" before reaching parseDigitString.
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        return StringUtils.parseDigitString(number);
    }
}
