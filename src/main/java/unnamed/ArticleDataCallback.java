/*
 * Result callback of the chapter request on the comic reader screen. It reaches the activity's
 * views and state through the activity's static accessors. On success it fills the views and saves
 * the read state, and only then starts the two follow-up requests.
 */
package unnamed;

import android.net.Uri;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.bean.ComicActicleBean;
import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.renrania.reader.greenDao.ReadStateBean;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * Shows the loaded chapter: its pages, the author header and the bottom bar, records it as read,
 * then loads the topic's chapter list and the hot replies.
 */
public class ArticleDataCallback extends OkHttpClientManager.ResultCallback<ComicActicleBean> {
    private final ComicActicleActivity activity;

    public ArticleDataCallback(ComicActicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        // Panel 3 is the one the screen shows when the chapter fails to load; the success path
        // switches to panel 1.
        ComicActicleActivity.switchPanel(activity, 3);
    }

    @Override
    public void onResponse(ComicActicleBean bean) {
        // The bean is stored on the activity first, before any view is filled from it.
        ComicActicleActivity.setArticleBean(activity, bean);
        ComicActicleActivity.switchPanel(activity, 1);
        ComicActicleActivity.getReaderAdapter(activity).setDatas(bean.getData()).notifyDataSetChanged();
        AuthorInfoBean user = bean.getTopic().getUser();
        // A topic with no user leaves the author header as it was.
        if (user != null) {
            ComicActicleActivity.getAvatarView(activity).setImageURI(Uri.parse(user.getAvatar()));
            ComicActicleActivity.getAuthorName(activity).setText(user.getNickname());
            ComicActicleActivity.getAuthorDesc(activity).setText(user.getSignature());
        }
        ComicActicleActivity.getLikeNumber(activity).setText(String.valueOf(bean.getData().getLikes()));
        ComicActicleActivity.getCommentNumber(activity).setText(bean.getData().getComments());
        ComicActicleActivity.getShareNumber(activity).setText(bean.getData().getShares());
        // The icon is selected unless is_favourite is exactly "0"; a null value also counts as
        // selected.
        ComicActicleActivity.getCommentIcon(activity).setSelected(!"0".equals(bean.getIs_favourite()));
        ComicActicleActivity.setupBottomBar(activity, bean);
        // The read state is saved before the chapter adapter refreshes its read states for the
        // topic, so that refresh runs after this chapter is recorded.
        ComicActicleActivity.saveReadState(activity, new ReadStateBean(null, bean.getTopic_id(), bean.getComic_id(), "2"));
        ComicActicleActivity.getChapterAdapter(activity).reFreshReadState(bean.getTopic_id());
        // The chapter list (page 1) and the hot replies are requested only after a successful
        // load; a failed load starts neither.
        activity.getTopicChapterData(1);
        activity.getHotReplyData();
    }
}
