/*
 * Robolectric tests of the friend invitation screen and the share sheets. They open the invitation
 * screen from the "me" tab and check the user's own code. They try sharing when no share app is
 * present. They enter a wrong invite code and then a valid one, and check the reward the inviter
 * later sees on the shake screen. One test opens the image share sheet through an H5 page's mmapp
 * bridge, reusing J31H5Test's helpers, and calls the bridge method by reflection.
 */
package com.renrania.reader.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.activity.H5Activity;
import com.renrania.reader.activity.NewInvitationActivity;
import com.renrania.reader.activity.ShakeActivity;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J25InviteTest {

    /**
     * The agreement and login come first, so the invitation entry opens NewInvitationActivity
     * rather than the login screen.
     */
    static NewInvitationActivity openInvitation(String phone) {
        Host.agree();
        Host.login(phone);
        J22WalletTest.mineTab().findViewById(R.id.rl_mine_nvitation_friend).performClick();
        return (NewInvitationActivity) Host.follow();
    }

    static void enterCode(NewInvitationActivity invite, String code) {
        ((EditText) invite.findViewById(R.id.invitation_mmh_edit)).setText(code);
        invite.findViewById(R.id.invitation_mmh_ok).performClick();
        Host.settle();
    }

    @Test
    public void invitationShowsTheUsersCodeAndSharingFindsNoApp() {
        NewInvitationActivity invite = openInvitation("13800000001");
        assertEquals("您的漫漫号：100001", ((TextView) invite.findViewById(R.id.invitation_my_mmh)).getText().toString());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.invitation_edit_rl).getVisibility());
        invite.findViewById(R.id.share_wechat).performClick();
        Host.settle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.share_qq).performClick();
        Host.settle();
        assertEquals(invite.getString(R.string.weibosdk_demo_toast_share_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A friend's code is taken once, a wrong one is refused, and the friend gets a shake to receive. */
    @Test
    public void inviteCodeIsTakenOnceAndRewardsTheInviter() throws Exception {
        NewInvitationActivity invite = openInvitation("13800000002");
        // An unknown code is refused with a toast, and the entry row stays visible so the user can
        // try again.
        enterCode(invite, "999999");
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.invitation_edit_rl).getVisibility());
        // 100001 is the first account's code, as the test above shows. Once it is accepted, the
        // entry row hides.
        enterCode(invite, "100001");
        assertEquals(View.GONE, invite.findViewById(R.id.invitation_edit_rl).getVisibility());
        invite.finish();
        // Opening the screen again shows that the hidden row is remembered and is not just a
        // change on the old screen.
        J22WalletTest.mineTab().findViewById(R.id.rl_mine_nvitation_friend).performClick();
        assertEquals(View.GONE, Host.follow().findViewById(R.id.invitation_edit_rl).getVisibility());

        // The inviter opens the shake screen, and the reward dialog offers + 1. Claiming it raises
        // the inviter's starting 3 chances to 3 + 1 = 4.
        ShakeActivity shake = J24ShakeTest.openShake("13800000001");
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("+ 1", ((TextView) reward.findViewById(R.id.dialog_shake_sign_num)).getText().toString());
        reward.findViewById(R.id.dialog_shake_sign_button).performClick();
        Host.settle();
        assertEquals("4", J24ShakeTest.chances(shake));
    }

    /** The image share sheet a page opens through the app's bridge: Qzone answers that there is no QQ. */
    @Test
    public void imageShareSheetOfAPageFindsNoApp() throws Exception {
        H5Activity.startH5Activity(J31H5Test.main(), TestManManAppliction.server.base() + "h5/about.html");
        H5Activity page = (H5Activity) Host.follow();
        // The loaded callbacks are replayed for the white-listed URL so that the mmapp bridge is
        // attached.
        J31H5Test.pageLoaded(page, J31H5Test.web(page).getLastLoadedUrl());
        Object bridge = J31H5Test.web(page).getJavascriptInterface("mmapp");
        // The bridge method is invoked by reflection on the test thread, whereas
        // J31H5Test.fromPage uses a separate thread.
        bridge.getClass().getMethod("appShareH5ImageAndString", String.class, String.class)
                .invoke(bridge, TestManManAppliction.server.base() + "img/300x420/3f51b5/card1.png", "我的漫卡");
        PopupWindow sheet = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.share_qzone).performClick();
        Host.settle();
        // Tapping the Qzone target closes the sheet and shows the share-failed toast.
        assertFalse(sheet.isShowing());
        assertEquals(page.getString(R.string.weibosdk_demo_toast_share_failed), ShadowToast.getTextOfLatestToast());
    }
}
