/*
 * Fills the comic and novel reading histories, either by opening reader screens or by inserting
 * entities through the DAOs. It then opens ReadHistoryActivity from the shelf tab and checks the
 * two pages of its pager, where tab 0 holds comics and tab 1 holds novels. The list helper
 * switches the pager and lays the page's RecyclerView out at a fixed size so that rows exist, and
 * the row helper fetches one laid-out row. The tests cover ordering by last read, the next-chapter
 * button, single deletes by long press, clearing only the shown tab, clearing after recreation,
 * loading more after a delete, and the 100-work cap.
 */
package com.renrania.reader.activity;

import static com.renrania.reader.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.J03HomeTest;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.book.NovelReadActivity;
import com.renrania.reader.adapter.ReadHistoryAdapter;
import com.renrania.reader.db.dao.NovelReadHistoryDao;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.NovelReadHistoryEntity;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.host.Host;
import com.renrania.reader.views.novel.page.PageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J15: the reading history lists what was read, newest first, continues at the next chapter, and clears. */
@RunWith(RobolectricTestRunner.class)
public class J15ReadHistoryTest {

    /**
     * Opens one novel chapter through the novelId and chapterId extras. It then runs the reader
     * through pause, stop and destroy, so each read ends the way a left screen does before the
     * next read or the history screen starts.
     */
    static void readNovel(String novelId, int chapterId) {
        ActivityController<NovelReadActivity> reader = Robolectric.buildActivity(NovelReadActivity.class, new Intent(Host.app(), NovelReadActivity.class)
                .putExtra("novelId", novelId).putExtra("chapterId", chapterId)).setup();
        Host.settle();
        reader.pause().stop().destroy();
    }

    /** The shelf tab's history button, followed as the system would. */
    static ReadHistoryActivity openHistory() {
        MainActivity main = Host.launch(MainActivity.class);
        main.onTabSelected(MainActivity.TAB_BOOKSHELF);
        Host.settle();
        // The result is cast, so the button must lead to ReadHistoryActivity or the test fails
        // here.
        return (ReadHistoryActivity) Host.open(main.findViewById(R.id.collector_all_history));
    }

    static RecyclerView list(ReadHistoryActivity history, int tab) {
        history.viewPager.setCurrentItem(tab);
        Host.settle();
        // Each tab's list lives in its own fragment, so the page view comes from the fragment that
        // the tab index maps to.
        View page = tab == 0 ? history.comicHistoryFragment.getView() : history.novelHistoryFragment.getView();
        RecyclerView list = page.findViewById(R.id.activity_read_history_rlv);
        // An exact measure and layout gives the RecyclerView bounds, so its layout manager binds
        // rows; without them row() would find no views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for a position that is not laid out, so callers only ask
        // for rows that fit in the 1280-pixel height.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void historyListsNewestFirstContinuesAtNextChapterAndClears() {
        Host.agree();
        // Comic chapter 101 goes into the comic history. Novels 1 and 2 go into the novel history,
        // and novel 2 is read last.
        J10PaidChapterTest.read("101");
        readNovel("1", 1001);
        readNovel("2", 2001);
        ReadHistoryActivity history = openHistory();

        RecyclerView comics = list(history, 0);
        assertEquals(1, comics.getAdapter().getItemCount());
        assertEquals("星海旅人", text(row(comics, 0), R.id.tv_title));
        row(comics, 0).findViewById(R.id.item_read_history_next).performClick();
        Host.settle();
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(NewReadPageActivity.class.getName(), next.getComponent().getClassName());
        // The next chapter after 101 is 102, and it is passed as the comicId extra.
        assertEquals("102", next.getStringExtra("comicId"));

        RecyclerView novels = list(history, 1);
        assertEquals(2, novels.getAdapter().getItemCount());
        // Newest first: novel 2 was read last, so it sits in row 0, and novel 1, read at chapter
        // 1001, sits in row 1.
        assertEquals("南风知我意", text(row(novels, 0), R.id.tv_title));
        assertEquals("长夜书店", text(row(novels, 1), R.id.tv_title));
        assertEquals("阅读至 第一章 夜里的灯", text(row(novels, 1), R.id.tv_praise_number));
        row(novels, 1).findViewById(R.id.item_read_history_next).performClick();
        Host.settle();
        next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(NovelReadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("novelId"));
        // The last chapter read was 1001, so the next button opens 1002.
        assertEquals(1002, next.getIntExtra("chapterId", 0));

        history.clearButton.performClick();
        Host.tapInDialog("清空");
        // The clear acts on tab 1 only: the novel list and its table empty, while the comic table
        // keeps its single entry.
        assertEquals(0, novels.getAdapter().getItemCount());
        // After the clear, the fragment shows this view, checked as VISIBLE.
        assertEquals(View.VISIBLE, history.novelHistoryFragment.getView().findViewById(R.id.read_history_rl).getVisibility());
        assertEquals(0, new NovelReadHistoryDao(history).getNovelReadHistoryCount());
        assertEquals(1, new ReadHistoryDao(history).getReadHistoryCount());
    }

    @Test
    public void rereadMovesUpLongPressDeletesOneAndClearActsOnTheShownTabOnly() {
        Host.agree();
        J10PaidChapterTest.read("101");
        readNovel("1", 1001);
        readNovel("2", 2001);
        // Rereading novel 1 at chapter 1002 leaves two entries, not three. That entry moves to row
        // 0 and now shows the second chapter's title.
        readNovel("1", 1002);
        ReadHistoryActivity history = openHistory();
        RecyclerView novels = list(history, 1);
        assertEquals(2, novels.getAdapter().getItemCount());
        assertEquals("长夜书店", text(row(novels, 0), R.id.tv_title));
        assertEquals("阅读至 第二章 借书证", text(row(novels, 0), R.id.tv_praise_number));

        row(novels, 0).findViewById(R.id.ll_content).performLongClick();
        Host.tapInDialog("删除");
        // The list is fetched and laid out again so that row 0 reflects the adapter after the
        // delete.
        novels = list(history, 1);
        assertEquals(1, novels.getAdapter().getItemCount());
        assertEquals("南风知我意", text(row(novels, 0), R.id.tv_title));
        assertEquals(1, new NovelReadHistoryDao(history).getNovelReadHistoryCount());

        // Switching to tab 0 first makes the clear below act on the comic table only.
        list(history, 0);
        history.clearButton.performClick();
        Host.tapInDialog("清空");
        assertEquals(0, new ReadHistoryDao(history).getReadHistoryCount());
        assertEquals(1, new NovelReadHistoryDao(history).getNovelReadHistoryCount());
    }

    @Test
    public void anEntryReopensItsChapterAndTheLastChapterHasNoNext() {
        Host.agree();
        // In this data, chapter 2002 is the last one of novel 2, so its next button must start
        // nothing and show a toast instead.
        readNovel("2", 2002);
        ReadHistoryActivity history = openHistory();
        RecyclerView novels = list(history, 1);
        row(novels, 0).findViewById(R.id.ll_content).performClick();
        NovelReadActivity reader = (NovelReadActivity) Host.follow();
        // Tapping the row body reopens the reader at the chapter that was recorded, checked
        // through the page loader's current chapter title.
        assertEquals("第二章 夏天的信", ((PageView) reader.findViewById(R.id.pv_book_read_page)).getPageLoader(null).getCurChapter().getTitle());

        // Intents started earlier are dropped, so the null check below sees only what the next
        // button starts.
        shadowOf(Host.app()).clearNextStartedActivities();
        row(novels, 0).findViewById(R.id.item_read_history_next).performClick();
        Host.settle();
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertEquals("已经是最后一话啦٩(｡・ω・｡)و", ShadowToast.getTextOfLatestToast());
    }

    /** Recreated (turned, say), the screen clears the list its pager shows. */
    @Test
    public void clearAfterTheScreenIsRecreatedClearsTheShownList() {
        Host.agree();
        J10PaidChapterTest.read("101");
        ActivityController<ReadHistoryActivity> screen = Robolectric.buildActivity(ReadHistoryActivity.class).setup();
        Host.settle();
        // recreate returns a new activity instance, and the clear runs on that instance, so its
        // button and pager must work after recreation.
        ReadHistoryActivity history = screen.recreate().get();
        Host.settle();
        history.clearButton.performClick();
        Host.tapInDialog("清空");
        assertEquals(0, new ReadHistoryDao(history).getReadHistoryCount());
    }

    /** One of 21 comics read is deleted with a long press; pulling up at the end then shows the rest. */
    @Test
    public void afterALongPressDeletePullingUpShowsTheRest() {
        Host.agree();
        ReadHistoryDao dao = new ReadHistoryDao(Host.app());
        // Inserts works 1 to 21 with time equal to i. Newest first, work 21 sits in row 0 and work
        // 1 at the end.
        for (int i = 1; i <= 21; i++) {
            ReadHistoryEntity e = new ReadHistoryEntity();
            e.worksId = "w" + i;
            e.worksName = "作品" + i;
            e.comicId = "c" + i;
            e.comicName = "第" + i + "话";
            e.worksImgUrlV = "";
            e.time = i;
            dao.insertReadHistory(e);
        }
        ReadHistoryActivity history = openHistory();
        RecyclerView comics = list(history, 0);
        row(comics, 0).findViewById(R.id.ll_content).performLongClick();
        Host.tapInDialog("删除");
        // The list is scrolled near its end before the pull-up, as a reader would do before
        // loading more.
        comics.scrollToPosition(18);
        Host.settle();
        // A swipe up on the refresh layout asks for more entries. After work 21 was deleted, all
        // 20 remaining works must be in the adapter, ending with work 1, the oldest.
        J03HomeTest.swipeUp(history.comicHistoryFragment.getView().findViewById(R.id.activity_read_history_refresh));
        List<ReadHistoryEntity> shown = ((ReadHistoryAdapter) comics.getAdapter()).getData();
        assertEquals(20, shown.size());
        assertEquals("作品1", shown.get(19).getWorksName());
    }

    /** With 100 works in the history, the one read longest ago makes room for a new one, not an early-added one just read again. */
    @Test
    public void aFullHistoryDropsTheLeastRecentlyRead() {
        Host.agree();
        ReadHistoryDao comics = new ReadHistoryDao(Host.app());
        NovelReadHistoryDao novels = new NovelReadHistoryDao(Host.app());
        // Inserts 102 times into each DAO with times 1 to 102, which covers 101 distinct works.
        // Insert 101 rewrites work 1 with time 101. Insert 102 then needs room, and the least
        // recently read entry is work 2 at time 2, so work 2 goes and work 1 stays.
        for (int i = 1; i <= 102; i++) {
            ReadHistoryEntity c = new ReadHistoryEntity();
            NovelReadHistoryEntity n = new NovelReadHistoryEntity();
            c.worksId = n.novelId = "w" + (i == 101 ? 1 : i); // the 101st read is work 1 again
            c.time = n.time = i;
            comics.insertReadHistory(c);
            novels.insertReadHistory(n);
        }
        assertNotNull(comics.getReadHistoryEntity("w1"));
        assertNull(comics.getReadHistoryEntity("w2"));
        assertNotNull(novels.getReadHistoryEntity("w1"));
        assertNull(novels.getReadHistoryEntity("w2"));
    }
}
