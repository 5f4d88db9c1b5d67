/*
 * Loads picture books from the getPictureBooks endpoint and shows them in one grid. The answer
 * reaches mHandler as a string holding a JSON object with a "new" part and an "end" part, and each
 * part is parsed into its own list. setDataForView then appends the end books to the new ones and
 * gives that single list to the grid adapter. Grid positions are therefore plain indexes into that
 * list. A tap on a cell opens CartoonBookDetailActivity with that book's ids, title, author,
 * avatar and the book itself.
 */
package com.renrania.reader.fragment.all;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.activity.cartoonbook.CartoonBookDetailActivity;
import com.renrania.reader.adapter.AllCartoonBookAdapter;
import com.renrania.reader.domain.PictureBook;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.net.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllCartoonBookFragment extends BaseFragment<PictureBook> {
	private static final int GET_PICTURE_BOOKS = 1;
	private static final String TAG="AllCartoonBookFragment";
	private GridView gvAllComicStrip;
	private View view;
	/**
	 * Starts as the "new" books. setDataForView appends the "end" books to it, so from then on it
	 * is the list behind the grid and the click handler.
	 */
	private List<PictureBook> newPictureBooks;
	private List<PictureBook> endPictureBooks;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the fragment_mine_author layout, which is why the grid is looked up by the
		// gvMineAuthor id.
		view = inflater.inflate(R.layout.fragment_mine_author, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		gvAllComicStrip = (GridView) view.findViewById(R.id.gvMineAuthor);
		super.onViewCreated(view, savedInstanceState);
		 // Asks for up to 200 books in one request. This screen has no paging, so anything past
		 // that is not shown.
		 subUrl = "getPictureBooks/?pageSize=200";
		 Utils.getDataFromNetParams(subUrl,GET_PICTURE_BOOKS,mHandler,true);
	}
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PICTURE_BOOKS:
				try {
					String rawStr=(String) msg.obj;
					// Expects a JSON object with both "new" and "end" keys. A missing key throws,
					// and the catch below logs it and shows a toast.
					JSONObject rawJSONObject=new JSONObject(rawStr);
					String newData=rawJSONObject.getString("new");
					String endData=rawJSONObject.getString("end");
					Log.i(TAG,"newData:"+newData);
					Log.i(TAG,"endData:"+endData);
					newPictureBooks=parseDataSegment(newData, "PictureBook");
					endPictureBooks=parseDataSegment(endData, "PictureBook");
					// The toast shows only when both parts are null or empty; one non-empty part
					// is enough to fill the grid.
					if((newPictureBooks==null||newPictureBooks.size()==0)&&(endPictureBooks==null||endPictureBooks.size()==0)){
						Toast.makeText(getActivity(), "未获取到绘本封面数据", Toast.LENGTH_SHORT).show();
						return;
					}
					setDataForView();
				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "未获取到绘本封面数据", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	protected void setDataForView() {
		// A null "new" part becomes an empty list, so the "end" books can still be appended and
		// shown.
		if (newPictureBooks == null) {
			newPictureBooks = new ArrayList<PictureBook>();
		}
		for (int i = 0; i < newPictureBooks.size(); i++) {
			Log.i(TAG,"绘本封面："+i+" "+String.valueOf(newPictureBooks.get(i)));
		} 
		if (endPictureBooks != null) {
			// Order matters here. With 3 new and 2 end books, positions 0 to 2 are the new ones
			// and 3 to 4 the end ones, matching the indexes the click handler reads.
			newPictureBooks.addAll(endPictureBooks);
		}
		for (int i = 0; i < newPictureBooks.size(); i++) {
			Log.i(TAG,"new、end合并后："+i+" "+String.valueOf(newPictureBooks.get(i)));
		} 
		AllCartoonBookAdapter adapter = new AllCartoonBookAdapter(getActivity(),newPictureBooks);
		gvAllComicStrip.setAdapter(adapter);
		
		//item点击事件
		gvAllComicStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//友盟统计
				MobclickAgent.onEvent(getActivity(), "qb_to_hb");
				MobclickAgent.onEvent(getActivity(), "cartoonbook");
				
				Intent intent=new Intent(getActivity(),CartoonBookDetailActivity.class);
				intent.putExtra("username", newPictureBooks.get(position).getAuthor());
				String serialId=newPictureBooks.get(position).getSerial_id();
				// A serial id that is null, or the text "null", falls back to the front id, so a
				// book without a series still opens by its cover.
				if (serialId==null||"null".equals(serialId)) {//返回serialId不存在时：绘本封面
					serialId=newPictureBooks.get(position).getFront_id();
				}
				intent.putExtra("serialId", serialId);
				intent.putExtra("postId", newPictureBooks.get(position).getPost_id());
				intent.putExtra("username", newPictureBooks.get(position).getAuthor());
				intent.putExtra("serial_title", newPictureBooks.get(position).getPost_title());
				intent.putExtra("avatar_path",newPictureBooks.get(position).getAuthor_avatar_thumb());
				intent.putExtra("pictureBook", (Serializable)newPictureBooks.get(position));
				// Looks up the cover file in the image loader's disc cache and keeps its absolute
				// path in GlobalParams.share_circle_imagePath before the detail screen starts.
				GlobalParams.share_circle_imagePath=ImageLoader.getInstance().getDiscCache().get(newPictureBooks.get(position).getAttachment().getFile()).getAbsolutePath();
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
				
			}
		});
	}
}
