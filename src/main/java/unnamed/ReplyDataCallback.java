/*
 * Network result handler for the new-replies list. It merges each page through Paging.merge and
 * redraws the list, and both success and failure end the loading state.
 */
package unnamed;

import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.fragment.childFragment.ReplyNewFragment;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * A refresh (flag 1) replaces the replies with page 1, a load (2) appends the next page.
 */
public class ReplyDataCallback extends OkHttpClientManager.ResultCallback<List<CommentInfoBean>> {
    private final ReplyNewFragment fragment;
    private final int flag;

    public ReplyDataCallback(ReplyNewFragment fragment, int flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void onError(Request request, Exception e) {
        // On failure the rows and the page number stay as they were; only the loading state ends.
        fragment.endLoadingDelayed();
    }

    @Override
    public void onResponse(List<CommentInfoBean> response) {
        // Example: page 3 and flag 2 with 10 rows back gives page 4 and the rows appended; an
        // empty reply keeps page 3, so the next load asks for page 4 again.
        fragment.page = Paging.merge(fragment.replyList, fragment.page, flag, response);
        fragment.adapter.notifyDataSetChanged();
        fragment.endLoadingDelayed();
    }
}
