/*
 * Shows a paged list of comic strips for one post in a pull-to-refresh list. onViewCreated takes
 * the post id left in GlobalParams.postId, defaulting to "0", and requests the first page. The
 * handler stores the parsed strips in GlobalParams.mComicStripDataList and binds an adapter to
 * that shared list. Pulling up starts a background task that fetches the next three strips from
 * startIdx and appends them to the same list. startIdx counts every strip received so far, and
 * onPause writes the adapter's list back to GlobalParams.
 */
package com.renrania.reader.fragment;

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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.MineComicStripAdapter;
import com.renrania.reader.domain.ComicStrip;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.ParseDataUtils;

import java.util.List;

import roboguice.inject.InjectView;

public class AboutTiaomanFragment extends BaseFragment<ComicStrip> {

    private static final String TAG = "AboutTiaomanFragment";
    private List<ComicStrip> mComicStripsList;
    private static final int GET_COMICSTRIPS_SERIES = 1;
    /**
     * Post whose strips are listed. It is fixed in onViewCreated and reused by every page request.
     */
    private String postId;

    private View view;
    PullToRefreshListView lvTiaoman;//下拉刷新的ListView
    private MineComicStripAdapter adapter;

    /**
     * While true, a pull gesture ends at once without starting a request.
     */
    boolean isRefreshing = false;

    @InjectView(R.id.footView)
    View footView;
    /**
     * Offset of the next page, equal to the number of strips received so far. Example: the first
     * load returns 10, so the next request asks for startIdx=10; after 3 more arrive it becomes
     * 13.
     */
    private int startIdx = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tiaoman, container, false);

        // The pull-to-refresh wrapper is looked up by hand, unlike footView. Its listeners are
        // attached before the view is returned.
        lvTiaoman = (PullToRefreshListView) view.findViewById(R.id.lvTiaomanPTR);

        setRefreshListener();

        lvTiaoman.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 判断滚动到底部
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // The footer shows whenever the last adapter item is on screen. For example,
                    // first visible 5 plus 3 visible equals a total of 8. An empty list also
                    // matches, since 0 + 0 == 0.
                    footView.setVisibility(View.VISIBLE);
                } else {
                    footView.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // GlobalParams.postId is a one-shot hand-off: it is read once and then cleared. A later
        // instance opened without a new id falls back to "0".
        if (GlobalParams.postId == null) {
            postId = "0";
        } else {
            postId = GlobalParams.postId;
        }

        GlobalParams.postId = null;
        subUrl = "getComicStrips/?sortByDate=0&postId=" + postId;
        // The reply comes back on mHandler with what set to GET_COMICSTRIPS_SERIES. handleMessage
        // expects msg.obj to be the raw response string.
        Utils.getDataFromNetParams(subUrl, GET_COMICSTRIPS_SERIES, mHandler, true);

    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // Writes the adapter's current list, including pages appended by pulling up, back to
            // the global slot when the fragment pauses.
            GlobalParams.mComicStripDataList = adapter.getMDataList();
        }
        super.onPause();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_COMICSTRIPS_SERIES:
                    String rawStr = (String) msg.obj;
                    List<ComicStrip> mDataList = ParseDataUtils.parseDataToJSONArray(rawStr, "ComicStrip");
                    // A null or empty parse leaves the screen and startIdx untouched and binds no
                    // adapter.
                    if (mDataList == null || mDataList.size() == 0) {
                        return;
                    }
                    if (GlobalParams.mComicStripDataList != null) {
                        // Clearing empties the old list object itself before the global reference
                        // is replaced. Any other holder of that same reference, such as an earlier
                        // adapter, sees it emptied too.
                        GlobalParams.mComicStripDataList.clear();
                    }
                    GlobalParams.mComicStripDataList = mDataList;
                    startIdx += mDataList.size();
                    setDataForView();
                    break;
                default:
                    break;
            }
        }

    };

    protected void setDataForView() {

        // A new adapter is built on the shared global list each time. Later appends to
        // GlobalParams.mComicStripDataList followed by notifyDataSetChanged reach this adapter as
        // long as the global reference is not replaced.
        adapter = new MineComicStripAdapter(getActivity(), GlobalParams.mComicStripDataList);
        ListView actualListView = lvTiaoman.getRefreshableView();
        actualListView.setAdapter(adapter);

    }



    private void setRefreshListener() {
        lvTiaoman.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                if (!isRefreshing) {
                    new UpPullGetDataTask().execute();//上拉加载数据
                } else {
                    lvTiaoman.onRefreshComplete();
                }
            }
        });
        lvTiaoman.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);//只启用上拉加载
        lvTiaoman.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");
        lvTiaoman.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        lvTiaoman.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新…");
    }

    /**
     * 上拉加载
     */
    private class UpPullGetDataTask extends AsyncTask<Void, Void, List<ComicStrip>> {

        @Override
        protected List<ComicStrip> doInBackground(Void... params) {
            // pageSize is 3. startIdx is read on the background thread, and the access token is
            // taken from GlobalParams at the time of the call.
            String postsUrl = GlobalParams.IP + "getComicStrips"
                    + "/?sortByDate=0&postId=" + postId
                    + "&pageSize=" + 3 + "&startIdx=" + startIdx
                    + "&access_token=" + GlobalParams.ACCESS_TOKEN;

            String ptrData = HttpClientUtil.connGet(postsUrl);
            Log.i(TAG, "PTRData:" + ptrData);
            List<ComicStrip> ptrDataList = ParseDataUtils.parseDataToJSONArray(ptrData, "ComicStrip");
            // Only a null parse counts as no more data. An empty list is returned as it is and
            // appends nothing.
            if (ptrDataList == null) {
                return null;
            } else {
                // startIdx is advanced here in the background, before the items reach the list, so
                // the next request's offset already includes this page.
                startIdx += ptrDataList.size();
                for (int i = 0; i < ptrDataList.size(); i++) {
                    Log.i(TAG, i + "解析后" + ptrDataList.get(i));
                }
            }


            return ptrDataList;
        }

        @Override
        protected void onPostExecute(List<ComicStrip> result) {
            try {
                // A null result shows a short toast. On every path that returns normally,
                // onRefreshComplete runs so the loading indicator is dismissed.
                if (result == null) {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    lvTiaoman.onRefreshComplete();
                    return;
                } else {
                    //加在末尾
                    if (adapter == null) {
                        // With no adapter yet, this page becomes the shared list and an adapter is
                        // bound to it. That happens when the first handler load returned nothing.
                        GlobalParams.mComicStripDataList = result;
                        setDataForView();
                    } else {
                        // Otherwise the page is appended at the end of the list the adapter holds,
                        // and the adapter is told to redraw.
                        GlobalParams.mComicStripDataList.addAll(GlobalParams.mComicStripDataList.size(), result);
                        adapter.notifyDataSetChanged();
                    }
                    lvTiaoman.onRefreshComplete();
                }

            } catch (Exception e) {
                // An exception here is printed and swallowed, and any onRefreshComplete call after
                // the failing statement in the try is skipped.
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * 下拉刷新
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<ComicStrip>> {

        @Override
        protected List<ComicStrip> doInBackground(Void... params) {
            // Builds the request with a fixed seriesId instead of postId. It shares startIdx and
            // the pageSize of 3 with the pull-up task.
            String postsUrl = GlobalParams.IP + "getComicStrips"
                    + "/?sortByDate=0&seriesId=" + 29 + "&pageSize=" + 3
                    + "&startIdx=" + startIdx
                    + "&access_token=" + GlobalParams.ACCESS_TOKEN;

            String ptrData = HttpClientUtil.connGet(postsUrl);
            Log.i(TAG, "PTRData:" + ptrData);
            List<ComicStrip> ptrDataList = ParseDataUtils.parseDataToJSONArray(ptrData, "ComicStrip");
            if (ptrDataList == null) {
                return null;
            } else {
                startIdx += ptrDataList.size();
                for (int i = 0; i < ptrDataList.size(); i++) {
                    Log.i(TAG, i + "解析后" + ptrDataList.get(i));
                }
            }


            return ptrDataList;
        }

        @Override
        protected void onPostExecute(List<ComicStrip> result) {
            try {
                if (result == null) {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    lvTiaoman.onRefreshComplete();
                    return;
                } else {
                    // Needs both the shared list and the adapter to exist already. If either is
                    // null, the exception is caught below and onRefreshComplete is not reached.
                    GlobalParams.mComicStripDataList.addAll(0, result);//加在第一个位置
                    // Call onRefreshComplete when the list has been refreshed.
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
