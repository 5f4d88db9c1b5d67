package com.renrania.reader.activity;

import static com.renrania.reader.host.Host.texts;
import static com.renrania.reader.host.Host.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J08: a comic's detail page (info, chapters, recommendations from the server) and following it onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class J08WorksInfoTest {

    /** The detail page of a work, opened by its id. */
    public static WorksInfoActivity works(String topicId) {
        return Host.launch(WorksInfoActivity.class, new Intent(Host.app(), WorksInfoActivity.class).putExtra("topicId", topicId));
    }

    /** The detail page of a work, opened from the home tab's hot feed as a user opens it. */
    static WorksInfoActivity open(MainActivity main, String title) {
        ((View) withText(main.homeFragment.hotFragment.recyclerView, title).getParent()).performClick();
        return (WorksInfoActivity) Host.follow();
    }

    /** Titles of the comics on the shelf page of a freshly started main screen. */
    static List<String> shelf() {
        MainActivity main = Host.start();
        Host.tab(main, MainActivity.TAB_BOOKSHELF);
        RecyclerView list = main.collectorAllFragment.collectorFragment.getView().findViewById(R.id.collector_rlv);
        List<String> titles = new ArrayList<>();
        for (Object w : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) titles.add(((WorkInfoBean) w).getTitle());
        return titles;
    }

    @Test
    public void detailShowsInfoChaptersAndRecommendationsAndFollowingShelvesIt() {
        WorksInfoActivity info = open(Host.start(), "星海旅人");
        assertEquals("星海旅人", info.headerTitle.getText().toString());
        assertEquals("蓝鲸工作室", info.authorText.getText().toString());
        List<String> page = texts(info.worksInfoFragment.getView());
        assertTrue(page.toString(), page.contains("少女驾驶旧飞船穿越星门，寻找失踪的父亲。") && page.contains("奇幻"));
        assertTrue(page.toString(), page.contains("相似作品") && page.contains("猫咪咖啡馆") && page.contains("雾城侦探"));
        List<String> chapters = texts(info.worksListFragment.getView());
        assertTrue(chapters.toString(), chapters.contains("全4话") && chapters.contains("1 第1话 启航"));

        assertEquals("收藏作品", info.collectionText.getText().toString());
        info.collectionButton.performClick();
        Host.settle();
        assertEquals("已收藏", info.collectionText.getText().toString());
        assertTrue(shelf().contains("星海旅人"));

        info.collectionButton.performClick();
        Host.settle();
        assertEquals("收藏作品", info.collectionText.getText().toString());
        assertFalse(shelf().contains("星海旅人"));
    }

    /** A work the server no longer has shows the error page; the chapter list turns over on the sort button. */
    @Test
    public void missingWorkShowsErrorAndChapterListSorts() {
        Host.agree();
        WorksInfoActivity gone = works("99");
        assertEquals(View.VISIBLE, gone.errorRootLayout.getVisibility());

        WorksInfoActivity info = works("1");
        info.worksListFragment.getView().findViewById(R.id.works_list_title_sort).performClick();
        Host.settle();
        List<String> chapters = texts(info.worksListFragment.getView());
        assertTrue(chapters.toString(), chapters.contains("倒序") && chapters.indexOf("4 第4话 星门") >= 0
                && (chapters.indexOf("3 第3话 求救信号") < 0 || chapters.indexOf("4 第4话 星门") < chapters.indexOf("3 第3话 求救信号")));
    }
}
