/*
 * Lists the user's picture books in a list whose rows can be slid aside to delete them.
 * onViewCreated requests "getPictureBooks" through Utils.getDataFromNet, and the reply reaches
 * mHandler. The handler reads the "new" and "end" string fields of a JSON object and parses each
 * one into a PictureBook list. When either list has entries, setDataForView appends the "end"
 * books to the "new" list and binds the merged list to the view. A tap opens
 * CartoonBookDetailActivity for that book, and a delete callback removes a row by position from
 * the merged list.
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
import android.widget.Toast;

import com.renrania.reader.R;
import com.renrania.reader.activity.cartoonbook.CartoonBookDetailActivity;
import com.renrania.reader.adapter.MineCartoonBookAdapter;
import com.renrania.reader.callback.DeleteConversionItemCallback;
import com.renrania.reader.domain.PictureBook;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.net.Utils;
import com.renrania.reader.view.slidedel.DelSlideListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MineCartoonBookFragment extends BaseFragment {
	
	protected static final String TAG = "MineCartoonBookFragment";
	private static final int GET_PICTURE_BOOKS = 1;//获取漫画书籍数据
	private DelSlideListView lvCartoonBookList;
	private List<PictureBook> newPictureBooks;
	private List<PictureBook> endPictureBooks;
	private MineCartoonBookAdapter adapter;
	
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				//获取漫画书籍数据
				case GET_PICTURE_BOOKS:
					try {
						String rawStr = (String)msg.obj;
						JSONObject rawJSONObject = new JSONObject(rawStr);
						
						// getString throws if either key is missing; the exception is caught below
						// and nothing is shown.
						String newData = rawJSONObject.getString("new");
						String endData = rawJSONObject.getString("end");
						
						Log.i(TAG, "newData:"+newData);
						Log.i(TAG, "endData:"+endData);
						
						newPictureBooks = parseDataSegment(newData,"PictureBook");
						endPictureBooks = parseDataSegment(endData,"PictureBook");
						
						// && binds tighter than ||, so this reads as (new non-empty) or (end
						// non-empty). With "new" null and "end" holding 2 books the test passes,
						// and setDataForView builds a 2-row list.
						if (newPictureBooks!=null && newPictureBooks.size()!=0 || endPictureBooks!=null && endPictureBooks.size()!=0) {
							setDataForView();
						}else {//未获取到数据
							Toast.makeText(getActivity(), "未获取到绘本封面数据", Toast.LENGTH_SHORT).show();
							return;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		};
	};
	/**
	 * 删除漫画书籍回调接口
	 */
	DeleteConversionItemCallback deleteCallback = new DeleteConversionItemCallback() {
		
		@Override
		public void onDeleteCallback(int lastPosition, String id) {
			// The toast reads the title before removal. lastPosition indexes newPictureBooks,
			// which after setDataForView holds both the new and end books in row order.
			Toast.makeText(getActivity(), "删除"+newPictureBooks.get(lastPosition).getPost_title(), Toast.LENGTH_SHORT).show();
			newPictureBooks.remove(lastPosition);
			// The slide list is told to drop its open row, and then the adapter is told its data
			// changed.
			lvCartoonBookList.deleteItem();
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_cartoon_book, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		lvCartoonBookList = (DelSlideListView) view.findViewById(R.id.lvCartoonBookList);

		// 获取我关注的漫画书籍数据
		subUrl = "getPictureBooks";
		Utils.getDataFromNet(subUrl, GET_PICTURE_BOOKS, mHandler, false);
		
		super.onViewCreated(view, savedInstanceState);
	}

	protected void setDataForView() {
		// A null "new" list is replaced with an empty one so the "end" books still have a list to
		// join.
		if (newPictureBooks == null) {
			newPictureBooks = new ArrayList<PictureBook>();
		}
		
		for (int i = 0; i < newPictureBooks.size(); i++) {
			Log.i(TAG, "绘本封面："+i+" "+String.valueOf(newPictureBooks.get(i)));
		}
		if (endPictureBooks != null) {
			// End books are appended after the new ones, so new books fill the first rows. For
			// example, 3 new and 2 end books give rows 0–2 new and rows 3–4 end.
			newPictureBooks.addAll(endPictureBooks);
		}
		for (int i = 0; i < newPictureBooks.size(); i++) {
			Log.i(TAG, "new、end合并后："+i+" "+String.valueOf(newPictureBooks.get(i)));
		}
		adapter = new MineCartoonBookAdapter(getActivity(), newPictureBooks);
		lvCartoonBookList.setAdapter(adapter);
		lvCartoonBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(getActivity(), CartoonBookDetailActivity.class);
				// The list is read at click time, so positions follow any rows removed by the
				// delete callback.
				intent.putExtra("serialId", newPictureBooks.get(position).getSerial_id());
				intent.putExtra("username", newPictureBooks.get(position).getAuthor_user());
				intent.putExtra("serial_title", newPictureBooks.get(position).getSerial_title());
				intent.putExtra("avatar_path", newPictureBooks.get(position).getAuthor_avatar());				
				startActivity(intent);
			}
		});
	}
	
}
