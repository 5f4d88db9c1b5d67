/*
 * Lays out a novel chapter into screen pages and paints those pages onto bitmaps that a PageView
 * supplies. The painted parts are the header and footer (chapter title, progress, battery and
 * clock), a cover page, the like button and the purchase prompt. Text is read from a cached
 * chapter file and split into lines against a height budget; the same spacing rules are replayed
 * when the lines are drawn. Navigation keeps three page lists (previous, current, next) and
 * rotates them as the reader crosses chapter boundaries, while mStatus records how the current
 * chapter loaded. prepareDisplay must supply the display size before any chapter can be paginated.
 * Subclasses say whether chapter data exists, and an OnPageChangeListener is asked to fetch
 * chapters that are not cached.
 */
package com.renrania.reader.views.novel.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelPayBean;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.bean.book.record.NovelRecordBean;
import com.renrania.reader.datarequest.tool.IOUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ImageUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.novel.NovelFileUtils;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于书籍内容页的加载以及页面切换效果的处理
 *
 * 如果当前章节未缓存，会自动回调{@link OnPageChangeListener#requestChapters(int, boolean, boolean)}通知加载章节的内容
 *
 * 可以调用 skipToChapter() 方法选择章节
 */
public abstract class PageLoader {
    private static final String TAG = "PageLoader";

    //默认左右间距
    public static final int DEFAULT_MARGIN_WIDTH = 24;//dp
    //默认文字大小
    private static final int DEFAULT_TEXT_SIZE = 12;
    //默认文字大小(小)
    private static final int DEFAULT_TEXT_SIZE_SMALL = 10;
    //默认文字大小(中)
    private static final int DEFAULT_TEXT_SIZE_MIDDLE = 14;
    //默认文字大小(大)
    private static final int DEFAULT_TEXT_SIZE_LARGE = 16;
    //默认文字大小(超大)
    private static final int DEFAULT_TEXT_SIZE_MAX = 24;

    /**
     * Added, after dp conversion, to the body text size to get the title size in setUpTextParams.
     */
    private static final int EXTRA_TITLE_SIZE = 6;
    //默认的显示间距(顶部header)
    public static final int DEFAULT_TOP_MARGIN_HEIGHT = 24;//dp
    //默认的显示间距(底部)
    public static final int DEFAULT_BOTTOM_MARGIN_HEIGHT = 14;//dp
    //默认标题的间隔距离
    public static final int DEFAULT_TITLE_INTERVAL = 8;//dp
    //标题的段落距离
    public static final int DEFAULT_TITLE_PARA = 20;
    //正文距离页面顶部的距离
    public static final int DEFAULT_TEXT_TOP_PARA = 54;
    //正文距离页面底部的距离
    public static final int DEFAULT_TEXT_BOTTOM_PARA = 57;
    //封面作者距离页面中线的距离
    public static final int DEFAULT_COVER_TITLE_PARA = 44;
    //封面作者到书名的距离
    public static final int DEFAULT_COVER_AUTHOR_PARA = 16;
    //封面提示文字到底边的距离
    public static final int DEFAULT_COVER_HINT_BOTTOM_PARA = 100;
    //喜欢图标距离正文的高度
    public static final int DEFAULT_LIKE_HEIGHT = 40 + 32 + 16 + 12 + 16;
    //喜欢图宽度
    public static final int DEFAULT_LIKE_ICON_WIDTH = 48;
    //喜欢图高度
    public static final int DEFAULT_LIKE_ICON_HEIGHT = 48;
    //喜欢图距离正文底部距离
    public static final int DEFAULT_LIKE_TOP_PARA = 40;
    //喜欢图距离提示文字距离
    public static final int DEFAULT_LIKE_HINT_TOP_PARA = 16;
    //付费章节正文的基础高度
    public static final int DEFAULT_PAY_HEIGHT = 305 - 145;

    //段落之间的距离
    private int mTextPara;
    //标题的段落距离
    private int mTitlePara;
    //段落距离页面顶部的距离
    private int mTextTopPara;

    /**
     * Pixel distance kept free below the body text; outside page mode 4 it is subtracted from the
     * display height, together with mTextTopPara, to give mVisibleHeight.
     */
    private int mTextBottomPara;
    //喜欢图标距离正文的高度
    private int mLikeHeight;
    //喜欢图宽度
    private int mLikeIconWidth;
    //喜欢图高度
    private int mLikeIconHeight;
    //喜欢图距离正文底部距离
    private int mLikeTopMargin;

    //标题的文字大小
    private int mTitleSize;
    //正文的文字大小
    private int mTextSize;
    //padding
    private int mMarginWidth;
    /**
     * Pixel inset above the header; drawBackground places the chapter title baseline just below
     * it.
     */
    private int mTopMarginHeight;
    /**
     * Pixel inset below the footer that the progress, battery and clock sit on; drawContent also
     * uses it as the first baseline offset for a page shown after a cover in page mode 4.
     */
    private int mBootomMarginHeight;
    //付费提示的颜色
    private int mPayTextColor;
    // 字体的颜色
    private int mTextColor;
    // 标题的颜色
    private int mTitleTipColor;
    //标题的间隔距离
    private int mTitleInterval;
    //字体的间隔距离
    private int mTextInterval;
    // 背景主题
    private int mBgTheme;
    // 背景颜色
    private int mPageBg;
    // 背景图片
    private Drawable mPageDrawBg;
    // 显示的宽
    private int mDisplayWidth;
    //显示的高
    private int mDisplayHeight;
    //封面显示区域的宽
    private int mVisibleCoverWidth;
    /**
     * Display width minus both side margins; loadPages fills each line to this width, and the
     * header title is cut to three quarters of it.
     */
    private int mVisibleWidth;
    //显示的高
    private int mVisibleHeight;
    //是否为夜间模式
    private boolean isNightMode;

    //所有章节列表
    public List<BookChapterBean> mChapterList;
    // 错误码
    private int code;

    // 上一章的记录
    private int mLastChapterPos = 0;

    /**
     * Decides which tip drawContent shows, and whether next/prev can step inside the chapter or
     * must switch chapters; it starts as STATUS_LOADING.
     */
    public int mStatus = STATUS_LOADING;

    /**
     * canTurnPage blocks turning for STATUS_PARING and STATUS_PARSE_ERROR, and resets STATUS_ERROR
     * to STATUS_LOADING so a turn retries the load.
     */
    public static final int STATUS_LOADING = 1;// 正在加载
    public static final int STATUS_FINISH = 2;// 加载完成
    public static final int STATUS_ERROR = 3;// 加载错误 (一般是网络加载情况)
    public static final int STATUS_EMPTY = 4;// 内容为空
    public static final int STATUS_PARING = 5; // 正在排版
    public static final int STATUS_PARSE_ERROR = 6; // 加载错误（一般是本地书籍文件损坏解析异常）
    public static final int STATUS_CATEGORY_EMPTY = 7; // 目录列表为空

    // 当前章节
    public BookChapterBean mCurChapter;
    // 当前章节的位置
    public int mCurChapterPos = 0;
    //阅读记录
    private NovelRecordBean mBookRecord;
    //页面管理
    private PageView mPageView;

    /**
     * Taken from the page view and used for network checks, toasts and resource lookups.
     */
    private final Context mContext;
    /**
     * Persisted reading settings; initData reads the page mode, theme and text size from it, and
     * the setters write changes back.
     */
    private ReadSettingManager mSettingManager;
    // 取消翻页时恢复的页面
    private BookChapterPageBean mCancelPage;
    /**
     * The page drawContent renders; its position indexes mCurPageList and feeds the progress shown
     * in the footer.
     */
    private BookChapterPageBean mCurPage;
    /**
     * Pages of the chapter at mCurChapterPos. It is null while that chapter is not cached, the
     * display is unsized, or parsing threw.
     */
    private List<BookChapterPageBean> mCurPageList;
    /**
     * Holds the chapter the reader just left backward, so cancelPreChapter can swap it back
     * without parsing again.
     */
    private List<BookChapterPageBean> mNextPageList;
    /**
     * Holds the chapter the reader just left forward, so cancelNextChapter or pageCancel can
     * restore it without parsing again.
     */
    private List<BookChapterPageBean> mPrePageList;
    //小说id
    public String novelId;
    /**
     * 书籍绘制工具
     */
    private TextPaint mCoverPaint;
    /**
     * Paint for body text and for the centred status tips; its text size sets the line height in
     * both loadPages and drawContent, so pagination and drawing stay in step.
     */
    private TextPaint mTextPaint;
    /**
     * Bold paint for chapter title lines, sized mTitleSize.
     */
    private TextPaint mTitlePaint;


    // 绘制背景的画笔
    private Paint mBgPaint;
    // 绘制提示内容的画笔
    private Paint mTipPaint;
    //自动购买提示
    private Paint mPayPaint;
    //绘制电池的画笔
    private Paint mBatteryPaint;
    //是否打开过章节
    private boolean isChapterOpen;
    //是否为首次打开
    private boolean isFirstOpen = true;
    private Bitmap mNextBitmap;
    //当前的电池电量
    private int mBatteryLevel;
    //书的内容开始位置
    private int mCurPageStart = 0;
    //当前页在章节中的位置
    private int mCurPagePosition = 0;
    //翻页模式
    private int mPageMode;
    // 是否可以继续翻章
    private boolean canTurn = true;
    /** 是否为退出状态 */
    private boolean isClose;
    // 是否正在切换章节
    private boolean turning = true;

    //是否为封面
    private boolean isCover;
    //章节页数监听器(状态监听)
    public OnPageChangeListener mPageChangeListener;
    //PageLoader的构造方法
    public PageLoader(PageView pageView,String novelId) {
        // The view is stored first because initPaint ends in setNightMode, which calls setBgColor,
        // and setBgColor talks to the view.
        mPageView = pageView;
        mContext = pageView.getContext();
        mChapterList = new ArrayList<>(1);
        this.novelId = novelId;
        //初始化数据
        initData();
        //初始化画笔
        initPaint();
        // Runs after initPaint so that mPageBg already holds the theme colour that setNightMode
        // picked.
        initPageView();
    }
    /**
     * 翻页前判断状态
     *
     * @return 是否可以翻页
     */
    private boolean canTurnPage() {
        // Turning is refused while the chapter is being laid out or after a local parse failure.
        if (mStatus == PageLoader.STATUS_PARING || mStatus == PageLoader.STATUS_PARSE_ERROR) {
            return false;
        } else if (mStatus == PageLoader.STATUS_ERROR) {
            // An error state turns back into loading, so the turn that follows falls through to a
            // chapter switch that fetches again.
            mStatus = PageLoader.STATUS_LOADING;
            return true;
        } else {
            return true;
        }
    }

    /**
     * 取消翻到下一章，恢复到之前章节的末页
     */
    private void cancelNextChapter() {
        // Swaps the current and last chapter positions back, undoing the advance that
        // parseNextChapter made.
        int temp = mLastChapterPos;
        mLastChapterPos = mCurChapterPos;
        mCurChapterPos = temp;

        // Rotates the lists backward: the chapter we moved into becomes the next list again, and
        // the earlier chapter becomes current. No older list is kept, so mPrePageList is cleared.
        mNextPageList = mCurPageList;
        mCurPageList = mPrePageList;
        mPrePageList = null;

        mCurChapter = mChapterList.get(mCurChapterPos);
        // Forward moves are undone onto the earlier chapter's last page. For example, if a turn
        // from the last page of chapter 5 into chapter 6 is cancelled, the position returns to 5
        // on its final page.
        mCurPage = getPrevLastPage();
        mCancelPage = null;

        chapterChangeCallback();
    }

    /**
     * 取消翻到上一章，恢复到之前章节的首页
     */
    private void cancelPreChapter() {
        // Mirror of cancelNextChapter for a backward move that was cancelled; the chapter that was
        // current before the move comes back at its first page.
        int temp = mLastChapterPos;
        mLastChapterPos = mCurChapterPos;
        mCurChapterPos = temp;

        mPrePageList = mCurPageList;
        mCurPageList = mNextPageList;
        mNextPageList = null;

        mCurChapter = mChapterList.get(mCurChapterPos);
        mCurPage = getCurPage(0);
        mCancelPage = null;

        chapterChangeCallback();
    }

    /**
     * Reports the chapter position and the page count to the listener; the count is 0 when no page
     * list exists.
     */
    private void chapterChangeCallback() {
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
            mPageChangeListener.onPageCountChange(mCurPageList != null ? mCurPageList.size() : 0);
        }
    }

    /**
     * Turns the loadPageList result into mStatus: null means LOADING (not cached, or no display
     * size yet), an empty list means EMPTY, and anything else means FINISH. Any exception sets
     * ERROR and drops the list.
     */
    private void dealLoadPageList(int chapterPos) {
        try {
            mCurPageList = loadPageList(chapterPos);
            if (mCurPageList != null) {
                if (mCurPageList.isEmpty()) {
                    mStatus = STATUS_EMPTY;
                    // 添加一份空数据
                    BookChapterPageBean bean = new BookChapterPageBean();
                    List<String> lines = new ArrayList<>(1);
                    bean.setLines(lines);
                    // A blank placeholder page keeps the list size at least 1, so getCurPage(0)
                    // and getPrevLastPage always have a page to return.
                    mCurPageList.add(bean);
                } else {
                    mStatus = STATUS_FINISH;
                }
                chapterChangeCallback();
            } else {
                mStatus = STATUS_LOADING;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCurPageList = null;
            mStatus = STATUS_ERROR;
        }
    }

    /**
     * With isUpdate false it paints the whole background, the header title and the progress. With
     * isUpdate true it only repaints the lower right strip behind the battery and clock. The
     * battery and clock are drawn in both cases.
     */
    private void drawBackground(Bitmap bitmap, boolean isUpdate) {
        Canvas canvas = new Canvas(bitmap);
        int tipMarginHeight = mBootomMarginHeight;
        if (!isUpdate) {
            //绘制背景
            canvas.drawColor(mPageBg);
            // The image background is used only for theme 2 outside night mode; otherwise the
            // plain colour fill stands alone.
            if (mPageDrawBg != null && mBgTheme == 2 && !isNightMode) {
                Rect rect = new Rect(0, 0, mDisplayWidth, mDisplayHeight);
                canvas.drawBitmap(((BitmapDrawable) mPageDrawBg).getBitmap(), null, rect, null);
            }
            //章节目录接收到后才绘制头部与阅读进度
            if (mChapterList != null && !mChapterList.isEmpty() && mCurChapter != null) {
                //绘制头部显示内容
                mTipPaint.setTextSize(DensityUtils.dp2px(DEFAULT_TEXT_SIZE_SMALL));
                //章节名字
                float tipTop = mTopMarginHeight - mTipPaint.getFontMetrics().top;
                //字符截取
                int count = mTipPaint.breakText(StringUtils.isEmpty(mCurChapter.getTitle()) ? "" : mCurChapter.getTitle(), true, mVisibleWidth * 3 / 4, null);
                // breakText counts how many title characters fit in three quarters of the visible
                // width, and only that many are drawn. For example, if 12 of 20 characters fit,
                // the first 12 appear.
                canvas.drawText(StringUtils.subString(mCurChapter.getTitle(), count), mMarginWidth, tipTop, mTipPaint);
                //阅读进度
                float tipBaseLine = mDisplayHeight - tipMarginHeight - mTipPaint.getFontMetrics().bottom;
                String readProgress = "";
                if (mStatus == STATUS_FINISH) {
                    if (mCurPage != null) {
                        // Progress is (page index + 1) × 100 / page count. For example, page index
                        // 2 of 10 gives 30.0, which formatReadProgress then renders.
                        double prepress = ((mCurPage.getPosition() + 1) * 100.00) / mCurPageList.size();
                        readProgress = CommonUtils.formatReadProgress(prepress);
                    }
                } else {
                    // Any status other than FINISH shows 0 progress, because there is no real page
                    // list to measure against.
                    readProgress = CommonUtils.formatReadProgress(0.00);
                }
                canvas.drawText(readProgress, mMarginWidth, tipBaseLine, mTipPaint);
            }
        } else {
            //更新绘制
            if (mPageView.isPrepare()) {
                if (mPageDrawBg == null) {
                    mBgPaint.setColor(mPageBg);
                    // The strip covers the right half of the screen, from the top of the footer
                    // text (bottom margin plus tip text size plus 2dp) down to the bottom edge.
                    canvas.drawRect(mDisplayWidth / 2,
                            mDisplayHeight - tipMarginHeight - mTipPaint.getTextSize() - DensityUtils.dp2px(2),
                            mDisplayWidth,
                            mDisplayHeight,
                            mBgPaint);
                } else {
                    Bitmap bgBitmap = ((BitmapDrawable) mPageDrawBg).getBitmap();
                    int bitmapWidth = bgBitmap.getWidth();
                    int bitmapHeight = bgBitmap.getHeight();

                    int bottomBitmapWidth = bitmapWidth / 2;
                    // The strip height is scaled from screen pixels into background-bitmap pixels.
                    // For example, a 60px strip on a 1920px display with a 960px-tall bitmap takes
                    // 30 bitmap rows. The sum is a float, so the division keeps its fraction.
                    int bottomBitmapHeight = (int) ((tipMarginHeight + mTipPaint.getTextSize() + DensityUtils.dp2px(2)) / mDisplayHeight * bitmapHeight);

                    // Crops the matching bottom right region of the background image, so the
                    // redrawn strip lines up with the full-page image drawn earlier.
                    Bitmap bottomBitmap = Bitmap.createBitmap(bgBitmap,
                            bottomBitmapWidth,
                            bitmapHeight - bottomBitmapHeight,
                            bottomBitmapWidth,
                            bottomBitmapHeight,
                            null,
                            false);
                    Rect backgroundRect = new Rect(mDisplayWidth / 2,
                            (int) (mDisplayHeight - tipMarginHeight - mTipPaint.getTextSize() - DensityUtils.dp2px(2)),
                            mDisplayWidth,
                            mDisplayHeight);
                    canvas.drawBitmap(bottomBitmap, null, backgroundRect, null);
                    // The cropped copy is only needed for this one draw, so its pixels are
                    // released straight away.
                    if (!bottomBitmap.isRecycled()) {
                        bottomBitmap.recycle();
                    }
                }
            }
        }
        //绘制电池
        int batteryRight = mDisplayWidth - mMarginWidth;
        // The battery is right-aligned to the side margin. Its frame is as wide as "xxx" in the
        // tip paint and as tall as the tip text size minus 2dp; a 2dp-wide head sits on the right.
        int batteryBottom = mDisplayHeight - tipMarginHeight;
        int tipWidth = (int) mTipPaint.measureText("xxx");
        int tipTextSize = (int) mTipPaint.getTextSize();
        int border = DensityUtils.dp2px(6);
        //电池头的大小
        int lstart = batteryRight - DensityUtils.dp2px(2);
        // The head is centred on the frame's height and is 6dp − 2dp = 4dp tall.
        int headTop = batteryBottom - (tipTextSize + border) / 2;
        Rect rect = new Rect(
                lstart,
                headTop,
                batteryRight,
                border + headTop - DensityUtils.dp2px(2)
        );
        //绘制电池头部
        mBatteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, mBatteryPaint);

        int rstart = lstart - tipWidth;
        int frameTop = batteryBottom - tipTextSize;
        int frameBottom = batteryBottom - DensityUtils.dp2px(2);
        Rect frameRect = new Rect(
                rstart,
                frameTop,
                lstart,
                frameBottom
        );
        // 绘制电池外框
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        mBatteryPaint.setStrokeWidth(1);
        canvas.drawRect(frameRect, mBatteryPaint);

        // The fill width is (frame width − 3) × level / 100, inset 2px inside the frame. For
        // example, a 40px frame at level 50 gives a 18.5px fill.
        float pst = (frameRect.width() - 2 - 1) * (mBatteryLevel / 100.0f);
        float innerLeft = rstart + 1 + 1;
        RectF levelRect = new RectF(
                innerLeft,
                frameTop + 1 + 1,
                pst + innerLeft,
                frameBottom - 1 - 1
        );

        //绘制电量
        mBatteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(levelRect, mBatteryPaint);
        //绘制当前的时间
        float tipBaseLine = mDisplayHeight - mTipPaint.getFontMetrics().bottom - tipMarginHeight;
        // The clock is drawn to the left of the battery with a 4dp gap; its measured width is
        // subtracted so its right edge meets that gap.
        String time = TimeUtils.getNowString(TimeUtils.FORMAT_TIME);
        canvas.drawText(time, rstart - mTipPaint.measureText(time) - DensityUtils.dp2px(4), tipBaseLine, mTipPaint);
    }

    /**
     * 绘制内容
     */
    private void drawContent(Bitmap bitmap) {
        // Paints the page body onto the bitmap. A loaded chapter gives the cover page, the text
        // lines, the like section and the purchase prompt; every other status gives a single
        // centred tip.
        String tip = "";
        Canvas canvas = new Canvas(bitmap);
        //绘制背景
        if (mPageMode == 4) {
            canvas.drawColor(mPageBg);
            if (mPageDrawBg != null && mBgTheme == 2) {
                Rect rect = new Rect(0, 0, mDisplayWidth, mDisplayHeight);
                canvas.drawBitmap(((BitmapDrawable) mPageDrawBg).getBitmap(), null, rect, null);
            }
        }
        // The refresh tap area is cleared on every draw; only the network-error tip below sets it
        // again, with an empty RectF.
        mPageView.setRefreshRect(null);
        switch (mStatus) {
            case STATUS_LOADING:
                tip = "加载中...";
                break;
            case STATUS_ERROR:
                // code comes from setCode. One particular value shows the removed-content tip and
                // sets no refresh area.
                if (code == 12005) {
                    tip = "内容已下架";
                } else {
                    tip = NetUtils.isConnected(mContext) ?
                            "加载失败了>_<,点击重新加载试试"
                            : "三次元网络连接失败>_<,点击重新加载试试";
                    mPageView.setRefreshRect(new RectF());
                }
                break;
            case STATUS_EMPTY:
                tip = "文章内容为空";
                break;
            case STATUS_PARING:
                tip = "正在排版请等待...";
                break;
            case STATUS_PARSE_ERROR:
                tip = "文件解析错误";
                break;
            case STATUS_CATEGORY_EMPTY:
                tip = "目录列表为空";
                break;
            case STATUS_FINISH:
                // Cover text is stacked upward, starting just above the vertical centre: author
                // lines first, then the title above them.
                if (mCurPage.isCover()) {
                    isCover = true;
                    //绘制作者信息
                    float left = DensityUtils.dp2px(DEFAULT_MARGIN_WIDTH);
                    float top;
                    float textSize = 14;
                    //绘制封面的作者
                    mCoverPaint.setTextSize(DensityUtils.dp2px(textSize));
                    mCoverPaint.setTypeface(Typeface.DEFAULT);
                    int lineCount;
                    //分割作者的名字
                    top = mDisplayHeight / 2 - DensityUtils.dp2px(DEFAULT_COVER_TITLE_PARA);
                    String author = CommonUtils.getMultipleAuthor(mCurChapter.getNovel().getAuthor());
                    if (!StringUtils.isEmpty(author)) {
                        // lineCount is how many author characters fit in one cover line, and it is
                        // used as a fixed chunk length.
                        lineCount = mCoverPaint.breakText(author.toString(), true, mVisibleCoverWidth, null);
                        //从最后一行向上绘制作者名字
                        int start = author.length() / lineCount;
                        int end = (author.length() % lineCount == 0 ? start : start + 1) - 1;
                        for (int i = end; i >= 0; --i) {
                            float paraTop;
                            if (i == end) {
                                canvas.drawText(author.substring(i * lineCount, author.length()), left, top, mCoverPaint);
                                paraTop = mCoverPaint.getTextSize();
                            } else {
                                canvas.drawText(author.substring(i * lineCount, (i + 1) * lineCount), left, top, mCoverPaint);
                                paraTop = (3 * mCoverPaint.getTextSize()) / 2;
                            }
                            // After the bottom line the cursor rises one text size; after each
                            // other line it rises 1.5 text sizes.
                            top -= paraTop;
                        }
                    } else {
                        // With no author, a single line height is still skipped so the title keeps
                        // its place.
                        top -= mCoverPaint.getTextSize();
                    }
                    mCoverPaint.setColor(mTextColor);
                    mCoverPaint.setTextSize(DensityUtils.dp2px(24));
                    mCoverPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mCoverPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    String novelTitle = mCurChapter.getNovel().getTitle();
                    //分割书籍的名字
                    top -= DensityUtils.dp2px(DEFAULT_COVER_AUTHOR_PARA) + mCoverPaint.getFontMetrics().bottom;
                    // breakText is run on the reversed full title, so lineCount counts how many
                    // trailing characters fit. Each pass draws the last lineCount characters still
                    // left and removes them. For example, 15 characters at 8 per line draws
                    // characters 7–14 and then 0–6 above them.
                    String reverseTitle = new StringBuilder(mCurChapter.getNovel().getTitle()).reverse().toString();
                    while (novelTitle.length() > 0) {
                        lineCount = mCoverPaint.breakText(reverseTitle, true, mVisibleCoverWidth, null);
                        canvas.drawText(novelTitle.substring(novelTitle.length() - lineCount > 0 ? novelTitle.length() - lineCount : 0, novelTitle.length())
                                , left, top, mCoverPaint);
                        novelTitle = novelTitle.substring(0, (novelTitle.length() - lineCount) > 0 ? novelTitle.length() - lineCount : 0);
                        top -= (3 * mCoverPaint.getTextSize()) / 2;
                    }
                    //绘制版权信息
                    if (!StringUtils.isEmpty(mCurChapter.getNovel().getCopyright().getNickname())) {
                        String copyright = String.format(mContext.getResources().getString(R.string.novel_read_copy_right), mCurChapter.getNovel().getCopyright().getNickname());
                        String hint = mContext.getResources().getString(R.string.novel_read_copy_right_hint);
                        top = mDisplayHeight - DensityUtils.dp2px(DEFAULT_COVER_HINT_BOTTOM_PARA) - mCoverPaint.getFontMetrics().bottom;
                        mCoverPaint.setTextSize(DensityUtils.dp2px(12));
                        mCoverPaint.setTypeface(Typeface.DEFAULT);
                        canvas.drawText(hint, left, top, mCoverPaint);
                        top -= (3 * mCoverPaint.getTextSize()) / 2;
                        lineCount = mCoverPaint.breakText(copyright, true, mVisibleCoverWidth, null);
                        int start = copyright.length() / lineCount;
                        int end = (copyright.length() % lineCount == 0 ? start : start + 1) - 1;
                        for (int i = end; i >= 0; --i) {
                            if (i == end) {
                                canvas.drawText(copyright.substring(i * lineCount, copyright.length()), left, top, mCoverPaint);
                            } else {
                                canvas.drawText(copyright.substring(i * lineCount, (i + 1) * lineCount), left, top, mCoverPaint);
                            }
                            top -= (3 * mCoverPaint.getTextSize()) / 2;
                        }
                    }
                    // Returning here keeps the centred tip code at the end of the method from
                    // drawing over the cover.
                    return;
                } else {
                    //绘制阅读页的内容
                    float top;
                    // The first text page shown after a cover in page mode 4 starts at the bottom
                    // margin offset. Other pages start with the first baseline one font ascent
                    // below the top.
                    if (isCover && mPageMode == 4) {
                        top = mBootomMarginHeight - mTextPaint.getFontMetrics().top;
                    } else {
                        top = -mTextPaint.getFontMetrics().top;
                    }
                    isCover = false;
                    //设置总距离
                    int para = mTextInterval + (int) mTextPaint.getTextSize();
                    int titleInterval = mTextPara + (int) mTextPaint.getTextSize();
                    int titlePara2 = mTitleInterval + (int) mTitlePaint.getTextSize();
                    // Gap placed above the first title line outside page mode 4; it matches the
                    // mTitlePara that loadPages reserves, plus the top text margin.
                    int titlePara = mTitlePara + mTextTopPara;
                    if (mCurPage.getLines() != null && mCurPage.getLines().size() > 0) {
                        //显示标题
                        for (int i = 0; i < mCurPage.getTitleLines(); ++i) {
                            String line = mCurPage.getLines().get(i);
                            if (i == 0 && mPageMode != 4) {
                                top += titlePara;
                            }
                            canvas.drawText(line, (int) (mDisplayWidth - mTitlePaint.measureText(line)) / 2, top, mTitlePaint);
                            if (i == mCurPage.getTitleLines() - 1) {
                                // After the last title line the cursor drops DEFAULT_TITLE_PARA dp
                                // plus one title text size, before the body starts.
                                top += DensityUtils.dp2px(DEFAULT_TITLE_PARA) + (int) mTitlePaint.getTextSize();
                            } else {
                                top += titlePara2;
                            }
                        }
                        //对标题外的文字进行绘制
                        for (int i = mCurPage.getTitleLines(); i < mCurPage.getLines().size(); ++i) {
                            // Only reached with i == 0 when the page has no title lines; such a
                            // page starts its body mTextTopPara lower outside page mode 4.
                            if (i == 0 && mPageMode != 4) {
                                top += mTextTopPara;
                            }
                            String line = mCurPage.getLines().get(i);
                            canvas.drawText(line, mMarginWidth, top, mTextPaint);
                            // No advance after the final line, so top stays on the last baseline,
                            // which the like section measures from.
                            if (i == mCurPage.getLines().size() - 1)
                                break;
                            //段落结尾使用段落间距
                            if (line.endsWith("\n")) {
                                top += titleInterval;
                            } else {
                                top += para;
                            }
                        }
                    }
                    // loadPages sets isOver only on the last page of a purchased chapter. The like
                    // icon goes 40dp below the last baseline, centred, with its hint 16dp under
                    // it; the icon's bounds become the view's like tap area.
                    if (mCurPage.isOver()) {
                        Bitmap bitmap2;
                        String likeTip;
                        // A liked chapter shows the filled icon and the like count; otherwise the
                        // outline icon and a plain hint are shown.
                        if (mCurChapter.isLike()) {
                            bitmap2 = Bitmap.createScaledBitmap(((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_novel_like_s)).getBitmap(), mLikeIconWidth, mLikeIconHeight, false);
                            likeTip = String.format(mContext.getResources().getString(R.string.novel_read_like_num_hint), mCurChapter.getLikes());
                        } else {
                            bitmap2 = Bitmap.createScaledBitmap(((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_novel_like)).getBitmap(), mLikeIconWidth, mLikeIconHeight, false);
                            likeTip = mContext.getResources().getString(R.string.novel_read_like_hint);
                        }
                        int bitmapTop = (int) (top + DensityUtils.dp2px(DEFAULT_LIKE_TOP_PARA));
                        int bitmapLeft = mDisplayWidth / 2 - bitmap2.getWidth() / 2;
                        canvas.drawBitmap(bitmap2, bitmapLeft, bitmapTop, null);
                        mCoverPaint.setTextSize(DensityUtils.dp2px(12));
                        canvas.drawText(likeTip, mDisplayWidth / 2 - mCoverPaint.measureText(likeTip) / 2, bitmap2.getHeight()
                                + bitmapTop + DensityUtils.dp2px(DEFAULT_LIKE_HINT_TOP_PARA) - mCoverPaint.getFontMetrics().top, mCoverPaint);
                        mPageView.setLikeRect(new RectF(bitmapLeft, bitmapTop, bitmapLeft + bitmap2.getWidth(), bitmapTop + bitmap2.getHeight()));
                    } else {
                        mPageView.setLikeRect(null);
                    }
                    if (mCurChapter != null) {
                        // A purchased chapter stops here and clears both pay tap areas. Only
                        // unread chapters go on to the purchase prompt.
                        if (mCurChapter.isRead()) {
                            mPageView.setAutoPayRect(null);
                            mPageView.setPayRect(null);
                            return;
                        }
                    }
                    //绘制自动购买提示
                    float topPay = DensityUtils.dp2px(305);
                    String tip2 = BaseApplication.appContext().getText(R.string.novel_read_hint1).toString();
                    String overTip = BaseApplication.appContext().getText(R.string.novel_read_overdue_hint).toString();
                    mPayPaint.setColor(mPayTextColor);
                    mPayPaint.setTextSize(DensityUtils.dp2px(10));
                    float start = (int) (mDisplayWidth - mPayPaint.measureText(tip2)) / 2;
                    // Subtracting half of (top + bottom) from y places the text's visual centre on
                    // y; this centring formula is used for every prompt line.
                    canvas.drawText(tip2, start, topPay - mPayPaint.getFontMetrics().top / 2 - mPayPaint.getFontMetrics().bottom / 2, mPayPaint);
                    //绘制两边的横线
                    canvas.drawLine(mMarginWidth, topPay, start - DensityUtils.dp2px(16), topPay, mPayPaint);
                    canvas.drawLine(start + mPayPaint.measureText(tip2) + DensityUtils.dp2px(16), topPay, mDisplayWidth - mMarginWidth, topPay, mPayPaint);
                    //绘制过期提示
                    if (mCurChapter.getPay() != null) {
                        // When read_expire is positive, a warning icon and the expiry text are
                        // centred together as one group, 49dp below the prompt line.
                        if (mCurChapter.getPay().getRead_expire() > 0) {
                            mPayPaint.setTextSize(DensityUtils.dp2px(12));
                            mPayPaint.setColor(BaseApplication.appContext().getResources().getColor(R.color.text_color_pro));
                            float warnTop = DensityUtils.dp2px(49) + topPay;
                            Bitmap bitmap2 = ImageUtils.getBitmap(BaseApplication.appContext().getResources(), R.drawable.ic_warning);
                            float left = mDisplayWidth / 2 - (mPayPaint.measureText(overTip) + DensityUtils.dp2px(2) + bitmap2.getWidth()) / 2;
                            canvas.drawBitmap(bitmap2, left, warnTop, null);
                            canvas.drawText(overTip, left + bitmap2.getWidth() + DensityUtils.dp2px(2), warnTop + bitmap2.getHeight() / 2
                                    - mPayPaint.getFontMetrics().top / 2 - mPayPaint.getFontMetrics().bottom / 2, mPayPaint);
                        }
                    }
                    // Without pay data no price or buttons are drawn, and the tap areas are
                    // cleared so stale ones are not hit.
                    if (mCurChapter.getPay() == null) {
                        mPageView.setAutoPayRect(null);
                        mPageView.setPayRect(null);
                        return;
                    }
                    //绘制价格
                    String priceTip = String.format(BaseApplication.appContext().getString(R.string.novel_read_price),
                            mCurChapter.getPay().getOffer() != null ? mCurChapter.getPay().getOffer().getPrice() : mCurChapter.getPay().getPrice());
                    float priceTop = topPay + DensityUtils.dp2px(75) - mPayPaint.getFontMetrics().ascent;
                    String balanceTip = "";
                    float start1;
                    // Logged-in users see the price and balance centred as a pair with a 20dp gap.
                    // Logged-out users see only the centred price, and the empty balanceTip draws
                    // nothing.
                    if (UserUtils.getIsLogin()) {
                        balanceTip = String.format(BaseApplication.appContext().getString(R.string._balance_mm), mCurChapter.getPay().getTotal_coins());
                        start1 = mDisplayWidth / 2 - (mPayPaint.measureText(priceTip) + DensityUtils.dp2px(20) + mPayPaint.measureText(balanceTip)) / 2;
                    } else {
                        start1 = mDisplayWidth / 2 - mPayPaint.measureText(priceTip) / 2;
                    }
                    float start2 = mPayPaint.measureText(priceTip) + start1 + DensityUtils.dp2px(20);
                    mPayPaint.setColor(mTextColor);
                    canvas.drawText(priceTip, start1, priceTop, mPayPaint);
                    mPayPaint.setColor(mPayTextColor);
                    canvas.drawText(balanceTip, start2, priceTop, mPayPaint);
                    //绘制按钮
                    int width = DensityUtils.dp2px(266);
                    int height = DensityUtils.dp2px(44);
                    float left = (mDisplayWidth - width) / 2;
                    float top3 = priceTop + DensityUtils.dp2px(16) + mPayPaint.getFontMetrics().bottom;
                    RectF rect = new RectF(left, top3, left + width, top3 + height);
                    mPageView.setPayRect(rect);
                    mPayPaint.setColor(BaseApplication.appContext().getResources().getColor(R.color.main_color));
                    canvas.drawRoundRect(rect, DensityUtils.dp2px(26), DensityUtils.dp2px(26), mPayPaint);
                    String btReadTip;
                    // Label choice: logged out shows login; a balance covering the price shows a
                    // buy label; otherwise a recharge label. In both cases pay_type 1 picks the
                    // per-chapter wording and any other value the per-novel wording.
                    if (UserUtils.getIsLogin()) {
                        int needCoins = mCurChapter.getPay().getOffer() != null ? mCurChapter.getPay().getOffer().getPrice() : mCurChapter.getPay().getPrice();
                        if (mCurChapter.getPay().getTotal_coins() >= needCoins) {
                            if (mCurChapter.getNovel().getPay_type() == 1) {
                                btReadTip = BaseApplication.appContext().getResources().getText(R.string.novel_read_pay_chapter).toString();
                            } else {
                                btReadTip = BaseApplication.appContext().getResources().getText(R.string.novel_read_pay_novel).toString();
                            }
                        } else {
                            if (mCurChapter.getNovel().getPay_type() == 1) {
                                btReadTip = BaseApplication.appContext().getResources().getText(R.string.chapter_recharge_pay_btn).toString();
                            } else {
                                btReadTip = BaseApplication.appContext().getResources().getText(R.string.novel_recharge_pay_btn).toString();
                            }
                        }
                    } else {
                        btReadTip = BaseApplication.appContext().getResources().getText(R.string.login_right_now).toString();
                    }
                    mPayPaint.setColor(Color.WHITE);
                    mPayPaint.setTextSize(DensityUtils.dp2px(16));
                    float bottom = top3 + height / 2 - mPayPaint.getFontMetrics().top / 2 - mPayPaint.getFontMetrics().bottom / 2;
                    canvas.drawText(btReadTip, left + width / 2 - mPayPaint.measureText(btReadTip) / 2, bottom, mPayPaint);
                    //绘制自动购买
                    if (UserUtils.getIsLogin()) {
                        if (mCurChapter.getNovel().getPay_type() != 2) {
                            Bitmap bitmap2 = null;
                            if (mCurChapter.isAutoPay()) {
                                bitmap2 = ImageUtils.getBitmap(BaseApplication.appContext().getResources(), R.drawable.ic_book_read_auto_s);
                            } else {
                                bitmap2 = ImageUtils.getBitmap(BaseApplication.appContext().getResources(), R.drawable.ic_book_read_auto);
                            }
                            String autoTip = BaseApplication.appContext().getResources().getText(R.string.novel_read_auto).toString();
                            mPayPaint.setTextSize(DensityUtils.dp2px(12));
                            mPayPaint.setColor(mPayTextColor);
                            float top2 = rect.bottom + DensityUtils.dp2px(96);
                            int left2 = (int) (mDisplayWidth / 2 - (mPayPaint.measureText(autoTip) + DensityUtils.dp2px(2) + bitmap2.getWidth()) / 2);
                            canvas.drawBitmap(bitmap2, left2, top2, null);
                            canvas.drawText(autoTip, left2 + bitmap2.getWidth() + DensityUtils.dp2px(2), top2 + bitmap2.getHeight() / 2 -
                                    mPayPaint.getFontMetrics().top / 2 - mPayPaint.getFontMetrics().bottom / 2, mPayPaint);
                            mPageView.setAutoPayRect(new RectF(left2, top2, left2 + bitmap2.getWidth() + DensityUtils.dp2px(2) + mPayPaint.measureText(autoTip), top2 + bitmap2.getHeight()));
                        }
                    }
                    return;
                }
            default:
                break;
        }
        // 计算文字显示的起始坐标
        // 获取文字的显示区域高度
        float textHeight = mTextPaint.getFontMetrics().top - mTextPaint.getFontMetrics().bottom;
        // 获取文字显示的坐标
        float textWidth = mTextPaint.measureText(tip);
        // textHeight is top minus bottom, so it is negative; (height − textHeight) / 2 puts the
        // baseline half a text height below the middle, which roughly centres the tip.
        float startY = (mDisplayHeight - textHeight) / 2;
        float startX = (mDisplayWidth - textWidth) / 2;
        // 进行绘制内容
        canvas.drawText(tip, startX, startY, mTextPaint);
    }

    /**
     * The listener hears about pos only when pos is inside the list. If the list lacks that index,
     * the previous mCurPage is kept; for example, asking for page 5 of 3 returns the page already
     * shown.
     */
    private BookChapterPageBean getCurPage(int pos) {
        if (mPageChangeListener != null && getPageSize() > 0 && getPageSize() > pos) {
            mPageChangeListener.onPageChange(pos);
        }
        if (mCurPageList != null && mCurPageList.size() > 0 && mCurPageList.size() > pos) {
            return mCurPageList.get(pos);
        }
        return mCurPage;
    }

    /**
     * Returns null at the last page, which makes next() fall through to a chapter switch.
     */
    private BookChapterPageBean getNextPage() {
        if (mCurPage == null) {
            return null;
        }
        int pos = mCurPage.getPosition() + 1;
        if (pos >= mCurPageList.size()) {
            return null;
        }
        if (mPageChangeListener != null && getPageSize() != 0) {
            mPageChangeListener.onPageChange(pos);
        }
        return mCurPageList.get(pos);
    }

    /**
     * Needs a non-empty mCurPageList; dealLoadPageList and loadPages always leave at least one
     * page in any list they produce.
     */
    private BookChapterPageBean getPrevLastPage() {
        int pos = mCurPageList.size() - 1;
        if (mPageChangeListener != null && getPageSize() != 0) {
            mPageChangeListener.onPageChange(pos);
        }
        return mCurPageList.get(pos);
    }

    /**
     * Returns null at page 0, which makes prev() fall through to a chapter switch.
     */
    private BookChapterPageBean getPrevPage() {
        if (mCurPage == null) {
            return null;
        }
        int pos = mCurPage.getPosition() - 1;
        if (pos < 0) {
            return null;
        }
        if (mPageChangeListener != null && getPageSize() != 0) {
            mPageChangeListener.onPageChange(pos);
        }
        return mCurPageList.get(pos);
    }



    /**
     * 初始化阅读配置与排版参数
     */
    private void initData() {
        // Reads the persisted mode, theme and text size. The margins are converted from dp to
        // pixels once here, and the display-dependent sizes wait for prepareDisplay.
        mSettingManager = ReadSettingManager.getInstance();
        mPageMode = mSettingManager.getPageMode();
        mBgTheme = mSettingManager.getReadBgTheme();
        // 获取参数
        mMarginWidth = DensityUtils.dp2px(DEFAULT_MARGIN_WIDTH);
        mTopMarginHeight = DensityUtils.dp2px(DEFAULT_TOP_MARGIN_HEIGHT);
        mBootomMarginHeight = DensityUtils.dp2px(DEFAULT_BOTTOM_MARGIN_HEIGHT);
        //设置字体的大小
        setUpTextParams(mSettingManager.getTextSize());
    }
    /**
     * 初始化书页view
     */
    private void initPageView() {
        // Passes the page mode and the current background colour to the view. No background image
        // is given here.
        mPageView.setPageMode(mPageMode);
        mPageView.setBgColor(mPageBg, null);
    }
    /**
     * 初始化画笔
     */
    private void initPaint() {
        //初始化头部提示的画笔(章节标题与书名)
        mTipPaint = new Paint();
        // The colour fields are still at their defaults at this point; setNightMode at the end of
        // this method calls setBgColor, which assigns theme colours to every paint except
        // mBgPaint. drawBackground colours mBgPaint before each use.
        mTipPaint.setColor(mTitleTipColor);
        mTipPaint.setTextAlign(Paint.Align.LEFT);//绘制的起始点
        mTipPaint.setTextSize(DensityUtils.dp2px(12));//tip默认字体大小12dp
        mTipPaint.setAntiAlias(true);
        mTipPaint.setSubpixelText(true);

        mPayPaint = new Paint();
        mPayPaint.setColor(mPayTextColor);
        mPayPaint.setTextAlign(Paint.Align.LEFT);//绘制的起始点
        mPayPaint.setTextSize(DensityUtils.dp2px(10));//默认字体大小10dp
        mPayPaint.setAntiAlias(true);
        mPayPaint.setSubpixelText(true);

        //设置阅读字体画笔
        mTextPaint = new TextPaint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);

        mTitlePaint = new TextPaint();
        mTitlePaint.setColor(mTextColor);
        mTitlePaint.setTextSize(mTitleSize);
        mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTitlePaint.setAntiAlias(true);

        //封面字体画笔
        mCoverPaint = new TextPaint();
        mCoverPaint.setColor(mTextColor);
        mCoverPaint.setTextSize(DensityUtils.dp2px(24));
        mCoverPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCoverPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mCoverPaint.setAntiAlias(true);
        //设置绘制背景色的画笔
        mBgPaint = new Paint();
        mBgPaint.setColor(mPageBg);

        //绘制电池的画笔
        mBatteryPaint = new Paint();
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setDither(true);
        //更改夜间模式
        setNightMode((Boolean) SPUtils.get("share_data", "is_night", Boolean.FALSE));
    }
    /**
     * 章节数据解析
     */
    private List<BookChapterPageBean> loadPageList(int chapterPos) throws Exception {
        // Loads only for a valid chapter index once the display has a height. mCurChapter is set
        // before the cache check, so the header can show the chapter title while its content is
        // fetched.
        if (mChapterList != null && chapterPos <= mChapterList.size() - 1 && chapterPos >= 0 && mDisplayHeight != 0) {
            // 获取章节
            mCurChapter = mChapterList.get(chapterPos);
            // 如果章节不存在则不可加载
            if (!hasChapterData(mCurChapter)) {
                return null;
            }
            // 将章节数据解析成页面列表
            turning = false;
            BufferedReader reader = getChapterReader(mCurChapter);
            List<BookChapterPageBean> pages = loadPages(mCurChapter, reader);
            // 返回page
            return pages;
        }
        return null;
    }
    /**
     * 初始化字体的参数
     */
    private void setUpTextParams(int textSize) {
        // Derives all spacing from the text size. For example, with 48px text on a 3× screen:
        // title 48 + 18 = 66px, in-paragraph gap 24px, paragraph gap 48px.
        mTextSize = textSize;
        mTitleSize = mTextSize + DensityUtils.dp2px(EXTRA_TITLE_SIZE);
        mTextInterval = mTextSize / 2;
        mTitleInterval = DensityUtils.dp2px(DEFAULT_TITLE_INTERVAL);
        mTextPara = mTextSize;
        mTitlePara = DensityUtils.dp2px(DEFAULT_TITLE_PARA);
        mTextTopPara = DensityUtils.dp2px(DEFAULT_TEXT_TOP_PARA);
        mTextBottomPara = DensityUtils.dp2px(DEFAULT_TEXT_BOTTOM_PARA);
        mLikeHeight = DensityUtils.dp2px(DEFAULT_LIKE_HEIGHT);
        mLikeTopMargin = DensityUtils.dp2px(DEFAULT_LIKE_TOP_PARA);
        mLikeIconHeight = DensityUtils.dp2px(DEFAULT_LIKE_ICON_HEIGHT);
        mLikeIconWidth = DensityUtils.dp2px(DEFAULT_LIKE_ICON_WIDTH);
    }
    /** 关闭书籍并清理数据 */
    public void closeBook() {
        // Marks the loader closed and empties the lists it holds before dropping them. The view
        // reference is also released, so nothing that draws should be called afterward; isClose
        // lets callers check.
        isClose = true;

        clearList(mChapterList);
        clearList(mCurPageList);
        clearList(mNextPageList);

        mChapterList = null;
        mCurPageList = null;
        mPageView = null;
        mCurPage = null;
    }
    /**
     * 绘制新的页面
     */
    public void drawPage(Bitmap bitmap, boolean isUpdate) {
        //绘制背景
        drawBackground(mPageView.getBgBitmap(), isUpdate);
        //如果不是刷新界面，重新绘制内容
        if (!isUpdate) {
            if (mPageMode != 4) {
                drawContent(bitmap);
            }
        }
        mPageView.invalidate();
    }
    /**
     * 更新时间
     */
    public void updateTime() {
        // Skipped while a page animation runs, so the clock refresh does not disturb it; isUpdate
        // true repaints only the footer strip.
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage(true);
        }
    }
    public abstract void refreshChapterList(List<BookChapterBean> bookChapterBeen);
    /**
     * 检查是否存在章节缓存
     */
    public abstract boolean hasChapterData(BookChapterBean chapter);
    /**
     * 获取章节缓存文件的读取流，文件不存在时返回null
     */
    public BufferedReader getChapterReader(BookChapterBean chapter) throws Exception {
        // The cache path is the book cache directory, then novelId, then the chapter title with
        // ".mm". A missing file gives null rather than an exception.
        File file = new File(NovelFileUtils.BOOK_CACHE_PATH +
                novelId + File.separator + chapter.getTitle() + ".mm");
        if (!file.exists()) {
            return null;
        }
        FileReader reader = new FileReader(file);
        BufferedReader bfr = new BufferedReader(reader);
        return bfr;
    }
    /**
     * 将章节数据解析成页面
     */
    public List<BookChapterPageBean> loadPages(BookChapterBean chapter, BufferedReader br) {
        // Breaks the chapter into pages by charging each line's height against rHeight. It first
        // lays out the title, then reads the file paragraph by paragraph. The reader is closed in
        // finally, and the page count is reported to the listener.
        List<BookChapterPageBean> pages = new ArrayList<>();
        List<String> titleLines = new ArrayList<>();
        //起始行距
        int rHeight;
        // An unread chapter gets a small preview budget: DEFAULT_PAY_HEIGHT dp plus the paragraph
        // and title gaps, capped at half the display minus 60dp. For example, 480 + 48 + 60 = 588
        // on a 1920px display, under the 780 cap.
        if (chapter != null && !chapter.isRead()) {
            rHeight = DensityUtils.dp2px(DEFAULT_PAY_HEIGHT) + mTextPara + mTitlePara;
            rHeight = rHeight > mDisplayHeight / 2 - DensityUtils.dp2px(60) ? mDisplayHeight / 2 - DensityUtils.dp2px(60) : rHeight;
        } else {
            rHeight = mVisibleHeight;
        }
        String paragraph;
        try {
            int lineChars = 0;

            //非画廊模式时先排版章节标题
            boolean isCover = false;
            // This local isCover marks the title pass, not a cover page. Outside page mode 4 the
            // first loop pass lays out the chapter title instead of reading a line.
            if (mPageMode != 4) {
                isCover = true;
            }
            paragraph = chapter.getTitle();
            // A chapter with no previous chapter gets a cover page at position 0, so its text
            // pages start at position 1.
            if (chapter.getPre_chapter() == 0) {
                //如果是第一章添加一页封面
                BookChapterPageBean page = new BookChapterPageBean();
                page.setCover(true);
                page.setLines(new ArrayList<String>(1));
                page.setPosition(0);
                page.setChapterBean(chapter);
                pages.add(page);
            }
            int titleLineCount = 0;
            // While the title pass is pending no line is read. After it, lines are read until the
            // end of the file.
            while (isCover || (paragraph = br.readLine()) != null) {
                if (!isCover) {
                    //重置段落
                    paragraph = paragraph.replaceAll("\\s", "");
                    //如果只有换行符，那么就不执行
                    if (paragraph.equals("")) continue;
                    paragraph = StringUtils.halfToFull("  " + paragraph + "\n");
                } else {
                    // The title pass reserves the gap above the first title line, the same gap
                    // drawContent adds there.
                    rHeight -= mTitlePara;
                }

                int wordCount;
                String subStr = "";
                while (paragraph.length() > 0) {
                    // Each line's height is charged before fitting; if the budget stays at or
                    // above zero the line goes on this page, otherwise a new page starts.
                    rHeight -= (isCover ? mTitlePaint.getTextSize() : mTextPaint.getTextSize());
                    if (rHeight >= 0) {
                        //是否能够容纳下该段落
                        if (isCover) {
                            // breakText returns how many characters fit in the visible width, and
                            // that many become this line.
                            wordCount = mTitlePaint.breakText(paragraph, true, mVisibleWidth, null);
                        } else {
                            wordCount = mTextPaint.breakText(paragraph, true, mVisibleWidth, null);
                        }
                        // lineChars is the running count of characters consumed across the
                        // chapter, and it becomes the page offsets.
                        lineChars += wordCount;
                        subStr = paragraph.substring(0, wordCount);
                        // When a paragraph fills its last line exactly, only the "\n" marker is
                        // left over. It is consumed without storing a line or charging an
                        // interval.
                        if (!subStr.equals("\n")) {
                            //将剩余坐标减去此行距(间距)
                            titleLines.add(subStr);
                            if (isCover) {
                                // titleLineCount counts title lines so drawContent draws the
                                // first titleLineCount lines with the title paint. It is reset to
                                // 0 after the first page break, so later pages have no title lines.
                                ++titleLineCount;
                                rHeight -= mTitleInterval;
                            } else {
                                rHeight -= mTextInterval;
                            }
                        }
                        paragraph = paragraph.substring(wordCount);
                    } else {
                        //当前页面剩余区域不够,直接另起页
                        BookChapterPageBean page = new BookChapterPageBean();
                        page.setPosition(pages.size());
                        page.setChapterBean(chapter);
                        page.setLines(new ArrayList<>(titleLines));
                        page.setTitleLines(titleLineCount);
                        page.setCover(false);
                        page.setStart(lineChars);
                        pages.add(page);
                        //重置Lines
                        titleLines.clear();
                        rHeight = mVisibleHeight;
                        // mCurPageStart is the saved reading offset. The last page whose recorded
                        // start is at or below it becomes mCurPagePosition. For example, a saved
                        // offset of 1200 with pages at 800 and 1600 selects the page at 800.
                        if (mCurPageStart >= page.getStart()) {
                            mCurPagePosition = page.getPosition();
                        }
                        // rHeight was just reset, so layout goes on for purchased chapters and
                        // during the title pass. For unread body text the break leaves the
                        // paragraph loop, and the check after it stops layout.
                        if (chapter.isRead() || isCover || rHeight != mVisibleHeight) {
                            titleLineCount = 0;
                            continue;
                        } else {
                            titleLineCount = 0;
                            break;
                        }
                    }
                }
                // At a paragraph end, the in-paragraph interval charged after the last line is
                // replaced by mTextPara. For example, 48px text gives −48 + 24, which makes that
                // line's total advance 96px, matching drawContent's paragraph gap.
                if (!isCover && titleLines.size() != 0) {
                    rHeight = rHeight - mTextPara + mTextInterval;
                }
                if (isCover) {
                    isCover = false;
                    // Gives back the interval charged after the last title line; drawContent uses
                    // a fixed title-to-body gap there instead.
                    rHeight += mTitleInterval;
                }
                // An unread chapter whose budget is back at full has just closed a page, so layout
                // stops. Only the preview page is kept, and it ends in an ellipsis.
                if (!chapter.isRead() && !isCover && rHeight == mVisibleHeight) {
                    //未购买章节只排版第一页
                    BookChapterPageBean bookPage = pages.get(pages.size() - 1);
                    List<String> lines = bookPage.getLines();
                    String line = lines.get(lines.size() - 1);
                    if (line.length() > 3) {
                        line.substring(0, line.length() - 3);
                        line.concat("......");
                    } else {
                        line = "......";
                    }
                    lines.set(lines.size() - 1, line);
                    bookPage.setLines(lines);
                    pages.set(pages.size() - 1, bookPage);
                    break;
                }
            }
            // Lines left over after the file ends form the final page.
            if (titleLines.size() != 0) {
                //创建一页
                BookChapterPageBean page = new BookChapterPageBean();
                page.setPosition(pages.size());
                page.setChapterBean(chapter);
                page.setLines(new ArrayList<>(titleLines));
                page.setTitleLines(titleLineCount);
                page.setCover(false);
                // The final page's start adds the line count times the first line's length to
                // lineChars. For example, 2000 + 10 × 15 = 2150.
                int start = lineChars + titleLines.size() * titleLines.get(0).length();
                page.setStart(start);
                pages.add(page);
                if (mCurPageStart >= page.getStart()) {
                    mCurPagePosition = page.getPosition();
                }
                //已购买章节在末尾显示喜欢区域，放不下时另起一页
                if (chapter.isRead()) {
                    if (rHeight - mLikeHeight < 0) {
                        BookChapterPageBean page2 = new BookChapterPageBean();
                        page2.setPosition(pages.size());
                        page2.setChapterBean(chapter);
                        page2.setLines(new ArrayList<String>(0));
                        page2.setTitleLines(titleLineCount);
                        page2.setCover(false);
                        page2.setStart(start + titleLines.size() * titleLines.get(0).length());
                        pages.add(page2);
                    }
                    pages.get(pages.size() - 1).setOver(true);
                }
                //重置Lines
                titleLines.clear();
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.close(br);
        }
        // Always returns at least one page, so callers can index the first and last page.
        if (pages.size() == 0) {
            BookChapterPageBean page = new BookChapterPageBean();
            page.setLines(new ArrayList<String>(1));
            page.setChapterBean(chapter);
            pages.add(page);
            mStatus = STATUS_EMPTY;
        }
        // An unread chapter's last line loses three characters and ends in "......". For example,
        // "abcdefgh" becomes "abcde......", and a line shorter than 3 characters becomes just
        // "......".
        if (!chapter.isRead()) {
            //末行以省略号结尾
            BookChapterPageBean bookPage = pages.get(pages.size() - 1);
            List<String> lines = bookPage.getLines();
            if (!lines.isEmpty()) {
                String line = lines.get(lines.size() - 1);
                line = line.length() >= 3 ? line.substring(0, line.length() - 3) : "";
                line = line.concat("......");
                lines.set(lines.size() - 1, line);
            }
            bookPage.setLines(lines);
            pages.set(pages.size() - 1, bookPage);
        }
        //通知回调
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageCountChange(pages.size());
        }
        return pages;
    }
    /**
     * 跳转至下一页
     */
    public boolean next() {
        // Inside a loaded chapter it steps one page and remembers the old page in mCancelPage, so
        // an aborted turn can restore it.
        if (!canTurnPage()) return false;
        if (mStatus == STATUS_FINISH) {
            //存在下一页,直接翻到下一页
            BookChapterPageBean page = getNextPage();
            if (page != null) {
                canTurn = true;
                mCancelPage = mCurPage;
                mCurPage = page;
                mPageView.drawNextPage();
                return true;
            }
        }
        // Past the last page, or when the chapter is not loaded, the turn becomes a chapter
        // switch.
        if (mCurPage == null) return false;
        return nextChapter(false);
    }
    /**
     * 切换到下一章
     * @param isSkip 是否为主动跳转章节
     **/
    public boolean nextChapter(boolean isSkip) {
        // turning guards against overlapping chapter switches. It is cleared on every call while
        // online, so it only blocks switches when offline.
        if (NetUtils.isConnected(mContext)) {
            turning = false;
        }
        if (turning) return false;
        // 判断是否达到章节的终止点
        if (mCurChapter == null || mCurChapter.getNext_chapter() == 0) {
            if (NetUtils.isConnected(mContext) && code != 3) {
                //提示已经是最后一页了
                if (mPageChangeListener != null) mPageChangeListener.onPageEnd();
                if (canTurn || isSkip) {
                    ToastUtils.showToast(mContext, "后面没有内容了~");
                }
                canTurn = false;
            }
            return false;
        }
        turning = true;
        canTurn = true;
        mCancelPage = mCurPage;
        // The id is read before parsing, because parseNextChapter reloads mCurChapter. The switch
        // itself moves by list position, while the fetch request uses this id.
        int nextChapterId = mCurChapter.getNext_chapter();
        //跳转到下一章
        if (parseNextChapter()) {
            mCurPage = mCurPageList.get(0);
        } else {
            // Online with no cached data, the listener is asked to fetch the chapter, and a blank
            // page is shown meanwhile.
            if (!NetUtils.isConnected(mContext)) return false;
            isChapterOpen = false;
            if (mPageChangeListener != null) {
                mPageChangeListener.requestChapters(nextChapterId, true, isSkip);
            }
            mCurPage = new BookChapterPageBean();
        }
        // The new chapter starts at its first page, so the saved offset is cleared.
        mCurPageStart = 0;
        mCurPagePosition = 0;
        mPageView.drawNextPage();
        return true;
    }
    /**
     * 打开当前章节
     */
    public void openChapter() {
        // Clearing isFirstOpen lets prepareDisplay call this again once the view is ready, if this
        // call returned early.
        isFirstOpen = false;
        if (!mPageView.isPrepare()) return;
        // A missing or empty chapter list shows the error tip; with a null list the header has no
        // chapter either.
        if (mChapterList == null) {
            mStatus = STATUS_ERROR;
            mCurChapter = null;
            mPageView.drawCurPage(false);
            return;
        } else if (mChapterList.isEmpty()) {
            mStatus = STATUS_ERROR;
            mPageView.drawCurPage(false);
            return;
        }
        if (mChapterList.size() == 1) {
            mCurChapterPos = 0;
        }
        // On the first open the page restored from mCurPageStart is shown; later opens start at
        // page 0. A chapter flagged isShowEnd jumps to its last page in both cases.
        if (parseCurChapter()) {
            if (!isChapterOpen) {
                //打开章节
                if (mCurChapter.isShowEnd()) {
                    mCurPage = getPrevLastPage();
                } else {
                    mCurPage = getCurPage(mCurPagePosition);
                }
                mCancelPage = mCurPage;
                isChapterOpen = true;
            } else {
                if (mCurChapter.isShowEnd()) {
                    mCurPage = getPrevLastPage();
                } else {
                    mCurPage = getCurPage(0);
                }
            }
        } else {
            mCurPage = new BookChapterPageBean();
        }
        mPageView.drawCurPage(false);
    }
    /**
     * 取消翻页后恢复之前的页面
     *
     * @param isNext 取消的是否为向后翻页
     */
    public void pageCancel(boolean isNext) {
        // A forward turn cancelled at page 0 means a new chapter was entered, so the previous
        // chapter's last page is restored. The cached list is swapped back when present, otherwise
        // the chapter is parsed again.
        if (mCurPage.getPosition() == 0 && isNext) {
            if (mPrePageList != null) {
                cancelNextChapter();
            } else if (parsePrevChapter()) {
                mCurPage = getPrevLastPage();
            } else {
                mCurPage = new BookChapterPageBean();
            }
        } else if (mCurPageList != null && (mCurPage.getPosition() != mCurPageList.size() - 1 || isNext)) {
            mCurPage = mCancelPage;
        } else if (mNextPageList != null) {
            cancelPreChapter();
        } else if (parseNextChapter()) {
            mCurPage = mCurPageList.get(0);
        } else {
            mCurPage = new BookChapterPageBean();
        }
    }
    /**
     * 解析当前章节
     */
    public boolean parseCurChapter() {
        // Reloads the chapter at the current position; true means a page list now exists.
        dealLoadPageList(mCurChapterPos);
        return mCurPageList != null;
    }
    /**
     * 解析下一章节
     */
    public boolean parseNextChapter() {
        // The positions and lists shift before loading, so the cancel helpers can swap them back
        // afterward.
        int nextChapter = mCurChapterPos + 1;
        mLastChapterPos = mCurChapterPos;
        mCurChapterPos = nextChapter;
        mPrePageList = mCurPageList;
        dealLoadPageList(nextChapter);
        return mCurPageList != null;
    }
    /**
     * 解析上一章节
     */
    public boolean parsePrevChapter() {
        int prevChapter = mCurChapterPos - 1;
        mLastChapterPos = mCurChapterPos;
        // The stored position is clamped at 0, but the load uses the unclamped index. From chapter
        // 0, index −1 fails loadPageList's range check and the list becomes null.
        mCurChapterPos = prevChapter < 0 ? 0 : prevChapter;
        mNextPageList = mCurPageList;
        dealLoadPageList(prevChapter);
        return mCurPageList != null;
    }
    /**
     * 跳转至上一页
     */
    public boolean prev() {
        if (!canTurnPage()) return false;
        int currentStatus = mStatus;
        if (currentStatus == STATUS_FINISH) {
            //存在上一页,直接翻到上一页
            BookChapterPageBean page = getPrevPage();
            if (page != null) {
                canTurn = true;
                mCancelPage = mCurPage;
                mCurPage = page;
                mPageView.drawNextPage();
                return true;
            }
        }
        // At page 0, or when not loaded, a backward turn becomes a chapter switch.
        return prevChapter(false);
    }
    /**
     * 切换到上一章
     * 如果上一章还未缓存则回调requestChapters去加载
     *
     * @param isSkip 是否为主动跳转章节，为true时停在上一章的首页
     */
    public boolean prevChapter(boolean isSkip) {
        if (NetUtils.isConnected(mContext)) {
            turning = false;
        }
        if (turning)
            return false;
        // A pre_chapter of 0 marks the first chapter. The toast shows once until canTurn is reset,
        // or every time when isSkip is true.
        if (mCurChapter == null || mCurChapter.getPre_chapter() == 0) {
            if (canTurn || isSkip) {
                ToastUtils.showToast(mContext, "已经没有上一章了");
            }
            canTurn = false;
            return false;
        }
        turning = true;
        canTurn = true;
        mCancelPage = mCurPage;
        int prevChapterId = mCurChapter.getPre_chapter();
        if (parsePrevChapter()) {
            // Skipping lands on the previous chapter's first page; an ordinary backward turn lands
            // on its last page.
            if (isSkip) {
                mCurPage = getCurPage(0);
            } else {
                mCurPage = getPrevLastPage();
            }
        } else {
            if (!NetUtils.isConnected(mContext)) return false;
            isChapterOpen = false;
            if (mPageChangeListener != null) {
                mPageChangeListener.requestChapters(prevChapterId, false, isSkip);
            }
            mCurPage = new BookChapterPageBean();
        }
        mCurPageStart = 0;
        mCurPagePosition = 0;
        mPageView.drawNextPage();
        return true;
    }
    /**
     * 加载指定章节并跳转到对应页
     *
     * @param pos 具体章节
     */
    public boolean skipToChapter(int pos) {
        // Loads the chosen chapter and shows its first page. The previous and next lists are left
        // as they were.
        mCurChapterPos = pos;
        dealLoadPageList(pos);
        mCurPage = getCurPage(0);
        mPageView.drawCurPage(false);
        return true;
    }
    /**
     * 跳转到指定页，并记录内容开始位置
     */
    public boolean skipToPage(int pagePos, int start) {
        // Records the offset used for the next layout's page restore. An out-of-range pagePos
        // keeps the current page, through getCurPage.
        mCurPageStart = start;
        mCurPagePosition = 0;
        mCurPage = getCurPage(pagePos);
        mPageView.drawCurPage(false);
        return true;
    }
    /**
     * 更新自动购买协议
     */
    public boolean updateAutoPay() {
        // Flips the chapter's auto-purchase flag, redraws unless a page animation is running, and
        // returns the new state.
        mCurChapter.setIsAutoPay(!mCurChapter.isAutoPay());
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage(false);
        }
        return mCurChapter.isAutoPay();
    }
    /**
     * 更新电池信息
     */
    public void updateBattery(int level) {
        // Only the footer is repainted, and not while a page animation is running.
        mBatteryLevel = level;
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage(true);
        }
    }
    /** 是否为退出状态 */
    public boolean isClose() {
        return isClose;
    }
    /**
     * 跳转到下一页
     */
    public boolean skipToNextPage() {
        // Delegates to the view's animated turn and reports whether it started.
        if (!mPageView.autoNextPage()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 跳转到上一页
     */
    public boolean skipToPrePage() {
        return mPageView.autoPrevPage();
    }
    /**
     * 翻下一章
     */
    public boolean skipNextChapter() {
        // Resetting canTurn lets the end-of-book toast appear again for an explicit skip.
        canTurn = true;
        return nextChapter(true);
    }
    /**
     * 翻上一章
     */
    public boolean skipPreChapter() {
        canTurn = true;
        return prevChapter(true);
    }
    /**
     * 刷新章节列表并重新打开章节
     */
    public void refresh(List<BookChapterBean> chapters, int start) {
        // With zero or one chapter the position resets and the chapter counts as unopened. That
        // makes openChapter restore the page from start.
        mChapterList = chapters;
        if (mChapterList != null) {
            if (mChapterList.size() <= 1) {
                mCurChapterPos = 0;
                isChapterOpen = false;
            }
        }
        mCurPageStart = start;
        mCurPagePosition = 0;
        openChapter();
    }
    public void refresh(List<BookChapterBean> chapters, int chapterpos, int start) {
        mChapterList = chapters;
        if (mChapterList != null) {
            if (mChapterList.size() <= 1) {
                mCurChapterPos = 0;
                isChapterOpen = false;
            }
        }
        // The explicit chapter position overrides the reset above.
        mCurChapterPos = chapterpos;
        mCurPageStart = start;
        mCurPagePosition = 0;
        openChapter();
    }
    /**
     * 返回当前页的内容开始位置，用于保存阅读记录
     */
    public int saveRecord() {
        // Returns the current page's start offset; it is 0 when there is no list or page.
        if (mChapterList != null && !mChapterList.isEmpty() && mCurPage != null) {
            return mCurPage.getStart();
        }
        return 0;
    }
    /**
     * 设置页面的样式
     */
    public void setBgColor(int readBgTheme) {
        // Theme 6 only reaches the first branch in night mode, and it changes neither the saved
        // theme nor mBgTheme. Leaving night mode can therefore restore the day theme through
        // setBgColor(mBgTheme).
        if (isNightMode && readBgTheme == 6) {
            mTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_night);
            mTitleTipColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_night);
            mPayTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_night);
            mPageBg = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_night);
            mPageDrawBg = null;
        } else if (isNightMode) {
            // In night mode, picking another theme only saves it; the night colours stay until
            // night mode ends.
            mSettingManager.setReadBackground(readBgTheme);
            mBgTheme = readBgTheme;
        } else {
            mSettingManager.setReadBackground(readBgTheme);
            mBgTheme = readBgTheme;
            switch (mBgTheme) {
                case 0:
                    mTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_1);
                    mPageBg = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_1);
                    mTitleTipColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_1);
                    mPayTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_1);
                    mPageDrawBg = null;
                    break;
                case 1:
                    mTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_2);
                    mPageBg = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_2);
                    mTitleTipColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_2);
                    mPayTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_2);
                    mPageDrawBg = null;
                    break;
                case 2:
                    mTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_3);
                    mTitleTipColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_3);
                    mPayTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_3);
                    mPageBg = ContextCompat.getColor(BaseApplication.appContext(), R.color.transparent);
                    mPageDrawBg = ContextCompat.getDrawable(BaseApplication.appContext(), R.drawable.theme_leather_bg2);
                    break;
                case 3:
                    mTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_4);
                    mTitleTipColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_4);
                    mPayTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_4);
                    mPageBg = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_4);
                    mPageDrawBg = null;
                    break;
                case 4:
                    mTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_5);
                    mTitleTipColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_5);
                    mPayTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_5);
                    mPageBg = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_5);
                    mPageDrawBg = null;
                    break;
                case 5:
                    mTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_6);
                    mTitleTipColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_6);
                    mPayTextColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_6);
                    mPageBg = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_6);
                    mPageDrawBg = null;
                    break;
            }
        }
        // The new colours reach the view and every paint, so the next draw uses them.
        mPageView.setBgColor(mPageBg, mPageDrawBg);
        mTextPaint.setColor(mTextColor);
        mTitlePaint.setColor(mTextColor);
        mTipPaint.setColor(mTitleTipColor);
        mBatteryPaint.setColor(mTitleTipColor);
        //提示显示
        mPayPaint.setColor(mPayTextColor);
        mCoverPaint.setColor(mTextColor);
        if (mPageChangeListener != null && mPageMode == 4) {
            mPageChangeListener.onThemeChange();
        }
        // A redraw happens only when a chapter is open or the error tip is showing; during
        // construction neither holds, so nothing is drawn.
        if (isChapterOpen || mStatus == STATUS_ERROR)
            mPageView.drawCurPage(false);
    }
    /**
     * 设置夜间模式
     */
    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        if (isNightMode) {
            mBatteryPaint.setColor(Color.WHITE);
            setBgColor(6);
        } else {
            mBatteryPaint.setColor(Color.BLACK);
            setBgColor(mBgTheme);
        }
        // Saved under the key initPaint reads, so the mode survives a restart.
        SPUtils.put("share_data", "is_night", nightMode);
    }
    /**
     * 翻页效果的切换
     */
    public void setPageMode(int pageMode) {
        mPageMode = pageMode;
        mPageView.setPageMode(mPageMode);

        // Moving between two modes other than 4 only saves and redraws. Any change into or out of
        // mode 4 saves the mode and hands mCurPageStart to the listener.
        if (mSettingManager.getPageMode() != 4 && mPageMode != 4) {
            mSettingManager.setPageMode(mPageMode);
            mPageView.drawCurPage(false);
        } else {
            mSettingManager.setPageMode(mPageMode);
            if (mPageChangeListener != null)
                mPageChangeListener.onModeChange(mCurPageStart);
        }
    }
    /**
     * 设置字体大小
     */
    public void setTextSize(int textSize) {
        // A new size changes every spacing, so a loaded chapter is laid out again and the listener
        // hears about it in page mode 4.
        setUpTextParams(textSize);
        //设置画笔的字体大小
        mTextPaint.setTextSize(mTextSize);
        mTitlePaint.setTextSize(mTitleSize);
        //存储到配置到文件
        mSettingManager.setTextSize(mTextSize);
        if (mStatus == STATUS_FINISH) {
            dealLoadPageList(mCurChapterPos);
            // Keeps the page index inside the new page count. For example, page 12 with only 9 new
            // pages moves to page 8.
            if (mCurPage.getPosition() >= mCurPageList.size()) {
                mCurPage.setPosition(mCurPageList.size() - 1);
            }
            mCurPage = mCurPageList.get(mCurPage.getPosition());
        }
        if (mPageChangeListener != null && mPageMode == 4) {
            mPageChangeListener.setTextSize(textSize);
        }
        mPageView.drawCurPage(false);
    }
    /**
     * 设置头部提示的字体大小
     */
    public void setTipTextSize(int textSize) {
        mTipPaint.setTextSize(textSize);
        mPageView.drawCurPage(false);
    }
    /**
     * Stores the view size and derives the layout areas from it; a loaded chapter is laid out
     * again to fit.
     */
    public void prepareDisplay(int w, int h) {
        mDisplayWidth = w;
        mDisplayHeight = h;
        mVisibleWidth = mDisplayWidth - mMarginWidth * 2;
        mVisibleCoverWidth = mDisplayWidth - DensityUtils.dp2px(DEFAULT_MARGIN_WIDTH) * 2;
        // In page mode 4 the text area is the display minus 108dp. Otherwise the top and bottom
        // text margins are removed, for example 1920 − 162 − 171 = 1587 on a 3× screen.
        if (mPageMode == 4) {
            mVisibleHeight = mDisplayHeight - DensityUtils.dp2px(108);
        } else {
            mVisibleHeight = mDisplayHeight - mTextTopPara - mTextBottomPara;
        }
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mPageView.setPageMode(mPageMode);
        // Page mode 4 stops after the sizes are stored, without drawing.
        if (mPageMode == 4) return;
        // Before a chapter is open, the current state is drawn. openChapter runs only if it was
        // already called once while the view was not ready.
        if (!isChapterOpen) {
            // 绘制当前页
            mPageView.drawCurPage(false);
            if (!isFirstOpen) {
                //跳转到正确的章节
                openChapter();
            }
        } else {
            //章节已加载完成时按新的尺寸重新解析
            if (mStatus == STATUS_FINISH) {
                // Lays the open chapter out again at the new size and keeps the same page index
                // where it still exists.
                dealLoadPageList(mCurChapterPos);
                mCurPage = getCurPage(mCurPage.getPosition());
            }
            mPageView.drawCurPage(false);
        }
    }
    public int getPageStatus() {
        return mStatus;
    }
    public int getChapterPos() {
        return mCurChapterPos;
    }
    public BookChapterBean getCurChapter() {
        return mCurChapter;
    }
    public int getPagePos() {
        // Gives 0 when no page is set.
        return mCurPage == null ? 0 : mCurPage.getPosition();
    }
    private void clearList(List list) {
        if (list != null) list.clear();
    }
    public void setTurning(boolean turning) {
        this.turning = turning;
    }
    public boolean getAutoPay() {
        return mCurChapter.isAutoPay();
    }
    public void setCode(int code) {
        this.code = code;
    }
    public List<BookChapterPageBean> getmCurPageList() {
        return mCurPageList;
    }
    public boolean isChapterOpen() {
        return isChapterOpen;
    }
    /**
     * 更新小说的喜欢状态
     */
    public void updateLike(int mode) {
        // Stores mode as the like state, then moves the count by one in the direction of the
        // resulting state.
        mCurChapter.setIs_like(mode);
        if (mCurChapter.isLike()) {
            mCurChapter.setLikes(mCurChapter.getLikes() + 1);
        } else {
            mCurChapter.setLikes(mCurChapter.getLikes() - 1);
        }
        mCurPage.setChapterBean(mCurChapter);
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage(false);
        }
    }
    /**
     * 更新购买以及协议
     */
    public void updatePay(NovelPayBean payBean) {
        if (mChapterList == null) {
            return;
        }
        // The same pay data is applied to every chapter, and mCurChapter is read again from the
        // list at the current position.
        for (BookChapterBean chapterBean : mChapterList) {
            chapterBean.setPay(payBean);
        }
        mCurChapter = mChapterList.get(mCurChapterPos);
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage(false);
        }
    }
    /**
     * Gives 0 while no page list exists.
     */
    public int getPageSize() {
        return mCurPageList != null ? mCurPageList.size() : 0;
    }
    /** 设置与数据交互的观察者 */
    public void setOnPageChangeListener(
            OnPageChangeListener listener) {
        // The listener is optional; every call into it above is guarded against null.
        mPageChangeListener = listener;
    }
    /**
     * 与View交互回调
     */
    public interface OnPageChangeListener {
        /**
        * 章节切换
        *
        * @param pos
        */
        void onChapterChange(int pos);
        /**
        * 请求加载章节的内容
        *
        * @param chapterID
        * @param isNext
        * @param isSkip
        */
        void requestChapters(int chapterID,boolean isNext,boolean isSkip);
        /**
        * 章节页数改变
        *
        * @param count
        */
        void onPageCountChange(int count);
        /**
        * 页面切换
        *
        * @param pos
        */
        void onPageChange(int pos);
        /**
        * 进入画廊模式
        *
        * @param count
        */
        void onModeChange(int count);
        //已经是最后章节了
        void onPageEnd();
        //字体大小切换
        void setTextSize(int textSize);
        //主题切换
        void onThemeChange();

    }


}
