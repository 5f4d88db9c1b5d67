package com.renrania.reader.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.host.Host;
import com.renrania.reader.utils.LogCatHelper;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.utils.novel.SharedPreUtils;
import com.renrania.reader.views.novel.page.BookChapterPageBean;
import com.renrania.reader.views.novel.page.PageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J17: a novel's detail, its catalog, the page reader, its settings, the last page, like and share. */
@RunWith(RobolectricTestRunner.class)
public class J17NovelReadTest {

    /** The app starts its log reader once a process and keeps its settings objects; the host makes a new app for each test. */
    @After
    public void forgetLogReader() throws Exception {
        LogCatHelper.instance = null;
        // the reader's settings keep the preference file of the app they were first asked in
        for (Class<?> c : new Class<?>[]{SharedPreUtils.class, ReadSettingManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static BookDetailActivity detail(int novelId) {
        return Host.launch(BookDetailActivity.class, new Intent(Host.app(), BookDetailActivity.class).putExtra("novel_id", novelId));
    }

    static NovelReadActivity reader(String novelId, int chapterId) {
        return Host.launch(NovelReadActivity.class, new Intent(Host.app(), NovelReadActivity.class).putExtra("novelId", novelId).putExtra("chapterId", chapterId));
    }

    /** Clicks a view (after clearing what the app started before) and follows the screen it opens. */
    static Activity open(View v) {
        shadowOf(Host.app()).clearNextStartedActivities();
        v.performClick();
        return Host.follow();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 2000);
    }

    static List<String> texts(View root, int id) {
        layout(root);
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The row of this list that shows this text. */
    static View row(RecyclerView list, String text) {
        layout(list);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap on the page at a fraction of its width and height, as a finger gives it. */
    static void tap(View page, float fx, float fy) {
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
        BookChapterPageBean page = loader.getmCurPageList().get(loader.getPagePos());
        return String.join("", page.getLines());
    }

    /** MainActivity, under every screen of the app (it also sets up the share SDKs). */
    static MainActivity main() {
        return Host.launch(MainActivity.class);
    }

    @Test
    public void detailCatalogReaderTurnPagesAndChaptersToTheLastPage() {
        Host.agree();
        MainActivity main = main();
        main.onTabSelected(MainActivity.TAB_DISCOVER);
        Host.settle();
        main.discoverFragment.tabLayout.setCurrentTab(1);
        Host.settle();
        View featured = main.discoverFragment.bookSelectionFragment.getView();
        layout(featured);
        BookDetailActivity detail = (BookDetailActivity) open(featured.findViewById(R.id.item_book_recommend_slv2));
        assertEquals("南风知我意", text(detail, R.id.tv_book_detail_title));
        assertEquals("第二章 夏天的信", text(detail, R.id.tv_book_detail_update_title));
        detail.llBottomCollection.performClick();
        Host.settle();
        assertEquals("已收藏", text(detail, R.id.tv_bottom_collection));

        BookCatalogActivity catalog = (BookCatalogActivity) open(detail.llBookDetailNew);
        assertEquals(Arrays.asList("第一章 花店", "第二章 夏天的信"), texts(catalog.recyclerView, R.id.tv_book_catalog_item_title));
        NovelReadActivity reader = (NovelReadActivity) open(row(catalog.recyclerView, "第一章 花店"));
        assertEquals("第一章 花店", pages(reader).getCurChapter().getTitle());
        tap(reader.mPvPage, 0.9f, 0.9f);
        assertTrue(shown(reader), shown(reader).contains("南风吹过小城的石板路"));
        tap(reader.mPvPage, 0.9f, 0.9f);
        assertEquals("第二章 夏天的信", pages(reader).getCurChapter().getTitle());
        assertTrue(shown(reader), shown(reader).contains("每天下午三点"));

        shadowOf(Host.app()).clearNextStartedActivities();
        tap(reader.mPvPage, 0.9f, 0.9f);
        BookLastPageActivity last = (BookLastPageActivity) Host.follow();
        assertEquals("作品看完了，看看为你推荐的其他作品吧！", text(last, R.id.book_last_page_update));
        assertEquals("已收藏", text(detail(2), R.id.tv_bottom_collection));
    }

    /** The settings dialog on screen: the control that shows this text. */
    static View setting(String label) {
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The text size the settings dialog shows, between its A- and A+. */
    static String textSize(NovelReadActivity reader) {
        reader.btvBookRead.llBottomToolsSetting.performClick();
        return ((TextView) ((ViewGroup) setting("A+").getParent()).getChildAt(2)).getText().toString();
    }

    @Test
    public void textSizeAndNightModeAreKeptForTheNextReading() {
        Host.agree();
        main();
        NovelReadActivity reader = reader("1", 1002);
        assertEquals("18", textSize(reader));
        setting("A+").performClick();
        setting("A+").performClick();
        assertEquals("22", textSize(reader));
        reader.btvBookRead.llBottomToolsNight.performClick();
        Host.settle();
        reader.finish();

        NovelReadActivity again = reader("1", 1002);
        assertEquals("22", textSize(again));
        assertEquals("日间", again.btvBookRead.tvBottomToolsNight.getText().toString());
    }

    /** The bounds the page gives its like heart, read from the page view. */
    static android.graphics.RectF likeArea(NovelReadActivity reader) throws Exception {
        java.lang.reflect.Field f = com.renrania.reader.views.novel.page.PageView.class.getDeclaredField("likeRect");
        f.setAccessible(true);
        return (android.graphics.RectF) f.get(reader.mPvPage);
    }

    @Test
    public void likeTogglesOnTheServerShareAnswersAndLeavingOffersTheShelf() throws Exception {
        Host.agree();
        main();
        NovelReadActivity reader = reader("3", 3002);
        android.graphics.RectF heart = likeArea(reader);
        tap(reader.mPvPage, heart.centerX() / reader.mPvPage.getWidth(), heart.centerY() / reader.mPvPage.getHeight());
        assertEquals("点赞成功<(￣︶￣)>", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, pages(reader).getCurChapter().getIs_like());
        reader.finish();
        reader = reader("3", 3002);
        assertEquals(1, pages(reader).getCurChapter().getIs_like());
        heart = likeArea(reader);
        tap(reader.mPvPage, heart.centerX() / reader.mPvPage.getWidth(), heart.centerY() / reader.mPvPage.getHeight());
        assertEquals("已取消点赞0v0", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, pages(reader).getCurChapter().getIs_like());

        reader.ttvBookRead.findViewById(R.id.view_top_tools_more).performClick();
        Host.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comic_bottom_share).performClick();
        Host.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        Host.settle();
        assertEquals("分享失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        reader.onBackPressed();
        Host.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Host.settle();
        assertTrue(reader.isFinishing());
        assertEquals("已收藏", text(detail(3), R.id.tv_bottom_collection));
    }

    @Test
    public void theReadersCatalogSortsAndHandsThePickedChapterBack() {
        Host.agree();
        main();
        NovelReadActivity reader = reader("1", 1001);
        reader.btvBookRead.llBottomToolsMenu.performClick();
        BookCatalogActivity catalog = (BookCatalogActivity) Host.follow();
        assertEquals(Arrays.asList("第一章 夜里的灯", "第二章 借书证", "第三章 别人的人生"), texts(catalog.recyclerView, R.id.tv_book_catalog_item_title));
        catalog.sortLayout.performClick();
        Host.settle();
        assertEquals(Arrays.asList("第三章 别人的人生", "第二章 借书证", "第一章 夜里的灯"), texts(catalog.recyclerView, R.id.tv_book_catalog_item_title));
        row(catalog.recyclerView, "第二章 借书证").performClick();
        assertTrue(catalog.isFinishing());
        shadowOf(reader).receiveResult(catalog.getIntent(), shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        Host.settle();
        assertEquals("第二章 借书证", pages(reader).getCurChapter().getTitle());
    }

    @Test
    public void aRemovedNovelOrChapterShowsItsErrorPage() {
        Host.agree();
        main();
        BookDetailActivity gone = detail(99);
        assertEquals(View.VISIBLE, gone.llFailed.getVisibility());
        NovelReadActivity reader = reader("1", 9999);
        assertEquals(PageLoader.STATUS_ERROR, pages(reader).getPageStatus());
        assertEquals(false, reader.btvBookRead.isHide());
    }
}
