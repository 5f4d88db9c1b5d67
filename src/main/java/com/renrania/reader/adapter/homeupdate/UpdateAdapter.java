/*
 * Multi-type adapter for the daily-update list: it registers the comic, in-house promotion and
 * express-ad providers and maps each bean's data type to a view type. Once ad views are supplied,
 * placeholder beans with data type -3 are inserted into the data at a fixed spacing, and
 * GDTADItemProvider fills those rows. The spacing comes from RecommendDataFragment constants or
 * from explicit arguments. adsInserted records whether placeholders are already in the current
 * data, so setAdViewList inserts into it only when they are not.
 */
package com.renrania.reader.adapter.homeupdate;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.fragment.RecommendDataFragment;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Collection;
import java.util.List;

public class UpdateAdapter extends MultipleItemRvAdapter<ComicInfoBean,BaseViewHolder> {
    public Context context;
    public List<NativeExpressADView> adViews;
    public boolean adsInserted = false;
    public GDTADItemProvider adProvider;
    public ComicItemProvider comicProvider;
    public String channel;

    public UpdateAdapter(@Nullable List<ComicInfoBean> data, Context context,String channel) {
        super(data);
        this.context = context;
        adProvider = new GDTADItemProvider();
        this.channel = channel;
        comicProvider = new ComicItemProvider(context,channel);

        // Gives the comic provider a way to redraw this adapter after a successful like.
        comicProvider.setRefresh(new ComicItemProvider.Refresh() {
            @Override
            public void notifyDataSetChanged() {
                UpdateAdapter.this.notifyDataSetChanged();
            }
        });
        // Runs provider registration, so the providers must be created above this call.
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(comicProvider);
        mProviderDelegate.registerProvider(new MMADItemProvider(context));
        mProviderDelegate.registerProvider(adProvider);
    }

    @Override
    public int getViewType(ComicInfoBean bean) {
        // Types 2 and 3 share the promotion provider, and -3 marks the placeholders inserted
        // below. Any other type returns 0, which matches no registered provider.
        if (bean.getData_type() == 1) { //漫画目录,实际上的name类型
            return TYPE_COMIC;
        }else if (bean.getData_type() == 2) { //自己的广告
            return TYPE_OUR_AD;
        }else if (bean.getData_type() == -3) { //腾讯的广告
            return TYPE_GDTAD;
        }else if (bean.getData_type() == 3) { //下载
            return TYPE_OUR_AD;
        }
        return 0;
    }

    public static final int TYPE_COMIC = 100;
    public static final int TYPE_OUR_AD = 101;
    public static final int TYPE_GDTAD = 102;

    /**
     * position indexes getData() and must point at the placeholder that showed this ad view.
     */
    public void removeADView(int position, NativeExpressADView nativeExpressADView) {
        getData().remove(position);
        adViews.remove(nativeExpressADView);
        notifyDataSetChanged();
    }

    public void setAdViewList(List<NativeExpressADView> adViewList) {
        adViews = adViewList;
        adProvider.setAdViewList(adViews);
        // getData() is passed back in, so the current list itself gains placeholders.
        if (!adsInserted) setNewData(getData());
    }

    @Override
    public void setNewData(@Nullable List<ComicInfoBean> data) {
        super.setNewData(insertAds(data));
    }

    public final List insertAds(List<ComicInfoBean> data) {
        if (adViews != null && data != null) {
            adsInserted = true;
            // The list grows with each insert, so later positions count the ads already added.
            // Insertion stops at the first position past the end.
            for (int i = 0; i < data.size(); i++) {
                int position = RecommendDataFragment.FIRST_AD_POSITION + i * RecommendDataFragment.ITEMS_PER_AD ;
                if(position>=data.size()){
                    break;
                }
                ComicInfoBean bean = new ComicInfoBean().setData_type(-3);
                data.add(position, bean);
            }
        }
        return data;
    }


    @Override
    public void addData(@NonNull Collection<? extends ComicInfoBean> newData) {
        // Placeholder positions count from the start of the new page only, not from the whole
        // list.
        adsInserted = false;
        super.addData(insertAds((List) newData));
    }


    public interface AD {
        void setAdViewPositionMap(NativeExpressADView view, int position);
    }

    public void setNewData(@Nullable List<ComicInfoBean> data, int firstAdPosition, int itemsPerAd) {
        super.setNewData(insertAdsWithSpacing(data, firstAdPosition, itemsPerAd));
    }

    public void addData(@NonNull Collection<? extends ComicInfoBean> newData, int firstAdPosition, int itemsPerAd) {
        adsInserted = false;
        super.addData(insertAdsWithSpacing((List) newData, firstAdPosition, itemsPerAd));
    }

    /**
     * 设置广告
     * @param nativeExpressADViews 广告列表
     * @param firstAdPosition 广告占第几位
     * @param itemsPerAd 广告间隔
     */
    public void setAdViewList(List<NativeExpressADView> nativeExpressADViews, int firstAdPosition, int itemsPerAd) {
        adViews = nativeExpressADViews;
        adProvider.setAdViewList(adViews);
        adProvider.setItemsPerAd(itemsPerAd);
        if (!adsInserted) setNewData(getData(),firstAdPosition,itemsPerAd);
    }

    public final List insertAdsWithSpacing(List<ComicInfoBean> data, int firstAdPosition, int itemsPerAd) {
        if (adViews != null && data != null) {
            adsInserted = true;
            // With first position 2, spacing 5 and 10 items, ads go in at 2 (size 11), then at 7
            // (size 12), and position 12 stops the loop.
            for (int i = 0; i < data.size(); i++) {
                int position = firstAdPosition + i * itemsPerAd ;
                if(position>=data.size()){
                    break;
                }
                ComicInfoBean bean = new ComicInfoBean().setData_type(-3);
                data.add(position, bean);
                // A spacing of 0 would put every placeholder at the same index, so only one is
                // inserted.
                if(itemsPerAd==0){
                    break;
                }
            }
        }
        return data;
    }

    public void setAd(AD adPositionCallback) {
        adProvider.setAd(adPositionCallback);
    }
}
