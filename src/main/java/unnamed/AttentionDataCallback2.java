package unnamed;

import com.renrania.reader.bean.ItemComicBean;
import com.renrania.reader.fragment.childFragment.AttentionFragment;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * A refresh (flag 1) replaces the list with page 1, a load (2) appends the next page. The list
 * shows its rows, or the no-data page when empty; a failed refresh shows the no-network page.
 */
public class AttentionDataCallback2 extends OkHttpClientManager.ResultCallback<List<ItemComicBean>> {
    private final AttentionFragment fragment;
    private final int flag;

    public AttentionDataCallback2(AttentionFragment fragment, int flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void onError(Request request, Exception e) {
        if (flag == 1) {
            fragment.adapter.setType(3);
        }
        fragment.finishLoadingDelayed();
    }

    @Override
    public void onResponse(List<ItemComicBean> response) {
        fragment.page = Paging.merge(fragment.dataList, fragment.page, flag, response);
        fragment.adapter.setType(fragment.dataList.isEmpty() ? 2 : 1);
        fragment.adapter.refreshHeaderId();
        fragment.finishLoadingDelayed();
    }
}
