package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.renrania.reader.activity.J08WorksInfoTest;
import com.renrania.reader.activity.J09ReaderTest;
import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.activity.WorksInfoActivity;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.host.Host;
import com.renrania.reader.service.DownloadingService;
import com.renrania.reader.utils.LogCatHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13: offline. */
@RunWith(RobolectricTestRunner.class)
public class J13OfflineTest {

    @After
    public void releaseLogReader() {
        LogCatHelper.instance = null;
    }

    @Test
    public void explore() throws Exception {
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(Host.app(), com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(Host.app())
                .setMainDiskCacheConfig(com.facebook.cache.disk.DiskCacheConfig.newBuilder(Host.app()).setBaseDirectoryPath(Host.app().getCacheDir()).setBaseDirectoryName(com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils.IMAGE_PIPELINE_CACHE_DIR).build())
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY).build());
        MainActivity main = J08WorksInfoTest.start();
        WorksInfoActivity info = Host.launch(WorksInfoActivity.class, new Intent(Host.app(), WorksInfoActivity.class).putExtra("topicId", "2"));
        info.collectionButton.performClick();
        Host.settle();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(MainActivity.TAB_MINE).performClick();
        Host.settle();
        main.mineFragment.getView().findViewById(R.id.rl_mine_cache).performClick();
        Host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("O1 " + d + " " + (d == null ? "" : J08WorksInfoTest.texts(d.getWindow().getDecorView())) + ShadowToast.getTextOfLatestToast());
        if (d != null && d.isShowing()) {
            J08WorksInfoTest.withText(d.getWindow().getDecorView(), J08WorksInfoTest.texts(d.getWindow().getDecorView()).get(J08WorksInfoTest.texts(d.getWindow().getDecorView()).size() - 1)).performClick();
            Host.settle();
        }
        Intent svc = shadowOf(Host.app()).getNextStartedService();
        System.out.println("O2 " + svc + " " + J08WorksInfoTest.texts(main.mineFragment.getView().findViewById(R.id.rl_mine_cache)));
        Robolectric.buildService(DownloadingService.class, svc).create().startCommand(0, 1);
        for (int i = 0; i < 10; i++) Host.settle();
        System.out.println("O3 " + J08WorksInfoTest.texts(main.mineFragment.getView().findViewById(R.id.rl_mine_cache)));
        final String[] res = {null};
        com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils.downLoadImg(Host.app(), TestManManAppliction.server.base() + "img/10x10/ff0000/x.png", new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override protected void onNewResultImpl(android.graphics.Bitmap bitmap) { res[0] = "ok " + bitmap; }
            @Override protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> ds) { res[0] = "fail " + ds.getFailureCause(); if (ds.getFailureCause() != null) ds.getFailureCause().printStackTrace(System.out); }
        });
        com.facebook.datasource.DataSource<?> ds = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchEncodedImage(com.facebook.imagepipeline.request.ImageRequest.fromUri(TestManManAppliction.server.base() + "img/10x10/00ff00/y.png"), null);
        for (int i = 0; i < 5; i++) Host.settle();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement el : t.getValue()) sb.append("\n    ").append(el);
            if (sb.toString().contains("facebook") || sb.toString().contains("DownloadThread")) System.out.println("TH " + t.getKey().getName() + sb.toString().substring(0, Math.min(1500, sb.length())));
        }
        System.out.println("O2c finished=" + ds.isFinished() + " failed=" + ds.hasFailed() + " " + ds.getFailureCause() + " result=" + ds.hasResult());
        if (ds.getFailureCause() != null) ds.getFailureCause().printStackTrace(System.out);
        System.out.println("O2b " + res[0] + " pause=" + DownloadingService.isPause);
        com.renrania.reader.bean.DownloadBean b = (com.renrania.reader.bean.DownloadBean) com.renrania.reader.datarequest.tool.ACache.get(Host.app(), "ManManDownloadCache").getAsObject("DownloadCacheKey");
        System.out.println("O3b " + (b == null ? null : b.getUrls() + " count=" + b.getCount()));
        java.nio.file.Files.walk(new java.io.File(Host.app().getCacheDir(), "ManMan").toPath()).forEach(p -> System.out.println("F " + p));
        TestManManAppliction.server.stop();
        NewReadPageActivity reader = Host.launch(NewReadPageActivity.class, new Intent(Host.app(), NewReadPageActivity.class).putExtra("comicId", "201"));
        System.out.println("O4 " + J09ReaderTest.chapters(reader) + " err=" + reader.showingError);
    }
}
