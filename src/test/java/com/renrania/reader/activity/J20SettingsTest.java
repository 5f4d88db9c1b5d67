package com.renrania.reader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.bean.UpdateBean;
import com.renrania.reader.host.Host;
import com.renrania.reader.utils.DownloadUtils;
import com.renrania.reader.utils.VersionUtils;
import com.renrania.reader.views.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class J20SettingsTest {

    /** 我 → settings → personalised recommendations off: the works page's "recommended" list, which left out a shelved work, becomes the most-read works. */
    @Test
    public void turningOffPersonalRecommendationsShowsHotWorks() {
        Host.agree();
        J08WorksInfoTest.works("2").collectionButton.performClick();
        Host.settle();
        assertEquals(List.of("星海旅人", "雾城侦探"), recommended(J08WorksInfoTest.works("4"), R.string.topic_home_info_recommend_works));

        MainActivity main = Host.launch(MainActivity.class);
        Host.tab(main, MainActivity.TAB_MINE);
        main.findViewById(R.id.iv_mine_set).performClick();
        Activity settings = Host.follow();
        settings.findViewById(R.id.setting_recommend_ll).performClick();
        Activity recommend = Host.follow();
        ToggleButton toggle = recommend.findViewById(R.id.setting_recommend);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertEquals(recommend.getString(R.string.tv_restart_tip), ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("猫咪咖啡馆", "星海旅人", "雾城侦探"), recommended(J08WorksInfoTest.works("4"), R.string.topic_home_info_hot_works));
    }

    /** The settings list the server's agreements (each opening its page), its permission page (each permission with its state) and the about page (version, the server's contact mail). */
    @Test
    public void agreementsPermissionsAndAboutComeFromTheServer() {
        Host.agree();
        Host.runStartService();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = Host.launch(SettingActivity.class);
        ViewGroup agreements = settings.findViewById(R.id.ll_agreement);
        assertEquals(List.of("用户协议", "隐私政策", "关于我们"), texts(agreements));
        agreements.getChildAt(1).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(TestManManAppliction.server.base() + "h5/privacy.html", page.getStringExtra("URL"));

        assertTrue(settings.findViewById(R.id.ll_premissions).isShown());
        settings.findViewById(R.id.ll_premissions).performClick();
        Activity permissions = Host.follow();
        assertEquals(List.of("电话权限", "去设置", "存储权限", "已开启"), texts(permissions.findViewById(R.id.permission_ll)).stream()
                .filter(t -> t.endsWith("权限") || t.equals("去设置") || t.equals("已开启")).collect(Collectors.toList()));

        settings.findViewById(R.id.ll_about).performClick();
        Activity about = Host.follow();
        assertEquals("漫漫 V5.2.53", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("business@reader.local", ((TextView) about.findViewById(R.id.about_cooperation_email)).getText().toString());
    }

    /** Checking for updates: this build is the server's latest; an older build is offered the new version, and once declined the start no longer prompts, while the settings' check still offers it and downloads the package to the installer. */
    @Test
    public void checksForUpdatesAgainstTheServersVersion() throws Exception {
        Host.agree();
        SettingActivity settings = Host.launch(SettingActivity.class);
        settings.findViewById(R.id.ll_update).performClick();
        Host.settle();
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

        olderBuild("5.2.40");
        Host.launch(MainActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof CustomDialog && prompt.isShowing());
        assertEquals("发现新版本 5.2.53", ((TextView) prompt.findViewById(R.id.update_text_title)).getText().toString());
        prompt.findViewById(R.id.button_update_cancel).performClick();
        Host.settle();
        Host.launch(MainActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertSame(prompt, ShadowDialog.getLatestDialog());

        SettingActivity again = Host.launch(SettingActivity.class);
        again.findViewById(R.id.ll_update).performClick();
        Host.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog() != prompt);

        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(Host.app()).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_update_ok).performClick();
        Host.settle();
        assertEquals("application/vnd.android.package-archive", shadowOf(Host.app()).getNextStartedActivity().getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/com/renrania/reader/server/apk/reader-5.2.53.apk")),
                Files.readAllBytes(new File(Host.app().getExternalCacheDir(), "apk/reader-5.2.53.apk").toPath()));
    }

    /** The main screen is closed before its update prompt is due (3 s): no prompt comes up on the closed screen. */
    @Test
    public void noUpdatePromptOnAMainScreenClosedBeforeItIsDue() {
        Host.agree();
        olderBuild("5.2.40");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        main.get().finish();
        main.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    /** A package the server doesn't have opens no installer. */
    @Test
    public void aPackageTheServerLacksOpensNoInstaller() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new DownloadUtils(Host.app(), TestManManAppliction.server.base() + "apk/reader-0.0.1.apk");
        Host.settle();
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    /** A forced update (type "2") can't be declined: its one update button shows in place of the two-button row. */
    @Test
    public void forcedUpdateOffersOnlyTheUpdateButton() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        CustomDialog forced = new CustomDialog(main, main, new Gson().fromJson("{\"data\":{\"type\":\"2\",\"title\":\"\",\"content\":\"\"}}", UpdateBean.class));
        forced.show();
        assertFalse(forced.findViewById(R.id.button_update_ll).isShown());
        assertTrue(forced.findViewById(R.id.button_update_ok1).isShown());
    }

    /** Clearing the cache in the settings empties the comic cache folder and shows its new size. */
    @Test
    public void clearsTheCache() throws Exception {
        Host.agree();
        File dir = new File(Host.app().getCacheDir(), "ManMan");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "page.jpg"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity settings = Host.launch(SettingActivity.class);
        TextView size = settings.findViewById(R.id.tv_cache);
        assertNotEquals("0M", size.getText().toString());
        settings.findViewById(R.id.ll_clear_data).performClick();
        Host.confirm();
        Host.settle();
        assertEquals("0M", size.getText().toString());
        assertFalse(new File(dir, "page.jpg").exists());
    }

    /** This device runs an older build of the app (its version as the package manager reports it, and the request info built from it). */
    private static void olderBuild(String version) {
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).versionName = version;
        Host.app().getSharedPreferences(VersionUtils.SP_FILE_NAME, 0).edit().remove(VersionUtils.VERSION_UTILS_INFO).commit();
    }

    /** Titles in the works page's recommendation grid headed by the given title (the page scrolled to its end). */
    private static List<String> recommended(WorksInfoActivity info, int title) {
        RecyclerView page = info.worksInfoFragment.getView().findViewById(R.id.f_works_info_rlv);
        page.scrollToPosition(page.getAdapter().getItemCount() - 1);
        Host.settle();
        View head = Host.withText(info.worksInfoFragment.getView(), info.getString(title));
        assertNotNull(info.getString(title), head);
        View section = head;
        while (section.findViewById(R.id.rlv_read_page_recommend) == null) section = (View) section.getParent();
        return texts(section.findViewById(R.id.rlv_read_page_recommend));
    }

    /** The non-empty texts of the visible TextViews under v. */
    private static List<String> texts(View v) {
        return Host.texts(v).stream().filter(t -> !t.isEmpty()).collect(Collectors.toList());
    }
}
