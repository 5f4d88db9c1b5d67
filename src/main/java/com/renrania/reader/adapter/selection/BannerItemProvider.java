/*
 * Binds a TYPE_BANNER row: an auto-turning MMBannerPager whose pages wrap around a list of
 * Banners, with a row of dot indicators. convert() loads the SelectionBannerListBean into one
 * shared MyPagerAdapter, rebuilds the dots, starts the pager far from page zero and reports each
 * selected page. The pager field keeps the last bound pager, so onResume(), onPause() and
 * onDestroy() can start or stop its 4-second turning. The resumed flag lets convert() start
 * turning only while the host is resumed.
 */
package com.renrania.reader.adapter.selection;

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
import com.renrania.reader.bean.childbean.Banners;
import com.renrania.reader.bean.selection.SelectionBannerListBean;
import com.renrania.reader.bean.selection.SelectionListBean;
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

public class BannerItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {

    /**
     * Dot views in page order. setPageIndicator() rebuilds them, and the page listener reads them
     * to highlight the current banner.
     */
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();
    private Context context;
    /**
     * One adapter for the whole provider; each new bean replaces its data instead of creating
     * another adapter.
     */
    private MyPagerAdapter pagerAdapter;
    /**
     * The most recently bound pager, which is the one the lifecycle methods start and stop.
     */
    private MMBannerPager pager;
    /**
     * Set by onResume() and cleared by onPause() and onDestroy(). convert() checks it so that a
     * bind while paused doesn't start turning.
     */
    private boolean resumed;

    public BannerItemProvider(Context context) {
        this.context = context;
        pagerAdapter = new MyPagerAdapter();
    }

    public void onDestroy() {
        resumed = false;
        if (pager != null)
            pager.stopTurning();
    }

    public void onPause() {
        resumed = false;
        if (pager != null)
            pager.stopTurning();
    }

    public void onResume() {
        resumed = true;
        if (pager != null)
            pager.startTurning(4000L);
    }

    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_BANNER;
    }

    @Override
    public int layout() {
        return R.layout.selection_item_banner;
    }

    /**
     * 设置页面指示器
     *
     * @param viewGroup       放置指示器的容器
     * @param indicatorCounts 指示器的个数
     */
    public void setPageIndicator(ViewGroup viewGroup, int indicatorCounts) {
        // Clears both the container and the list so no dots from an earlier bean remain. The first
        // dot added gets the selected drawable, matching the first banner shown.
        viewGroup.removeAllViews();
        //清空一下图片资源
        indicatorViews.clear();
        for (int i = 0; i < indicatorCounts; i++) {
            //添加Indicator
            ImageView imageView = new ImageView(context);
            imageView.setPadding(DensityUtils.dp2px(2), 0, DensityUtils.dp2px(2), 0);
            if (indicatorViews.isEmpty()) {
                imageView.setImageResource(R.drawable.ic_selected_banner_s);
            } else {
                imageView.setImageResource(R.drawable.ic_selected_banner);
            }
            indicatorViews.add(imageView);
            viewGroup.addView(imageView);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean data, int position) {
        pager = helper.getView(R.id.selection_item_banner_vp);
        // The pager's tag holds the last bound bean. An equal bean skips setup, including the show
        // statistic.
        if (data.equals(pager.getTag())) {
            return;
        }
        Object obj = SelectionListBean.getData(data, SelectionBannerListBean.class);
        if (!(obj instanceof SelectionBannerListBean)) {
            return;
        }
        final SelectionBannerListBean bannerList = (SelectionBannerListBean) obj;
        // Keeps three pages on each side of the current one attached.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.setData(bannerList.getList());
        setPageIndicator((ViewGroup) helper.getView(R.id.selection_item_banner_pointer), bannerList.getList().size());
        // Starts deep inside the huge virtual range so the user can also swipe backwards. size *
        // 10000 is a multiple of size: 3 banners give page 30000, and 30000 % 3 = 0 selects the
        // first banner, matching the first dot.
        pager.setCurrentItem(bannerList.getList().size() * 10000);
        pager.setPageTransformer(false, new ScaleTransformer());
        if (resumed) {
            pager.startTurning(4000L);
        }
        // Removes any listener from an earlier bind before adding the new one, so banner lists
        // from earlier binds aren't reported for this pager.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps the virtual page to a banner index; for example, page 30004 with 3 banners
                // gives 1.
                int realPos = i % bannerList.getList().size();
                // Each pass marks realPos as selected and marks dot k unselected unless k is
                // realPos. Only the current dot stays highlighted.
                for (int k = 0; k < indicatorViews.size(); k++) {
                    indicatorViews.get(realPos).setImageResource(R.drawable.ic_selected_banner_s);
                    if (realPos != k) {
                        indicatorViews.get(k).setImageResource(R.drawable.ic_selected_banner);
                    }
                }
                WKParams params = new WKParams("quality_comic");
                params.setResource_id("1010002");
                Banners banners = bannerList.getList().get(realPos);
                // The banner type must be numeric text, because Integer.parseInt throws
                // NumberFormatException otherwise.
                params.setClickShow(Integer.parseInt(banners.getType()), banners.getBanner_content(), banners.getComic_works_id());
                StatisticalUtils.eventValueCount("wxc_quality_comic_banner10002_item_show", params);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tagged after setup, so the next bind of an equal bean returns early.
        pager.setTag(data);
        // Sent when isReportedData() is true, after which setReportedData() is called on the bean.
        if (data.isReportedData()) {
            WKParams params = new WKParams("quality_comic");
            params.setResource_id("1010002");
            StatisticalUtils.eventValueCount("wxc_quality_comic_banner10002_show", params);
            data.setReportedData();
        }
    }

    /**
     * The pager's adapter: it reports Integer.MAX_VALUE pages, or none when there are no banners,
     * and maps each page to a banner by page % banners.size().
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<Banners> banners = new ArrayList<Banners>();

        @Override
        public int getCount() {
            return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the match is by identity.
            return view == object;
        }

        /**
         * 设置数据
         */
        public void setData(List<Banners> list) {
            // Copies the list into the adapter's own list, then tells the pager the count has
            // changed.
            banners.clear();
            banners.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the same modulo mapping as the page listener. ViewPager creates pages only when
            // getCount() is above zero, so size() is non-zero here.
            int realPos = position % banners.size();
            final Banners banner = banners.get(realPos);
            final String url = banner.getBanner_image_url();
            View contentView = View.inflate(context, R.layout.selection_item_banner_img, null);
            SimpleDraweeView sdv = contentView.findViewById(R.id.selection_item_banner_slv);
            SimpleDraweeView sdvBg = contentView.findViewById(R.id.selection_item_banner_slv_bg);
            // The same URL is loaded twice: sharp at 328x132 dp in front, and behind it small at
            // 82x33 dp, blurred and at 32% opacity.
            ImageLoaderUtils.displayImageDp(url, sdv, 328, 132);
            ImageLoaderUtils.displayImageDp(url, sdvBg, new BlurPostprocessor(context, 96), 82, 33);
            sdvBg.setAlpha(0.32f);
            container.addView(contentView);
            // Taps are taken on the background view. A tap navigates with the banner's type as the
            // action and its content as the parameters, then sends a click event.
            sdvBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int realPos = position % banners.size();
                    Navigator.jumpToActivityWithAction(context, new NavigatorParams().withAction(banner.getType()).withParems(banner.getBanner_content()));
                    WKParams params = new WKParams("quality_comic");
                    params.setResource_id("1010002");
                    params.setClickShow(Integer.parseInt(banner.getType()), banner.getBanner_content(), banner.getComic_works_id());
                    StatisticalUtils.eventValueCount("wxc_quality_comic_banner10002_item_click", params);
                }
            });
            return contentView;
        }

        /***
         * Remove a page for the given position.
         *
         * @param container The containing View from which the page will be removed.
         * @param position  The page position to be removed.
         * @param object    The same object that was returned by
         *                  instantiateItem(View, int).
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Every page is inflated fresh, so removing one only detaches its view.
            container.removeView((View) object);
        }
    }
}
