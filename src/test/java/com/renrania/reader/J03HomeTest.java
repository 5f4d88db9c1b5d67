package com.renrania.reader;

import static com.renrania.reader.host.Host.tap;
import static com.renrania.reader.host.Host.texts;
import static com.renrania.reader.host.Host.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.activity.WorksInfoActivity;
import com.renrania.reader.adapter.MustSeeAdapter;
import com.renrania.reader.bean.WorksMustSeeBean;
import com.renrania.reader.fragment.DiscoverFragment;
import com.renrania.reader.fragment.HomeFragment;
import com.renrania.reader.fragment.MustSeeFragment;
import com.renrania.reader.fragment.RecommendDataFragment;
import com.renrania.reader.host.Host;
import com.renrania.reader.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J03: the home tab (hot feed, daily-update calendar, must-read page for new users). */
@RunWith(RobolectricTestRunner.class)
public class J03HomeTest {

    /** A finger drags up across view from near its bottom, as at the end of a list to load more. */
    public static void swipeUp(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        float[] ys = {y, y - 20, y - 150, y - 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, action, x, ys[i], 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        Host.settle();
    }

    /** Scrolls list down (as a user swipes) until a view shows text, and returns that view; null when none does. */
    static View scrollTo(RecyclerView list, String text) {
        for (int i = 0; i < 30; i++) {
            View v = withText(list, text);
            if (v != null && v.isShown()) return v;
            list.scrollBy(0, 200);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return null;
    }

    static RecommendDataFragment day(MainActivity main, String day) {
        for (Fragment f : main.homeFragment.recommendFragment.getChildFragmentManager().getFragments())
            if (f instanceof RecommendDataFragment && day.equals(((RecommendDataFragment) f).dayType)) return (RecommendDataFragment) f;
        return null;
    }

    @Test
    public void homeTabShowsHotFeedDailyUpdatesAndMustRead() {
        MainActivity main = Host.start();
        Host.tab(main, MainActivity.TAB_DISCOVER);
        assertTrue(main.currentFragment instanceof DiscoverFragment);
        Host.tab(main, MainActivity.TAB_HOME);
        HomeFragment home = main.homeFragment;
        assertTrue(main.currentFragment == home && home.isVisible());

        // hot feed: the server's modules, and a work opens its detail page
        List<String> hot = texts(home.hotFragment.recyclerView);
        assertTrue(hot.toString(), hot.contains("人气推荐") && hot.contains("星海旅人"));
        tap(withText(home.hotFragment.recyclerView, "猫咪咖啡馆"));
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WorksInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("topicId"));

        // daily updates: seven pages, today first, each listing the works updated on that weekday
        tap(withText(home.tabLayout, "更新"));
        Host.settle();
        List<String> titles = texts(home.recommendFragment.tabLayout);
        assertEquals(7, titles.size());
        assertEquals("今天", titles.get(0));
        assertEquals("昨天", titles.get(1));
        String[] byWeekday = {null, "星海旅人", "雾城侦探", "青春期四重奏", "星海旅人", "雾城侦探", "青春期四重奏", "星海旅人"};
        int today = DateUtils.getWeekOfDate();
        for (int d = 1; d <= 7; d++) {
            home.recommendFragment.tabLayout.setCurrentTab(d - 1);
            Host.settle();
            List<String> shown = texts(day(main, String.valueOf(d)).recyclerView);
            assertTrue(d + ": " + shown, shown.contains(byWeekday[(today - d + 7) % 7 + 1]));
            assertEquals(d + ": " + shown, 1, shown.stream().filter(t -> t.equals("星海旅人") || t.equals("雾城侦探") || t.equals("青春期四重奏") || t.equals("猫咪咖啡馆")).count());
        }

        // must-read, for a new device: the works most added to shelves, and a button to shelve them
        tap(withText(home.tabLayout, "入坑必看"));
        Host.settle();
        List<String> must = texts(home.mustSeeFragment.getView());
        assertTrue(must.toString(), must.contains("猫咪咖啡馆") && must.contains("全部加入书架"));
    }

    @Test
    public void mustReadIsForNewDevicesAndShelvesItsWorksAtOnce() {
        MainActivity main = Host.start();
        HomeFragment home = main.homeFragment;
        tap(withText(home.tabLayout, "入坑必看"));
        Host.settle();
        MustSeeFragment must = home.mustSeeFragment;
        View button = must.getView().findViewById(R.id.must_see_btn);
        button.performClick();
        Host.settle();
        assertEquals("收藏成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, button.getVisibility());
        // the server now has them on this device's shelf: the next answer says so
        home.tabLayout.setCurrentTab(2);
        must.initData();
        Host.settle();
        RecyclerView list = must.getView().findViewById(R.id.must_see_rlv);
        List<WorksMustSeeBean.DataBean.WorksBean> works = ((MustSeeAdapter) list.getAdapter()).getData();
        assertEquals(4, works.size());
        assertTrue(works.stream().allMatch(w -> w.getIs_favorite() == 1));

        // the device is known at the next start: no must-read page
        Host.runStartService();
        assertEquals(2, Host.launch(MainActivity.class).homeFragment.tabLayout.getTabCount());
    }

    @Test
    public void dailyCardCoverOpensItsChapterForANewReader() {
        MainActivity main = Host.start();
        tap(withText(main.homeFragment.tabLayout, "更新"));
        Host.settle();
        RecommendDataFragment today = day(main, "1");
        today.recyclerView.findViewById(R.id.item_update_comic_slv).performClick();
        Intent read = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(NewReadPageActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(today.adapter.getItem(0).getId(), read.getStringExtra("comicId"));
    }

    /** Turned (recreated), the main screen still shows the hot feed on the home tab. */
    @Test
    public void recreatedMainScreenStillShowsTheHotFeed() {
        Host.agree();
        Host.runStartService();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        MainActivity main = screen.recreate().get();
        Host.settle();
        assertTrue(texts(main.homeFragment.hotFragment.recyclerView).contains("星海旅人"));
    }
}
