/*
 * Feeds a RecyclerView that shows one community post as a single scrolling list: a header row, one
 * row per post image, a row of topic and tag chips, a comment tab bar, an empty-comment
 * placeholder row, then the comments of the selected tab. Comment data is kept in per-tab lists
 * (hot, new, lz) and in the shared comments list that the rows read from. The add, select and
 * reply methods copy one tab list into comments and call notifyDataSetChanged. The tab bar's radio
 * buttons and lz icon are captured only when the title row is bound, so checking a tab from
 * outside has a visible effect only after that row has been bound once. Like and follow taps go
 * through response objects whose listeners update the tapped comment or the post and then redraw
 * every row.
 */
package com.renrania.reader.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.CommunityDetailsActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.CommunityDetailsBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.bean.childbean.TagsBean;
import com.renrania.reader.bean.childbean.TopicBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.CommunityCommentLikeResponse;
import com.renrania.reader.request.CommunityFocusResponse;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.AutoLinefeedLayout;
import com.renrania.reader.views.BottomButtonDialog;
import com.renrania.reader.views.MMCommentTextView;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.dialog.EditReplyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder tells rows apart with instanceof
 * checks on the holder instead of switching on the view type.
 */
public class CommunityDetailsAdapter extends RecyclerView.Adapter {
    /**
     * These values are returned by getItemViewType and mapped to layouts in onCreateViewHolder;
     * they only need to differ from each other.
     */
    public static final int TYPE_HEADER = 1;//头部文章信息
    public static final int TYPE_IMAGE = 2;//图片
    public static final int TYPE_FLAG = 3;//标签
    public static final int TYPE_TITLE = 4;//评论标题
    public static final int TYPE_COMMENT = 5;//评论信息
    public static final int TYPE_COMMENT_NO_DATA = 6;//暂无评论数据

    /**
     * Created from the activity in the constructor and used to inflate every row layout in
     * onCreateViewHolder.
     */
    public LayoutInflater inflater;

    //================================ 数据 =========================================
    public float itemWidth;
    /**
     * Null until setItemData runs; getItemCount returns 0 while it is null, so no row is bound
     * before a post is loaded.
     */
    public PostsBean posts;//详情信息
    /**
     * Passed on to the reply dialogs, the like request and the image viewer, and it selects the
     * report category in the comment dialogs (1 gives 3, any other value gives 1).
     */
    public int type = 0;
    /**
     * setItemData replaces this reference with the post's image list when that list is not empty.
     * Its size sets where the flag, title, placeholder and comment rows start.
     */
    public List<ImageBean> images = new ArrayList<>();
    /**
     * The list the comment rows read from; it is filled by clear and addAll from one tab list
     * whenever that tab changes.
     */
    public List<CommentInfoBean> comments = new ArrayList<>();//评论全局数据
    public List<CommentInfoBean> hotComments = new ArrayList<>();//热门评论数据
    public List<CommentInfoBean> newComments = new ArrayList<>();//最新评论数据
    /**
     * Only appended to by addLzComments and cleared in setItemData within this adapter.
     */
    public List<CommentInfoBean> lzComments = new ArrayList<>();//楼主评论数据

    /**
     * Provides the resources used for sizing, the toasts and network checks in the listeners, and
     * the context for dialogs and navigation.
     */
    public CommunityDetailsActivity activity;
    /**
     * Set through setOnClickListener. The lz toggle in the title row calls it without a null
     * check, so it has to be set before that row can be tapped.
     */
    public CommunityDetailsActivity.OnClickListener clickListener;
    /**
     * Receives 0 when the hot button becomes checked and 1 when the new button does, from
     * onTitleCheckedChanged.
     */
    public CommunityDetailsActivity.OnCheckedChangeListener checkedChangeListener;
    public CommunityFocusResponse focusResponse;

    /**
     * These three views come from the bound title row and stay null until it is first bound; each
     * use of them in this class checks for null first.
     */
    public ImageView lzImageView;
    public RadioButton hotRadioButton, newRadioButton;

    //======================== 评论点赞 ============================
    public boolean likeEnabled = true;//点赞控件是否可用
    /**
     * The comment whose like request is in flight. The praise click handler sets it just before
     * sending, so the callbacks below adjust that comment's is_like and likes.
     */
    public CommentInfoBean currentComment;//当前操作的评论实体类

    public CommunityCommentLikeResponse likeResponse;
    /**
     * Each callback turns likeEnabled back on so a later tap can send again. Success flips is_like
     * and moves likes by one, so 12 likes becomes 13 after postSuccess and goes back to 12 after
     * deleteSuccess, then every row is redrawn. The fail callbacks leave the comment unchanged and
     * only show a toast.
     */
    public CommunityCommentLikeResponse.onResuleListener likeListener = new CommunityCommentLikeResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            likeEnabled = true;
            currentComment.setIs_like(1);
            currentComment.setLikes(currentComment.getLikes() + 1);
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            likeEnabled = true;
            // The toast text depends on activity.isNetworkConnected: one message for a connected
            // but failing request and another for no connection.
            if (activity.isNetworkConnected()) {
                activity.showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                activity.showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            likeEnabled = true;
            currentComment.setIs_like(0);
            currentComment.setLikes(currentComment.getLikes() - 1);
            notifyDataSetChanged();
        }

        @Override
        public void deleteFail() {
            likeEnabled = true;
            if (activity.isNetworkConnected()) {
                activity.showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                activity.showToast("网络断开了欸 >_<");
            }
        }
    };

    //======================== 关注 ============================
    public CommunityFocusResponse.onResuleListener focusListener = new CommunityFocusResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            posts.setIs_follow(1);
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            if (activity.isNetworkConnected()) {
                activity.showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                activity.showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            posts.setIs_follow(0);
            notifyDataSetChanged();
        }

        @Override
        public void deleteFail() {
            if (activity.isNetworkConnected()) {
                activity.showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                activity.showToast("网络断开了欸 >_<");
            }
        }
    };

    //======================================= 构造方法 ==================================================

    public CommunityDetailsAdapter(CommunityDetailsActivity activity, CommunityDetailsActivity.OnCheckedChangeListener onCheckedChangeListener, int type) {
        // activity must be assigned before the width block below, because getScreenWidth and
        // dpToPx read its resources.
        this.type = type;
        this.checkedChangeListener = onCheckedChangeListener;
        this.activity = activity;
        // Images span the screen width less 8 dp on each side. On a 1080 px screen at density 3,
        // itemWidth is 1080 - 48 = 1032 px. A reported width of 0 falls back to 344 dp.
        if (getScreenWidth() == 0) {
            itemWidth = dpToPx(344);
        } else {
            itemWidth = getScreenWidth() - dpToPx(8 * 2);
        }

        inflater = LayoutInflater.from(activity);

        // Both response objects are built once per adapter with the listeners declared above, so
        // their results come back into this adapter's state.
        likeResponse = new CommunityCommentLikeResponse(activity, likeListener);
        focusResponse = new CommunityFocusResponse(activity, focusListener);
    }

    //======================================= 方法 ==================================================
    public void addHotComments(List<CommentInfoBean> list) {
        // Appends, so each page adds to what is held. The visible list is rebuilt only when the
        // hot tab is checked; otherwise the data waits for selectHotTab.
        hotComments.addAll(list);
        if (hotRadioButton != null && hotRadioButton.isChecked()) {//热门选中
            this.clearComments();
            this.comments.addAll(hotComments);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Works like addHotComments for the new tab: it appends a page and rebuilds the visible list
     * only while the new button is checked.
     */
    public void addNewComments(List<CommentInfoBean> list) {
        newComments.addAll(list);
        if (newRadioButton != null && newRadioButton.isChecked()) {//最新选中
            this.clearComments();
            this.comments.addAll(newComments);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the page; it does not touch comments and does not redraw.
     */
    public void addLzComments(List<CommentInfoBean> list) {
        lzComments.addAll(list);
    }

    /**
     * Passes the post author's id and the post's current is_follow value; posts must already be
     * set by setItemData.
     */
    public void focusCommunity() {
        focusResponse.isFocus(posts.getUser_id(), posts.getIs_follow());//结果在focusListener中
    }

    public List<ImageBean> getImages() {
        return images;
    }

    /**
     * Empties only the visible list; the tab lists keep their data, so a later select or add call
     * can refill it.
     */
    public void clearComments() {
        comments.clear();
    }

    /**
     * This and clearNewComments empty only the tab store, not comments, and do not redraw; the
     * visible rows change at the next rebuild.
     */
    public void clearHotComments() {
        hotComments.clear();
    }

    public void clearNewComments() {
        newComments.clear();
    }

    /**
     * 帖子的数据
     */
    public void setItemData(CommunityDetailsBean.DataBean data) {
        // Every comment list is reset before loading, so calling this again replaces the post
        // rather than appending to it. data.getPosts() must be non-null because its image list is
        // read next.
        posts = data.getPosts();

        comments.clear();
        hotComments.clear();
        newComments.clear();
        lzComments.clear();

        if (!EmptyUtils.isEmpty(posts.getImage())) {
            images = posts.getImage();
        }

        // The first comments go to the new tab, and comments is filled from newComments even when
        // the title row has not been bound yet and newRadioButton is still null.
        if (!EmptyUtils.isEmpty(data.getComment())) {
            newComments.addAll(data.getComment());

            comments.addAll(newComments);
            if (newRadioButton != null) {//默认是最新
                newRadioButton.setChecked(true);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Lets the activity set the lz icon's selected state; the call does nothing until the title
     * row has been bound.
     */
    public void setLzImageView(boolean isSelected) {
        if (lzImageView != null) {
            lzImageView.setSelected(isSelected);
        }
    }

    /**
     * 设置单选按钮1选中
     */
    public void selectHotTab() {
        // If the button was not already checked, checking it fires the RadioGroup listener, which
        // moves the underline and sends 0 to checkedChangeListener. comments is rebuilt from
        // hotComments even when the button is still null.
        if (hotRadioButton != null) {
            hotRadioButton.setChecked(true);
        }

        comments.clear();
        comments.addAll(hotComments);
        this.notifyDataSetChanged();
    }

    /**
     * 设置单选按钮2选中
     */
    public void selectNewTab() {
        // Mirrors selectHotTab for the new button; a change in the checked state sends 1 to
        // checkedChangeListener.
        if (newRadioButton != null) {
            newRadioButton.setChecked(true);
        }

        comments.clear();
        comments.addAll(newComments);
        this.notifyDataSetChanged();
    }

    /**
     * 添加回复评论
     */
    public void setReplyData(int commentIndex, CommentInfoBean item) {
        // An index of -1 means a new top-level comment: it goes to the front of newComments and
        // appears at once only if the new tab is checked. Any other index is a position in the
        // checked tab's list, and the reply is appended to that comment's replies. For example,
        // index 2 on the hot tab appends to hotComments.get(2). If neither button is checked, only
        // the redraw happens.
        if (commentIndex == -1) {
            newComments.add(0, item);

            if (newRadioButton != null && newRadioButton.isChecked()) {
                comments.clear();
                comments.addAll(newComments);
            }
        } else {
            if (hotRadioButton != null && hotRadioButton.isChecked()) {//第一个按钮选中
                // The index is read against hotComments, which matches the row index because
                // comments was copied from hotComments. It must be in range, or get throws
                // IndexOutOfBoundsException.
                List<CommentInfoBean> list = hotComments.get(commentIndex).getReply();
                // getReply can be null for a comment that has no replies. A new list is created
                // and stored back with setReply_list so the added reply is kept on the comment.
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(item);
                hotComments.get(commentIndex).setReply_list(list);

                comments.clear();
                comments.addAll(hotComments);
            } else if (newRadioButton != null && newRadioButton.isChecked()) {//第二个按钮选中
                List<CommentInfoBean> list = newComments.get(commentIndex).getReply();
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(item);
                newComments.get(commentIndex).setReply_list(list);

                comments.clear();
                comments.addAll(newComments);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Width in pixels from the activity's display metrics, returned as a float.
     */
    public final float getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts dp to pixels with the display density; for example, 20 dp at density 2.75 gives 55
     * px.
     */
    public final float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    //======================================= Adapter ==================================================
    @Override
    public int getItemViewType(int position) {
        // Row order is header at 0, images at 1 to images.size(), then the flag, title and
        // placeholder rows, with comments after them. With 2 images: 0 header, 1 and 2 images, 3
        // flag, 4 title, 5 placeholder, 6 onward comments.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position > 0 && position <= images.size()) {
            return TYPE_IMAGE;
        } else if (position == images.size() + 1) {
            return TYPE_FLAG;
        } else if (position == images.size() + 2) {
            return TYPE_TITLE;
        } else if (position == images.size() + 3) {
            return TYPE_COMMENT_NO_DATA;
        }
        return TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        // The 4 counts the header, flag, title and placeholder rows, which are present even with
        // no images or comments; 2 images and 3 comments give 9 rows.
        if (posts == null) {
            return 0;
        }
        return comments.size() + images.size() + 4;
    }

    // ---------------------========= 布 局 =========-----------------------
    //头部布局
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout hotTitleLayout;
        public ImageView hotIcon;//热门标签
        public SimpleDraweeView avatar;
        public TextView nameText;
        public TextView timeText;
        public TextView infoText;
        public ImageButton followButton;
        public ImageView titleIcon;//精标标签
        public TextView titleText;
        public TextView contentText;
        public ImageView avatarIcon;//头像标签

        public HeaderViewHolder(View itemView) {
            super(itemView);
            hotTitleLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_community_title_ll);
            hotIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_title_hot);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.item_hot_community_avatar);
            nameText = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_name);
            timeText = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_time);
            infoText = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_info);
            followButton = (ImageButton) itemView.findViewById(R.id.item_hot_community_btn);
            titleIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_title_iv);
            titleText = (TextView) itemView.findViewById(R.id.item_hot_community_title_tv);
            contentText = (TextView) itemView.findViewById(R.id.item_hot_community_content);
            avatarIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_avatar_icon);
        }
    }

    //图片布局
    public class ImgHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;

        public ImgHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.item_community_details_slv);
        }
    }

    //标签布局
    public class FlagHolder extends RecyclerView.ViewHolder {
        public AutoLinefeedLayout flagLayout;

        public FlagHolder(View itemView) {
            super(itemView);
            flagLayout = (AutoLinefeedLayout) itemView.findViewById(R.id.item_community_details_flag_all);
        }
    }

    //评论标题布局 ---热门和最新
    public class TitleHolder extends RecyclerView.ViewHolder {
        public RadioGroup radioGroup;
        /**
         * These share their names with the adapter fields; onBindViewHolder copies them into the
         * adapter's hotRadioButton and newRadioButton.
         */
        public RadioButton hotRadioButton;
        public RadioButton newRadioButton;
        public ImageView lzIcon;
        public LinearLayout lzLayout;

        public TitleHolder(View itemView) {
            super(itemView);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.item_community_details_comment_rp);
            hotRadioButton = (RadioButton) itemView.findViewById(R.id.item_community_details_comment_rb1);
            newRadioButton = (RadioButton) itemView.findViewById(R.id.item_community_details_comment_rb2);
            lzIcon = (ImageView) itemView.findViewById(R.id.item_community_details_comment_iv);
            lzLayout = (LinearLayout) itemView.findViewById(R.id.item_community_details_comment_lz);
        }
    }

    /**
     * 评论单选按钮改变监听
     */
    private void onTitleCheckedChanged(TitleHolder titleHolder, RadioGroup radioGroup, int i) {
        // The checked button gets the red_line_8 drawable under its text and the other loses it,
        // then the activity receives 0 for rb1 or 1 for rb2. Any other id, such as -1 when the
        // group is cleared, does nothing.
        switch (i) {
            case R.id.item_community_details_comment_rb1:
                titleHolder.hotRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_line_8);
                titleHolder.newRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                checkedChangeListener.onCheckedChanged(0);
                break;
            case R.id.item_community_details_comment_rb2:
                titleHolder.hotRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleHolder.newRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.red_line_8);
                checkedChangeListener.onCheckedChanged(1);
                break;
        }
    }

    //评论布局
    public class CommentHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public SimpleDraweeView avatar;
        public ImageView avatarTag;
        public ImageView avatarTop;
        public TextView avatarName;
        public TextView floorText;
        public TextView timeText;
        public LinearLayout praiseLayout;//赞
        public ImageView praiseIcon;
        public NumberTextView praiseCount;
        public ImageView replyIcon;
        public TextView contentText;
        public TextView headLzText;
        public LinearLayout moreReplyLayout;//回复总体
        public TextView moreReplyText;//共有多少回复
        public LinearLayout moreLayout;//回复列表布局
        public ImageView menuIcon;

        public CommentHolder(View itemView) {
            super(itemView);

            moreLayout = (LinearLayout) itemView.findViewById(R.id.item_community_comment_more);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.item_community_comment_rl);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.item_community_comment_avatar);
            avatarTag = (ImageView) itemView.findViewById(R.id.item_community_comment_avatar_tag);
            avatarTop = (ImageView) itemView.findViewById(R.id.item_community_comment_avatar_top);
            floorText = (TextView) itemView.findViewById(R.id.item_community_comment_floor);
            timeText = (TextView) itemView.findViewById(R.id.item_community_comment_time);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_dz);//赞layout
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
            praiseCount = (NumberTextView) itemView.findViewById(R.id.tv_praise);
            replyIcon = (ImageView) itemView.findViewById(R.id.item_community_comment_reply);
            contentText = (TextView) itemView.findViewById(R.id.item_community_comment_content);
            moreReplyLayout = (LinearLayout) itemView.findViewById(R.id.item_community_comment_more_ll);
            moreReplyText = (TextView) itemView.findViewById(R.id.item_community_comment_more_tv);
            avatarName = (TextView) itemView.findViewById(R.id.item_community_comment_avatar_name);
            headLzText = (TextView) itemView.findViewById(R.id.item_community_comment_head_lz);
            menuIcon = (ImageView) itemView.findViewById(R.id.item_community_comment_menu);
        }
    }

    public class CommentNoDataHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView textView;
        public View view;

        public CommentNoDataHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.view_comment_no_data_tv);
            layout = (LinearLayout) itemView.findViewById(R.id.view_comment_no_data_ll);
            view = itemView.findViewById(R.id.view_comment_no_data_tv);
        }
    }

    /**
     * Rebuilds the chip row from scratch on each call: an optional topic chip first, then one chip
     * per tag in list order, each padded by 2 dp. A topic chip opens the topic by id; a tag chip
     * opens the label screen with the tag's id and name.
     */
    public final void bindFlags(AutoLinefeedLayout flagLayout) {
        int cellSpace = (int) dpToPx(2);
        flagLayout.removeAllViews();

        TopicBean topic = posts.getTopic();
        List<TagsBean> tags = posts.getTags();

        if (topic != null) {
            View view = View.inflate(activity, R.layout.item_community_topic, null);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.item_flag_avatar);
            TextView textView = (TextView) view.findViewById(R.id.item_flag_name);
            textView.setText(topic.getTitle());

            // The topic cover is loaded at 20 x 20 dp.
            ImageLoaderUtils.displayImageDp(topic.getCover_image(), imageView, 20, 20);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.navigateToTopicInfoActivity(activity, String.valueOf(topic.getId()));
                }
            });

            view.setPadding(cellSpace, cellSpace, cellSpace, cellSpace);
            flagLayout.addView(view);
        }

        if (tags != null) {
            for (TagsBean bean : tags) {
                View view = View.inflate(activity, R.layout.item_community_flag, null);
                TextView textView = (TextView) view.findViewById(R.id.item_flag_name);
                textView.setText(bean.getName());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.navigateToLabelActivity(activity, bean.getId(), bean.getName());
                    }
                });

                view.setPadding(cellSpace, cellSpace, cellSpace, cellSpace);
                flagLayout.addView(view);
            }
        }
    }

    /**
     * Shows at most the first three replies; moreReplyText covers the rest when reply_count is
     * over 3. position is the comment's index in the current tab list and travels on the reply
     * event as commentPosition.
     */
    public final void bindReplies(LinearLayout l, List<CommentInfoBean> list, int position) {
        int count = 0;
        l.removeAllViews();
        // count is increased before the row is added, so breaking after the third add leaves at
        // most three rows; five replies show only the first three.
        for (CommentInfoBean data : list) {
            count++;
            View view = View.inflate(activity, R.layout.item_community_comment_reply1, null);
            MMCommentTextView textView = (MMCommentTextView) view.findViewById(R.id.item_community_comment_reply_tv);

            // The literal is on the left of equals, so a null parent_id takes the three-part
            // branch instead of throwing.
            if ("0".equals(data.getParent_id())) {//为第二层数据，直接显示 评论人 评论内容
                textView.setText(data.getNickname(), data.getContent());
            } else {// 显示格式为: 评论人 回复 回复人 评论内容
                textView.setText(data.getNickname(), data.getReply_nickname(), data.getContent());
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a reply builds a new target in which comment_id stays the top
                    // comment's id, while parent_id and reply_user_id point at the tapped reply.
                    // This is what sets it apart from createEditEvent.
                    EditCommentEvent editCommentEvent = new EditCommentEvent();
                    CommentInfoBean comment = new CommentInfoBean();
                    comment.setPost_id(data.getPost_id());//帖子ID
                    comment.setComment_id(data.getComment_id());//评论ID
                    comment.setParent_id(data.getId());//被回复的ID
                    comment.setReply_user_id(data.getUser_id());//被回复者id
                    comment.setPost_user_id(posts.getUser_id());//楼主id
                    comment.setNickname(data.getNickname());//回复人
                    editCommentEvent.setComment(comment);
                    editCommentEvent.setCommentType(EditReplyDialog.COMMUNITY_REPLY);
                    editCommentEvent.setCommentPosition(position);
                    editCommentEvent.setReply_nickname(data.getNickname());
                    // Uses request code 6004, the same code as the top-level reply and report
                    // paths.
                    new EditReplyDialog(activity, type, editCommentEvent).show(6004);
                }
            });

            l.addView(view);
            if (count == 3) {
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to its own layout and holder. Layouts are inflated against parent
        // without being attached, because RecyclerView adds the row views itself.
        if (viewType == TYPE_HEADER) {//顶部头像
            View view = inflater.inflate(R.layout.item_community_details_header, parent, false);
            HeaderViewHolder headerHolder = new HeaderViewHolder(view);
            return headerHolder;
        } else if (viewType == TYPE_IMAGE) {//图片布局
            View view = inflater.inflate(R.layout.item_community_details_img, parent, false);
            ImgHolder imgHolder = new ImgHolder(view);
            return imgHolder;
        } else if (viewType == TYPE_FLAG) {//标签布局
            View view = inflater.inflate(R.layout.item_community_details_flag, parent, false);
            FlagHolder flagHolder = new FlagHolder(view);
            return flagHolder;
        } else if (viewType == TYPE_TITLE) {//评论标题布局
            View view = inflater.inflate(R.layout.item_community_details_comment_title, parent, false);
            TitleHolder WHolder = new TitleHolder(view);
            return WHolder;
        } else if (viewType == TYPE_COMMENT) {//评论布局
            View view = inflater.inflate(R.layout.item_community_comment, parent, false);
            CommentHolder commentHolder = new CommentHolder(view);
            return commentHolder;
        } else if (viewType == TYPE_COMMENT_NO_DATA) {//无评论布局
            View view = inflater.inflate(R.layout.view_comment_no_data, parent, false);
            CommentNoDataHolder commentNoDataHolder = new CommentNoDataHolder(view);
            return commentNoDataHolder;
        }
        return null;
    }

    /**
     * Converts an adapter position to an index in comments by subtracting the header, flag, title,
     * placeholder and image rows; with 2 images, position 6 gives 6 - 3 - 1 - 2 = 0. Returns -1
     * when comments is empty, the value setReplyData reads as a top-level comment.
     */
    public final int getCommentIndex(int pos) {
        int commentPos;
        if (comments.size() == 0) {
            commentPos = -1;
        } else {
            commentPos = pos - 3 - 1 - images.size();
        }
        return commentPos;
    }

    /**
     * Uses the same offset as getCommentIndex. It returns null when comments is empty, and
     * getItemCount adds no comment rows in that case.
     */
    public final CommentInfoBean getComment(int pos) {
        CommentInfoBean comment;
        if (comments.size() == 0) {
            comment = null;
        } else {
            comment = comments.get(pos - 3 - 1 - images.size());
        }
        return comment;
    }

    //创建一个回复评论 事件
    public final EditCommentEvent createEditEvent(CommentInfoBean data, int position) {
        // Builds the reply target for a top-level comment: comment_id is the comment's own id and
        // parent_id is "0", which bindReplies shows as a direct reply. position is the comment's
        // index in comments and is carried as commentPosition.
        EditCommentEvent editCommentEvent = new EditCommentEvent();
        CommentInfoBean comment = new CommentInfoBean();
        comment.setPost_id(data.getPost_id());//帖子ID
        comment.setComment_id(data.getId());//评论ID
        comment.setParent_id("0");//被回复的ID 为0表示 在第二层回复
        comment.setReply_user_id(data.getUser_id());//被回复者id
        comment.setPost_user_id(posts.getUser_id());//楼主id
        comment.setNickname(data.getNickname());
        editCommentEvent.setComment(comment);
        editCommentEvent.setCommentType(EditReplyDialog.COMMUNITY_REPLY);
        editCommentEvent.setCommentPosition(position);

        return editCommentEvent;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The placeholder row is always present. When there are comments it collapses to 0 x 0 and
        // GONE; when there are none it fills its parent and shows. New LayoutParams are built from
        // the current ones on each bind, so the row can switch either way on a redraw.
        if (viewHolder instanceof CommentNoDataHolder) {//无评论提示
            CommentNoDataHolder noDataHolder = (CommentNoDataHolder) viewHolder;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(noDataHolder.layout.getLayoutParams());
            if (comments.size() > 0) {
                layoutParams.width = 0;
                layoutParams.height = 0;
                noDataHolder.layout.setVisibility(View.GONE);
                noDataHolder.layout.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                noDataHolder.layout.setVisibility(View.VISIBLE);
                noDataHolder.layout.setLayoutParams(layoutParams);
            }
        } else if (viewHolder instanceof HeaderViewHolder) { // 设置头像数据
            HeaderViewHolder Holder = (HeaderViewHolder) viewHolder;
            // user can be null; then the avatar, name, time, info and group icon are not set, and
            // the follow button depends only on the is_follow check below.
            UserInfoBean user = posts.getUser();
            if (user != null) {
                if (user.getMmcode() == UserUtils.getMMcode()) {//自己的信息，去掉关注按钮
                    Holder.followButton.setVisibility(View.GONE);
                } else {
                    Holder.followButton.setVisibility(View.VISIBLE);
                }

                //设置用户头像
                ImageLoaderUtils.displayImageDp(user.getAvatar(), Holder.avatar, 40, 40);
                Holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转人物主页
                        Navigator.navigateToUserHomeActivity(activity, posts.getUser_id());
                    }
                });
                //设置用户昵称
                Holder.nameText.setText(user.getNickname());
                // Applies the member level and type to the name view through CommonUtils.
                CommonUtils.setVipLevelIcon(user.getMember_level(), user.getMember_type(), Holder.nameText, activity);
                //内容时间
                Holder.timeText.setText(DateUtils.showTime(posts.getCreate_time() * 1000L, "MM-dd"));
                //用户简介
                Holder.infoText.setText(user.getAuth_info());
                //设置群组标签图标
                CommonUtils.setGroup(user.getGroup(), Holder.avatarIcon);
            }
            //精标图标
            if (posts.getFine() == 0) {
                Holder.titleIcon.setVisibility(View.GONE);
            } else {
                Holder.titleIcon.setVisibility(View.VISIBLE);
            }
            //热门图标
            if (posts.getHot() == 0) {
                Holder.hotIcon.setVisibility(View.GONE);
            } else {
                Holder.hotIcon.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(posts.getTitle())) {//显示标题内容
                Holder.hotTitleLayout.setVisibility(View.VISIBLE);
                Holder.titleText.setText(posts.getTitle());//设置标题
            } else {//不显示标题内容
                Holder.hotTitleLayout.setVisibility(View.GONE);
            }
            //设置内容
            Holder.contentText.setText(posts.getText_content());
            //是否已经被关注
            if (posts.getIs_follow() == 1) {//选中
                // A followed author's button is hidden. An unfollowed one is shown again only when
                // the author is not the current user, so a redraw after unfollowing brings it
                // back. With user null it is shown, since there is no author to compare.
                Holder.followButton.setSelected(true);
                Holder.followButton.setVisibility(View.GONE);
            } else {//未选中
                Holder.followButton.setSelected(false);
                if (user == null || !(user.getMmcode() == UserUtils.getMMcode())) {
                    Holder.followButton.setVisibility(View.VISIBLE);
                }
            }

            //关注按钮
            Holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A logged-out user gets the login dialog with request code 6003 instead of a
                    // follow request.
                    if (UserUtils.getIsLogin(activity)) {//如果已经登录
                        focusCommunity();
                    } else {
                        Navigator.navigateToLoginDialogActivity(activity, 6003);
                    }
                }
            });
        } else if (viewHolder instanceof ImgHolder) {//给图片赋值
            ImgHolder imgHolder = (ImgHolder) viewHolder;
            // Image rows start at position 1, so position - 1 is the index into images.
            ImageBean bean = images.get(position - 1);
            ViewGroup.LayoutParams layoutParams = imgHolder.image.getLayoutParams();
            float width = bean.getW();
            float height = bean.getH();
            float itemHeight = 1;
            // Height keeps the image's aspect ratio at itemWidth: w 800, h 600 and itemWidth 1032
            // give 774 px. A width of 0 or less leaves the height at 1 px instead of dividing by
            // zero.
            if (width > 0) {
                itemHeight = height * itemWidth / width;
            }
            layoutParams.width = (int) itemWidth;
            layoutParams.height = (int) itemHeight;
            imgHolder.image.setLayoutParams(layoutParams);
            ImageLoaderUtils.displayImage(bean.getU(), imgHolder.image);

            imgHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the image viewer at this image's index, passing the whole post and
                    // type, with request code 100.
                    Navigator.navigateToCommunityImgActivity(activity, position - 1, posts,
                            type, 100);
                }
            });
        } else if (viewHolder instanceof FlagHolder) {//标签数据
            FlagHolder flagHolder = (FlagHolder) viewHolder;
            // Runs on every bind; bindFlags clears the layout first, so chips are not added twice.
            bindFlags(flagHolder.flagLayout);
        } else if (viewHolder instanceof TitleHolder) {//评论
            TitleHolder titleHolder = (TitleHolder) viewHolder;
            // Kept so that selectHotTab, selectNewTab and setLzImageView can change the tab
            // and lz state from outside.
            hotRadioButton = titleHolder.hotRadioButton;
            newRadioButton = titleHolder.newRadioButton;
            lzImageView = titleHolder.lzIcon;
            // clickListener.onClick runs before the icon flips, so any lzIcon state read inside it
            // is the value from before the tap. The icon toggles here without a redraw.
            titleHolder.lzLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onClick();
                    if (titleHolder.lzIcon.isSelected()) {
                        titleHolder.lzIcon.setSelected(false);
                    } else {
                        titleHolder.lzIcon.setSelected(true);
                    }
                }
            });

            // Set on every bind; each call replaces the group's previous listener rather than
            // adding another.
            titleHolder.radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> onTitleCheckedChanged(titleHolder, radioGroup1, i));
        } else if (viewHolder instanceof CommentHolder) {//评论信息
            CommentHolder commentHolder = (CommentHolder) viewHolder;
            // Comment rows exist only when comments has items, so getComment returns an entry
            // here.
            CommentInfoBean data = getComment(position);
            commentHolder.avatarName.setText(data.getNickname());
            // The L suffix keeps the seconds-to-milliseconds product in long arithmetic, so it
            // cannot overflow even if create_time is an int.
            commentHolder.timeText.setText(DateUtils.showTime(data.getCreate_time() * 1000L, "MM-dd"));
            commentHolder.floorText.setText(data.getFloor() + "楼");
            commentHolder.contentText.setText(data.getContent());
            commentHolder.praiseCount.setNumber(data.getLikes() + "");

            // The sticky badge shows only while the hot tab is checked; on the new tab a sticky
            // comment gets no badge.
            if (hotRadioButton != null && hotRadioButton.isChecked() && data.getIs_sticky() == 1) {//热门下的置顶评论
                commentHolder.avatarTop.setVisibility(View.VISIBLE);
            } else {
                commentHolder.avatarTop.setVisibility(View.GONE);
            }

            // posts.getUser_id() must be non-null for equals. A match marks the comment's author
            // as the post's author.
            if (posts.getUser_id().equals(data.getUser_id())) {//是楼主
                commentHolder.headLzText.setVisibility(View.VISIBLE);
            } else {
                commentHolder.headLzText.setVisibility(View.GONE);
            }

            //加载头像
            ImageLoaderUtils.displayImageDp(data.getAvatar(), commentHolder.avatar, 40, 40);

            //回复数据
            List<CommentInfoBean> reply = data.getReply();
            // Replies are drawn only when present. The list and the comment's index in comments go
            // to bindReplies, so a tap on a reply carries that index.
            if (reply == null || reply.size() <= 0) {
                commentHolder.moreReplyLayout.setVisibility(View.GONE);
            } else {
                commentHolder.moreReplyLayout.setVisibility(View.VISIBLE);
                bindReplies(commentHolder.moreLayout, data.getReply(), getCommentIndex(position));
            }

            //评论 --- 回复
            commentHolder.replyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new EditReplyDialog(activity, type, createEditEvent(data, getCommentIndex(position)))
                            .show(6004);
                }
            });

            // The link depends on reply_count rather than the size of the reply list; reply_count
            // 7 shows the link with 7 while bindReplies draws at most three rows.
            if (data.getReply_count() > 3) {//回复多于3条 显示 共有多少条回复
                commentHolder.moreReplyText.setText("共" + data.getReply_count() + "条回复 >");
                commentHolder.moreReplyText.setVisibility(View.VISIBLE);
                commentHolder.moreReplyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {// 跳转评论回复界面
                        // post_user_id is written into this comment object itself before
                        // navigating, so the object passed to the next screen carries the post
                        // author's id.
                        data.setPost_user_id(posts.getUser_id());
                        Navigator.navigateToCommunityCommentActivity(activity, data, type);
                    }
                });
            } else {//回复数不多于3条 隐藏
                commentHolder.moreReplyText.setVisibility(View.GONE);
            }

            //设置群组
            CommonUtils.setGroup(data.getGroup(), commentHolder.avatarTag);
            CommonUtils.setVipLevelIcon(data.getMember_level(), data.getMember_type(), commentHolder.avatarName, activity);

            //设置点赞图标
            if (data.getIs_like() == 1) {
                commentHolder.praiseIcon.setImageResource(R.drawable.img_home_liked);
            } else {
                commentHolder.praiseIcon.setImageResource(R.drawable.img_home_like);
            }

            commentHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recorded when the request is sent, so the like callbacks update this comment.
                    // The login check uses request code 6004. The request is sent only when logged
                    // in and no other like request is pending.
                    if (ManManAppliction.isLogin(activity, 6004)) {//点赞
                        if (likeEnabled) {
                            likeEnabled = false;
                            currentComment = data;
                            likeResponse.isLike(data.getPost_id(), data.getId(), data.getIs_like(), type);// 点赞结果在likeListener中
                        }
                    }
                }
            });


            // The menu icon and a tap on the comment text open the same two-button dialog: button
            // 0 opens the reply dialog for this comment and any other button reports it. The inner
            // onClick's type parameter hides the adapter field, so the field is reached as
            // CommunityDetailsAdapter.this.type.
            commentHolder.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BottomButtonDialog commentDialog = new BottomButtonDialog(activity);
                    commentDialog.show();
                    commentDialog.setTextView("回复", "举报");

                    commentDialog.setOnClickListener(new BottomButtonDialog.OnClickListener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 0) {//回复
                                new EditReplyDialog(activity, CommunityDetailsAdapter.this.type,
                                        createEditEvent(data, getCommentIndex(position))).show(6004);
                            } else {//举报
                                // Both report branches pass the comment's id, post id, nickname
                                // and content and request code 6004; only the category argument
                                // differs.
                                if (CommunityDetailsAdapter.this.type == 1) {
                                    Navigator.navigateToReportActivity(activity, data.getId(), data.getPost_id(), data.getNickname(),
                                            data.getContent(), 3, 6004);
                                } else {
                                    Navigator.navigateToReportActivity(activity, data.getId(), data.getPost_id(), data.getNickname(), data.getContent(),
                                            1, 6004);
                                }
                            }
                        }
                    });
                }
            });

            // Same dialog as the menu icon, reached by tapping the comment text.
            commentHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BottomButtonDialog commentDialog = new BottomButtonDialog(activity);
                    commentDialog.show();
                    commentDialog.setTextView("回复", "举报");

                    commentDialog.setOnClickListener(new BottomButtonDialog.OnClickListener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 0) {//回复
                                new EditReplyDialog(activity, CommunityDetailsAdapter.this.type,
                                        createEditEvent(data, getCommentIndex(position))).show(6004);
                            } else {//举报
                                if (CommunityDetailsAdapter.this.type == 1) {
                                    Navigator.navigateToReportActivity(activity, data.getId(), data.getPost_id(), data.getNickname(),
                                            data.getContent(), 3, 6004);
                                } else {
                                    Navigator.navigateToReportActivity(activity, data.getId(), data.getPost_id(), data.getNickname(), data.getContent(),
                                            1, 6004);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The lz toggle reads this field at click time, so setting it after the title row is bound
     * still takes effect on the next tap.
     */
    public void setOnClickListener(CommunityDetailsActivity.OnClickListener l) {
        this.clickListener = l;
    }
}
