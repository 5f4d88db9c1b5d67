/*
 * Binds the banner row of the book-selection list as a looping ViewPager. Each page shows an image
 * over a blurred copy of it, with dot indicators and impression and click statistics. The loop
 * comes from an adapter count of Integer.MAX_VALUE, pager positions taken modulo the banner count,
 * and a start position of size * 10000. Setup runs only when a different ChosenBean arrives,
 * checked through the pager's tag. The host must call onResume, onPause and onDestroy to start and
 * stop auto-turning.
 */
package com.renrania.reader.adapter.bookselection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.selection.ScaleTransformer;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.bean.childbean.Banners;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.MMBannerPager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

public class BannerItemProvider extends BaseItemProvider<NovelSelectionBean.DataBean.ChosenBean,BaseViewHolder> {

    /**
     * One pager adapter is made in the constructor and reused across binds; setData refills it.
     */
    public MyPagerAdapter pagerAdapter;
    /**
     * The pager bound last; the lifecycle methods act on it and do nothing before the first bind.
     */
    public MMBannerPager bannerPager;
    public Context context;
    //----------------------------统计需要用到的参数start-----------------------------------
    public String showEventName = "quality_novel_banner10003";
    public String eventName = "quality_novel";
    public String resourceId = "1010003";
    //----------------------------统计需要用到的参数end-----------------------------------
    public ArrayList<ImageView> indicators = new ArrayList<>();

    public BannerItemProvider(Context context){
        this.context = context;
        pagerAdapter = new MyPagerAdapter();
    }

    @Override
    public void convert(BaseViewHolder helper, final NovelSelectionBean.DataBean.ChosenBean data, int position) {

        bannerPager = helper.getView(R.id.selection_item_banner_vp);
        //----------------------------------统计start--------------------------------------
        if(data.isReportedData()){
            WKParams wkParams = new WKParams(eventName);
            wkParams.setResource_id(resourceId);
            StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(showEventName), wkParams);
            data.setReportedData();
        }
        //----------------------------------统计end--------------------------------------
        if(!data.equals(bannerPager.getTag())){
            Object object = data.getData();

            // data is untyped; a non-list value returns without setting the tag, so each later
            // bind tries again.
            if(!(object instanceof List)){
                return;
            }

            final List<Banners> banners = (List<Banners>) object;

            // Keeps three pages on each side of the current page attached.
            bannerPager.setOffscreenPageLimit(3);
            bannerPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(banners);

            setPageIndicator(helper.getView(R.id.selection_item_banner_pointer), banners.size());
            // With 5 banners the pager starts at 50000, and 50000 % 5 = 0 shows the first banner
            // with room to swipe far both ways. This matches the first dot being selected in
            // setPageIndicator.
            bannerPager.setCurrentItem(banners.size() * 10000);
            bannerPager.setPageTransformer(false, new ScaleTransformer());
            // Clearing first stops a rebind from stacking listeners that hold older banner lists.
            bannerPager.clearOnPageChangeListeners();
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the virtual position to a banner; with 5 banners, position 50003 gives
                    // 3.
                    int realPosition = position % banners.size();

                    //----------------------------------统计start--------------------------------------
                    WKParams wkParams = new WKParams(eventName);
                    // getType is parsed as an int, so a non-numeric type throws
                    // NumberFormatException here.
                    wkParams.setClickShow(Integer.parseInt(banners.get(realPosition).getType()),
                            banners.get(realPosition).getBanner_content(),
                            banners.get(realPosition).getComic_works_id());
                    wkParams.setResource_id(resourceId);
                    StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(showEventName), wkParams);
                    //----------------------------------统计end--------------------------------------
                    for (int i = 0; i < indicators.size(); i++) {
                        if (realPosition == i) {
                            indicators.get(realPosition).setImageResource(R.drawable.ic_selected_banner_s);
                        } else {
                            indicators.get(i).setImageResource(R.drawable.ic_selected_banner);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Set last, so a later bind with an equal ChosenBean skips all of this setup.
            bannerPager.setTag(data);
        }
    }

    @Override
    public int layout() {
        return R.layout.selection_item_banner;
    }

    @Override
    public int viewType() {
        return BookSelectionAdapter.TYPE_BANNER;
    }

    /**
     * 轮播图适配器
     */
    public class MyPagerAdapter extends PagerAdapter{

        /**
         * The adapter keeps its own list; setData replaces its contents, not the reference.
         */
        public List<Banners> banners = new ArrayList<>();

        public void setData(List<Banners> banners){

            this.banners.clear();
            this.banners.addAll(banners);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A count this large lets the pager scroll on in both directions; real pages come from
            // the modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the inflated view itself, so destroyItem can remove it directly.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The same modulo as onPageSelected maps the virtual position to a banner.
            final Banners banner = banners.get(position % banners.size());

            String imgUrl = banner.getBanner_image_url();

            View view = View.inflate(context,R.layout.selection_item_banner_img,null);

            SimpleDraweeView slv = (SimpleDraweeView) view.findViewById(R.id.selection_item_banner_slv);
            SimpleDraweeView slv_bg = (SimpleDraweeView) view.findViewById(R.id.selection_item_banner_slv_bg);
            ImageLoaderUtils.displayImageDp(imgUrl, slv,328,132);
            // The backdrop is loaded small (82 by 33 dp) through the blur postprocessor and faded
            // to 32% alpha below.
            ImageLoaderUtils.displayImageDp(imgUrl, slv_bg, new BlurPostprocessor(context, 96),82,33);
            slv_bg.setAlpha(0.32f);
            container.addView(view);

            // The click is set on the blurred backdrop view. It navigates with the banner's type
            // as the action and its content as the parameter, then reports an item-click event.
            slv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.jumpToActivityWithAction(context, new NavigatorParams().withAction(banner.getType()).withParems(banner.getBanner_content()));
                    //----------------------------------统计start--------------------------------------
                    WKParams wkParams = new WKParams(eventName);
                    wkParams.setClickShow(Integer.parseInt(banner.getType()),banner.getBanner_content(),banner.getComic_works_id());
                    wkParams.setResource_id("1010003");
                    StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(showEventName), wkParams);
                    //----------------------------------统计end--------------------------------------
                }
            });
            return view;
        }
    }

    /**
     * Stops auto-turning so the pager does not keep paging after the host is gone.
     */
    public void onDestroy(){
        if(bannerPager != null){
            bannerPager.stopTurning();
        }
    }

    public void onPause(){
        if(bannerPager != null){
            bannerPager.stopTurning();
        }
    }

    /**
     * Restarts auto-turning with the value 4000 passed to MMBannerPager.
     */
    public void onResume(){
        if(bannerPager != null){
            bannerPager.startTurning(4000);
        }
    }

    /**
     * 设置小圆点
     */
    public void setPageIndicator(ViewGroup viewGroup, int size) {
        viewGroup.removeAllViews();
        //清空集合
        indicators.clear();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setPadding(DensityUtils.dp2px(2), 0, DensityUtils.dp2px(2), 0);
            if (indicators.isEmpty()) {
                imageView.setImageResource(R.drawable.ic_selected_banner_s);
            }else{
                imageView.setImageResource(R.drawable.ic_selected_banner);
            }
            indicators.add(imageView);
            viewGroup.addView(imageView);
        }
    }
}
