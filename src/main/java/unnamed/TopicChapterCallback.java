package unnamed;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.bean.ComicBean;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Fills the chapter drawer: page 1 replaces the list, a later page is appended. Only a page that
 * brought chapters moves the drawer on to the next page.
 */
public class TopicChapterCallback extends OkHttpClientManager.ResultCallback<List<ComicBean>> {
    private final ComicActicleActivity activity;
    private final int page;

    public TopicChapterCallback(ComicActicleActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.loading = false;
    }

    @Override
    public void onResponse(List<ComicBean> response) {
        List<ComicBean> chapters = ComicActicleActivity.getChapters(activity);
        if (page == 1) {
            chapters.clear();
        }
        if (response != null && !response.isEmpty()) {
            chapters.addAll(response);
            ComicActicleActivity.nextChapterPage(activity);
        }
        ComicActicleActivity.getChapterAdapter(activity).notifyDataSetChanged();
        activity.loading = false;
    }
}
