/*
 * Feeds a RecyclerView with a list of comic updates that has ad placeholders mixed in, binding
 * each row either to a native express ad view or to comic details with read, author, reply, like
 * and follow actions. Pages arrive through addAllData, which runs them through insertAds. Ad views
 * can come before or after the data through setAdViewList, which adds placeholders to
 * already-loaded data at most once until clear resets the flag. Like and follow taps store their
 * target bean, register the matching listener on the static ServiceProvider and send the request;
 * the listener callbacks then update that bean and refresh the list.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.renrania.reader.db.dao.LikeDao;
import com.renrania.reader.fragment.RecommendDataFragment;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NumberTextView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通广告的占位项（gdtAD为1的ComicInfoBean）和连载混在同一个列表中，遍历list的时候要注意区分
 */
public class ItemRecommendDataAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds both real comics and ad placeholders (gdtAD == 1), so positions here are adapter
     * positions that count the ads too.
     */
    private List<ComicInfoBean> comics = new ArrayList<>();
    /**
     * Scratch fields overwritten on every bind, so they describe whichever row was bound last;
     * click handlers re-read their own row by position instead of trusting them.
     */
    private ComicInfoBean currentComic;
    /**
     * Targets of the pending follow and like requests, kept so the shared callbacks update the
     * bean the request was sent for even after other rows are bound.
     */
    private ComicInfoBean favoriteComic;
    private ComicInfoBean likeComic;
    private WorkInfoBean currentWork;
    private AuthorInfoBean currentAuthor;
    /**
     * False while a like request is in flight; every likeListener callback sets it back to true,
     * so a failed request doesn't block later taps.
     */
    private boolean likeReady = true;
    /**
     * Set once insertAds has added placeholders, so setAdViewList won't insert a second set into
     * the same data; clear resets it.
     */
    private boolean adsInserted = false;
    private String statPrefix;
    private LikeDao likeDao;

    private List<NativeExpressADView> adViews;
    private AD adListener;
    static final int TYPE_COMIC = 0;//连载类型
    static final int TYPE_AD = 1;//广点通广告

    /**
     * statPrefix is joined with the row position to name the click-count event for each row.
     */
    public ItemRecommendDataAdapter(Context context, String statPrefix) {
        this.context = context;
        this.statPrefix = statPrefix;
        likeDao = LikeDao.getInstance(context);
    }

    public void setAd(AD adListener) {
        this.adListener = adListener;
    }

    /**
     * Covers ads that arrive after data: the loaded list gets placeholders only if it is non-empty
     * and none were inserted yet. If the list is empty, the next addAllData inserts them instead.
     */
    public void setAdViewList(List<NativeExpressADView> adViewList){
        adViews = adViewList;
        if (comics.size() > 0 && !adsInserted){
            comics = insertAds(comics);
            notifyDataSetChanged();
        }
    }

    /**
     * position is the placeholder's adapter position; removing both the row and the view keeps the
     * modulo mapping in onBindViewHolder within the remaining views.
     */
    public void removeADView(int position, NativeExpressADView ad) {
        comics.remove(position);
        adViews.remove(ad);
        notifyDataSetChanged();
    }

    /**
     * Acts on favoriteComic, which is the item whose follow button was last tapped.
     */
    ServiceProvider.onResuleListener favoriteListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            MobclickAgent.onEvent(context, "40013");
            favoriteComic.setIs_works_favorite(1);
            ToastUtils.showToast(context, context.getResources().getString(R.string._collection_success));
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            favoriteComic.setIs_works_favorite(0);
            ToastUtils.showToast(context, context.getResources().getString(R.string._collection_failed));
            notifyDataSetChanged();
        }

        @Override
        public void setPosition(int position) {

        }

        @Override
        public void postFail() {
            // Both failure paths pick the toast by connectivity: one message when a network is
            // available, another when offline.
            if (((BaseActivity) context).isNetworkConnected())
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteFail() {
            if (((BaseActivity) context).isNetworkConnected())
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }
    };

    /**
     * Handles replies to praiseLayout taps and always updates likeComic. The local LikeDao table
     * is changed on success even for logged-in users, which keeps the logged-out icon lookup in
     * step.
     */
    ServiceProvider.onResuleListener likeListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            likeReady = true;
            MobclickAgent.onEvent(context, "40014");
            likeComic.setIs_liked(1);
            // Changes the shown count locally by one instead of reloading, so a like going from 4
            // to 5 appears at once after a successful request.
            likeComic.setLikes(likeComic.getLikes() + 1);
            likeDao.insertData("MMComicLike", likeComic.getId());
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            likeReady = true;
            likeComic.setIs_liked(0);
            likeComic.setLikes(likeComic.getLikes() - 1);
            likeDao.deleteData("MMComicLike", likeComic.getId());
            notifyDataSetChanged();
        }

        @Override
        public void setPosition(int position) {

        }

        @Override
        public void postFail() {
            likeReady = true;
            if (((BaseActivity) context).isNetworkConnected())
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteFail() {
            likeReady = true;
            if (((BaseActivity) context).isNetworkConnected())
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }
    };

    private ComicInfoBean getComic(int position) {
        return comics.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholders inserted by insertAds are the only beans marked with gdtAD 1; every other
        // item binds as a comic.
        if ( comics.get(position).getGdtAD() == 1){
            return TYPE_AD;
        }
        else {
            return TYPE_COMIC;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both layouts share ItemComicViewHolder. findViewById leaves fields null for views
        // missing from the inflated layout, so each branch of onBindViewHolder uses only its own
        // fields.
        int resId = viewType == TYPE_AD ? R.layout.item_express_ad : R.layout.item_recommend_data ;
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, null);
        return new ItemComicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int type = getItemViewType(position);
        ItemComicViewHolder itemViewHolder = (ItemComicViewHolder) holder;

        if (TYPE_AD == type){
            // With no ad views the placeholder row is emptied and left blank rather than showing a
            // view from a recycled row.
            if (adViews.isEmpty()) {
                itemViewHolder.adContainer.removeAllViews();
                return;
            }

            // 用 position / ITEMS_PER_AD 对广告view的数量求模，余数就是广告View在adViews中的索引
            int adIndex = position / RecommendDataFragment.ITEMS_PER_AD % adViews.size();
            NativeExpressADView adView = adViews.get(adIndex);
            // Reported on every bind, before the early return below, so the host always learns the
            // latest position this view is shown at.
            adListener.setAdViewPositionMap(adView, position);
            // If the recycled container already holds this exact view, re-adding and re-rendering
            // it is skipped.
            if (itemViewHolder.adContainer.getChildCount() > 0
                    && itemViewHolder.adContainer.getChildAt(0) == adView){
                return;
            }
            if (itemViewHolder.adContainer.getChildCount() > 0){
                itemViewHolder.adContainer.removeAllViews();
            }
            // An Android view can have only one parent, so a view still attached to another
            // recycled row must be detached before addView, or addView throws.
            if (adView.getParent() != null){
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            itemViewHolder.adContainer.addView(adView);
            adView.render();
        }
        else {
            currentComic = getComic(position);
            currentWork = currentComic.getWorks();
            currentAuthor = currentWork.getAuthor();
            // Holders are recycled, so the nickname and avatar stay as the last bound row left
            // them when the author is null.
            if (currentAuthor != null) {
                itemViewHolder.avatarNameText.setText(currentAuthor.getNickname());
                if (!TextUtils.isEmpty(currentAuthor.getAvatar())) {
                    // The URL is kept in the view tag so rebinding the same row does not reload an
                    // image that is already shown. The cover below uses the same check.
                    if (!currentAuthor.getAvatar().equals(itemViewHolder.avatarImage.getTag())) {
                        itemViewHolder.avatarImage.setTag(currentAuthor.getAvatar());
                        itemViewHolder.avatarImage.setImageURI(Uri.parse(currentAuthor.getAvatar()));
                    }
                }
            }

            if (!currentComic.getCover_image_url().equals(itemViewHolder.coverImage.getTag())) {
                itemViewHolder.coverImage.setTag(currentComic.getCover_image_url());
                itemViewHolder.coverImage.setImageURI(Uri.parse(currentComic.getCover_image_url()));
            }

            itemViewHolder.titleText.setText(currentComic.getTitle());
            itemViewHolder.nameText.setText("《" + currentWork.getTitle() + "》");
            itemViewHolder.praiseCount.setNumber(currentComic.getLikes() + "");
            itemViewHolder.replyCount.setNumber(currentComic.getComments());

            //连载类型
            if ("1".equals(currentComic.getWorks().getPost_type())){
                itemViewHolder.typeIcon.setImageResource(R.drawable.dujia_bg);
                itemViewHolder.typeIcon.setVisibility(View.VISIBLE);
            }
            else if ("2".equals(currentComic.getWorks().getPost_type())){
                itemViewHolder.typeIcon.setImageResource(R.drawable.label_tg);
                itemViewHolder.typeIcon.setVisibility(View.VISIBLE);
            }
            else {
                itemViewHolder.typeIcon.setVisibility(View.GONE);
            }

            // Logged-in users get the server's is_liked flag; logged-out users get the local
            // LikeDao record for this comic id.
            if (UserUtils.getIsLogin(context)) {
                if (currentComic.getIs_liked() == 0) {
                    itemViewHolder.praiseIcon.setImageResource(R.drawable.img_home_like);
                } else {
                    itemViewHolder.praiseIcon.setImageResource(R.drawable.img_home_liked);
                }
            } else {
                if (!likeDao.queryData("MMComicLike", currentComic.getId())) {
                    itemViewHolder.praiseIcon.setImageResource(R.drawable.img_home_like);
                } else {
                    itemViewHolder.praiseIcon.setImageResource(R.drawable.img_home_liked);
                }
            }

            // Exactly one of the two views is visible. The follow button shows only while the work
            // is not favorited, so its handler only ever sends a follow ("1").
            if (currentComic.getIs_works_favorite() == 0) {
                itemViewHolder.attentionButton.setVisibility(View.VISIBLE);
                itemViewHolder.worksText.setVisibility(View.GONE);
            } else {
                itemViewHolder.attentionButton.setVisibility(View.GONE);
                itemViewHolder.worksText.setVisibility(View.VISIBLE);
            }

            // The works id travels in the view tag, so the click handler reads it from the tapped
            // view rather than from currentComic.
            itemViewHolder.topLayout.setTag(currentComic.getWorks().getId());
            itemViewHolder.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToWorksInfoActivity(context, (String) v.getTag());
                }
            });

            itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentComic = getComic(position);
                    // The event name is statPrefix followed by the adapter position, so row 3
                    // counts under the prefix plus "3". Ad placeholders also take positions, which
                    // shifts the numbers of later comics.
                    StatisticalTools.eventCount(context, statPrefix + position);// 统计单元点击量
                    Navigator.navigateToReadPageActivity(context, currentComic);
                }
            });
            itemViewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentComic = getComic(position);
                    openAuthor(currentComic.getWorks().getAuthor());
                }
            });

            itemViewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentComic = getComic(position);
                    ReplyMsgActivity.startReplyActivity((Activity) context, currentComic.getId(),
                            currentComic.getCover_image_url(), currentComic.getUrl());
                }
            });

            /**
             * @Description 点赞
             */
            itemViewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One like request at a time: taps while likeReady is false are dropped until
                    // a likeListener callback resets it.
                    if (!likeReady) return;
                    likeReady = false;
                    currentComic = getComic(position);
                    likeComic = currentComic;
                    // ServiceProvider keeps a single listener that follow taps also replace, so it
                    // must be set again before every request.
                    ServiceProvider.setListener(likeListener);
                    // When logged out, is_liked is refreshed from LikeDao first so the toggle
                    // below acts on the local state rather than a stale server flag.
                    if (!UserUtils.getIsLogin(context)) {
                        if (!likeDao.queryData("MMComicLike",currentComic.getId())) {
                            currentComic.setIs_liked(0);
                        } else {
                            currentComic.setIs_liked(1);
                        }
                    }
                    // Sends "1" to like when not yet liked, otherwise "0" to unlike.
                    if (currentComic.getIs_liked() == 0) {
                        ServiceProvider.postLike(context, currentComic.getId(), "1");

                    } else {
                        ServiceProvider.postLike(context, currentComic.getId(), "0");
                    }
                }
            });

            /**
             * @Description 关注
             */
            itemViewHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // postAttention drops a request while another is in flight, so such a tap is
                    // ignored here too, and the reply still goes to the comic it was sent for.
                    if (ServiceProvider.isWorkAttention) {
                        return;
                    }
                    currentComic = getComic(position);
                    if (currentComic == null) {
                        ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
                    } else {
                        favoriteComic = currentComic;
                        ServiceProvider.setListener(favoriteListener);
                        ServiceProvider.postAttention(context, currentComic.getWorks().getId(), "1");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null guard only; comics starts as an empty list and clear empties it rather than
        // nulling it.
        if (comics == null) return 0;
        else return comics.size();
    }

    /**
     * Serves both row types. Comic rows fill the comic fields, while ad rows need only
     * adContainer.
     */
    public class ItemComicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        SimpleDraweeView coverImage;
        TextView avatarNameText;
        TextView titleText;
        TextView nameText;
        TextView worksText;
        ImageView praiseIcon;
        ImageView replyIcon;
        ImageView typeIcon;
        NumberTextView praiseCount;
        NumberTextView replyCount;
        ImageButton attentionButton;
        RelativeLayout itemLayout;
        RelativeLayout topLayout;
        LinearLayout praiseLayout;
        LinearLayout replyLayout;
        LinearLayout infoLayout;
        ViewGroup adContainer;

        public ItemComicViewHolder(View itemView) {
            super(itemView);
            adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
            typeIcon = (ImageView) itemView.findViewById(R.id.item_recommend_data_type);
            nameText = (TextView) itemView.findViewById(R.id.item_recommend_data_name);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_ll);
            titleText = (TextView) itemView.findViewById(R.id.item_recommend_data_num);
            attentionButton = (ImageButton) itemView.findViewById(R.id.item_recommend_data_dy_btn);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.item_recommend_data_img);
            avatarNameText = (TextView) itemView.findViewById(R.id.item_recommend_data_avatar_name);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
            replyIcon = (ImageView) itemView.findViewById(R.id.iv_reply);
            praiseCount = (NumberTextView) itemView.findViewById(R.id.tv_praise);
            replyCount = (NumberTextView) itemView.findViewById(R.id.tv_reply);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.item_recommend_data_avatar);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_recommend_data_rl);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_hf);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.item_recommend_data_dz);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.item_recommend_data_top);
            worksText = (TextView) itemView.findViewById(R.id.item_recommend_data_works);
        }
    }

    private void openAuthor(AuthorInfoBean author) {
        AuthorActivity.startAuthorActivity((Activity) context, author);
    }

    public void addAllData(List data) {
        // insertAds runs on the new page alone and changes that list in place, so placeholder
        // positions restart with each page.
        comics.addAll(insertAds(data));//连载和腾讯广告交错插入
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so callers are expected to refresh or add data afterwards.
     * Resetting adsInserted lets setAdViewList insert placeholders again.
     */
    public void clear() {
        comics.clear();
        adsInserted = false;
    }

    /**
     * 交错插入腾讯广告
     */
    private List insertAds(List<ComicInfoBean> comicList) {
        // Without ad views the list is returned unchanged and adsInserted stays false, so
        // setAdViewList can add placeholders later.
        if (null == adViews) {
            return comicList;
        }
        adsInserted = true;
        for (int index = 0; index < comicList.size(); index++) {
            // Positions are counted on the list as it grows. For example, with FIRST_AD_POSITION
            // 2, ITEMS_PER_AD 5 and 10 comics: a placeholder goes in at 2 (size 11), another at 7
            // (size 12), and then 12 >= 12 ends the loop.
            int position = RecommendDataFragment.FIRST_AD_POSITION + RecommendDataFragment.ITEMS_PER_AD * index;
            if (position >= comicList.size()) {
                break;
            }
            comicList.add(position, new ComicInfoBean().setGdtAD(1));
        }
        return comicList;
    }

    /**
     * Callback through which the host learns the adapter position each ad view was last bound at,
     * the kind of position removeADView takes.
     */
    public interface AD {
        void setAdViewPositionMap(NativeExpressADView adView, int position);
    }
}
