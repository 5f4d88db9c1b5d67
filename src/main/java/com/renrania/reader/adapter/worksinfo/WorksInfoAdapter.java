/*
 * Multi-type adapter for the works-info page. Each WorkInfoBean's type_provider_mm code selects
 * one of five providers through their viewType values: 1111 WorksInfoProvider, 1112
 * AuthorProvider, 1113 SameWorksProvider, 1114 RecommendWorksProvider and 1115 WaitFreeProvider.
 * The providers are created before finishInitialize, which runs registerItemProvider. focus() is
 * forwarded to the author provider.
 */
package com.renrania.reader.adapter.worksinfo;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.renrania.reader.bean.childbean.WorkInfoBean;

public class WorksInfoAdapter extends MultipleItemRvAdapter<WorkInfoBean, BaseViewHolder> {
    public static final int TYPE_WORKS_INFO_TEXT = 1111;

    /**
     * Codes run on from 1111: author 1112, recommend 1113, tag 1114.
     */
    public static final int TYPE_WORKS_INFO_AUTHOR = TYPE_WORKS_INFO_TEXT + 1;
    public static final int TYPE_WORKS_INFO_RECOMMEND = TYPE_WORKS_INFO_TEXT + 2;
    public static final int TYPE_WORKS_INFO_TAG = TYPE_WORKS_INFO_TEXT + 3;



    /**
     * 1111 + 4 = 1115.
     */
    public static final int TYPE_WORKS_INFO_WAIT_FREE = TYPE_WORKS_INFO_TEXT + 4;

    public WorksInfoProvider infoProvider;
    public AuthorProvider authorProvider;
    public RecommendWorksProvider recommendProvider;
    public SameWorksProvider sameWorksProvider;
    public WaitFreeProvider waitFreeProvider;
    public Context context;

    public WorksInfoAdapter(Context context) {
        // Starts with no data; items are supplied later.
        super(null);
        this.context = context;

        infoProvider = new WorksInfoProvider(context);
        authorProvider = new AuthorProvider(context);
        waitFreeProvider = new WaitFreeProvider(context);
        recommendProvider = new RecommendWorksProvider(context);
        sameWorksProvider = new SameWorksProvider(context);
        // Every provider field must be assigned before this call, because registration reads them.
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(infoProvider);
        mProviderDelegate.registerProvider(authorProvider);
        mProviderDelegate.registerProvider(sameWorksProvider);
        mProviderDelegate.registerProvider(recommendProvider);
        mProviderDelegate.registerProvider(waitFreeProvider);

    }

    /**
     * Only marks the author row; the focus happens when that row is next bound.
     */
    public void focus() {
        authorProvider.focus();
    }

    @Override
    public int getViewType(WorkInfoBean workInfoBean) {
        if (workInfoBean.getType_provider_mm() == TYPE_WORKS_INFO_TEXT) {
            return TYPE_WORKS_INFO_TEXT;
        } else if (workInfoBean.getType_provider_mm() == TYPE_WORKS_INFO_AUTHOR) {
            return TYPE_WORKS_INFO_AUTHOR;
        } else if (workInfoBean.getType_provider_mm() == TYPE_WORKS_INFO_RECOMMEND) {
            return TYPE_WORKS_INFO_RECOMMEND;
        } else if (workInfoBean.getType_provider_mm() == TYPE_WORKS_INFO_TAG) {
            return TYPE_WORKS_INFO_TAG;
        }else if(workInfoBean.getType_provider_mm()==TYPE_WORKS_INFO_WAIT_FREE){
            return TYPE_WORKS_INFO_WAIT_FREE;
        }
        // Any code other than 1111 to 1115 yields 0, which no registered provider declares.
        return 0;
    }
}
