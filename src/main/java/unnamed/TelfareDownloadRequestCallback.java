/*
 * Adds one to the current picture's download count after the server replies and shows the new
 * value; an error leaves the count as it was and shows nothing.
 */
package unnamed;

import com.renrania.reader.activity.TelfareItemActivity;
import com.renrania.reader.bean.TelfareBean;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * The server counted the download: the picture's download count goes up by one.
 */
public class TelfareDownloadRequestCallback extends OkHttpClientManager.ResultCallback<String> {
    private final TelfareItemActivity activity;

    public TelfareDownloadRequestCallback(TelfareItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(String response) {
        TelfareBean bean = TelfareItemActivity.getCurrentTelfare();
        // The count is stored as a string, so it is parsed, incremented and written back, e.g.
        // "12" becomes "13"; a count that is not an integer makes parseInt throw.
        bean.setDownload(String.valueOf(Integer.parseInt(bean.getDownload()) + 1));
        TelfareItemActivity.getDownloadNumberView(activity).setNumber(bean.getDownload());
    }
}
