/*
 * Drives the bookshelf through MainActivity the way a user would, under Robolectric. Static
 * helpers open the shelf tab, lay its lists out at a fixed size and read titles straight from the
 * adapters' data. Each test then clicks rows, buttons and dialog texts, and checks lists, badges
 * and the intents that were started. State carries from step to step within a test: a follow made
 * on a detail page shows up on the shelf, and after login the button tapped in the sync dialog
 * decides what the account shelf holds. Host.settle follows each action whose result is read
 * afterwards.
 */
package com.renrania.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.J08WorksInfoTest;
import com.renrania.reader.activity.J10PaidChapterTest;
import com.renrania.reader.activity.LoginActivity;
import com.renrania.reader.activity.RecommendSettingActivity;
import com.renrania.reader.activity.book.J17NovelReadTest;
import com.renrania.reader.activity.book.NovelReadActivity;
import com.renrania.reader.adapter.book.BookCollectorFooterAdapter;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.host.Host;
import com.zennora.lib_common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J14: the shelf lists the device's and the account's comics and novels, badges updates, recommends, removes in batch, and syncs after login. */
@RunWith(RobolectricTestRunner.class)
public class J14BookshelfTest {

    /**
     * RecyclerView only creates and binds its rows during layout, so the view is measured and laid
     * out at exactly 720 by 3000 pixels before rows are looked up. A row that would start below
     * 3000 pixels would not exist and could not be found.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 3000);
    }

    /** Follows a comic and a novel from their detail pages, as a user does. */
    static void follow(String worksId, int novelId) {
        // Follows comic works "2" and then novel 2. Host.settle runs after each click, so both
        // follows are made before the caller opens the shelf.
        J08WorksInfoTest.works(worksId).collectionButton.performClick();
        Host.settle();
        J17NovelReadTest.detail(novelId).llBottomCollection.performClick();
        Host.settle();
    }

    static CollectorAllFragment shelfTab(MainActivity main) {
        // Selects the tab through onTabSelected, as the tab bar would. The fragment is read from
        // main only after settling, and the tests call this again after login rather than keep the
        // earlier reference.
        main.onTabSelected(MainActivity.TAB_BOOKSHELF);
        Host.settle();
        return main.collectorAllFragment;
    }

    static RecyclerView comicList(CollectorAllFragment shelf) {
        // The list is found inside the comic child fragment's own view and laid out again on every
        // call, so its rows match the adapter's current data after a reload.
        RecyclerView list = shelf.collectorFragment.getView().findViewById(R.id.collector_rlv);
        layout(list);
        return list;
    }

    static RecyclerView novelList(CollectorAllFragment shelf) {
        // Finds the novel page's list in the same way as comicList, again laying it out on each
        // call.
        RecyclerView list = shelf.collectorBookFragment.getView().findViewById(R.id.collector_book_rlv);
        layout(list);
        return list;
    }

    /** The titles on the comic page (after its full-width head row) and on the novel page. */
    static List<String> comics(CollectorAllFragment shelf) {
        List<String> out = new ArrayList<>();
        // The head row's entry has no title, so it is skipped and the result holds only works;
        // with two follows the result is the two titles in adapter order.
        for (Object o : ((BaseQuickAdapter<?, ?>) comicList(shelf).getAdapter()).getData())
            if (((WorkInfoBean) o).getTitle() != null) out.add(((WorkInfoBean) o).getTitle());
        return out;
    }

    static List<String> novels(CollectorAllFragment shelf) {
        List<String> out = new ArrayList<>();
        // No entry is filtered out here, and each one is cast to NovelDetailChildBean, so the
        // novel adapter's data must hold only novels.
        for (Object o : ((BaseQuickAdapter<?, ?>) novelList(shelf).getAdapter()).getData()) out.add(((NovelDetailChildBean) o).getTitle());
        return out;
    }

    /** 我 tab's head opens the login screen; the code the server sent logs in and the result returns to the main screen. */
    static void login(MainActivity main, String phone) {
        // Opens the 我 tab first so that rl_mine_head is in the view tree. The started
        // LoginActivity comes back from Host.open, and returnResult hands its result to main,
        // after which the callers find the sync dialog open.
        main.onTabSelected(MainActivity.TAB_MINE);
        Host.settle();
        LoginActivity login = (LoginActivity) Host.open(main.findViewById(R.id.rl_mine_head));
        Host.login(login, phone);
        Host.returnResult(main, login);
    }

    @Test
    public void deviceShelfSyncsIntoTheAccountAfterLoginAndRemovesInBatch() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        // The follows are made while logged out, so the shelf first shows the device's list: one
        // comic and one novel.
        follow("2", 2);
        CollectorAllFragment shelf = shelfTab(main);
        assertEquals(Arrays.asList("猫咪咖啡馆"), comics(shelf));
        assertEquals(Arrays.asList("南风知我意"), novels(shelf));

        // Logging in with a non-empty device shelf brings up the sync choice. Tapping 同步 shows the
        // toast, and reloading both pages afterwards must still list the same titles, now coming
        // from the account.
        login(main, "13800000002");
        Host.tapInDialog("同步");
        assertEquals("服务端正在同步，稍后请到书架中查看", ShadowToast.getTextOfLatestToast());
        shelf = shelfTab(main);
        shelf.collectorFragment.reload();
        shelf.collectorBookFragment.reload();
        Host.settle();
        assertEquals(Arrays.asList("猫咪咖啡馆"), comics(shelf));
        assertEquals(Arrays.asList("南风知我意"), novels(shelf));

        // Tab 2 is the novel page here. In manage mode the single novel row is selected and then
        // removed after 确定. The list is empty at once and stays empty after a reload, while the
        // comic page is left untouched.
        shelf.tabLayout.setCurrentTab(2);
        Host.settle();
        main.findViewById(R.id.collector_all_manage).performClick();
        novelList(shelf).findViewById(R.id.rl_collector_select).performClick();
        main.findViewById(R.id.ll_collector_all_cancel).performClick();
        Host.tapInDialog("确定");
        assertEquals(Arrays.asList(), novels(shelf));
        shelf.collectorBookFragment.reload();
        Host.settle();
        assertEquals(Arrays.asList(), novels(shelf));
        assertEquals(Arrays.asList("猫咪咖啡馆"), comics(shelf));
    }

    /** The row of this list that shows this text. */
    static View row(RecyclerView list, String text) {
        // Takes the first view that findViewsWithText matches, so found.get(0) throws when no view
        // shows the text; Host.row turns that view into the list row that holds it.
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return Host.row(list, found.get(0));
    }

    static String text(View row, int id) {
        TextView v = row.findViewById(id);
        // A view that is hidden reads as "", so the assertions can tell a hidden badge apart from
        // one that is shown.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void aPartlyReadNovelIsBadgedAndOpensWhereItsReaderStopped() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        // Follows novel 1, then opens its reader at chapter 1002 and finishes it, leaving reading
        // progress behind. The shelf row shows the 更新 badge and 2话/3话.
        J17NovelReadTest.detail(1).llBottomCollection.performClick();
        Host.settle();
        J17NovelReadTest.reader("1", 1002).finish();
        CollectorAllFragment shelf = shelfTab(main);
        View book = row(novelList(shelf), "长夜书店");
        assertEquals("更新", text(book, R.id.item_collector_category));
        assertEquals("2话/3话", text(book, R.id.item_collector_sum));

        // Clears earlier launches so that getNextStartedActivity returns the intent from this
        // click, which must open the reader at chapter 1002, where reading stopped.
        shadowOf(Host.app()).clearNextStartedActivities();
        book.performClick();
        Host.settle();
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(NovelReadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1002, opened.getIntExtra("chapterId", 0));
        shelf.collectorBookFragment.reload();
        Host.settle();
        // After the book has been opened from the shelf and the page reloaded, the category badge
        // is hidden.
        assertEquals("", text(row(novelList(shelf), "长夜书店"), R.id.item_collector_category));
    }

    @Test
    public void theAccountsComicShelfSortsByUpdateOrFollowTimeAndBadgesWhatWasLeftUnread() {
        Host.agree();
        // Logs in before launch, so the comic page shows the account's shelf. Works 3 and 1 are
        // followed in that order, and comic chapter 101 is read and finished.
        Host.login("13800000002");
        MainActivity main = Host.launch(MainActivity.class);
        for (String works : new String[]{"3", "1"}) {
            J08WorksInfoTest.works(works).collectionButton.performClick();
            Host.settle();
        }
        J10PaidChapterTest.read("101").finish();
        CollectorAllFragment shelf = shelfTab(main);
        shelf.tabLayout.setCurrentTab(1);
        Host.settle();
        // The default order puts 雾城侦探 first. 星海旅人 shows its update mark and 1话/4话 after one
        // chapter has been read.
        assertEquals(Arrays.asList("雾城侦探", "星海旅人"), comics(shelf));
        View star = row(comicList(shelf), "星海旅人");
        assertEquals(View.VISIBLE, star.findViewById(R.id.item_collector_update).getVisibility());
        assertEquals("1话/4话", text(star, R.id.item_collector_sum));

        // The rank button in the list's head opens a bottom dialog; its first option switches the
        // order, which puts 星海旅人 first.
        comicList(shelf).findViewById(R.id.collector_header_rank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_collector_bottom_tv1).performClick();
        Host.settle();
        assertEquals(Arrays.asList("星海旅人", "雾城侦探"), comics(shelf));

        shadowOf(Host.app()).clearNextStartedActivities();
        row(comicList(shelf), "星海旅人").performClick();
        Host.settle();
        // Opening the badged comic starts the reader at chapter 101, the one that was read before.
        assertEquals("101", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("comicId"));
        shelf.collectorFragment.reload();
        Host.settle();
        // After opening and reloading, the update mark of 星海旅人 is no longer visible.
        assertEquals(View.VISIBLE == row(comicList(shelf), "星海旅人").findViewById(R.id.item_collector_update).getVisibility(), false);
    }

    @Test
    public void anEmptyShelfRecommendsAndDecliningTheSyncKeepsTheAccountShelfApart() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        CollectorAllFragment shelf = shelfTab(main);
        assertEquals(Arrays.asList(), novels(shelf));
        // With nothing followed, the novel page shows a footer list of recommendations, and it
        // holds four books.
        RecyclerView footer = novelList(shelf).findViewById(R.id.item_collector_footer_rlv);
        assertEquals(4, footer.getAdapter().getItemCount());
        // Rows bound again to other recommendations, as recycled rows are, ask for those books' covers.
        BookCollectorFooterAdapter books = (BookCollectorFooterAdapter) footer.getAdapter();
        List<NovelDetailChildBean> shown = new ArrayList<>(books.getData());
        Collections.reverse(shown);
        books.setNewData(shown);
        layout(novelList(shelf));
        // Each rebound cover's controller, turned into a string, must contain the URL of the book
        // now at that position, so a cover left over from the earlier binding fails the check.
        for (int i = 0; i < shown.size(); i++) {
            SimpleDraweeView cover = footer.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_collector_slv);
            assertTrue(String.valueOf(cover.getController()).contains(shown.get(i).getVertical_image_url()));
        }
        shadowOf(Host.app()).clearNextStartedActivities();
        // Tapping a recommended book starts the reader at chapter 2001. No settle is needed before
        // the intent is read.
        row(footer, "南风知我意").performClick();
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(2001, opened.getIntExtra("chapterId", 0));
        // The recommend page's list uses the same collector_rlv id as the comic page, so it is
        // looked up inside collectorRecommendFragment's own view.
        RecyclerView recommended = shelf.collectorRecommendFragment.getView().findViewById(R.id.collector_rlv);
        layout(recommended);
        View cafe = row(recommended, "猫咪咖啡馆");
        assertEquals("更新至3话", text(cafe, R.id.item_collector_recommend_num));
        cafe.findViewById(R.id.item_collector_root).performClick();
        assertEquals("201", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("comicId"));

        // Follows on the device, then declines the sync with 不同步. The account's shelf stays empty
        // on both pages, and once the dialog is dismissed, reopening the shelf tab must not show
        // it again.
        follow("2", 2);
        login(main, "13800000002");
        Host.tapInDialog("不同步");
        shelf = shelfTab(main);
        shelf.collectorBookFragment.reload();
        Host.settle();
        assertEquals(Arrays.asList(), novels(shelf));
        assertEquals(Arrays.asList(), comics(shelf));
        main.syncFavoriteDialog.dismiss();
        shelfTab(main);
        assertEquals(false, main.syncFavoriteDialog.isShowing());
    }

    /** Recommendations turned on in the settings while the shelf runs without their page: its first tab stays the comic tab. */
    @Test
    public void recommendationsTurnedOnLaterLeaveTheComicTabItsManageButton() {
        Host.agree();
        // The switch is set to 0 before launch, so the shelf is built without its recommend page.
        // It is then turned on in RecommendSettingActivity.
        SPUtils.put("share_data", "recommend_switch", 0);
        MainActivity main = Host.launch(MainActivity.class);
        CollectorAllFragment shelf = shelfTab(main);
        ((ToggleButton) Host.launch(RecommendSettingActivity.class).findViewById(R.id.setting_recommend)).setChecked(true);
        // Moving to tab 1 and back to tab 0 makes the shelf handle a tab change. Tab 0 must still
        // be the comic tab, which means type 4 with the manage button shown.
        shelf.tabLayout.setCurrentTab(1);
        shelf.tabLayout.setCurrentTab(0);
        Host.settle();
        assertEquals(4, shelf.type);
        assertEquals(View.VISIBLE, shelf.getView().findViewById(R.id.collector_all_manage).getVisibility());
    }
}
