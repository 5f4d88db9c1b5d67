/*
 * Binds a TYPE_BUTTON row of four fixed entry buttons and serves as their shared click listener.
 * convert() looks up the four layouts in the holder and sets this provider as the listener of
 * each. onClick() ignores rapid double taps, then opens the ranking list or one of three comic
 * category screens, chosen by the tapped view's id.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.activity.ComicCategoryActivity;
import com.renrania.reader.activity.RankingListActivity;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.utils.CommonUtils;

public class ButtonItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> implements View.OnClickListener {
    /**
     * Layouts from the latest bound holder; they are only used to attach listeners in convert().
     */
    private LinearLayout rankingLayout;//排行榜
    private LinearLayout freeLayout;//免费
    private LinearLayout hotCateLayout;//热门类别
    private LinearLayout endLayout;//完结
    private Context context;

    public ButtonItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // CommonUtils.isFastDoubleClick() decides what counts as too fast; when it returns true,
        // the tap is dropped.
        if (CommonUtils.isFastDoubleClick()) {//如果快速点击了两下,就无效
            return;
        }
        switch (v.getId()) {
            case R.id.ll_hot_cate_ranking:
                // Activities start with mContext from BaseItemProvider, not with the context given
                // to the constructor. The ranking list opens with 0, and the category screen opens
                // with 2, 1 or 3 depending on the button.
                RankingListActivity.startActivity(mContext, 0);
                break;
            case R.id.ll_hot_cate_free:
                ComicCategoryActivity.startActivity(mContext, 2);
                break;
            case R.id.ll_hot_cate:
                ComicCategoryActivity.startActivity(mContext, 1);
                break;
            case R.id.ll_hot_cate_end:
                ComicCategoryActivity.startActivity(mContext, 3);
                break;

            // Views with any other id are ignored.
            default:
                break;
        }
    }


    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_BUTTON;
    }

    @Override
    public int layout() {
        return R.layout.item_hot_cate;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean data, int position) {
        // Looks up the views and attaches listeners on every bind. convert() uses neither data nor
        // position, so every row of this type looks the same.
        rankingLayout = helper.getView(R.id.ll_hot_cate_ranking);
        freeLayout = helper.getView(R.id.ll_hot_cate_free);
        hotCateLayout = helper.getView(R.id.ll_hot_cate);
        endLayout = helper.getView(R.id.ll_hot_cate_end);
        hotCateLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
    }

}
