/*
 * Routes each bottom-bar button to the reader activity. Previous, next and like call its own click
 * methods, and the comment button calls its favourite toggle. Share builds a WeiXinShareContent
 * from the loaded chapter and opens the share panel through the application-wide controller.
 */
package unnamed;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.base.MyApplication;
import com.renrania.reader.bean.ComicActicleBean;
import com.renrania.reader.utils.ShareUtils;
import com.renrania.reader.views.BottomView;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Bottom bar of the reader: previous and next chapter, like, favourite (the comment button) and
 * share.
 */
public class BottomBarListener implements BottomView.OnBottomBarListener {
    private final ComicActicleActivity activity;

    public BottomBarListener(ComicActicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrevious() {
        activity.lastClick();
    }

    @Override
    public void onNext() {
        activity.nextClick();
    }

    @Override
    public void onLike() {
        activity.likeClick();
    }

    @Override
    public void onComment() {
        activity.collentionClick();
    }

    @Override
    public void onShare() {
        ComicActicleBean bean = ComicActicleActivity.getArticleBean(activity);
        // Until the chapter data has loaded the bean is null, so share does nothing instead of
        // failing.
        if (bean != null) {
            ShareUtils.shareInit(activity);
            WeiXinShareContent content = new WeiXinShareContent();
            content.setTitle(bean.getTitle());
            // The chapter title serves as both the share title and the share text.
            content.setShareContent(bean.getTitle());
            MyApplication.mController.setShareMedia(content);
            MyApplication.mController.openShare(activity, null);
        }
    }
}
