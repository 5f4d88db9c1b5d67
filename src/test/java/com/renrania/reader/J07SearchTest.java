/*
 * Robolectric tests of the search screen. openSearch() reaches it each time through the home
 * screen's search button. search() types a keyword and presses the search button, and results()
 * reads a result tab's list. The comic tab (SearchResultFragment) and the novel tab
 * (BookSearchResultFragment) are checked separately. The tests cover the hot keyword cloud, the
 * history block that appears only after a search and survives a new launch, an empty box falling
 * back to the hint, paging past the last result, the empty state, and clearing the history.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.activity.SearchActivity;
import com.renrania.reader.fragment.BookSearchResultFragment;
import com.renrania.reader.fragment.SearchResultFragment;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** J07: search by keyword, with hot keywords, history and the comic and novel result tabs. */
@RunWith(RobolectricTestRunner.class)
public class J07SearchTest {

    /**
     * Each call launches a new MainActivity, so a second call checks what was kept from the first
     * visit, such as the history.
     */
    static SearchActivity openSearch() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        main.homeFragment.searchButton.performClick();
        return (SearchActivity) Host.follow();
    }

    /**
     * The text is set directly and not typed key by key. Settling after the click lets the result
     * lists fill before callers read them.
     */
    static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.view_search_et)).setText(keyword);
        search.findViewById(R.id.view_search_btn).performClick();
        Host.settle();
    }

    /**
     * Both result fragments use the same list id, so one helper serves either tab. The tab's view
     * must already exist, or getView() gives null.
     */
    static RecyclerView results(Fragment tab) {
        return tab.getView().findViewById(R.id.rlv_result_list);
    }

    @Test
    public void searchListsComicsAndNovelsAndKeepsHistory() {
        SearchActivity search = openSearch();
        List<String> hot = Host.texts(search.findViewById(R.id.search_mtv));
        assertEquals(Arrays.asList("猫咪咖啡馆", "青春期四重奏", "星海旅人", "雾城侦探"), hot);
        // No search has been made yet, so the history block stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_history).getVisibility());

        search(search, "城");
        assertEquals(View.VISIBLE, search.findViewById(R.id.rlv_result_ll).getVisibility());
        List<String> comics = Host.texts(results(Host.fragment(search, SearchResultFragment.class)));
        // The listed titles become the failure message, so a miss shows what was actually listed.
        assertTrue(comics.toString(), comics.contains("雾城侦探") && !comics.contains("猫咪咖啡馆"));
        // The novel tab is reached by tapping its label, as a user would, and the test settles
        // before reading it.
        Host.tap(Host.withText(search.findViewById(R.id.search_tab), "小说"));
        Host.settle();
        List<String> novels = Host.texts(results(Host.fragment(search, BookSearchResultFragment.class)));
        assertTrue(novels.toString(), novels.contains("城市夜行者") && novels.contains("南风知我意") && !novels.contains("长夜书店"));

        // the keyword is kept in the history, also for the next visit
        search.onBackPressed();
        Host.settle();
        assertEquals(Arrays.asList("城"), Host.texts(search.findViewById(R.id.rlv_search_history)));
        // A new launch shows the keyword again, so it was stored beyond this activity.
        SearchActivity again = openSearch();
        assertEquals(Arrays.asList("城"), Host.texts(again.findViewById(R.id.rlv_search_history)));
    }

    @Test
    public void emptyKeywordSearchesTheHintAndListsEndOrShowEmptyTabs() {
        SearchActivity search = openSearch();
        // an empty box searches what the hint offers, the first hot keyword, never ""
        search(search, "");
        SearchResultFragment comics = Host.fragment(search, SearchResultFragment.class);
        assertTrue(Host.texts(results(comics)).contains("猫咪咖啡馆"));
        // pulling up at the end of the results asks for the next page: there is none, and the list says so
        J03HomeTest.swipeUp(comics.getView().findViewById(R.id.rlv_result_list_refresh));
        assertTrue(J04CategoryTest.shows(results(comics), comics.noMoreData));
        search.onBackPressed();
        Host.settle();
        assertEquals(Arrays.asList("猫咪咖啡馆"), Host.texts(search.findViewById(R.id.rlv_search_history)));

        search(search, "不存在的书");
        // A single item, the empty view: nothing from the previous keyword is left in the list.
        assertEquals(1, results(comics).getAdapter().getItemCount()); // the empty state alone
        assertTrue(J04CategoryTest.shows(results(comics), comics.noDateView));
        Host.tap(Host.withText(search.findViewById(R.id.search_tab), "小说"));
        Host.settle();
        BookSearchResultFragment novels = Host.fragment(search, BookSearchResultFragment.class);
        assertTrue(J04CategoryTest.shows(results(novels), novels.noDateView));
    }

    @Test
    public void hotKeywordAndHistorySearchAgainAndHistoryClears() {
        SearchActivity search = openSearch();
        Host.tap(Host.withText(search.findViewById(R.id.search_mtv), "星海旅人"));
        Host.settle();
        assertEquals("星海旅人", ((EditText) search.findViewById(R.id.view_search_et)).getText().toString());
        assertTrue(Host.texts(results(Host.fragment(search, SearchResultFragment.class))).contains("星海旅人"));
        search(search, "猫");
        search.onBackPressed();
        Host.settle();
        RecyclerView history = search.findViewById(R.id.rlv_search_history);
        // Newest first: 猫 was searched after 星海旅人.
        assertEquals(Arrays.asList("猫", "星海旅人"), Host.texts(history));
        Host.tap(Host.withText(history, "星海旅人"));
        search.onBackPressed();
        Host.settle();
        // Searching a history entry again moves it to the front instead of adding a duplicate, so
        // there are still two entries.
        assertEquals(Arrays.asList("星海旅人", "猫"), Host.texts(history));

        search.findViewById(R.id.iv_search_history_clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_history).getVisibility());
        // The cleared history stays cleared after a new launch.
        assertEquals(View.GONE, openSearch().findViewById(R.id.rl_search_history).getVisibility());
    }
}
