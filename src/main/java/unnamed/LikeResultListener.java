/*
 * Implements show and fail for the reader's like. show sets the bean's like flag, moves the stored
 * count by one, swaps the icon and writes the count to its text view. fail toasts the network
 * hint.
 */
package unnamed;

import com.renrania.reader.R;
import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.bean.ComicActicleBean;

/**
 * Shows the chapter's new like state and count once the server has taken the like or its removal.
 */
public class LikeResultListener extends ToggleResultListener {
    private final ComicActicleActivity activity;

    public LikeResultListener(ComicActicleActivity activity) {
        this.activity = activity;
    }

    @Override
    void show(boolean liked) {
        ComicActicleBean bean = ComicActicleActivity.getArticleBean(activity);
        bean.setIs_liked(liked ? "1" : "0");
        // The count is adjusted locally instead of being read back, so a like on 12 shows 13 and a
        // removal shows 11.
        bean.getData().setLikes(bean.getData().getLikes() + (liked ? 1 : -1));
        ComicActicleActivity.getLikeIcon(activity).setImageResource(liked ? R.drawable.img_telfare_like : R.drawable.img_home_like);
        ComicActicleActivity.getLikeNumber(activity).setText(String.valueOf(bean.getData().getLikes()));
    }

    @Override
    void fail() {
        activity.showToast(NETWORK_HINT);
    }
}
