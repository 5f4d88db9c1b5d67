/*
 * Handles the hot-replies request of the reader. A failure is ignored and leaves both tips as they
 * were. A null or empty list shows the no-data tip and hides the more tip. A non-empty list does
 * the reverse and binds a new reply adapter.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.adapter.ReplyListViewAdapter;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Shows the chapter's hot replies under the pages, or the "no replies yet" tip.
 */
public class HotReplyCallback extends OkHttpClientManager.ResultCallback<List<CommentInfoBean>> {
    private final ComicActicleActivity activity;

    public HotReplyCallback(ComicActicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(List<CommentInfoBean> response) {
        boolean empty = response == null || response.isEmpty();
        ComicActicleActivity.getNoDataTip(activity).setVisibility(empty ? View.VISIBLE : View.GONE);
        ComicActicleActivity.getMoreDataTip(activity).setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            // A new adapter is built for each response, keyed by the chapter's comic id. It is
            // stored in the activity before being bound, so the activity keeps a reference to the
            // adapter the list shows.
            ReplyListViewAdapter adapter = new ReplyListViewAdapter(activity, null, ComicActicleActivity.getArticleBean(activity).getComic_id());
            adapter.setData(response);
            ComicActicleActivity.setHotReplyAdapter(activity, adapter);
            ComicActicleActivity.getHotReplyList(activity).setAdapter(adapter);
        }
    }
}
