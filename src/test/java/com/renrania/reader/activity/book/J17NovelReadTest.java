/*
 * Drives the novel screens end to end in Robolectric: the detail page, its catalog, the page
 * reader and its tool bars, the last page, buying, likes and sharing. Static helpers open screens
 * by id, lay views out at a fixed 720 by 2000 so that list rows and the page view have bounds, and
 * tap the page view at fractions of its size, as a finger would. Reader state is read from the
 * PageLoader held by the page view: the current chapter, the page index into that chapter's page
 * list, and the page's lines. Each test calls main first, which gives consent and starts
 * MainActivity, before it opens any novel screen.
 */
package com.renrania.reader.activity.book;

import static com.renrania.reader.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.host.Host;
import com.renrania.reader.views.novel.page.BookChapterPageBean;
import com.renrania.reader.views.novel.page.PageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J17: a novel's detail, its catalog, the page reader, its settings, the last page, like and share. */
@RunWith(RobolectricTestRunner.class)
public class J17NovelReadTest {

    /** A novel's detail page, opened by its id. */
    public static BookDetailActivity detail(int novelId) {
        // The two screens take differently typed ids: an int novel_id here, and a String novelId
        // with an int chapterId in reader.
        return Host.launch(BookDetailActivity.class, new Intent(Host.app(), BookDetailActivity.class).putExtra("novel_id", novelId));
    }

    /** The novel reader at this chapter. */
    public static NovelReadActivity reader(String novelId, int chapterId) {
        return Host.launch(NovelReadActivity.class, new Intent(Host.app(), NovelReadActivity.class).putExtra("novelId", novelId).putExtra("chapterId", chapterId));
    }

    /**
     * Measures the view at exactly 720 by 2000 and lays it out at that size, so its children get
     * bounds and a RecyclerView binds rows for that height before they are searched.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 2000);
    }

    /**
     * Lays the view out first, so the rows exist before their texts are collected by id.
     */
    static List<String> texts(View root, int id) {
        layout(root);
        return Host.texts(root, id);
    }

    /** The row of this list that shows this text. */
    static View row(RecyclerView list, String text) {
        layout(list);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches as a case-insensitive substring, so when several rows
        // match, the first one wins. If nothing matches, get(0) throws IndexOutOfBoundsException.
        // Host.row then turns the matched view into the list row that holds it.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return Host.row(list, found.get(0));
    }

    /** A tap on the page at a fraction of its width and height, as a finger gives it. */
    static void tap(View page, float fx, float fy) {
        // A down and an up at the same point, 50 ms apart, with no movement in between. On a page
        // 720 wide and 2000 high, fractions 0.9 and 0.9 land at 648, 1800; the tests use that spot
        // to turn forward and 0.1 to turn back.
        long t = SystemClock.uptimeMillis();
        float x = page.getWidth() * fx, y = page.getHeight() * fy;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    static PageLoader pages(NovelReadActivity reader) {
        return reader.mPvPage.getPageLoader(null);
    }

    /** The text lines of the page on screen. */
    static String shown(NovelReadActivity reader) {
        PageLoader loader = pages(reader);
        // getPagePos indexes the current chapter's page list, so this is the page on screen. Its
        // lines are joined with no separator, so callers match with contains.
        BookChapterPageBean page = loader.getmCurPageList().get(loader.getPagePos());
        return String.join("", page.getLines());
    }

    /** MainActivity, consent given, under every screen of the app (it also sets up the share SDKs). */
    static MainActivity main() {
        Host.agree();
        return Host.launch(MainActivity.class);
    }

    @Test
    public void detailCatalogReaderTurnPagesAndChaptersToTheLastPage() {
        MainActivity main = main();
        // The tab is selected by calling onTabSelected directly. Tab 1 of the discover tab layout
        // is the novel selection page whose view is laid out below.
        main.onTabSelected(MainActivity.TAB_DISCOVER);
        Host.settle();
        main.discoverFragment.tabLayout.setCurrentTab(1);
        Host.settle();
        View featured = main.discoverFragment.bookSelectionFragment.getView();
        layout(featured);
        BookDetailActivity detail = (BookDetailActivity) Host.open(featured.findViewById(R.id.item_book_recommend_slv2));
        assertEquals("南风知我意", text(detail, R.id.tv_book_detail_title));
        assertEquals("第二章 夏天的信", text(detail, R.id.tv_book_detail_update_title));
        // This collection is checked at the end by reopening detail 2, so it must last beyond this
        // screen.
        detail.llBottomCollection.performClick();
        Host.settle();
        assertEquals("已收藏", text(detail, R.id.tv_bottom_collection));

        BookCatalogActivity catalog = (BookCatalogActivity) Host.open(detail.llBookDetailNew);
        assertEquals(Arrays.asList("第一章 花店", "第二章 夏天的信"), texts(catalog.recyclerView, R.id.tv_book_catalog_item_title));
        NovelReadActivity reader = (NovelReadActivity) Host.open(row(catalog.recyclerView, "第一章 花店"));
        assertEquals("第一章 花店", pages(reader).getCurChapter().getTitle());
        // The first forward tap stays in chapter one and the second crosses into chapter two, so
        // at this layout chapter one spans two pages.
        tap(reader.mPvPage, 0.9f, 0.9f);
        assertTrue(shown(reader), shown(reader).contains("南风吹过小城的石板路"));
        tap(reader.mPvPage, 0.9f, 0.9f);
        assertEquals("第二章 夏天的信", pages(reader).getCurChapter().getTitle());
        assertTrue(shown(reader), shown(reader).contains("每天下午三点"));

        // Cleared so that follow returns the last-page screen, not a start queued earlier.
        shadowOf(Host.app()).clearNextStartedActivities();
        // A forward tap on the last page of the last chapter opens BookLastPageActivity.
        tap(reader.mPvPage, 0.9f, 0.9f);
        BookLastPageActivity last = (BookLastPageActivity) Host.follow();
        assertEquals("作品看完了，看看为你推荐的其他作品吧！", text(last, R.id.book_last_page_update));
        assertEquals("已收藏", text(detail(2), R.id.tv_bottom_collection));
    }

    /** A novel sold whole: the detail's buy bar opens the pay dialog, and buying takes its price in coins and opens its paid chapters. */
    @Test
    public void aNovelSoldWholeIsBoughtFromTheDetailsBuyBar() {
        main();
        Host.login("13800000001");
        BookDetailActivity detail = detail(4);
        assertEquals(View.VISIBLE, detail.rlBookDetailBottomBuy.getVisibility());
        detail.findViewById(R.id.ll_bottom_buy).performClick();
        assertTrue(detail.payDialog.isShowing());
        assertEquals("40漫豆", detail.payDialog.tvNovelPayCount.getText().toString());
        detail.payDialog.findViewById(R.id.ll_novel_pay_confirm).performClick();
        Host.settle();
        assertEquals("购买成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.rlBookDetailBottomBuy.getVisibility());
        // After the 40-coin price is paid, getTotal_coins reads 260.
        assertEquals(260, detail.novelDetail.getPay().getTotal_coins());
        // Chapter 4003 of novel 4 holds the paid text, which can be read once the novel is bought.
        assertTrue(shown(reader("4", 4003)).contains("每封信的末尾都画着一座灯塔"));
    }

    /** The settings dialog on screen: the control that shows this text. */
    static View setting(String label) {
        // Searches the decor view of the dialog shown last, so the settings dialog must be the
        // most recent one.
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The text size the settings dialog shows, between its A- and A+. */
    static String textSize(NovelReadActivity reader) {
        reader.btvBookRead.llBottomToolsSetting.performClick();
        // Child 2 of the A+ control's parent is the size label, so the check depends on the order
        // of that row. Each call taps the settings button first, so the dialog is opened again.
        return ((TextView) ((ViewGroup) setting("A+").getParent()).getChildAt(2)).getText().toString();
    }

    @Test
    public void textSizeAndNightModeAreKeptForTheNextReading() {
        main();
        NovelReadActivity reader = reader("1", 1002);
        assertEquals("18", textSize(reader));
        // Two A+ taps take the size from 18 to 22, two points per tap.
        setting("A+").performClick();
        setting("A+").performClick();
        assertEquals("22", textSize(reader));
        reader.btvBookRead.llBottomToolsNight.performClick();
        Host.settle();
        // The reader is finished before it is reopened, so the kept size and night mode must come
        // from storage, not from this instance.
        reader.finish();

        NovelReadActivity again = reader("1", 1002);
        assertEquals("22", textSize(again));
        // The night button now reads 日间 because night mode is on, and the button offers the way
        // back to day mode.
        assertEquals("日间", again.btvBookRead.tvBottomToolsNight.getText().toString());
    }

    /** The bounds the page gives its like heart, read from the page view. */
    static android.graphics.RectF likeArea(NovelReadActivity reader) throws Exception {
        // likeRect is private to PageView and is read by reflection. Its bounds are in the page
        // view's own coordinates, which is why the caller divides the centre by the view's size to
        // get the fractions tap expects.
        java.lang.reflect.Field f = com.renrania.reader.views.novel.page.PageView.class.getDeclaredField("likeRect");
        f.setAccessible(true);
        return (android.graphics.RectF) f.get(reader.mPvPage);
    }

    @Test
    public void likeTogglesOnTheServerShareAnswersAndLeavingOffersTheShelf() throws Exception {
        main();
        NovelReadActivity reader = reader("3", 3002);
        android.graphics.RectF heart = likeArea(reader);
        // For example, a heart centred at 360, 1500 on a 720 by 2000 page gives fractions 0.5 and
        // 0.75, and tap multiplies them back to that centre.
        tap(reader.mPvPage, heart.centerX() / reader.mPvPage.getWidth(), heart.centerY() / reader.mPvPage.getHeight());
        assertEquals("点赞成功<(￣︶￣)>", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, pages(reader).getCurChapter().getIs_like());
        reader.finish();
        // The reader is reopened, and is_like still reads 1, so the like was kept.
        reader = reader("3", 3002);
        assertEquals(1, pages(reader).getCurChapter().getIs_like());
        heart = likeArea(reader);
        tap(reader.mPvPage, heart.centerX() / reader.mPvPage.getWidth(), heart.centerY() / reader.mPvPage.getHeight());
        assertEquals("已取消点赞0v0", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, pages(reader).getCurChapter().getIs_like());

        // More opens a bottom dialog, and its share item opens the share dialog. The QQ share ends
        // in the 分享失败 toast.
        reader.ttvBookRead.findViewById(R.id.view_top_tools_more).performClick();
        Host.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comic_bottom_share).performClick();
        Host.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        Host.settle();
        assertEquals("分享失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Back on this novel brings up a dialog; its ok button finishes the reader and leaves the
        // novel collected, as detail 3 shows.
        reader.onBackPressed();
        Host.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Host.settle();
        assertTrue(reader.isFinishing());
        assertEquals("已收藏", text(detail(3), R.id.tv_bottom_collection));
    }

    @Test
    public void theReadersCatalogSortsAndHandsThePickedChapterBack() {
        main();
        NovelReadActivity reader = reader("1", 1001);
        reader.btvBookRead.llBottomToolsMenu.performClick();
        BookCatalogActivity catalog = (BookCatalogActivity) Host.follow();
        assertEquals(Arrays.asList("第一章 夜里的灯", "第二章 借书证", "第三章 别人的人生"), texts(catalog.recyclerView, R.id.tv_book_catalog_item_title));
        // Tapping the sort layout reverses the chapter order.
        catalog.sortLayout.performClick();
        Host.settle();
        assertEquals(Arrays.asList("第三章 别人的人生", "第二章 借书证", "第一章 夜里的灯"), texts(catalog.recyclerView, R.id.tv_book_catalog_item_title));
        row(catalog.recyclerView, "第二章 借书证").performClick();
        // Hands the catalog's result back to the reader, which then moves to the picked chapter.
        Host.returnResult(reader, catalog);
        assertEquals("第二章 借书证", pages(reader).getCurChapter().getTitle());
    }

    /** A swipe from a chapter's last page into the next chapter, taken back, leaves the reader on that last page. */
    @Test
    public void aSwipeIntoTheNextChapterTakenBackStaysOnTheChapter() {
        main();
        NovelReadActivity reader = reader("1", 1001);
        // At most ten forward taps, stopping as soon as chapter two is current; the bound ends the
        // loop if chapter two never comes.
        for (int i = 0; i < 10 && !"第二章 借书证".equals(pages(reader).getCurChapter().getTitle()); i++) {
            tap(reader.mPvPage, 0.9f, 0.9f);
        }
        // One tap on the left turns back to chapter one's last page.
        tap(reader.mPvPage, 0.1f, 0.9f);
        String lastPage = shown(reader);
        View page = reader.mPvPage;
        long t = SystemClock.uptimeMillis();
        float y = page.getHeight() * 0.9f;
        // Down at 95% of the width, then a move and release at 84%: a leftward drag of 11% of the
        // width, 79 px on a page 720 wide. The assertions check that the reader stays on the page
        // it started from.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * 0.95f, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, page.getWidth() * 0.84f, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, page.getWidth() * 0.84f, y, 0));
        // One second of main-looper time lets any page-turn animation finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("第一章 夜里的灯", pages(reader).getCurChapter().getTitle());
        assertEquals(lastPage, shown(reader));
    }

    @Test
    public void aRemovedNovelOrChapterShowsItsErrorPage() {
        main();
        // Ids 99 and 9999 are a novel and a chapter the server has no entry for.
        BookDetailActivity gone = detail(99);
        assertEquals(View.VISIBLE, gone.llFailed.getVisibility());
        NovelReadActivity reader = reader("1", 9999);
        assertEquals(PageLoader.STATUS_ERROR, pages(reader).getPageStatus());
        // The bottom tool bar stays shown on the error page, so its controls remain reachable; the
        // next test relies on this.
        assertEquals(false, reader.btvBookRead.isHide());
    }

    /** From a removed chapter's error page the chapter bar still takes the reader to the chapter dragged to. */
    @Test
    public void theChapterBarLeavesARemovedChaptersErrorPage() {
        main();
        NovelReadActivity reader = reader("1", 9999);
        SeekBar bar = reader.btvBookRead.sbBottomToolsChapterProgress;
        // The listener is driven by hand around setProgress, in the order a finger drag calls it:
        // start, progress, stop. Progress 1 leads to the second chapter.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(1);
        drag.onStopTrackingTouch(bar);
        Host.settle();
        assertEquals("第二章 借书证", pages(reader).getCurChapter().getTitle());
    }
}
