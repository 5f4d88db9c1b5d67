/*
 * After a login check, marks the row's position as current and routes CommonInterface results to
 * the adapter's resultListener. It then posts or deletes a like for the row's welfare_id,
 * depending on is_liked.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrania.reader.adapter.TelfareAdapter;
import com.renrania.reader.base.MyApplication;
import com.renrania.reader.bean.TelfareBean;
import com.renrania.reader.net.CommonInterface;

/**
 * Likes the picture in this row, or takes the like back; needs a logged-in user.
 */
public class LikeClickListener implements View.OnClickListener {
    private final TelfareAdapter adapter;
    private final int position;

    public LikeClickListener(TelfareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (MyApplication.isLogin((Activity) TelfareAdapter.getContext(adapter))) {
            TelfareBean bean = (TelfareBean) TelfareAdapter.getBeans(adapter).get(position);
            // setCurrentPosition is called on the class, so the position is held statically, not
            // per adapter, and the last tap wins.
            TelfareAdapter.setCurrentPosition(position);
            CommonInterface.setListener(adapter.resultListener);
            // An is_liked of 0 means not liked yet, so it posts the like; any other value removes
            // it.
            if (bean.getIs_liked() == 0) {
                CommonInterface.postTelfareLike(TelfareAdapter.getContext(adapter), bean.getWelfare_id());
            } else {
                CommonInterface.deleteTelfareLike(TelfareAdapter.getContext(adapter), bean.getWelfare_id());
            }
        }
    }
}
