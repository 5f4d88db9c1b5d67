/*
 * Walks the login flows through the real screens: a phone-code login from the 我 tab, the input
 * checks on the login screen, the WeChat and QQ buttons on a device without those apps, the bottom
 * login sheet with its consent step, logout from settings, and re-login after the server drops the
 * session. Tests read issued codes from TestManManAppliction.server.lastCode and type them in.
 * Login state is checked through UserUtils and the prefix of ServiceProvider's token.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.host.Host;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.ReLoginDialog;
import com.renrania.reader.views.dialog.AgreementDialog;
import com.renrania.reader.views.dialog.CommonLoginDialog;
import com.zennora.lib_common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class J18LoginTest {
    /**
     * The nickname checked below is what the server returns for this number.
     */
    private static final String PHONE = "13800000002";

    /** MainActivity's 我 tab: the head opens the login screen; the code the server sent logs in, and the tab shows the user. */
    @Test
    public void logsInWithPhoneCodeFromMineTab() {
        Host.agree();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        Host.tab(main.get(), MainActivity.TAB_MINE);
        main.get().findViewById(R.id.rl_mine_head).performClick();
        LoginActivity login = (LoginActivity) Host.follow();
        // Main is stopped, as it would be behind the login screen. restart and resume below bring
        // it back to the front, and the tab must then show the user.
        main.pause().stop();

        Host.login(login, PHONE);

        assertTrue(login.isFinishing());
        main.restart().resume();
        Host.settle();
        assertEquals("画画的阿青", ((TextView) main.get().findViewById(R.id.tv_mine_user_name)).getText().toString());
        // A logged-in token starts with "u", while the logout test expects an anonymous one
        // starting with "d".
        assertTrue(ServiceProvider.getToken().startsWith("u"));
    }

    /** A number of the wrong length gets no code; a wrong code, an unticked agreement or a number the server refuses logs nobody in. */
    @Test
    public void refusesBadNumbersWrongCodesAndUntickedAgreement() {
        Host.agree();
        LoginActivity login = Host.launch(LoginActivity.class);
        TextView codeButton = login.findViewById(R.id.login_code_button);
        // With 10 digits the code button is not clickable. With 12 digits it is clickable but
        // refused with a toast, and the server records no code.
        phone(login, "1380000000");
        assertFalse(codeButton.isClickable());
        phone(login, "138000000021");
        codeButton.performClick();
        Host.settle();
        assertEquals("请输入正确手机号 >_<", ShadowToast.getTextOfLatestToast());
        assertNull(TestManManAppliction.server.lastCode("138000000021"));

        phone(login, "1380000000");
        code(login, "123456");
        login.findViewById(R.id.login_button).performClick();
        Host.settle();
        // The agreement is checked before the number: with the box unticked, the agreement toast
        // appears even though the number is also wrong.
        assertEquals("请勾选并同意《隐私政策》和《服务协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.service_selected)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        Host.settle();
        // Once the box is ticked, the 10-digit number is refused.
        assertEquals("请输入正确手机号 >_<", ShadowToast.getTextOfLatestToast());

        phone(login, PHONE);
        codeButton.performClick();
        Host.settle();
        String sent = TestManManAppliction.server.lastCode(PHONE);
        // Enters a code that always differs from the one sent: if the server sent 111111, the test
        // types 222222, and 111111 otherwise.
        code(login, sent.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.login_button).performClick();
        Host.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtils.getIsLogin());
        assertFalse(login.isFinishing());
    }

    /** WeChat and QQ have no app on this device: WeChat says so, QQ's failure frees the buttons again. */
    @Test
    public void weChatAndQqAnswerThatTheirAppIsMissing() {
        Host.agree();
        LoginActivity login = Host.launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.service_selected)).setChecked(true);
        login.findViewById(R.id.login_wechat).performClick();
        Host.settle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The is_logining flag must read false. The default passed is true, so a missing key would
        // fail this check.
        assertFalse((Boolean) SPUtils.get("share_data", "is_logining", true));
        login.findViewById(R.id.login_qq).performClick();
        Host.settle();
        assertFalse((Boolean) SPUtils.get("share_data", "is_logining", true));
        assertFalse(UserUtils.getIsLogin());
        assertFalse(login.isFinishing());
    }

    /** The bottom login sheet (community tab's follow button, code 5001) asks for consent before any login action, logs in and then opens what was asked for. */
    @Test
    public void loginSheetLogsInAndResumesTheAction() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        Host.tab(main, MainActivity.TAB_COMMUNITY);
        main.findViewById(R.id.community_title_follow).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CommonLoginDialog && sheet.isShowing());

        sheet.findViewById(R.id.dialog_login_wx).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.dialog_login_et_phone)).setText(PHONE);
        // Clearing the consent flag makes the next code-button tap show AgreementDialog instead of
        // sending a code, which the null lastCode check confirms.
        SPUtils.put("share_data", "is_agreement", Boolean.FALSE);
        sheet.findViewById(R.id.dialog_login_code_button).performClick();
        Host.settle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
        assertNull(TestManManAppliction.server.lastCode(PHONE));
        agreement.findViewById(R.id.ok).performClick();
        // After the agreement is accepted, the same tap sends a code, which is read back and
        // entered below.
        sheet.findViewById(R.id.dialog_login_code_button).performClick();
        Host.settle();
        ((EditText) sheet.findViewById(R.id.dialog_login_et_code)).setText(TestManManAppliction.server.lastCode(PHONE));
        sheet.findViewById(R.id.dialog_login_login_btn).performClick();
        Host.settle();

        assertFalse(sheet.isShowing());
        assertTrue(UserUtils.getIsLogin());
        // After login the sheet closes and the follow button's pending action runs, starting
        // CommunityLikeListActivity.
        assertEquals(CommunityLikeListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logging out in the settings hands back the server's anonymous token, and the server no longer knows the user by it. */
    @Test
    public void logoutReturnsToTheAnonymousToken() {
        Host.agree();
        Host.login(PHONE);
        String signedIn = ServiceProvider.getToken();
        SettingActivity settings = Host.launch(SettingActivity.class);
        settings.findViewById(R.id.tv_login_out).performClick();
        // Host.confirm handles the logout confirmation before the request settles.
        Host.confirm();
        Host.settle();

        assertTrue(settings.isFinishing());
        assertFalse(UserUtils.getIsLogin());
        assertNotEquals(signedIn, ServiceProvider.getToken());
        assertTrue(ServiceProvider.getToken().startsWith("d"));
        MainActivity main = Host.launch(MainActivity.class);
        Host.tab(main, MainActivity.TAB_MINE);
        // The Mine tab falls back to the login prompt string once the user is logged out.
        assertEquals(main.getString(R.string.login_click), ((TextView) main.findViewById(R.id.tv_mine_user_name)).getText().toString());
    }

    /** When the server has ended the session (here: it restarted), start/index says again_login, and the main screen asks to log in again. */
    @Test
    public void endedSessionShowsTheReLoginDialog() throws Exception {
        Host.agree();
        Host.login(PHONE);
        // The port is kept so the restarted server answers at the same base address. A fresh start
        // means the server no longer knows the token that was issued.
        int port = URI.create(TestManManAppliction.server.base()).getPort();
        TestManManAppliction.server.stop();
        TestManManAppliction.server.start(port);
        Host.runStartService();

        MainActivity main = Host.launch(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReLoginDialog && dialog.isShowing());
        assertFalse(UserUtils.getIsLogin());
        dialog.findViewById(R.id.button_re_login).performClick();
        // The dialog's button starts LoginActivity from the main screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the login screen's phone field.
     */
    private static void phone(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(phone);
    }

    /**
     * Sets the login screen's code field.
     */
    private static void code(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(code);
    }
}
