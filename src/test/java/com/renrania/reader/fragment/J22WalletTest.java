/*
 * Robolectric tests that reach the wallet from the main screen's "me" tab through the Host helpers
 * and check balances, top-up dialogs, coin records and purchases. Each test accepts the agreement,
 * and most then log in a test account. Each click into a new screen is picked up with Host.follow,
 * and Host.settle runs the pending work so that views show the server's answers before anything is
 * asserted. The other test classes of this package reuse mineTab and fragmentView to reach the
 * "me" tab.
 */
package com.renrania.reader.fragment;

import static com.renrania.reader.host.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.CoinDetailActivity;
import com.renrania.reader.activity.LoginActivity;
import com.renrania.reader.activity.MineAccountActivity;
import com.renrania.reader.activity.PurchasedActivity;
import com.renrania.reader.adapter.CoinDetailAdapter;
import com.renrania.reader.bean.CoinDetailBean;
import com.renrania.reader.bean.ImageListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.host.Host;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.NovelPayResponse;
import com.renrania.reader.request.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J22WalletTest {

    /** The main screen on its "me" tab. */
    static MainActivity mineTab() {
        // The tab switch and the settle come before returning, so the "me" fragment's views, such
        // as rl_mine_account, exist when callers look them up.
        MainActivity main = Host.launch(MainActivity.class);
        main.onTabSelected(MainActivity.TAB_MINE);
        Host.settle();
        return main;
    }

    static View fragmentView(FragmentActivity a, int index, int id) {
        // index is a position in the support fragment manager's list, so it follows the order in
        // which the activity added its fragments. In the coin detail screen, 0 holds the "+"
        // records and 1 holds the spending records.
        Fragment f = a.getSupportFragmentManager().getFragments().get(index);
        // This throws if the fragment has no view yet, so call it only on an activity that has
        // been followed and settled.
        return f.getView().findViewById(id);
    }

    @Test
    public void walletShowsCoinsTopUpStaysUnpaidAndListsRecords() {
        Host.agree();
        Host.login("13800000001");
        mineTab().findViewById(R.id.rl_mine_account).performClick();
        MineAccountActivity account = (MineAccountActivity) Host.follow();
        // The balance of 300 and the single +300 record checked later are this account's starting
        // data.
        assertEquals("300", text(account.getWindow().getDecorView(), R.id.tv_account_balance));
        RecyclerView goods = account.findViewById(R.id.rlv_mine_account);
        // There are three top-up packages. Child 1 below is the second package, and its dialog
        // shows a count of 3000.
        assertEquals(3, goods.getAdapter().getItemCount());

        goods.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // replaceAll removes every non-digit, so only the digits of the dialog's count label are
        // compared, whatever words surround them.
        assertEquals("3000", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_account_dialog_count).replaceAll("\\D", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_account_dialog_confirm).performClick();
        Host.settle();
        // No payment completes in this environment, so confirming ends in the pay_failed toast.
        assertEquals(account.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        // reload fetches the balance again. It is still 300, so the failed order credited nothing.
        account.reload();
        Host.settle();
        assertEquals("300", text(account.getWindow().getDecorView(), R.id.tv_account_balance));

        account.findViewById(R.id.tv_account_detail).performClick();
        CoinDetailActivity detail = (CoinDetailActivity) Host.follow();
        // Fragment 0 of the detail screen lists one record, the +300.
        assertEquals(List.of("+300"), Host.texts(fragmentView(detail, 0, R.id.rlv_coin_detail), R.id.tv_coin_detail_count));

    }

    /** A comic chapter and a novel chapter bought with coins show in the purchases and the spending records. */
    @Test
    public void purchasesListWhatWasBought() {
        Host.agree();
        Host.login("13800000001");
        MainActivity main = mineTab();
        // The comic chapter is bought by sending the pay action directly, not through the reader.
        // The empty callback ignores the answer, because the test checks the purchase's effects on
        // the records and lists below.
        ApiParams comic = new ApiParams().with(Constants.RequestAction.getComicPay());
        comic.put("comic_id", "104");
        ServiceProvider.postAsyn(main, r -> { }, comic, ImageListBean.class, main);
        Host.settle();
        // This buys a novel chapter. Together with the comic, the balance drops from 300 to 300 −
        // 15 − 30 = 255.
        new NovelPayResponse(main, null).novelPay(1, 15, 1003, 0);
        Host.settle();

        main.findViewById(R.id.rl_mine_account).performClick();
        MineAccountActivity account = (MineAccountActivity) Host.follow();
        assertEquals("255", text(account.getWindow().getDecorView(), R.id.tv_account_balance));
        account.findViewById(R.id.tv_account_detail).performClick();
        CoinDetailActivity detail = (CoinDetailActivity) Host.follow();
        RecyclerView spending = (RecyclerView) fragmentView(detail, 1, R.id.rlv_coin_detail);
        // Fragment 1 holds the spending list. It shows one negative record for each purchase.
        assertEquals(List.of("-15", "-30"), Host.texts(spending, R.id.tv_coin_detail_count));
        // A row that showed a gift-coin record, bound again to a record of another account, drops the gift label.
        CoinDetailAdapter spent = (CoinDetailAdapter) spending.getAdapter();
        // The records are copied so they can be bound again after the swap below.
        List<CoinDetailBean.DataBean> records = new ArrayList<>(spent.getData());
        // A single record with account_type 2 is the case the adapter labels coin_give.
        spent.setNewData(new ArrayList<>(List.of(new Gson().fromJson("{\"account_type\":2,\"coins\":5}", CoinDetailBean.DataBean.class))));
        Host.settle();
        assertEquals(List.of(detail.getString(R.string.coin_give)), Host.texts(spending, R.id.tv_coin_detail));
        // Binding the original records again reuses the same row. The label must be reset for
        // other account types, or the stale gift text would stay.
        spent.setNewData(records);
        Host.settle();
        assertFalse(Host.texts(spending, R.id.tv_coin_detail).contains(detail.getString(R.string.coin_give)));

        account.findViewById(R.id.ll_give).performClick();
        Activity expiring = Host.follow();
        // The expiring-coins list is empty for this account.
        assertEquals(List.of(), Host.texts(expiring.findViewById(R.id.rlv_coin_expire), R.id.tv_coin_detail_count));

        account.findViewById(R.id.tv_purchased_works).performClick();
        PurchasedActivity purchased = (PurchasedActivity) Host.follow();
        RecyclerView comics = (RecyclerView) fragmentView(purchased, 0, R.id.rlv_purchased);
        // Only the one bought comic is listed, with a count of one bought chapter.
        assertEquals(List.of("星海旅人"), Host.texts(comics, R.id.tv_purchased_title));
        assertEquals(List.of("已购1话"), Host.texts(comics, R.id.tv_purchased_order_count));
        comics.getChildAt(0).performClick();
        Activity chapters = Host.follow();
        // The chapter row reads as the chapter number, a dash, then the chapter title.
        assertEquals(List.of("4 - 第4话 星门"), Host.texts(chapters.findViewById(R.id.rlv_purchased_detail), R.id.tv_purchased_detail_title));

        // Fragment 1 of the purchased screen holds the novels.
        RecyclerView novels = (RecyclerView) fragmentView(purchased, 1, R.id.rlv_purchased);
        assertEquals(List.of("长夜书店"), Host.texts(novels, R.id.tv_purchased_title));
        novels.getChildAt(0).performClick();
        Activity novelChapters = Host.follow();
        assertEquals(List.of("第三章 别人的人生"), Host.texts(novelChapters.findViewById(R.id.rlv_purchased), R.id.item_book_chapter_title));
    }

    /** WeChat Pay with no WeChat app makes no payment and lets the user order again. */
    @Test
    public void weChatTopUpWithoutWeChatStaysUnpaid() {
        Host.agree();
        Host.login("13800000002");
        mineTab().findViewById(R.id.rl_mine_account).performClick();
        MineAccountActivity account = (MineAccountActivity) Host.follow();
        ((RecyclerView) account.findViewById(R.id.rlv_mine_account)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_account_dialog_confirm).performClick();
        Host.settle();
        // paying is cleared after the failed attempt, so another order can be placed.
        assertFalse(account.paying);
        // Unlike the failed path in the first test, this path shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        account.reload();
        Host.settle();
        // The balance stays at 5, so nothing was charged.
        assertEquals("5", text(account.getWindow().getDecorView(), R.id.tv_account_balance));
    }

    /** Logged out, the wallet, VIP and shake entries of the "me" tab open the login screen instead. */
    @Test
    public void loggedOutEntriesAskForLogin() {
        Host.agree();
        MainActivity main = mineTab();
        // The next started activity is taken out on each pass, so each assertion checks only the
        // intent from that one entry's click.
        for (int entry : new int[]{R.id.rl_mine_account, R.id.rl_mine_vip, R.id.rl_mine_shake}) {
            main.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
