/*
 * Multi-type RecyclerView adapter for the book selection feed. It creates one provider per row
 * layout, registers them with the library's provider delegate, and maps each ChosenBean's numeric
 * type to the view type constant that selects a provider. It also offers two static helpers that
 * providers call while binding: getData reshapes a row's raw data into a typed bean, and
 * setShadowDrawable draws card shadows. onPause, onResume and onDestroy are forwarded only to the
 * banner provider.
 */
package com.renrania.reader.adapter.bookselection;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.google.gson.Gson;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

public class BookSelectionAdapter extends MultipleItemRvAdapter<NovelSelectionBean.DataBean.ChosenBean, BaseViewHolder> {

    //banner
    public final static int TYPE_BANNER = -100;
    //金刚区
    public final static int TYPE_FUNCTION = -101;
    //推荐
    public final static int TYPE_OPERATION_RECOMMEND = 102;
    //方阵图片
    public final static int TYPE_OPERATION_MATRIX = 103;
    //横图
    public final static int TYPE_OPERATION_IMG = 104;
    public final static int TYPE_OPERATION_IMG_VERTICAL = 105;
    public final static int TYPE_OPERATION_IMG_VERTICAL_LIST = 106;
    public Context context;
    public BannerItemProvider bannerProvider;
    public BookFunctionProvider functionProvider;
    public BookRecommendProvider recommendProvider;
    public BookImgVerticalProvider imgVerticalProvider;
    public BookImgItemProvider imgItemProvider;
    public BookImgListlProvider imgListProvider;
    public BookSquareProvider squareProvider;


    public BookSelectionAdapter(Context context) {
        // Starts with no data. Rows are supplied later through the adapter's data methods.
        super(null);
        this.context = context;

        bannerProvider = new BannerItemProvider(context);
        functionProvider = new BookFunctionProvider();
        recommendProvider = new BookRecommendProvider(context);
        imgVerticalProvider = new BookImgVerticalProvider(context);
        imgItemProvider = new BookImgItemProvider(context);
        imgListProvider = new BookImgListlProvider(context);
        squareProvider = new BookSquareProvider(context);

        // Called after every provider field is assigned, because finishInitialize leads to
        // registerItemProvider, which reads those fields.
        finishInitialize();


    }

    /**
     * 把old数据转成想要的格式
     */
    public static Object getData(NovelSelectionBean.DataBean.ChosenBean item, Class clazz) {
        // Serializes item.getData() to JSON and parses it back as clazz. Any exception is
        // swallowed and null is returned, so callers must check for null.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(item.getData());
            return gson.fromJson(json, clazz);

        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(bannerProvider);
        mProviderDelegate.registerProvider(functionProvider);
        mProviderDelegate.registerProvider(recommendProvider);
        mProviderDelegate.registerProvider(imgVerticalProvider);
        mProviderDelegate.registerProvider(imgItemProvider);
        mProviderDelegate.registerProvider(imgListProvider);
        mProviderDelegate.registerProvider(squareProvider);
    }

    @Override
    public int getViewType(NovelSelectionBean.DataBean.ChosenBean item) {

        // Type 1 maps to 102, 2 to 103, 3 to 104, 4 or 5 to 105, 6 or 7 to 106, -100 and -101 map
        // to themselves, and any other type falls through to 0.
        if (item.getType() == 1) {
            return TYPE_OPERATION_RECOMMEND;
        } else if (item.getType() == 2) {
            return TYPE_OPERATION_MATRIX;
        } else if (item.getType() == 3) {
            return TYPE_OPERATION_IMG;
        } else if (item.getType() == 4 || item.getType() == 5) {
            return TYPE_OPERATION_IMG_VERTICAL;
        } else if (item.getType() == 6 || item.getType() == 7) {
            return TYPE_OPERATION_IMG_VERTICAL_LIST;
        }
        else if(item.getType()==-100){
            return TYPE_BANNER;
        }
        else if(item.getType()==-101){
            return TYPE_FUNCTION;
        }

        return 0;
    }

    /**
     * 设置阴影背景
     */
    public static void setShadowDrawable(View view, int dp) {
        // The dp argument and a fixed 4 are both converted from dp to pixels. The shadow colour is
        // black with an alpha of 0x1e.
        ShadowDrawable.setShadowDrawable(view, 0, Color.parseColor("#1e000000"), DensityUtils.dp2px(dp), 0, DensityUtils.dp2px(4.0F));
    }

    /**
     * 生命周期交给banner处理
     */
    public void onDestroy() {
        // Only the banner provider receives lifecycle callbacks. The other providers hold no
        // lifecycle-bound state here.
        bannerProvider.onDestroy();
    }

    public void onPause() {
        bannerProvider.onPause();
    }

    public void onResume() {
        bannerProvider.onResume();
    }


}
