/*
 * Shows novel categories in a two-column grid, with a header of up to three ranking cards above
 * it. onCreate sets the event flags before super.onCreate, then builds the views, toolbar and
 * listeners, and requests all categories. CategoryResponse fills the grid on success. On the first
 * success that includes ranks it also adds the header built by createHeaderView. Tapping a
 * category opens the tag screen with that category's id and name, and tapping a ranking card opens
 * the ranking screen for its id. Error views appear only while the grid has no data.
 */
package com.renrania.reader.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.book.BookCategoryAdapter;
import com.renrania.reader.bean.book.CategoryFilterBean;
import com.renrania.reader.bean.book.NovelCategoryBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

import java.util.List;

public class BookCategoryActivity extends BaseActivity {

    public SecondaryPageTitleView toolbar;

    public BookCategoryAdapter adapter;

    public RecyclerView recyclerView;

    public CategoryResponse responseHandler;

    public LinearLayout errorView;

    /**
     * Cached after the first inflation; later calls return it unchanged, even when called with
     * different ranks.
     */
    public View headerView;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, BookCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        responseHandler = new CategoryResponse();
        adapter = new BookCategoryAdapter();
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.book_book_category_rlv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        errorView = (LinearLayout) findViewById(R.id.error_view);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * 顶部点击排行榜按钮点击事件
     * @param rid 排行榜id
     * @param v 点击按钮
     */
    private void onRankingClicked(int rid, View v) {
        Navigator.navigateToBookRankingActivity(this, rid);
    }

    /**
     * 设置热门排行榜推荐
     */
    public final View createHeaderView(List<NovelCategoryBean.DataBean.RankBean> rankBeans) {
        // Only the first three ranks are used and any extra entries are ignored. The second and
        // third cards are made visible only when a rank exists for them; the first card keeps its
        // layout visibility.
        if (headerView == null) {
            // Inflated with the list's parent for layout params but not attached, because
            // addHeaderView attaches it.
            headerView = getLayoutInflater().inflate(R.layout.item_book_category_header, (ViewGroup) recyclerView.getParent(), false);
            LinearLayout bookRankingListHotLinearLayout = (LinearLayout) headerView.findViewById(R.id.book_ranking_list_hot_ll);
            LinearLayout bookRankingListBoyLinearLayout = (LinearLayout) headerView.findViewById(R.id.book_ranking_list_boy_ll);
            LinearLayout bookRankingListGirlLinearLayout = (LinearLayout) headerView.findViewById(R.id.book_ranking_list_girl_ll);
            SimpleDraweeView imageHot = (SimpleDraweeView) headerView.findViewById(R.id.book_ranking_list_hot);
            SimpleDraweeView imageBoy = (SimpleDraweeView) headerView.findViewById(R.id.book_ranking_list_boy);
            SimpleDraweeView imageGirl = (SimpleDraweeView) headerView.findViewById(R.id.book_ranking_list_girl);
            for (int i = 0; i < rankBeans.size(); i++) {
                if (i == 0) {
                    // Each ranking image is requested at 90 by 50 dp.
                    ImageLoaderUtils.displayImageDp(rankBeans.get(0).getImage_url(), imageHot, 90, 50);
                    ShadowDrawable.setShadowDrawableView(bookRankingListHotLinearLayout);
                    bindRankingClick(bookRankingListHotLinearLayout, rankBeans.get(0).getId());
                } else if (i == 1) {
                    ImageLoaderUtils.displayImageDp(rankBeans.get(1).getImage_url(), imageBoy, 90, 50);
                    ShadowDrawable.setShadowDrawableView(bookRankingListBoyLinearLayout);
                    bookRankingListBoyLinearLayout.setVisibility(View.VISIBLE);
                    bindRankingClick(bookRankingListBoyLinearLayout, rankBeans.get(1).getId());
                } else if (i == 2) {
                    ImageLoaderUtils.displayImageDp(rankBeans.get(2).getImage_url(), imageGirl, 90, 50);
                    ShadowDrawable.setShadowDrawableView(bookRankingListGirlLinearLayout);
                    bookRankingListGirlLinearLayout.setVisibility(View.VISIBLE);
                    bindRankingClick(bookRankingListGirlLinearLayout, rankBeans.get(2).getId());
                }
            }

        }
        return headerView;
    }

    public final void initToolbar() {
        toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        toolbar.setTitle("小说分类");
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is cast to CategoryFilterBean, matching the cate list given to
                // setNewData.
                CategoryFilterBean filterBean = (CategoryFilterBean) adapter.getData().get(position);
                Navigator.navigateToBookTagActivity(BookCategoryActivity.this, 3, filterBean.getId(), filterBean.getName());
            }
        });
    }

    @Override
    public void initData() {
        novelCategoryAll();
    }

    public void novelCategoryAll() {
        // The request carries only the category action key, with no paging or filter values.
        ApiParams params = new ApiParams().with(Constants.RequestAction.novelCategoryAll());
        ServiceProvider.postAsyn(BookCategoryActivity.this, responseHandler, params, NovelCategoryBean.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category);
        init();
        initView();
        initToolbar();
        initListener();
        initData();
    }

    public class CategoryResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            if (recyclerView == null) {
                return;
            }
            // Cleared on every response so an earlier error view is not stacked. Android also
            // refuses to add a view that still has a parent.
            errorView.removeAllViews();
            errorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(BookCategoryActivity.this, response, false)) {
                if (!(response.getData() instanceof NovelCategoryBean)) {
                    return;
                }
                NovelCategoryBean bean = (NovelCategoryBean) response.getData();
                List<CategoryFilterBean> categoryFilterBeans = bean.getData().getCate();
                List<NovelCategoryBean.DataBean.RankBean> rank = bean.getData().getRank();
                // The header is added only while none exists, so a reload does not add a second
                // header.
                if (rank != null && rank.size() > 0 && adapter.getHeaderLayoutCount() == 0) {
                    adapter.addHeaderView(createHeaderView(rank));
                }
                // Replaces the grid's data with the cate list; the rank list only feeds the
                // header.
                adapter.setNewData(categoryFilterBeans);
            } else if (response.getCode() == 12002) {
                // Error views are shown only when the grid is empty, so a failed reload keeps the
                // categories already shown.
                if (adapter.getData().size() == 0) {
                    errorView.addView(noDateView);
                    errorView.setVisibility(View.VISIBLE);
                }
            } else if (response.getCode() == 12004) {
                // 12004 only shows a toast and leaves the grid and error view as they are.
                showToast(R.string.no_more_data);
            } else {
                if (adapter.getData().size() == 0) {
                    errorView.addView(failedView);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void reload() {
        // Runs the base reload, then requests the categories again; a successful response replaces
        // the grid data.
        super.reload();
        novelCategoryAll();
    }

    @Override
    public String onPageName() {
        return "novel_list1002";
    }

    public final void bindRankingClick(LinearLayout rankingLayout, int rid) {
        // The lambda captures rid, so each card opens the ranking that was bound to it.
        rankingLayout.setOnClickListener(v -> onRankingClicked(rid, v));
    }
}
