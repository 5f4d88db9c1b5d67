package unnamed;

import android.widget.Toast;

import com.renrania.reader.adapter.TelfareAdapter;
import com.renrania.reader.bean.TelfareBean;
import com.renrania.reader.net.CommonInterface;

/**
 * Updates the liked row (the adapter's current position) once the server has taken the like or its
 * removal.
 */
public class TelfareResultListener implements CommonInterface.onResuleListener {
    private final TelfareAdapter adapter;

    public TelfareResultListener(TelfareAdapter adapter) {
        this.adapter = adapter;
    }

    private void show(boolean liked) {
        int position = TelfareAdapter.getCurrentPosition();
        TelfareBean bean = (TelfareBean) TelfareAdapter.getBeans(adapter).get(position);
        bean.setIs_liked(liked ? 1 : 0);
        bean.setLikes_count(String.valueOf(Integer.parseInt(bean.getLikes_count()) + (liked ? 1 : -1)));
        adapter.notifyItemChanged(position);
    }

    @Override
    public void postSuccess() {
        show(true);
    }

    @Override
    public void deleteSuccess() {
        show(false);
    }

    @Override
    public void postFail() {
        Toast.makeText(TelfareAdapter.getContext(adapter), "网络好像不太好，过几分钟刷新试试 >_<", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteFail() {
        postFail();
    }
}
