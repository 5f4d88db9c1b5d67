/*
 * Applies a confirmed like or unlike to the activity's current picture, redraws its page and posts
 * a refresh event for the picture list; a failure toasts the shared network hint.
 */
package unnamed;

import com.renrania.reader.activity.TelfareItemActivity;
import com.renrania.reader.bean.TelfareBean;
import com.renrania.reader.eventBus.EventBean;

import de.greenrobot.event.EventBus;

/**
 * Shows the picture's new like state and count, and has the picture list redraw.
 */
public class TelfareLikeResultListener extends ToggleResultListener {
    private final TelfareItemActivity activity;

    public TelfareLikeResultListener(TelfareItemActivity activity) {
        this.activity = activity;
    }

    @Override
    void show(boolean liked) {
        TelfareBean bean = TelfareItemActivity.getCurrentTelfare();
        bean.setIs_liked(liked ? 1 : 0);
        // The count is a string: it is parsed, moved by one in the toggle's direction and written
        // back, e.g. "7" liked gives "8" and unliked gives "6".
        bean.setLikes_count(String.valueOf(Integer.parseInt(bean.getLikes_count()) + (liked ? 1 : -1)));
        TelfareItemActivity.refreshItemView(activity, TelfareItemActivity.getCurrentIndex());
        EventBus.getDefault().post(new EventBean(EventBean.REFRESH_TELFARE_EVENT));
    }

    @Override
    void fail() {
        activity.showToast(NETWORK_HINT);
    }
}
