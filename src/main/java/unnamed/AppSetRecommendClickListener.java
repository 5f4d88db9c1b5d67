/*
 * Click listener for a row of the app-set recommendation list, keeping the adapter and the row's
 * position. A click reads that row's app and, if it has a download address, opens the address with
 * a VIEW intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.renrania.reader.adapter.AppSetRecommendAdatper;
import com.renrania.reader.bean.AppBean;

/**
 * Opens the download page of the app in this row.
 */
public class AppSetRecommendClickListener implements View.OnClickListener {
    private final AppSetRecommendAdatper adapter;
    private final int position;

    public AppSetRecommendClickListener(AppSetRecommendAdatper adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The item is fetched at click time, so the row's app is whatever the adapter's list holds
        // at that position then.
        AppBean app = (AppBean) AppSetRecommendAdatper.getApps(adapter).get(position);
        // With a null or empty download_url nothing is started.
        if (!TextUtils.isEmpty(app.getDownload_url())) {
            Context context = AppSetRecommendAdatper.getContext(adapter);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDownload_url()));
            // A new task is needed because the adapter's context may be a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
