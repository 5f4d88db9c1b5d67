/*
 * Robolectric tests of teenager mode. From the notice dialog the "me" tab shows, the user opens
 * the mode, types a new password and then its confirmation, and lands on the teenager home. The
 * mode flag stored through SPUtils under TEENAGER_MODEL is read directly to check the mode.
 * Leaving the mode needs the same password on a check screen. A wrong password, or a confirmation
 * that does not match, toasts "密码错误" and leaves the flag as it was.
 */
package com.renrania.reader.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.TeenagerActivity;
import com.renrania.reader.activity.TeenagerForgetActivity;
import com.renrania.reader.activity.TeenagerOpenActivity;
import com.renrania.reader.activity.TeenagerPasswordActivity;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.host.Host;
import com.zennora.lib_common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J26TeenagerTest {

    /**
     * Setting the text is enough. The tests follow the next screen right after typing, with no
     * confirm click.
     */
    static void type(Activity password, String digits) {
        ((EditText) password.findViewById(R.id.mine_input_teenager_password)).setText(digits);
    }

    static boolean teenagerMode() {
        // If nothing is stored yet, this reads false.
        return (Boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
    }

    /** From the "me" tab's notice to the password screen that creates the password. */
    static TeenagerPasswordActivity createPassword() {
        Host.agree();
        J22WalletTest.mineTab();
        // The notice dialog is shown when the "me" tab opens.
        Dialog notice = ShadowDialog.getLatestDialog();
        Host.withText(notice.getWindow().getDecorView(), "进入青少年模式").performClick();
        TeenagerOpenActivity open = (TeenagerOpenActivity) Host.follow();
        open.findViewById(R.id.mine_btn_teenager_open).performClick();
        return (TeenagerPasswordActivity) Host.follow();
    }

    @Test
    public void teenagerModeTurnsOnWithPasswordAndOffWithTheRightOne() {
        type(createPassword(), "1234");
        // The confirmation screen is the next one started after the first entry.
        type(Host.follow(), "1234");
        TeenagerActivity home = (TeenagerActivity) Host.follow();
        assertTrue(teenagerMode());
        List<String> titles = new ArrayList<>();
        // The titles come from the adapter's data, in the order the home lists them.
        for (Object w : home.categoryAdapter.getData()) titles.add(((WorkInfoBean) w).getTitle());
        assertEquals(List.of("猫咪咖啡馆", "青春期四重奏", "星海旅人"), titles);

        // Launching the main screen while the flag is set redirects to the teenager home.
        Host.launch(MainActivity.class);
        assertTrue(Host.follow() instanceof TeenagerActivity);

        home.findViewById(R.id.mine_tv_teenager_exit).performClick();
        TeenagerPasswordActivity check = (TeenagerPasswordActivity) Host.follow();
        // A wrong password toasts and leaves the flag set.
        type(check, "0000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(teenagerMode());
        type(check, "1234");
        assertFalse(teenagerMode());
        // The right password clears the flag and returns to the main screen.
        assertTrue(Host.follow() instanceof MainActivity);

        // The reset link stays usable on the check screen and leads to the screen with the contact
        // notice.
        check.findViewById(R.id.mine_tv_teenager_password_reset).performClick();
        TeenagerForgetActivity forget = (TeenagerForgetActivity) Host.follow();
        assertNotNull(Host.withText(forget.getWindow().getDecorView(), "如需重置青少年模式密码，请联系客服。"));
    }

    /** The keyboard that the password screen brings up when it resumes is asked for on the UI thread. */
    @Test
    public void passwordScreenAsksForTheKeyboardOnTheUiThread() {
        List<Thread> callers = new ArrayList<>();
        InputMethodManager keyboard = (InputMethodManager) Host.app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The handler records the calling thread on each request to show or hide the soft
        // keyboard.
        shadowOf(keyboard).setSoftInputVisibilityHandler(visible -> callers.add(Thread.currentThread()));
        createPassword();
        // Exactly one request must arrive, and it must come from the main looper's thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), callers);
    }

    /** A confirmation that differs from the new password is refused and leaves the mode off. */
    @Test
    public void mismatchedConfirmationKeepsTheModeOff() {
        type(createPassword(), "1234");
        TeenagerPasswordActivity confirm = (TeenagerPasswordActivity) Host.follow();
        type(confirm, "4321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(teenagerMode());
        // After a mismatch no further screen is started.
        assertNull(Host.follow());
    }
}
