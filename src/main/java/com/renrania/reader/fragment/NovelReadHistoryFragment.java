/*
 * Lists the novel reading history stored on the device page by page, reading each page of 20 rows
 * synchronously from NovelReadHistoryDao into historyList. Pull-to-refresh resets to the first
 * page, and load-more appends the next page only when the loaded pages are full. A long press on a
 * row's child view opens a dialog that deletes that novel and rereads the loaded pages.
 * historyList is the one list that every path changes: it is handed to the adapter on the first
 * page and afterwards only appended to or cleared, each change followed by notifyDataSetChanged
 * and updateEmptyState.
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
import com.renrania.reader.adapter.NovelReadHistoryAdapter;
import com.renrania.reader.db.dao.NovelReadHistoryDao;
import com.renrania.reader.db.entity.NovelReadHistoryEntity;
import com.renrania.reader.views.LongClickClearDialog;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

public class NovelReadHistoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private NovelReadHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private NovelReadHistoryDao dao;
    private EasyRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    /**
     * Every row loaded so far, across pages 0 to pageIndex.
     */
    private List<NovelReadHistoryEntity> historyList = new ArrayList<>();
    private RelativeLayout container;

    public static final int PAGE_SIZE = 20;
    /**
     * Index of the last page read into historyList; it is passed to the dao together with
     * PAGE_SIZE.
     */
    private int pageIndex = 0;
    private View rootView;
    private LongClickClearDialog clearDialog;

    public static NovelReadHistoryFragment newInstance() {
        NovelReadHistoryFragment fragment = new NovelReadHistoryFragment();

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
        dao = new NovelReadHistoryDao(getActivity());
        // The adapter is created with no data; the list arrives through setNewData on the first
        // page.
        adapter = new NovelReadHistoryAdapter(null);

    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_read_history_rlv);
        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.activity_read_history_refresh);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.read_history_rl);
        container = (RelativeLayout) rootView.findViewById(R.id.activity_read_history);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));

    }

    @Override
    public void initListener() {

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                clearDialog.show();
                clearDialog.setOnClickListener(new LongClickClearDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Uses the position captured at long-press. The row is deleted from the
                        // database and the loaded pages are read again, so they stay full.
                        dao.deleteoldNovelReadHistory(historyList.get(position).getNovelId());
                        historyList.clear();
                        // Rereads pages 0 to pageIndex; for example, pageIndex 1 rereads pages 0
                        // and 1, up to 40 rows.
                        for (int i = 0; i <= pageIndex; i++) {
                            List<NovelReadHistoryEntity> items = dao.getListData(i, PAGE_SIZE);
                            if (items != null) {
                                historyList.addAll(items);
                            }
                        }
                        NovelReadHistoryFragment.this.adapter.notifyDataSetChanged();
                        updateEmptyState();
                        clearDialog.cancel();
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Another page is requested only when every loaded page is full. With pageIndex 0,
                // 20 rows move on to page 1, while 15 rows show the no-more-data toast.
                if (historyList.size() >= (pageIndex + 1) * PAGE_SIZE) {
                    pageIndex++;
                    loadHistoryPage();
                } else {
                    showToast(R.string.no_more_data);
                }
                // The dao read is synchronous, so the indicator can close right away.
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onRefreshing() {
                // Refresh starts over from page 0 with an empty list, and the adapter is notified
                // first so the old rows disappear before the read.
                pageIndex = 0;
                historyList.clear();
                adapter.notifyDataSetChanged();
                loadHistoryPage();
                refreshLayout.refreshComplete();
            }
        });
    }

    @Override
    public void initData() {
        loadHistoryPage();
    }


    /**
     * 加载历史阅读历史记录
     */
    private void loadHistoryPage() {
        List<NovelReadHistoryEntity> listData = dao.getListData(pageIndex, PAGE_SIZE);
        // A null or empty page adds nothing and only updates the empty view.
        if (listData != null && listData.size() > 0) {
            historyList.addAll(listData);
            // Only the first page hands historyList to the adapter; later pages append to the list
            // and notify.
            if (pageIndex == 0) {
                adapter.setNewData(historyList);
            }
            adapter.notifyDataSetChanged();
            updateEmptyState();
        } else {
            updateEmptyState();
        }
    }

    /**
     * 更新空状态缺省页面
     */
    private void updateEmptyState() {
        if (historyList.size() == 0) {
            // Old children are removed first, so noDateView is never added twice.
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.addView(noDateView);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void deleteAllReadHistory() {
        // Does nothing when no rows are listed, so the stored history is then left untouched.
        if (historyList.size() > 0) {
            dao.deleteAllReadHistory();
            historyList.clear();
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }

    }

    @Override
    public String onPageName() {
        return "histories_novel";
    }

    @Override
    public void moveTopTitle(float translationY) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty view is checked again on each return to the page.
        updateEmptyState();
    }
}
