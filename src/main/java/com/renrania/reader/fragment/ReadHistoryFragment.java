/*
 * Lists the reading history stored in a local database, loaded page by page through ReadHistoryDao
 * into historyList, which also backs the adapter. Loading runs on the calling thread. loadPage
 * appends page pageIndex and updates the empty view. Load-more advances pageIndex only while every
 * page so far was full, and refresh clears the list and starts again at page 0. A long press on a
 * row item offers to delete that entry, after which all loaded pages are read again;
 * deleteAllReadHistory clears everything.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.ReadHistoryAdapter;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.views.LongClickClearDialog;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读历史
 */

public class ReadHistoryFragment extends BaseFragment {
    /**
     * Rows per database page; load-more and the rebuild after a delete both depend on it.
     */
    private static final int PAGE_SIZE = 20;
    private ReadHistoryDao historyDao;
    private List<ReadHistoryEntity> historyList = new ArrayList<ReadHistoryEntity>();
    private ReadHistoryAdapter adapter;
    private LongClickClearDialog clearDialog;
    private LinearLayoutManager layoutManager;
    /**
     * Zero-based index of the last page loaded.
     */
    private int pageIndex = 0;

    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private RelativeLayout rootLayout;
    private LinearLayout emptyLayout;
    private View rootView;

    public ReadHistoryFragment() {

    }

    public static ReadHistoryFragment newInstance() {
        ReadHistoryFragment fragment = new ReadHistoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_read_history, container, false);

        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void init() {
        clearDialog = new LongClickClearDialog(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyDao = new ReadHistoryDao(getActivity());
        // The adapter wraps historyList itself, so each change to that list shows after
        // notifyDataSetChanged.
        adapter = new ReadHistoryAdapter(historyList);
    }

    @Override
    public void initListener() {
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                clearDialog.show();
                // The listener is set again on every long press, so the dialog deletes the row
                // pressed last, using the position captured here.
                clearDialog.setOnClickListener(new LongClickClearDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        //历史记录项删除
                        historyDao.deleteReadHistory(historyList.get(position).getWorksId());
                        // After the delete the list is rebuilt from pages 0 through pageIndex, so
                        // the same number of pages stays loaded. With pageIndex 1, that reads two
                        // pages of up to 20 rows each.
                        historyList.clear();
                        for (int i = 0; i <= pageIndex; i++) {
                            List<ReadHistoryEntity> items = historyDao.getListData(i, PAGE_SIZE);
                            if (items != null) {
                                historyList.addAll(items);
                            }
                        }
                        ReadHistoryFragment.this.adapter.notifyDataSetChanged();
                        updateEmptyView();
                        clearDialog.cancel();
                    }
                });
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // More is loaded only if every page so far was full. With pageIndex 0 and 20 rows
                // the next page is fetched; with 15 rows a no-more-data toast is shown instead.
                if (historyList.size() >= (pageIndex + 1) * PAGE_SIZE) {
                    pageIndex++;
                    loadPage();
                } else {
                    showToast(R.string.no_more_data);
                }
                // The load is synchronous, so the indicator can be stopped right after it.
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onRefreshing() {
                // Refresh drops the list and reloads page 0 from the database.
                pageIndex = 0;
                historyList.clear();
                adapter.notifyDataSetChanged();
                loadPage();
                refreshLayout.refreshComplete();
            }
        });

    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.activity_read_history_rlv);
        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.activity_read_history_refresh);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.read_history_rl);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.activity_read_history);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
    }

    @Override
    public void initData() {
        loadPage();
    }

    /**
     * Appends page pageIndex when it has rows and always updates the empty view, so an empty first
     * page shows noDateView.
     */
    private void loadPage() {
        List<ReadHistoryEntity> items = historyDao.getListData(pageIndex, PAGE_SIZE);
        if (items != null && items.size() > 0) {
            historyList.addAll(items);
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    public void deleteAllReadHistory() {
        // Does nothing when no history is loaded; otherwise it deletes every stored record and
        // empties the list.
        if (historyList.size() > 0) {
            historyDao.deleteAllReadHistory();
            historyList.clear();
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    //更新空页面
    private void updateEmptyView() {
        if (historyList.size() == 0){
            // Clearing emptyLayout first keeps noDateView from being added to it twice.
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.addView(noDateView);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void moveTopTitle(float offset) {

    }

    @Override
    public String onPageName() {
        return "histories_comic";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty view is checked again each time the fragment resumes.
        updateEmptyView();
    }
}
