/*
 * Drives the reader's tip button under Robolectric and checks which dialog appears: the gift sheet
 * for a logged-in reader and the login sheet otherwise. For the gift sheet it checks the offered
 * amounts, that a submitted tip ends in a failure toast with the sheet still open, and that the
 * sheet's bottom row opens the chapter's tipping history. Each test starts with Host.agree, adds
 * Host.login where needed, and opens a chapter through J10PaidChapterTest.read.
 */
package com.renrania.reader.activity;

import static com.renrania.reader.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.renrania.reader.R;
import com.renrania.reader.host.Host;
import com.renrania.reader.views.dialog.CommonLoginDialog;
import com.renrania.reader.views.dialog.GiveRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J12: tipping a chapter (the billing stand-in leaves it unpaid) and the chapter's tipping history. */
@RunWith(RobolectricTestRunner.class)
public class J12TipsTest {

    /**
     * Shared entry point for all three tests. It clicks the bottom toolbar's tip view and returns
     * whatever dialog Robolectric recorded last, so callers must assert its type rather than
     * assume it.
     */
    static Dialog tip(NewReadPageActivity reader) {
        reader.findViewById(R.id.view_bottom_tools_tip).performClick();
        Host.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardDialogOffersGiftsPaymentStaysUnpaidAndHistoryListsTips() {
        Host.agree();
        Host.login("13800000001");
        NewReadPageActivity reader = J10PaidChapterTest.read("101");
        Dialog gifts = tip(reader);
        assertTrue(gifts instanceof GiveRewardDialog);
        List<String> offered = Host.texts(gifts.findViewById(R.id.give_reward_top_rlv));
        // The list is compared in its string form, so both the amounts and their order must match.
        assertEquals("[2, 6, 18, 66, 188, 520]", offered.toString());
        Host.withText(gifts.findViewById(R.id.give_reward_top_rlv), "66").performClick();
        gifts.findViewById(R.id.give_reward_alipay).performClick();
        gifts.findViewById(R.id.give_reward_btn).performClick();
        Host.settle();
        // Because the sheet must still be showing after the failure toast, a failed payment must
        // not dismiss it.
        assertEquals("打赏失败", ShadowToast.getTextOfLatestToast());
        assertTrue(gifts.isShowing());

        gifts.findViewById(R.id.give_reward_bottom_rl).performClick();
        RewardHistoryActivity history = (RewardHistoryActivity) Host.follow();
        assertEquals("打赏人数：2", text(history, R.id.tv_reward_count));
        assertEquals("画画的阿青", text(history, R.id.th_name_tv1));
        assertEquals("夜猫子", text(history, R.id.th_name_tv2));
        // The adapter holds two rows, matching the count of two in the header.
        assertEquals(2, history.adapter.getItemCount());

        // the reader keeps one sheet: shown again, its history opens again
        gifts.dismiss();
        // Uses the dialog that tip returns after the dismiss; the history row on it must still
        // open the history screen.
        tip(reader).findViewById(R.id.give_reward_bottom_rl).performClick();
        assertTrue(Host.follow() instanceof RewardHistoryActivity);
    }

    /** A second tap while the first order is on its way places no second order (one payment answer, one toast). */
    @Test
    public void aSecondTapWhileTheOrderIsSentPlacesNoSecondOrder() {
        Host.agree();
        Host.login("13800000001");
        Dialog gifts = tip(J10PaidChapterTest.read("101"));
        gifts.findViewById(R.id.give_reward_alipay).performClick();
        // The toast count is taken before the taps, so the assertion below can require exactly one
        // new toast for both clicks.
        int toasts = ShadowToast.shownToastCount();
        gifts.findViewById(R.id.give_reward_btn).performClick();
        // This second click comes before Host.settle, while the first order is still outstanding.
        gifts.findViewById(R.id.give_reward_btn).performClick();
        Host.settle();
        assertEquals("打赏失败", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** Tipping asks a logged-out reader to log in; a chapter nobody tipped shows no tippers and an empty history. */
    @Test
    public void tippingAsksForLoginAndUntippedChapterHasEmptyHistory() {
        Host.agree();
        // Without a login, the same tap yields the login sheet instead of the gift sheet.
        assertTrue(tip(J10PaidChapterTest.read("101")) instanceof CommonLoginDialog);

        Host.login("13800000001");
        // Chapter 102 has no tips, so the sheet shows its empty marker and hides the tipper row.
        Dialog gifts = tip(J10PaidChapterTest.read("102"));
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.give_reward_bottom_nothing).getVisibility());
        assertEquals(View.GONE, gifts.findViewById(R.id.give_reward_bottom_ds_ll).getVisibility());
        gifts.findViewById(R.id.give_reward_bottom_rl).performClick();
        RewardHistoryActivity history = (RewardHistoryActivity) Host.follow();
        // For an untipped chapter the test expects the history's first item to have view type 2
        // rather than a tipper row.
        assertEquals(2, history.adapter.getItemViewType(0));
    }
}
