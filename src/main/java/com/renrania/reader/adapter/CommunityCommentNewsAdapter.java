/*
 * Binds each entry of the user's comment list into item_community_comment_news. Each row shows the
 * commenter's name, time, avatar and group tag, the comment text, a quoted line for what was
 * replied to, and a "from" title naming the post. The entry's is_posts flag chooses between the
 * wording for a comment on the user's own post and the wording for a reply to another comment.
 * Tapping a row builds a CommentInfoBean from the entry's ids and opens the comment detail screen
 * with the pageType given at construction.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.CommunityCommentNewsBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.views.MMCommentTextView;

/**
 * 社区我的评论列表适配器
 *
 */
public class CommunityCommentNewsAdapter extends BaseQuickAdapter<CommunityCommentNewsBean.CommunityCommentNews,BaseViewHolder> {
    public Context context;
    /**
     * Passed unchanged to Navigator on every row tap; the adapter never branches on it.
     */
    public int pageType;//传给评论详情页的页面类型

    public CommunityCommentNewsAdapter(Context context,int pageType) {
        super(R.layout.item_community_comment_news);
        this.pageType = pageType;
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final CommunityCommentNewsBean.CommunityCommentNews news) {
        // Name, time, avatar and group tag are filled only when the entry carries a user.
        UserInfoBean info = news.getUser();
        holder.setGone(R.id.item_community_comment_details_ll,false);//隐藏详情区域
        //判断用户是否为空
        if (info != null){
            // create_time is treated as seconds and multiplied by 1000 to give the milliseconds
            // DateUtils.showTime takes; for example 1700000000 becomes 1700000000000.
            holder.setText(R.id.item_community_comment_avatar_name,info.getNickname())
                    .setText(R.id.item_community_comment_time,DateUtils.showTime(Long.valueOf(news.getCreate_time())*1000,"MM-dd HH:mm:ss"));
            //用户头像
            ImageLoaderUtils.displayImageDp(info.getAvatar(),holder.getView(R.id.item_community_comment_avatar),40,40);
            //用户组标识
            CommonUtils.setGroup(info.getGroup(), (ImageView) holder.getView(R.id.item_community_comment_avatar_tag));
        }

        holder.setText(R.id.item_community_comment_content,news.getContent());
        //标题
        String postTitle = news.getPost_title();
        // Any non-zero is_posts means the comment was made on one of the user's own posts, so both
        // the quote line and the title say 我发布的. The else-if below matches exactly zero, so the
        // two branches together cover every value.
        if(news.getIs_posts()!=0){
            MMCommentTextView commentTextView = (MMCommentTextView)holder.getView(R.id.item_community_comment_content_reply);
            commentTextView.setText("我发布的动态");
            //标题
            if(!TextUtils.isEmpty(postTitle)){
                holder.setText(R.id.item_community_comment_content_title,"来自我发布的《"+postTitle+"》");
            }else{
                holder.setText(R.id.item_community_comment_content_title,"来自我发布的动态");
            }
        }else if(news.getIs_posts()==0){
            MMCommentTextView commentTextView = (MMCommentTextView)holder.getView(R.id.item_community_comment_content_reply);
            commentTextView.setText("我",news.getParent_content());
            //标题
            if(!TextUtils.isEmpty(postTitle)){
                // For another user's post the title names that post's author from post_username.
                // With an empty post title it falls back to the author and the word 动态.
                holder.setText(R.id.item_community_comment_content_title,"来自"+news.getPost_username()+"发布的《"+postTitle+"》");
            }else{
                holder.setText(R.id.item_community_comment_content_title,"来自"+news.getPost_username()+"发布的动态");
            }
        }

        //详情
        holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is keyed by the post id, the comment id (stored as the bean's
                // id) and the post author's id. pageType and the trailing 1 are passed through
                // unchanged.
                CommentInfoBean bean = new CommentInfoBean();
                bean.setPost_id(news.getPost_id());
                bean.setId(news.getComment_id());
                bean.setPost_user_id(news.getPost_user_id());
                Navigator.navigateToCommunityCommentActivity(context,bean,pageType,1);
            }
        });
    }
}
