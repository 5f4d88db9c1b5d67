package unnamed;

import android.view.View;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.eventBus.EventBean;

import de.greenrobot.event.EventBus;

/**
 * The button of the no-data page asks the lists to load again.
 */
public class NoDataButtonListener implements View.OnClickListener {
    public NoDataButtonListener(ItemComicAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new EventBean(EventBean.REFRESH_USERINFO_EVENT));
    }
}
