/*
 * Exercises the reader from the detail page through chapter navigation, likes, the catalog,
 * reading history and the end page. chapters renders the reader's loaded chapters as an id:pages
 * list. J08's open and J10's read supply the entry points. Host.follow and Host.returnResult carry
 * the flow between activities. The second test reaches the end page by scrolling to the last item
 * and dispatching a hand-made upward drag.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.renrania.reader.R;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J09: the comic reader: pages from the server, next and previous chapter, catalog, like, end page, reading history. */
@RunWith(RobolectricTestRunner.class)
public class J09ReaderTest {

    /** The chapters the reader holds, as id:pages. */
    public static List<String> chapters(NewReadPageActivity reader) {
        List<String> out = new ArrayList<>();
        // Walks the adapter's groups in order, one per loaded chapter; a null content list counts
        // as 0 pages, as a locked chapter shows.
        for (int i = 0; i < reader.adapter.getGroupCount(); i++) {
            ComicInfoBean c = reader.adapter.getComicInfoBean(i);
            out.add(c.getId() + ":" + (c.getContent() == null ? 0 : c.getContent().size()));
        }
        return out;
    }

    static void click(NewReadPageActivity reader, int id) {
        reader.findViewById(id).performClick();
        Host.settle();
    }

    @Test
    public void readsChaptersFromDetailMovesThroughThemLikesAndKeepsHistory() {
        WorksInfoActivity info = J08WorksInfoTest.open(Host.start(), "星海旅人");
        info.readButton.performClick();
        NewReadPageActivity reader = (NewReadPageActivity) Host.follow();
        assertEquals("[101:3]", chapters(reader).toString());
        // Page URLs must start with the test server's base plus img/, showing the pages came from
        // the server response.
        assertTrue(reader.adapter.getComicInfoBean(0).getContent().get(0).getU().startsWith(TestManManAppliction.server.base() + "img/"));

        click(reader, R.id.view_bottom_tools_next);
        click(reader, R.id.view_bottom_tools_next);
        // Each next appends the following chapter, so after two taps three chapters are held and
        // 103 is current.
        assertEquals("[101:3, 102:2, 103:3]", chapters(reader).toString());
        assertEquals("103", reader.comicInfo.getId());
        click(reader, R.id.view_bottom_tools_last);
        assertEquals("102", reader.comicInfo.getId());

        click(reader, R.id.view_bottom_tools_rl_like);
        assertEquals("感谢你的鼓励", ShadowToast.getTextOfLatestToast());
        // Opening chapter 102 afresh reads its state back from the server, so the like is checked
        // as stored, not only as shown.
        NewReadPageActivity again = J10PaidChapterTest.read("102");
        assertEquals(1, again.comicInfo.getIs_liked());
        assertEquals(21, again.comicInfo.getLikes());

        click(reader, R.id.view_bottom_tools_menu);
        ReadCatalogActivity catalog = (ReadCatalogActivity) Host.follow();
        assertEquals(4, catalog.catalogAdapter.getData().size());
        // Position 2 in the four-entry catalog is the third chapter, 103; returnResult hands the
        // catalog's result to the reader, which then holds that chapter alone.
        catalog.catalogList.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.returnResult(reader, catalog);
        assertEquals("[103:3]", chapters(reader).toString());

        // History for work 1 keeps the last chapter shown, 103, not the 102 liked earlier.
        assertEquals("103", new ReadHistoryDao(Host.app()).getReadHistoryEntity("1").getComicId());
    }

    /** Before the first chapter there is nothing to go back to; pulling on past the last one opens the end page. */
    @Test
    public void firstChapterStopsAndLastChapterOpensEndPage() {
        Host.agree();
        NewReadPageActivity first = J10PaidChapterTest.read("201");
        click(first, R.id.view_bottom_tools_last);
        assertEquals("已经是第一话了", ShadowToast.getTextOfLatestToast());

        NewReadPageActivity reader = J10PaidChapterTest.read("203");
        // Scrolls to the last adapter item so the drag below starts at the end of the last
        // chapter.
        reader.recyclerView.scrollToPosition(reader.adapter.getItemCount() - 1);
        Host.settle();
        long t = SystemClock.uptimeMillis();
        // DOWN at y 400, then MOVE and UP at y 300, make a 100 px upward drag over 20 ms, which
        // the reader takes as pulling past the end.
        reader.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        reader.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        reader.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        Host.settle();
        ReadOverActivity over = (ReadOverActivity) Host.follow();
        List<String> shown = Host.texts(over.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("猫咪咖啡馆") && shown.contains("本作品已完结！") && shown.contains("相似作品"));
    }
}
