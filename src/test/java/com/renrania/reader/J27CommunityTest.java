/*
 * Robolectric tests of the community tab and the pages it leads to. openCommunityTab() taps the
 * bottom bar's fourth item after checking it reads 社区. feed() finds a CommunityHotFragment by its
 * tabType among the tab's child fragments, titles() lists an adapter's post titles, and field()
 * reads private members by reflection. The tests cover the feeds and picture page for a signed-in
 * user, and the tag and topic pages reached from a post's chips. They also cover the rules dialog
 * that must be ticked before the permission dialogs show, the signed-out follow feed, the bar
 * without the tab when the switch is 0, and topic pages answered early or asked for more.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrania.reader.activity.LabelActivity;
import com.renrania.reader.activity.SubjectActivity;
import com.renrania.reader.adapter.CommunityHotAdapter;
import com.renrania.reader.adapter.CommunityHotBottomAdapter;
import com.renrania.reader.adapter.CommunityPictureAdapter;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.fragment.CommunityFragment;
import com.renrania.reader.fragment.CommunityHotFragment;
import com.renrania.reader.fragment.CommunityTopicHotFragment;
import com.renrania.reader.fragment.CommunityTopicPictureFragment;
import com.renrania.reader.fragment.HomeFragment;
import com.renrania.reader.fragment.MineFragment;
import com.renrania.reader.host.Host;
import com.renrania.reader.utils.StartSPUtils;
import com.renrania.reader.views.CommunityPermissionDialog;
import com.renrania.reader.views.CommunityRuleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** J27: the community tab, its feeds, tag and topic pages, rules and permission prompts. */
@RunWith(RobolectricTestRunner.class)
public class J27CommunityTest {

    @Test
    public void communityTabShowsFeedsTagAndTopicPages() throws Exception {
        Host.agree();
        Host.runStartService();
        Host.login("13800000002");
        MainActivity main = Host.launch(MainActivity.class);
        CommunityFragment community = openCommunityTab(main);

        // The tab opens on page 1, not on the follow page at 0.
        assertEquals(1, community.viewPager.getCurrentItem());
        assertEquals(List.of("星海旅人同人", "猫咪咖啡馆完结了", "我的书架"), titles(feed(main, 1).adapter));
        // Pages 1 and 2 hold the same three posts in different orders.
        assertEquals(List.of("猫咪咖啡馆完结了", "我的书架", "星海旅人同人"), titles(feed(main, 2).adapter));
        assertEquals(List.of("我的书架"), titles(feed(main, 0).adapter)); // the followed user 1's posts
        community.viewPager.setCurrentItem(3);
        Host.settle();
        // Page 3 is the picture page, and its adapter is private. The explicit type argument is
        // needed because the result is used directly in a call, where inference would give Object.
        assertEquals(2, J27CommunityTest.<CommunityPictureAdapter>field(community.pagerAdapter.fragments.get(3), "adapter").getItemCount());

        community.viewPager.setCurrentItem(1);
        Host.settle();
        // The first row's chips: index 0 is a topic, index 1 a tag.
        ViewGroup chips = feed(main, 1).recyclerView.getChildAt(0).findViewById(R.id.item_hot_community_flag);
        chips.getChildAt(1).performClick(); // the tag "同人"
        LabelActivity label = (LabelActivity) Host.follow();
        assertEquals("同人", label.title);
        assertEquals(List.of("星海旅人同人"), titles(Host.fragment(label, CommunityHotFragment.class).adapter));

        chips.getChildAt(0).performClick(); // the topic "同人绘画"
        // followDrawnFirst() lays the topic page out before its data arrives.
        SubjectActivity subject = (SubjectActivity) followDrawnFirst();
        assertEquals("同人绘画", subject.tvSubjectTitle.getText().toString());
        assertEquals("主持人：画画的阿青", subject.tvSubjectOwner.getText().toString());
        // Again a private adapter; here the assignment's target type fixes T.
        CommunityHotBottomAdapter hot = field(Host.fragment(subject, CommunityTopicHotFragment.class), "adapter");
        assertEquals("星海旅人同人", hot.postList.get(0).getTitle());
    }

    @Test
    public void rulesComeFirstThenThePermissionsOnce() {
        Host.agree();
        Host.login("13800000002");
        MainActivity main = Host.launch(MainActivity.class);
        openCommunityTab(main);
        // floatingButton is static on CommunityFragment, so it is read from the class, not from
        // the instance.
        assertEquals(View.VISIBLE, CommunityFragment.floatingButton.getVisibility());

        CommunityFragment.floatingButton.performClick();
        Host.settle();
        CommunityRuleDialog rules = (CommunityRuleDialog) ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.ok).performClick(); // not ticked: refused
        assertTrue(rules.isShowing());
        assertEquals("需要勾选同意才能使用哦", ShadowToast.getTextOfLatestToast());
        ((CheckBox) rules.findViewById(R.id.dialog_community_rule_cb)).setChecked(true);
        rules.findViewById(R.id.ok).performClick();
        Host.settle();
        assertFalse(rules.isShowing());
        // Collects the texts of the permission dialogs still showing. Two grants appear, in the
        // order they were shown.
        List<String> granted = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof CommunityPermissionDialog && d.isShowing())
                granted.add(((TextView) d.findViewById(R.id.dialog_community_permission_tv)).getText().toString());
        assertEquals(List.of("获得漫漫“插画”发布权限", "获得漫漫“动态”发布权限"), granted);

        // the server has the rules read: the next start opens the menu without them
        MainActivity again = Host.launch(MainActivity.class);
        openCommunityTab(again);
        // The number of dialogs shown so far. If it is unchanged after the tap, neither the rules
        // nor a permission dialog opened.
        int shown = ShadowDialog.getShownDialogs().size();
        CommunityFragment.floatingButton.performClick();
        Host.settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loggedOutTheFollowTabAsksForLoginAndNothingCanBePosted() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        openCommunityTab(main);
        CommunityHotFragment follow = feed(main, 0);
        // Signed out, the follow feed is empty and its layout holds the login button instead.
        assertEquals(0, follow.adapter.getItemCount());
        assertNotNull(follow.contentLayout.findViewById(R.id.btn_un_login));
        assertEquals(3, feed(main, 1).adapter.getItemCount());
        // Signed out, the button may never have been created, so null counts as not visible.
        assertTrue(CommunityFragment.floatingButton == null || CommunityFragment.floatingButton.getVisibility() != View.VISIBLE);
    }

    @Test
    public void withTheSwitchOffTheTabIsAbsent() {
        Host.agree();
        StartSPUtils.setCommunityTabState(0); // what StartService stores for community_tab 0
        MainActivity main = Host.launch(MainActivity.class);
        ViewGroup bar = main.findViewById(R.id.bottom_navigation_bar);
        // Four items, and the fourth is 我 where 社区 otherwise stands.
        assertEquals(4, bar.getChildCount());
        assertEquals("我", ((TextView) ((ViewGroup) bar.getChildAt(3)).getChildAt(1)).getText().toString());
        bar.getChildAt(3).performClick();
        Host.settle();
        // No community fragment was created at all.
        assertNull(main.communityFragment);
        assertTrue(main.currentFragment instanceof MineFragment);
    }

    /** With the switch off, a start asking for the community (8) or mine (9) tab shows mine, its item ("我", the fourth) is the one selected, and home is a tap away. */
    @Test
    public void withTheSwitchOffACommunityOrMineStartSelectsMine() {
        Host.agree();
        StartSPUtils.setCommunityTabState(0);
        MainActivity main = Host.launch(MainActivity.class, new Intent(Host.app(), MainActivity.class).putExtra(MainActivity.KEY_ACTION, 8));
        assertTrue(main.currentFragment instanceof MineFragment);
        // In this four-item bar, the mine item's position is 3.
        assertEquals(3, main.bottomNavigationBar.getCurrentSelectedPosition());
        Host.tab(main, MainActivity.TAB_HOME);
        assertTrue(main.currentFragment instanceof HomeFragment);
    }

    /** A topic whose answer comes before the screen's first frame (the local server can be that quick) still shows its posts and pictures. */
    @Test
    public void aTopicAnsweredBeforeItsFirstFrameStillShowsPostsAndPictures() throws Exception {
        Host.agree();
        ActivityController<SubjectActivity> start = Robolectric.buildActivity(SubjectActivity.class, new Intent(Host.app(), SubjectActivity.class).putExtra("topicId", "2")).create();
        Host.settle(); // answered while no page has a view yet
        // Only now is the activity started, resumed and made visible, after the answer has already
        // been handled.
        SubjectActivity subject = start.start().resume().visible().get();
        Host.settle();
        CommunityHotBottomAdapter hot = field(Host.fragment(subject, CommunityTopicHotFragment.class), "adapter");
        // The conditional gives null instead of an IndexOutOfBoundsException on an empty list, so
        // that failure reads as a wrong title.
        assertEquals("星海旅人同人", hot.postList.isEmpty() ? null : hot.postList.get(0).getTitle());
        assertEquals(1, J27CommunityTest.<CommunityPictureAdapter>field(Host.fragment(subject, CommunityTopicPictureFragment.class), "adapter").getItemCount());
    }

    /** Loading more on a topic's hot list, already filled with its first page, asks for the next page and adds no copies. */
    @Test
    public void moreOnATopicsHotListAddsNoCopiesOfTheFirstPage() throws Exception {
        Host.agree();
        // setup() runs the whole lifecycle up to visible in one call.
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, new Intent(Host.app(), SubjectActivity.class).putExtra("topicId", "2")).setup().get();
        Host.settle();
        CommunityTopicHotFragment page = Host.fragment(subject, CommunityTopicHotFragment.class);
        CommunityHotBottomAdapter hot = field(page, "adapter");
        // lordMore() asks for the next page, yet the size must stay the same: the first page's
        // posts are not appended again.
        int shown = hot.postList.size();
        page.lordMore();
        Host.settle();
        assertEquals(shown, hot.postList.size());
    }

    /**
     * The label is checked first, so a bar without the tab fails here instead of tapping 我.
     */
    static CommunityFragment openCommunityTab(MainActivity main) {
        ViewGroup bar = main.findViewById(R.id.bottom_navigation_bar);
        // The label is the second child of the item's layout.
        assertEquals("社区", ((TextView) ((ViewGroup) bar.getChildAt(3)).getChildAt(1)).getText().toString());
        bar.getChildAt(3).performClick();
        Host.settle();
        return main.communityFragment;
    }

    /**
     * Only fragments already added to the tab's child manager are found. It fails with the tabType
     * when none matches.
     */
    static CommunityHotFragment feed(MainActivity main, int tabType) {
        for (Fragment f : main.communityFragment.getChildFragmentManager().getFragments())
            if (f instanceof CommunityHotFragment && ((CommunityHotFragment) f).tabType == tabType) return (CommunityHotFragment) f;
        throw new AssertionError("no feed " + tabType);
    }

    static List<String> titles(CommunityHotAdapter adapter) {
        List<String> l = new ArrayList<>();
        // Reads the adapter's listData directly, in order.
        for (PostsBean p : adapter.listData) l.add(p.getTitle());
        return l;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * Host.follow(), with the server's answers held until the screen has been laid out, as on a
     * device, where the first frame comes before the network answers (under Robolectric the
     * local server can answer before it).
     */
    static Activity followDrawnFirst() throws Exception {
        Activity a;
        // The monitor is taken on the object in the server's api field. It is released on leaving
        // the block, before settle() lets the answers through.
        synchronized (field(TestManManAppliction.server, "api")) {
            a = Host.follow();
        }
        Host.settle();
        return a;
    }
}
