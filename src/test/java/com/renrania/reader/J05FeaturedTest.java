/*
 * Robolectric tests for the featured tab's server-built module list, reached through the main
 * screen's discover tab, and for the pages its modules open. The tests scroll the list down to a
 * module title with the home test's scrollTo and click a button in that module's row. They then
 * check the started activity's extras, or follow into the second-level page and check its rows.
 * Two more tests cover a second collect tap sent before the first reply and a banner module with
 * no banners.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.renrania.reader.activity.RankingListActivity;
import com.renrania.reader.activity.SecondaryPage1Activity;
import com.renrania.reader.activity.SecondaryPageActivity;
import com.renrania.reader.activity.ShakeActivity;
import com.renrania.reader.activity.WorksInfoActivity;
import com.renrania.reader.adapter.selection.SecondaryPageAdapter;
import com.renrania.reader.adapter.selection.SelectionAdapter;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J05: the featured tab (its modules from the server) and its second-level pages. */
@RunWith(RobolectricTestRunner.class)
public class J05FeaturedTest {

    /** The comic page of the 精选 tab, as the bottom bar opens it. */
    static RecyclerView featured() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        Host.tab(main, MainActivity.TAB_DISCOVER);
        // The list lives in the selection fragment's view, so switching to the discover tab must
        // already have created that view.
        return main.discoverFragment.selectionFragment.getView().findViewById(R.id.selection_rlv);
    }

    @Test
    public void featuredTabShowsModulesAndTheirSecondLevelPages() {
        RecyclerView list = featured();
        assertNotNull(list.findViewById(R.id.selection_item_banner_vp));
        // scrollTo only moves the list down until the title is shown; a null result fails the
        // assertion with the missing title as its message.
        for (String title : new String[]{"精品推荐", "人气榜", "完结佳作", "编辑推荐"}) assertNotNull(title, J03HomeTest.scrollTo(list, title));

        // a grid's 更多 opens its works on a second-level page
        list.scrollToPosition(0);
        // The list goes back to the top first, because scrollTo never scrolls up.
        J03HomeTest.scrollTo(list, "精品推荐");
        Host.row(list, Host.withText(list, "精品推荐")).findViewById(R.id.selection_item_grid_more).performClick();
        SecondaryPageActivity page = (SecondaryPageActivity) Host.follow();
        RecyclerView works = page.findViewById(R.id.secondary_page_rlv);
        List<String> shown = Host.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("精品推荐") && shown.contains("星海旅人") && shown.contains("猫咪咖啡馆"));
        // The grid's 更多 page lists four works; the single list below holds two.
        assertEquals(4, works.getAdapter().getItemCount());

        // the picture-and-text module's more opens its single list, whose items open the comic
        J03HomeTest.scrollTo(list, "编辑推荐");
        Host.row(list, Host.withText(list, "编辑推荐")).findViewById(R.id.item_works_type4_more).performClick();
        SecondaryPage1Activity single = (SecondaryPage1Activity) Host.follow();
        RecyclerView items = single.findViewById(R.id.secondary_page1_rlv);
        assertEquals(2, items.getAdapter().getItemCount());
        Host.row(items, Host.withText(items, "青春期四重奏")).performClick();
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WorksInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("topicId"));
    }

    @Test
    public void modulesOpenWhatTheServerNames() {
        Host.agree();
        // The user is signed in because the activity module starts the shake screen only for a
        // signed-in user.
        Host.login("13800000001");
        RecyclerView list = featured();
        // banner: action 2 with the work's id
        ViewPager pager = list.findViewById(R.id.selection_item_banner_vp);
        View shownPage = null;
        // The pager also keeps neighbouring pages as children; the shown one is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shownPage = pager.getChildAt(i);
        shownPage.findViewById(R.id.selection_item_banner_slv_bg).performClick();
        Intent banner = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WorksInfoActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("4", banner.getStringExtra("topicId"));
        // ranking: 更多 opens that ranking
        Host.row(list, J03HomeTest.scrollTo(list, "人气榜")).findViewById(R.id.selection_item_active_more).performClick();
        Intent ranking = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        // 0 is the fallback value, so the assertion fails if no ranking id was sent.
        assertEquals(1, ranking.getIntExtra("rankingID", 0));
        // activity: action 10, the shake activity, for a signed-in user
        J03HomeTest.scrollTo(list, "没有更多了");
        // Scrolling to the list's end text first brings the activity module into view, so this
        // lookup can find it.
        list.findViewById(R.id.selection_item_activity_slv).performClick();
        assertEquals(ShakeActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondCollectTapBeforeTheFirstReplyLeavesTheFirstWorkCollected() {
        Host.agree();
        Host.login("13800000001");
        RecyclerView list = featured();
        Host.row(list, J03HomeTest.scrollTo(list, "精品推荐")).findViewById(R.id.selection_item_grid_more).performClick();
        SecondaryPageActivity page = (SecondaryPageActivity) Host.follow();
        RecyclerView works = page.findViewById(R.id.secondary_page_rlv);
        SecondaryPageAdapter adapter = (SecondaryPageAdapter) works.getAdapter();
        // the second work's button is tapped before the server answers the first
        works.getChildAt(0).findViewById(R.id.item_second_page_btn).performClick();
        // This tap comes before settle(), so it goes out while the first collect request is still
        // waiting for its reply.
        works.getChildAt(1).findViewById(R.id.item_second_page_btn).performClick();
        Host.settle();
        // Only the first work ends up collected, with its button hidden; the second tap leaves its
        // work uncollected.
        assertEquals(1, adapter.mWorkInfoBeanList.get(0).getIs_favorite());
        assertEquals(0, adapter.mWorkInfoBeanList.get(1).getIs_favorite());
        assertEquals(View.GONE, works.getChildAt(0).findViewById(R.id.item_second_page_btn).getVisibility());
    }

    @Test
    public void aBannerModuleWithNoBannersLeavesTheOtherModules() {
        RecyclerView list = featured();
        SelectionAdapter adapter = (SelectionAdapter) list.getAdapter();
        // the server's answer with its banner module empty
        List<SelectionListBean.SelectionBean> modules = new ArrayList<>(adapter.getData());
        // In a copy of the adapter's list, module 0 is swapped for a type 1 module whose data list
        // is empty, parsed as the server's JSON would be.
        modules.set(0, new Gson().fromJson("{\"id\":\"1\",\"type\":1,\"data\":{\"list\":[]}}", SelectionListBean.SelectionBean.class));
        adapter.setNewData(modules);
        Host.settle();
        // A module further down must still be reachable past the empty banner module.
        assertNotNull(J03HomeTest.scrollTo(list, "精品推荐"));
    }
}
