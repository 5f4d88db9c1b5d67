/*
 * Feeds a RecyclerView of community posts: pinned rows first, then paged posts mixed with native
 * express ad placeholders, each bound with title, text, images, topic and tags, avatar, and like
 * and follow controls. Positions below stickyData.size() are pinned rows, and the rest map into
 * listData through getListItem. Ads enter listData as marker PostsBean rows through insertAds,
 * either when a page arrives or when setAdViewList supplies views, and adInserted keeps a list
 * from getting markers twice. Like and follow taps send requests whose listener callbacks update
 * selectedPost or focusPost and then redraw the whole list.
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
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.fragment.CommunityHotFragment;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.CommunityFocusResponse;
import com.renrania.reader.request.CommunityLikeResponse;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NumberTextView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout depends on position and on the marker flag of each row. Binding for ad rows relies on
 * adViews and ad being set before those rows are shown.
 */
public class CommunityHotAdapter extends RecyclerView.Adapter {

    public static final int TYPE_HEADER = 0;//置顶布局
    public static final int TYPE_ITEM = 1;//列表布局
    public static final int TYPE_AD = 2;//广告布局
    public static final int TYPE_BOTTOM = 2;//底部布局
    /**
     * Grid row count from the latest bindImageGrid call; it is overwritten on every grid bind and
     * only read inside that call.
     */
    public int rowCount;
    /**
     * Width in pixels left for the topic and tag strip, the screen width minus 12dp, set in the
     * constructor.
     */
    public float contentWidth = 1080;
    /**
     * Decides two things: pinned rows become headers only when this is 1, and a value of 0 keeps
     * the follow button hidden on every post.
     */
    public int sourceType = -1;
    public LayoutInflater inflater;
    public List<PostsBean> listData = new ArrayList<>();//分页动态
    public List<PostsBean> stickyData = new ArrayList<>();//置顶动态
    /**
     * Post whose like request is in flight; the likeListener callbacks change its like state and
     * count.
     */
    public PostsBean selectedPost;
    /**
     * Post whose follow request last answered; focusListener changes only this post's follow flag.
     */
    public PostsBean focusPost;
    public Context context;
    public CommunityLikeResponse likeResponse;
    /**
     * Guard that blocks further like taps until a likeListener callback sets it back to true, so
     * only one like request runs at a time.
     */
    public boolean likeClickable = true;
    public LinearLayout.LayoutParams tagLayoutParams;
    /**
     * Side length in pixels of one grid cell, a third of the screen width minus 24dp. On a 1080px
     * screen at density 3 that is (1080 - 72) / 3 = 336.
     */
    public int imageSize;
    public LikeDao likeDao;//本地点赞
    public List<NativeExpressADView> adViews;//广告视图
    /**
     * True once markers have been added to the current listData. clearData and clearHotData reset
     * it so a fresh list can receive markers again.
     */
    public boolean adInserted = false;//是否已插入广告
    /**
     * Receives the adapter position of each ad view as it is bound; onBindViewHolder calls it for
     * every ad row without a null check, so it must be set first.
     */
    public AD ad;

    public CommunityHotAdapter(Context context, int type) {
        // likeListener is a field initializer, so it already exists when the constructor passes it
        // to CommunityLikeResponse below.
        likeDao = LikeDao.getInstance(context);
        sourceType = type;
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentWidth = getScreenWidth() - dpToPx(12);
        tagLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpToPx(24));
        // A zero screen width would make the division below give a useless cell size, so a fixed
        // 112dp cell is used in that case.
        if (getScreenWidth() == 0) {
            imageSize = (int) dpToPx(112);
        } else {
            imageSize = ((int) getScreenWidth() - (int) dpToPx(24)) / 3;
        }
        likeResponse = new CommunityLikeResponse(context, likeListener, likeDao);
    }

    /**
     * Copies the given pinned posts into stickyData, so later changes to the caller's list do not
     * show. A null list leaves no pinned rows.
     */
    public void setHeadData(List<PostsBean> data) {
        stickyData.clear();
        if (data != null) {
            stickyData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the paged rows and ad markers but keeps pinned rows. It does not notify the view, so
     * the caller must refresh or add data afterwards.
     */
    public void clearData() {
        this.listData.clear();
        adInserted = false;
    }

    /**
     * Empties both pinned and paged rows without notifying the view.
     */
    public void clearHotData() {
        adInserted = false;
        this.listData.clear();
        this.stickyData.clear();
    }

    /**
     * insertAds adds markers into the caller's own list before that list is appended, so the
     * argument is changed as well. Its marker positions count from the start of this page, not the
     * whole list.
     */
    public void addItemData(List<PostsBean> communityItemBeanList) {
        this.listData.addAll(insertAds(communityItemBeanList));
        notifyDataSetChanged();
    }

    /**
     * The id of the last row in listData, or an empty string when there are none. insertAds only
     * inserts before an existing row, so the last row is always a post rather than an ad marker.
     */
    public String getCurrentId() {
        if (listData.size() > 0) {
            return listData.get(listData.size() - 1).getId();
        }
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // Pinned rows are reported as headers only for sourceType 1. Every other position goes
        // through getListItem, which subtracts the pinned count.
        if (sourceType == 1 && position < stickyData.size()) {
            return TYPE_HEADER;
        }
        if (getListItem(position).getGdtAD() == 1) { //广告
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    /**
     * Inserts a marker row (gdtAD set to 1) every ITEMS_PER_AD positions, starting at
     * FIRST_AD_POSITION, and stops at the first slot at or past the current size. The size grows
     * with each insert. For example, with FIRST_AD_POSITION 2 and ITEMS_PER_AD 5, eight posts
     * become nine with a marker at index 2, then ten with a marker at index 7; the next slot, 12,
     * ends the loop. A null adViews leaves the list untouched and adInserted unchanged.
     */
    public final List insertAds(List<PostsBean> targetList) {
        if (adViews != null) {
            adInserted = true;
            // 每隔ITEMS_PER_AD个位置插入一个广告
            for (int i = 0; i < targetList.size(); i++) {
                int position = CommunityHotFragment.FIRST_AD_POSITION + CommunityHotFragment.ITEMS_PER_AD * i;
                if (position >= targetList.size()) {
                    break;
                }
                targetList.add(position, new PostsBean().setGdtAD(1));
            }
        }
        return targetList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows reuse ItemViewHolder with the ad layout. Ids missing from that layout leave
        // their fields null, so ad binding touches only expressAdContainer.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_hot_community_header, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_hot_community, parent, false));
        } else if (viewType == TYPE_AD) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_community_ad, parent, false));
        }
        return null;
    }

    /**
     * Converts dp to pixels with the device density; at density 3, 24dp gives 72.0.
     */
    public final float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Fills one row with an optional topic chip followed by as many tag chips as fit in
     * contentWidth. Each chip is measured with unspecified size to get its natural width. Tags are
     * added in order while the remaining width is at least the tag's width, and each tag also uses
     * 4dp of spacing. The first tag that does not fit ends the loop, so every later tag is dropped
     * even if it is shorter.
     */
    public final void bindTopicAndTags(LinearLayout linearLayout, PostsBean data) {
        linearLayout.removeAllViews();
        View rootView = null;
        float margin = contentWidth;
        final TopicBean topic = data.getTopic();
        final List<TagsBean> tags = data.getTags();
        // The row is hidden only when both topic and tags are null. An empty, non-null tag list
        // with no topic leaves it visible but empty.
        if (topic == null && tags == null) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        if (topic != null) {
            rootView = View.inflate(context, R.layout.item_community_topic, null);
            SimpleDraweeView flagAvatar = (SimpleDraweeView) rootView.findViewById(R.id.item_flag_avatar);
            ((TextView) rootView.findViewById(R.id.item_flag_name)).setText(topic.getTitle());
            ImageLoaderUtils.displayImageDp(topic.getCover_image(), flagAvatar, 20, 20);
            rootView.setLayoutParams(tagLayoutParams);
            rootView.measure(0, 0);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToTopicInfoActivity(context, topic.getId() + "");
                }
            });
            linearLayout.addView(rootView);
            // Only the topic's measured width is subtracted here; no 4dp gap is taken for it.
            margin = margin - rootView.getMeasuredWidth();
        }
        if (tags != null) {
            for (final TagsBean tag : tags) {
                rootView = View.inflate(context, R.layout.item_community_flag, null);
                rootView.setLayoutParams(tagLayoutParams);
                ((TextView) rootView.findViewById(R.id.item_flag_name)).setText(tag.getName());
                rootView.measure(0, 0);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.navigateToLabelActivity(context, tag.getId(), tag.getName());
                    }
                });
                // Example at density 3: with 500px left and a 300px tag, 500 - 300 - 12 leaves
                // 188, so a following 200px tag stops the loop.
                if (margin >= rootView.getMeasuredWidth()) {
                    margin = margin - rootView.getMeasuredWidth() - dpToPx(4);
                } else {
                    break;
                }
                linearLayout.addView(rootView);
            }
        }
    }

    /**
     * Sizes the nested image grid from the image count and gives it a CommunityListImgAdapter
     * built with the cell size, the row position and the post id. The fixed 4dp and 6dp extras
     * leave room for the cells' spacing.
     */
    public final void bindImageGrid(List<ImageBean> imageBeen, RecyclerView recyclerView, int position, String tid) {
        int size = imageBeen.size();
        // Ceiling division: 5 images give 5 / 3 + 1 = 2 rows, and 6 images give exactly 2.
        if (size % 3 == 0) {
            rowCount = size / 3;
        } else {
            rowCount = size / 3 + 1;
        }
        GridLayoutManager layoutManager;
        FrameLayout.LayoutParams layoutParams;
        // Four images are laid out as 2×2 in a narrower box, screen width minus 120dp. For
        // example, a 1080px screen at density 3 gives 720px wide and (336 + 12) * 2 + 18 = 714px
        // high.
        if (size == 4) {
            int width = (int) (getScreenWidth() - dpToPx(120));
            int height = (imageSize + (int) dpToPx(4)) * 2 + (int) dpToPx(6);
            layoutManager = new GridLayoutManager(context, 2);
            layoutParams = new FrameLayout.LayoutParams(width, height);
        } else {
            // Three columns over the full width. With 336px cells at density 3, 5 images span 2
            // rows: (336 + 12) * 2 + 18 = 714px.
            int height = (imageSize + (int) dpToPx(4)) * rowCount + (int) dpToPx(6);
            layoutManager = new GridLayoutManager(context, 3);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CommunityListImgAdapter(context, imageSize, imageBeen, position, tid));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            final PostsBean data = stickyData.get(position);
            // Decoration on pinned rows: the top piece shows only on the first row, and the bottom
            // piece and divider only on the last. A single pinned row shows all three, and the
            // middle rows show none.
            headerViewHolder.getHeaderView1().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (position == stickyData.size() - 1) {
                headerViewHolder.getHeaderView2().setVisibility(View.VISIBLE);
                headerViewHolder.getHeaderLine().setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.getHeaderView2().setVisibility(View.GONE);
                headerViewHolder.getHeaderLine().setVisibility(View.GONE);
            }
            if (position > 0 && position < stickyData.size() - 1) {
                headerViewHolder.getHeaderView1().setVisibility(View.GONE);
                headerViewHolder.getHeaderView2().setVisibility(View.GONE);
                headerViewHolder.getHeaderLine().setVisibility(View.GONE);
            }
            if (data.getFine() == 0) {
                headerViewHolder.getHeaderImage().setVisibility(View.GONE);
            } else {
                headerViewHolder.getHeaderImage().setVisibility(View.VISIBLE);
            }
            headerViewHolder.getHeaderText().setText(data.getTitle());
            if (data.getHot() == 0) {
                headerViewHolder.getHotIcon().setVisibility(View.GONE);
            } else {
                headerViewHolder.getHotIcon().setVisibility(View.VISIBLE);
            }
            headerViewHolder.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.navigateToCommunityDetailsActivity(context, data.getId());
                }
            });
        } else if (holder instanceof ItemViewHolder) {
            // Both ad rows and post rows use ItemViewHolder, so the view type is checked again to
            // pick the binding.
            int type = getItemViewType(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (TYPE_AD == type) {
                // The same ad view is shown for every ITEMS_PER_AD positions and cycles through
                // adViews. For example, with ITEMS_PER_AD 5 and 3 ads, position 7 gives 7 / 5 % 3
                // = 1. Position counts sticky rows too. Once every ad view is gone, placeholders
                // stay empty.
                if (adViews.isEmpty()) {
                    itemViewHolder.getExpressAdContainer().removeAllViews();
                    return;
                }
                int correctPosition = position / CommunityHotFragment.ITEMS_PER_AD % adViews.size();
                NativeExpressADView adView = adViews.get(correctPosition);
                // Records where this ad view now sits, before any early return, so the mapping
                // stays current even when the view is already in place.
                ad.setAdViewPositionMap(adView, position);
                // 广告要加载到容器里，必须要先把原来已有的广告从父控件中移除
                if (itemViewHolder.getExpressAdContainer().getChildCount() > 0 && itemViewHolder.getExpressAdContainer().getChildAt(0) == adView) {
                    return;
                }
                if (itemViewHolder.getExpressAdContainer().getChildCount() > 0) {
                    itemViewHolder.getExpressAdContainer().removeAllViews();
                }
                // An Android view can have only one parent, so the ad view is detached from
                // whichever container showed it before it is added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                itemViewHolder.getExpressAdContainer().addView(adView);
                adView.render();
            } else if (TYPE_ITEM == type) {
                final PostsBean data = getListItem(position);
                if (data.getFine() == 0) {
                    itemViewHolder.getTitleIcon().setVisibility(View.GONE);
                } else {
                    itemViewHolder.getTitleIcon().setVisibility(View.VISIBLE);
                }
                if (data.getHot() == 0) {
                    itemViewHolder.getTitleHot().setVisibility(View.GONE);
                } else {
                    itemViewHolder.getTitleHot().setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(data.getTitle())) {
                    itemViewHolder.getTitleLayout().setVisibility(View.VISIBLE);
                    itemViewHolder.getTitleText().setText(data.getTitle());
                } else {
                    itemViewHolder.getTitleLayout().setVisibility(View.GONE);
                }
                itemViewHolder.getTimeText().setText(data.getUser() != null ? data.getUser().getAuth_info() : "");
                itemViewHolder.getContentText().setText(data.getText_content());
                if (UserUtils.getIsLogin(context)) {
                    // A like event set through setEvent is applied once, to the first bound post
                    // with the same id. It copies the like flag, moves the count by one (for
                    // example "10" becomes "9" on an unlike), and is then cleared so later binds
                    // do not apply it again.
                    if (pendingLikeEvent != null && data.getId().equals(pendingLikeEvent.getId())) {
                        data.setIs_like(pendingLikeEvent.getIs_like());
                        if (pendingLikeEvent.getIs_like() == 0) {
                            data.setLikes(String.valueOf(Integer.parseInt(data.getLikes()) - 1));
                        } else {
                            data.setLikes(String.valueOf(Integer.parseInt(data.getLikes()) + 1));
                        }
                        pendingLikeEvent = null;
                    }
                    if (data.getIs_like() == 0) {
                        itemViewHolder.getPraiseIcon().setImageResource(R.drawable.img_home_like);
                    } else {
                        itemViewHolder.getPraiseIcon().setImageResource(R.drawable.img_home_liked);
                    }
                } else {
                    // Signed-out users' likes live only in the local LikeDao under the
                    // "MMCommunityLike" key and the post id, so the icon is read from there.
                    if (!likeDao.queryData("MMCommunityLike", data.getId())) {
                        itemViewHolder.getPraiseIcon().setImageResource(R.drawable.img_home_like);
                    } else {
                        itemViewHolder.getPraiseIcon().setImageResource(R.drawable.img_home_liked);
                    }
                }
                itemViewHolder.getMoreButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UserUtils.getIsLogin(context)) {
                            // Each follow request has its own response, which points focusPost
                            // at this post when it answers, before the follow callbacks run.
                            new CommunityFocusResponse(context, focusListener) {
                                @Override
                                public void onResponse(BaseData baseData) {
                                    focusPost = data;
                                    super.onResponse(baseData);
                                }
                            }.isFocus(data.getUser_id(), data.getIs_follow());
                        } else {
                            // Signed-out users are sent to the login dialog with request code
                            // 5002. The cast requires the adapter's context to be a BaseActivity.
                            Navigator.navigateToLoginDialogActivity((BaseActivity) context, 5002);
                        }
                    }
                });
                itemViewHolder.getPraiseCount().setNumber(data.getLikes());
                itemViewHolder.getReplyCount().setNumber(data.getComments());
                itemViewHolder.getLikeLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!likeClickable) {
                            return;
                        }
                        likeClickable = false;
                        // For signed-out users the like flag is reloaded from the local store
                        // before sending, so isLike gets the state the icon shows.
                        if (!UserUtils.getIsLogin()) {
                            if (!likeDao.queryData("MMCommunityLike", data.getId())) {
                                data.setIs_like(0);
                            } else {
                                data.setIs_like(1);
                            }
                        }
                        // Must be set before the request, because the likeListener callbacks
                        // change selectedPost.
                        selectedPost = data;
                        likeResponse.isLike(data.getId(), data.getIs_like(), 0);
                    }
                });
                bindTopicAndTags(itemViewHolder.getFlagLayout(), data);
                List<ImageBean> imageBeen = data.getImage();
                if (imageBeen == null || imageBeen.size() == 0) {
                    itemViewHolder.getImageFrame().setVisibility(View.GONE);
                } else if (imageBeen.size() == 1) {
                    ImageBean imageBean = imageBeen.get(0);
                    ViewGroup.LayoutParams layoutParams = itemViewHolder.getContentImage().getLayoutParams();
                    float width = imageBean.getW();
                    float height = imageBean.getH();
                    // Single images keep their aspect ratio. Squares, including a 0×0 size, get
                    // 240dp. Otherwise the short side is 180dp and the long side is scaled: a
                    // 1200×800 image becomes 270dp × 180dp.
                    if (width == height) {
                        layoutParams.height = (int) dpToPx(240);
                        layoutParams.width = (int) dpToPx(240);
                    } else if (width > height) {
                        layoutParams.height = (int) dpToPx(180);
                        layoutParams.width = (int) (width / height * dpToPx(180));
                    } else if (width < height) {
                        layoutParams.width = (int) dpToPx(180);
                        layoutParams.height = (int) (height / width * dpToPx(180));
                    }
                    itemViewHolder.getContentImage().setLayoutParams(layoutParams);
                    itemViewHolder.getContentImage().setVisibility(View.VISIBLE);
                    itemViewHolder.getImageRecycler().setVisibility(View.GONE);
                    itemViewHolder.getImageFrame().setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImage(imageBean.getU(), itemViewHolder.getContentImage());
                } else if (imageBeen.size() > 1) {
                    itemViewHolder.getContentImage().setVisibility(View.GONE);
                    itemViewHolder.getImageRecycler().setVisibility(View.VISIBLE);
                    itemViewHolder.getImageFrame().setVisibility(View.VISIBLE);
                    // The row's adapter position and post id are handed to the grid's adapter.
                    bindImageGrid(imageBeen, itemViewHolder.getImageRecycler(), position, data.getId());
                }
                UserInfoBean user = data.getUser();
                if (user != null) {
                    // Hides the follow button on the viewer's own posts. The sourceType check
                    // below keeps it hidden for them.
                    if (user.getMmcode() == UserUtils.getMMcode()) {
                        itemViewHolder.getMoreButton().setVisibility(View.GONE);
                    } else {
                        itemViewHolder.getMoreButton().setVisibility(View.VISIBLE);
                    }
                    CommonUtils.setGroup(user.getGroup(), itemViewHolder.getAvatarIcon());
                    if (TextUtils.isEmpty(user.getAvatar())) {
                        itemViewHolder.getAvatarImage().setActualImageResource(R.drawable.avatar_img);
                    } else {
                        ImageLoaderUtils.displayImageDp(user.getAvatar(), itemViewHolder.getAvatarImage(), 40, 40);
                    }
                    itemViewHolder.getAvatarImage().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.navigateToUserHomeActivity(context, data.getUser_id());
                        }
                    });
                    itemViewHolder.getAvatarName().setText(user.getNickname());
                    CommonUtils.setVipLevelIcon(user.getMember_level(), user.getMember_type(), itemViewHolder.getAvatarName(), context);
                }
                // This decides the final follow button state and overrides the visibility set
                // above. The button is shown unselected only when sourceType is not 0, the poster
                // is not followed, and the post is not the viewer's own or has no user. Otherwise
                // it is hidden and selected.
                if (sourceType != 0 && data.getIs_follow() != 1 && (user == null || user.getMmcode() != UserUtils.getMMcode())) {
                    itemViewHolder.getMoreButton().setSelected(false);
                    itemViewHolder.getMoreButton().setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.getMoreButton().setSelected(true);
                    itemViewHolder.getMoreButton().setVisibility(View.GONE);
                }
                itemViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.navigateToCommunityDetailsActivity(context, data.getId());
                    }
                });
            }
        }
    }

    /**
     * position here is an index into listData, not an adapter position that counts pinned rows.
     * The ad view is also removed from adViews, so later ad rows cycle through fewer views.
     */
    public void removeADView(int position, NativeExpressADView adView) {
        listData.remove(position);
        adViews.remove(adView);
        notifyDataSetChanged();
    }

    /**
     * Removes every marker, walking backwards so each removal does not shift indices still to be
     * checked. adInserted stays true, so a later setAdViewList call does not put markers back into
     * the current list.
     */
    public void removeAllADView(NativeExpressADView adView) {
        adViews.remove(adView);
        for (int i = listData.size() - 1; i >= 0; i--) {
            if (listData.get(i).getGdtAD() == 1) {
                listData.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always counts pinned plus paged rows, whatever sourceType is.
        return listData.size() + stickyData.size();
    }

    public int getListSize(){
        return listData.size();
    }

    public int getStickysSize(){
        return stickyData.size();
    }

    /**
     * Maps an adapter position to a listData index by subtracting the pinned count; with 2 pinned
     * rows, position 5 reads index 3.
     */
    public final PostsBean getListItem(int position) {
        return listData.get(position - stickyData.size());
    }

    public final float getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps the given list itself rather than a copy, so removals through removeADView and
     * removeAllADView change the caller's list too. Markers are added now only when posts are
     * already loaded and none have been added yet. Otherwise addItemData adds them with the next
     * page.
     */
    public void setAdViewList(List<NativeExpressADView> adDatas) {
        adViews = adDatas;
        if (listData.size() > 0) {
            if (adInserted) {
                return;
            } else {
                listData = insertAds(listData);
                notifyDataSetChanged();
            }
        }
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }

    /**
     * Callback through which the adapter reports each ad view together with the adapter position
     * it was bound at.
     */
    public interface AD{
        public void setAdViewPositionMap(NativeExpressADView adView, int position);
    };

    /***********************
     * 点赞动态
     ************************/

    public CommunityLikeResponse.onResuleListener likeListener = new CommunityLikeResponse.onResuleListener() {

        // Marks the selected post liked, adds one to its count, re-enables like taps and redraws.
        @Override
        public void postSuccess() {
            likeClickable = true;
            selectedPost.setIs_like(1);
            selectedPost.setLikes("" + (Integer.parseInt(selectedPost.getLikes()) + 1));
            notifyDataSetChanged();
        }

        // Re-enables like taps, leaves the post as it was, and shows a toast whose text depends on
        // whether the network is connected. Every toast cast needs a BaseActivity context.
        @Override
        public void postFail() {
            likeClickable = true;
            if (((BaseActivity)context).isNetworkConnected()) {
                ((BaseActivity)context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity)context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            likeClickable = true;
            selectedPost.setIs_like(0);
            // The count drops by one but never below zero: "0" stays 0 and "3" becomes 2.
            int likeNumber = Integer.parseInt(selectedPost.getLikes()) - 1 > 0 ? (Integer.parseInt(selectedPost.getLikes()) - 1) : 0;
            selectedPost.setLikes(likeNumber + "");
            notifyDataSetChanged();
        }

        @Override
        public void deleteFail() {
            likeClickable = true;
            if (((BaseActivity)context).isNetworkConnected()) {
                ((BaseActivity)context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity)context).showToast("网络断开了欸 >_<");
            }
        }

        // Re-enables like taps, so the guard opens even on paths that reach only this callback.
        @Override
        public void finish() {
            likeClickable = true;
        }
    };

    /***********************
     * 关注用户
     ************************/
    public CommunityFocusResponse.onResuleListener focusListener = new CommunityFocusResponse.onResuleListener() {

        @Override
        public void postSuccess() {
            // Updates only focusPost. The list is then redrawn so the follow button reflects
            // the new state.
            focusPost.setIs_follow(1);
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            if (((BaseActivity)context).isNetworkConnected()) {
                ((BaseActivity)context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity)context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            // Marks only focusPost as not followed; because the list is redrawn, the follow button
            // reappears for that post when sourceType allows it.
            focusPost.setIs_follow(0);
            notifyDataSetChanged();
        }

        @Override
        public void deleteFail() {
            if (((BaseActivity)context).isNetworkConnected()) {
                ((BaseActivity)context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity)context).showToast("网络断开了欸 >_<");
            }
        }
    };

    /**
     * Like state change waiting to be applied to a matching post the next time it is bound.
     * setEvent only stores it, so the caller must refresh the list for it to show.
     */
    public CommunityLikeEvent pendingLikeEvent;
    public void setEvent(CommunityLikeEvent communityLikeEvent) {
        this.pendingLikeEvent = communityLikeEvent;
    }

    /**
     * One holder type for both post rows and ad rows. Fields whose ids are missing from the
     * inflated layout stay null.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ViewGroup expressAdContainer;
        public ImageView titleIcon;
        public ImageView titleHot;
        public TextView titleText;
        public SimpleDraweeView contentImage;
        public RecyclerView imageRecycler;
        public SimpleDraweeView avatarImage;
        public TextView avatarName;
        public TextView timeText;
        public TextView contentText;
        public ImageView replyIcon;
        public ImageView praiseIcon;
        public ImageView avatarIcon;
        public NumberTextView praiseCount;
        public NumberTextView replyCount;
        public LinearLayout communityLayout;
        public LinearLayout titleLayout;
        public LinearLayout flagLayout;
        public LinearLayout recommendLayout;
        public LinearLayout likeLayout;
        public LinearLayout shareLayout;
        public FrameLayout imageFrame;
        public ImageButton moreButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            expressAdContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.item_hot_community_avatar);
            avatarName = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_name);
            timeText = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_time);
            moreButton = (ImageButton) itemView.findViewById(R.id.item_hot_community_btn);
            titleIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_title_iv);
            titleHot = (ImageView) itemView.findViewById(R.id.item_hot_community_title_hot);
            titleText = (TextView) itemView.findViewById(R.id.item_hot_community_title_tv);
            contentText = (TextView) itemView.findViewById(R.id.item_hot_community_content);
            imageRecycler = (RecyclerView) itemView.findViewById(R.id.item_hot_community_rlv);
            contentImage = (SimpleDraweeView) itemView.findViewById(R.id.item_hot_community_img);
            flagLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_community_flag);
            communityLayout = (LinearLayout) itemView.findViewById(R.id.item_community_ll);
            recommendLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_hf);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_community_title_ll);
            imageFrame = (FrameLayout) itemView.findViewById(R.id.item_hot_community_fl);
            avatarIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_avatar_icon);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
            replyIcon = (ImageView) itemView.findViewById(R.id.iv_reply);
            praiseCount = (NumberTextView) itemView.findViewById(R.id.tv_praise);
            replyCount = (NumberTextView) itemView.findViewById(R.id.tv_reply);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.ll_share);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_dz);
        }

        public View getRootView() {
            return rootView;
        }

        public ViewGroup getExpressAdContainer() {
            return expressAdContainer;
        }

        public SimpleDraweeView getAvatarImage() {
            return avatarImage;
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

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getContentText() {
            return contentText;
        }

        public RecyclerView getImageRecycler() {
            return imageRecycler;
        }

        public SimpleDraweeView getContentImage() {
            return contentImage;
        }

        public TextView getAvatarName() {
            return avatarName;
        }

        public LinearLayout getLikeLayout() {
            return likeLayout;
        }

        public NumberTextView getReplyCount() {
            return replyCount;
        }

        public NumberTextView getPraiseCount() {
            return praiseCount;
        }

        public LinearLayout getFlagLayout() {
            return flagLayout;
        }

        public FrameLayout getImageFrame() {
            return imageFrame;
        }

        public ImageView getTitleHot() {
            return titleHot;
        }

        public ImageView getAvatarIcon() {
            return avatarIcon;
        }

        public LinearLayout getTitleLayout() {
            return titleLayout;
        }

        public ImageView getPraiseIcon() {
            return praiseIcon;
        }
    }

    /**
     * Holder for pinned rows. The two header views and the divider are toggled so the pinned block
     * shows a top edge only on its first row and a bottom edge only on its last.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView headerImage;
        public TextView headerText;
        public ImageView hotIcon;
        public View headerView1, headerView2;
        public View headerLine;
        public LinearLayout headerLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerView1 = itemView.findViewById(R.id.item_hot_community_header_view1);
            headerView2 = itemView.findViewById(R.id.item_hot_community_header_view2);
            headerLine = itemView.findViewById(R.id.item_hot_community_header_line);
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

        public View getHeaderLine() {
            return headerLine;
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
}
