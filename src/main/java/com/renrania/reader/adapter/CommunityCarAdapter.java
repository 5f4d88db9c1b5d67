/*
 * Renders a feed of community posts, each with title, text, level badge, like and reply counts, an
 * image scaled to screen width, a row of topic and tag chips, author info and a follow button.
 * Like and follow taps go through CommunityLikeResponse and CommunityFocusResponse. Their
 * listeners update the post held in currentCar or currentFocusCar and redraw the whole list.
 * likeEnabled blocks further like taps until the pending like request calls back. A
 * CommunityLikeEvent passed to setEvent is applied once, on the next bind of the post with the
 * matching id while a user is logged in, and is then cleared. When no one is logged in, like state
 * is read from LikeDao under the "MMNightCarLike" key instead of from the post.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.NightCarBean;
import com.renrania.reader.bean.childbean.TagsBean;
import com.renrania.reader.bean.childbean.TopicBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.db.dao.LikeDao;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.CommunityFocusResponse;
import com.renrania.reader.request.CommunityLikeResponse;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NumberTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 夜车列表Adapter
 */
public class CommunityCarAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NightCarBean> cars = new ArrayList<>();
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Width budget in pixels that renderFlags spends on chips. The default 1080 is replaced in the
     * constructor before any bind.
     */
    private float contentWidth = 1080;
    /**
     * Local store of likes, used for the like icon and the like request when no user is logged in.
     */
    private LikeDao likeDao;
    /**
     * Pending like change from elsewhere; onBindViewHolder applies it to the matching post and
     * sets this back to null.
     */
    private CommunityLikeEvent likeEvent;

    public CommunityCarAdapter(Context context) {
        likeDao = LikeDao.getInstance(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Screen width minus 12dp; for example, a 1080 px screen at density 3 gives 1080 - 36 =
        // 1044 px.
        this.contentWidth = getScreenWidth() - dpToPx(12);

        // One params object with wrap-content width and 24dp height, shared by every chip
        // renderFlags inflates.
        this.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) dpToPx(24));

        // likeListener is a field initializer. It runs before the constructor body, so it is
        // non-null here even though it is declared below.
        this.likeResponse = new CommunityLikeResponse(context, this.likeListener, likeDao);
    }

    /**
     * Only stores the event; nothing redraws until the caller notifies or the row is bound again.
     */
    public void setEvent(CommunityLikeEvent event) {
        likeEvent = event;
    }

    /**
     * Does not notify the RecyclerView; callers follow it with addItemData or their own notify.
     */
    public void clearData() {
        this.cars.clear();
    }

    public void addItemData(List<NightCarBean> cars) {
        this.cars.addAll(cars);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_community_car, parent, false));
    }

    /**
     * Set on each like tap and read by likeListener's callbacks. Because likeEnabled allows only
     * one pending like, it still names the tapped post when the reply arrives.
     */
    private NightCarBean currentCar;
    /**
     * Set by the follow response just before it reaches focusListener, so the callbacks change the
     * post that the request was sent for.
     */
    private NightCarBean currentFocusCar;
    private CommunityLikeResponse likeResponse;
    /**
     * Cleared on a like tap and set again by every likeListener callback, including finish.
     */
    private boolean likeEnabled = true; //防止重复点赞

    private CommunityLikeResponse.onResuleListener likeListener = new CommunityLikeResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            likeEnabled = true;
            currentCar.setIs_like(1);
            // Likes are stored as a string, so the count is parsed, changed and turned back into
            // text, for example "12" becomes "13". Text that is not a number makes parseInt throw.
            currentCar.setLikes(Integer.parseInt(currentCar.getLikes()) + 1 + "");
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            likeEnabled = true;
            currentCar.setIs_like(0);
            currentCar.setLikes(Integer.parseInt(currentCar.getLikes()) - 1 + "");
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            likeEnabled = true;
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteFail() {
            likeEnabled = true;
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void finish() {
            likeEnabled = true;
        }
    };

    private CommunityFocusResponse.onResuleListener focusListener = new CommunityFocusResponse.onResuleListener() {

        @Override
        public void postSuccess() {
            currentFocusCar.setIs_follow(1);
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            // Unfollow stores -1, not 0; bind treats every value other than 1 as not followed, so
            // the follow button shows again.
            currentFocusCar.setIs_follow(-1);
            notifyDataSetChanged();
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
        public void deleteFail() {
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

    };

    //渲染Item数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final NightCarBean car = cars.get(position);

            if (!TextUtils.isEmpty(car.getTitle())) {
                itemHolder.titleLayout.setVisibility(View.VISIBLE);
                itemHolder.titleView.setText(car.getTitle());
            } else {
                itemHolder.titleLayout.setVisibility(View.GONE);
            }

            itemHolder.contentView.setText(car.getText_content());
            // Levels 1 to 5 each pick their own badge drawable; any other value hides the badge.
            if (car.getLevel() == 1) {
                itemHolder.levelIcon.setImageResource(R.drawable.cars_ic_level1);
                itemHolder.levelIcon.setVisibility(View.VISIBLE);
            } else if (car.getLevel() == 2) {
                itemHolder.levelIcon.setImageResource(R.drawable.cars_ic_level2);
                itemHolder.levelIcon.setVisibility(View.VISIBLE);
            } else if (car.getLevel() == 3) {
                itemHolder.levelIcon.setImageResource(R.drawable.cars_ic_level3);
                itemHolder.levelIcon.setVisibility(View.VISIBLE);
            } else if (car.getLevel() == 4) {
                itemHolder.levelIcon.setImageResource(R.drawable.cars_ic_level4);
                itemHolder.levelIcon.setVisibility(View.VISIBLE);
            } else if (car.getLevel() == 5) {
                itemHolder.levelIcon.setImageResource(R.drawable.cars_ic_level5);
                itemHolder.levelIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.levelIcon.setVisibility(View.GONE);
            }

            //赞 ------------------------------------------------------------------------------------------------
            if (UserUtils.getIsLogin(context)) {
                // Applies the outside change once. For example, an event with is_like 1 on a post
                // with likes "5" sets is_like to 1 and likes to "6"; clearing the event keeps the
                // next bind from counting it again.
                if (likeEvent != null && car.getId().equals(likeEvent.getId())) {
                    car.setIs_like(likeEvent.getIs_like());
                    if (likeEvent.getIs_like() == 0) {
                        car.setLikes(String.valueOf(Integer.parseInt(car.getLikes()) - 1));
                    } else {
                        car.setLikes(String.valueOf(Integer.parseInt(car.getLikes()) + 1));
                    }
                    likeEvent = null;
                }
                if (car.getIs_like() == 0) {
                    itemHolder.likeIcon.setImageResource(R.drawable.img_home_like);
                } else {
                    itemHolder.likeIcon.setImageResource(R.drawable.img_home_liked);
                }
            } else {
                // With no user logged in, the icon shows whether this post id is stored locally as
                // liked, not the post's is_like.
                if (!likeDao.queryData("MMNightCarLike", car.getId())) {
                    itemHolder.likeIcon.setImageResource(R.drawable.img_home_like);
                } else {
                    itemHolder.likeIcon.setImageResource(R.drawable.img_home_liked);
                }
            }

            //关注 ----------------------------------------------------------------------------------------------
            if (car.getIs_follow() == 1) {
                itemHolder.followButton.setSelected(true);
                itemHolder.followButton.setVisibility(View.GONE);
            } else {
                itemHolder.followButton.setSelected(false);
                itemHolder.followButton.setVisibility(View.VISIBLE);
            }

            itemHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserUtils.getIsLogin(context)) {
                        // Each follow request has its own response, which records this post
                        // when it answers, so focusListener updates this post.
                        new CommunityFocusResponse(context, focusListener) {
                            @Override
                            public void onResponse(BaseData baseData) {
                                currentFocusCar = car;
                                super.onResponse(baseData);
                            }
                        }.isFocus(car.getUser_id(), car.getIs_follow());
                    } else {
                        // Without a login, the tap opens the login dialog, passing 5002 as given.
                        Navigator.navigateToLoginDialogActivity((BaseActivity) context, 5002);
                    }

                }
            });

            //赞和回复
            itemHolder.likeCountView.setNumber(car.getLikes());
            // Counts are drawn from the post each bind, so the like callbacks only change the post
            // and redraw.
            itemHolder.replyCountView.setNumber(car.getComments());

            itemHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps while a like request is pending; every likeListener callback sets
                    // the flag back.
                    if (!likeEnabled) return;
                    likeEnabled = false;
                    // For a logged-out user, bind does not set is_like, so it is read from LikeDao
                    // here before sending. isLike then gets the current state, which picks between
                    // adding and removing the like.
                    if (!UserUtils.getIsLogin()) {
                        if (!likeDao.queryData("MMNightCarLike", car.getId())) {
                            car.setIs_like(0);
                        } else {
                            car.setIs_like(1);
                        }
                    }
                    currentCar = car;
                    likeResponse.isLike(car.getId(), car.getIs_like(), 1);
                }
            });

            //话题和标签
            renderFlags(itemHolder.flagLayout, car);

            //夜车图片
            ImageBean image = car.getImage();
            if (image != null) {
                itemHolder.image.setVisibility(View.VISIBLE);
                // Height keeps the image's aspect ratio: height = width * h / w. For example,
                // width 1032 px and an image with w 600 and h 800 give 1032 * 800 / 600 = 1376 px.
                // A w of 0 or less would divide by zero, so the height becomes 1 px.
                float cover_image_h = image.getH();
                float cover_image_w = image.getW();
                ViewGroup.LayoutParams layoutParams = itemHolder.image.getLayoutParams();
                // Falls back to 344dp when the screen width reads 0; otherwise uses screen width
                // minus 16dp, for example 1080 - 48 = 1032 px at density 3.
                int width = (int) dpToPx(344);
                if (getScreenWidth() != 0f) {
                    width = (int) (getScreenWidth() - dpToPx(16));
                }
                if (cover_image_w > 0)
                    layoutParams.height = (int) (width * cover_image_h / cover_image_w);
                else
                    layoutParams.height = 1;
                layoutParams.width = width;
                itemHolder.image.setLayoutParams(layoutParams);
                ImageLoaderUtils.displayImage(car.getImage().getU(), itemHolder.image);
            } else {
                itemHolder.image.setVisibility(View.GONE);
            }

            //用户信息
            UserInfoBean user = car.getUser();
            if (user != null) {
                // Hides the follow button on the viewer's own posts; for other authors it repeats
                // the is_follow rule used above.
                if (user.getMmcode() == UserUtils.getMMcode()) {
                    itemHolder.followButton.setVisibility(View.GONE);
                } else {
                    itemHolder.followButton.setVisibility(car.getIs_follow() == 1 ? View.GONE : View.VISIBLE);
                }

                // Sets the group badge on the avatar from the user's group.
                CommonUtils.setGroup(user.getGroup(), itemHolder.avatarIcon);

                ImageLoaderUtils.displayImageDp(user.getAvatar(), itemHolder.avatar, 40, 40);  //头像
                itemHolder.nicknameView.setText(user.getNickname());    //昵称
                CommonUtils.setVipLevelIcon(user.getMember_level(), user.getMember_type(), itemHolder.nicknameView, context);
            }

            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToCommunityDetailsActivity(context, car.getId(), 1);
                }
            });

            itemHolder.imgCountView.setText(String.valueOf(car.getImg_count()));

        }
    }

    //夜车话题与标签显示，放不下的标签不再添加
    private void renderFlags(LinearLayout flagLayout, NightCarBean data) {
        // Rows are recycled, so chips from an earlier post are removed before the new ones are
        // added.
        flagLayout.removeAllViews();

        float width = contentWidth;

        final TopicBean topic = data.getTopic();
        if (topic != null) {
            View view = View.inflate(this.context, R.layout.item_community_topic, null);
            SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.item_flag_avatar);
            TextView name = (TextView) view.findViewById(R.id.item_flag_name);
            name.setText(topic.getTitle());
            ImageLoaderUtils.displayImageDp(topic.getCover_image(), avatar, 20, 20);
            view.setLayoutParams(itemLayoutParams);
            // Measuring with 0, 0 (unspecified) gives the chip's natural width, which is then
            // subtracted from the budget.
            view.measure(0, 0);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToTopicInfoActivity(context, String.valueOf(topic.getId()));
                }
            });
            flagLayout.addView(view);
            // The topic chip is added whatever its width, and no 4dp gap is subtracted after it.
            // Only the tags below are checked against the budget.
            width -= view.getMeasuredWidth();
        }

        List<TagsBean> tags = data.getTags();
        if (tags != null) {
            for (final TagsBean tag : tags) {
                View view = View.inflate(this.context, R.layout.item_community_flag, null);
                view.setLayoutParams(itemLayoutParams);
                TextView name = (TextView) view.findViewById(R.id.item_flag_name);
                name.setText(tag.getName());
                view.measure(0, 0);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.navigateToLabelActivity(context, tag.getId(), tag.getName());
                    }
                });

                // The first tag that does not fit ends the method, so no later tag is added even
                // if shorter. For example, with 300 px left at density 3, a 120 px tag leaves 300
                // - 120 - 12 = 168; a next tag of 200 px stops the loop.
                if (width < view.getMeasuredWidth())
                    return;
                width -= (view.getMeasuredWidth() + dpToPx(4));
                flagLayout.addView(view);
            }
        }
    }

    /**
     * Converts dp to pixels with the current display density; for example, 4dp at density 3 is 12
     * px.
     */
    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Reads widthPixels from the current display metrics, so the value changes with orientation.
     */
    private float getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    @Override
    public int getItemCount() {
        return cars.size();
    }

    //布局：item_community_car
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatar;
        private TextView nicknameView = null;
        private TextView timeView, titleView, contentView;
        private ImageButton followButton;
        private ImageView titleIcon, hotIcon, likeIcon, replyIcon, avatarIcon;
        private ImageView levelIcon;
        private LinearLayout titleLayout, flagLayout, footerLayout, container, likeButton;
        private NumberTextView likeCountView, replyCountView;
        private SimpleDraweeView image;
        private TextView imgCountView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.item_hot_community_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_name);
            timeView = (TextView) itemView.findViewById(R.id.item_hot_community_avatar_time);
            followButton = (ImageButton) itemView.findViewById(R.id.item_hot_community_btn);
            titleIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_title_iv);
            titleView = (TextView) itemView.findViewById(R.id.item_hot_community_title_tv);
            hotIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_title_hot);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_community_title_ll);
            contentView = (TextView) itemView.findViewById(R.id.item_hot_community_content);
            image = (SimpleDraweeView) itemView.findViewById(R.id.item_hot_community_img);
            flagLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_community_flag);
            container = (LinearLayout) itemView.findViewById(R.id.item_community_ll);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_hf);

            likeIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
            replyIcon = (ImageView) itemView.findViewById(R.id.iv_reply);

            likeCountView = (NumberTextView) itemView.findViewById(R.id.tv_praise);
            replyCountView = (NumberTextView) itemView.findViewById(R.id.tv_reply);
            likeButton = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_dz);

            avatarIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_avatar_icon);

            imgCountView = (TextView) itemView.findViewById(R.id.item_hot_community_img_count);

            levelIcon = (ImageView) itemView.findViewById(R.id.item_hot_community_img_level);
        }
    }
}
