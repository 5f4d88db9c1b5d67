/*
 * Shows the work categories as swipeable tabs, one CategoryWorksFragment per category. On creation
 * it posts one asynchronous request for all categories behind a progress dialog.
 * CategoryListResponse then fills titles and categories side by side, attaches MyAdapter to the
 * ViewPager, binds the tab strip and picks the starting tab from the TYPE extra. If the request
 * fails, a no-network view is shown instead. The close button finishes the activity, the right
 * button opens search, and every page change sends a statistics event.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrania.reader.R;
import com.renrania.reader.bean.CategoryBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.fragment.CategoryWorksFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements OnFragmentInteractionListener {
    /**
     * Values of the TYPE extra that pick the first tab (WORKS_ALL) or the last tab (WORKS_END)
     * once the category list arrives; any other value is matched against category ids instead.
     */
    public static final int WORKS_ALL = 0;
    public static final int WORKS_END = 1000;
    private SlidingTabLayout tabLayout;//选项卡
    private ViewPager viewPager;//分类
    private LinearLayout communityLayout;//社区
    private ImageView closeButton;//关闭按钮
    private ImageView rightButton;//右边按钮 ： 搜索按钮
    private LinearLayout worksLayout;
    /**
     * Titles and categories are filled together in onResponse, so titles.get(i) names the page
     * built from categories.get(i); MyAdapter counts one list and indexes the other, so both must
     * keep the same size.
     */
    private List<String> titles = new ArrayList<>();
    private List<CategoryBean.CategoryInfoBean> categories = new ArrayList<>();
    /**
     * Requested starting tab, read from the TYPE extra; it stays -1 when the activity is opened
     * without that extra, which leaves tab 1 selected unless some category id equals -1.
     */
    private int type = -1;
    private CategoryListResponse responseHandler;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Passes a tab selector under the key TYPE, which init reads back.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run before initData because getData hands the request the response handler
        // created there, and initView must run before initListener, which attaches listeners to
        // the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void init() {
        type = getIntent().getIntExtra("TYPE", -1);
        responseHandler = new CategoryListResponse();
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initView() {
        tabLayout = this.findViewById(R.id.sl_tab);
        viewPager = this.findViewById(R.id.vp);
        communityLayout = this.findViewById(R.id.community_ll);
        closeButton = this.findViewById(R.id.toolbar_close);
        rightButton = this.findViewById(R.id.toolbar_right);
        worksLayout = this.findViewById(R.id.category_works_ll);
    }

    @Override
    public void initListener() {
        //给关闭按钮设置点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索按钮：跳转搜索页并统计
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToSearchActivity(CategoryActivity.this);
                StatisticalTools.eventCount(CategoryActivity.this, "32005");
            }
        });
        //给viewpager 添加页面改变的监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sends one statistics event per selected page, with the id offset by the page
                // index; for example page 2 sends "30012".
                StatisticalTools.eventCount(CategoryActivity.this, (position + 30010) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the progress dialog first; CategoryListResponse dismisses it when the reply arrives,
     * on both success and failure.
     */
    public void getData() {
        showDialog();
        ApiParams params = new ApiParams().with(Constants.RequestAction.categoryAllCate());
        ServiceProvider.postAsyn(this, responseHandler, params, CategoryBean.class, this);
    }

    @Override
    public String onPageName() {
        return "分类下作品列表";
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /**
     * Creates a CategoryWorksFragment for a category only when its page is needed; the state pager
     * adapter may drop the fragments of off-screen pages and build them again later.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(final int position) {
            return CategoryWorksFragment.newInstance(categories.get(position), position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Handles the category reply. On success it fills the lists, attaches the pager and picks the
     * starting tab; otherwise it puts the no-network layout into worksLayout.
     */
    class CategoryListResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            // Drops the reply without touching any view when tabLayout was not found.
            if (tabLayout == null) {
                return;
            }
            // Clears any earlier no-network view and hides the container before either result is
            // shown.
            worksLayout.removeAllViews();
            worksLayout.setVisibility(View.GONE);
            cancelDialog();
            if (DataRequestTool.noError(CategoryActivity.this, response, false)) {
                CategoryBean categoryBean = (CategoryBean) response.getData();
                categories.addAll(categoryBean.getData());
                for (CategoryBean.CategoryInfoBean categoryInfo : categories) {
                    titles.add(categoryInfo.getName());
                }
                viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), CategoryActivity.this));
                tabLayout.setViewPager(viewPager, titles);
                // The starting tab is chosen in layers: tab 1 by default, then WORKS_END or
                // WORKS_ALL overrides it, then any category whose id equals type overrides that.
                // For example, type 1000 with five categories selects tab 4.
                tabLayout.setCurrentTab(1);
                if (type == WORKS_END) {
                    tabLayout.setCurrentTab(titles.size() - 1);
                } else if (type == WORKS_ALL) {
                    tabLayout.setCurrentTab(0);
                }
                for (int i = 0; i < categoryBean.getData().size(); i++) {
                    CategoryBean.CategoryInfoBean item = categoryBean.getData().get(i);
                    // Entries whose type is "type" are skipped, and the id of every other entry
                    // must parse as an integer; when several ids match, the last one wins.
                    if (!"type".equals(item.getType()))
                        if (type == Integer.parseInt(item.getId())) {
                            tabLayout.setCurrentTab(i);
                        }
                }
            } else {
                View noNetView = View.inflate(CategoryActivity.this, R.layout.view_category_no_net, null);
                worksLayout.addView(noNetView);
                worksLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
