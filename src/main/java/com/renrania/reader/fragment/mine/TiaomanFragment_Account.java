/*
 * Shows the signed-in account's favorited comic strips in a list. onCreateView registers a delete
 * callback and a comment-count listener in GlobalParams, and onDestroy clears them only if they
 * are still this instance's. onViewCreated binds mComicStripDataList to the account's strip
 * favorites, and both callbacks edit that list in place before notifying the adapter. A handler
 * and two AsyncTasks fetch pages with startIdx as the offset: the handler replaces the list,
 * GetDataTask prepends and UpPullGetDataTask appends. onPause copies the adapter's list back into
 * the field.
 */
package com.renrania.reader.fragment.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.AccountMineComicStripAdapter;
import com.renrania.reader.callback.DeleteConversionItemCallback;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.domain.ComicStrip;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.utils.ParseDataUtils;
import com.renrania.reader.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 我的收藏 - 我的条漫，adapter为AccountMineComicStripAdapter
 */
public class TiaomanFragment_Account extends BaseFragment<ComicStrip> {

	private static final int GET_COMICSTRIPS_SERIES = 1;

	private View view;
	
	private static final String TAG = "TiaomanFragment";

	private String series_id;

	private List<ComicStrip> mComicStripsList;

	/**
	 * After onViewCreated this is the account's own strip list object, so clearing or adding here
	 * changes the account favorites too.
	 */
	private List<ComicStrip> mComicStripDataList; // 列表显示的条漫数据

	private AccountMineComicStripAdapter adapter;
	
	MyListView lvTiaoman;
	
	@InjectView(R.id.footView)
	View footView;

	private SharedPreferences sp;

	@InjectView(R.id.tvShowNoPost)
	TextView tvShowNoPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The identity comparison clears the globals only when they still hold this fragment's
		// callbacks.
		if (GlobalParams.deleteMineTMCallback == deleteMineTMCallback) {
			GlobalParams.deleteMineTMCallback = null;
		}
		if (GlobalParams.praiseNumberChangeAccountListener == praiseNumberChangeAccountListener) {
			GlobalParams.praiseNumberChangeAccountListener = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 收藏文章：取消收藏回调
	 */
	protected static final int REMOVE_POST_FROM_FAVORITES = 2;
	
	/**
	 * 收藏-回调接口 修改评论数
	 */
	PraiseNumberChangeListener praiseNumberChangeAccountListener = new PraiseNumberChangeListener() {

		// The position argument is used as a post id; for example, position 42 and number 5 set
		// comments_num "5" on the favorite whose post_id is "42".
		@Override
		public void praiseNumberChange(int position, int number) {
			
			String idStr = String.valueOf(position);
			Log.i("TiaomanFragment", "==========Account===评论回调数据：" + position + "  "
					+ number);
			
			if (GlobalParams.mAccount == null || GlobalParams.mAccount.getFavorites() == null
					|| GlobalParams.mAccount.getFavorites().getStrip() == null) {
				return;
			}
			for (int i = 0; i < GlobalParams.mAccount.getFavorites().getStrip().size(); i++) {
				if(idStr.equals(GlobalParams.mAccount.getFavorites().getStrip().get(i).getPost_id())){
					GlobalParams.mAccount.getFavorites().getStrip().get(i).setComments_num(String.valueOf(number));
				}
			}

			// adapter is null when the view was created with no favorites, so that case is
			// skipped.
			if (adapter != null) {
				adapter.notifyDataSetChanged(); // 通知列表更新
			}
		}

	};
	
	/**
	 * 收藏-回调接口 取消收藏该文章
	 */
	DeleteConversionItemCallback deleteMineTMCallback = new DeleteConversionItemCallback() {
		
		// Matches on postId and ignores position; it requires mAccount, its favorites and postId
		// to be non-null, since nothing here checks them.
		@Override
		public void onDeleteCallback(int position, String postId) {
			Log.i("TiaomanFragment", "=====================postId:"+postId);
			
			for (int i = 0; i < GlobalParams.mAccount.getFavorites().getStrip().size(); i++) {
				if(postId.equals(GlobalParams.mAccount.getFavorites().getStrip().get(i).getPost_id())){
					GlobalParams.mAccount.getFavorites().getStrip().remove(i);
				}
			}
			adapter.notifyDataSetChanged(); // 通知列表更新

		}
	};

	/**
	 * Paging offset sent as startIdx; each fetch adds the number of items it received.
	 */
	private int startIdx = 0;
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_COMICSTRIPS_SERIES:

				String ctStrip_series = (String) msg.obj;

				List<ComicStrip> mDataList = ParseDataUtils
						.parseDataToJSONArray(ctStrip_series, "ComicStrip");

				// An empty or unparsable page returns early and leaves the current list and offset
				// unchanged.
				if (mDataList == null || mDataList.size() == 0) {
					return;
				}

				// Clearing the old list first also empties the account's strip favorites when the
				// field still points at them.
				if (mComicStripDataList != null) {
					mComicStripDataList.clear();
				}
				mComicStripDataList = mDataList;
				// Example: the first page of 3 strips moves startIdx from 0 to 3.
				startIdx += mDataList.size();
				setDataForView();
				break;

			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		GlobalParams.deleteMineTMCallback = deleteMineTMCallback; // 传入删除的回调，用以观察者模式
		GlobalParams.praiseNumberChangeAccountListener = praiseNumberChangeAccountListener;// 传入评论数变化的回调，用以观察者模式
		
		sp = getActivity().getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		
		view = inflater.inflate(R.layout.fragment_tiaoman_account,
				container, false);
		// Found here, before onViewCreated, so setDataForView can rely on lvTiaoman.
		lvTiaoman = (MyListView) view.findViewById(R.id.lvTiaomanPTR);
		setRefreshListener();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// With no strip favorites, the empty message shows and adapter is not created.
		if(GlobalParams.mAccount == null || GlobalParams.mAccount.getFavorites() == null || GlobalParams.mAccount.getFavorites().getStrip() == null|| GlobalParams.mAccount.getFavorites().getStrip().size() == 0){
			 tvShowNoPost.setVisibility(View.VISIBLE);
			 return;
		}
		mComicStripDataList = GlobalParams.mAccount.getFavorites().getStrip();
		tvShowNoPost.setVisibility(View.GONE);
		setDataForView();
	}
	
	/**
	 * 统计页面停留时间，进入页面时调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TiaomanFragment_Account");
		// Redraws on return so that changes made by the callbacks while away are shown.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 离开页面时保存adapter中的数据
	 */
	@Override
	public void onPause() {
		if (adapter != null) {
			// Takes back whatever list the adapter holds, so the next setDataForView uses it.
			mComicStripDataList = adapter.getMDataList();
		}
		super.onPause();
	}

	private void setRefreshListener() {
	}
	
	boolean isRefreshing = false;

	/**
	 * 获取数据并插入到列表顶部
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<ComicStrip>> {

		@Override
		protected List<ComicStrip> doInBackground(Void... params) {
			// The offset is read on the background thread and advanced there before onPostExecute
			// runs.
			String url = GlobalParams.IP + "getComicStrips/?series_id="
					+ series_id + "&sortByDate=1" + "/?pageSize=3&startIdx="
					+ startIdx + "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String data = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + data);
			List<ComicStrip> ptrDataList = ParseDataUtils
					.parseDataToJSONArray(data, "ComicStrip");
			startIdx += ptrDataList.size();
			for (int i = 0; i < ptrDataList.size(); i++) {
				Log.i(TAG, i + "解析后" + ptrDataList.get(i));
			}
			return ptrDataList;
		}

		@Override
		protected void onPostExecute(List<ComicStrip> result) {
			try {
				// New items are inserted at index 0, ahead of the existing entries.
				mComicStripDataList.addAll(0, result);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 加载更多数据并追加到列表末尾
	 */
	private class UpPullGetDataTask extends AsyncTask<Void, Void, List<ComicStrip>> {

		@Override
		protected List<ComicStrip> doInBackground(Void... params) {
			// Uses BaseFragment's subUrl as the endpoint, with a page size of 3 and the current
			// offset.
			String url = GlobalParams.IP + subUrl + "/?pageSize=3&startIdx="
					+ startIdx + "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String data = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + data);
			List<ComicStrip> ptrDataList = ParseDataUtils
					.parseDataToJSONArray(data, "ComicStrip");
			// An empty page becomes null without moving the offset; addAll then throws in
			// onPostExecute, the catch absorbs it, and the list stays unchanged.
			if (ptrDataList == null || ptrDataList.size() == 0) {
				ptrDataList = null;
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
				// Inserting at the current size appends the page after the existing items.
				mComicStripDataList
						.addAll(mComicStripDataList.size(), result);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 设置listview数据
	 */
	protected void setDataForView() {
		// Each call builds a new adapter around the current list and replaces the one on
		// lvTiaoman.
		adapter = new AccountMineComicStripAdapter(getActivity(),
				mComicStripDataList);
		lvTiaoman.setAdapter(adapter);
	}

}
