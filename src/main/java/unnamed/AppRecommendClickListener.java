/*
 * Click listener made for each row, holding the adapter and the row's position. On a click it
 * looks up that row's app and opens its download address with a VIEW intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.renrania.reader.adapter.AppRecommendAdatper;
import com.renrania.reader.bean.AppBean;

/**
 * Opens the download page of the app in this row.
 */
public class AppRecommendClickListener implements View.OnClickListener {
    private final AppRecommendAdatper adapter;
    private final int position;

    public AppRecommendClickListener(AppRecommendAdatper adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The app is read from the adapter's list when the click happens, not when the row is
        // bound, so it reflects whatever list the adapter holds at that moment.
        AppBean app = (AppBean) AppRecommendAdatper.getApps(adapter).get(position);
        // An app whose download_url is null or empty ignores the click.
        if (!TextUtils.isEmpty(app.getDownload_url())) {
            Context context = AppRecommendAdatper.getContext(adapter);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDownload_url()));
            // The adapter's context may not be an activity, so a new task is requested before the
            // intent is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
