/*
 * Shows the signed-in account's favorited picture books in a slide-to-delete list. onCreateView
 * publishes three callbacks through GlobalParams so that other screens can report a removed or
 * newly added favorite. onViewCreated then points newPictureBooks at the account's serial
 * favorites and binds it through setDataForView, which also wires item clicks to the detail
 * screen. A handler can instead build the list by merging the "new" and "end" arrays from a JSON
 * message. onDestroy unregisters each callback only while GlobalParams still holds this fragment's
 * own instance.
 */
package com.renrania.reader.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.renrania.reader.activity.cartoonbook.CartoonBookDetailActivity;
import com.renrania.reader.adapter.MineCartoonBookAdapter;
import com.renrania.reader.callback.AddCBMineCallback;
import com.renrania.reader.callback.DeleteConversionItemCallback;
import com.renrania.reader.domain.PictureBook;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.net.Utils;
import com.renrania.reader.view.slidedel.DelSlideListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 我的收藏 - 我的图册
 */
public class MineCartoonBookFragment_Account extends BaseFragment {

	/**
	 * Slide-to-delete list; deleteCallback calls its deleteItem after removing the entry from the
	 * data list.
	 */
	private DelSlideListView lvCartoonBookList;

	/**
	 * After onViewCreated this is the same list object as the account's serial favorites, so
	 * removals through either reference show in both; the handler replaces it with a merged list.
	 */
	private List<PictureBook> newPictureBooks; // 存放最新的绘本数据
	private List<PictureBook> endPictureBooks; // 存放完本的绘本数据

	private MineCartoonBookAdapter adapter;

	private static final int GET_PICTURE_BOOKS = 1;

	protected static final String TAG = "MineCartoonBookFragment";

	/**
	 * "UserInfo" preferences, read by deleteCallback for the username sent with a removal request.
	 */
	private SharedPreferences sp;
	
	/**
	 * 收藏文章：取消收藏回调
	 */
	protected static final int REMOVE_POST_FROM_FAVORITES = 2;
	
	/**
	 * Made visible only when the account has no serial favorites.
	 */
	@InjectView(R.id.tvShowNoPostCT)
	TextView tvShowNoPostCT;
	
	/**
	 * handler，处理获取到的绘本数据并设置给adapter
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only GET_PICTURE_BOOKS is handled, so a REMOVE_POST_FROM_FAVORITES reply posted to
			// this handler does nothing.
			switch (msg.what) {
			// 获取新、完本绘本
			case GET_PICTURE_BOOKS:
				try {
					String rawStr = (String) msg.obj;
					JSONObject rawJSONObject = new JSONObject(rawStr); // json对象
					// getString throws if "new" or "end" is missing; the catch below then swallows
					// it and the list is left as it was.
					String newData = rawJSONObject.getString("new");
					String endData = rawJSONObject.getString("end");
					Log.i(TAG, "newData:" + newData);
					Log.i(TAG, "endData:" + endData);
					newPictureBooks = parseDataSegment(newData, "PictureBook");
					endPictureBooks = parseDataSegment(endData, "PictureBook");

					// The toast appears only when both parts are null or empty; with an empty
					// "new" and three "end" items, processing continues and the merged list holds
					// those three.
					if ((newPictureBooks == null || newPictureBooks.size() == 0)
							&& (endPictureBooks == null || endPictureBooks
									.size() == 0)) {
						Toast.makeText(getActivity(), "未获取到绘本封面数据", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					if (newPictureBooks == null) {
						newPictureBooks = new ArrayList<PictureBook>();
					}
					for (int i = 0; i < newPictureBooks.size(); i++) {
						Log.i(TAG,
								"绘本封面：" + i + " " + newPictureBooks.get(i));
					}
					// End items are appended after the new ones, so newer entries come first in
					// the merged list.
					if (endPictureBooks != null) {
						newPictureBooks.addAll(endPictureBooks);
					}
					for (int i = 0; i < newPictureBooks.size(); i++) {
						Log.i(TAG,
								"new、end合并后：" + i + " " + newPictureBooks.get(i));
					}
					setDataForView();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
		}
	};
	
	/**
	 * 删除-回调接口 删除收藏的文章
	 */
	DeleteConversionItemCallback deleteCallback = new DeleteConversionItemCallback() {

		// position indexes newPictureBooks; the removal request is only sent, and the row is
		// dropped locally without waiting for the server's reply.
		@Override
		public void onDeleteCallback(int position, String postId) {
			 // 执行移除收藏文章的方法
			Toast.makeText(getActivity(), "删除"+ newPictureBooks.get(position).getPost_title(), Toast.LENGTH_SHORT).show();
		
			Map<String, String> params = new HashMap<String, String>();
			// The username is null when no "username" is stored, and it is sent that way.
			String username = sp.getString("username", null);
			params.put("username", username);
			params.put("postId", newPictureBooks.get(position).getPost_id());
			Utils.getDataFromNetByPostPosition("removePostFromFavorites",
					REMOVE_POST_FROM_FAVORITES, -1, params, mHandler);

			
			// The data must shrink before deleteItem and the notify call, so the list redraws
			// without that row.
			newPictureBooks.remove(position);
			lvCartoonBookList.deleteItem();
			adapter.notifyDataSetChanged();
		}

	};
	
	/**
	 * 删除-回调接口 删除收藏的文章
	 */
	DeleteConversionItemCallback deleteCBCallback = new DeleteConversionItemCallback() {

		// Matches on postId rather than position, and removes every favorite whose post id equals
		// it.
		@Override
		public void onDeleteCallback(int position, String postId) {

			try {
				Log.i (TAG, " ==================deleteMineCB=====idStr====:"+postId);
				
				// The size is re-read on each pass, so the bound shrinks after a removal.
				for (int i = 0; i < GlobalParams.mAccount.getFavorites().getSerial().size(); i++) {
					Log.i (TAG, i+" ==================deleteMineCB=====id====:"+GlobalParams.mAccount.getFavorites().getSerial().get(i).getPost_id());
					if(postId.equals(GlobalParams.mAccount.getFavorites().getSerial().get(i).getPost_id())){
						Log.i (TAG, i+" ==================deleteMineCB=========:"+GlobalParams.mAccount.getFavorites().getSerial().get(i));
						GlobalParams.mAccount.getFavorites().getSerial().remove(i);
					    adapter.notifyDataSetChanged(); // 通知列表更新
					}
				}
				
			} catch (Exception e) {
			    e.printStackTrace();
			}
			

			
		}

	};
	
	/**
	 * 收藏绘本回调，将新收藏的绘本加入收藏列表
	 */
	AddCBMineCallback addCBMineCallback = new AddCBMineCallback() {
		
		// Inserting at index 0 keeps the newest favorite first; the adapter is then notified.
		@Override
		public void onAddCallback(int position, int id,PictureBook pictureBook) {
			
			try {

				Log.i (TAG, " ==================onAddCallback========:"+pictureBook);
				
				GlobalParams.mAccount.getFavorites().getSerial().add(0, pictureBook); // 新收藏添加到数据首位
				adapter.notifyDataSetChanged(); // 通知列表更新
				
			} catch (Exception e) {
			    e.printStackTrace();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Each assignment replaces whatever another instance registered; the last created fragment
		// receives the events.
		GlobalParams.deleteCartoonBookCallback = deleteCallback; // 传入删除的回调，用以观察者模式
		GlobalParams.deleteCBMineCallback = deleteCBCallback; // 传入删除的回调，用以观察者模式

		GlobalParams.addCBMineCallback = addCBMineCallback; // 传入添加收藏的回调

		sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE); 

	 	return inflater.inflate(R.layout.fragment_mine_cartoon_book_account,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		lvCartoonBookList = (DelSlideListView) view
				.findViewById(R.id.lvCartoonBookList);
		
		// subUrl is a BaseFragment field; it is set here but never read again in this class.
		subUrl = "getPictureBooks"; //  设置请求子地址请求绘本封面数据
		
		// On this path setDataForView is never called, so adapter stays null and the list has no
		// adapter.
		if(GlobalParams.mAccount == null || GlobalParams.mAccount.getFavorites() == null || GlobalParams.mAccount.getFavorites().getSerial() == null|| GlobalParams.mAccount.getFavorites().getSerial().size() == 0){
			 tvShowNoPostCT.setVisibility(View.VISIBLE);
			 return;
		}
		newPictureBooks = GlobalParams.mAccount.getFavorites().getSerial();
		tvShowNoPostCT.setVisibility(View.GONE);
		setDataForView();
		
	}

	@Override
	public void onDestroy() {
		// The identity check keeps a newer fragment's registration from being cleared by an older
		// one being destroyed.
		if (GlobalParams.deleteCartoonBookCallback == deleteCallback) {
			GlobalParams.deleteCartoonBookCallback = null;
		}
		if (GlobalParams.deleteCBMineCallback == deleteCBCallback) {
			GlobalParams.deleteCBMineCallback = null;
		}
		if (GlobalParams.addCBMineCallback == addCBMineCallback) {
			GlobalParams.addCBMineCallback = null;
		}
		super.onDestroy();
	}

	protected void setDataForView() {
		// A fresh adapter is built on each call; the click listener reads newPictureBooks when a
		// click happens, so it sees whichever list the field holds at that moment.
		adapter = new MineCartoonBookAdapter(getActivity(), newPictureBooks);
		lvCartoonBookList.setAdapter(adapter);
		lvCartoonBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i(TAG, position + " " + newPictureBooks.get(position));

				// 点击量统计
				MobclickAgent.onEvent(getActivity(), "sc_to_hb");
				MobclickAgent.onEvent(getActivity(), "cartoonbook");
				

				Intent intent = new Intent(getActivity(),
						CartoonBookDetailActivity.class);
				
				// 绘本对应的id：serial_id为空时用front_id
				String serialId = newPictureBooks.get(position).getSerial_id();
				// Both a real null and the text "null" count as missing; for example, serial_id
				// "null" with front_id "17" sends "17".
				if (null==serialId || "null".equals(serialId)) {
					serialId = newPictureBooks.get(position).getFront_id();
				}
				intent.putExtra("serialId", serialId);
				
				intent.putExtra("postId", newPictureBooks.get(position).getPost_id());
				
				
				intent.putExtra("username", newPictureBooks.get(position)
						.getAuthor());
				intent.putExtra("serial_title", newPictureBooks.get(position)
						.getPost_title());
				intent.putExtra("avatar_path", newPictureBooks.get(position)
						.getAuthor_avatar_thumb());
				intent.putExtra("pictureBook", (Serializable)newPictureBooks.get(position));
				// 绘本封面图片的本地缓存路径，用于分享
				GlobalParams.share_circle_imagePath = ImageLoader.getInstance().getDiscCache().get(newPictureBooks.get(position).getAttachment().getFile()).getAbsolutePath();
				
				startActivity(intent);
				// Must follow startActivity so the slide-in animation applies to that transition.
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.stay);
			}
		});
		
	}
	
}
