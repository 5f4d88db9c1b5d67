/*
 * Implements show and fail for the reader's favourite. show writes the state into the chapter bean
 * as "1" or "0", selects or clears the comment icon, and shows a toast. fail only toasts the
 * network hint.
 */
package unnamed;

import com.renrania.reader.activity.ComicActicleActivity;

/**
 * Shows the chapter's new favourite state once the server has taken it.
 */
public class FavoriteResultListener extends ToggleResultListener {
    private final ComicActicleActivity activity;

    public FavoriteResultListener(ComicActicleActivity activity) {
        this.activity = activity;
    }

    @Override
    void show(boolean favourite) {
        ComicActicleActivity.getArticleBean(activity).setIs_favourite(favourite ? "1" : "0");
        ComicActicleActivity.getCommentIcon(activity).setSelected(favourite);
        activity.showToast(favourite ? "收藏成功" : "已取消收藏");
    }

    @Override
    void fail() {
        activity.showToast(NETWORK_HINT);
    }
}
