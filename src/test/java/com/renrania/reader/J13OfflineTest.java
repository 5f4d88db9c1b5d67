/*
 * Robolectric tests of offline reading and cache clearing. The first test adds work 2 to the shelf
 * and starts the download from the mine tab's cache row. It runs the recorded DownloadingService
 * by hand, stops the test server, reads chapter 201 from what was saved, then clears data from
 * settings and finds it gone. Other tests check that two starts give only one download thread, and
 * that ClearDataService deletes a large image cache only with auto-clear on and not twice in a
 * day. The last checks that a toast asked for off the main thread still shows. Services are built
 * with Robolectric.buildService, because a start through the app is only recorded as an intent.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.renrania.reader.activity.J08WorksInfoTest;
import com.renrania.reader.activity.J09ReaderTest;
import com.renrania.reader.activity.J10PaidChapterTest;
import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.activity.SettingActivity;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.host.Host;
import com.renrania.reader.service.ClearDataService;
import com.renrania.reader.service.DownloadingService;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.ToastUtils;
import com.zennora.lib_common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** J13: offline reading: the download service saves the next chapters of the shelf; clearing the cache empties it. */
@RunWith(RobolectricTestRunner.class)
public class J13OfflineTest {

    /**
     * The folder the test fills so the clear service finds a large cache. It sits under the app's
     * cache dir.
     */
    static File imageFolder() {
        return new File(Host.app().getCacheDir(), "ManMan");
    }

    /** The clear service, as the app starts it at each start. */
    static void runClearService() {
        // startCommand(0, 1): no flags, start id 1.
        Robolectric.buildService(ClearDataService.class, new Intent(Host.app(), ClearDataService.class)).create().startCommand(0, 1);
        Host.settle();
    }

    @Test
    public void cacheRowSavesShelfChapterForReadingWithoutServerAndSettingsClearIt() {
        MainActivity main = Host.start();
        J08WorksInfoTest.works("2").collectionButton.performClick();
        Host.settle();
        Host.tab(main, MainActivity.TAB_MINE);
        main.mineFragment.getView().findViewById(R.id.rl_mine_cache).performClick();
        // The cache row asks for confirmation first. The download is started only after 确定.
        Dialog mobileData = ShadowDialog.getLatestDialog();
        Host.withText(mobileData.getWindow().getDecorView(), "确定").performClick();
        Host.settle();
        // The app only recorded the service start. The test takes that intent and runs the service
        // itself.
        Robolectric.buildService(DownloadingService.class, shadowOf(Host.app()).getNextStartedService()).create().startCommand(0, 1);
        // The download proceeds in several steps, so the test settles repeatedly before reading
        // the row's first text.
        for (int i = 0; i < 4; i++) Host.settle();
        assertEquals("缓存已完成", Host.texts(main.mineFragment.getView().findViewById(R.id.rl_mine_cache)).get(0));

        // With the server stopped, whatever the reader shows next must come from what was saved.
        TestManManAppliction.server.stop();
        NewReadPageActivity offline = J10PaidChapterTest.read("201");
        assertEquals("[201:2]", J09ReaderTest.chapters(offline).toString());
        // Every page image of the first loaded chapter must be in Fresco's disk cache. Each URL
        // serves as its own failure message.
        for (ImageBean page : offline.adapter.getComicInfoBean(0).getContent())
            assertTrue(page.getU(), Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(page.getU())));

        SettingActivity settings = Host.launch(SettingActivity.class);
        settings.findViewById(R.id.ll_clear_data).performClick();
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清除").performClick();
        Host.settle();
        // After clearing, ACache has no download list under this cache name and key.
        assertNull(ACache.get(Host.app(), "ManManDownloadCache").getAsObject("DownloadCacheKey"));
        NewReadPageActivity gone = J10PaidChapterTest.read("201");
        assertEquals("[]", J09ReaderTest.chapters(gone).toString());
        // With nothing saved and no server, the reader has no chapters and shows its error state.
        assertTrue(gone.showingError);
    }

    /** Two taps on the cache row before the list arrives start one download thread, not two that share its queue. */
    @Test
    public void twoStartsRunOneDownloadThread() throws Exception {
        MainActivity main = Host.start();
        J08WorksInfoTest.works("2").collectionButton.performClick();
        Host.settle();
        Host.tab(main, MainActivity.TAB_MINE);
        for (int i = 0; i < 2; i++) {
            main.mineFragment.getView().findViewById(R.id.rl_mine_cache).performClick();
            Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        }
        Host.settle();
        // Both confirmed taps recorded a start, and the two intents are taken in the order they
        // were recorded.
        Intent first = shadowOf(Host.app()).getNextStartedService(), second = shadowOf(Host.app()).getNextStartedService();
        TestManManAppliction.server.stop(); // the images now fail and are retried, so a started thread keeps running
        // One service instance receives both intents directly, one after the other.
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        service.onHandleIntent(first);
        service.onHandleIntent(second);
        // Only one DownloadThread is alive among the JVM's threads: the second intent added none.
        assertEquals(1, downloadThreads().size());
        // isPause is a static flag, so it is reset here and does not carry into other tests. Each
        // join waits at most 5 s.
        DownloadingService.isPause = false;
        for (Thread thread : downloadThreads()) thread.join(5000);
    }

    /**
     * Scans every live thread in the JVM and keeps those that are the service's DownloadThread.
     */
    static List<Thread> downloadThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof DownloadingService.DownloadThread) threads.add(thread);
        return threads;
    }

    /** At start the clear service empties a cache over 200 MB once a day when auto-clear is on, and only warns when it is off. */
    @Test
    public void clearServiceEmptiesLargeCacheOnceADayOrWarns() throws Exception {
        Host.agree();
        File big = new File(imageFolder(), "Cache/big");
        big.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 201 × 1024 × 1024 = 210,763,776 bytes, one MB over the 200 MB limit. The file is
            // sparse-sized without writing any data.
            f.setLength(201L * 1024 * 1024);
        }
        // Today's date as the last open time means the service already ran today, so the file
        // stays.
        SPUtils.put("share_data", "open_app_time", DateUtils.getDate());
        runClearService();
        assertTrue(big.exists());

        // With auto-clear off and no last open time, the day check passes but only the warning
        // toast appears.
        SPUtils.put("share_data", "clear_cache", false);
        SPUtils.put("share_data", "open_app_time", "");
        runClearService();
        assertTrue(big.exists());
        assertEquals("缓存占用有点大，可以在应用设置中清理一下哦~", ShadowToast.getTextOfLatestToast());

        // With auto-clear on and no open time recorded, the file is deleted.
        SPUtils.put("share_data", "clear_cache", true);
        SPUtils.put("share_data", "open_app_time", "");
        runClearService();
        assertFalse(big.exists());
    }

    /** The warning asked for from a worker thread shows on the main thread, and the worker goes on. */
    @Test
    public void toastFromWorkerThreadShowsAndLetsTheThreadEnd() throws Exception {
        // A plain new Thread has no Looper. The test checks that the worker ends within 5 s, and
        // that the toast appears only once the main thread is settled.
        Thread worker = new Thread(() -> ToastUtils.showToast(Host.app(), "缓存占用有点大，可以在应用设置中清理一下哦~"));
        // Made a daemon so a hung worker cannot keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        Host.settle();
        assertEquals("缓存占用有点大，可以在应用设置中清理一下哦~", ShadowToast.getTextOfLatestToast());
    }
}
