/*
 * Robolectric tests of the membership centre and its pay screen. A non-member account and a member
 * account each open the centre from the "me" tab, where the test checks the membership and renewal
 * labels. The test then opens the pay screen, picks a package and a payment row, and confirms. The
 * payment fails, and the membership is unchanged when the centre fetches it again. openVip and pay
 * hold the steps the tests share; pay clicks RecyclerView children by position, so the pay screen
 * must already be laid out.
 */
package com.renrania.reader.fragment;

import static com.renrania.reader.host.Host.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.activity.VipActivity;
import com.renrania.reader.activity.VipPayActivity;
import com.renrania.reader.bean.childbean.VipPackageBean;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J23VipTest {

    /**
     * The order matters. Without the agreement and login first, the VIP entry would start the
     * login screen instead, as J22WalletTest's logged-out test shows.
     */
    static VipActivity openVip(String phone) {
        Host.agree();
        Host.login(phone);
        J22WalletTest.mineTab().findViewById(R.id.rl_mine_vip).performClick();
        return (VipActivity) Host.follow();
    }

    /** Chooses a payment row as the user taps it, then confirms. */
    static void pay(VipPayActivity pay, int payment) {
        RecyclerView payments = pay.findViewById(R.id.rlv_vip_payment);
        // getChildAt counts laid-out rows, so payment is a row position. In the test below, 0 and
        // 1 are the two payment ways listed.
        payments.getChildAt(payment).performClick();
        pay.findViewById(R.id.tv_vip_pay_confirm).performClick();
        // The settle lets the failure toast and any screen change land before callers assert.
        Host.settle();
    }

    @Test
    public void vipCentreShowsMembershipAndPaymentStaysUnpaid() {
        VipActivity vip = openVip("13800000002");
        assertEquals("未开通会员", text(vip, R.id.tv_vip_data));
        assertEquals("立即开通", text(vip, R.id.tv_vip_renewal));
        // The grid holds a single work for this account.
        assertEquals(1, ((RecyclerView) vip.findViewById(R.id.item_grid_vip_rlv)).getAdapter().getItemCount());

        vip.findViewById(R.id.tv_vip_renewal).performClick();
        VipPayActivity pay = (VipPayActivity) Host.follow();
        List<String> packages = new ArrayList<>();
        // Titles are read from the adapter's data rather than from row views, so rows that are not
        // laid out still count.
        for (Object p : ((BaseQuickAdapter<?, ?>) ((RecyclerView) pay.findViewById(R.id.rlv_vip_package)).getAdapter()).getData())
            packages.add(((VipPackageBean) p).getTitle());
        assertEquals(List.of("连续包月", "季卡", "年卡"), packages);
        assertEquals(List.of("微信", "支付宝"), Host.texts(pay.findViewById(R.id.rlv_vip_payment), R.id.tv_vip_payment_title));
        RecyclerView packageRows = pay.findViewById(R.id.rlv_vip_package);
        // Clicking the third package checks only its box and unchecks the first package's box.
        packageRows.getChildAt(2).performClick();
        assertTrue(((CheckBox) packageRows.getChildAt(2).findViewById(R.id.cb_vip_pay)).isChecked());
        assertFalse(((CheckBox) packageRows.getChildAt(0).findViewById(R.id.cb_vip_pay)).isChecked());
        pay(pay, 1);
        assertEquals(pay.getString(R.string.vip_pay_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the pay screen stays open, so the test closes it itself.
        assertFalse(pay.isFinishing());
        pay.finish();
        // loadVipInfo fetches the membership again, and it still shows no membership.
        vip.loadVipInfo();
        Host.settle();
        assertEquals("未开通会员", text(vip, R.id.tv_vip_data));

        vip.findViewById(R.id.item_grid_vip_btn).performClick();
        Activity works = Host.follow();
        assertEquals(List.of("青春期四重奏"), Host.texts(works.findViewById(R.id.paid_works_rcv), R.id.item_category_works_tv));
    }

    /** A member sees the expiry and renewal; the payment way last chosen is the one checked and charged. */
    @Test
    public void memberSeesExpiryAndTheRememberedPaymentWayIsCharged() {
        VipActivity vip = openVip("13800000001");
        // The expected text is formatted with the default time zone, as the screen's own date is.
        // The long value is the expiry in epoch milliseconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1924963200000L)) + "到期", text(vip, R.id.tv_vip_data));
        assertEquals("立即续费", text(vip, R.id.tv_vip_renewal));

        vip.findViewById(R.id.tv_vip_renewal).performClick();
        VipPayActivity first = (VipPayActivity) Host.follow();
        pay(first, 1);
        first.finish();
        // This is a fresh pay screen built directly. Row 1 is checked only if the choice made in
        // the first pay screen was remembered.
        VipPayActivity again = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        Host.settle();
        RecyclerView payments = again.findViewById(R.id.rlv_vip_payment);
        assertTrue(((CheckBox) payments.getChildAt(1).findViewById(R.id.cb_vip_payment)).isChecked());
        // The reset makes sure the toast asserted next comes from this confirm and not from the
        // first pay screen's.
        ShadowToast.reset();
        again.findViewById(R.id.tv_vip_pay_confirm).performClick();
        Host.settle();
        assertEquals(again.getString(R.string.vip_pay_failed), ShadowToast.getTextOfLatestToast());
    }
}
