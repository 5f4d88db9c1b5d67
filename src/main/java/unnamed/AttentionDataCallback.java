package unnamed;

import com.renrania.reader.bean.TopicBean;
import com.renrania.reader.fragment.childFragment.ScrollMeAttentionFragment;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Shows the loaded list, the no-data page when it is empty or the no-network page when the load
 * failed, then tells the parent page the load is over.
 */
public class AttentionDataCallback extends OkHttpClientManager.ResultCallback<List<TopicBean>> {
    private final ScrollMeAttentionFragment fragment;

    public AttentionDataCallback(ScrollMeAttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Request request, Exception e) {
        fragment.adapter.setBottomView(fragment.noNetView);
        complete();
    }

    @Override
    public void onResponse(List<TopicBean> response) {
        boolean empty = response == null || response.isEmpty();
        fragment.adapter.setBottomView(empty ? fragment.noDataView : null);
        if (!empty) {
            fragment.adapter.setData(response);
        }
        complete();
    }

    private void complete() {
        if (fragment.completeListener != null) {
            fragment.completeListener.onComplete();
        }
    }
}
