/*
 * Drives a multi-section selection page. Each bean's server type code is mapped to a view-type
 * constant, and the provider registered for that constant inflates and binds the row. The
 * constructor builds all ten providers before finishInitialize, which makes the base adapter call
 * registerItemProvider. The page's pause, resume and destroy calls must be forwarded to the
 * providers that hold lifecycle work.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.renrania.reader.bean.selection.SelectionListBean;

import java.util.List;

public class SelectionAdapter extends MultipleItemRvAdapter<SelectionListBean.SelectionBean, BaseViewHolder> {
    /**
     * View-type constants. They are not the server codes: code 1 maps to 100 and code 100 to 109,
     * and see getViewType for the full mapping.
     */
    public static final int TYPE_BANNER = 100;// 轮播图
    public static final int TYPE_BUTTON = 109;// 按钮
    public static final int TYPE_ACTIVITY = 101;// 活动
    public static final int TYPE_AWARD = 102;// 获奖
    public static final int TYPE_UPDATE = 103;// 更新推荐
    public static final int TYPE_ACTIVE = 104;
    public static final int TYPE_OPERATION_GRID = 105;// 运营位 网格
    public static final int TYPE_OPERATION_IMG = 106;// 运营位
    public static final int TYPE_OPERATION_IMG_TEXT = 107;// 运营位 图文
    public static final int TYPE_OPERATION_LIST = 108;// 运营位 列表
    /**
     * Page name that the providers and WorksType2Adapter put into their statistics parameters.
     */
    public static final String pageName = "quality_comic";

    public ActivityItemProvider activityProvider;
    public AwardItemProvider awardProvider;
    public UpdateItemProvider updateProvider;
    public BannerItemProvider bannerProvider;
    public ActiveItemProvider activeProvider;
    public ImgTextItemProvider imgTextProvider;
    public GridItemProvider gridProvider;
    public OperationImgItemProvider operationImgProvider;
    public ListItemProvider listProvider;
    public ButtonItemProvider buttonProvider;

    public Context context;

    /**
     * The providers must exist before finishInitialize, because registerItemProvider reads these
     * fields. Creating a provider after that call would register null.
     */
    public SelectionAdapter(@Nullable List<SelectionListBean.SelectionBean> data, Context context) {
        super(data);
        this.context = context;
        bannerProvider = new BannerItemProvider(context);
        activityProvider = new ActivityItemProvider(context);
        awardProvider = new AwardItemProvider(context);
        updateProvider = new UpdateItemProvider(context);
        activeProvider = new ActiveItemProvider(context);
        imgTextProvider = new ImgTextItemProvider(context);
        gridProvider = new GridItemProvider(context);
        operationImgProvider = new OperationImgItemProvider(context);
        listProvider = new ListItemProvider(context);
        buttonProvider = new ButtonItemProvider(context);
        finishInitialize();
    }

    /**
     * Maps server codes to constants; for example, 9 becomes TYPE_OPERATION_IMG_TEXT (107) and 8
     * becomes TYPE_OPERATION_LIST (108). Any unmapped code returns 0, which is not one of the
     * constants.
     */
    @Override
    public int getViewType(SelectionListBean.SelectionBean item) {
        if (item.getType() == 1)
            return TYPE_BANNER;
        else if (item.getType() == 100)
            return TYPE_BUTTON;
        else if (item.getType() == 2)
            return TYPE_ACTIVITY;
        else if (item.getType() == 3)
            return TYPE_AWARD;
        else if (item.getType() == 4)
            return TYPE_UPDATE;
        else if (item.getType() == 5)
            return TYPE_ACTIVE;
        else if (item.getType() == 6)
            return TYPE_OPERATION_GRID;
        else if (item.getType() == 7)
            return TYPE_OPERATION_IMG;
        else if (item.getType() == 9)
            return TYPE_OPERATION_IMG_TEXT;
        else if (item.getType() == 8)
            return TYPE_OPERATION_LIST;

        return 0;
    }

    /**
     * Each registered provider's viewType() must return one of the values getViewType produces for
     * its rows to be bound.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(bannerProvider);
        mProviderDelegate.registerProvider(activityProvider);
        mProviderDelegate.registerProvider(awardProvider);
        mProviderDelegate.registerProvider(updateProvider);
        mProviderDelegate.registerProvider(activeProvider);
        mProviderDelegate.registerProvider(imgTextProvider);
        mProviderDelegate.registerProvider(gridProvider);
        mProviderDelegate.registerProvider(operationImgProvider);
        mProviderDelegate.registerProvider(listProvider);
        mProviderDelegate.registerProvider(buttonProvider);
    }

    /**
     * Only the banner provider receives pause and resume.
     */
    public void onPause() {
        bannerProvider.onPause();
    }

    public void onResume() {
        bannerProvider.onResume();
    }

    /**
     * Destroy reaches the banner and award providers only.
     */
    public void onDestroy() {
        bannerProvider.onDestroy();
        awardProvider.onDestroy();
    }

}
