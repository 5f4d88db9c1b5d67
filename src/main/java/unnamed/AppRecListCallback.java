/*
 * Result callback of the recommended-app list request. A failure shows a fixed toast, and a
 * success hands the whole list to the activity's adapter.
 */
package unnamed;

import com.renrania.reader.activity.AppRecommendActivity;
import com.renrania.reader.bean.AppBean;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Fills the app list with the loaded page.
 */
public class AppRecListCallback extends OkHttpClientManager.ResultCallback<List<AppBean>> {
    private final AppRecommendActivity activity;

    public AppRecListCallback(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.showToast("网络异常，请稍后再试");
    }

    @Override
    public void onResponse(List<AppBean> response) {
        // A null list leaves the adapter's current rows in place and shows no message.
        if (response != null) {
            AppRecommendActivity.getAdapter(activity).setData(response);
        }
    }
}
