/*
 * Lists comment notifications: each row shows who replied, when, the user's own comment, the reply
 * received and the work it came from. A reply button opens EditCommentReplyDialog as a community
 * reply to the received comment. The activity given to the constructor is used for the login check
 * and hosts the dialog.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.CommentNewsBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

import java.util.Date;

/**
 * 评论消息适配器
 */
public class CommentNewsAdapter extends BaseQuickAdapter<CommentNewsBean.CommentNews, BaseViewHolder> {
    /**
     * Host for the login check and for the reply dialog.
     */
    public Activity activity;

    public CommentNewsAdapter(Activity activity) {
        super(R.layout.item_comment_news);
        this.activity = activity;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CommentNewsBean.CommentNews news) {
        helper.setText(R.id.comment_news_name, news.getNickname());
        ImageLoaderUtils.displayImage(news.getAvatar(), (SimpleDraweeView) helper.getView(R.id.comment_news_sdv));

        // create_time arrives as a decimal string of seconds, so "1700000000" becomes
        // 1,700,000,000,000 ms. Null or non-numeric text makes Long.parseLong throw
        // NumberFormatException, which aborts the bind.
        long create_time = (long) (Long.parseLong(news.getCreate_time())) * 1000;
        Date dates = new Date(create_time);
        helper.setText(R.id.comment_news_time, DateUtils.showTime(dates, "MM-dd HH:mm:ss"));

        helper.setText(R.id.comment_news_my_text, news.getParent_comment());//我的评论
        helper.setText(R.id.comment_news_reply_text, news.getComment());//收到的评论
        helper.setText(R.id.comment_news_come_works, "来自《" + news.getWork_name() + "》");//来自作品

        helper.getView(R.id.comment_news_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ManManAppliction.isLogin(activity)) {
                    // The reply bean carries only the comic id, the replier's nickname and the
                    // received comment's id as parent_id, so the new reply is threaded under that
                    // comment.
                    if (news != null) {
                        CommentInfoBean data = new CommentInfoBean();
                        data.setComic_id(news.getComic_id());
                        data.setNickname(news.getNickname());
                        data.setParent_id(news.getComment_id());
                        EditCommentEvent event = new EditCommentEvent();
                        event.setComment(data);
                        event.setCommentType(EditCommentReplyDialog.COMMUNITY_REPLY);
                        EditCommentReplyDialog dialog = new EditCommentReplyDialog(activity, 3, event);
                        dialog.show(3004);
                    }
                }
            }
        });

        // The group icon is set last, after the click listener is attached.
        CommonUtils.setGroup(news.getGroup(), (ImageView) helper.getView(R.id.comment_news_group));
    }
}
