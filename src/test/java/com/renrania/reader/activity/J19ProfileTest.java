/*
 * Edits a logged-in user's profile data through the settings screens and checks that each change
 * comes back, either when the screen is reopened or through UserUtils. The edit-profile test feeds
 * the avatar picker and crop results back with receiveResult, and picks a date through the popup's
 * three NumberPickers via pickDate. Other tests cover the refusal when no app handles the crop,
 * changing the bound phone by code, the shipping address form, and the nickname length checks.
 * Server-issued codes are read from TestManManAppliction.server.lastCode.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.host.Host;
import com.renrania.reader.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class J19ProfileTest {
    /**
     * The nickname checked first is what the server returns for this number, and the masked number
     * in the phone test is derived from it.
     */
    private static final String PHONE = "13800000002";

    /** 我 → settings → edit profile: a new nickname, sex, birthday and avatar (uploaded to the server) come back when the screen opens again. */
    @Test
    public void editsProfileAndItComesBackFromTheServer() throws Exception {
        Host.agree();
        Host.login(PHONE);
        // The permission is granted before the avatar tap, which is expected to start the picker
        // directly.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Host.launch(MainActivity.class);
        Host.tab(main, MainActivity.TAB_MINE);
        main.findViewById(R.id.iv_mine_set).performClick();
        Activity settings = Host.follow();
        settings.findViewById(R.id.nav_ic_edit_mine_ll).performClick();
        EditUserInfoActivity edit = (EditUserInfoActivity) Host.follow();
        assertEquals("画画的阿青", ((EditText) edit.findViewById(R.id.et_username)).getText().toString());

        ((EditText) edit.findViewById(R.id.et_username)).setText("青青画画");
        edit.findViewById(R.id.ll_man).performClick();
        edit.findViewById(R.id.ll_choice_date).performClick();
        // The values set on the wheels reappear unchanged in the saved date, so month 6 shows as
        // 06.
        pickDate(1995, 6, 15);
        edit.findViewById(R.id.sdv_avatar).performClick();
        Host.settle();
        // The avatar tap starts an ACTION_PICK for a result. The picked file's Uri is returned,
        // and the screen then starts a second activity for a result to crop the image.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(edit))));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop result carries a 200x200 bitmap in the "data" extra, which the screen then
        // uploads.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Host.settle();
        edit.findViewById(R.id.btn_confirm).performClick();
        Host.settle();
        assertTrue(edit.isFinishing());

        EditUserInfoActivity again = Host.launch(EditUserInfoActivity.class);
        assertEquals("青青画画", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("1995-06-15", ((TextView) again.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("1", UserUtils.getSex(again));
        // The avatar URL is the assertion message, so a failure prints it. The URL must contain
        // the server's upload path for this user.
        assertTrue(UserUtils.getAvatar(again), UserUtils.getAvatar(again).contains("/upload/u2/"));
    }

    /** On a device where no app crops pictures, a photo picked for the avatar is refused with a message, and the screen stays. */
    @Test
    public void withNoCropAppThePickedAvatarIsRefusedWithAMessage() throws Exception {
        Host.agree();
        Host.login(PHONE);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditUserInfoActivity edit = Host.launch(EditUserInfoActivity.class);
        edit.findViewById(R.id.sdv_avatar).performClick();
        Host.settle();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(Host.app()).checkActivities(true); // an intent that no installed app answers now fails, as on a device
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(edit))));
        // Starting the crop fails with no app to answer it, and the screen shows this toast
        // instead of closing.
        assertEquals("图片展示异常", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** Settings → change phone: the current number is confirmed, then a code sent to the new one binds it, on the server too. */
    @Test
    public void changesTheBoundPhoneWithACode() {
        Host.agree();
        Host.login(PHONE);
        SettingActivity settings = Host.launch(SettingActivity.class);
        settings.findViewById(R.id.ll_change_phone_num).performClick();
        ChangePhoneNumber2Activity check = (ChangePhoneNumber2Activity) Host.follow();
        // The bound number 13800000002 is masked to its first three and last four digits:
        // 138****0002.
        assertEquals("138****0002", ((TextView) check.findViewById(R.id.tv_phone_number)).getText().toString());
        ((EditText) check.findViewById(R.id.et_new_phone_number)).setText("13800000001");
        check.findViewById(R.id.btn_sign).performClick();
        assertEquals("请输入正确手机号 >_<", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_new_phone_number)).setText(PHONE);
        check.findViewById(R.id.btn_sign).performClick();
        ChangePhoneNumberActivity bind = (ChangePhoneNumberActivity) Host.follow();

        ((EditText) bind.findViewById(R.id.et_new_phone_number)).setText("13800000001");
        bind.findViewById(R.id.btn_get_msg).performClick();
        Host.settle();
        ((EditText) bind.findViewById(R.id.et_password)).setText(TestManManAppliction.server.lastCode("13800000001"));
        bind.findViewById(R.id.btn_confirm).performClick();
        Host.settle();
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.et_new_phone_number)).setText("13900000009");
        ((EditText) bind.findViewById(R.id.et_password)).setText("000000");
        bind.findViewById(R.id.btn_confirm).performClick();
        Host.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        bind.findViewById(R.id.btn_get_msg).performClick();
        Host.settle();
        ((EditText) bind.findViewById(R.id.et_password)).setText(TestManManAppliction.server.lastCode("13900000009"));
        bind.findViewById(R.id.btn_confirm).performClick();
        Host.settle();
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // Local user info is cleared first, so the number checked below can only come from what
        // the edit screen loads on opening.
        UserUtils.clearUserInfo();
        Host.launch(EditUserInfoActivity.class);
        assertEquals("13900000009", UserUtils.getPhoneNumber());
    }

    /** Settings → shipping address: the form refuses missing parts, and a saved address is what the screen shows next time. */
    @Test
    public void storesTheShippingAddress() {
        Host.agree();
        Host.login(PHONE);
        SettingActivity settings = Host.launch(SettingActivity.class);
        settings.findViewById(R.id.ll_sjdz).performClick();
        AddressActivity address = (AddressActivity) Host.follow();
        assertEquals("", ((EditText) address.findViewById(R.id.revice_sjr)).getText().toString());
        address.findViewById(R.id.revice_ok).performClick();
        assertEquals("请输入收货人姓名哦~", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.revice_sjr)).setText("阿青");
        ((EditText) address.findViewById(R.id.revice_sjh)).setText("13800000002");
        address.findViewById(R.id.revice_ok).performClick();
        assertEquals("请选择所在地区哦~", ShadowToast.getTextOfLatestToast());
        address.findViewById(R.id.revice_ssdq).performClick();
        ViewGroup root = (ViewGroup) shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // The shown area is captured rather than hard-coded, so the reload check does not depend
        // on which region the wheels start at.
        String area = ((TextView) address.findViewById(R.id.revice_ssdq)).getText().toString();
        ((EditText) address.findViewById(R.id.revice_xxdz)).setText("西湖区文三路 1 号");
        address.findViewById(R.id.revice_ok).performClick();
        Host.settle();
        assertTrue(address.isFinishing());

        AddressActivity again = Host.launch(AddressActivity.class);
        assertEquals("阿青", ((EditText) again.findViewById(R.id.revice_sjr)).getText().toString());
        assertEquals(area, ((TextView) again.findViewById(R.id.revice_ssdq)).getText().toString());
        assertEquals("西湖区文三路 1 号", ((EditText) again.findViewById(R.id.revice_xxdz)).getText().toString());
    }

    /** A new user (no birthday yet) can open the profile; a nickname must be 2 to 16 characters, outside that nothing is sent. */
    @Test
    public void refusesNicknamesOfTheWrongLength() {
        Host.agree();
        // A new number gets a default nickname built from its last four digits, so 13900000005
        // gives 用户0005.
        Host.login("13900000005");
        EditUserInfoActivity edit = Host.launch(EditUserInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_username)).setText("青");
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals(edit.getString(R.string._please_input_user_name), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_username)).setText("青青青青青青青青青青青青青青青青青");
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals(edit.getString(R.string._user_name_too_long), ShadowToast.getTextOfLatestToast());
        // The check runs after settling, so any request sent would have finished, yet the nickname
        // stays at its default.
        Host.settle();
        assertFalse(edit.isFinishing());
        assertEquals("用户0005", UserUtils.getNickname(edit));
    }

    /**
     * The popup content holds the title bar at child 0, whose second child confirms, and the three
     * wheels for year, month and day at child 1.
     */
    private static void pickDate(int year, int month, int day) {
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        ViewGroup root = (ViewGroup) popup.getContentView();
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }

    /**
     * Writes an 800x600 blue PNG to the activity's cache directory, overwriting any earlier
     * photo.png, and returns the file for a file Uri.
     */
    private static File photo(Activity activity) throws Exception {
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
