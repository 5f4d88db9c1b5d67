/*
 * Renders each inline reply as one HTML-formatted line. If the reply names a target user, the
 * multi-name string gets the author, the target and the content; otherwise the single-name string
 * gets the author and the content. Every value is escaped first, so user text is not parsed as
 * markup by Html.fromHtml.
 */
package com.renrania.reader.adapter;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.utils.EmptyUtils;

import java.util.List;

public class CommentDialogReplyAdapter extends BaseQuickAdapter<CommentInfoBean, BaseViewHolder> {

    public CommentDialogReplyAdapter(@Nullable List<CommentInfoBean> data) {
        super(R.layout.item_comment_dialog_reply, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentInfoBean item) {
        // A non-empty reply_nickname chooses the three-value format, and an empty or missing one
        // chooses the two-value format.
        if (EmptyUtils.isNotEmpty(item.getReply_nickname())) {
            helper.setText(R.id.tv_comment_dialog_reply_item, Html.fromHtml(mContext.getResources().getString(R.string.comment_dialog_reply_content_multi,
                    htmlEncode(item.getNickname()),htmlEncode(item.getReply_nickname()), htmlEncode(item.getContent()))));
        } else {
            helper.setText(R.id.tv_comment_dialog_reply_item, Html.fromHtml(mContext.getResources().getString(R.string.comment_dialog_reply_content,
                    htmlEncode(item.getNickname()), htmlEncode(item.getContent()))));
        }

    }

    /**
     * Null passes through, and any other text is entity-escaped.
     */
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
