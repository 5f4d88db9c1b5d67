/*
 * Covers locked chapters in the reader and how the user pays for or frees them. This includes
 * price and balance on the lock card, buying with coins, and the payment dialog when the balance
 * is short. It also covers auto-buy and its cancellation in settings, login prompts, and
 * wait-for-free unlocking. read opens the reader directly at a chapter id and is reused by J09 and
 * J11. payByAlipay walks the payment dialog from the card's top-up button through the payment-type
 * chooser to confirm. Tests log in a given phone number through Host, and the balances asserted
 * are those that user starts with.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.host.Host;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.dialog.CommonLoginDialog;
import com.renrania.reader.views.dialog.CommonPaymentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J10: paid chapters: price, buying with coins, the payment dialog, auto-buy, wait-for-free. */
@RunWith(RobolectricTestRunner.class)
public class J10PaidChapterTest {

    /** The comic reader at this chapter. */
    public static NewReadPageActivity read(String comicId) {
        // The chapter is chosen only by the comicId extra; the reader loads everything else.
        return Host.launch(NewReadPageActivity.class, new Intent(Host.app(), NewReadPageActivity.class).putExtra("comicId", comicId));
    }

    static List<String> shown(NewReadPageActivity reader) {
        // Texts of the reader list, where the lock card with price, balance and buttons appears.
        return Host.texts(reader.recyclerView);
    }

    /** The payment dialog a locked chapter opens for a user with too few coins, paying by Alipay. */
    static CommonPaymentDialog payByAlipay(NewReadPageActivity reader) {
        Host.withText(reader.recyclerView, "充值购买").performClick();
        Host.settle();
        CommonPaymentDialog pay = (CommonPaymentDialog) ShadowDialog.getLatestDialog();
        List<String> offered = Host.texts(pay.getWindow().getDecorView());
        // Checks the balance line and some packages before choosing, so a wrong dialog fails here
        // rather than at the payment step.
        assertTrue(offered.toString(), offered.contains("余额：5 漫豆") && offered.contains("600漫豆") && offered.contains("¥30") && offered.contains("9800漫豆"));
        // The payment-type row opens a second dialog, so the latest dialog is then that chooser:
        // the option is clicked there, and confirm is clicked back on pay.
        pay.findViewById(R.id.ll_pay_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alipay).performClick();
        pay.findViewById(R.id.btn_account_dialog_confirm).performClick();
        Host.settle();
        return pay;
    }

    @Test
    public void lockedChapterShowsPriceAndCoinsUnlockItAndSetAutoBuy() {
        Host.agree();
        Host.login("13800000001");
        WorksInfoActivity info = J08WorksInfoTest.works("1");
        // Reverses the chapter list before chapter 4 is looked up by its label.
        info.worksListFragment.getView().findViewById(R.id.works_list_title_sort).performClick();
        Host.settle();
        Host.tap(Host.withText(info.worksListFragment.getView(), "4 第4话 星门"));
        NewReadPageActivity reader = (NewReadPageActivity) Host.follow();
        // A locked chapter arrives with no pages, shown as 104:0.
        assertEquals("[104:0]", J09ReaderTest.chapters(reader).toString());
        List<String> card = shown(reader);
        assertTrue(card.toString(), card.contains("30漫漫豆") && card.contains("余额：300 漫漫豆") && card.contains("确认购买") && !card.contains("0天"));

        Host.withText(reader.recyclerView, "确认购买").performClick();
        Host.settle();
        // After the purchase the same chapter holds two pages and is marked read.
        assertEquals("[104:2]", J09ReaderTest.chapters(reader).toString());
        assertEquals(1, reader.adapter.getComicInfoBean(0).getIs_read());
        // The account page must show 270: the 300 before the purchase less the 30 price.
        assertTrue(Host.texts(Host.launch(MineAccountActivity.class).getWindow().getDecorView()).contains("270"));

        // the purchase left auto-buy on for the work (the card's box is ticked); the setting lists it and turns it off
        Host.launch(SettingActivity.class).findViewById(R.id.auto_buy_ll).performClick();
        AutoTipActivity auto = (AutoTipActivity) Host.follow();
        assertTrue(Host.texts(auto.viewPager.getChildAt(0)).contains("星海旅人"));
        auto.findViewById(R.id.tv_auto_tip_cancle).performClick();
        Host.settle();
        assertEquals("已取消自动购买", ShadowToast.getTextOfLatestToast());
        // Settings is opened again so the list is read fresh after the cancel.
        Host.launch(SettingActivity.class).findViewById(R.id.auto_buy_ll).performClick();
        assertTrue(Host.texts(Host.follow().getWindow().getDecorView()).contains("暂无自动购买的作品"));
    }

    /** Too few coins: the payment dialog offers the packages; the billing stand-in leaves the top-up unpaid. */
    @Test
    public void tooFewCoinsOpenPaymentWhoseTopUpStaysUnpaid() {
        Host.agree();
        Host.login("13800000002");
        NewReadPageActivity reader = read("104");
        assertTrue(shown(reader).contains("余额：5 漫漫豆"));
        CommonPaymentDialog pay = payByAlipay(reader);
        // A failed payment leaves the dialog showing and the chapter still without pages.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing());
        assertEquals("[104:0]", J09ReaderTest.chapters(reader).toString());
    }

    /** Logged out, buying asks for login; a wait-for-free work frees one chapter a period, once. */
    @Test
    public void buyingAsksForLoginAndWaitForFreeFreesOneChapterAPeriod() {
        Host.agree();
        NewReadPageActivity locked = read("104");
        // Logged out, the card's button leads to the login dialog instead of buying.
        Host.withText(locked.recyclerView, "登录并购买").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonLoginDialog);

        WorksInfoActivity info = J08WorksInfoTest.works("3");
        assertTrue(Host.texts(info.worksInfoFragment.getView()).contains("1天后可免费解锁"));
        NewReadPageActivity reader = read("303");
        assertTrue(shown(reader).toString(), shown(reader).contains("免费领取"));
        reader.recyclerView.findViewById(R.id.read_page_free_btn).performClick();
        Host.settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[303:2]", J09ReaderTest.chapters(reader).toString());

        NewReadPageActivity next = read("304");
        // The next chapter of the same work stays locked because this period's claim is used; the
        // card shows the wait instead.
        assertEquals("[304:0]", J09ReaderTest.chapters(next).toString());
        assertTrue(shown(next).toString(), shown(next).contains("一天后可再领取"));
        next.recyclerView.findViewById(R.id.read_page_free_btn).performClick();
        Host.settle();
        // Tapping free again must unlock nothing, checked on a freshly opened reader rather than
        // the shown one.
        assertEquals("[304:0]", J09ReaderTest.chapters(read("304")).toString());
    }

    /** Auto-buy cancelled on two works in a row, before the first answer: each answer takes its own work off the list. */
    @Test
    public void twoCancelsTappedTogetherTakeOffTheirOwnWorks() {
        Host.agree();
        Host.login("13800000001");
        for (String id : new String[]{"1", "2", "3"}) // auto-buy on for three works, as a purchase with the box ticked leaves it
            ServiceProvider.postAsyn(Host.app(), r -> { }, new ApiParams().with(Constants.RequestAction.sendAutoPay()).with("works_id", id).with("status", 1), null, null);
        Host.settle();
        Host.launch(SettingActivity.class).findViewById(R.id.auto_buy_ll).performClick();
        AutoTipActivity auto = (AutoTipActivity) Host.follow();
        RecyclerView list = auto.viewPager.getChildAt(0).findViewById(R.id.rlv_auto_tip);
        // Both cancels are clicked before any settle, so both requests are pending together; each
        // must remove its own row, leaving only the third work.
        list.getChildAt(0).findViewById(R.id.tv_auto_tip_cancle).performClick();
        list.getChildAt(1).findViewById(R.id.tv_auto_tip_cancle).performClick();
        Host.settle();
        List<String> left = Host.texts(auto.viewPager.getChildAt(0));
        assertTrue(left.toString(), left.contains("雾城侦探") && !left.contains("星海旅人") && !left.contains("猫咪咖啡馆"));
    }
}
