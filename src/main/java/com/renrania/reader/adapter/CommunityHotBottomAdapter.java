/*
 * Feeds a RecyclerView of community posts that stacks optional header rows from headList, post
 * rows from postList and, while showBottom is set, a loading footer, with getItemViewType and
 * getPostByPosition mapping adapter positions onto the two lists by offsetting with the header
 * count. Post rows are filled in onBindViewHolder, which lays out topic and tag chips, a single
 * image sized from its aspect ratio or a nested image grid, and the like and follow controls. A
 * like tap records the post in currentPost and hands it to the shared CommunityLikeResponse, whose
 * callbacks update that post and refresh the list, and whose finish callback reopens the
 * clickEnabled gate. A follow tap builds its own CommunityFocusResponse, which sets focusPost
 * before the shared focusListener marks the post and broadcasts a CommunityFollowEvent. The
 * Context given to the constructor is cast to BaseActivity for toasts, network checks and the
 * login dialog.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.bean.childbean.TagsBean;
import com.renrania.reader.bean.childbean.TopicBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.db.dao.LikeDao;
import com.renrania.reader.event.CommunityFollowEvent;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.CommunityFocusResponse;
import com.renrania.reader.request.CommunityLikeResponse;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.MClickableFrameLayout;
import com.renrania.reader.views.NumberTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Raw RecyclerView.Adapter, so onBindViewHolder tells the row kinds apart with instanceof checks
 * on the holder.
 */
public class CommunityHotBottomAdapter extends RecyclerView.Adapter {
    /**
     * Post rows; adapter positions after the headers index into this list with headList.size()
     * subtracted.
     */
    public List<PostsBean> postList = new ArrayList<>();
    /**
     * Header rows, typed as headers only when listType is 1; replaced wholesale by setHeadData.
     */
    public List<PostsBean> headList = new ArrayList<>();
    public int pageNumber = 1;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Mode flag: 1 turns on header rows, 0 makes avatar taps do nothing, and other values just
     * show posts.
     */
    public int listType = -1;
    /**
     * Width budget for the chip row in bindTopicAndTags; the constructor replaces this default
     * with the screen width less 12dp.
     */
    public float contentWidth = 1080f;
    /**
     * Shared by every topic and tag chip: content width, 24dp tall.
     */
    public LinearLayout.LayoutParams tagLayoutParams;
    /**
     * Side of one grid cell in pixels, computed once in the constructor and passed to each
     * CommunityListImgAdapter.
     */
    public int imageSize;
    /**
     * Row count of the grid bound last; overwritten by each bindImageGrid call.
     */
    public int imageRows;

    /**
     * Footer rows added to getItemCount while showBottom is true; while nonzero, any position past
     * the posts is typed as the footer.
     */
    public int bottomCount = 1;
    public boolean showBottom = false;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_BOTTOM = 2;
    /**
     * Pending like change, set by setEvent and consumed by the first bind of the post with the
     * same id.
     */
    public CommunityLikeEvent likeEvent;
    /**
     * Gate against overlapping like requests: cleared by a like tap and set again only by
     * likeListener.finish.
     */
    public boolean clickEnabled = true;

    public LikeDao likeDao;
    public CommunityLikeResponse likeResponse;
    /**
     * Post of the latest like tap; the like callbacks change this object, so the tap must set it
     * before sending the request.
     */
    public PostsBean currentPost;
    /**
     * Post whose follow request answered last; written by that request's onResponse right before
     * focusListener runs.
     */
    public PostsBean focusPost;

    /**
     * Callbacks of the shared like request; each success acts on currentPost, and finish is the
     * only place that reopens clickEnabled.
     */
    public CommunityLikeResponse.onResuleListener likeListener = new CommunityLikeResponse.onResuleListener() {
        @Override
        public void finish() {
            clickEnabled = true;
        }

        @Override
        public void postSuccess() {
            currentPost.setIs_like(1);
            // Likes are held as a string, so the count is parsed, bumped and written back, e.g.
            // "41" becomes "42"; a non-numeric value makes parseInt throw NumberFormatException.
            currentPost.setLikes((Integer.parseInt(currentPost.getLikes()) + 1) + "");
            // A full refresh is used because the listener does not know which row currentPost sits
            // in.
            CommunityHotBottomAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            // Every failure callback picks between a retry-later toast when the network is up and
            // a disconnected toast when it is down; the context must be a BaseActivity or the cast
            // throws ClassCastException.
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            currentPost.setIs_like(0);
            // Mirror of postSuccess: "42" becomes "41".
            currentPost.setLikes((Integer.parseInt(currentPost.getLikes()) - 1) + "");
            CommunityHotBottomAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void deleteFail() {
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }
    };

    /**
     * Callbacks of the follow requests; both successes act on focusPost, which the answering
     * request has just set.
     */
    public CommunityFocusResponse.onResuleListener focusListener = new CommunityFocusResponse.onResuleListener() {

        @Override
        public void postSuccess() {
            focusPost.setIs_follow(1);
            CommunityHotBottomAdapter.this.notifyDataSetChanged();
            // Broadcasts the new follow state on the default EventBus for subscribers elsewhere;
            // the event carries only the flag.
            EventBus.getDefault().post(new CommunityFollowEvent().setIs_follow(1));
        }

        @Override
        public void postFail() {
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            focusPost.setIs_follow(0);
            CommunityHotBottomAdapter.this.notifyDataSetChanged();
            EventBus.getDefault().post(new CommunityFollowEvent().setIs_follow(0));
        }

        @Override
        public void deleteFail() {
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }
    };

    /**
     * Precomputes pixel sizes once from the display metrics, and all later layout math reuses
     * them.
     */
    public CommunityHotBottomAdapter(Context context, int listType) {
        this.likeDao = LikeDao.getInstance(context);
        this.listType = listType;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Example: at 1080px wide and density 3, 12dp is 36px, so contentWidth is 1044.
        this.contentWidth = getScreenWidth() - dpToPx(12);
        tagLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpToPx(24));
        // A zero screen width would give a negative cell size, so a fixed 112dp is used instead.
        if (getScreenWidth() == 0) {
            this.imageSize = (int) dpToPx(112);
        } else {
            int width = (int) getScreenWidth();
            // Three cells sharing 24dp of gutters: 1080px at density 3 gives (1080 - 72) / 3 =
            // 336px.
            this.imageSize = (width - ((int) dpToPx(24))) / 3;
        }
        // One like request object is built here and reused for every like tap in the list.
        likeResponse = new CommunityLikeResponse(context, likeListener, likeDao);
    }

    /**
     * Appends a page of posts and refreshes; a null list is ignored and nothing is refreshed.
     */
    public void addItemData(List<PostsBean> list) {
        if (list != null) {
            this.postList.addAll(list);
            CommunityHotBottomAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the id of the last post in postList, or an empty string when none are loaded.
     */
    public String getCurrentId() {
        if (postList.size() > 0) {
            return postList.get(postList.size() - 1).getId();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        // The footer adds bottomCount rows only while showBottom is set; headers are counted
        // whatever listType is.
        return postList != null ? (showBottom ? (postList.size() + headList.size() + bottomCount)
                : (postList.size() + headList.size())) : 0;

    }

    @Override
    public int getItemViewType(int position) {
        // Headers come first, so in mode 1 positions below headList.size() are header rows.
        if (listType == 1) {
            if (position < headList.size()) {
                return TYPE_HEADER;
            }
        }

        // Positions past every header and post, which exist only while showBottom adds them, are
        // the footer.
        if (bottomCount != 0 && position >= headList.size() + postList.size()) { //最后一个，应该加载Footer
            return TYPE_BOTTOM;
        }
        return TYPE_ITEM;
    }

    /**
     * Converts dp to pixels with the current display density, e.g. 24dp is 72px at density 3.
     */
    public final float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Drops the loaded posts without notifying the view; headers stay, and a refresh has to follow
     * separately.
     */
    public void clearData() {
        this.postList.clear();
    }

    public int getListSize() {
        return postList.size();
    }

    /**
     * Rebuilds the chip row of a post: the topic chip first, then tag chips while they still fit
     * in contentWidth.
     */
    public final void bindTopicAndTags(LinearLayout flagLayout, PostsBean item) {
        // The holder may be recycled from another post, so old chips are removed before new ones
        // are added.
        flagLayout.removeAllViews();
        float currentLeft = contentWidth;
        final TopicBean topic = item.getTopic();
        final List<TagsBean> tags = item.getTags();

        // The row is hidden only when both topic and tags are null; an empty tag list with no
        // topic leaves it visible but empty.
        if (topic == null && tags == null) {
            flagLayout.setVisibility(View.GONE);
        } else {
            flagLayout.setVisibility(View.VISIBLE);

        }
        if (topic != null) {
            View view = View.inflate(context, R.layout.item_community_topic, null);
            SimpleDraweeView avatarView = (SimpleDraweeView) view.findViewById(R.id.item_flag_avatar);
            TextView nameText = (TextView) view.findViewById(R.id.item_flag_name);
            nameText.setText(topic.getTitle());
            ImageLoaderUtils.displayImageDp(topic.getCover_image(), avatarView, 20, 20);
            view.setLayoutParams(tagLayoutParams);
            // measure(0, 0) passes UNSPECIFIED for both sides, giving the chip's natural width for
            // the budget.
            view.measure(0, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToTopicInfoActivity(context, String.valueOf(topic.getId()));
                }
            });
            flagLayout.addView(view);
            // The topic chip is always added, even if wider than contentWidth; only its width is
            // taken from the budget.
            currentLeft -= view.getMeasuredWidth();
        }
        // Without tags the row holds only the topic chip.
        if (tags == null) return;

        for (final TagsBean tag : tags) {
            View view = View.inflate(context, R.layout.item_community_flag, null);
            view.setLayoutParams(tagLayoutParams);
            ((TextView) view.findViewById(R.id.item_flag_name)).setText(tag.getName());
            view.measure(0, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToLabelActivity(context, tag.getId(), tag.getName());
                }
            });
            // Stops at the first tag that does not fit, so shorter tags after it are not tried.
            // Example: 1044px less a 300px topic leaves 744, and a 200px tag fits.
            if (currentLeft < view.getMeasuredWidth()) return; //剩余宽度不足时不再添加标签
            // Each tag costs its width plus 4dp: continuing the example at density 3, 744 - 200 -
            // 12 leaves 532.
            currentLeft -= (view.getMeasuredWidth() + dpToPx(4));
            flagLayout.addView(view);
        }
    }

    /**
     * Width of the whole display in pixels, not of the list.
     */
    public final float getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sizes and fills the nested grid for posts with two or more images; each call builds a fresh
     * CommunityListImgAdapter.
     */
    public final void bindImageGrid(List<ImageBean> imgs, RecyclerView recyclerView, int position, String id) {
        int count = imgs.size();
        GridLayoutManager manager;
        FrameLayout.LayoutParams layoutParams;
        // Ceiling of count / 3: 5 images give 2 rows, 6 give 2, 7 give 3.
        imageRows = count % 3 == 0 ? (count / 3) : (count / 3 + 1);
        // Four images are laid out as a 2 by 2 grid in a box narrowed to the screen width less
        // 120dp.
        if (count == 4) {
            int width = (int) (getScreenWidth() - dpToPx(120));
            // Two rows of cell plus 4dp, then 6dp more: with 336px cells at density 3, 2 * (336 +
            // 12) + 18 = 714px.
            int height = 2 * (imageSize + (int) dpToPx(4)) + (int) dpToPx(6);
            manager = new GridLayoutManager(context, 2);
            layoutParams = new FrameLayout.LayoutParams(width, height);
        } else {
            // Same formula per row, full width: 5 images make 2 rows, also 714px at density 3.
            int height = imageRows * (imageSize + (int) dpToPx(4)) + (int) dpToPx(6);
            manager = new GridLayoutManager(context, 3);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new CommunityListImgAdapter(context, imageSize, imgs, position, id));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holder class decides how a row is bound; onCreateViewHolder maps each view type to one
        // holder class.
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headViewHolder = (HeaderViewHolder) holder;
            // Headers come first, so the position indexes headList directly.
            final PostsBean post = headList.get(position);
            // headerView1 shows only on the first header and headerView2 only on the last, so a
            // lone header shows both.
            if (position == 0) {
                headViewHolder.getHeaderView1().setVisibility(View.VISIBLE);
            } else {
                headViewHolder.getHeaderView1().setVisibility(View.GONE);
            }
            if (position == headList.size() - 1) {
                headViewHolder.getHeaderView2().setVisibility(View.VISIBLE);
            } else {
                headViewHolder.getHeaderView2().setVisibility(View.GONE);
            }
            if (((position > 0) && (position < headList.size() - 1))) {
                headViewHolder.getHeaderView1().setVisibility(View.GONE);
                headViewHolder.getHeaderView2().setVisibility(View.GONE);
            }
            // Fine and hot flags of 0 hide their icons; any other value shows them.
            if (post.getFine() == 0) {
                headViewHolder.getHeaderImage().setVisibility(View.GONE);
            } else {
                headViewHolder.getHeaderImage().setVisibility(View.VISIBLE);
            }
            headViewHolder.getHeaderText().setText(post.getTitle());
            if (post.getHot() == 0) {
                headViewHolder.getHotIcon().setVisibility(View.GONE);
            } else {
                headViewHolder.getHotIcon().setVisibility(View.VISIBLE);
            }
            headViewHolder.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToCommunityDetailsActivity(context, post.getId());
                }
            });
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Offsets past the header rows into postList.
            final PostsBean post = getPostByPosition(position);
            if (post.getFine() == 0) {
                itemHolder.getTitleIcon().setVisibility(View.GONE);
            } else {
                itemHolder.getTitleIcon().setVisibility(View.VISIBLE);
            }
            if (post.getHot() == 0) {
                itemHolder.getTitleHotIcon().setVisibility(View.GONE);
            } else {
                itemHolder.getTitleHotIcon().setVisibility(View.VISIBLE);
            }
            // A null or empty title hides the whole title row.
            if (!TextUtils.isEmpty(post.getTitle())) {
                itemHolder.getTitleLayout().setVisibility(View.VISIBLE);
                itemHolder.getTitleText().setText(post.getTitle());
            } else {
                itemHolder.getTitleLayout().setVisibility(View.GONE);
            }
            // The time slot shows the author's auth info, blank when the post has no user.
            itemHolder.getTimeText().setText(post.getUser() != null ? post.getUser().getAuth_info() : "");
            itemHolder.getContentText().setText(post.getText_content());

            // Logged in, the server flag is used after applying any pending like event; logged
            // out, like state comes only from the local LikeDao store.
            if (UserUtils.getIsLogin(context)) {
                if (likeEvent != null) {    //点赞状态返回更新
                    // Matched by id; once applied the event is cleared so a rebind does not count
                    // it twice. Example: likes "10" and an event with is_like 0 give "9".
                    if (post.getId().equals(likeEvent.getId())) {
                        post.setIs_like(likeEvent.getIs_like());
                        if (likeEvent.getIs_like() == 0) {
                            post.setLikes(String.valueOf(Integer.parseInt(post.getLikes()) - 1));
                        } else {
                            post.setLikes(String.valueOf(Integer.parseInt(post.getLikes()) + 1));
                        }

                        likeEvent = null;
                    }
                }
                if (post.getIs_like() == 0) {
                    itemHolder.getPraiseIconImage().setImageResource(R.drawable.img_home_like);
                } else {
                    itemHolder.getPraiseIconImage().setImageResource(R.drawable.img_home_liked);
                }
            } else {
                //未登录，检查点赞状态
                if (likeDao.queryData("MMCommunityLike", post.getId())) {
                    itemHolder.getPraiseIconImage().setImageResource(R.drawable.img_home_liked);
                } else {
                    itemHolder.getPraiseIconImage().setImageResource(R.drawable.img_home_like);
                }
            }
            itemHolder.getPraiseCount().setNumber(post.getLikes());
            itemHolder.getReplyCount().setNumber(post.getComments());
            itemHolder.getLikeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps while a like request is in flight; likeListener.finish reopens
                    // the gate.
                    if (!clickEnabled) {
                        return;
                    }
                    clickEnabled = false;
                    // Logged-out likes live in LikeDao, so the post's flag is synced from it
                    // before that flag is sent with the request.
                    if (!UserUtils.getIsLogin()) {
                        if (likeDao.queryData("MMCommunityLike", post.getId())) {
                            post.setIs_like(1);
                        } else {
                            post.setIs_like(0);
                        }
                    }
                    // Remembered so the like callbacks update this post.
                    currentPost = post;
                    likeResponse.isLike(post.getId(), post.getIs_like(), 0);
                }
            });

            bindTopicAndTags(itemHolder.getFlagLayout(), post);

            List<ImageBean> imgs = post.getImage();
            // No images hides the whole image frame.
            if (imgs == null || imgs.size() == 0) {
                itemHolder.getItemFrame().setVisibility(View.GONE);
            } else if (imgs.size() == 1) {
                ImageBean img = imgs.get(0);
                ViewGroup.LayoutParams lps = itemHolder.getSingleImage().getLayoutParams();
                float w = img.getW(), h = img.getH();
                // Square images get 240dp on a side; otherwise the short side is 180dp and the
                // long side scales by the aspect ratio. Example: 1200 by 800 at density 3 gives
                // height 540px and width 1.5 * 540 = 810px.
                if (w == h) {
                    lps.height = (int) dpToPx(240);
                    lps.width = (int) dpToPx(240);
                } else {
                    if (w > h) {
                        lps.height = (int) dpToPx(180);
                        lps.width = (int)(w / h * dpToPx(180));
                    } else if (w < h){
                        lps.width = (int) dpToPx(180);
                        lps.height = (int)(h / w * dpToPx(180));
                    }
                }
                // The resized params are set back before loading so the image draws into the new
                // box.
                itemHolder.getSingleImage().setLayoutParams(lps);
                itemHolder.getSingleImage().setVisibility(View.VISIBLE);
                itemHolder.getImageList().setVisibility(View.GONE);
                itemHolder.getItemFrame().setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(img.getU(), itemHolder.getSingleImage());
            } else if (imgs.size() > 1) {
                itemHolder.getSingleImage().setVisibility(View.GONE);
                itemHolder.getImageList().setVisibility(View.VISIBLE);
                itemHolder.getItemFrame().setVisibility(View.VISIBLE);
                // The adapter position, not the postList index, is handed to the grid adapter
                // along with the post id.
                bindImageGrid(imgs, itemHolder.getImageList(), position, post.getId());
            }

            final UserInfoBean user = post.getUser();
            if (user != null) {
                // Avatar, badge and name are set only when the post has a user; with no user these
                // views are left as they are.
                CommonUtils.setGroup(user.getGroup(), itemHolder.getAvatarIcon());
                ImageLoaderUtils.displayImageDp(user.getAvatar(), itemHolder.getAvatarView(), 40, 40);
                itemHolder.getAvatarView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In mode 0 avatar taps are ignored.
                        if (listType == 0) {
                            return;
                        }
                        Navigator.navigateToUserHomeActivity(context, post.getUser_id());
                    }
                });
                itemHolder.getNameText().setText(user.getNickname());
                CommonUtils.setVipLevelIcon(user.getMember_level(), user.getMember_type(), itemHolder.getNameText(), context);
            }
            itemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToCommunityDetailsActivity(context, post.getId());
                }
            });

            //未关注且内容非自己的显示关注按钮，已关注或是自己的内容则不显示按钮
            if (post.getIs_follow() != 1) {
                // Selected state mirrors the follow flag; the button is shown only for unfollowed
                // posts by other users, matched by mmcode.
                itemHolder.getMoreButton().setSelected(false);
                if (user != null && user.getMmcode() == UserUtils.getMMcode()) {
                    itemHolder.getMoreButton().setVisibility(View.GONE);
                } else {
                    itemHolder.getMoreButton().setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.getMoreButton().setSelected(true);
                itemHolder.getMoreButton().setVisibility(View.GONE);
            }
            itemHolder.getMoreButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserUtils.getIsLogin(context)) {
                        // Each follow request has its own response, which points focusPost at
                        // this post when it answers, before the follow callbacks run.
                        new CommunityFocusResponse(context, focusListener) {
                            @Override
                            public void onResponse(BaseData baseData) {
                                focusPost = post;
                                super.onResponse(baseData);
                            }
                        }.isFocus(post.getUser_id(), post.getIs_follow());
                    } else {
                        // Not logged in: the login dialog opens with request code 5002 and no
                        // follow request is sent.
                        Navigator.navigateToLoginDialogActivity((BaseActivity) context, 5002);
                    }
                }
            });
        } else if (holder instanceof BottomViewHolder) {
            // The footer row shows its progress only while showBottom is set.
            if (showBottom) {
                ((BottomViewHolder) holder).getProgressLayout().setVisibility(View.VISIBLE);
            } else {
                ((BottomViewHolder) holder).getProgressLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * One layout per view type; any other type yields null, which getItemViewType never returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_hot_community_header, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_hot_community, parent, false));
        } else if (viewType == TYPE_BOTTOM) {
            return new BottomViewHolder(inflater.inflate(R.layout.rv_footer, parent, false));
        }
        return null;
    }

    /**
     * Maps an adapter position to a postList index by subtracting the header count, e.g. position
     * 5 with 2 headers is post 3.
     */
    public final PostsBean getPostByPosition(int position) {
        return postList.get(position - headList.size());
    }

    /**
     * Replaces the header rows and refreshes; null leaves them unchanged.
     */
    public void setHeadData(List<PostsBean> list) {
        if (list != null) {
            headList.clear();
            headList.addAll(list);
            CommunityHotBottomAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Holder of a header row; headerView1 and headerView2 are toggled so only the first and last
     * headers show them.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View headerView1;
        public View headerView2;
        public ImageView headerImage;
        public TextView headerText;
        public ImageView hotIcon;
        public LinearLayout headerLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerView1 = itemView.findViewById(R.id.item_hot_community_header_view1);
            headerView2 = itemView.findViewById(R.id.item_hot_community_header_view2);
            headerImage = (ImageView) itemView.findViewById(R.id.item_hot_community_header_iv);
            headerText = (TextView) itemView.findViewById(R.id.item_hot_community_header_tv);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_community_header_ll);
            hotIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_title_hot);
        }

        public View getHeaderView1() {
            return headerView1;
        }

        public View getHeaderView2() {
            return headerView2;
        }

        public ImageView getHeaderImage() {
            return headerImage;
        }

        public TextView getHeaderText() {
            return headerText;
        }

        public ImageView getHotIcon() {
            return hotIcon;
        }

        public LinearLayout getHeaderLayout() {
            return headerLayout;
        }
    }

    /**
     * Holder of a post row; views are looked up once in the constructor and reused across binds
     * through the getters.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public SimpleDraweeView avatarView;
        public TextView nameText;
        public TextView timeText;
        public ImageButton moreButton;
        public ImageView titleIcon;
        public ImageView titleHotIcon;
        public TextView titleText;
        public TextView contentText;
        public RecyclerView imageList;
        public SimpleDraweeView singleImage;
        public ImageView avatarIcon;

        public LinearLayout flagLayout;
        public LinearLayout itemLayout;
        public MClickableFrameLayout itemFrame;
        public LinearLayout titleLayout;
        public LinearLayout shareLayout;
        public LinearLayout likeLayout;

        public ImageView praiseIcon;    //赞同按钮
        public NumberTextView praiseCount;  //赞同数量
        public ImageView replyIcon; //回复按钮
        public NumberTextView replyCount;   //回复数量
        public TextView shareText;  //分享按钮
        public LinearLayout recommendHfLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.item_hot_community_avatar);
            this.nameText = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_name);
            this.timeText = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_time);
            this.moreButton = (ImageButton) itemView.findViewById(R.id.item_hot_community_btn);
            this.titleIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_title_iv);
            this.titleHotIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_title_hot);
            this.titleText = (TextView) itemView.findViewById(R.id.item_hot_community_title_tv);
            this.contentText = (TextView) itemView.findViewById(R.id.item_hot_community_content);
            this.imageList = (RecyclerView) itemView.findViewById(R.id.item_hot_community_rlv);
            this.singleImage = (SimpleDraweeView) itemView.findViewById(R.id.item_hot_community_img);
            this.flagLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_community_flag);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.item_community_ll);
            this.recommendHfLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_hf);
            this.titleLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_community_title_ll);
            this.itemFrame = (MClickableFrameLayout) itemView.findViewById(R.id.item_hot_community_fl);
            this.avatarIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_avatar_icon);

            this.praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
            this.replyIcon = (ImageView) itemView.findViewById(R.id.iv_reply);
            this.praiseCount = (NumberTextView) itemView.findViewById(R.id.tv_praise);
            this.replyCount = (NumberTextView) itemView.findViewById(R.id.tv_reply);
            this.shareText = (TextView) itemView.findViewById(R.id.tv_share);
            this.shareLayout = (LinearLayout) itemView.findViewById(R.id.ll_share);
            this.likeLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_dz);
        }

        public View getItemView() {
            return this.itemView;
        }

        public SimpleDraweeView getAvatarView() {
            return avatarView;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getTimeText() {
            return timeText;
        }

        public ImageButton getMoreButton() {
            return moreButton;
        }

        public ImageView getTitleIcon() {
            return titleIcon;
        }

        public ImageView getTitleHotIcon() {
            return titleHotIcon;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getContentText() {
            return contentText;
        }

        public RecyclerView getImageList() {
            return imageList;
        }

        public SimpleDraweeView getSingleImage() {
            return singleImage;
        }

        public LinearLayout getFlagLayout() {
            return flagLayout;
        }

        public MClickableFrameLayout getItemFrame() {
            return itemFrame;
        }

        public ImageView getAvatarIcon() {
            return avatarIcon;
        }

        public ImageView getPraiseIconImage() {
            return praiseIcon;
        }

        public NumberTextView getPraiseCount() {
            return praiseCount;
        }

        public NumberTextView getReplyCount() {
            return replyCount;
        }

        public LinearLayout getLikeLayout() {
            return likeLayout;
        }

        public LinearLayout getTitleLayout() {
            return titleLayout;
        }
    }

    /**
     * Stores a like change for the next bind of the post with the same id; it does not notify the
     * view by itself.
     */
    public void setEvent(CommunityLikeEvent likeEvent) {
        this.likeEvent = likeEvent;
    }

    /**
     * Shows or hides the footer row and refreshes, since getItemCount depends on showBottom.
     */
    public void setShowBottom(boolean state) {
        this.showBottom = state;
        CommunityHotBottomAdapter.this.notifyDataSetChanged();
    }

    //Footer ProgressBar
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Footer container whose visibility onBindViewHolder sets from showBottom.
         */
        public LinearLayout progressLayout;

        public BottomViewHolder(View itemView) {
            super(itemView);
            this.progressLayout = (LinearLayout) itemView.findViewById(R.id.more_progressbar_ll);
        }

        public LinearLayout getProgressLayout() {
            return progressLayout;
        }
    }
}
