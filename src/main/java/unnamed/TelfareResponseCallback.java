package unnamed;

import com.renrania.reader.adapter.TelfareAdapter;
import com.renrania.reader.bean.TelfareBean;
import com.renrania.reader.fragment.parentFragment.TelfareFragment;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * A refresh (loadFlag 1) replaces the pictures, a load (2) appends them; a page that brought
 * pictures moves paging on. An empty first page shows the no-data page, a failed first page the
 * no-network page.
 */
public class TelfareResponseCallback extends OkHttpClientManager.ResultCallback<List<TelfareBean>> {
    private final TelfareFragment fragment;
    private final int loadFlag;

    public TelfareResponseCallback(TelfareFragment fragment, int loadFlag) {
        this.fragment = fragment;
        this.loadFlag = loadFlag;
    }

    @Override
    public void onError(Request request, Exception e) {
        if (loadFlag == 1) {
            TelfareFragment.getAdapter(fragment).setType(3);
        }
        TelfareFragment.stopRefresh(fragment);
    }

    @Override
    public void onResponse(List<TelfareBean> response) {
        if (loadFlag == 1) {
            fragment.telfareBeans.clear();
        }
        if (response != null && !response.isEmpty()) {
            fragment.telfareBeans.addAll(response);
            TelfareFragment.nextPageNumber(fragment);
        }
        TelfareAdapter adapter = TelfareFragment.getAdapter(fragment);
        adapter.setType(fragment.telfareBeans.isEmpty() ? 2 : 1);
        TelfareFragment.stopRefresh(fragment);
    }
}
