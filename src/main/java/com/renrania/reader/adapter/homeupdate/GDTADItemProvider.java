/*
 * Binds Tencent express-ad rows (TYPE_GDTAD) by moving one of a shared list of NativeExpressADView
 * instances into the row's container and rendering it. The ad views, the items-per-ad spacing and
 * the position callback all come from UpdateAdapter through setters. setAdViewList and setAd must
 * be called before an ad row binds, because convert reads both.
 */
package com.renrania.reader.adapter.homeupdate;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.fragment.RecommendDataFragment;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * 更新 腾讯广告
 */
public class GDTADItemProvider extends BaseItemProvider<ComicInfoBean,BaseViewHolder> {
    public List<NativeExpressADView> adViews;
    public UpdateAdapter.AD adCallback;

    public GDTADItemProvider(){
    }

    @Override
    public int viewType() {
        return UpdateAdapter.TYPE_GDTAD;
    }

    @Override
    public int layout() {
        return R.layout.item_express_ad;//腾讯广告
    }

    public int itemsPerAd = RecommendDataFragment.ITEMS_PER_AD;

    @Override
    public void convert(BaseViewHolder helper, ComicInfoBean comicInfoBean, int position) {

        FrameLayout gdtad_content = ((FrameLayout)helper.getView(R.id.express_ad_container));
        if(comicInfoBean.equals(gdtad_content.getTag())){
            return;
        }
        // A zero spacing would divide by zero in the index below, so the row is left empty.
        if(itemsPerAd==0)
            return ;
        //根据一个广告所占条目计算，判断是否在开始位置开始的
        if(adViews.size()==0)
            return;
        // Ad views are reused in a cycle. With position 12, itemsPerAd 5 and 3 views, the index is
        // (12/5)%3 = 2, the third view.
        NativeExpressADView adView = adViews.get((position/itemsPerAd)%adViews.size());
        adCallback.setAdViewPositionMap(adView, position);

        // When the container already holds this exact view, it is neither re-added nor rendered
        // again.
        if(gdtad_content.getChildCount()>0 && gdtad_content.getChildAt(0)==adView){
            //不需要重新添加
            return;
        }else{
            if(gdtad_content.getChildCount()>0){
                gdtad_content.removeAllViews();
            }
            // A view can have only one parent, so the ad is detached from whichever row showed it
            // before.
            if(adView.getParent()!=null){
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            gdtad_content.addView(adView);
            adView.render();//手动渲染
        }
        gdtad_content.setTag(comicInfoBean);
    }

    /**
     * 重置广告列表
     * @param adList
     */
    public void setAdViewList(List<NativeExpressADView> adList) {
        adViews = adList;
    }

    public void setAd(UpdateAdapter.AD callback) {
        adCallback = callback;
    }

    public void setItemsPerAd(int itemsPerAd) {
        this.itemsPerAd = itemsPerAd;
    }
}
