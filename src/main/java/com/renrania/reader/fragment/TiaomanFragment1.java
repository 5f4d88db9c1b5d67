/*
 * Shows a pull-to-refresh list of ComicStrip posts for one series, held in the shared list
 * GlobalParams.mComicStripDataListTM that the adapter displays. onCreate registers four listeners
 * in GlobalParams so other screens can update comment counts, like and favourite state, or force a
 * reload after login changes. onViewCreated calls getDataAndSetData, which builds subUrl and
 * either starts the first network fetch, answered through mHandler, or reuses the shared list.
 * Pulling down runs GetDataTask to insert new posts at the top; pulling up runs UpPullGetDataTask
 * to append the next page. The listeners and tasks call adapter, so they expect setDataForView to
 * have run first.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.MineComicStripFirstAdapter1;
import com.renrania.reader.callback.DeleteConversionItemCallback;
import com.renrania.reader.callback.LoginInOrOutListener;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.dao.PostDao;
import com.renrania.reader.domain.ComicStrip;
import com.renrania.reader.domain.PostForDB;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.ParseDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TiaomanFragment1 extends BaseFragment<ComicStrip> {

    private static final String TAG = "TiaomanFragment";

    /**
     * Holds the first page after the initial load; during pull-down it is pointed at the shared
     * list and used for the duplicate check.
     */
    private List<ComicStrip> mComicStripsList = new ArrayList<ComicStrip>();

    /**
     * When true, onRefresh starts no task and only closes the refresh indicator.
     */
    boolean isRefreshing = false;

    protected static final int LOGIN_OR_SIGN = 7;

    private static final int GET_COMICSTRIPS_SERIES = 1;

    /**
     * Set true in onCreate and false once the first server response reaches mHandler.
     */
    private boolean isOnCreate;

    private PostDao dao;
    private String series_id;
    private SharedPreferences sp;

    Context context;

    PullToRefreshListView2 lvTiaoman;
    private MineComicStripFirstAdapter1 adapter;

    View footView;
    private View view;
    /**
     * Offset sent as startIdx when loading more. It is reset to 0 before the first fetch and grows
     * by each page's size and by each row inserted at the top. Example: first page of 5 gives 5, a
     * pull-down inserting 2 gives 7, so the next load-more asks from 7.
     */
    private int startIdx = 0;
    /**
     * load datas from internet
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the raw response string from Utils.getDataFromNetParams.
            switch (msg.what) {
                case GET_COMICSTRIPS_SERIES:
                    isOnCreate = false;
                    Log.i("data", (String) msg.obj);
                    System.out.printf("data", msg.obj);

                    List<ComicStrip>mDataList = ParseDataUtils.parseDataToJSONArray((String) msg.obj,"ComicStrip");
                    // An empty or unparsable response leaves the list, startIdx and the view
                    // unchanged.
                    if(mDataList==null||mDataList.size()==0){
                        return ;
                    }
                    //处理喜欢的post  做是否喜欢的配置
                    List<PostForDB> findAll = dao.findAll();
                    // For every incoming post, each saved PostForDB with the same post_id sets
                    // liked to 1 or 0 from its stored flag; posts with no saved record keep the
                    // parsed value.
                    for (int i = 0; i < mDataList.size(); i++) {
                        for (int j = 0; j < findAll.size(); j++) {
                            if (mDataList.get(i).getPost_id().equals(findAll.get(j).getPost_id())) {
                                Log.i(TAG, "postId相同：" + mDataList.get(i).getPost_id() + " " + findAll.get(j).getPost_id());
                                Log.i(TAG, "isLiked:" + findAll.get(j).isLiked() + " " + findAll.get(j).getLikes());
                                mDataList.get(i).setLiked(findAll.get(j).isLiked() ? 1 : 0);
                            }
                        }
                    }
                    // Clears the old shared list in place. When mComicStripsList points to that
                    // same list, the size check below then sees 0 and takes the new page.
                    if (GlobalParams.mComicStripDataListTM != null) {
                        GlobalParams.mComicStripDataListTM.clear();
                    }
                    if (mComicStripsList.size() == 0) {
                        mComicStripsList = mDataList;
                    }
                    // The new page becomes the shared list, and setDataForView builds a fresh
                    // adapter over it.
                    GlobalParams.mComicStripDataListTM = mDataList;
                    startIdx += mDataList.size();
                    setDataForView();
                    break;
                default:

            }
        }
    };
    /**
     * 评论数改变的监听
     */
    PraiseNumberChangeListener praiseNumberChangeHomeListener = new PraiseNumberChangeListener() {

        @Override
        public void praiseNumberChange(int position, int number) {
            // The position argument is used as a post id: it is turned into a string and matched
            // against post_id. Example: (42, 3) sets comments_num to "3" on every post whose id is
            // "42". Any exception, such as a null shared list, is caught and printed.
            try {
                String idStr = String.valueOf(position);
                Log.i(TAG, "==========home===评论回调数据：" + position + "  " + number);
                for (int i = 0; i < GlobalParams.mComicStripDataListTM.size(); i++) {
                    if (idStr.equals(GlobalParams.mComicStripDataListTM.get(i).getPost_id())) {
                        GlobalParams.mComicStripDataListTM.get(i).setComments_num(String.valueOf(number));
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * 收藏改变的回调的监听
     */
    DeleteConversionItemCallback favouriteChangeHomeTMCallback = new DeleteConversionItemCallback() {// 收藏数改变后的回调

        @Override
        public void onDeleteCallback(int position, String postId) {

            Log.i(TAG, "==========favouriteChangeHomeTMCallback===========postId:" + postId);

            // position is a like delta: positive marks the post liked, zero or negative unliked,
            // and likes moves by the delta. Example: position 1 on a post with 10 likes gives
            // liked 1 and 11 likes; -1 gives liked 0 and 9.
            for (int i = 0; i < GlobalParams.mComicStripDataListTM.size(); i++) {
                if (postId.equals(GlobalParams.mComicStripDataListTM.get(i).getPost_id())) {
                    //是我的喜欢  isliked改变
                    if (position > 0) {
                        GlobalParams.mComicStripDataListTM.get(i).setLiked(1);
                    } else {
                        GlobalParams.mComicStripDataListTM.get(i).setLiked(0);
                    }
                    GlobalParams.mComicStripDataListTM.get(i).setLikes(
                            GlobalParams.mComicStripDataListTM.get(i).getLikes() + position);
                }
            }

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 注销登陆、登陆回调
     */
    LoginInOrOutListener loginInOutListener = new LoginInOrOutListener() {

        @Override
        public void loginInOrOutListener(boolean loginIn) {
            // Clearing both globals makes getDataAndSetData take the network branch for series
            // "0", with or without the username depending on the stored login.
            GlobalParams.mComicStripDataListTM = null;
            GlobalParams.seriesId = null;
            Log.i(TAG, "===========4===================");
            getDataAndSetData();
            Log.i(TAG, "=============5=================");
        }
    };

    /**
     * 删除收藏的回调
     */
    DeleteConversionItemCallback cancelCollectHomeTMCallback = new DeleteConversionItemCallback() {

        @Override
        public void onDeleteCallback(int position, String postId) {

            Log.i(TAG, "==========cancelCollectHomeTMCallback===========postId:" + postId);

            // Marks every post with this id as no longer in favourites; the like state is left as
            // it is.
            for (int i = 0; i < GlobalParams.mComicStripDataListTM.size(); i++) {
                if (postId.equals(GlobalParams.mComicStripDataListTM.get(i).getPost_id())) {
                    GlobalParams.mComicStripDataListTM.get(i).setIn_favorites(0);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 注册全局回调并读取用户信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else and cleared by mHandler. The callbacks placed in GlobalParams
        // replace any registered earlier. sp is read later by getDataAndSetData for login state.
        isOnCreate = true;
        context = getActivity();
        dao = new PostDao(getActivity());

        GlobalParams.loginInOutListener = loginInOutListener;

        GlobalParams.cancelCollectHomeTMCallback = cancelCollectHomeTMCallback;
        GlobalParams.favouriteChangeHomeTMCallback = favouriteChangeHomeTMCallback;
        GlobalParams.praiseNumberChangeHomeListener = praiseNumberChangeHomeListener;

        sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tiaomanfirst, container, false);

        lvTiaoman = (PullToRefreshListView2) view.findViewById(R.id.lvTiaomanPTR);
        footView = view.findViewById(R.id.footView);

        setRefreshListener();

        lvTiaoman.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The footer is hidden whenever the last item is not on screen. setDataForView
                // later replaces this listener.
                if (firstVisibleItem + visibleItemCount != totalItemCount) {
                    footView.setVisibility(View.GONE);
                }

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the view exists because setDataForView needs lvTiaoman.
        getDataAndSetData();
    }

    private void getDataAndSetData() {
        // A pending series id is used once: it is copied here and nulled just below, so the next
        // call falls back to "0".
        if (GlobalParams.seriesId == null) {
            series_id = "0";
        } else {
            series_id = GlobalParams.seriesId;
        }
        GlobalParams.seriesId = null;

        String username = sp.getString(Constants.usernameSP, null);
        // subUrl is shared by both pull tasks, which append pageSize, startIdx and access_token.
        // Logged-in users with a stored username add it URL-encoded; both forms sort by date.
        boolean isLogin = sp.getBoolean("Is_login", false);

        //取加载更多时的url
        if (isLogin && username != null) {
            // 加按照时间排序
            subUrl = "getComicStrips/?username=" + Uri.encode(username) + "&series_id=" + series_id + "&sortByDate=1";
        } else {
            // 加按照时间排序
            subUrl = "getComicStrips/?series_id=" + series_id + "&sortByDate=1";
        }

        // seriesId was just set to null, so this branch depends on whether the shared list exists.
        // A missing list means a fresh fetch from offset 0. An existing one, for example saved in
        // onPause, is shown again without a request.
        if (GlobalParams.mComicStripDataListTM == null && GlobalParams.seriesId == null) {
            startIdx  = 0 ;
            Utils.getDataFromNetParams(subUrl, GET_COMICSTRIPS_SERIES, mHandler, false);

        } else {
            setDataForView();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        // Redraws rows that the GlobalParams callbacks may have changed while paused; adapter
        // stays null until the first data arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onPause() {
        if(adapter != null){
            // Saves the adapter's list as the shared list so that returning to the fragment reuses
            // it instead of fetching again.
            GlobalParams.mComicStripDataListTM = adapter.getMDataList();
        }
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is handled; every result falls to the default branch.
        switch (requestCode) {

            default:
                break;

        }
    }

    /**
     * 设置加载数据的监听
     *
     */
    private void setRefreshListener() {
        lvTiaoman.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                if (!isRefreshing) {
                    // 下拉刷新
                    if (lvTiaoman.isHeaderShown()) {
                        new GetDataTask().execute();
                    } else if (lvTiaoman.isFooterShown()) {
                        // 上拉加载更多
                        new UpPullGetDataTask().execute();
                    }
                } else {
                    lvTiaoman.onRefreshComplete();
                }
            }
        });

        // 下拉刷新和上拉加载更多
        lvTiaoman.setMode(PullToRefreshBase.Mode.BOTH);

        // The labels are set only on the header's loading layout, the pull-down side.
        lvTiaoman.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");

        lvTiaoman.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");

        lvTiaoman.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新…");

    }

    /**
     * 为ListView 设置数据和对应的参数
     */
    protected void setDataForView() {

        ListView actualListView = lvTiaoman.getRefreshableView();
        // A new adapter is built on each call over the current shared list. The tasks and
        // callbacks change that shared list and then notify this adapter.
        adapter = new MineComicStripFirstAdapter1(GlobalParams.MAIN, GlobalParams.mComicStripDataListTM);
        lvTiaoman.setHeaderView(LayoutInflater.from(context).inflate(R.layout.iphonetreeview_list_head_view, lvTiaoman, false), adapter);

        actualListView.setAdapter(adapter);
        // Replaces the footer-hiding listener set in onCreateView with one that does nothing.
        lvTiaoman.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


    }

    /**
     * 下拉刷新异步任务
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<ComicStrip>> {

        @Override
        protected List<ComicStrip> doInBackground(Void... params) {
            // Pull-down always refetches from offset 0 with pageSize=5, using the same query as
            // load-more. startIdx grows only by the rows inserted at the top, so load-more
            // continues after the rows already shown.
            String url = GlobalParams.IP + subUrl + "&pageSize=5" + "&startIdx=0" + "&access_token="
                    + GlobalParams.ACCESS_TOKEN;
            String data = HttpClientUtil.connGet(url);
            Log.i(TAG, "PTRData:" + data);
            List<ComicStrip> ptrDataList = ParseDataUtils.parseDataToJSONArray(
                    data, "ComicStrip");
            if (ptrDataList == null) {
                return null;
            }

            for (int i = 0; i < ptrDataList.size(); i++) {
                Log.i(TAG, i + "解析后" + ptrDataList.get(i));
            }

            return ptrDataList;
        }

        @Override
        protected void onPostExecute(List<ComicStrip> result) {
            try {
                // A response that fails to parse just closes the indicator without touching the
                // list.
                if (result == null) {
                    lvTiaoman.onRefreshComplete();
                } else {
                    // 新数据中与已有数据不同的加到列表头部
                    mComicStripsList = GlobalParams.mComicStripDataListTM;
                    // mComicStripsList points to the shared list, so rows inserted here take part
                    // in the later comparisons. Walking result from the end leaves its first new
                    // item at position 0. Example: shown ids [9,8,7], result [11,10,9]. Id 9
                    // matches at j=0 and is skipped. Id 10 finds no match and is inserted, giving
                    // [10,9,8,7]. Id 11 is checked against 8, 9 and 10, then inserted, giving
                    // [11,10,9,8,7], with startIdx up by 2.
                    for (int i = result.size() - 1; i >= 0; i--) {
                        // Only the first min(result.size(), mComicStripsList.size()) entries of
                        // the shown list are checked. An item is inserted only when the scan
                        // reaches j == 0 without finding its post_id.
                        for (int j = Math.min(result.size(), mComicStripsList.size()) - 1; j >= 0; j--) {
                            Log.i(TAG, "对比数据：" + i + ": " + result.get(i).getPost_id() + "---" + j + ": " + mComicStripsList.get(j).getPost_id());
                            if (result.get(i).getPost_id().equals(mComicStripsList.get(j).getPost_id())) {
                                Log.i(TAG, "两数据相同，跳出循环：" + i + ": " + result.get(i).getPost_id() + "---" + j + ": " + mComicStripsList.get(j).getPost_id());
                                break;
                            }
                            if (j == 0) {
                                Log.i(TAG, "找到了不同数据加到头部：" + i + ": " + result.get(i).getPost_id() + "---" + j + ": " + mComicStripsList.get(j).getPost_id());

                                GlobalParams.mComicStripDataListTM.add(0, result.get(i));
                                startIdx++;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    lvTiaoman.onRefreshComplete();
                }
            } catch (Exception e) {
                // The indicator is closed even when the update fails, for example on a null shared
                // list.
                e.printStackTrace();
                lvTiaoman.onRefreshComplete();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 底部加载更多，获得分页数据并追加到列表
     */

    private class UpPullGetDataTask extends AsyncTask<Void, Void, List<ComicStrip>> {

        @Override
        protected List<ComicStrip> doInBackground(Void... params) {

            // Asks for the next five posts after the startIdx rows already counted.
            String url = GlobalParams.IP + subUrl + "&pageSize=5" + "&startIdx=" + startIdx + "&access_token="
                    + GlobalParams.ACCESS_TOKEN;

            String data = HttpClientUtil.connGet(url);
            Log.i(TAG, "PTRData:" + data);
            List<ComicStrip> ptrDataList = ParseDataUtils.parseDataToJSONArray(
                    data, "ComicStrip");
            if (ptrDataList == null) {
                return null;
            }
            // startIdx moves on in the background thread before the rows are appended; an empty
            // page leaves it unchanged.
            startIdx += ptrDataList.size();
            for (int i = 0; i < ptrDataList.size(); i++) {
                Log.i(TAG, i + "解析后" + ptrDataList.get(i));
            }

            return ptrDataList;
        }

        @Override
        protected void onPostExecute(List<ComicStrip> result) {
            try {

                if (result == null) {
                    lvTiaoman.onRefreshComplete();

                } else {
                    // New rows go after the existing ones, in server order.
                    GlobalParams.mComicStripDataListTM.addAll(GlobalParams.mComicStripDataListTM.size(), result);
                    adapter.notifyDataSetChanged();
                    lvTiaoman.onRefreshComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

}
