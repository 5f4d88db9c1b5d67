package unnamed;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.net.CommonInterface;

/**
 * Shows the chapter's new favourite state once the server has taken it.
 */
public class FavoriteResultListener implements CommonInterface.onResuleListener {
    private final ComicActicleActivity activity;

    public FavoriteResultListener(ComicActicleActivity activity) {
        this.activity = activity;
    }

    private void show(boolean favourite) {
        ComicActicleActivity.getArticleBean(activity).setIs_favourite(favourite ? "1" : "0");
        ComicActicleActivity.getCommentIcon(activity).setSelected(favourite);
        activity.showToast(favourite ? "收藏成功" : "已取消收藏");
    }

    @Override
    public void postSuccess() {
        show(true);
    }

    @Override
    public void deleteSuccess() {
        show(false);
    }

    @Override
    public void postFail() {
        activity.showToast("网络好像不太好，过几分钟刷新试试 >_<");
    }

    @Override
    public void deleteFail() {
        activity.showToast("网络好像不太好，过几分钟刷新试试 >_<");
    }
}
