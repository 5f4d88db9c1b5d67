/*
 * Shows a comic-strip series in a pull-to-refresh list that loads more items when pulled up from
 * the bottom. When the view is built, mHandler receives the first page for the chosen series,
 * requested with the username if the user is logged in. It stores that page in
 * GlobalParams.mComicStripDataList and binds an adapter to that same list. Each pull-up runs
 * UpPullGetDataTask, which fetches the next page from startIdx on a background thread and appends
 * it to the shared list, so startIdx must count exactly the items already loaded. onPause copies
 * the adapter's list back into GlobalParams.
 */
package com.renrania.reader.fragment;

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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.MineComicStripAdapter;
import com.renrania.reader.domain.ComicStrip;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.ParseDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import roboguice.inject.InjectView;

public class HotTiaomanFragment extends BaseFragment<ComicStrip> {
	private View view;
	boolean isRefreshing = false;
	PullToRefreshListView lvTiaoman;
	private static final int GET_COMICSTRIPS_SERIES = 1;
	private List<ComicStrip> mComicStripsList;
	private MineComicStripAdapter adapter;
	@InjectView(R.id.footView)
	View footView;
	private String seriesId;
	private static final String TAG = "TiaomanFragment";
	private SharedPreferences sp;
	private int startIdx = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COMICSTRIPS_SERIES:
				// A reply equal to the text [null] is ignored, leaving any existing list and
				// adapter in place.
				if (!msg.obj.equals("[null]")) {
					List<ComicStrip> mDataList = ParseDataUtils
							.parseDataToJSONArray((String) msg.obj,
									"ComicStrip");
					// Empties the list an earlier adapter may still wrap before the cached
					// reference is replaced.
					if (GlobalParams.mComicStripDataList != null) {
						GlobalParams.mComicStripDataList.clear();
					}
					// 去掉最后一条数据
					if (mDataList.size() > 5) {
						mDataList.remove(mDataList.size() - 1);
					}
					GlobalParams.mComicStripDataList = mDataList;
					// startIdx grows by the items kept, not by those received. For example, 6
					// received, 1 dropped and 5 kept moves it from 0 to 5, so the next pull asks
					// for items from 5 on.
					startIdx += mDataList.size();
					setDataForView();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; getActivity is already set because onAttach runs first.
		sp = getActivity().getSharedPreferences(
				"UserInfo",
				getActivity().MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tiaoman, container, false);
		lvTiaoman = (PullToRefreshListView) view
				.findViewById(R.id.lvTiaomanPTR);
		// 设置上拉刷新监听
		setRefreshListener();
		lvTiaoman.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last item is on screen. For example, first visible 7 plus 3
				// visible equals 10 total, so the footer shows. An empty list, 0 plus 0 equals 0,
				// shows it too.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {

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
		// A series id left in GlobalParams is used once and then cleared, so a later view built
		// without a new id falls back to series 0.
		if (GlobalParams.seriesId == null) {
			seriesId = "0";
		} else {
			seriesId = GlobalParams.seriesId;
		}
		GlobalParams.seriesId = null;
		String username = sp.getString(Constants.usernameSP, null);
		boolean isLogin = sp.getBoolean("Is_login", false);
		// The username is sent only when the login flag is set and a name is stored. It is encoded
		// so it stays a single query value.
		if (isLogin && username!=null) {
			subUrl = "getComicStrips/?username=" + Uri.encode(username) + "&seriesId="
					+ seriesId;
		} else {
			subUrl = "getComicStrips/?seriesId=" + seriesId;
		}
		Utils.getDataFromNetParams(subUrl, GET_COMICSTRIPS_SERIES, mHandler,
				true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HotTiaomanFragment");
		// Redraws the rows in case the shared list changed while the fragment was paused.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		if (adapter != null)
			GlobalParams.mComicStripDataList = adapter.getMDataList();
		super.onPause();
	}

	private void setRefreshListener() {
		lvTiaoman
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新
						DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// While isRefreshing is set, no task starts, and the pull indicator is
						// released at once so it does not stay spinning.
						if (!isRefreshing) {
							new UpPullGetDataTask().execute();
						} else {
							// Call onRefreshComplete when the list has been
							// refreshed.
							lvTiaoman.onRefreshComplete();
						}
					}
				});
		// Only a pull from the bottom of the list triggers onRefresh, so a refresh always means
		// loading the next page.
		lvTiaoman.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		lvTiaoman.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");// 刚下拉时，显示的提示
		lvTiaoman.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		lvTiaoman.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新…");
	}

	/**
	 * The adapter wraps the cached list itself, so the tasks can append to that list and need only
	 * notifyDataSetChanged to show the new rows.
	 */
	protected void setDataForView() {
		adapter = new MineComicStripAdapter(getActivity(),
				GlobalParams.mComicStripDataList);
		ListView actualListView = lvTiaoman.getRefreshableView();
		actualListView.setAdapter(adapter);

	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<ComicStrip>> {

		@Override
		protected List<ComicStrip> doInBackground(Void... params) {
			String url = GlobalParams.IP + "getComicStrips" + "/?seriesId="
					+ 29 + "&pageSize=3&startIdx=" + startIdx + "&access_token="
					+ GlobalParams.ACCESS_TOKEN;
			String data = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + data);
			List<ComicStrip> ptrDataList = ParseDataUtils.parseDataToJSONArray(
					data, "ComicStrip");

			if (ptrDataList == null) {
				ptrDataList = null;
			} else {
				startIdx = startIdx + ptrDataList.size();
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
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
							.show();
					lvTiaoman.onRefreshComplete();
					return;
				}
				GlobalParams.mComicStripDataList.addAll(0, result);
				adapter.notifyDataSetChanged();
				// Call onRefreshComplete when the list has been refreshed.
				lvTiaoman.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the next page of the current series, up to five strips, starting at startIdx.
	 * doInBackground runs off the main thread, and onPostExecute runs back on it.
	 */
	private class UpPullGetDataTask extends
			AsyncTask<Void, Void, List<ComicStrip>> {

		@Override
		protected List<ComicStrip> doInBackground(Void... params) {
			String url = GlobalParams.IP + "getComicStrips" + "/?seriesId="
					+ seriesId + "&pageSize=5&startIdx=" + startIdx
					+ "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String data = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + data);
			List<ComicStrip> ptrDataList = ParseDataUtils.parseDataToJSONArray(
					data, "ComicStrip");

			// A null parse result skips the offset update and reaches onPostExecute unchanged.
			if (ptrDataList == null) {
				ptrDataList = null;
			} else {
				// 去掉最后一条数据
				if (ptrDataList.size() > 5) {
					ptrDataList.remove(ptrDataList.size() - 1);
				}
				startIdx = startIdx + ptrDataList.size();
				for (int i = 0; i < ptrDataList.size(); i++) {
					Log.i(TAG, i + "解析后" + ptrDataList.get(i));
				}
			}

			return ptrDataList;
		}

		@Override
		protected void onPostExecute(List<ComicStrip> result) {
			try {
				// A null result shows a short toast and ends the refresh without touching the
				// list.
				if (result == null) {
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
							.show();
					lvTiaoman.onRefreshComplete();
					return;
				}

				// Appends to the cached list that setDataForView handed to the adapter. Before the
				// first page arrives the adapter is null; the offset is given back and nothing is
				// appended.
				if (adapter == null) {
					startIdx -= result.size();
					lvTiaoman.onRefreshComplete();
					return;
				}
				// Inserting at the current size puts the new strips after the ones already shown.
				GlobalParams.mComicStripDataList.addAll(
						GlobalParams.mComicStripDataList.size(), result);
				adapter.notifyDataSetChanged();
				// Call onRefreshComplete when the list has been refreshed.
				lvTiaoman.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

}
