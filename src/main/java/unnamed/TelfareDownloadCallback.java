/*
 * Turns the result of a picture download into a toast on the owning activity: a fixed failure text
 * on error, or the saved path after a fixed prefix on success.
 */
package unnamed;

import com.renrania.reader.activity.TelfareItemActivity;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * Tells where the downloaded picture was saved.
 */
public class TelfareDownloadCallback extends OkHttpClientManager.ResultCallback<String> {
    private final TelfareItemActivity activity;

    public TelfareDownloadCallback(TelfareItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.showToast("下载失败");
    }

    @Override
    public void onResponse(String path) {
        activity.showToast("已保存到" + path);
    }
}
