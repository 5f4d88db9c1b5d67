/*
 * Binds a grid recommendation row: a title bar with an icon and an optional 'more' entry, a grid
 * of works rendered by HotGridItemAdapter, and a footer button that either opens a category page
 * or swaps in the next page of works. convert splits the bean's works into pages of spanCount * 2
 * items, sets the grid height, column count and spacing from the image type, and shows a page
 * chosen from a persisted index. The inner RecyclerView is tagged with the bound bean so an equal
 * bean on rebind is skipped, and the footer's tag holds the page counter that exchange clicks
 * advance.
 */
package com.renrania.reader.adapter.hot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.HotAdapter;
import com.renrania.reader.activity.ComicCategoryActivity;
import com.renrania.reader.adapter.selection.WorksRecyclerItemDecoration;
import com.renrania.reader.bean.hot.HotListBean;
import com.renrania.reader.bean.hot.HotListItemBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.WKParams;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class HotGridItemProvider extends BaseItemProvider<HotListBean,BaseViewHolder>{

    public Context context;
    /**
     * Shared by every row this provider binds and rewritten on each full bind: 3 for image type 2,
     * 2 otherwise.
     */
    public int spanCount = 2;
    public int pageSize;
    public RecyclerView recyclerView;
    /**
     * Spacing between grid cells in pixels, 4 dp converted once in the constructor.
     */
    public int itemSpacing = 0;
    public int readHistory;

    public HotGridItemProvider(Context context){
        this.context = context;
        itemSpacing = DensityUtils.dp2px(4);
    }

    @Override
    public int viewType() {
        return HotAdapter.TYPE_GRID_IMG;
    }

    @Override
    public int layout() {
        return R.layout.hot_item_grid;
    }

    @Override
    public void convert(BaseViewHolder helper, final HotListBean data, final int position) {
        final int resourceModuleNumber = readHistory == 8?position + 1 : position + 2;
        RecyclerView recyclerView = helper.getView(R.id.hot_item_grid_rlv);
        // An equal bean is already shown in this view, so the current adapter, page and tags are
        // kept.
        if(data.equals(recyclerView.getTag())){
            return ;
        }else {
            TextView textView = helper.getView(R.id.tv_hot_change);
            final LinearLayout linearLayout = helper.getView(R.id.ll_hot_change);
            // The footer's tag is the exchange counter; it is seeded with 1 only when the view has
            // none, so it keeps counting across beans bound into the same view.
            if(null == linearLayout.getTag()){
                linearLayout.setTag(1);
            }

            // Filled below with subList views of worksList, each holding at most pageSize items.
            final List<List<HotListItemBean>> pages = new ArrayList<>();

            final int imageType = data.getImage_type();
            final List<HotListItemBean> worksList = data.getList();
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // The image type drives the show event ids and the grid height: 344, 456 and 448 dp
            // for types 1, 2 and 3; any other type keeps the layout's height and sends no show
            // event.
            if (imageType == 1) {
                if(data.isReportedData()){
                    WKParams wkParams = new WKParams("home_hot");
                    wkParams.setResource_id("1020002");
                    wkParams.setResource_module_number(resourceModuleNumber);
                    StatisticalUtils.eventValueCount("wxc_home_hot_rec10001_show", wkParams);
                    data.setReportedData();
                }
                layoutParams.height = DensityUtils.dp2px(344);
            }else if (imageType == 2) {
                if(data.isReportedData()){
                    WKParams wkParams = new WKParams("home_hot");
                    wkParams.setResource_id("1020003");
                    wkParams.setResource_module_number(resourceModuleNumber);
                    StatisticalUtils.eventValueCount("wxc_home_hot_rec10002_show", wkParams);
                    data.setReportedData();
                }
                layoutParams.height = DensityUtils.dp2px(456);
            }else if (imageType == 3){
                if(data.isReportedData()){
                    WKParams wkParams = new WKParams("home_hot");
                    wkParams.setResource_id("1020004");
                    wkParams.setResource_module_number(resourceModuleNumber);
                    StatisticalUtils.eventValueCount("wxc_home_hot_rec10003_show", wkParams);
                    data.setReportedData();
                }
                layoutParams.height = DensityUtils.dp2px(448);
            }

            if (!StringUtils.isEmpty(data.getDescription())) {
                helper.setText(R.id.tv_item_grid_more,data.getDescription());
                helper.setVisible(R.id.hot_item_grid_more, true);
            } else {
                helper.setVisible(R.id.hot_item_grid_more, false);
            }
            // Clicks on the 'more' view are routed to the outer adapter's child click listener.
            helper.addOnClickListener(R.id.hot_item_grid_more);
            textView.setCompoundDrawablePadding(DensityUtils.dp2px(8));
            helper.setText(R.id.hot_item_grid_title,data.getTitle());
            SimpleDraweeView sdv = helper.getView(R.id.hot_item_grid_icon);
            ImageLoaderUtils.displayImageDp(data.getIcon(), sdv, 16, 16);
            // The child adapter starts with the full list and is narrowed to one page by
            // setNewData below.
            BaseQuickAdapter<HotListItemBean, BaseViewHolder> adapter = new HotGridItemAdapter(R.layout.item_works_type_vertical, worksList, imageType);
            ((HotGridItemAdapter)adapter).setResource_module_number(resourceModuleNumber);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // The position is resolved against the adapter's current data, which is the
                    // page on screen rather than the full list; the work's first-words number is
                    // logged as the comic id.
                    String targetId = adapter.getData().get(position).getFirst_words_num();
                    if(imageType == 1){
                        WKParams wkParams = new WKParams("home_hot");
                        wkParams.setResource_id("1020002");
                        wkParams.setComic_id(targetId);
                        wkParams.setResource_module_number(resourceModuleNumber);
                        StatisticalUtils.eventValueCount("wxc_home_hot_rec10001_item_click", wkParams);
                    }else if(imageType == 2){
                        WKParams wkParams = new WKParams("home_hot");
                        wkParams.setResource_id("1020003");
                        wkParams.setComic_id(targetId);
                        wkParams.setResource_module_number(resourceModuleNumber);
                        StatisticalUtils.eventValueCount("wxc_home_hot_rec10002_item_click", wkParams);
                    }else if(imageType == 3){
                        WKParams wkParams = new WKParams("home_hot");
                        wkParams.setResource_id("1020004");
                        wkParams.setComic_id(targetId);
                        wkParams.setResource_module_number(resourceModuleNumber);
                        StatisticalUtils.eventValueCount("wxc_home_hot_rec10003_item_click", wkParams);
                    }
                    Navigator.navigateToReadPageDialog(context, adapter.getData().get(position).getFirst_words_num(),
                            String.valueOf(adapter.getData().get(position).getWorks_id()));
                }
            });

            Drawable drawable = null;
            if (imageType == 2) { //第二种item为三列，且有筛选条件
                spanCount = 3;
                pageSize = spanCount * 2;
                // A non-zero category id shows the footer as a link to the category page: id 1000
                // uses the 'finish' label and passes 3 to ComicCategoryActivity.startActivity, and
                // any other id passes 1 and the id itself.
                if (0 != data.getCategory_id()) {
                    linearLayout.setVisibility(View.VISIBLE);
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_home_more);
                    if (data.getCategory_id() == 1000) {
                        helper.setText(R.id.tv_hot_change,String.format(mContext.getResources().getString(R.string.selection_item_more),mContext.getResources().getString(R.string.finish)));
                    } else {
                        helper.setText(R.id.tv_hot_change,String.format(mContext.getResources().getString(R.string.selection_item_more),data.getCategory_name()));
                    }
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rapid repeat taps are dropped before the activity is started.
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (data.getCategory_id() == 1000){
                                ComicCategoryActivity.startActivity(mContext, 3);
                            }else{
                                ComicCategoryActivity.startActivity(mContext, 1,data.getCategory_id());
                            }
                        }
                    });
                }else{
                    linearLayout.setVisibility(View.GONE);
                }
            }else{
                spanCount = 2;
            }
            // Recomputed for every type: 6 items per page with 3 columns, 4 items with 2 columns.
            pageSize= spanCount * 2;

            // Ceiling division: 10 works with pageSize 4 give 3 pages, holding items 0-3, 4-7 and
            // 8-9.
            int pageCount;
            if (worksList.size() % pageSize == 0) {
                pageCount = worksList.size() / pageSize;
            } else {
                pageCount = worksList.size() / pageSize + 1;
            }
            if (pageCount > 1) { //一页以上可换需分页处理
                for (int i = 0; i < pageCount; i++) {
                    // The last, partial page ends at the list size, so subList never runs past the
                    // end.
                    if(worksList.size() - i * pageSize < pageSize){
                        pages.add(worksList.subList(i * pageSize,worksList.size()));
                    }else {
                        pages.add(worksList.subList(i * pageSize, (i + 1) * pageSize));
                    }
                }
            } else { //一页内可换
                // With one page or an empty list, pages holds the whole list, so pages.size() is
                // at least 1 and the modulo in the exchange click cannot divide by zero.
                pages.add(worksList);
            }
            final int page = pageCount;
            // Exchange takes over the footer and replaces any category text, icon and listener set
            // above for type 2.
            if (data.getExchange() == 1) {  //换一批
                linearLayout.setVisibility(View.VISIBLE);
                drawable = mContext.getResources().getDrawable(R.drawable.ic_home_change);
                helper.setText(R.id.tv_hot_change, mContext.getResources().getString(R.string.sing_and_exchange));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows page tag % pages.size(), then increments the tag. With the tag
                        // starting at 1 and 3 pages, clicks show pages 1, 2, 0, 1.
                        adapter.setNewData(pages.get(((int)linearLayout.getTag()) % pages.size()));
                        linearLayout.setTag(((int)linearLayout.getTag())+1);
                    }
                });
            } else {
                // Without exchange, types other than 2 hide the footer; type 2 keeps the
                // visibility chosen from its category id.
                if(imageType != 2){
                    linearLayout.setVisibility(View.GONE);
                }
            }

            // drawable stays null when neither branch set it, which clears the footer icon on a
            // reused view.
            helper.setImageDrawable(R.id.iv_hot_change,drawable);

            // Only one decoration is kept: the one at index 0 is replaced, so the spacing matches
            // the current span count instead of stacking.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new WorksRecyclerItemDecoration(itemSpacing, spanCount));
            }else {
                recyclerView.removeItemDecorationAt(0);
                recyclerView.addItemDecoration(new WorksRecyclerItemDecoration(itemSpacing,spanCount));
            }
            recyclerView.setLayoutManager(new GridLayoutManager(context,spanCount));
            recyclerView.setAdapter(adapter);
            // page is 0 for an empty list, which would make the modulo throw; otherwise the stored
            // 'hotitempage' index picks the initial page, for example index 5 with 3 pages shows
            // page 2.
            if(0 != page)
                adapter.setNewData(pages.get(((int)SPUtils.get("share_data","hotitempage",0)) % page));
            recyclerView.setTag(data);
        }
    }

    /**
     * Chained setter for the module number offset: 8 numbers rows from position + 1, and any other
     * value numbers them from position + 2, as computed at the top of convert.
     */
    public HotGridItemProvider setReadHistory(int readHistory) {
        this.readHistory = readHistory;
        return this;
    }
}
