package com.renrania.reader.fragment;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.TopicAdapter;
import com.renrania.reader.domain.Topic;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.renrania.reader.topic.TopicDetailActivity;
import com.renrania.reader.utils.ParseDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Topic list with pull-to-refresh at both ends. The fetched list is kept in
 * GlobalParams.mTopicData so a recreated view can reuse it instead of fetching again.
 */
public class TopicFragment extends BaseFragment<Topic>{
	PullToRefreshListView lvTopic;
	TopicAdapter adapter;
	@InjectView(R.id.topicFootView)
	View topicFootView;
	private static final String TAG="TopicFragment";
	private View view;
	private static final int GET_SPECIAL_TOPICS = 1;
	boolean isRefreshing = false;
	private List<Topic> mDataListGet=new ArrayList<Topic>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_topic, container,false);
		lvTopic = (PullToRefreshListView) view.findViewById(R.id.lvTopic);
		setRefreshListener();
		lvTopic.setOnScrollListener(new AbsListView.OnScrollListener() {


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer view is hidden whenever the last row is not reached. Nothing here
				// shows it again.
				if((firstVisibleItem+visibleItemCount)!=totalItemCount){
					topicFootView.setVisibility(View.GONE);
				}

			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/* 获取数据并设置到界面组件中 */
		subUrl = "getSpecialTopics/?pageSize=5";
		// With a cached list, startIdx starts at its size, so the next load-more continues after
		// the cached topics. An empty one, as kept when the screen was left before the first
		// fetch answered, is fetched again.
		if(GlobalParams.mTopicData==null||GlobalParams.mTopicData.size()==0){
			Utils.getDataFromNetParams(subUrl, GET_SPECIAL_TOPICS, mHandler, false);
		}else{
			mDataListGet=GlobalParams.mTopicData;
			startIdx=GlobalParams.mTopicData.size();
			setDataForView();
		}
	}
	

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SPECIAL_TOPICS:
				mDataListGet = ParseDataUtils.parseDataToJSONArray((String) msg
						.obj, "Topic");
				// startIdx is the offset of the next load-more page. This page starts at 0 and
				// replaces the list, so 5 fetched make the next request ask for startIdx=5, however
				// often it is fetched. A failed fetch parses to null, which
				// leaves startIdx as it is and makes setDataForView show its toast.
				if(mDataListGet!=null){
					startIdx=mDataListGet.size();
				}
				// From here mDataListGet and GlobalParams.mTopicData are the same list object, so
				// later inserts into the cache also show up in mDataListGet.
				GlobalParams.mTopicData=mDataListGet;
				// Once the screen has closed there is no activity left for the toast or the adapter.
				if(getActivity()!=null) setDataForView();
				break;
			}
			
		};
	};
	@Override
	public void onPause() {
		// Writing the list back on pause lets onViewCreated reuse it next time.
		GlobalParams.mTopicData=mDataListGet;
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd( TAG );
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	}
	
	protected void setDataForView() {
		// On a null or empty cache only a toast is shown, and no adapter or click listener is set.
		if(GlobalParams.mTopicData==null||GlobalParams.mTopicData.size()==0){
			Toast.makeText(getActivity(), "未获取到专题数据", Toast.LENGTH_SHORT).show();
			return;
		}
		adapter = new TopicAdapter(getActivity(), GlobalParams.mTopicData);
		lvTopic.setAdapter(adapter);
		lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// PullToRefreshListView puts its refresh header in row 0, so list position 1 is
				// topic 0.
				int index = position-1;
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"ztsy");
				MobclickAgent.onEvent(getActivity(), "qbzt_to_zt");
				MobclickAgent.onEvent(getActivity(), "topic");
				
				Log.i(TAG,index+"=========="+GlobalParams.mTopicData.get(index));
				Intent intent = new Intent(getActivity(),TopicDetailActivity.class);
				intent.putExtra("topicId", GlobalParams.mTopicData.get(index).getTopic_id());
				intent.putExtra("postId", GlobalParams.mTopicData.get(index).getPost_id());
				intent.putExtra("topic", GlobalParams.mTopicData.get(index));
				// Records the disk-cache path of the topic's cover image in GlobalParams before
				// the detail screen opens.
				GlobalParams.share_circle_imagePath=ImageLoader.getInstance().getDiscCache().get(GlobalParams.mTopicData.get(index).getAttachment().getFile()).getAbsolutePath();
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
			}
		});
	}
	private void setRefreshListener() {
		lvTopic
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// While isRefreshing is true, a pull is closed at once without fetching.
						if (!isRefreshing) {
							// A pull on the header fetches the newest topics. A pull on the footer
							// appends the next page.
							if (lvTopic.isHeaderShown()) {//进行刷新
								new GetDataTask().execute();
							} else if (lvTopic.isFooterShown()) {//加载更多
								new UpPullGetDataTask().execute();
							}
						} else {
							lvTopic.onRefreshComplete();
						}
					}
				});
		// BOTH enables both header and footer pulls. The labels below apply only to the header
		// (true, false).
		lvTopic.setMode(PullToRefreshBase.Mode.BOTH);
		lvTopic.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");
		lvTopic.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		lvTopic.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新…");
	}
	/**
	 * Running count of topics in the list, used as the startIdx offset for load-more.
	 */
	private int startIdx=0;
	/**
	 * 获取最新的3条专题数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Topic>> {

		/**
		 * Always asks for the 3 newest topics from offset 0, sorted by date.
		 */
		@Override
		protected List<Topic> doInBackground(Void... arg0) {
			// 从互联网获取数据，并转换为专题对象
			String url = GlobalParams.IP + "getSpecialTopics"+ "/?pageSize=3&startIdx=0&sortByDate=1"
					+ "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String PTRData = HttpClientUtil.connGet(url);//获取返回的网络数据
			Log.i(TAG,"PTRData:"+PTRData);
			List<Topic> ptrDataList = ParseDataUtils.parseDataToJSONArray(PTRData,"Topic");
			if(ptrDataList==null){//未获取到网络数据
				return null;
			}else{//获取到了网络数据
				for (int i = 0; i < ptrDataList.size(); i++) {
					Log.i(TAG,i+"解析后"+ptrDataList.get(i));
				}
				return ptrDataList;
			}
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			//判断是否有重复数据
			try {
				// Compares each new topic with every cached entry and
				// puts it at the top when none match. Going from the last result to the first
				// keeps their order. For results A, B, C, the inserts are C, then B, then A, so
				// the list starts A, B, C.
				for (int i = (result.size() - 1); i >= 0; i--) {//从后开始
					for (int j = (mDataListGet.size() - 1); j >= 0; j--) {
						Log.i(TAG, "对比数据：" + i + ": " + result.get(i).getPost_id() + "---" + j + ": "
								+ mDataListGet.get(j).getPost_id());
						if (result.get(i).getPost_id().equals(mDataListGet.get(j).getPost_id())) {// 有重复数据
							Log.i(TAG, "两数据相同，跳出循环：" + i + ": " + result.get(i).getPost_id() + "---" + j + ": "
									+ mDataListGet.get(j).getPost_id());
							break;
						}else if(j==0){//找到了不同数据
							Log.i(TAG, "找到了不同数据加到头部：" + i + ": " + result.get(i).getPost_id() + "---" + j + ": "
									+ mDataListGet.get(j).getPost_id());
							GlobalParams.mTopicData.add(0, result.get(i));
							// Only a topic not in the list yet moves the load-more offset.
							startIdx++;//更新全局startIdx计数,用于加载更多
						}
					}
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closed here so that a failed fetch (null result) also ends the refresh.
			lvTopic.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Load-more task: fetches the next page of 5 topics, starting at startIdx.
	 */
	private class UpPullGetDataTask extends AsyncTask<Void, Void, List<Topic>> {
		 
		@Override
		protected List<Topic> doInBackground(Void... arg0) {
			// 从互联网获取数据，并转换为专题对象
			String url = GlobalParams.IP + "getSpecialTopics"+ "/?pageSize=5&startIdx="+startIdx
					+ "&sortByDate=1" 
					+ "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String PTRData = HttpClientUtil.connGet(url);//获取返回的网络数据
			Log.i(TAG,"PTRData:"+PTRData);
			List<Topic> ptrDataList = ParseDataUtils.parseDataToJSONArray(PTRData,"Topic");
			if(ptrDataList==null){//未获取到网络数据
				return null;
			}else{//获取到了网络数据
				// For example, with 5 topics already loaded it fetches positions 5 to 9, and
				// startIdx becomes 10.
				startIdx=startIdx+ptrDataList.size();//更新全局startIdx计数,用于加载更多
				for (int i = 0; i < ptrDataList.size(); i++) {
					Log.i(TAG,i+"解析后"+ptrDataList.get(i));
				}
				return ptrDataList;
			}
		}
 
		@Override
		protected void onPostExecute(List<Topic> result) {
			try {
				// Closed first, so that a null result (no data parsed) or a list with no adapter
				// yet also ends the load-more.
				lvTopic.onRefreshComplete();
				if(result!=null){
					// The adapter holds this same list, so appending and notifying is enough to
					// show the new rows.
					GlobalParams.mTopicData.addAll(GlobalParams.mTopicData.size(), result);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
