/*
 * Feeds a multi-type home list in which getViewType routes each bean to one of the registered item
 * providers. An ad placeholder may be spliced in at a remotely configured position whenever data
 * arrives through the constructor or setNewData. Providers are created once at registration and
 * each keeps its own readHistory value, so setReadHistory pushes a new value to them before
 * rebinding.
 */
package com.renrania.reader.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.renrania.reader.adapter.hot.FullImgItemProvider;
import com.renrania.reader.adapter.hot.HotActivityItemProvider;
import com.renrania.reader.adapter.hot.HotAdItemProvider;
import com.renrania.reader.adapter.hot.HotGridItemProvider;
import com.renrania.reader.adapter.hot.HotSubscribeItemProvider;
import com.renrania.reader.bean.hot.HotListBean;
import com.renrania.reader.utils.ADUtils;

import java.util.List;

/**
 * 热门推荐Adapter
 */
public class HotAdapter extends MultipleItemRvAdapter<HotListBean, BaseViewHolder> {

    public static final int TYPE_GRID_IMG = 101;
    public static final int TYPE_AD = 102;
    public static final int TYPE_FULL_IMG = 104;
    public static final int TYPE_OPERATION_ACTIVITY = 105;
    public static final int TYPE_SUBSCRIBE = 106;
    public Context context;
    /**
     * Both fields are overwritten on every getViewType call, so they hold the most recently typed
     * bean, not any particular row.
     */
    public boolean subscribed;
    public HotListBean lastBean;
    /**
     * Handed to each provider at registration until setReadHistory replaces it.
     */
    public int readHistory = 8;
    public static final String pageName = "home_hot";

    /**
     * The fence ad is inserted before super receives the list. Context is assigned before
     * finishInitialize because finishInitialize runs registerItemProvider, which hands context to
     * every provider it creates.
     */
    public HotAdapter(@Nullable List<HotListBean> data, Context context) {
        super(insertFenceAd(data));
        this.context = context;
        finishInitialize();
    }

    /**
     * Inserts one ad placeholder at index fenceNum - 1, so a fence number of 3 makes it the third
     * row. It changes the caller's list in place and passes null through unchanged. No placeholder
     * is inserted when fenceNum - 1 would exceed the list size.
     */
    public static List<HotListBean> insertFenceAd(@Nullable List<HotListBean> data) {
        if (data != null) {
            if (ADUtils.getFenceStatus() == 1 && ADUtils.getFenceNum() > 0 && ADUtils.getFenceNum() - 1 <= data.size()) {
                HotListBean bean = new HotListBean().setType_gdt_ad(1);
                data.add(ADUtils.getFenceNum() - 1, bean);
            }
        }
        return data;
    }

    @Override
    public void registerItemProvider() {

        // Each provider gets the readHistory value as of registration; a later setReadHistory
        // passes the new value on to every registered provider.
        mProviderDelegate.registerProvider(new HotGridItemProvider(context).setReadHistory(readHistory));
        mProviderDelegate.registerProvider(new HotAdItemProvider(context).setReadHistory(readHistory));
        mProviderDelegate.registerProvider(new FullImgItemProvider(context).setReadHistory(readHistory));
        mProviderDelegate.registerProvider(new HotActivityItemProvider(context).setReadHistory(readHistory));
        mProviderDelegate.registerProvider(new HotSubscribeItemProvider(context).setReadHistory(readHistory));
    }

    /**
     * Walks the provider SparseArray by index and casts each entry to its concrete class, because
     * the setter is declared on each provider class separately. An entry of any other class is
     * skipped. The final notifyDataSetChanged rebinds rows so they pick up the new value.
     */
    public void  setReadHistory(int readHistory){
        this.readHistory =readHistory;
        for (int i = 0; i < mProviderDelegate.getItemProviders().size(); i++) {
            Object provider = mProviderDelegate.getItemProviders().valueAt(i);
            if (provider instanceof HotGridItemProvider) {
                ((HotGridItemProvider) provider).setReadHistory(readHistory);
            } else if (provider instanceof HotAdItemProvider) {
                ((HotAdItemProvider) provider).setReadHistory(readHistory);
            } else if (provider instanceof FullImgItemProvider) {
                ((FullImgItemProvider) provider).setReadHistory(readHistory);
            } else if (provider instanceof HotActivityItemProvider) {
                ((HotActivityItemProvider) provider).setReadHistory(readHistory);
            } else if (provider instanceof HotSubscribeItemProvider) {
                ((HotSubscribeItemProvider) provider).setReadHistory(readHistory);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The checks run in a fixed order. A subscribed bean is TYPE_SUBSCRIBE whatever its image
     * type, image types 1 to 3 all share the grid type, 4 is full image and 5 is the activity row.
     * The ad flag counts only when image_type is none of 1 to 5, so a bean with image_type 2 and
     * type_gdt_ad 1 is still TYPE_GRID_IMG. Anything left returns 0.
     */
    @Override
    public int getViewType(HotListBean bean) {
        subscribed = bean.isSubscribe();
        if (!bean.equals(lastBean)) {
            lastBean = bean;
        }
        if (bean.isSubscribe()) {
            return TYPE_SUBSCRIBE;
        }
        if (bean.getImage_type() == 1)
            return TYPE_GRID_IMG;
        else if (bean.getImage_type() == 2)
            return TYPE_GRID_IMG;
        else if (bean.getImage_type() == 3)
            return TYPE_GRID_IMG;
        else if (bean.getImage_type() == 4)
            return TYPE_FULL_IMG;
        else if (bean.getImage_type() == 5) {
            return TYPE_OPERATION_ACTIVITY;
        }
        if (bean.getType_gdt_ad() == 1) {
            return TYPE_AD;
        }

        return 0;
    }

    /**
     * Applies the same fence insertion as the constructor, adding to the caller's own list before
     * the base class stores it.
     */
    @Override
    public void setNewData(@Nullable List<HotListBean> data) {
        super.setNewData(insertFenceAd(data));
    }
}
