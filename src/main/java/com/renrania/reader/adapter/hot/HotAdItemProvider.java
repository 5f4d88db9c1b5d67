/*
 * Ad row provider: the layout holds a container, and convert only keeps a reference to the
 * container of the most recently bound ad row in adContainer, where an ad view can be attached;
 * the bound data is not read.
 */
package com.renrania.reader.adapter.hot;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.adapter.HotAdapter;

public class HotAdItemProvider extends BaseItemProvider {

    public Context context;
    public ViewGroup adContainer;
    public int readHistory;

    public HotAdItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return HotAdapter.TYPE_AD;
    }

    @Override
    public int layout() {
        return R.layout.item_express_ad;
    }

    @Override
    public void convert(BaseViewHolder helper, Object data, int position) {
        adContainer = helper.getView(R.id.express_ad_container);
    }

    public HotAdItemProvider setReadHistory(int readHistory) {
        this.readHistory = readHistory;
        return this;
    }
}
