/*
 * Walks the novel side of the discover page under Robolectric, from the featured list into the
 * category, filter, ranking, operation and banner screens. Every test starts from novelPage, which
 * launches MainActivity and opens the 小说 page. The helpers lay views out at 720 by 4000 before
 * reading them, because RecyclerView makes its rows only during layout. Each screen is opened by
 * clicking through Host.open, its list is read as titles in screen order, and the
 * BookDetailActivity at the end is checked for the novel_id extra it was given.
 */
package com.renrania.reader.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.book.BookCategoryActivity;
import com.renrania.reader.activity.book.BookDetailActivity;
import com.renrania.reader.activity.book.NovelRankingListActivity;
import com.renrania.reader.activity.book.NovelTagActivity;
import com.renrania.reader.activity.book.OperationSecondActivity;
import com.renrania.reader.adapter.bookselection.BookSelectionAdapter;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J16: the novel featured page, categories, filters, rankings and operation lists show the server's novels; an item opens the novel. */
@RunWith(RobolectricTestRunner.class)
public class J16NovelBrowseTest {

    /** MainActivity's 精选 tab, on its 小说 page. */
    static RecyclerView novelPage() {
        // Agrees first, then launches. Selects the discover tab and then sub-tab 1, the 小说 page,
        // settling after each step so that bookSelectionFragment's view exists.
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        main.onTabSelected(MainActivity.TAB_DISCOVER);
        Host.settle();
        main.discoverFragment.tabLayout.setCurrentTab(1);
        Host.settle();
        RecyclerView list = main.discoverFragment.bookSelectionFragment.getView().findViewById(R.id.book_selection_rlv);
        layout(list);
        return list;
    }

    static void layout(View v) {
        // The height is 4000 here, taller than in the bookshelf test, so the longer featured page
        // has all of its modules laid out.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
    }

    /** The texts of the views with this id under root, in screen order. */
    static List<String> texts(View root, int id) {
        // Lays root out first, so texts in rows that have not been laid out yet are not missed.
        layout(root);
        return Host.texts(root, id);
    }

    /** The first visible view under root that shows this text. */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        layout(root);
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT also matches views whose text only contains the given string,
        // ignoring case. The exact contentEquals check, together with isShown, keeps only a
        // visible view showing this exact text. Finding none fails the test and names the text.
        for (View v : found) if (v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("no view shows " + text);
    }

    /** The row of this list that shows this text. */
    static View row(RecyclerView list, String text) {
        return Host.row(list, withText(list, text));
    }

    static RecyclerView list(Activity a, int id) {
        // Finds the list in the activity and lays it out before it is returned.
        RecyclerView list = a.findViewById(id);
        layout(list);
        return list;
    }

    @Test
    public void featuredNovelsLeadToACategoryListAndItsNovelOpens() {
        RecyclerView featured = novelPage();
        // The recommend row fills tv1 and tv2 with the first two featured novels.
        assertEquals("长夜书店", ((TextView) featured.findViewById(R.id.item_book_recommend_tv1)).getText().toString());
        assertEquals("南风知我意", ((TextView) featured.findViewById(R.id.item_book_recommend_tv2)).getText().toString());
        assertEquals("玄幻精选", texts(featured, R.id.selection_item_title).get(0));

        // Category screen: the grid lists three categories, and opening 言情 shows its one novel,
        // which opens as novel_id 2.
        BookCategoryActivity categories = (BookCategoryActivity) Host.open(featured.findViewById(R.id.ll_category));
        RecyclerView grid = list(categories, R.id.book_book_category_rlv);
        assertEquals(Arrays.asList("玄幻", "言情", "都市"), texts(grid, R.id.item_book_name));

        NovelTagActivity romance = (NovelTagActivity) Host.open(row(grid, "言情"));
        RecyclerView novels = list(romance, R.id.book_tag_rlv);
        assertEquals(Arrays.asList("南风知我意"), texts(novels, R.id.item_book_tag_title));

        BookDetailActivity detail = (BookDetailActivity) Host.open(row(novels, "南风知我意"));
        assertEquals(2, detail.getIntent().getIntExtra("novel_id", 0));
    }

    @Test
    public void freeAndFinishedListsFollowTheirFilterRows() {
        RecyclerView featured = novelPage();
        NovelTagActivity free = (NovelTagActivity) Host.open(featured.findViewById(R.id.ll_free));
        RecyclerView novels = list(free, R.id.book_tag_rlv);
        // The free list starts in its default order. After 最新上架 the two titles swap places, after
        // 完结 one is left, and after 都市 none is.
        assertEquals(Arrays.asList("南风知我意", "城市夜行者"), texts(novels, R.id.item_book_tag_title));
        withText(novels, "最新上架").performClick();
        Host.settle();
        assertEquals(Arrays.asList("城市夜行者", "南风知我意"), texts(novels, R.id.item_book_tag_title));
        withText(novels, "完结").performClick();
        Host.settle();
        assertEquals(Arrays.asList("南风知我意"), texts(novels, R.id.item_book_tag_title));
        withText(novels, "都市").performClick();
        Host.settle();
        assertEquals(Arrays.asList(), texts(novels, R.id.item_book_tag_title));

        // The finished list shows one novel, and choosing the 付费 filter leaves it empty.
        NovelTagActivity finished = (NovelTagActivity) Host.open(featured.findViewById(R.id.ll_end));
        novels = list(finished, R.id.book_tag_rlv);
        assertEquals(Arrays.asList("南风知我意"), texts(novels, R.id.item_book_tag_title));
        withText(novels, "付费").performClick();
        Host.settle();
        assertEquals(Arrays.asList(), texts(novels, R.id.item_book_tag_title));
    }

    @Test
    public void rankingsSwitchTypeAndOperationRowsAndBannersOpenTheirNovels() {
        RecyclerView featured = novelPage();
        NovelRankingListActivity ranking = (NovelRankingListActivity) Host.open(featured.findViewById(R.id.ll_ranking));
        RecyclerView types = list(ranking, R.id.ranking_list_type_rlv);
        RecyclerView works = list(ranking, R.id.ranking_list_works_rlv);
        assertEquals(Arrays.asList("南风知我意", "长夜书店", "城市夜行者", "雨夜来信"), texts(works, R.id.item_ranking_list_works_title));
        // Picking 新作榜 in the type list reorders the same four works; the top one opens as novel_id
        // 3.
        row(types, "新作榜").performClick();
        Host.settle();
        assertEquals(Arrays.asList("城市夜行者", "长夜书店", "南风知我意", "雨夜来信"), texts(works, R.id.item_ranking_list_works_title));
        BookDetailActivity detail = (BookDetailActivity) Host.open(row(works, "城市夜行者"));
        assertEquals(3, detail.getIntent().getIntExtra("novel_id", 0));

        View hot = withText(featured, "热门完本");
        while (((View) hot.getParent()).findViewById(R.id.selection_item_more) == null) hot = (View) hot.getParent();
        OperationSecondActivity operation = (OperationSecondActivity) Host.open(((View) hot.getParent()).findViewById(R.id.selection_item_more));
        // The operation list for that module shows three novels; opening 长夜书店 gives novel_id 1.
        assertEquals(Arrays.asList("南风知我意", "城市夜行者", "长夜书店"), texts(list(operation, R.id.book_rlv), R.id.item_book_tag_title));
        detail = (BookDetailActivity) Host.open(row(list(operation, R.id.book_rlv), "长夜书店"));
        assertEquals(1, detail.getIntent().getIntExtra("novel_id", 0));

        // A tap on the banner's background image opens novel 2.
        detail = (BookDetailActivity) Host.open(featured.findViewById(R.id.selection_item_banner_slv_bg));
        assertEquals(2, detail.getIntent().getIntExtra("novel_id", 0));
    }

    @Test
    public void aRecommendRowWithoutAFeaturedNovelShowsTheOthers() {
        RecyclerView featured = novelPage();
        BookSelectionAdapter adapter = (BookSelectionAdapter) featured.getAdapter();
        // the server's recommend module with no featured entry, only the common ones
        List<NovelSelectionBean.DataBean.ChosenBean> rows = new ArrayList<>(adapter.getData());
        // Every type 1 module is replaced by one parsed from JSON that has only a common entry,
        // j_type 24 with j_content "3", and no featured entry. After setNewData the row must still
        // show that entry, in tv2.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getType() == 1) rows.set(i, new Gson().fromJson(
                "{\"id\":1,\"type\":1,\"title\":\"主编力荐\",\"data\":{\"common\":[{\"title\":\"城市夜行者\",\"j_type\":24,\"j_content\":\"3\"}]}}",
                NovelSelectionBean.DataBean.ChosenBean.class));
        adapter.setNewData(rows);
        Host.settle();
        assertEquals("城市夜行者", ((TextView) featured.findViewById(R.id.item_book_recommend_tv2)).getText().toString());
    }
}
