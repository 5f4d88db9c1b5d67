/*
 * Feeds a sticky-header list of comic article posts, or a single full-page placeholder when no
 * posts are shown. setDatas stores the list and runs refreshHeaderId, which gives consecutive
 * posts from the same update day one header id, so getHeaderId groups them under the day label
 * built in getHeaderView. setType picks what getCount and getView produce: mode 1 binds post rows
 * through ItemViewHolder, while modes 0, 2 and 3 return a login, no-data or no-network page. Row
 * clicks go to listener objects built with this adapter and the row position, which reach back
 * through the static accessors; viewHolder and currentItem hold the row and item bound last.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.renrania.reader.R;
import com.renrania.reader.activity.AuthorActivity;
import com.renrania.reader.base.MyApplication;
import com.renrania.reader.bean.ItemComicBean;
import com.renrania.reader.bean.TopicBean;
import com.renrania.reader.bean.UserBean;
import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.google.gson.Gson;
import com.renrania.reader.net.CommonInterface;
import com.renrania.reader.utils.ShareUtils;
import com.renrania.reader.views.NumberTextView;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import unnamed.CollectPreDrawListener;
import unnamed.ShareResultListener;
import unnamed.FollowResultListener;
import unnamed.LoginResultListener;
import unnamed.ContentClickListener;
import unnamed.AuthorClickListener;
import unnamed.ReplyClickListener;
import unnamed.PraiseClickListener;
import unnamed.CollectClickListener;
import unnamed.ShareClickListener;
import unnamed.LoginButtonListener;
import unnamed.NoDataButtonListener;

public class ItemComicAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Running header id. refreshHeaderId never resets it, so a later setDatas call continues
     * numbering from the last id reached.
     */
    private int dateIndex = 0;
    /**
     * Month-day label of the previous item while refreshHeaderId walks the list; a different label
     * starts a new header id.
     */
    private String lastDateText;
    /**
     * Display mode: 1 shows the post list, 0 the login page, 2 the no-data page and 3 the
     * no-network page; any other value makes getView return null.
     */
    private int type = 1;
    private List<ItemComicBean> dataList;
    /**
     * When 1, rows show the collect button with its selected state; any other value, including the
     * default 0, hides the button.
     */
    private int viewType;
    private View noNetView;
    private View noLoginView;
    private View noDataView;
    /**
     * Item bound by the latest getView call; listeners read it through getCurrentItem and can
     * replace it through setCurrentItem.
     */
    private ItemComicBean currentItem;
    private TopicBean topic;
    private UserBean user;
    public CommonInterface.onResuleListener followListener = new FollowResultListener(this);

    public CommonInterface.onResuleListener loginListener = new LoginResultListener(this);

    private Context context;
    /**
     * Holder of the row most recently created or recycled in getView. It is not tied to a
     * position, so it refers to whichever row was bound last.
     */
    private ItemViewHolder viewHolder;

    // Accessors used by the listener classes.
    public static ItemViewHolder getViewHolder(ItemComicAdapter adapter) {
        return adapter.viewHolder;
    }

    /**
     * Returns the stored item, so a caller can assign it and use it in one expression.
     */
    public static ItemComicBean setCurrentItem(ItemComicAdapter adapter, ItemComicBean item) {
        adapter.currentItem = item;
        return item;
    }

    public static void openAuthor(ItemComicAdapter adapter, UserBean bean) {
        adapter.openAuthor(bean);
    }

    public static Context getContext(ItemComicAdapter adapter) {
        return adapter.context;
    }

    public static void shareItem(ItemComicAdapter adapter, ItemComicBean bean) {
        adapter.shareItem(bean);
    }

    public static List getDataList(ItemComicAdapter adapter) {
        return adapter.dataList;
    }

    public static ItemComicBean getCurrentItem(ItemComicAdapter adapter) {
        return adapter.currentItem;
    }

    public ItemComicAdapter(Context context) {

        this.context = context;
    }

    /**
     * A null list throws inside refreshHeaderId. Header ids are recomputed before the list is
     * redrawn.
     */
    public void setDatas(List<ItemComicBean> datas) {

        this.dataList = datas;
        refreshHeaderId();
    }

    /**
     * Does not notify the list, so the new value applies only to rows bound afterwards.
     */
    public void setViewType(int type) {

        this.viewType = type;
    }

    /**
     * Redraws at once because getCount, getView, getHeaderView and getHeaderId all switch on this
     * value.
     */
    public void setType(int type) {

        this.type = type;
        this.notifyDataSetChanged();
    }

    // Items updated on the same day share one header id.
    public void refreshHeaderId() {

        // Walks the list in order, so only adjacent items with the same label share an id: labels
        // A, A, B with dateIndex 0 give ids 0, 0, 1, and A, B, A gives three different ids.
        for (int i = 0; i < dataList.size(); i++) {
            ItemComicBean itemBean = dataList.get(i);
            // updated_at holds epoch seconds as a string, hence the multiply by 1000; a
            // non-numeric value throws NumberFormatException.
            String time = formatDate(new Date(Long.parseLong(itemBean.getUpdated_at()) * 1000));
            if (i == 0) {
                itemBean.setDateId(dateIndex);
                lastDateText = time;
            } else {
                // The label has no year, so the same month and day in different years compare
                // equal.
                if (lastDateText.equals(time)) {
                    itemBean.setDateId(dateIndex);
                } else {
                    dateIndex++;
                    itemBean.setDateId(dateIndex);
                    lastDateText = time;
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    private String formatDate(Date date) {

        // Two-digit month and day with unit characters. A new formatter is built on each call, and
        // its default time zone decides which day a timestamp falls on.
        return new SimpleDateFormat("MM月dd日").format(date);
    }

    @Override
    public int getCount() {

        // Outside list mode a single row holds the placeholder page.
        return type == 1 ? dataList.size() : 1;
    }

    @Override
    public Object getItem(int position) {

        // Reads dataList directly even outside list mode, where position 0 is the placeholder row.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override

    public View getView(final int position, View contentView, ViewGroup parent) {
        View view = contentView;
        if (type == 1) {
            // A recycled view without a tag is a placeholder page, so a new row is inflated
            // instead of reusing it.
            if (view == null || view.getTag() == null) {
                viewHolder = new ItemViewHolder();
                view = View.inflate(context, R.layout.item_article_list, null);
                viewHolder.coverView = (SimpleDraweeView) view.findViewById(R.id.sdv_arcticle_img);
                viewHolder.replyNumber = (NumberTextView) view.findViewById(R.id.tv_reply);
                viewHolder.praiseNumber = (NumberTextView) view.findViewById(R.id.tv_praise);
                viewHolder.shareNumber = (NumberTextView) view.findViewById(R.id.tv_share);
                viewHolder.postTypeView = (TextView) view.findViewById(R.id.tv_type);
                viewHolder.avatarView = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar);
                viewHolder.userNameView = (TextView) view.findViewById(R.id.tv_user_name);
                viewHolder.comicTitleView = (TextView) view.findViewById(R.id.tv_comic_title);
                viewHolder.articleTitleView = (TextView) view.findViewById(R.id.tv_article_title);
                viewHolder.praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
                viewHolder.replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
                viewHolder.praiseLayout = (LinearLayout) view.findViewById(R.id.ll_praise);
                viewHolder.shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
                viewHolder.authorLayout = (LinearLayout) view.findViewById(R.id.ll_author);
                viewHolder.collectButton = (Button) view.findViewById(R.id.ll_collection);
                viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_article_content);
                // The pre-draw listener is attached once per inflated row, not on every bind.
                viewHolder.collectButton.getViewTreeObserver().addOnPreDrawListener(new CollectPreDrawListener(this));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }
            // topic must be non-null. user may be null, and then the name and avatar are cleared.
            currentItem = dataList.get(position);
            topic = currentItem.getTopic();
            user = topic.getUser();
            if (user != null) {
                viewHolder.userNameView.setText(user.getNickname());
                viewHolder.avatarView.setImageURI(Uri.parse(user.getAvatar_url()));
            } else {
                viewHolder.userNameView.setText("");
                viewHolder.avatarView.setImageURI((Uri) null);
            }
            // The placeholder image is set on every bind, so a recycled row shows it while the new
            // cover loads.
            GenericDraweeHierarchy hierarchy = viewHolder.coverView.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.img_place_pic);
            viewHolder.coverView.setHierarchy(hierarchy);
            viewHolder.coverView.setImageURI(Uri.parse(currentItem.getCover_image_url()));
            viewHolder.articleTitleView.setText(currentItem.getTitle());
            viewHolder.comicTitleView.setText("《" + topic.getTitle() + "》");
            viewHolder.praiseNumber.setNumber(currentItem.getLikes_count());
            viewHolder.shareNumber.setNumber(currentItem.getShared_count());
            viewHolder.replyNumber.setNumber(currentItem.getComments_count());
            // post_type "1" and "2" each show a badge with its own background and text, and any
            // other value hides it. A null post_type throws.
            if (currentItem.getPost_type().equals("1")) {
                viewHolder.postTypeView.setVisibility(View.VISIBLE);
                viewHolder.postTypeView.setBackgroundResource(R.drawable.dujia_bg);
                viewHolder.postTypeView.setText("独家");
            } else if (currentItem.getPost_type().equals("2")) {
                viewHolder.postTypeView.setVisibility(View.VISIBLE);
                viewHolder.postTypeView.setBackgroundResource(R.drawable.tougao_bg);
                viewHolder.postTypeView.setText("投稿");
            } else {
                viewHolder.postTypeView.setVisibility(View.GONE);
            }
            // is_liked 0 selects the unliked icon; any other value selects the liked one.
            if (currentItem.getIs_liked() == 0) {
                viewHolder.praiseIcon.setImageResource(R.drawable.img_home_like);
            } else {
                viewHolder.praiseIcon.setImageResource(R.drawable.img_telfare_like);
            }
            if (viewType == 1) {
                viewHolder.collectButton.setVisibility(View.VISIBLE);
                // The selected state mirrors whether the topic is followed, with 0 meaning not
                // followed.
                if (currentItem.getIs_topic_follow() == 0) {
                    viewHolder.collectButton.setSelected(false);
                } else {
                    viewHolder.collectButton.setSelected(true);
                }
            } else {
                viewHolder.collectButton.setVisibility(View.GONE);
            }
            // Every cover gets a fixed width-to-height ratio of 1.72; for example, 344 pixels wide
            // gives 200 high.
            viewHolder.coverView.setAspectRatio(1.72F);
            // New listeners are made on each bind, so a recycled row's clicks use the position it
            // now shows.
            viewHolder.contentLayout.setOnClickListener(new ContentClickListener(this, position));
            viewHolder.authorLayout.setOnClickListener(new AuthorClickListener(this, position));
            viewHolder.replyLayout.setOnClickListener(new ReplyClickListener(this, position));
            viewHolder.praiseLayout.setOnClickListener(new PraiseClickListener(this, position));
            viewHolder.collectButton.setOnClickListener(new CollectClickListener(this, position));
            viewHolder.shareLayout.setOnClickListener(new ShareClickListener(this, position));
        } else if (type == 3) {
            // Placeholder pages are inflated fresh on each call and carry no tag.
            noNetView = View.inflate(context, R.layout.layout_no_net, null);
            LinearLayout warmView = (LinearLayout) noNetView.findViewById(R.id.ll_net_error);
            // Here the inner error block is stretched to fill the page. The login page sets
            // full-size params on its root, and the no-data page on its inner block.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            warmView.setLayoutParams(layoutParams);
            noNetView.requestLayout();
            return noNetView;
        } else if (type == 0) {
            noLoginView = View.inflate(context, R.layout.layout_no_login, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            noLoginView.setLayoutParams(layoutParams);
            // The login button's handler is built with this adapter, so it can act on the adapter.
            noLoginView.findViewById(R.id.btn_un_login).setOnClickListener(new LoginButtonListener(this));
            return noLoginView;
        } else if (type == 2) {
            noDataView = View.inflate(context, R.layout.layout_no_data, null);
            ((LinearLayout) noDataView.findViewById(R.id.ll_none_data)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            noDataView.findViewById(R.id.btn_no_data).setOnClickListener(new NoDataButtonListener(this));
            return noDataView;
        } else {
            return null;
        }
        // Only list mode reaches this return; every placeholder branch returns earlier.
        return view;
    }

    private void shareItem(ItemComicBean current) {

        // context must be an Activity, or this cast throws ClassCastException.
        ShareUtils.shareInit((Activity) context);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(current.getTopic().getDescription());
        weixinContent.setTargetUrl(current.getUrl());


        // The cover image is taken from Fresco's disk cache.
        ImageRequest request = ImageRequest.fromUri(current.getCover_image_url());
        // The encoded-image key is the one the pipeline stores downloaded bytes under, so a hit
        // means the cover bytes are on disk.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        // When the cover is in the main disk cache the entry is assumed file-backed; otherwise the
        // image is given by its URL. The image is shared by every platform below.
        UMImage imageLocal;
        if (binaryResource != null) {
            File imageFile = ((FileBinaryResource) binaryResource).getFile();
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
            imageLocal = new UMImage(context, bitmap);
        } else {
            imageLocal = new UMImage(context, current.getCover_image_url());
        }
        weixinContent.setShareMedia(imageLocal);

        weixinContent.setTitle(current.getTitle());
        // Content for each platform is registered on the application-wide controller before
        // openShare shows the picker.
        MyApplication.mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(current.getTitle());
        circleMedia.setTitle(current.getTitle());
        circleMedia.setShareMedia(imageLocal);
        circleMedia.setTargetUrl(current.getUrl());
        MyApplication.mController.setShareMedia(circleMedia);


        // This block and the next one title the share with the topic name, while the two above use
        // the post title.
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(current.getTitle());
        qzone.setTargetUrl(current.getUrl());
        qzone.setTitle(current.getTopic().getTitle());
        qzone.setShareMedia(imageLocal);
        MyApplication.mController.setShareMedia(qzone);


        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(current.getTitle());
        qqShareContent.setTitle(current.getTopic().getTitle());
        qqShareContent.setShareMedia(imageLocal);
        qqShareContent.setTargetUrl(current.getUrl());
        MyApplication.mController.setShareMedia(qqShareContent);

        TencentWbShareContent wbShareContent = new TencentWbShareContent();
        // Text only: the title and URL are joined with no separator, and no image is set.
        wbShareContent.setShareContent(current.getTitle() + current.getUrl());
        MyApplication.mController.setShareMedia(wbShareContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        // The text is a hashtag, the post title, the URL and an account mention, joined without
        // spaces.
        sinaShareContent.setShareContent("#ExampleComics#" + current.getTitle() + current.getUrl() + "@ExampleApp");
        sinaShareContent.setShareImage(imageLocal);
        ShareResultListener listener = new ShareResultListener(this);
        MyApplication.mController.setShareMedia(sinaShareContent);
        // Shows the platform picker; ShareResultListener, built with this adapter, receives the
        // outcome.
        MyApplication.mController.openShare((Activity) context, listener);
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {

        // In list mode each header shows the day label of the item at its position, and the sticky
        // list shows one header per run of equal header ids.
        if (type == 1) {
            DateHeaderHolder headerHolder;
            if (view == null || view.getTag() == null) {
                view = View.inflate(context, R.layout.item_header_list, null);
                headerHolder = new DateHeaderHolder();
                headerHolder.dateText = (TextView) view.findViewById(R.id.tv_current_date);
                view.setTag(headerHolder);
            } else {
                headerHolder = (DateHeaderHolder) view.getTag();
            }
            // The same epoch-seconds string as in refreshHeaderId, so a non-numeric value throws
            // here too.
            String headerDate = dataList.get(position).getUpdated_at();
            Date date = new Date(Long.parseLong(headerDate) * 1000);
            headerHolder.dateText.setText(getDayLabel(date, null));
        } else {
            // Placeholder modes get a divider view, inflated anew on each call.
            view = View.inflate(context, R.layout.horizontal_line_broad, null);
        }
        return view;
    }

    /**
     * curD defaults to now; passing a value lets a caller fix the reference moment.
     */
    public String getDayLabel(Date time, Date curD) {

        if (curD == null) {
            curD = new Date();
        }
        // Formatting curD and parsing it back with a day-only pattern truncates it to midnight of
        // its day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String curStr = sdf.format(curD);
        try {
            Date curDate = sdf.parse(curStr);
            // Example: at 09:30, curDate is 00:00 of the same day. An update at 23:00 the evening
            // before is 1 hour earlier, within 24 hours, so it gets 昨天. An update at 08:00 gives a
            // difference of 0 or less, so it gets 今天.
            if ((curDate.getTime() - time.getTime() > 0) && (curDate.getTime() - time.getTime() <= 24 * 60 * 60 * 1000)) {
                return "昨天";
            } else if (curDate.getTime() - time.getTime() <= 0) {
                return "今天";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // Times more than 24 hours before that midnight get the month-day label.
        return formatDate(time);
    }

    @Override
    public long getHeaderId(int position) {

        // All placeholder rows share header id 0, so they sit under one header.
        return type == 1 ? dataList.get(position).getDateId() : 0;
    }


    class DateHeaderHolder {
        private TextView dateText;
    }

    /**
     * Views of one post row, filled in getView and kept as the row view's tag; collectButton and
     * contentLayout are public, so code outside the adapter can reach them.
     */
    public class ItemViewHolder {

        public Button collectButton;
        public LinearLayout contentLayout;
        private TextView articleTitleView;
        private TextView comicTitleView;
        private TextView userNameView;
        private TextView postTypeView;
        private SimpleDraweeView avatarView;
        private SimpleDraweeView coverView;
        private NumberTextView replyNumber, praiseNumber, shareNumber;
        private LinearLayout replyLayout;
        private LinearLayout praiseLayout;
        private LinearLayout shareLayout;
        private LinearLayout authorLayout;
        private ImageView praiseIcon;

        ItemViewHolder() {
        }
    }

    /**
     * context must be an Activity, as the cast requires. Gson maps fields by JSON name, and
     * UserBean fields with no match in AuthorInfoBean are dropped.
     */
    private void openAuthor(UserBean bean) {

        // The author page takes an AuthorInfoBean; the id and name carry over, the rest it loads.
        AuthorActivity.startAuthorActivity((Activity) context, new Gson().fromJson(new Gson().toJson(bean), AuthorInfoBean.class));
    }
}
