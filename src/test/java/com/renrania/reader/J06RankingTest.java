/*
 * Robolectric tests of the ranking screen. One test goes from the home screen's 排行 link into the
 * rankings, checks the default type and the order of its works, switches type, and opens a work.
 * The other starts the screen with a rankingID extra and checks that the asked-for type is
 * selected. works() reads titles from the activity's adapter data, so the assertions compare list
 * order and not what happens to be laid out.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrania.reader.activity.RankingListActivity;
import com.renrania.reader.activity.WorksInfoActivity;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** J06: the comic rankings. */
@RunWith(RobolectricTestRunner.class)
public class J06RankingTest {

    /**
     * Titles come in adapter order and are read from the data, not the views, so rows outside the
     * screen still count.
     */
    static List<String> works(RankingListActivity rank) {
        return rank.worksAdapter.getData().stream().map(w -> w.getWorks().getTitle()).collect(Collectors.toList());
    }

    @Test
    public void rankingsShowEachTypeAndItsWorks() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        Host.tap(Host.withText(main.homeFragment.hotFragment.headerView, "排行"));
        RankingListActivity rank = (RankingListActivity) Host.follow();
        // subList(1, 4) drops the first text of the name list and keeps the next three, compared
        // in order.
        assertEquals(Arrays.asList("人气榜", "新作榜", "收藏榜"), Host.texts(rank.rankingNameList).subList(1, 4));
        // no type asked for: the first one, most read first, its leader in the header
        assertEquals("人气榜", rank.toolbarTitle.getText().toString());
        assertEquals(Arrays.asList("猫咪咖啡馆", "青春期四重奏", "星海旅人", "雾城侦探"), works(rank));
        assertEquals("猫咪咖啡馆", rank.worksNameView.getText().toString());
        assertTrue(Host.texts(rank.worksList).contains("猫咪咖啡馆"));

        Host.row(rank.rankingNameList, Host.withText(rank.rankingNameList, "新作榜")).performClick();
        Host.settle();
        // Tapping a type replaces the adapter data: the same four works now come in the 新作榜 order.
        assertEquals(Arrays.asList("青春期四重奏", "雾城侦探", "星海旅人", "猫咪咖啡馆"), works(rank));
        assertEquals("》获得新作榜第一名!", rank.rankingNameView.getText().toString());

        Host.row(rank.worksList, Host.withText(rank.worksList, "雾城侦探")).performClick();
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WorksInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped work's id travels as a String extra, not as a number.
        assertEquals("3", opened.getStringExtra("topicId"));
    }

    @Test
    public void askedTypeIsSelected() {
        Host.agree();
        // rankingID is put as an int extra; asking for 2 opens on 新作榜.
        RankingListActivity rank = Host.launch(RankingListActivity.class, new Intent(Host.app(), RankingListActivity.class).putExtra("rankingID", 2));
        assertEquals("新作榜", rank.toolbarTitle.getText().toString());
        assertEquals("青春期四重奏", works(rank).get(0));
    }
}
