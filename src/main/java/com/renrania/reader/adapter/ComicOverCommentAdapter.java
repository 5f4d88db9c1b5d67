/*
 * Binds reply rows: an optional grey "reply to" prefix plus the content shown as HTML, the avatar
 * and nickname with VIP and group badges, time, like count and state, and a pinned marker. Menu,
 * reply and like taps are sent through the adapter's child-click mechanism.
 */
package com.renrania.reader.adapter;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.views.NumberTextView;

import java.util.Date;
import java.util.List;

/**
 * 评论回复列表适配器
 */

public class ComicOverCommentAdapter extends BaseQuickAdapter<CommentInfoBean, BaseViewHolder> {

    /**
     * Holds scratch text that each bind writes fresh, set to empty when there is no reply target.
     */
    public String replyHtml;

    public ComicOverCommentAdapter(@Nullable List<CommentInfoBean> data) {
        super(R.layout.item_reply_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final CommentInfoBean item) {

        if (item.getReply_user() != null) {
            replyHtml = "<font color='#999999'>" + "回复 " + item.getReply_user().getNickname() + ":  " + "</font>";
        } else {
            replyHtml = "";
        }
        //回复  **:
        String content = item.getContent().replace("\n", "<br />");
        helper.setText(R.id.tv_reply, Html.fromHtml(replyHtml + content));
        SimpleDraweeView sdvAvatar = helper.getView(R.id.sdv_avatar);
        ImageLoaderUtils.displayImageDp(item.getUser().getAvatar(), sdvAvatar, 40, 40);
        helper.setText(R.id.tv_author_name, item.getUser().getNickname());
        CommonUtils.setVipLevelIcon(item.getUser().getMember_level(), item.getUser().getMember_type(), (TextView) helper.getView(R.id.tv_author_name), mContext);
        item.getId();

        // Create time is in seconds. Multiplying by 1000L keeps the math in long, so 1,700,000,000
        // s does not overflow int range.
        long createTime = item.getCreate_time() * 1000L;
        helper.setText(R.id.tv_time, DateUtils.showTime(new Date(createTime), "MM-dd HH:mm:ss"));
        NumberTextView zanNumber = helper.getView(R.id.tv_zan_number);
        zanNumber.setNumber(item.getLikes());

        // A value of 1 means the current user has liked it; any other value shows the unliked
        // icon.
        if (item.getIs_liked() == 1) {
            helper.setImageResource(R.id.iv_zan, R.drawable.icon_comment_liked);
        } else {
            helper.setImageResource(R.id.iv_zan, R.drawable.icon_comment_like);
        }
        if (1 == item.getIs_sticky()) {
            // In this library, setGone with true shows the view and false hides it, so the pinned
            // icon shows only when is_sticky is 1.
            helper.setGone(R.id.iv_comment_top, true);
        } else {
            helper.setGone(R.id.iv_comment_top, false);
        }

        CommonUtils.setGroup(item.getUser().getGroup(), (ImageView) helper.getView(R.id.iv_user_group));
        // These child views send taps to the adapter's item-child click listener, which receives
        // the view id and position.
        helper.addOnClickListener(R.id.iv_comment_menu);
        helper.addOnClickListener(R.id.ll_reply);
        helper.addOnClickListener(R.id.ll_zan);
    }

}
