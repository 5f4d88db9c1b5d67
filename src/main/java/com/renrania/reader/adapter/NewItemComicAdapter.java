/*
 * Feeds a RecyclerView that shows one head row followed by one row per comic, grouped under sticky
 * date headers from the timehop sticky-headers library. addAll appends comics, then
 * refreshHeaderId numbers runs of comics that share a month-day publish date. getHeaderId returns
 * that number, and onBindHeaderViewHolder labels the group as today, yesterday or a month-day. Row
 * binding wires taps to the works page, reader, author page and reply screen. The like button
 * posts through ServiceProvider, and likeListener updates the shared likedComic when the reply
 * arrives; selectedComic and likedComic are shared by all rows and hold whichever comic was tapped
 * last.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.AuthorActivity;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.ReplyMsgActivity;
import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.NumberTextView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewItemComicAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    /**
     * Cast to Activity in the tap handlers and to BaseActivity in the failure callbacks, so those
     * paths need a BaseActivity here.
     */
    private Context context;
    private List<ComicInfoBean> comics = new ArrayList<>();
    /**
     * Comic last tapped on its cover, avatar or reply button; collectListener writes its favourite
     * flag.
     */
    private ComicInfoBean selectedComic;
    /**
     * Comic whose like request is pending; likeListener changes this object, not a list position.
     */
    private ComicInfoBean likedComic;

    /**
     * Running group number used only while refreshHeaderId walks the list; reset to 0 on each
     * pass.
     */
    private int currentDateId = 0;
    /**
     * Month-day key of the previous comic in that walk, in the MM月dd日 form from formatMonthDay.
     */
    private String lastDateKey;
    private TextView dateHeaderView;
    /**
     * Optional view placed in the head row; when it is null the head row shrinks to 1 pixel high.
     */
    private View headView;
    final private static int TYPE_HEAD = 0;
    final private static int TYPE_DIVIDER = 1;
    final private static int TYPE_ITEM = 2;
    final private static int TYPE_FOOTER = 3;

    public NewItemComicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Maps adapter positions to list indices past the head row, so position 3 reads comics.get(2).
     * Position 0 is also mapped to index 0, so positions 0 and 1 both return the first comic. On
     * an empty list, position 0 throws IndexOutOfBoundsException.
     */
    private ComicInfoBean getItem(int position) {
        if (position == 0) {
            return comics.get(position);
        }
        return comics.get(position - 1);
    }

    /**
     * Appends rather than replaces, then renumbers the date ids over the whole list before the
     * redraw, so the sticky headers see the new groups.
     */
    public void addAll(List<ComicInfoBean> comics) {
        this.comics.addAll(comics);
        refreshHeaderId();
        notifyDataSetChanged();
    }

    /**
     * Date ids already set on the comics are left as they are; the next addAll renumbers them from
     * 0.
     */
    public void clear() {
        comics.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces the head and item types, so only those two are built here;
        // any other type yields null.
        if(viewType==TYPE_ITEM) {
            View view = View.inflate(context, R.layout.item_recommend_data, null);
            return new ItemComicViewHolder(view);
        }else if(viewType==TYPE_HEAD){
            View view = View.inflate(context, R.layout.layout_dy_gg, null);
            return new HeadViewHolder(view);
        }
        return null;
    }

    //点击头像，跳转作者
    private void openAuthor(AuthorInfoBean authorInfoBean) {
        AuthorActivity.startAuthorActivity((Activity) context, authorInfoBean);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof  HeadViewHolder){
            HeadViewHolder  mholder=(HeadViewHolder)holder;
            // Emptied first because each rebind of the head row would otherwise add headView to
            // the container a second time.
            mholder.headContainer.removeAllViews();
            if (null != headView) {
                // With a head view, both layouts fill the parent and the view is centred in both
                // directions.
                mholder.headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                mholder.headContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                mholder.headContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                mholder.headContainer.addView(headView);
            }else{
                // Without one, the head row keeps a height of 1 pixel, so position 0 still exists
                // but is almost invisible.
                mholder.headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
            }
        }else if(holder instanceof  ItemComicViewHolder){
            // The author may be null and is checked below; works is read directly.
            ComicInfoBean comic =  getItem(position);
            WorkInfoBean works = comic.getWorks();
            AuthorInfoBean author = works.getAuthor();
            ItemComicViewHolder itemholder=(ItemComicViewHolder)holder;
            // With no author, the name and avatar are cleared so a recycled row does not keep the
            // previous comic's author.
            if (author != null) {
                itemholder.authorName.setText(author.getNickname());
                ImageLoaderUtils.displayImageDp(author.getAvatar(), itemholder.avatarView, 58, 58);
            } else {
                itemholder.authorName.setText("");
                ImageLoaderUtils.displayImageDp(null, itemholder.avatarView, 58, 58);
            }
            ImageLoaderUtils.displayImage(comic.getCover_image_url(), itemholder.coverView);
            itemholder.numText.setText(comic.getTitle());
            // The works title is wrapped in 《》 book-title marks.
            itemholder.comicName.setText("《" + works.getTitle() + "》");
            // likes is turned into text by concatenating it with an empty string; comments is
            // passed as it is.
            itemholder.praiseCount.setNumber(comic.getLikes()+"");
            itemholder.replyCount.setNumber(comic.getComments());

            // A post_type of "1" or "2" shows its own corner label; any other value, null
            // included, hides the label.
            if ("1".equals(comic.getWorks().getPost_type())) {
                itemholder.typeTag.setVisibility(View.VISIBLE);
                itemholder.typeTag.setImageResource(R.drawable.dujia_bg);
            } else if ("2".equals(comic.getWorks().getPost_type())) {
                itemholder.typeTag.setVisibility(View.VISIBLE);
                itemholder.typeTag.setImageResource(R.drawable.label_tg);
            } else {
                itemholder.typeTag.setVisibility(View.GONE);
            }

            // is_liked 0 means not liked, and any other value draws the liked icon, the same test
            // the praise handler uses to pick its request.
            if (comic.getIs_liked() == 0) {
                itemholder.praiseIcon.setImageResource(R.drawable.img_home_like);
            } else {
                itemholder.praiseIcon.setImageResource(R.drawable.img_home_liked);
            }

            itemholder.worksName.setVisibility(View.VISIBLE);
            // The works id is stored in the view's tag, so the click handler reads it back from
            // the tapped view as a String.
            itemholder.topLayout.setTag(comic.getWorks().getId());
            itemholder. topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToWorksInfoActivity(context, (String) v.getTag());
                }
            });
            itemholder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures the position from bind time and looks the comic up
                    // again at tap time, storing it in the shared selectedComic.
                    selectedComic = getItem(position);
                    Navigator.navigateToReadPageActivity(context, selectedComic);
                }
            });
            itemholder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedComic = getItem(position);
                    openAuthor(selectedComic.getWorks().getAuthor());
                }
            });

            itemholder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedComic = getItem(position);
                    ReplyMsgActivity.startReplyActivity((Activity) context, selectedComic.getId(), selectedComic.getCover_image_url(), selectedComic.getUrl());
                }
            });

            itemholder.praiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one like request may be in flight, because the shared likedComic
                    // would be overwritten by a second tap. Every likeListener callback resets
                    // this flag.
                    if (!likeEnabled) {
                        return;
                    }
                    likeEnabled = false;
                    // Remembered so likeListener can update this comic; the listener is registered
                    // on ServiceProvider before the request is sent.
                    likedComic = getItem(position);
                    ServiceProvider.setListener(likeListener);
                    // Sends "1" to like an unliked comic and "0" to remove a like, so each tap
                    // flips the current state.
                    if (likedComic.getIs_liked() == 0) {
                        ServiceProvider.postLike(context, likedComic.getId(), "1");
                    } else {
                        ServiceProvider.postLike(context, likedComic.getId(), "0");
                    }
                }
            });
        }

    }

    // 收藏
    ServiceProvider.onResuleListener collectListener = new ServiceProvider.onResuleListener() {

        // Favourite results apply to selectedComic, the comic tapped last, and then every row is
        // redrawn.
        @Override
        public void postSuccess() {
            MobclickAgent.onEvent(context, "40013");
            selectedComic.setIs_works_favorite(1);
            ToastUtils.showToast(context, context.getResources().getString(R.string._collection_success));
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            selectedComic.setIs_works_favorite(0);
            ToastUtils.showToast(context, context.getResources().getString(R.string._collection_failed));
            notifyDataSetChanged();

        }

        @Override
        public void postFail() {
            // The failure message depends on connectivity: one text when a network is connected,
            // another when it is not.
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

        @Override
        public void setPosition(int position) {

        }
    };


    /**
     * Starts true so the first tap can send; the praise handler sets it to false while a request
     * is pending.
     */
    private boolean likeEnabled = true;
    ServiceProvider.onResuleListener likeListener = new ServiceProvider.onResuleListener() {

        @Override
        public void postSuccess() {
            // The like succeeded, so the count is raised in place, for example from 5 to 6,
            // without reloading the comic.
            likeEnabled = true;
            MobclickAgent.onEvent(context, "40014");
            likedComic.setIs_liked(1);
            likedComic.setLikes(likedComic.getLikes() + 1);
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            likeEnabled = true;
            // The like was removed, so is_liked returns to 0 and the count drops by one, for
            // example from 6 to 5.
            likedComic.setIs_liked(0);
            likedComic.setLikes(likedComic.getLikes() - 1);
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            // On failure likedComic is left unchanged, so the icon and count still show the state
            // from before the tap.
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
        public void setPosition(int position) {

        }
    };


    @Override
    public int getItemCount() {

        // The extra row is the head at position 0, so an empty list still reports a count of 1.
        return comics.size() + 1;
    }


    /**
     * header
     */
    @Override
    public long getHeaderId(int position) {
        // The head row gets -1, which never equals a date id because those start at 0, so it never
        // shares a group with the first comics.
        if (position == 0) {
            return -1;
        } else {
            return getItem(position).getDateId();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_header_list, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        dateHeaderView = (TextView) layout.findViewById(R.id.tv_current_date);
        // publish_time holds seconds since the epoch and is scaled to milliseconds; a null or
        // non-numeric value throws NumberFormatException.
        Date date = new Date(Long.parseLong(getItem(position).getPublish_time()) * 1000);
        // Passing null makes getDayLabel compare against the current time.
        dateHeaderView.setText(getDayLabel(date, null));
    }

    /**
     * 刷新Header
     */
    public void refreshHeaderId() {
        // Walks every adapter position, the head row included, and gives each run of consecutive
        // comics with the same month-day one number. For example, dates 3-14, 3-14, 3-13, 3-14 get
        // ids 0, 0, 1, 2, because a date that reappears later starts a new group. Positions 0 and
        // 1 both map to the first comic, so it is visited twice and keeps id 0.
        currentDateId = 0;
        if (comics.isEmpty()) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            ComicInfoBean comic = getItem(i);
            long publishTime = Long.parseLong(comic.getPublish_time());
            Date date = new Date(publishTime * 1000);

            String key = formatMonthDay(date);
            // The first position opens group 0 and seeds the key that later comics are compared
            // with.
            if (i == 0) {
                comic.setDateId(currentDateId);
                lastDateKey = key;
            } else {
                if (key.equals(lastDateKey)) {
                    comic.setDateId(currentDateId);
                } else {
                    currentDateId = ++currentDateId;
                    comic.setDateId(currentDateId);
                    lastDateKey = key;
                }
            }
        }
    }

    /**
     * Truncates nowTime to midnight by formatting it as yyyy-MM-dd and parsing it back, then
     * compares. A date at or after that midnight, future dates included, is 今天. A date up to 24
     * hours before it, the previous midnight included, is 昨天, and anything older gets the
     * month-day label. For example, at 10:00 a date at 15:00 the day before lies 9 hours before
     * midnight and gives 昨天.
     */
    public String getDayLabel(Date date, Date nowTime) {

        String result = "";
        if (nowTime == null) {
            nowTime = new Date();
        }
        // SimpleDateFormat uses the device's default time zone, so the day boundaries follow local
        // time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sdfNowTime = sdf.format(nowTime);
        try {
            nowTime = sdf.parse(sdfNowTime);
            if (nowTime.getTime() - date.getTime() > 0 && nowTime.getTime() - date.getTime() <= 86400000) {
                result = "昨天";
            } else if (nowTime.getTime() - date.getTime() <= 0) {
                result = "今天";
            } else {
                result = formatMonthDay(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @NonNull
    private String formatMonthDay(Date date) {
        // The same month-day string is the grouping key in refreshHeaderId and the label for older
        // dates in getDayLabel.
        return new SimpleDateFormat("MM月dd日").format(date);
    }

    /**
     * Finds every row view once per holder; the collection button is hidden when the holder is
     * created and is not touched again in this adapter.
     */
    public class ItemComicViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverView;
        private NumberTextView replyCount;
        private NumberTextView praiseCount;
        private ImageView typeTag;
        private SimpleDraweeView avatarView;
        private TextView authorName;
        private RelativeLayout topLayout;
        private TextView worksName;
        private TextView comicName;
        private TextView numText;
        private ImageView praiseIcon;
        private LinearLayout replyButton;
        private LinearLayout praiseButton;
        public ImageView ll_collection;

        public ItemComicViewHolder(View convertView) {
            super(convertView);
            coverView = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_data_img);
            replyCount = (NumberTextView) convertView.findViewById(R.id.tv_reply);
            praiseCount = (NumberTextView) convertView.findViewById(R.id.tv_praise);
            typeTag = (ImageView) convertView.findViewById(R.id.item_recommend_data_type);
            avatarView = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_data_avatar);
            authorName = (TextView) convertView.findViewById(R.id.item_recommend_data_avatar_name);
            topLayout = (RelativeLayout) convertView.findViewById(R.id.item_recommend_data_top);
            worksName = (TextView) convertView.findViewById(R.id.item_recommend_data_works);
            comicName = (TextView) convertView.findViewById(R.id.item_recommend_data_name);
            numText = (TextView) convertView.findViewById(R.id.item_recommend_data_num);
            praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise);
            replyButton = (LinearLayout) convertView.findViewById(R.id.item_recommend_data_hf);
            praiseButton = (LinearLayout) convertView.findViewById(R.id.item_recommend_data_dz);
            ll_collection = (ImageView) itemView.findViewById(R.id.item_recommend_data_dy_btn);
            ll_collection.setVisibility(View.GONE);
        }
    }

    public class HeadViewHolder extends  RecyclerView.ViewHolder{
        private LinearLayout headContainer;
        private LinearLayout headLayout;
        public HeadViewHolder(View convertView) {
            super(convertView);
            // The head view is added to the inner container, while the outer layout's size decides
            // whether the row shows at all.
            headContainer = (LinearLayout)convertView.findViewById(R.id.layout_dy_gg_ll);
            headLayout = (LinearLayout)convertView.findViewById(R.id.layout_dy_gg);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the head row and every other position is a comic row, so the list
        // has one head no matter how many comics it holds.
        if(position==0){
            return TYPE_HEAD;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * Takes effect the next time the head row is bound; this method does not ask for a redraw.
     */
    public void setHeadView(View headView){
        this.headView=headView;
    }

}
