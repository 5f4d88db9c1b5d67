/*
 * Shows the signed-in account's favorited special topics in a grid and opens a topic's detail
 * screen when one is tapped. The list is read from the shared account in GlobalParams and kept by
 * reference, so the two callbacks this fragment places in GlobalParams can add or remove favorites
 * from other screens and then refresh the adapter. The callbacks are registered in onCreateView
 * and cleared in onDestroy, but only while they are still the ones registered. A second path runs
 * through mHandler, where a network response is parsed by the inherited parseData and the grid is
 * rebuilt.
 */
package com.renrania.reader.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.TopicAdapter;
import com.renrania.reader.callback.AddTopicMineCallback;
import com.renrania.reader.callback.DeleteConversionItemCallback;
import com.renrania.reader.domain.Topic;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.topic.TopicDetailActivity;
import com.renrania.reader.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import roboguice.inject.InjectView;

public class TopicFragment_Account extends BaseFragment<Topic>{

	private static final String TAG = "TopicFragment_Account";

	/**
	 * Grid inflated from the layout and injected by RoboGuice; it is usable from onViewCreated
	 * onward, not in onCreateView.
	 */
	@InjectView(R.id.lvTopic)NoScrollGridView lvTopic;
	/**
	 * Message shown instead of the grid when the account has no special favorites.
	 */
	@InjectView(R.id.tvShowNoPost)TextView tvShowNoPost;
	
	private View view;

	/**
	 * Built in setDataForView; it stays null when the favorites list is empty, because
	 * onViewCreated returns before building it.
	 */
	private TopicAdapter adapter;
	private static final int GET_SPECIAL_TOPICS = 1;
	private List<Topic> mSpecialList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.fragment_topic_account, container, false);
		// Registering here publishes this instance's callbacks globally, so a later fragment
		// instance replaces them.
		GlobalParams.deleteTopicMineCallback=deleteTopicMineCallback;
		GlobalParams.addTopicMineCallback=addTopicMineCallback;
		return view;
	}

	@Override
	public void onDestroy() {
		// Compared by identity so that a newer fragment that already registered its own callback
		// is not unregistered by this older one being destroyed.
		if (GlobalParams.deleteTopicMineCallback == deleteTopicMineCallback) {
			GlobalParams.deleteTopicMineCallback = null;
		}
		if (GlobalParams.addTopicMineCallback == addTopicMineCallback) {
			GlobalParams.addTopicMineCallback = null;
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Sets the inherited subUrl field before the local check, so it is set even when the
		// method returns early.
		subUrl = "getSpecialTopics";
		// All four conditions must hold for the grid to be filled; a missing account, favorites
		// object, special list or an empty list shows the "no posts" text and stops.
		if (GlobalParams.mAccount != null
				&& GlobalParams.mAccount.getFavorites() != null
				&& GlobalParams.mAccount.getFavorites().getSpecial() != null
				&& GlobalParams.mAccount.getFavorites().getSpecial().size() != 0) {
		} else {
			tvShowNoPost.setVisibility(View.VISIBLE);
			return;
		}
		// Takes the account's own list object, not a copy, so the add and delete callbacks change
		// this same list.
		this.mSpecialList = GlobalParams.mAccount.getFavorites().getSpecial();
		tvShowNoPost.setVisibility(View.GONE);
		this.setDataForView();
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SPECIAL_TOPICS:
				// msg.obj holds the response body string that the Utils request methods put in the
				// message.
				String allCircle = (String) msg.obj;
				parseData(allCircle, "Topic");
				setDataForView();
				break;

			default:
				break;
			}
		};
	};
	protected void setDataForView() {
		// Warns the user with a short toast when there is nothing to show and leaves the grid
		// without an adapter.
		if(mSpecialList == null || mSpecialList.size()==0){
			Toast.makeText(getActivity(), "未获取到专题数据", Toast.LENGTH_SHORT).show();
			return;
		}
		for(int i = 0;i<mSpecialList.size();i++){
			Log.i(TAG, i + " " + mSpecialList.get(i));
		}
		
		// The adapter is rebuilt on each call and bound to the current mSpecialList.
		adapter = new TopicAdapter(getActivity(),
				mSpecialList);
		
		
		
		lvTopic.setAdapter(adapter);
		
		lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Log.i(TAG, position + " ======================================== ");
				Log.i(TAG, position + " " + mSpecialList.get(position));

				MobclickAgent.onEvent(getActivity(), "sczt_to_zt");
				MobclickAgent.onEvent(getActivity(), "topic");
				
				Intent intent = new Intent(getActivity(),TopicDetailActivity.class);
				// front_id is preferred; it falls back to topic_id when front_id is null or is the
				// literal text "null".
				String topicId = mSpecialList.get(position).getFront_id();
				if(topicId==null||"null".equals(topicId)){
					topicId = mSpecialList.get(position).getTopic_id();
				}
				intent.putExtra("topicId", topicId);
				intent.putExtra("postId", mSpecialList.get(position).getPost_id());
				intent.putExtra("topic", (Serializable) mSpecialList.get(position));
				// Stores the on-disk cache path of the topic's attachment image in a global field
				// before the detail screen starts.
				GlobalParams.share_circle_imagePath=ImageLoader.getInstance().getDiscCache().get(mSpecialList.get(position).getAttachment().getFile()).getAbsolutePath();
				startActivity(intent);
				// Must follow startActivity so the slide-in animation applies to the screen just
				// started.
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.stay);
				
			}
		});
	}
	
	
	
	DeleteConversionItemCallback deleteTopicMineCallback=new DeleteConversionItemCallback() {
		
		@Override
		public void onDeleteCallback(int position, String idStr) {
			try {
				Log.i(TAG, " ==================deleteTopicCallback=====idStr===="+":"+idStr);

				for(int i=0;i<GlobalParams.mAccount.getFavorites().getSpecial().size();i++){
					Log.i(TAG, i+" ==================deleteTopicCallback=====id===="+":"+GlobalParams.mAccount.getFavorites().getSpecial().get(i).getPost_id());
					
					if(idStr.equals(GlobalParams.mAccount.getFavorites().getSpecial().get(i).getPost_id())){
						GlobalParams.mAccount.getFavorites().getSpecial().remove(i);
					}
				}
				// Any exception in this method, such as a null link in the account chain or an
				// adapter not yet built, is caught and printed.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	AddTopicMineCallback addTopicMineCallback=new AddTopicMineCallback() {
		@Override
		public void onAddCallback(int position, int id, Topic topic) {
			// Exceptions here, including an adapter not yet built, are caught and printed so the
			// calling screen keeps running.
			try {
				Log.i(TAG, " ==================addTopicMineCallback========"+":"+topic);

				// Inserts at index 0, so the newest favorite comes first, then refreshes the adapter.
				GlobalParams.mAccount.getFavorites().getSpecial().add(0, topic);
				adapter.notifyDataSetChanged();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
