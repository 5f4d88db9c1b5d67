package unnamed;

import com.renrania.reader.bean.ComicsBean;
import com.renrania.reader.fragment.childFragment.ScrollMeCollectionFragment;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Shows the loaded list, the no-data page when it is empty or the no-network page when the load
 * failed, then tells the parent page the load is over.
 */
public class CollectionDataCallback extends OkHttpClientManager.ResultCallback<List<ComicsBean>> {
    private final ScrollMeCollectionFragment fragment;

    public CollectionDataCallback(ScrollMeCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Request request, Exception e) {
        fragment.adapter.setmUnLoginView(fragment.noNetView);
        complete();
    }

    @Override
    public void onResponse(List<ComicsBean> response) {
        boolean empty = response == null || response.isEmpty();
        fragment.adapter.setmUnLoginView(empty ? fragment.noDataView : null);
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
