/*
 * Binds in-house promotion rows (TYPE_OUR_AD, used for data types 2 and 3): an image, title,
 * description, a label chosen by detail type, and a button. With no download URL the button reads
 * "查看" and navigates using the bean's type1 action and content1 parameters. With a URL it reads
 * "下载" and triggers the download handler. Binding is skipped when the button's tag already equals
 * the bean. Show and click statistics go through reportEvent.
 */
package com.renrania.reader.adapter.homeupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.NoDoubleClickListener;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class MMADItemProvider extends BaseItemProvider<ComicInfoBean,BaseViewHolder> {
    public Context context;
    public MMADItemProvider(Context context){
        this.context = context;
    }

    @Override
    public int viewType() {
        return UpdateAdapter.TYPE_OUR_AD;
    }

    @Override
    public int layout() {
        return R.layout.item_update_our_ad;
    }


    @Override
    public void convert(BaseViewHolder helper, ComicInfoBean comicInfoBean, int position) {
        int resourceIndex = position+1;      //资源坑
        TextView btn_download = (TextView) helper.getView(R.id.item_update_our_ad_btn);
        final RelativeLayout re_our_ad = (RelativeLayout)helper.getView(R.id.item_update_our_ad_rl);
        final int finalResourceIndex = resourceIndex;
        final ComicInfoBean bean = comicInfoBean;
        // Rebuilt on every bind but attached only in the branches below. It uses mContext from the
        // base provider.
        final NoDoubleClickListener onDownloadOurClick = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                String url_download = bean.getDownload_a();
                // An empty URL does nothing and reports no click.
                if(TextUtils.isEmpty(url_download))return;
                //有下载
                if(url_download.endsWith(".apk")){
                    Navigator.downloadApk(mContext,url_download,bean.getKeyword());
                }else{
                    //去官网
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url_download));
                    mContext.startActivity(intent);
                }
                reportEvent(finalResourceIndex, bean, "wxc_home_dailyup_reccard_item_click");
            }
        };
        if (!comicInfoBean.equals(btn_download.getTag())) {
            // Rows are recycled, so the row's listener and clickability are cleared first. Only
            // data type 3 makes the row clickable again.
            re_our_ad.setOnClickListener(null);
            re_our_ad.setClickable(false);
            //设置文案
            if(TextUtils.isEmpty(comicInfoBean.getDownload_a())){
                btn_download.setText("查看");
                btn_download.setBackgroundResource(R.drawable.btn_update_look);
                //查看的跳转
                btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.jumpToActivityWithAction(MMADItemProvider.this.context, new NavigatorParams().withAction(bean.getType1()).withParems(bean.getContent1()));
                        reportEvent(finalResourceIndex, bean, "wxc_home_dailyup_reccard_item_click");
                    }
                });
            }else{
                btn_download.setText("下载");
                btn_download.setBackgroundResource(R.drawable.btn_update_download);
                // For data type 3 the whole row carries the download listener. The button is made
                // non-clickable so taps on it fall through to the row.
                if(comicInfoBean.getData_type()==3){//广告
                    btn_download.setVisibility(View.VISIBLE);
                    re_our_ad.setOnClickListener(onDownloadOurClick);
                    btn_download.setClickable(false);
                }else{
                    btn_download.setOnClickListener(onDownloadOurClick);
                }
            }
            SimpleDraweeView comicImage =(SimpleDraweeView) helper.getView(R.id.item_update_our_ad_slv);
            // Data type 3 images start the download. Every other image navigates with type1 and
            // content1, the same as the "查看" button.
            if(comicInfoBean.getData_type()==3){
                comicImage.setOnClickListener(onDownloadOurClick);
            }else{
                comicImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.jumpToActivityWithAction(MMADItemProvider.this.context, new NavigatorParams().withAction(bean.getType1()).withParems(bean.getContent1()));
                        reportEvent(finalResourceIndex, bean, "wxc_home_dailyup_reccard_item_click");
                    }
                });
            }
            ImageLoaderUtils.displayImage(comicInfoBean.getImage_url(),comicImage);
            // Shows the label first, then hides it again when detail type is not 1, 2 or 3, so a
            // recycled row keeps no stale label.
            helper.setGone(R.id.item_update_our_ad_const,true);
            if (comicInfoBean.getDetail_type() == 1) {
                helper.setText(R.id.item_update_our_ad_const,"活动");
            } else if (comicInfoBean.getDetail_type() == 2) {
                helper.setText(R.id.item_update_our_ad_const,"广告");
            } else if (comicInfoBean.getDetail_type() == 3) {
                helper.setText(R.id.item_update_our_ad_const,"推广");
            } else {
                //不显示
                helper.setGone(R.id.item_update_our_ad_const,false);
            }
            //设置数据
            helper.setText(R.id.item_update_our_ad_title,comicInfoBean.getTitle());
            helper.setText(R.id.item_update_our_ad_content,comicInfoBean.getDescription());

            //设置下载按钮body,统计事件
            btn_download.setTag(comicInfoBean);
            if (bean.isReportedData()) {
                reportEvent(resourceIndex, bean, "wxc_home_dailyup_reccard_item_show");
                bean.setReportedData();
            }
        }
    }

    /**
     * type1 must parse as a decimal integer. Otherwise Integer.parseInt throws before the event is
     * sent.
     */
    public final void reportEvent(int resourceIndex,ComicInfoBean bean, String event){
        WKParams wkParams = new WKParams("home_dailyup");
        wkParams.setResource_id("1010006");
        wkParams.setResource_module_number(resourceIndex);
        wkParams.setClickShow(Integer.parseInt(bean.getType1()), bean.getContent1(), bean.getComic_works_id());
        StatisticalUtils.eventValueCount(event, wkParams);
    }
}
