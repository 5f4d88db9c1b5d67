/*
 * Shows each VIP benefit as an image as wide as the screen minus 16 pixels, with the height scaled
 * to keep the benefit's own w:h ratio. The image is then loaded from the benefit's URL.
 */
package com.renrania.reader.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.VipUserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.ScreenUtils;

import java.util.List;

public class VipEquityAdapter extends BaseQuickAdapter<VipUserInfoBean.DataBean.BenefitBean, BaseViewHolder> {

    public VipEquityAdapter(@Nullable List<VipUserInfoBean.DataBean.BenefitBean> data) {
        super(R.layout.item_vip_equity);
    }

    @Override
    public void convert(BaseViewHolder helper, VipUserInfoBean.DataBean.BenefitBean item) {
        //设置item宽高
        SimpleDraweeView sim = helper.getView(R.id.sdv_vip_equity);
        ViewGroup.LayoutParams lp = sim.getLayoutParams();
        int height = item.getH();
        int width = item.getW();

        lp.width = (ScreenUtils.getScreenWidth(mContext))-16;
        // The product is computed in int before the float cast. Example: a 1080 px screen gives a
        // width of 1064, and a 750x300 benefit gives a height of 1064*300/750 = 425 after
        // truncation.
        lp.height = (int)((float)(lp.width*height)/width);
        sim.setLayoutParams(lp);

        ImageLoaderUtils.displayImage(item.getU(),sim);
    }
}
