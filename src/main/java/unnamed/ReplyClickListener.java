/*
 * Click handler bound to one article row; it opens the replies screen for that article with its
 * comic id, cover image URL and URL.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrania.reader.activity.ReplyMsgActivity;
import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.bean.ItemComicBean;

/**
 * Opens the replies of the article.
 */
public class ReplyClickListener implements View.OnClickListener {
    private final ItemComicAdapter adapter;
    private final int position;

    public ReplyClickListener(ItemComicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ItemComicBean item = (ItemComicBean) ItemComicAdapter.getDataList(adapter).get(position);
        // The adapter's context is cast to Activity, which startReplyActivity needs; a context
        // that is not an Activity throws.
        ReplyMsgActivity.startReplyActivity((Activity) ItemComicAdapter.getContext(adapter), item.getComic_id(), item.getCover_image_url(), item.getUrl());
    }
}
