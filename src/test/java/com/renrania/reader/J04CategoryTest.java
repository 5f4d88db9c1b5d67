/*
 * Robolectric tests that open the category screen by tapping a hot-feed header button, or the tag
 * screen by intent, then click filter radio buttons. They check which works the adapter holds,
 * what the filter summary reads, how paging ends and where a row leads. Helpers turn works into
 * titles, test whether a view is shown inside a list, and open the category screen from a freshly
 * launched main screen.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renrania.reader.activity.ComicCategoryActivity;
import com.renrania.reader.activity.ComicCategoryTagActivity;
import com.renrania.reader.activity.WorksInfoActivity;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** J04: comics by category, free, finished and tag filters. */
@RunWith(RobolectricTestRunner.class)
public class J04CategoryTest {


    /**
     * Adapter order is kept, so list assertions check order as well as membership.
     */
    static List<String> titles(List<WorkInfoBean> works) {
        return works.stream().map(WorkInfoBean::getTitle).collect(Collectors.toList());
    }

    /** Whether the list shows view (as a row, header, footer or empty view). */
    static boolean shows(View list, View view) {
        // Walks up the parent chain from view; only when the list is an ancestor does it report
        // view.isShown(), so a view outside the list, or a detached view, gives false.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v == list) return view.isShown();
        return false;
    }

    /** Opens the hot feed's button (分类, 免费, 完结) as the user taps it. */
    static ComicCategoryActivity open(String button) {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        Host.tap(Host.withText(main.homeFragment.hotFragment.headerView, button));
        // The tapped button must start a ComicCategoryActivity, or this cast fails.
        return (ComicCategoryActivity) Host.follow();
    }

    @Test
    public void categoryListFiltersPagesAndOpensAWork() {
        ComicCategoryActivity cat = open("分类");
        // The later getChildAt indexes follow this order: child 0 is 全部, 1 is 冒险, 2 is 日常.
        assertEquals(Arrays.asList("全部", "冒险", "日常", "悬疑", "恋爱"), Host.texts(cat.itemComicCategoryCrg));
        assertEquals(4, cat.adapter.getData().size());

        cat.itemComicCategoryCrg.getChildAt(2).performClick();
        Host.settle();
        assertEquals(Arrays.asList("青春期四重奏", "猫咪咖啡馆"), titles(cat.adapter.getData()));
        // Status child 2 narrows 日常 to one work; the summary joins category, status and sort with
        // a middle dot.
        cat.itemComicCategoryStatusRg.getChildAt(2).performClick();
        Host.settle();
        assertEquals(Arrays.asList("猫咪咖啡馆"), titles(cat.adapter.getData()));
        assertEquals("日常 · 完结 · 最近更新", cat.tvEndComicTag.getText().toString());

        // scrolling to the end asks for the next page; the server has no more, so the list ends
        cat.itemComicCategoryStatusRg.getChildAt(0).performClick();
        Host.settle();
        // Status and category both go back to child 0, so the full four-work list is loaded before
        // scrolling.
        cat.itemComicCategoryCrg.getChildAt(0).performClick();
        Host.settle();
        // Two long scrolls, each settled, give the list two chances to ask for more; the count
        // staying at 4 shows the next page added nothing.
        cat.rlvEndComic.scrollBy(0, 5000);
        Host.settle();
        cat.rlvEndComic.scrollBy(0, 5000);
        Host.settle();
        assertEquals(4, cat.adapter.getData().size());
        assertTrue(shows(cat.rlvEndComic, cat.noMoreData));

        // row() climbs from the title text to its row; the row's click sends that work's id, 2, as
        // topicId.
        Host.row(cat.rlvEndComic, Host.withText(cat.rlvEndComic, "猫咪咖啡馆")).performClick();
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WorksInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("topicId"));
    }

    @Test
    public void freeAndFinishedListsKeepTheirOwnRuleAndHideItsFilter() {
        ComicCategoryActivity free = open("免费");
        assertEquals(Arrays.asList("猫咪咖啡馆"), titles(free.adapter.getData()));
        // Each fixed-rule list hides the filter its rule already decides: payment for the free
        // list, status for the finished one.
        assertEquals(View.GONE, free.itemComicCategoryPaymentRg.getVisibility());
        ComicCategoryActivity end = open("完结");
        assertEquals(Arrays.asList("猫咪咖啡馆"), titles(end.adapter.getData()));
        assertEquals(View.GONE, end.itemComicCategoryStatusRg.getVisibility());
        // serialising works among the finished ones: none
        end.itemComicCategoryCrg.getChildAt(1).performClick();
        Host.settle();
        // Category child 1 is 冒险; no finished work matches it, so the list is empty and its empty
        // view shows.
        assertEquals(0, end.adapter.getData().size());
        assertTrue(shows(end.rlvEndComic, end.noDateView));
        assertEquals(5, end.itemComicCategoryCrg.getChildCount());
    }

    @Test
    public void tagListFiltersByTagAndPayment() {
        Host.agree();
        Intent intent = new Intent(Host.app(), ComicCategoryTagActivity.class).putExtra("tagId", "2").putExtra("title", "治愈");
        ComicCategoryTagActivity tag = Host.launch(ComicCategoryTagActivity.class, intent);
        assertEquals(Arrays.asList("青春期四重奏", "猫咪咖啡馆"), titles(tag.comicAdapter.getData()));
        // Payment child 2 keeps one of the tag's two works; status child 2 then keeps none, and
        // the summary still names both choices.
        tag.itemComicCategoryPaymentRg.getChildAt(2).performClick();
        Host.settle();
        assertEquals(Arrays.asList("青春期四重奏"), titles(tag.comicAdapter.getData()));
        tag.itemComicCategoryStatusRg.getChildAt(2).performClick();
        Host.settle();
        assertEquals(0, tag.comicAdapter.getData().size());
        assertEquals("付费 · 完结 · 最近更新", tag.tvEndComicTag.getText().toString());
    }
}
