/*
 * Shows the home list of comic strips in a pull-to-refresh expandable list, keeping the loaded
 * items in the shared GlobalParams.mComicStripDataListTM so that other screens, the adapter and
 * this fragment all read the same list. The first page is fetched through
 * Utils.getDataFromNetParams, whose reply reaches mHandler; there the liked flags stored in
 * PostDao are merged in before the list is shown. Pulling down runs GetDataTask, which prepends
 * posts not already in the list, and pulling up runs UpPullGetDataTask, which appends the next
 * page from startIdx. Listeners registered in onCreate patch comment counts, favourites and likes
 * in the shared list and refresh the adapter.
 */
package com.renrania.reader.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.MineComicStripFirstAdapter;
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

/**
 * 首页条漫fragment
 * 
 */
public class TiaomanFragment extends BaseFragment<ComicStrip> {
	/**
	 * When true, a refresh gesture only ends the refresh animation and starts no task.
	 */
	boolean isRefreshing = false;
	private static final int GET_COMICSTRIPS_SERIES = 1;
	protected static final int LOGIN_OR_SIGN = 7;
	private SharedPreferences sp;
	private static final String TAG = "TiaomanFragment";
	private String series_id;
	private boolean isOnCreate;
	private List<ComicStrip> mComicStripsList = new ArrayList<ComicStrip>();
	/**
	 * Offset sent on pull-up: a first page of 5 makes it 5, a pulled-up page of 5 makes it 10, and
	 * each prepended post adds 1.
	 */
	private int startIdx = 0;// 索引

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isOnCreate = true;
		dao = new PostDao(getActivity());
		// 注册登录登出的监听
		GlobalParams.loginInOutListener = loginInOutListener;
		GlobalParams.cancelCollectHomeTMCallback = cancelCollectHomeTMCallback;
		GlobalParams.favouriteChangeHomeTMCallback = favouriteChangeHomeTMCallback;
		GlobalParams.praiseNumberChangeHomeListener  = praiseNumberChangeHomeListener;
		// Must be set before onViewCreated, because getDataAndSetData reads the login state from
		// it.
		sp = getActivity().getSharedPreferences("UserInfo",
				getActivity().MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tiaomanfirst, container,
				false);

		lvTiaoman = (PullToRefreshExpandableListView) view
				.findViewById(R.id.lvTiaomanPTR);
		footView = view.findViewById(R.id.footView);
		// 添加下拉刷新
		setRefreshListener();
		lvTiaoman.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first 3 + visible 5 = 8, which is not the total of 10, so the footer is
				// hidden because the end is not reached.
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
		// 从内存/网络上获取数据并显示
		getDataAndSetData();
	}

	// 从内存/网络上获取数据并显示
	private void getDataAndSetData() {
		// The requested series is used once and then cleared, so a later call falls back to "0"
		// unless it is set again.
		if (GlobalParams.seriesId == null) {
			series_id = "0";
		} else {
			series_id = GlobalParams.seriesId;
		}
		GlobalParams.seriesId = null;
		String username = sp.getString(Constants.usernameSP, null);
		boolean isLogin = sp.getBoolean("Is_login", false);
		// The username is sent only when the login flag and a stored name are both present.
		if (isLogin && username != null) {
			subUrl = "getComicStrips/" + "?username="
					+ username + "&series_id=" + series_id
					+ "&sortByDate=1";
		} else {
			subUrl = "getComicStrips/" + "?series_id="
					+ series_id + "&sortByDate=1";
		}

		// seriesId was just cleared, so only the cache decides: with no cached list the first page
		// is fetched and arrives at mHandler; otherwise the cached list is redrawn.
		if (GlobalParams.mComicStripDataListTM == null
				&& GlobalParams.seriesId == null) {
			Utils.getDataFromNetParams(subUrl, GET_COMICSTRIPS_SERIES, mHandler, false);
		} else {
			setDataForView("up");
		}
	}

	/**
	 * Created with no looper argument, so it handles messages on the thread that built the
	 * fragment, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COMICSTRIPS_SERIES:
				isOnCreate = false;
				List<ComicStrip> mDataList = new ArrayList<ComicStrip>();
				String result = (String) msg.obj;
				mDataList = ParseDataUtils.parseDataToJSONArray(result,
						"ComicStrip");
				// An empty or unparsable reply leaves the list, the view and startIdx unchanged.
				if (mDataList == null || mDataList.size() == 0) {
					// 获取失败
				} else {
					// Copies the liked flag from local rows with the same post_id; if several rows
					// match, the last one wins.
					List<PostForDB> findAll = dao.findAll();
					for (int i = 0; i < mDataList.size(); i++) {
						for (int j = 0; j < findAll.size(); j++) {
							if (mDataList.get(i).getPost_id()
									.equals(findAll.get(j).getPost_id())) {
								Log.i(TAG, "postId相同："
										+ mDataList.get(i).getPost_id() + " "
										+ findAll.get(j).getPost_id());
								Log.i(TAG, "isLiked:"
										+ findAll.get(j).isLiked() + " "
										+ findAll.get(j).getLikes());
								mDataList.get(i).setLiked(
										findAll.get(j).isLiked() ? 1 : 0);
							}
						}
					}
					// 获取成功
					if (GlobalParams.mComicStripDataListTM != null) {
						// Clears the old list object in place, so any other holder of that
						// reference sees it empty as well.
						GlobalParams.mComicStripDataListTM.clear();
						
					}if (mComicStripsList.size()==0) {
						mComicStripsList = mDataList;
					}
					GlobalParams.mComicStripDataListTM = mDataList;
					startIdx += mDataList.size();
					setDataForView("up");
				}

				break;
			default:
				break;
			}
		}
	};
	private MineComicStripFirstAdapter adapter;
	PullToRefreshExpandableListView lvTiaoman;
	private PostDao dao;
	private View view;
	View footView;

	/**
	 * The first argument is read as a post id, and number becomes that post's comment count.
	 */
	PraiseNumberChangeListener praiseNumberChangeHomeListener = new PraiseNumberChangeListener() {

		// 接口回调(更新评论数)
		@Override
		public void praiseNumberChange(int position, int number) {
			try {
				String postId = String.valueOf(position);
				Log.i(TAG, "==========home===评论回调数据：" + position + "  " + number);
					// If the shared list or the adapter is still null, the exception is caught and
					// only printed.
					for (int i = 0; i < GlobalParams.mComicStripDataListTM.size(); i++) {
						if (postId.equals(GlobalParams.mComicStripDataListTM
								.get(i).getPost_id())) {
							GlobalParams.mComicStripDataListTM.get(i)
									.setComments_num(String.valueOf(number));
						}
					}
				// 刷新适配器
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		if (adapter != null) {
			// Stores the adapter's list back in the global, so the next getDataAndSetData redraws
			// it instead of fetching.
			GlobalParams.mComicStripDataListTM = adapter.getMDataList();
		}
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	// LoginInOutCallback
	LoginInOrOutListener loginInOutListener = new LoginInOrOutListener() {

		// 接口回调(登录状态改变后重新加载数据)
		@Override
		public void loginInOrOutListener(boolean isLogin) {
			// Dropping the cache forces a new fetch whose URL includes or leaves out the username
			// for the new login state.
			GlobalParams.mComicStripDataListTM = null;
			GlobalParams.seriesId = null;
			Log.i(TAG, "===========4===================");
			getDataAndSetData();
			Log.i(TAG, "=============5=================");
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGIN_OR_SIGN:
			break;
		}
	}

	// 下拉加载更多
	private void setRefreshListener() {
		lvTiaoman.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				if (!isRefreshing) {
					// The shown header means a pull-down, so the newest page is fetched; the shown
					// footer means a pull-up, so the next page is fetched.
					if (lvTiaoman.isHeaderShown()) {
						new GetDataTask().execute();
					} else if (lvTiaoman.isFooterShown()) {
						new UpPullGetDataTask().execute();
					}
				} else {
					// 重新刷新
					lvTiaoman.onRefreshComplete();
				}

			}
		});
		// Turns on both the pull-down header and the pull-up footer.
		lvTiaoman.setMode(PullToRefreshBase.Mode.BOTH);

		// Create Loading Layout Proxy to for setting specific labels
		ILoadingLayout startLabels = lvTiaoman.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉加载更多");
		startLabels.setRefreshingLabel("正在加载...");
		startLabels.setReleaseLabel("松开刷新…");
	}

	// 改Adapter
	protected void setDataForView(String UpOrDown) {
		ExpandableListView actualListView = lvTiaoman.getRefreshableView();
		// Index of the first of the last five items: with 15 items it is 10, so after a pull-up
		// the view lands on the new page; with fewer than five items it is negative.
		int position = GlobalParams.mComicStripDataListTM.size() - 5;
		// A new adapter is built on every call, over the same shared list.
		adapter = new MineComicStripFirstAdapter(GlobalParams.MAIN,
				GlobalParams.mComicStripDataListTM, actualListView,position);

		lvTiaoman.setHeaderView(
				LayoutInflater.from(getActivity()).inflate(R.layout.iphonetreeview_list_head_view, lvTiaoman, false),
				adapter);
		actualListView.setGroupIndicator(null);
		
		actualListView.setAdapter(adapter);
		// After a pull-down the view jumps to the top, where new posts were inserted.
		if (UpOrDown.equals("down")) {
			actualListView.setSelection(0);
		} else {
			actualListView.setSelection(position);
		}
		// Every group is expanded so that the items show without taps.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			actualListView.expandGroup(i);
		}
		// Replaces the footer-hiding listener from onCreateView with one that does nothing.
		lvTiaoman.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2,
					int arg3) {
			}
		});

	}

	/**
	 * Fetches the newest 5 posts, always from offset 0, for pull-down.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<ComicStrip>> {

		@Override
		protected List<ComicStrip> doInBackground(Void... arg0) {
			// 写死0
			String url = GlobalParams.IP + subUrl + "&"
					+ "pageSize=5&startIdx=" + "0"
					+ "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String data = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + data);
			List<ComicStrip> ptrDataList = ParseDataUtils.parseDataToJSONArray(
					data, "ComicStrip");
			// A null result reaches onPostExecute, which only stops the animation.
			if (ptrDataList == null) {
				// 获取失败
				ptrDataList = null;
			} else {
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
					// 停止加载
					lvTiaoman.onRefreshComplete();
				} else {
				// 下拉刷新的新数据倒序加到头部
				mComicStripsList = GlobalParams.mComicStripDataListTM;
				// Results are walked from last to first and each unmatched one goes to index 0, so
				// server order is kept. Example: existing [C,D] and result [A,B,C]: C matches, B
				// is prepended to give [B,C,D], then A gives [A,B,C,D]. If the list is empty, the
				// inner loop never runs and nothing is added.
				for (int i = result.size()-1; i >= 0; i--) {
					for (int j = mComicStripsList.size()-1; j >= 0; j--) {
						Log.i(TAG, "对比数据：" + i + ": "+
								result.get(i).getPost_id() + "---" + j + ": " +
								mComicStripsList.get(j).getPost_id());
						if (result.get(i).getPost_id().equals(mComicStripsList.get(j).getPost_id())) {
							Log.i(TAG, "两数据相同，跳出循环：" + i + ": "+
									result.get(i).getPost_id() + "---" + j + ": " +
									mComicStripsList.get(j).getPost_id());
							break;
						} else {
							// Reaching index 0 without a match means the post is new.
							if (j == 0) {
								Log.i(TAG, "找到了不同数据加到头部：" + i + ": "+
										result.get(i).getPost_id() + "---" + j + ": " +
										mComicStripsList.get(j).getPost_id());
								GlobalParams.mComicStripDataListTM.add(0, result.get(i));
								// Keeps the pull-up offset aligned with the items now in the list.
								startIdx++;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				lvTiaoman.onRefreshComplete();
				// 加载完后调用onRefreshComplete方法，
				// 停止加载动画 
				setDataForView("down");
				}

			} catch (Exception e) {
				e.printStackTrace();
				lvTiaoman.onRefreshComplete();
			}

			super.onPostExecute(result);
		}

	}

	// 上拉刷新，加载更多
	private class UpPullGetDataTask extends
			AsyncTask<Void, Void, List<ComicStrip>> {
		@Override
		protected List<ComicStrip> doInBackground(Void... arg0) {
			// startIdx is read on the background thread, at the moment the request is built.
			String url = GlobalParams.IP + subUrl + "&"
					+ "pageSize=5&startIdx=" + startIdx
					+ "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String data = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + data);
			List<ComicStrip> ptrDataList = ParseDataUtils.parseDataToJSONArray(
					data, "ComicStrip");
			if (ptrDataList == null) {
				// 获取失败
				ptrDataList = null;
			} else {
				// The offset moves on here, in the background, before the page is added on the UI
				// thread.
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
					// 停止加载
					lvTiaoman.onRefreshComplete();
				} else {
					// Guards a pull-up that happens before any first page was stored.
					if (GlobalParams.mComicStripDataListTM == null) {
						GlobalParams.mComicStripDataListTM = new ArrayList<ComicStrip>();
					}
					// Appends at the end; setDataForView then scrolls to the fifth-last item,
					// which is the start of this page.
					GlobalParams.mComicStripDataListTM.addAll(
							GlobalParams.mComicStripDataListTM.size(), result);
					// 加载完后调用onRefreshComplete方法，停止加载动画
					lvTiaoman.onRefreshComplete();
					setDataForView("up");
				}
			} catch (Exception e) {
				e.printStackTrace();
				lvTiaoman.onRefreshComplete();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Marks the matching post as not in favourites.
	 */
	DeleteConversionItemCallback cancelCollectHomeTMCallback = new DeleteConversionItemCallback() {

		// 接口回调(更新收藏状态)
		@Override
		public void onDeleteCallback(int position, String postId) {
			Log.i(TAG, "==========cancelCollectHomeTMCallback===========postId:"
					+ postId);
			// Returns quietly when the event comes before any list or adapter exists.
			if (GlobalParams.mComicStripDataListTM == null || adapter == null) {
				return;
			}
			for (int i = 0; i < GlobalParams.mComicStripDataListTM.size(); i++) {
				if (postId.equals(GlobalParams.mComicStripDataListTM.get(i)
						.getPost_id())) {
						GlobalParams.mComicStripDataListTM.get(i).setIn_favorites(0);
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Here position is a like delta rather than an index.
	 */
	DeleteConversionItemCallback favouriteChangeHomeTMCallback = new DeleteConversionItemCallback() {

		// 接口回调(更新点赞状态)
		@Override
		public void onDeleteCallback(int position, String postId) {
			Log.i(TAG, "==========favouriteChangeHomeTMCallback===========postId:"
					+ postId);
			if (GlobalParams.mComicStripDataListTM == null || adapter == null) {
				return;
			}
			for (int i = 0; i < GlobalParams.mComicStripDataListTM.size(); i++) {
			if (postId.equals(GlobalParams.mComicStripDataListTM.get(i)
					.getPost_id())) {
				// position > 0 代表被点赞，否则代表被取消点赞
				if (position > 0) {
					GlobalParams.mComicStripDataListTM.get(i).setLiked(1);
				} else {
					GlobalParams.mComicStripDataListTM.get(i).setLiked(0);
				}
				GlobalParams.mComicStripDataListTM.get(i).setLikes(
						GlobalParams.mComicStripDataListTM.get(i).getLikes()
								+ position);
			}
		}
			// Runs once after the scan, even when no post matched.
			adapter.notifyDataSetChanged();
		}
	};
	
	
	
}
