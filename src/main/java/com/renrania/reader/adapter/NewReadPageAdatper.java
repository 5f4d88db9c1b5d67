/*
 * Drives the reader screen's vertical list, where each group is one chapter held in
 * comicInfoBeans. A group has an optional header with work details or a loading hint, and child
 * rows that are either one row per page image or a single paywall or wait-for-free row. It also
 * has a footer with likes, comments, ads and end-of-list hints. Binding and click code casts
 * mContext to NewReadPageActivity to pay, top up, show dialogs or reload, so the host must be that
 * activity. Chapters are added with addData/addPreData and trimmed with removeData/removePreData.
 * Loading flags, ad views, the comment dialog and listeners come in through setters and are read
 * during binding.
 */
package com.renrania.reader.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.renrania.reader.MMNativeExpressAD;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.CommentInfoActivity;
import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.adapter.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.renrania.reader.adapter.itemdecoration.SimilarItemDecoration;
import com.renrania.reader.adapter.readpage.ReadPageCommentAdapter;
import com.renrania.reader.bean.PriceListBean;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.ADBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.GoodsBean;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.PayBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoadListener;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StartSPUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.TopUpPayUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.CusConvenientBanner;
import com.renrania.reader.views.FullyGridLayoutManager;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.dialog.ComicCommentDialog;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Group position equals the index in comicInfoBeans. Every group has a footer. A group has a
 * header only when the chapter is flagged first or while lastLoading is set. Child count and child
 * type depend only on the chapter's read and pay state.
 */
public class NewReadPageAdatper extends GroupedRecyclerViewAdapter {
    /**
     * View-type codes shared by child and footer lookups. getChildViewType returns only PAY,
     * IMAGE, WAIT_FREE or WAIT_FREE_RECEIVED, and getFooterViewType returns only FOOTER or
     * NULL_FOOTER. ZERO and ONE appear only as switch cases in the layout lookups and as the
     * child-position argument in getChildrenCount.
     */
    public static final int VIEW_TYPE_ZERO = 0;
    public static final int VIEW_TYPE_ONE = 1;
    public static final int VIEW_TYPE_PAY = 2;
    public static final int VIEW_TYPE_IMAGE = 3;
    public static final int VIEW_TYPE_NULL_FOOTER = 4;
    public static final int VIEW_TYPE_FOOTER = 5;
    public static final int VIEW_TYPE_WAIT_FREE = 7;
    public static final int VIEW_TYPE_WAIT_FREE_RECEIVED = 8;
    /**
     * Ad buttons of every BuyViewHolder built so far. Each new holder copies the text of the first
     * entry, so all buy rows show the same ad label. This class only ever appends to the list.
     */
    public final ArrayList<TextView> adButtons = new ArrayList<>();
    /**
     * Loaded chapters in reading order, with index equal to group position. Inserting at 0 shifts
     * every existing group position by one.
     */
    public List<ComicInfoBean> comicInfoBeans = new ArrayList<>();
    /**
     * Chapter ids whose comment footer may carry an ad. setComicIds replaces the whole list rather
     * than merging.
     */
    public List<String> comicIds = new ArrayList<>();
    /**
     * URLs collected by recordImageUrl with type 1, each stored once.
     */
    public List<String> imageUrls = new ArrayList<>();
    public OnADClickListener onAdClickListener;
    public ReadHistoryDao readHistoryDao;
    public FragmentManager fragmentManager;
    /**
     * Ad views rotated across comment footers. It stays null until setAdViewList is called, and
     * footer binding checks for null before use.
     */
    public List<NativeExpressADView> adViewList;
    public NotifyDataRefresh dataRefreshListener;
    public ComicCommentDialog commentDialog;
    /**
     * Chapter most recently bound by a pay row or footer, or clicked in a wait-free row.
     * received() and the recommend response handler act on whatever this holds at that moment.
     */
    public ComicInfoBean currentComic;
    public MMNativeExpressAD nativeExpressAD;
    public OnClickListener onClickLikeListener;
    /**
     * Wait-for-free strings built during each bind and kept in fields. Every bind overwrites them
     * before setting them on views.
     */
    public String waitFreeChapterText, waitFreeButtonText;
    public String waitFreeNumberText;
    /**
     * One-shot flag: the next footer bind of a liked chapter plays the like animation and then
     * clears it.
     */
    public boolean footerLiked;
    public WorkInfoBean recommendWork;
    /**
     * Statistics source name and default resource id attached to the event parameters built in
     * this adapter.
     */
    public String sourceName = "comic_chapter";
    public String resourceId = "1020021";
    /**
     * Favorite flag of the chapter most recently passed to addData or addPreData.
     */
    public int favoriteState;
    /**
     * Set through setNextLoading/setLastLoading. They switch footer and header rows to a loading
     * hint and force lastLoading groups to show a header.
     */
    public boolean nextLoading = false;
    public boolean lastLoading = false;
    /**
     * Latch used by bindRecommendSection. The first chapter with banners or tag recommendations
     * that binds while the activity loading type is not -1 claims currentComicId. After that, only
     * the chapter with that id shows the banner and recommendation grid. No method in this class
     * resets the latch.
     */
    public boolean bannerLoaded = false;
    public String currentComicId;//轮播图所属的comicId;
    public WorkListResponseHandler dataResponseHandler;
    public ReaderTjAdatper recommendAdapter;
    /**
     * Allows only one recommend request at a time. requestRecommendWorks sets it, and
     * WorkListResponseHandler clears it on any response.
     */
    public boolean requesting = false;
    /**
     * Screen size in pixels, read once in the constructor and used for every page image, paywall
     * and recommendation layout.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Width comes from ScreenUtils. If getHasVirtualKey reports 0, height falls back to screen
     * height plus status bar height. The response handler is created once and reused for every
     * recommend request.
     */
    public NewReadPageAdatper(Activity context) {
        super(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getHasVirtualKey(context);
        if (screenHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(context) + ScreenUtils.getStatusBarHeight(context);
        }
        dataResponseHandler = new WorkListResponseHandler();
    }

    /**
     * Appends without any notify call, so the caller must refresh the list afterwards.
     */
    public void addComicInfoBeans(List<ComicInfoBean> beans) {
        this.comicInfoBeans.addAll(beans);
    }

    /**
     * Appends the chapter as the last group and records its favorite flag. It then calls the
     * grouped base adapter's structureChanged and changeDataSet so the new group is laid out.
     */
    public void addData(ComicInfoBean bean) {
        this.comicInfoBeans.add(bean);
        favoriteState = bean.getIs_favorite();
        this.structureChanged();
        this.changeDataSet();
    }

    /**
     * Same as addData but inserts at index 0. The old group 0 becomes group 1, and any position
     * stored earlier in a view tag now points one group lower.
     */
    public void addPreData(ComicInfoBean bean) {
        this.comicInfoBeans.add(0, bean);
        favoriteState = bean.getIs_favorite();
        this.structureChanged();
        this.changeDataSet();
    }

    /**
     * Posts an async worksRecommendChange request for the given work and returns at once if one is
     * still pending. The result arrives in dataResponseHandler, which refills the current
     * recommendAdapter.
     */
    public final void requestRecommendWorks(String worksId) {
        if (requesting) {
            return;
        }

        requesting = true;
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.worksRecommendChange());
        apiParams.with("worksId", worksId);

        ServiceProvider.postAsyn(mContext, dataResponseHandler, apiParams, WorkListBean.class, this);
    }

    /**
     * Empties the chapter list without notifying the list.
     */
    public void clearComicInfoBeans() {
        if (this.comicInfoBeans.size() > 0) {
            this.comicInfoBeans.clear();
        }
    }

    /**
     * Creates the holder for a child view type. Any type other than IMAGE, PAY, WAIT_FREE or
     * WAIT_FREE_RECEIVED gives null.
     */
    @Override
    public RecyclerView.ViewHolder getChildViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == VIEW_TYPE_IMAGE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comic_reader_image, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == VIEW_TYPE_PAY) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_read_page_pay, parent, false);
            return new BuyViewHolder(view);
        } else if (viewType == VIEW_TYPE_WAIT_FREE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_read_free, parent, false);
            return new WaitFreeViewHolder(view);
        } else if (viewType == VIEW_TYPE_WAIT_FREE_RECEIVED) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_read_free_received, parent, false);
            return new WaitFreeReceivedViewHolder(view);
        }

        return null;
    }

    /**
     * Every header uses the same layout and holder, whatever the view type.
     */
    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_read_page_head, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Creates the holder for a footer view type. Only FOOTER and NULL_FOOTER give a holder; other
     * types give null.
     */
    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_FOOTER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_read_page_footer, parent, false);
            return new CommentFooterViewHolder(view);
        } else if (viewType == VIEW_TYPE_NULL_FOOTER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_read_page_null, parent, false);
            return new NullFooterViewHolder(view);
        }
        return null;
    }

    /**
     * Every chapter group ends with a footer.
     */
    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    /**
     * A header is shown when the chapter's is_first_num is 1. Otherwise every group gets one while
     * lastLoading is true, and then its content is the loading hint.
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        if (1 == comicInfoBeans.get(groupPosition).getIs_first_num()) {
            return true;
        }
        return lastLoading;
    }

    @Override
    public int getGroupCount() {
        // The null check guards the count, though the field is initialised to an empty list.
        return comicInfoBeans == null ? 0 : comicInfoBeans.size();
    }

    /**
     * Bounds-checked lookup that returns null past the end of the list. A negative position still
     * throws from List.get.
     */
    public ComicInfoBean getComicInfoBean(int groupPosition) {
        if (comicInfoBeans.size() > groupPosition) {
            return comicInfoBeans.get(groupPosition);
        }
        return null;
    }

    /**
     * A single header type. getHeaderViewHolder ignores the value anyway.
     */
    @Override
    public int getHeaderViewType(int groupPosition) {
        return 1;
    }

    /**
     * A read chapter with images gets one child per image: 12 images give 12 children. Paywalled
     * or wait-for-free chapters, and read chapters with no images, get exactly one child. The
     * empty-list check returns 0 before any index lookup.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size;
        if (comicInfoBeans.size() > 0) {
            List<ImageBean> imageList = comicInfoBeans.get(groupPosition).getContent();
            // VIEW_TYPE_ZERO is passed as a child position. getChildViewType ignores the child
            // position, so this only asks whether the chapter is unlocked.
            size = imageList != null && imageList.size() > 0
                    && getChildViewType(groupPosition, VIEW_TYPE_ZERO) == VIEW_TYPE_IMAGE ? imageList.size() : 1;
        } else size = 0;
        return size;
    }

    /**
     * The type depends on the chapter alone. A non-zero is_read gives IMAGE. An unread chapter
     * with wait_for_free data gives WAIT_FREE_RECEIVED when a recommendation is attached, else
     * WAIT_FREE. An unread chapter without wait data gives PAY.
     */
    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        ComicInfoBean infoBean = comicInfoBeans.get(groupPosition);
        if (0 == infoBean.getIs_read()) {
            if (infoBean.getWait_for_free() != null) {
                if (infoBean.getWait_for_free().getRecommend() != null) {
                    return VIEW_TYPE_WAIT_FREE_RECEIVED;
                }
                return VIEW_TYPE_WAIT_FREE;
            }
            return VIEW_TYPE_PAY;
        } else {
            return VIEW_TYPE_IMAGE;
        }
    }


    /**
     * Returns the string form of at most the first two values, in the map's iteration order. That
     * order is set by the map implementation. When EmptyUtils reports the map empty, the result is
     * an empty list.
     */
    public final List<String> firstTwoMapValues(Map map) {
        List<String> stringList = new ArrayList<>();
        if (EmptyUtils.isEmpty(map)) {
            return stringList;
        }
        int j = 0;
        // Stops after the second entry, so a five-entry map yields only its first two values.
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            stringList.add(String.valueOf(entry.getValue()));
            j++;
            if (j == 2) {
                break;
            }
        }
        return stringList;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        // The chapter for this group. Its work data fills the header only on the first-chapter
        // branch below.
        final ComicInfoBean item = comicInfoBeans.get(groupPosition);
        HeaderViewHolder headerHolder;
        headerHolder = (HeaderViewHolder) holder;
        // Work details appear only for the first chapter, and only when the activity's
        // getComeRequest is not 21234. Every other header shows either the loading hint or
        // nothing.
        if (1 == comicInfoBeans.get(groupPosition).getIs_first_num() &&
                ((NewReadPageActivity) mContext).getComeRequest() != 21234) {
            final WorkInfoBean bean = item.getWorks();
            headerHolder.worksLayout.setVisibility(View.VISIBLE);
            headerHolder.hintText.setVisibility(View.GONE);
            headerHolder.titleText.setText(bean.getTitle());

            headerHolder.contentText.setText(bean.getDescription());
            ///阅读数
            headerHolder.readNumberView.setNumber(bean.getReads());
            //点赞数
            headerHolder.likeNumberView.setNumber(bean.getLikes());

            // Work status 3 selects the ended-series update string. Every other status uses the
            // ongoing string. Both are filled with the last chapter number.
            if (bean.getStatus() == 3) {
                headerHolder.updateText.setText(mContext.getString(R.string.update_last_end, bean.getLast_words_num()));
            } else {
                headerHolder.updateText.setText(mContext.getString(R.string.update_last, bean.getLast_words_num()));
            }

            // Tapping either the expand row or the description text toggles the same description,
            // keeping the arrow and line count in step.
            headerHolder.openLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDescription(headerHolder.contentText, headerHolder.openIcon);
                }
            });

            headerHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDescription(headerHolder.contentText, headerHolder.openIcon);
                }
            });

            // At most four labels: the first two category values followed by the first two tag
            // values.
            List<String> tags = new ArrayList<>();
            tags.addAll(firstTwoMapValues(bean.getCate()));
            tags.addAll(firstTwoMapValues(bean.getTag()));

            // Old labels are removed first because header holders are recycled between chapters.
            headerHolder.tagGroup.removeAllViews();
            headerHolder.tagGroup.setTextViews(tags);
        } else {
            // A non-first header shows the loading hint while earlier chapters load, and otherwise
            // hides both the hint and the work block.
            if (lastLoading) {
                headerHolder.hintText.setText(R.string.read_page_loading_item);
                headerHolder.hintText.setVisibility(View.VISIBLE);
                headerHolder.worksLayout.setVisibility(View.GONE);
            } else {
                headerHolder.hintText.setVisibility(View.GONE);
                headerHolder.worksLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the text view's current max lines as the expanded or collapsed state. Exactly 3 expands
     * to 99 lines, and any other value collapses to 3. The arrow turns 0 to 180 degrees on expand
     * and 180 to 360 on collapse, so it ends each cycle where it started.
     */
    public final void toggleDescription(TextView contentTextView, View openIcon) {
        int currentMax = contentTextView.getMaxLines();

        int targetMax;
        float fromAngle;
        float toAngle;

        if (currentMax == 3) {
            targetMax = 99;
            fromAngle = 0f;
            toAngle = 180f;
        } else {
            targetMax = 3;
            fromAngle = 180f;
            toAngle = 360f;
        }

        contentTextView.setMaxLines(targetMax);
        // Asks for a new layout pass so the changed line limit takes effect.
        contentTextView.requestLayout();

        // 300 ms rotation of the arrow, started independently of the text resize.
        ObjectAnimator.ofFloat(openIcon, "rotation", fromAngle, toAngle)
                .setDuration(300)
                .start();
    }


    /**
     * Synchronized on the adapter instance. The pay and both wait-free branches skip all work when
     * the root view's tag already equals this chapter, then store the chapter in that tag after
     * binding. dataRefreshListener is told the position after every branch.
     */
    @Override
    public synchronized void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        final int viewType = getChildViewType(groupPosition, childPosition);
        if (viewType == VIEW_TYPE_IMAGE) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // Page images of this chapter. When the list is null or empty, the chapter's single
            // child shows the message text instead.
            List<ImageBean> imageList = this.comicInfoBeans.get(groupPosition).getContent();
            if (imageList != null && imageList.size() > 0) {
                ///设置图片尺寸
                final ImageBean bean = imageList.get(childPosition);
                int w = bean.getW();
                int h = bean.getH();

                ViewGroup.LayoutParams imageParams = imageHolder.imageView.getLayoutParams();
                ViewGroup.LayoutParams layoutParams = imageHolder.rootView.getLayoutParams();

                // The page is scaled to full screen width at its own aspect ratio. For example, w
                // 800 and h 1200 on a 1080 px screen gives (1200 / 800) * 1080 = 1620 px. The
                // outer row and the image view get the same size.
                if (h > 0 && w > 0) {
                    imageHolder.imageView.setVisibility(View.VISIBLE);
                    int imageHeight = (int) ((h / (float) w) * screenWidth);
                    //图片尺寸的父布局
                    layoutParams.width = screenWidth;
                    layoutParams.height = imageHeight;
                    imageHolder.rootView.setLayoutParams(layoutParams);
                    //图片本身布局
                    imageParams.width = screenWidth;
                    imageParams.height = imageHeight;
                    imageHolder.imageView.setLayoutParams(imageParams);
                    //背景布局
                    imageHolder.imageBgText.setText(String.valueOf(childPosition + 1));
                    imageHolder.imageBgText1.setText("努力加载中…");

                    // Loads at the page's pixel size. The listener reacts to the load results
                    // below.
                    ImageLoaderUtils
                            .displayImagePx(bean.getU(), imageHolder.imageView, w, h, new ImageLoadListener(bean.getU(), imageHolder.imageView) {
                                @Override
                                public void onFinishErrorView(View view) {

                                }

                                @Override
                                public void onFirstLoadFailure(View view, String url) {
                                    // On the first failed load, the child position and URL are
                                    // stored in tags on the failed view.
                                    view.setTag(R.id.tag_image_position, childPosition);
                                    view.setTag(R.id.tag_image_url, bean.getU());
                                }

                                @Override
                                public void onLaterLoadFailure(View view, String url) {
                                    // Records with type 2. recordImageUrl stores only type 1, so
                                    // imageUrls does not change here.
                                    recordImageUrl(2, bean);
                                }

                                @Override
                                public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage, ImageInfo imageInfo) {
                                    view.setTag(-1);

                                    // The placeholder is hidden only when ImageLoaderUtils reports
                                    // the URL in memory cache and this is not the first page.
                                    // Otherwise the placeholder stays, takes a text chosen by
                                    // position, is tagged with the URL, and the URL is recorded in
                                    // imageUrls.
                                    if (new ImageLoaderUtils().memoryCache(imageUrl) && childPosition != 0) {
                                        imageHolder.imageBgLayout.setVisibility(View.GONE);
                                    } else {
                                        imageHolder.imageBgText1.setText(childPosition != 0 ? "努力加载中…" : "加载失败,点击图片重试");
                                        imageHolder.imageBgLayout.setTag(R.id.tag_image_url, bean.getU());
                                        recordImageUrl(1, bean);
                                    }
                                }

                            });
                } else {
                    ///加载尺寸为1
                    layoutParams.width = 1;
                    layoutParams.height = 1;
                    imageHolder.rootView.setLayoutParams(layoutParams);
                    //记录图片数据
                    imageHolder.imageView.setTag(bean);
                    imageHolder.imageView.setVisibility(View.GONE);
                }

                ///计算最后一张图片所在的位置
                int tempHeight = 0;
                for (int i = 0; i < imageList.size(); i++) {
                    int h1 = imageList.get(i).getH();
                    int w1 = imageList.get(i).getW();
                    int height;
                    if (h1 > 0 && w1 > 0) {
                        float hw = h1 / (float) w1;
                        height = (int) (hw * screenWidth);
                    } else {
                        height = 1;
                    }
                    tempHeight += height;
                    // Once the pages overflow one screen, nothing is stretched and the loop ends
                    // early.
                    if (tempHeight > screenHeight) {
                        break;
                    }

                    if (i == imageList.size() - 1 && childPosition == i) {
                        imageHolder.imageBgLayout.setVisibility(View.GONE);
                        // The stretched row uses full width, and its height is the screen height
                        // minus the heights of all earlier pages.
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = screenHeight - (tempHeight - height);
                        imageHolder.rootView.setLayoutParams(layoutParams);
                    }
                }
            } else {
                imageHolder.messageText.setVisibility(View.VISIBLE);
            }
        } else if (viewType == VIEW_TYPE_PAY) {
            // Paywall row, used when the chapter is unread and has no wait-for-free data.
            final BuyViewHolder buyHolder = (BuyViewHolder) holder;
            final ComicInfoBean comicInfoBean = comicInfoBeans.get(groupPosition);
            // Binding a paywall marks this chapter as currentComic.
            currentComic = comicInfoBean;
            if (!comicInfoBean.equals(buyHolder.rootView2.getTag())) {
                final PayBean payBean = comicInfoBean.getPay();
                buyHolder.titleNameText.setText(comicInfoBean.getTitle());
                //绑定推荐漫游
                bindRecommendSection(buyHolder, comicInfoBean);
                if (payBean != null) {
                    final PriceListBean priceListBean = payBean.getPrice_list();
                    // priceType is -1 when there is no price list. Types 3 and 4 change the badge
                    // and button text below.
                    final int priceType = priceListBean == null ? -1 : priceListBean.getType();
                    // The group position is stored in the button tag and read back on click, so
                    // the activity receives the position from bind time.
                    buyHolder.buyButton.setTag(groupPosition);
                    // Auto-pay is checked again on every fresh bind, whatever the user chose
                    // before.
                    buyHolder.autoPayCheckBox.setChecked(true); //默认选中
                    buyHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged in with enough coins: pass auto-pay, position and chapter to
                            // the activity, then payData with -1. Too few coins: a type-4 price
                            // list starts a direct top-up, and other types open the pay dialog
                            // with the current balance.
                            if (UserUtils.getIsLogin()) {
                                if (payBean.getTotal_coins() >= payBean.getPrice()) {
                                    if (buyHolder.autoPayCheckBox.isChecked()) {
                                        ((NewReadPageActivity) mContext).setAutoPay(1);
                                    } else {
                                        ((NewReadPageActivity) mContext).setAutoPay(0);
                                    }

                                    ((NewReadPageActivity) mContext).setGroupPosition((int) v.getTag());
                                    ((NewReadPageActivity) mContext).setInfoBean(comicInfoBean);
                                    ((NewReadPageActivity) mContext).payData(comicInfoBean.getId(), -1);
                                } else {
                                    if (buyHolder.autoPayCheckBox.isChecked()) {
                                        ((NewReadPageActivity) mContext).setAutoPay(1);
                                    } else {
                                        ((NewReadPageActivity) mContext).setAutoPay(0);
                                    }
                                    // A type-4 top-up always uses the first goods entry for both
                                    // id and price, so the goods list must not be empty. Channel
                                    // id 2 is fixed here.
                                    if (priceType == 4) {
                                        TopUpPayUtils.SubmitPay topUpPayUtils = new TopUpPayUtils.SubmitPay();
                                        topUpPayUtils.setChannel_id(2);
                                        ///默认取第一个产品ID
                                        topUpPayUtils.setGoods_id(((GoodsBean) priceListBean.getGoods().get(0)).getId());
                                        topUpPayUtils.setPrice_type(priceListBean.getType());
                                        topUpPayUtils.setWorks_id(comicInfoBean.getWorks().getId());
                                        topUpPayUtils.setPrice(((GoodsBean) priceListBean.getGoods().get(0)).getPrice());
                                        ((NewReadPageActivity) mContext).topUpPay(topUpPayUtils);
                                    } else {
                                        ((NewReadPageActivity) mContext).setGroupPosition((int) v.getTag());
                                        ((NewReadPageActivity) mContext).setComicId(comicInfoBean.getId());
                                        ((NewReadPageActivity) mContext).setInfoBean(comicInfoBean);
                                        ((NewReadPageActivity) mContext).showPayDialog(payBean.getTotal_coins());
                                    }
                                }
                            } else {
                                ((NewReadPageActivity) mContext).setComicId(comicInfoBean.getId());
                                // Logged out: keeps the chapter id on the activity and opens the
                                // login dialog with request code 1003.
                                Navigator.navigateToLoginDialogActivity(((NewReadPageActivity) mContext), 1003);
                            }
                        }
                    });

                    //等待免费时长
                    buyHolder.waitFreeText.setText(formatWaitFreeDuration(payBean.getWait_free()));
                    //消耗的漫漫豆
                    CharSequence price = String.valueOf(payBean.getPrice());
                    buyHolder.priceText.setText(price);
                    //消耗的漫漫豆第二位置
                    buyHolder.priceText1.setText(payBean.getPrice() + "漫漫豆");
                    //漫漫豆余额
                    buyHolder.totalCoinsText.setText("余额：" + payBean.getTotal_coins() + " 漫漫豆");

                    // Logged-out layout. The whole purchase block is hidden but keeps its space.
                    // Either the wait-for-free row or the price row shows, depending on whether
                    // wait_free is non-zero, and a hint replaces the balance.
                    if (!UserUtils.getIsLogin()) {
                        //隐匿全部购买
                        buyHolder.buyLayout.setVisibility(View.INVISIBLE);
                        if (payBean.getWait_free() != 0) {
                            //等待免费时长显示
                            buyHolder.buyType1Layout.setVisibility(View.GONE);
                            buyHolder.buyType2Layout.setVisibility((View.VISIBLE));
                            buyHolder.waitFreeText.setText(formatWaitFreeDuration(payBean.getWait_free()));
                        } else {
                            //价格显示
                            buyHolder.buyType1Layout.setVisibility(View.VISIBLE);
                            buyHolder.buyType2Layout.setVisibility((View.GONE));
                        }
                        //显示登录后可见漫豆
                        buyHolder.totalCoinsText.setText(mContext.getString(
                                R.string.bug_nologin_hint));
                        //显示专享
                        if (priceType == 4) {
                            // A type-4 price list shows the exclusive badge, and its title, when
                            // non-empty, replaces the default login-and-buy label.
                            buyHolder.welfareLayout.setVisibility(View.VISIBLE);
                            buyHolder.welfareText1.setText("专享");
                            buyHolder.buyButton.setText(TextUtils.isEmpty(priceListBean.getTitle()) ?
                                    "登录并购买" : priceListBean.getTitle());
                        } else {
                            buyHolder.welfareLayout.setVisibility(View.GONE);
                            buyHolder.buyButton.setText("登录并购买");
                        }
                    } else {
                        //显示全部可见
                        buyHolder.buyLayout.setVisibility(View.VISIBLE);
                        //显示已过期
                        if (payBean.getRead_expire() == 1) {
                            buyHolder.readExpireLayout.setVisibility(View.VISIBLE);
                        } else {
                            buyHolder.readExpireLayout.setVisibility(View.INVISIBLE);
                        }

                        if (payBean.getWait_free() != 0) {
                            //等待免费时长显示
                            buyHolder.buyType1Layout.setVisibility(View.GONE);
                            buyHolder.buyType2Layout.setVisibility((View.VISIBLE));
                            buyHolder.waitFreeText.setText(formatWaitFreeDuration(payBean.getWait_free()));
                        } else {
                            //价格显示
                            buyHolder.buyType1Layout.setVisibility(View.VISIBLE);
                            buyHolder.buyType2Layout.setVisibility((View.GONE));
                        }

                        // Button label: plain confirm when the balance covers the price. Otherwise
                        // it is the top-up label, or the type-4 title when that is non-empty.
                        if (payBean.getTotal_coins() >= payBean.getPrice()) {
                            buyHolder.buyButton.setText("确认购买");
                        } else {
                            if (priceType == 4) {
                                buyHolder.buyButton.setText(TextUtils.isEmpty(priceListBean.getTitle()) ? "充值购买" : priceListBean.getTitle());
                            } else {
                                buyHolder.buyButton.setText("充值购买");
                            }
                        }

                        // Type 3 shows the discount badge with the price list title.
                        if (priceType == 3) {
                            //显示特惠
                            buyHolder.welfareLayout.setVisibility(View.VISIBLE);
                            buyHolder.welfareText1.setText("特惠");
                            buyHolder.welfareText2.setText(priceListBean.getTitle());
                        } else {
                            buyHolder.welfareLayout.setVisibility(View.GONE);
                        }
                    }

                    //显示按钮
                    buyHolder.buyButton.setVisibility(View.VISIBLE);
                    buyHolder.totalCoinsText.setVisibility(View.VISIBLE);
                } else {
                    // Without pay data, every purchase control is hidden and only the title and
                    // recommendation section remain.
                    buyHolder.readExpireLayout.setVisibility(View.INVISIBLE);
                    buyHolder.buyType2Layout.setVisibility(View.INVISIBLE);
                    buyHolder.buyType1Layout.setVisibility(View.GONE);
                    buyHolder.buyButton.setVisibility(View.GONE);
                    buyHolder.vipButton.setVisibility(View.GONE);
                    buyHolder.buyLayout.setVisibility(View.GONE);
                    buyHolder.totalCoinsText.setVisibility(View.GONE);
                }

                // Marks the holder as bound to this chapter so later binds of the same chapter are
                // skipped.
                buyHolder.rootView2.setTag(comicInfoBean);
            }
        } else if (viewType == VIEW_TYPE_WAIT_FREE) {
            // Wait-for-free row, used for unread chapters with wait data and no recommendation
            // yet.
            WaitFreeViewHolder waitFreeHolder = (WaitFreeViewHolder) holder;
            final ComicInfoBean comicInfoBean = comicInfoBeans.get(groupPosition);
            if (!comicInfoBean.equals(waitFreeHolder.rootView3.getTag())) {
                // Sets the chapter's isLMFReported flag on its first fresh bind.
                if (!comicInfoBean.isLMFReported()) {
                    comicInfoBean.setLMFReported(true);
                }
                waitFreeHolder.titleText.setText(comicInfoBean.getTitle());
                // Price shown in the template falls back to 0 when the chapter has no pay data.
                waitFreeHolder.priceText.setText(mContext.getResources()
                        .getString(R.string.wait_free_price, comicInfoBean.getPay() == null ? 0 : comicInfoBean.getPay().getPrice()));
                //计算等待时间
                DecimalFormat df = new DecimalFormat("0.#");
                // Rounds up, so a partial tenth counts as the next tenth: 1.23 days prints as 1.3.
                df.setRoundingMode(RoundingMode.CEILING);//向上取整（向正无穷大取整）
                // Negative unlock times are treated as 0.
                long unlockSeconds = comicInfoBean.getWait_for_free().getWait_unlock_time() >= 0 ? comicInfoBean.getWait_for_free().getWait_unlock_time() : 0;
                // Converts seconds to days: 129600 s * 1000 / 86,400,000 ms = 1.5 days, printed as
                // 1.5. Any value above 0 and below 1 day is shown as 1, and 0 stays 0.
                float unlockDays = unlockSeconds * 1000.0F / (1000 * 60 * 60 * 24);
                String duration = new StringBuilder().append(
                        df.format(unlockDays > 0 && unlockDays < 1 ? 1 : unlockDays)).toString();
                // wait_status 1 means already claimed. The button turns grey, both texts state the
                // unlock length, and the click listener does nothing.
                if (comicInfoBean.getWait_for_free().getWait_status() == 1) {
                    waitFreeHolder.freeButtonText.setBackgroundResource(R.drawable.bg_ccc_round);
                    waitFreeChapterText = mContext.getResources().getString(R.string.wait_free_chapter_favorite_received,
                            TimeUtils.toChineseCharI(duration), comicInfoBean.getWait_for_free().getUnlock_words());
                    waitFreeButtonText = mContext.getResources().getString(R.string.wait_free_received_btn,
                            TimeUtils.toChineseCharI(duration));
                    waitFreeHolder.freeButtonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    // Not yet claimed: red button. favorite_gift 1 selects the plain receive
                    // texts; otherwise the texts include the wait length and a favorite prompt.
                    waitFreeHolder.freeButtonText.setBackgroundResource(R.drawable.red_round_bg);
                    if (comicInfoBean.getWait_for_free().getFavorite_gift() == 1) {
                        waitFreeButtonText = mContext.getResources().getString(R.string.wait_free_receive);
                        waitFreeChapterText = mContext.getResources().getString(R.string.wait_free_chapter,
                                comicInfoBean.getWait_for_free().getUnlock_words());
                    } else {
                        waitFreeButtonText = mContext.getResources().getString(R.string.wait_free_receive_favorite);
                        waitFreeChapterText = mContext.getResources().getString(R.string.wait_free_chapter_favorite,
                                TimeUtils.toChineseCharI(duration), comicInfoBean.getWait_for_free().getUnlock_words());
                    }

                    // Remaining free count is built as HTML and shown only in this unclaimed
                    // branch.
                    waitFreeNumberText = mContext.getResources().getString(R.string.wait_free_number,
                            comicInfoBean.getWait_for_free().getRemainder_count());
                    waitFreeHolder.freeNumberText.setText(Html.fromHtml(waitFreeNumberText));

                    waitFreeHolder.freeButtonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores rapid repeat taps. currentComic is set before the callback
                            // so a later received() call updates this chapter.
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (onClickLikeListener != null) {
                                currentComic = comicInfoBean;
                                onClickLikeListener.onClick(comicInfoBean, v.getId());
                            }
                        }
                    });
                }

                // Buy shortcut label. When coins are short and the price list is type 4, a
                // non-empty list title replaces the default label.
                final PayBean payBean = comicInfoBean.getPay();
                final PriceListBean priceListBean = payBean.getPrice_list();
                final int priceType = priceListBean == null ? -1 : priceListBean.getType();
                if (payBean.getTotal_coins() < payBean.getPrice() && priceType == 4) {
                    waitFreeHolder.goToPayText.setText(TextUtils.isEmpty(priceListBean.getTitle()) ? "不等，立刻看" : priceListBean.getTitle());
                } else {
                    waitFreeHolder.goToPayText.setText("不等，立刻看");
                }
                // Badge choice: logged-out users see the exclusive badge only for type 4.
                // Logged-in users see the discount badge only for type 3.
                if (!UserUtils.getIsLogin()) {
                    if (priceType == 4) {
                        //显示专享
                        waitFreeHolder.welfareLayout.setVisibility(View.VISIBLE);
                        waitFreeHolder.welfareText1.setText("专享");
                        waitFreeHolder.welfareText2.setText("新用户福利");
                    } else {
                        waitFreeHolder.welfareLayout.setVisibility(View.GONE);
                    }
                } else if (priceType == 3) {
                    //显示特惠
                    waitFreeHolder.welfareLayout.setVisibility(View.VISIBLE);
                    waitFreeHolder.welfareText1.setText("特惠");
                    waitFreeHolder.welfareText2.setText(priceListBean.getTitle());
                } else {
                    waitFreeHolder.welfareLayout.setVisibility(View.GONE);
                }

                // Both wait-for-free strings may contain HTML markup, so the chapter text goes
                // through Html.fromHtml.
                waitFreeHolder.numText.setText(Html.fromHtml(waitFreeChapterText));
                waitFreeHolder.freeButtonText.setText(waitFreeButtonText);
                // Position for onBuyClick, read back from the tag on click.
                waitFreeHolder.goToPayText.setTag(groupPosition);
                waitFreeHolder.goToPayText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBuyClick(v, comicInfoBean, payBean, priceType, priceListBean);
                    }
                });

                // The shared recommendation section is bound before the holder is tagged as done.
                bindRecommendSection(waitFreeHolder, comicInfoBean);
                waitFreeHolder.rootView3.setTag(comicInfoBean);
            }
        } else if (viewType == VIEW_TYPE_WAIT_FREE_RECEIVED) {
            // Row for an unread chapter whose wait-for-free data already carries a recommended
            // work.
            WaitFreeReceivedViewHolder receivedHolder = (WaitFreeReceivedViewHolder) holder;
            final ComicInfoBean comicInfoBean = comicInfoBeans.get(groupPosition);
            if (!comicInfoBean.equals(receivedHolder.rootView.getTag())) {
                // The remaining free count is shown the same way as in the unclaimed wait-free
                // row.
                waitFreeNumberText = mContext.getResources().getString(R.string.wait_free_number,
                        comicInfoBean.getWait_for_free().getRemainder_count());
                receivedHolder.hintText.setText(Html.fromHtml(waitFreeNumberText));

                receivedHolder.titleText.setText(comicInfoBean.getTitle());
                receivedHolder.priceText.setText(mContext.getResources()
                        .getString(R.string.wait_free_price, comicInfoBean.getPay() == null ? 0 : comicInfoBean.getPay().getPrice()));
                //计算等待时间
                DecimalFormat df = new DecimalFormat("0");
                // Pattern 0 with ceiling rounding shows whole days: 1.5 days prints as 2, unlike
                // the one-decimal format in the unclaimed row.
                df.setRoundingMode(RoundingMode.CEILING);//向上取整（向正无穷大取整）
                long unlockSeconds = comicInfoBean.getWait_for_free().getWait_unlock_time() >= 0 ? comicInfoBean.getWait_for_free().getWait_unlock_time() : 0;
                float unlockDays = unlockSeconds * 1000.0F / (1000 * 60 * 60 * 24);
                String duration = new StringBuilder().append(
                        df.format(unlockDays > 0 && unlockDays < 1 ? 1 : unlockDays)).toString();
                // Chapter text and button text both include the rounded wait length.
                waitFreeChapterText = mContext.getResources().getString(R.string.wait_free_chapter_favorite_received_recommend,
                        TimeUtils.toChineseCharI(duration), comicInfoBean.getWait_for_free().getUnlock_words());
                receivedHolder.numberText.setText(Html.fromHtml(waitFreeChapterText));

                waitFreeButtonText = mContext.getResources().getString(R.string.wait_free_received_btn,
                        TimeUtils.toChineseCharI(duration));
                receivedHolder.freeButtonText.setText(waitFreeButtonText);
                receivedHolder.goToPayText.setTag(groupPosition);
                // Buy shortcut and badges follow the same rules as the unclaimed wait-free row.
                final PayBean payBean = comicInfoBean.getPay();
                final PriceListBean priceListBean = payBean.getPrice_list();
                final int priceType = priceListBean == null ? -1 : priceListBean.getType();
                if (payBean.getTotal_coins() < payBean.getPrice() && priceType == 4) {
                    receivedHolder.goToPayText.setText(TextUtils.isEmpty(priceListBean.getTitle()) ? "不等，立刻看" : priceListBean.getTitle());
                } else {
                    receivedHolder.goToPayText.setText("不等，立刻看");
                }
                if (!UserUtils.getIsLogin()) {
                    if (priceType == 4) {
                        //显示专享
                        receivedHolder.welfareLayout.setVisibility(View.VISIBLE);
                        receivedHolder.welfareText1.setText("专享");
                        receivedHolder.welfareText2.setText("新用户福利");
                    } else {
                        receivedHolder.welfareLayout.setVisibility(View.GONE);
                    }
                } else if (priceType == 3) {
                    //显示特惠
                    receivedHolder.welfareLayout.setVisibility(View.VISIBLE);
                    receivedHolder.welfareText1.setText("特惠");
                    receivedHolder.welfareText2.setText(priceListBean.getTitle());
                } else {
                    receivedHolder.welfareLayout.setVisibility(View.GONE);
                }

                // Both wait-free rows share onBuyClick, so login, pay and top-up behave the same
                // in each.
                receivedHolder.goToPayText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBuyClick(v, comicInfoBean, payBean, priceType, priceListBean);
                    }
                });

                // The recommendation is kept in the shared recommendWork field. The two click
                // handlers below read that field when they run.
                recommendWork = comicInfoBean.getWait_for_free().getRecommend();
                if (recommendWork != null) {
                    receivedHolder.recommendTitleText.setText(recommendWork.getTitle());
                    // Recommended cover at 264 x 154 dp, with the rounded corners set up in the
                    // holder.
                    ImageLoaderUtils.displayImageDp(recommendWork.getCover_image_url(), receivedHolder.recommendIconView, 264, 154);
                    receivedHolder.recommendRootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the recommendation click event for resource 1020023, then
                            // calls setReportedData and hands the chapter and view id to
                            // onClickLikeListener.
                            if (onClickLikeListener != null) {
                                //resource_id: 1020023
                                // comic_works_id：当前书的id
                                //comic_id：推荐漫游id
                                WKParams wkParams = new WKParams(sourceName);
                                wkParams.setFromComicCollection(comicInfoBean.getIs_favorite());
                                wkParams.setFromComicChapterId(comicInfoBean.getId());
                                wkParams.setFromComicId(comicInfoBean.getWorks().getId());
                                wkParams.setResource_id("1020023");
                                wkParams.setComic_id(recommendWork.getId());
                                StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10022_item_click", wkParams);
                                comicInfoBean.setReportedData();
                                currentComic = comicInfoBean;
                                onClickLikeListener.onClick(comicInfoBean, v.getId());
                            }
                        }
                    });

                    // Continue-reading text sends the same click event and callback as the card,
                    // without calling setReportedData.
                    receivedHolder.goOnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickLikeListener != null) {
                                WKParams wkParams = new WKParams(sourceName);
                                wkParams.setFromComicCollection(comicInfoBean.getIs_favorite());
                                wkParams.setFromComicChapterId(comicInfoBean.getId());
                                wkParams.setFromComicId(comicInfoBean.getWorks().getId());
                                wkParams.setResource_id("1020023");
                                wkParams.setComic_id(recommendWork.getId());
                                StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10022_item_click", wkParams);
                                currentComic = comicInfoBean;
                                onClickLikeListener.onClick(comicInfoBean, v.getId());
                            }
                        }
                    });

                    //标签（分类&标签，最多两个）
                    List<String> cate = new ArrayList<>();
                    List<String> tags = new ArrayList<>();
                    // Categories are de-duplicated by key. Each label is at most the first two
                    // characters of the value. At most two labels are shown.
                    if (recommendWork.getCate() != null && recommendWork.getCate().size() > 0) {
                        receivedHolder.recommendCateGroup.setVisibility(View.VISIBLE);
                        for (Map.Entry<String, String> entry : recommendWork.getCate().entrySet()) {
                            if (!tags.contains(String.valueOf(entry.getKey()))) {
                                // Each label keeps at most two leading characters: abcdef becomes
                                // ab, and a one-character value stays as it is.
                                cate.add(String.valueOf(entry.getValue()).substring(0, Math.min(2, String.valueOf(entry.getValue()).length())));
                                tags.add(String.valueOf(entry.getKey()));
                            }
                        }

                        // Only the first two labels are shown, in map iteration order.
                        List<String> list = cate.subList(0, cate.size() > 2 ? 2 : cate.size());
                        receivedHolder.recommendCateGroup.setTextViews(list);
                    } else {
                        receivedHolder.recommendCateGroup.setVisibility(View.GONE);
                    }

                    receivedHolder.recommendRootLayout.setVisibility(View.VISIBLE);

                    // Show events are sent only when the chapter's isReportedData returns true,
                    // and setReportedData is called on it afterwards.
                    if (comicInfoBean.isReportedData()) {
                        WKParams wkParams = new WKParams(sourceName);
                        wkParams.setFromComicCollection(comicInfoBean.getIs_favorite());
                        wkParams.setFromComicChapterId(comicInfoBean.getId());
                        wkParams.setFromComicId(comicInfoBean.getWorks().getId());
                        wkParams.setResource_id("1020023");
                        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10022_show", wkParams);
                        //resource_id: 1020023
                        // comic_works_id：当前书的id
                        //comic_id：推荐漫游id
                        wkParams.setComic_id(recommendWork.getId());
                        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10022_item_show", wkParams);
                        comicInfoBean.setReportedData();
                    }
                } else {
                    // Without a recommendation, the card is hidden.
                    receivedHolder.recommendRootLayout.setVisibility(View.GONE);
                }

                // Sets the chapter's isTJMKReported flag on its first fresh bind.
                if (!comicInfoBean.isTJMKReported()) {
                    comicInfoBean.setTJMKReported(true);
                }
                bindRecommendSection(receivedHolder, comicInfoBean);
                // Marks the holder as bound to this chapter so later binds of it are skipped.
                receivedHolder.rootView.setTag(comicInfoBean);
            }
        }

        // Runs for every child bind, including pay and wait-free rows skipped by their tag check.
        if (dataRefreshListener != null) {
            dataRefreshListener.refreshPosition(groupPosition, childPosition);
        }
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        // A read chapter gets the full comment footer. Any other chapter gets the slim hint
        // footer.
        final int viewType = getFooterViewType(groupPosition);
        final ComicInfoBean comicInfoBean = comicInfoBeans.get(groupPosition);
        // Binding a footer also moves currentComic to this chapter.
        currentComic = comicInfoBean;
        if (viewType == VIEW_TYPE_FOOTER) {
            final CommentFooterViewHolder commentFooterHolder = (CommentFooterViewHolder) holder;
            ADBean.ComicBean comicBean = ADUtils.getComicBean();
            String comicId = comicInfoBean.getId();
            // The unliked state shows the full like count. The liked state passes likes minus one
            // to setReadLikeNumber.
            if (comicInfoBean.getIs_liked() == 0) {
                commentFooterHolder.likeText.setText("喜欢就赞一下吧(☆▽☆)！");
                commentFooterHolder.likeButton.setImageResource(R.drawable.img_comic_reader_un_like);

                commentFooterHolder.likeNumberView.setReadUNLikeNumber(comicInfoBean.getLikes());
            } else {
                commentFooterHolder.likeText.setText("已点赞，谢谢你的喜欢o(*￣3￣)o");
                commentFooterHolder.likeButton.setImageResource(R.drawable.img_comic_reader_like);

                commentFooterHolder.likeNumberView.setReadLikeNumber(comicInfoBean.getLikes() - 1);
                // The enlarge animation's end starts the reset animation, so the two play in
                // sequence on the like button.
                final Animation largerAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_animation_scale_larger);
                final Animation defaultAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_animation_scale_default);
                //largerAnim完成之后再执行defaultAnim，依次执行
                largerAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        commentFooterHolder.likeButton.startAnimation(defaultAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });

                defaultAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {

                    }
                });

                // Plays once after setFooterIsLiked(true). The flag is cleared so rebinds of this
                // footer do not replay it.
                if (footerLiked) {
                    commentFooterHolder.likeButton.startAnimation(largerAnim);
                    footerLiked = false;
                }
            }

            // A null comment count is shown as 0.
            commentFooterHolder.commentNumberView.setNumber(comicInfoBean.getComments() == null ? "0" : comicInfoBean.getComments());
            commentFooterHolder.avatarView.setImageURI(Uri.parse(UserUtils.getAvatar(mContext)));
            // Logged out: opens the login dialog with request 3001. Logged in: opens a reply
            // dialog for a new comment tied only to this chapter id.
            commentFooterHolder.editReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUtils.getIsLogin(mContext)) {
                        Navigator.navigateToLoginDialogActivity((BaseActivity) mContext, 3001);
                    } else {
                        if (comicInfoBean != null) {
                            CommentInfoBean comment = new CommentInfoBean();
                            comment.setComic_id(comicInfoBean.getId());
                            EditCommentEvent event = new EditCommentEvent();
                            event.setComment(comment);
                            event.setCommentType(EditCommentReplyDialog.COMIC_COMMENT);
                            EditCommentReplyDialog dialog = new EditCommentReplyDialog(mContext,
                                    3, event);
                            dialog.show(3001);
                        }
                    }
                }
            });

            // The like button forwards the chapter and view id to the shared listener after
            // setting currentComic.
            commentFooterHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickLikeListener != null) {
                        currentComic = comicInfoBean;
                        onClickLikeListener.onClick(comicInfoBean, v.getId());
                    }
                }
            });

            // Opening all comments needs commentDialog to have been set through setCommentDialog.
            commentFooterHolder.commentAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comicInfoBean != null && comicInfoBean.getId() != null) {
                        commentDialog.show(comicInfoBean);
                    }
                }
            });

            //展示评论
            if (StartSPUtils.getComicCommentState() == 1) {
                // The comment block appears only when StartSPUtils reports comment state 1.
                // Otherwise the whole block is hidden.
                commentFooterHolder.commentRootLayout.setVisibility(View.VISIBLE);
                List<CommentInfoBean> commentList = comicInfoBean.getComment();
                if (EmptyUtils.isNotEmpty(commentList)) {
                    // The like count passed here drops one when the user has liked the chapter,
                    // matching the like counter above.
                    commentFooterHolder.editReplyNumberView.setReadCommentView(comicInfoBean.getIs_liked() == 1
                            ? comicInfoBean.getLikes() - 1 : comicInfoBean.getLikes());
                    commentFooterHolder.commentAllLayout.setVisibility(View.VISIBLE);
                    commentFooterHolder.commentBanner.setVisibility(View.VISIBLE);
                    commentFooterHolder.noCommentText.setVisibility(View.GONE);
                    // The banner keeps the comment list in its tag, so pages are rebuilt only when
                    // the list changes.
                    if (!commentList.equals(commentFooterHolder.commentBanner.getTag())) {
                        //封装轮播数据
                        List<List<CommentInfoBean>> banners = new ArrayList<>();
                        int size = commentList.size();
                        //默认每隔3个封装一页
                        int totalPage = size % 3 == 0 ? size / 3 : ((size / 3) + 1);
                        // Splits comments into pages of three: 7 comments give totalPage 3, with
                        // pages of 3, 3 and 1.
                        for (int i = 0; i < totalPage; i++) {
                            List<CommentInfoBean> infoBeans = new ArrayList<>();
                            for (int j = i * 3; j < size && j < (i + 1) * 3; j++) {
                                infoBeans.add(commentList.get(j));
                            }
                            banners.add(infoBeans);
                        }
                        //布局高度
                        int bannerHeight = 0;
                        // Banner height comes from the first page: three comments give 3 * 114 dp
                        // + 24 dp. A shorter last page keeps that height.
                        for (int i = 0; i < banners.get(0).size(); i++) {
                            bannerHeight += DensityUtils.dp2px(114);

                        }
                        bannerHeight += DensityUtils.dp2px(24);
                        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                        commentFooterHolder.commentBanner.setLayoutParams(bannerParams);
                        // Manual paging is turned off when everything fits on one page.
                        if (totalPage == 1) {
                            commentFooterHolder.commentBanner.setManualPageable(false);//设置不能手动翻页
                        } else {
                            commentFooterHolder.commentBanner.setManualPageable(true);//设置可以手动翻页
                        }
                        // Each page holder gets this chapter so tapped comments open with its id.
                        commentFooterHolder.commentBanner.setPages(new CBViewHolderCreator() {
                            @Override
                            public CommentHolderView createHolder() {
                                return new CommentHolderView(comicInfoBean);
                            }
                        }, banners);
                        // The page indicator is configured only when there are more than three
                        // comments, that is, more than one page.
                        if (commentList.size() > 3) {
                            commentFooterHolder.commentBanner.setPageIndicator(new int[]{R.drawable.ic_collector_recommend_banner, R.drawable.ic_collector_recommend_banner_s})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                        }
                        commentFooterHolder.commentBanner.setTag(commentList);

                    }
                } else {
                    // No comments: shows a prompt. Likes from 0 to 9 use the plain prompt. Ten or
                    // more use the prompt with a like count, minus one if the user liked. A
                    // negative like count leaves the text as it was.
                    commentFooterHolder.commentAllLayout.setVisibility(View.GONE);
                    commentFooterHolder.commentBanner.setVisibility(View.GONE);
                    commentFooterHolder.noCommentText.setVisibility(View.VISIBLE);
                    if (comicInfoBean.getLikes() >= 0 && comicInfoBean.getLikes() < 10) {
                        commentFooterHolder.noCommentText.setText(mContext.getResources().getString(R.string._no_comment));
                    } else if (comicInfoBean.getLikes() >= 10) {
                        commentFooterHolder.noCommentText.setText(mContext.getResources().getString(R.string._no_comment2,
                                StringUtils.parseDigitString(String.valueOf(comicInfoBean.getIs_liked() == 1 ? comicInfoBean.getLikes() - 1 : comicInfoBean.getLikes()))));
                    }
                    commentFooterHolder.editReplyNumberView.setReadNullCommentView(comicInfoBean.getIs_liked() == 1
                            ? comicInfoBean.getLikes() - 1 : comicInfoBean.getLikes());
                }

            } else {
                commentFooterHolder.commentRootLayout.setVisibility(View.GONE);
            }


            //展示广告
            if (comicIds.contains(comicId) && comicBean != null) {
                // An ad shows only for chapters listed in comicIds, and only when ADUtils has a
                // comic bean and ad views are loaded.
                if (adViewList != null && adViewList.size() > 0) {
                    if (NewReadPageActivity.ITEMS_PER_AD > 1) {
                        // The work's pay type or pay status must match the ad settings. Either
                        // match is enough.
                        if (comicBean.getPay_type() == comicInfoBean.getWorks().getPay_type()
                                || comicBean.getPay_status() == comicInfoBean.getWorks().getPay_status()) {
                            // Ad views are rotated by group. For example, with ITEMS_PER_AD at 2
                            // and three ad views, group 5 uses view (5 / 2) % 3 = 2.
                            int adViewPosition = groupPosition / NewReadPageActivity.ITEMS_PER_AD % adViewList.size();
                            final NativeExpressADView expressADView = adViewList.get(adViewPosition);

                            commentFooterHolder.adContainer.setVisibility(View.VISIBLE);
                            // Tells the ad wrapper which chapter this view is showing for.
                            nativeExpressAD.setAdViewPositionMap(expressADView, comicId);

                            // If the same ad view is already in this container, the method returns
                            // here. The end-of-list text below then keeps its previous state.
                            if (commentFooterHolder.adContainer.getChildCount() > 0
                                    && commentFooterHolder.adContainer.getChildAt(0) == expressADView) {
                                //广告已展示，不再刷新尾部
                                return;
                            } else {
                                // Clears any earlier ad from this recycled footer.
                                if (commentFooterHolder.adContainer.getChildCount() > 0) {
                                    commentFooterHolder.adContainer.removeAllViews();
                                }

                                // A view may have only one parent, so the ad is detached from any
                                // other footer before being added here.
                                if (expressADView.getParent() != null) {
                                    ((ViewGroup) expressADView.getParent()).removeView(expressADView);
                                }

                                commentFooterHolder.adContainer.addView(expressADView);
                                // The ad is rendered each time it is moved into a container.
                                expressADView.render();
                            }
                        } else {
                            commentFooterHolder.adContainer.setVisibility(View.GONE);
                        }
                    } else {
                        commentFooterHolder.adContainer.setVisibility(View.GONE);
                    }
                } else {
                    commentFooterHolder.adContainer.setVisibility(View.GONE);
                }
            } else {
                commentFooterHolder.adContainer.setVisibility(View.GONE);
            }

            // A next_comic of 0 is treated as the last chapter and shows one of four end messages
            // at random. Otherwise the loading hint shows while nextLoading is set.
            if ("0".equals(comicInfoBean.getNext_comic())) {
                commentFooterHolder.footerText.setVisibility(View.VISIBLE);
                Random random = new Random();
                int ran = random.nextInt(4);
                switch (ran) {
                    case 0:
                        commentFooterHolder.footerText.setText(R.string.read_more_data1);
                        break;
                    case 1:
                        commentFooterHolder.footerText.setText(R.string.read_more_data2);
                        break;
                    case 2:
                        commentFooterHolder.footerText.setText(R.string.read_more_data3);
                        break;
                    case 3:
                        commentFooterHolder.footerText.setText(R.string.read_more_data4);
                        break;
                }
            } else if (nextLoading) {
                commentFooterHolder.footerText.setVisibility(View.VISIBLE);
                commentFooterHolder.footerText.setText(R.string.read_page_loading_item);
            } else {
                commentFooterHolder.footerText.setVisibility(View.GONE);
            }
        } else if (viewType == VIEW_TYPE_NULL_FOOTER) {
            // The slim footer applies the same end-message and loading rules as the comment
            // footer.
            NullFooterViewHolder nullFooterHolder = (NullFooterViewHolder) holder;
            //尾部
            if ("0".equals(comicInfoBean.getNext_comic())) {
                nullFooterHolder.hintText.setVisibility(View.VISIBLE);
                Random random = new Random();
                int ran = random.nextInt(4);
                switch (ran) {
                    case 0:
                        nullFooterHolder.hintText.setText(R.string.read_more_data1);
                        break;
                    case 1:
                        nullFooterHolder.hintText.setText(R.string.read_more_data2);
                        break;
                    case 2:
                        nullFooterHolder.hintText.setText(R.string.read_more_data3);
                        break;
                    case 3:
                        nullFooterHolder.hintText.setText(R.string.read_more_data4);
                        break;
                }
            } else if (nextLoading) {
                nullFooterHolder.hintText.setVisibility(View.VISIBLE);
                nullFooterHolder.hintText.setText(R.string.read_page_loading_item);
            } else {
                nullFooterHolder.hintText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getFooterViewType(int groupPosition) {
        // Only is_read exactly 1 gets the comment footer. getChildViewType treats any non-zero
        // value as read, so these checks differ for other values.
        ComicInfoBean infoBean = comicInfoBeans.get(groupPosition);
        return infoBean.getIs_read() == 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_NULL_FOOTER;
    }

    @Override
    public int getHeaderLayout(int headerType) {
        return R.layout.item_read_page_head;
    }

    /**
     * Only IMAGE maps to a layout id here. Holders for every type are built in the
     * getChild/Footer/HeaderViewHolder overrides.
     */
    @Override
    public int getChildLayout(int childType) {
        switch (childType) {
            case VIEW_TYPE_ZERO:
                return 0;
            case VIEW_TYPE_ONE:
                return 0;
            case VIEW_TYPE_PAY:
                return 0;
            case VIEW_TYPE_IMAGE:
                return R.layout.item_comic_reader_image;
            case VIEW_TYPE_NULL_FOOTER:
                return 0;
        }

        return 0;
    }

    @Override
    public int getFooterLayout(int footerType) {
        switch (footerType) {
            case VIEW_TYPE_ZERO:
            case VIEW_TYPE_ONE:
                return 0;
            case VIEW_TYPE_FOOTER:
                return R.layout.item_read_page_footer;
        }
        return 0;
    }

    public void setNativeExpressAD(MMNativeExpressAD nativeExpressAD) {
        this.nativeExpressAD = nativeExpressAD;
    }

    /**
     * Replaces the ad list and refreshes every row so footers pick up the new ads.
     */
    public void setAdViewList(List<NativeExpressADView> nativeExpressADViews) {
        this.adViewList = nativeExpressADViews;
        this.notifyDataSetChanged();
    }

    /**
     * Needs setAdViewList to have run first. The list is not refreshed here.
     */
    public void removeADView(NativeExpressADView adView) {
        this.adViewList.remove(adView);
    }

    /**
     * Keeps the caller's list itself as the set of chapter ids eligible for ads.
     */
    public void setComicIds(List<String> comicIds) {
        this.comicIds = comicIds;
    }

    public void setOnADClickLikeListener(OnADClickListener onClickListener) {
        this.onAdClickListener = onClickListener;
    }

    public void setOnClickLikeListener(OnClickListener onClickListener) {
        this.onClickLikeListener = onClickListener;
    }

    /**
     * Arms the one-shot like animation for the next liked footer bind.
     */
    public void setFooterIsLiked(boolean isLiked) {
        this.footerLiked = isLiked;
    }

    public void setWorksDao(ReadHistoryDao readHistoryDao) {
        this.readHistoryDao = readHistoryDao;
    }

    /**
     * The comment dialog is used when the show-all layout is tapped. The fragment manager is
     * stored alongside it.
     */
    public void setCommentDialog(FragmentManager supportFragmentManager, ComicCommentDialog dialog) {
        this.fragmentManager = supportFragmentManager;
        this.commentDialog = dialog;
    }

    /**
     * Both loading setters refresh the whole list, since headers, hints and footers all read these
     * flags.
     */
    public void setLastLoading(boolean lastLoading) {
        this.lastLoading = lastLoading;
        this.notifyDataSetChanged();
    }

    public void setNextLoading(boolean nextLoading) {
        this.nextLoading = nextLoading;
        this.notifyDataSetChanged();
    }

    /**
     * Drops the last chapter without notifying, so the caller must refresh the list.
     */
    public void removeData() {
        if (comicInfoBeans.size() > 0) {
            comicInfoBeans.remove(comicInfoBeans.size() - 1);
        }
    }

    /**
     * Drops the first chapter without notifying. Every remaining group position moves down by one.
     */
    public void removePreData() {
        if (comicInfoBeans.size() > 0) {
            comicInfoBeans.remove(0);
        }
    }

    /**
     * 判断等待免费卷的格式:xx个月,xx周,xx天
     *
     * @param duration 时长
     */
    public final String formatWaitFreeDuration(int duration) {
        // Whole-number division picks the largest unit that is at least 1: 45 gives 1个月, 20 gives
        // 2周, 5 gives 5天, and 0 gives 0天.
        int month = duration / 30;
        if (month != 0) {
            return month + "个月";
        }
        int week = duration / 7;
        if (week != 0) {
            return week + "周";
        }
        return duration + "天";
    }

    /**
     * Shared buy action of both wait-free rows. Logged in: it stores the tag position, chapter id
     * and chapter on the activity. It then pays directly when coins suffice, starts a top-up with
     * the first goods for type 4, or opens the pay dialog. Logged out: it stores the same data and
     * opens the login dialog with request code 1004.
     */
    public final void onBuyClick(View v, ComicInfoBean comicInfoBean, PayBean payBean, int priceType, PriceListBean priceListBean) {
        if (UserUtils.getIsLogin()) {
            ((NewReadPageActivity) mContext).setGroupPosition((int) v.getTag());
            ((NewReadPageActivity) mContext).setComicId(comicInfoBean.getId());
            ((NewReadPageActivity) mContext).setInfoBean(comicInfoBean);
            if (payBean.getTotal_coins() >= payBean.getPrice()) {
                ((NewReadPageActivity) mContext).payData(comicInfoBean.getId(), -1);
            } else {
                if (priceType == 4) {
                    // As in the paywall row, the first goods entry supplies both id and price,
                    // with channel id 2.
                    TopUpPayUtils.SubmitPay topUpPayUtils = new TopUpPayUtils.SubmitPay();
                    topUpPayUtils.setChannel_id(2);
                    ///默认取第一个产品ID
                    topUpPayUtils.setGoods_id(((GoodsBean) priceListBean.getGoods().get(0)).getId());
                    topUpPayUtils.setPrice_type(priceListBean.getType());
                    topUpPayUtils.setWorks_id(comicInfoBean.getWorks().getId());
                    topUpPayUtils.setPrice(((GoodsBean) priceListBean.getGoods().get(0)).getPrice());
                    ((NewReadPageActivity) mContext).topUpPay(topUpPayUtils);
                } else {
                    ((NewReadPageActivity) mContext).showPayDialog(payBean.getTotal_coins());
                }
            }
        } else {
            ((NewReadPageActivity) mContext).setGroupPosition((int) v.getTag());
            ((NewReadPageActivity) mContext).setInfoBean(comicInfoBean);
            ((NewReadPageActivity) mContext).setComicId(comicInfoBean.getId());
            Navigator.navigateToLoginDialogActivity(((NewReadPageActivity) mContext), 1004);
        }
    }

    /**
     * One banner page: a vertical RecyclerView whose ReadPageCommentAdapter receives each page of
     * up to three comments in UpdateUI. Tapping a comment opens CommentInfoActivity with that
     * comment and this chapter's id.
     */
    public class CommentHolderView implements Holder<ArrayList<CommentInfoBean>> {
        public RecyclerView recyclerView;
        public ReadPageCommentAdapter commentAdapter;

        public CommentHolderView(final ComicInfoBean comicInfoBean) {
            commentAdapter = new ReadPageCommentAdapter(comicInfoBean);
            commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CommentInfoBean comment = (CommentInfoBean) adapter.getData().get(position);
                    CommentInfoActivity.startActivity(mContext, comment, comicInfoBean.getId());
                }
            });
        }

        @Override
        public View createView(Context context) {
            // Inflated with no parent, so the layout's root must itself be a RecyclerView.
            recyclerView = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.view_read_page_comment, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(commentAdapter);
            return recyclerView;
        }

        @Override
        public void UpdateUI(Context context, int position, ArrayList<CommentInfoBean> data) {
            // Swaps in the page's comments. The same adapter instance is reused for every page
            // this holder shows.
            commentAdapter.setNewData(data);
        }
    }

    /**
     * Views shared by the paywall and both wait-free rows that bindRecommendSection and
     * resetBannerLayout resize: the whole row, the inner content root, the banner cover and the
     * recommendation grid.
     */
    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public LinearLayout recommendLayout, overRecommendLayout;
        public RecyclerView recommendRecyclerView;
        public SimpleDraweeView coverImage;
        public View rootView;

        public BaseViewHolder2(View itemView) {
            super(itemView);
            rootView = itemView;
            rootLayout = (LinearLayout) itemView.findViewById(R.id.read_page_root);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.recommend_change_img_recommend);
            recommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_read_page_recommend);
            overRecommendLayout = (LinearLayout) itemView.findViewById(R.id.read_page_over_recommend_change);
            recommendRecyclerView = (RecyclerView) itemView.findViewById(R.id.rlv_read_page_recommend);
        }
    }

    /**
     * 封装头部
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, updateText, hintText;
        public TextView contentText;
        public MultipleTextViewGroup tagGroup;
        public LinearLayout workIconLayout1, workIconLayout2, workIconLayout3;
        public LinearLayout worksLayout, openLayout;
        public NumberTextView likeNumberView, readNumberView;
        public ImageView openIcon;
        public View rootView;

        /**
         * Finds every header view once so binds only set text and visibility.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.item_read_page_head_title);
            tagGroup = (MultipleTextViewGroup) itemView.findViewById(R.id.item_read_page_head_tag);
            contentText = (TextView) itemView.findViewById(R.id.item_read_page_head_content);
            workIconLayout1 = (LinearLayout) itemView.findViewById(R.id.item_read_page_head_works_iv1);
            workIconLayout2 = (LinearLayout) itemView.findViewById(R.id.item_read_page_head_works_iv2);
            workIconLayout3 = (LinearLayout) itemView.findViewById(R.id.item_read_page_head_works_iv3);
            worksLayout = (LinearLayout) itemView.findViewById(R.id.item_read_page_head_works);
            hintText = (TextView) itemView.findViewById(R.id.item_read_page_head_tv);
            likeNumberView = (NumberTextView) itemView.findViewById(R.id.item_read_page_head_works_like);
            readNumberView = (NumberTextView) itemView.findViewById(R.id.item_read_page_head_works_read);
            updateText = (TextView) itemView.findViewById(R.id.item_read_page_head_works_update);
            openLayout = (LinearLayout) itemView.findViewById(R.id.item_read_page_head_works_open);
            openIcon = (ImageView) itemView.findViewById(R.id.item_read_page_head_works_open_iv);
        }
    }

    /**
     * 封装子布局
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SimpleDraweeView imageView;
        public TextView messageText, imageBgText, imageBgText1;
        public LinearLayout imageBgLayout;

        /**
         * The background layout and its two texts form the placeholder shown behind a page while
         * it loads.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.dv_image);
            messageText = (TextView) itemView.findViewById(R.id.tv_msg);
            imageBgLayout = (LinearLayout) itemView.findViewById(R.id.item_comic_reader_bg);
            imageBgText = (TextView) itemView.findViewById(R.id.item_comic_reader_bg_tv);
            imageBgText1 = (TextView) itemView.findViewById(R.id.item_comic_reader_bg_tv1);

        }
    }

    public static class NullFooterViewHolder extends RecyclerView.ViewHolder {
        public TextView hintText;
        public View rootView;

        public NullFooterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            hintText = (TextView) itemView.findViewById(R.id.item_read_page_footer_tv);
        }
    }


    public static class CommentFooterViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup adContainer;
        public TextView likeText, noCommentText, footerText;
        public ImageView likeButton;
        public NumberTextView likeNumberView, commentNumberView, editReplyNumberView;
        public SimpleDraweeView avatarView;
        public LinearLayout editReplyLayout, commentAllLayout, commentRootLayout;
        public CusConvenientBanner commentBanner;
        public View rootView;

        /**
         * Views of the comment footer: like block, comment banner, reply entry, ad container and
         * end-of-list text.
         */
        public CommentFooterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
            likeText = (TextView) itemView.findViewById(R.id.view_comic_like_tv);
            noCommentText = (TextView) itemView.findViewById(R.id.view_comment_comic_null);
            footerText = (TextView) itemView.findViewById(R.id.item_read_page_footer_tv);
            likeButton = (ImageView) itemView.findViewById(R.id.view_comic_like_btn);
            likeNumberView = (NumberTextView) itemView.findViewById(R.id.tv_like_number);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            editReplyLayout = (LinearLayout) itemView.findViewById(R.id.ll_edit_reply);
            commentBanner = (CusConvenientBanner) itemView.findViewById(R.id.view_comment_comic_banner);
            commentNumberView = (NumberTextView) itemView.findViewById(R.id.tv_comment_number);
            commentAllLayout = (LinearLayout) itemView.findViewById(R.id.view_comment_comic_all);
            editReplyNumberView = (NumberTextView) itemView.findViewById(R.id.tv_edit_reply);
            commentRootLayout = (LinearLayout) itemView.findViewById(R.id.view_comment_comic_root);
        }
    }

    /**
     * Inner, non-static class so the constructor can reach the adapter's adButtons list.
     */
    public class BuyViewHolder extends BaseViewHolder2 {
        public View rootView2;
        public LinearLayout welfareLayout, buyLayout;
        public LinearLayout buyType1Layout, buyType2Layout, readExpireLayout;
        public TextView titleNameText, priceText, buyButton, adButton;
        public TextView priceText1, totalCoinsText, adHintText, waitFreeText;
        public TextView welfareText1, welfareText2, vipButton;
        public CheckBox autoPayCheckBox;

        public BuyViewHolder(View itemView) {
            super(itemView);
            rootView2 = itemView;
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.recommend_change_img_recommend);
            welfareLayout = (LinearLayout) itemView.findViewById(R.id.read_page_buy_welfare_ll);
            welfareText1 = (TextView) itemView.findViewById(R.id.read_page_buy_welfare_tv1);
            welfareText2 = (TextView) itemView.findViewById(R.id.read_page_buy_welfare_tv2);
            buyLayout = (LinearLayout) itemView.findViewById(R.id.ll_read_page_buy);
            titleNameText = (TextView) itemView.findViewById(R.id.read_page_buy_title_name);
            readExpireLayout = (LinearLayout) itemView.findViewById(R.id.read_page_buy_read_expire);
            priceText = (TextView) itemView.findViewById(R.id.read_page_buy_price);
            waitFreeText = (TextView) itemView.findViewById(R.id.read_page_buy_wait_free);
            priceText1 = (TextView) itemView.findViewById(R.id.read_page_buy_price1);
            buyButton = (TextView) itemView.findViewById(R.id.read_page_buy_btn);
            vipButton = (TextView) itemView.findViewById(R.id.read_page_buy_vip_btn);
            autoPayCheckBox = (CheckBox) itemView.findViewById(R.id.read_page_buy_cb);
            totalCoinsText = (TextView) itemView.findViewById(R.id.read_page_buy_total_coins);
            buyType1Layout = (LinearLayout) itemView.findViewById(R.id.read_page_buy_type1);
            buyType2Layout = (LinearLayout) itemView.findViewById(R.id.read_page_buy_type2);
            adButton = (TextView) itemView.findViewById(R.id.read_page_ad_btn);
            adHintText = (TextView) itemView.findViewById(R.id.read_page_ad_hint);

            //与已有的广告按钮保持相同文字
            if (adButtons.size() > 0) {
                TextView textView = adButtons.get(0);
                adButton.setText(textView.getText());
            }
            // Registered after copying, so the first holder's own text is the label later holders
            // copy.
            adButtons.add(adButton);
        }
    }


    public static class WaitFreeReceivedViewHolder extends BaseViewHolder2 {
        public LinearLayout rootLayout3;
        public TextView titleText, numberText, freeButtonText, recommendTitleText;
        public TextView priceText, hintText, goOnText;
        public TextView goToPayText, welfareText1, welfareText2;
        public SimpleDraweeView recommendIconView;
        public MultipleTextViewGroup recommendCateGroup;
        public ImageView recommendShadowView;
        public RelativeLayout recommendRootLayout;
        public LinearLayout welfareLayout;

        /**
         * The whole-row rootView comes from BaseViewHolder2. rootLayout3 is looked up separately
         * from a different field.
         */
        public WaitFreeReceivedViewHolder(View itemView) {
            super(itemView);

            rootLayout3 = (LinearLayout) itemView.findViewById(R.id.rl_root);
            titleText = (TextView) itemView.findViewById(R.id.wait_free_received_title);
            numberText = (TextView) itemView.findViewById(R.id.wait_free_received_num);
            goToPayText = (TextView) itemView.findViewById(R.id.wait_free_received_goto_pay);
            priceText = (TextView) itemView.findViewById(R.id.wait_free_received_price);
            freeButtonText = (TextView) itemView.findViewById(R.id.read_page_free_btn);

            recommendTitleText = (TextView) itemView.findViewById(R.id.tv_wait_free_recommend_title);
            recommendIconView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_wait_free_recommend_icon);
            GenericDraweeHierarchy hierarchy = recommendIconView.getHierarchy();
            // Rounds the recommended cover's corners to 16 dp once per holder.
            RoundingParams roundingParams = new RoundingParams().setCornersRadius(DensityUtils.dp2px(16f));
            hierarchy.setRoundingParams(roundingParams);

            recommendShadowView = (ImageView) itemView.findViewById(R.id.sdv_wait_free_recommend_shadow);
            recommendShadowView.setBackgroundResource(R.drawable.bg_wait_free_shape_bottom);
            recommendRootLayout = (RelativeLayout) itemView.findViewById(R.id.ll_root);
            goOnText = (TextView) itemView.findViewById(R.id.wait_free_received_go_on);
            recommendCateGroup = (MultipleTextViewGroup) itemView.findViewById(R.id.mtv_wait_free_recommend_cate);
            hintText = (TextView) itemView.findViewById(R.id.wait_free_received_hint);
            welfareLayout = (LinearLayout) itemView.findViewById(R.id.read_page_buy_welfare_ll);
            welfareText1 = (TextView) itemView.findViewById(R.id.read_page_buy_welfare_tv1);
            welfareText2 = (TextView) itemView.findViewById(R.id.read_page_buy_welfare_tv2);
        }
    }

    public static class WaitFreeViewHolder extends BaseViewHolder2 {
        public View rootView3;
        public LinearLayout rootLayout2;
        public LinearLayout welfareLayout;
        public TextView titleText, numText, freeButtonText;
        public TextView priceText, freeNumberText, goToPayText;
        public TextView welfareText1, welfareText2;

        /**
         * Holder for the unclaimed wait-free row. rootView3 is the item view and serves as the
         * bound-chapter tag store.
         */
        public WaitFreeViewHolder(View itemView) {
            super(itemView);
            rootView3 = itemView;
            rootLayout2 = (LinearLayout) itemView.findViewById(R.id.rl_root);
            titleText = (TextView) itemView.findViewById(R.id.item_read_free_title);
            numText = (TextView) itemView.findViewById(R.id.item_read_free_num);
            freeButtonText = (TextView) itemView.findViewById(R.id.read_page_free_btn);
            freeNumberText = (TextView) itemView.findViewById(R.id.read_page_free_number);
            goToPayText = (TextView) itemView.findViewById(R.id.read_page_free_goto_pay);
            priceText = (TextView) itemView.findViewById(R.id.read_page_free_price);
            welfareLayout = (LinearLayout) itemView.findViewById(R.id.read_page_buy_welfare_ll);
            welfareText1 = (TextView) itemView.findViewById(R.id.read_page_buy_welfare_tv1);
            welfareText2 = (TextView) itemView.findViewById(R.id.read_page_buy_welfare_tv2);
        }
    }

    /**
     * Shared click callback for the like button, free button, recommendation card and continue
     * text. The view id tells the listener which one was tapped.
     */
    public interface OnClickListener {
        void onClick(ComicInfoBean bean, int id);
    }

    /**
     * 点击广告
     */
    public interface OnADClickListener {
        void onClickAD(ComicInfoBean bean);
    }

    /**
     * Told the group and child position after each child bind.
     */
    public interface NotifyDataRefresh {
        void refreshPosition(int groupPosition, int childPosition);
    }

    public void setDataRefresh(NotifyDataRefresh dataRefre) {
        this.dataRefreshListener = dataRefre;
    }

    public void onDestroy() {
    }

    /**
     * Marks currentComic's wait-for-free as claimed and attaches the recommended work, then
     * refreshes everything. With a non-null work, that chapter's child type becomes
     * WAIT_FREE_RECEIVED. currentComic and its wait data must be non-null.
     */
    public void received(WorkInfoBean bean) {
        this.currentComic.getWait_for_free().setWait_status(1);
        this.currentComic.getWait_for_free().setRecommend(bean);
        this.notifyDataSetChanged();
    }

    /**
     * Sizes a paywall or wait-free row and fills its banner and recommendation grid. Only the
     * chapter that claimed currentComicId gets this content; other rows fall back to
     * resetBannerLayout.
     */
    public final void bindRecommendSection(BaseViewHolder2 holder, final ComicInfoBean comicInfoBean) {
        List<ComicInfoBean.SiteBannerBean> siteBannerBeans = comicInfoBean.getSite_banner();
        if (siteBannerBeans != null && siteBannerBeans.size() > 0) {
            // The first qualifying chapter claims the banner. The activity loading type must not
            // be -1 at that moment.
            if (!bannerLoaded && ((NewReadPageActivity) mContext).getLoadingType() != -1) {
                bannerLoaded = true;
                currentComicId = comicInfoBean.getId();
            }

            // The row grows to the screen height plus 152 dp for the banner. The inner content
            // keeps exactly one screen height above it.
            if (comicInfoBean.getId().equals(currentComicId)) {
                holder.rootView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                        screenHeight + DensityUtils.dp2px(152f)));
                holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
                holder.coverImage.setVisibility(View.VISIBLE);
                final ComicInfoBean.SiteBannerBean siteBannerBean = siteBannerBeans.get(0);
                ImageLoaderUtils.displayImageDp(siteBannerBean.getImg(), holder.coverImage, ScreenUtils.getScreenWidth
                        (mContext), 152);
                holder.coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the banner target through Navigator, then sends the click event.
                        // The banner type must be a numeric string for Integer.parseInt.
                        if (siteBannerBean == null) {
                            return;
                        }
                        Navigator.jumpToActivityWithAction(mContext, new NavigatorParams()
                                .withAction(siteBannerBean.getType()).withParems(siteBannerBean.getContent()));

                        WKParams wkParams = new WKParams(sourceName);
                        wkParams.setResource_id("1010004");
                        wkParams.setFromComicCollection(comicInfoBean.getIs_favorite());
                        wkParams.setFromComicChapterId(comicInfoBean.getId());
                        wkParams.setFromComicId(comicInfoBean.getWorks().getId());
                        wkParams.setClickShow(Integer.parseInt(siteBannerBean.getType()),
                                siteBannerBean.getContent(), siteBannerBean.getComic_works_id());
                        StatisticalUtils.eventValueCount("wxc_comic_chapter_banner10004_item_click", wkParams);
                    }
                });

                // The show event is sent only when the banner's isReportedData returns true, and
                // setReportedData is called on it afterwards.
                if (siteBannerBean.isReportedData()) {
                    WKParams wkParams = new WKParams(sourceName);
                    wkParams.setResource_id("1010004");
                    wkParams.setComic_id(siteBannerBean.getComic_works_id());
                    wkParams.setFromComicCollection(comicInfoBean.getIs_favorite());
                    wkParams.setFromComicChapterId(comicInfoBean.getId());
                    wkParams.setFromComicId(comicInfoBean.getWorks().getId());
                    wkParams.setClickShow(Integer.parseInt(siteBannerBean.getType()),
                            siteBannerBean.getContent(), siteBannerBean.getComic_works_id());
                    StatisticalUtils.eventValueCount("wxc_comic_chapter_banner10004_item_show", wkParams);
                    siteBannerBean.setReportedData();
                }
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        // The recommendation grid uses the same claim latch as the banner, so both go to the same
        // chapter.
        if (comicInfoBean.getTag_recommend() != null && comicInfoBean.getTag_recommend().size() > 0) {
            if (!bannerLoaded && ((NewReadPageActivity) mContext).getLoadingType() != -1) {
                bannerLoaded = true;
                currentComicId = comicInfoBean.getId();
            }

            if (comicInfoBean.getId().equals(currentComicId)) {
                holder.recommendLayout.getHeight();

                // Extra row height below the one-screen content: 670 dp when the banner is visible
                // and 519 dp without it. The grid is then made visible either way.
                if (holder.coverImage.getVisibility() == View.VISIBLE) {
                    holder.rootView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                            screenHeight + DensityUtils.dp2px(670f)));
                    holder.recommendLayout.setVisibility(View.GONE);
                } else {
                    holder.rootView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                            screenHeight + DensityUtils.dp2px(519f)));
                    holder.recommendLayout.setVisibility(View.GONE);
                }
                holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
                holder.recommendLayout.setVisibility(View.VISIBLE);

                // Three-column grid. The item decoration is added only once, so recycled holders
                // do not stack spacing.
                FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3);
                holder.recommendRecyclerView.setLayoutManager(manager);
                if (holder.recommendRecyclerView.getItemDecorationCount() == 0) {
                    holder.recommendRecyclerView.addItemDecoration(new SimilarItemDecoration());
                }
                // Copies the chapter's favorite flag onto its work before handing the work to the
                // recommendation adapter.
                comicInfoBean.getWorks().setIs_favorite(comicInfoBean.getIs_favorite());
                // At most six recommended works. recommendAdapter is replaced on every bind, and
                // the response handler later refills whichever adapter was made last.
                recommendAdapter = new ReaderTjAdatper(mContext, CommonUtils.subListMax(comicInfoBean.getTag_recommend(), 6),
                        comicInfoBean.getWorks());
                recommendAdapter.setOnItemClickListener(new ReaderTjAdatper.OnItemClickListener() {
                    @Override
                    public void itemClick(WorkInfoBean info, int position) {
                        // The click event is sent only when the adapter reports position 3. Every
                        // click reloads the reader at the work's first chapter number through
                        // refreshNewData.
                        if (3 == position) {
                            WKParams wkParams = new WKParams("comic_chapter");
                            wkParams.setResource_id(resourceId);
                            //上报点击的这本书的id
                            wkParams.setComic_id(info.getId());
                            wkParams.setFromComicCollection(comicInfoBean.getIs_favorite());
                            wkParams.setFromComicChapterId(comicInfoBean.getId());
                            wkParams.setFromComicId(comicInfoBean.getWorks().getId());
                            StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10020_item_click", wkParams);
                        }

                        ((NewReadPageActivity) mContext).refreshNewData(info.getFirst_words_num(), -1);
                    }
                });

                holder.recommendRecyclerView.setAdapter(recommendAdapter);
                recommendAdapter.setTYPE(3);
                // The change-batch control asks for new recommendations for this chapter's work.
                // Repeat taps are ignored while a request is pending.
                holder.overRecommendLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRecommendWorks(comicInfoBean.getWorks().getId());
                    }
                });

                // The show event is sent only when isReportedData returns true, and
                // setReportedData is called afterwards.
                if (comicInfoBean.isReportedData()) {
                    WKParams wkParams = new WKParams(sourceName);
                    wkParams.setResource_id(resourceId);
                    wkParams.setFromComicCollection(comicInfoBean.getIs_favorite());
                    wkParams.setFromComicChapterId(comicInfoBean.getId());
                    wkParams.setFromComicId(comicInfoBean.getWorks().getId());
                    StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10020_show", wkParams);
                    comicInfoBean.setReportedData();
                }
            } else {
                resetBannerLayout(holder);
            }
        } else {
            resetBannerLayout(holder);
        }
    }

    /**
     * Rows without claimed content keep one screen height, plus 152 dp when the banner cover is
     * visible, and the grid is hidden.
     */
    public final void resetBannerLayout(BaseViewHolder2 holder) {
        if (holder.coverImage.getVisibility() == View.VISIBLE) {
            holder.rootView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                    screenHeight + DensityUtils.dp2px(152f)));
            holder.recommendLayout.setVisibility(View.GONE);
        } else {
            holder.rootView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                    screenHeight));
            holder.recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears requesting on every response, including errors. On success it refills the latest
     * recommendAdapter with up to six works paired with currentComic's work. A recommendAdapter
     * must already exist.
     */
    public class WorkListResponseHandler implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            requesting = false;
            if (DataRequestTool.noError(mContext, data)) {
                if (data.getData() instanceof WorkListBean) {
                    List<WorkInfoBean> tagRecommend = ((WorkListBean) data.getData()).getData();
                    if (null != currentComic) {
                        recommendAdapter.setWorkInfoBeanList(CommonUtils.subListMax(tagRecommend, 6), currentComic.getWorks());
                    }
                }
            }
        }
    }

    /**
     * Only type 1 adds to imageUrls, and a URL already present is not added again.
     */
    public final void recordImageUrl(int type, ImageBean imageBean) {
        if (type == 1) {
            if (!imageUrls.contains(imageBean.getU())) {
                imageUrls.add(imageBean.getU());
            }
        }
    }
}
