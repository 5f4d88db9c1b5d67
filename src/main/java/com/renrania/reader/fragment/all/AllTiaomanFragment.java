/*
 * Fetches up to 300 comic strip series, unsorted by date, and shows them in a grid taken from the
 * fragment_mine_author layout. The answer reaches mHandler as a string. parseData fills mDataList
 * from it, and setDataForView builds the adapter from that list. A null answer or an empty list
 * shows the same toast and leaves the grid without an adapter.
 */
package com.renrania.reader.fragment.all;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.renrania.reader.R;
import com.renrania.reader.adapter.AllComicStripAdapter;
import com.renrania.reader.domain.ComicStrip;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.net.Utils;

import java.util.List;

public class AllTiaomanFragment extends BaseFragment<ComicStrip> {
	private static final int GET_COMICSTRIPS_SERIES = 1;
	private static final String TAG="AllTiaomanFragment";
	private GridView gvAllComicStrip;
	private List<ComicStrip> mComicStripsList;
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine_author, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		gvAllComicStrip = (GridView) view.findViewById(R.id.gvMineAuthor);
		super.onViewCreated(view, savedInstanceState);
		 subUrl = "getComicStripsSeries/?pageSize=300&sortByDate=0";
		 Utils.getDataFromNetParams(subUrl,GET_COMICSTRIPS_SERIES,mHandler,true);
	}
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COMICSTRIPS_SERIES:
				// A null answer stops here, before anything is handed to parseData.
				if(msg.obj==null){
					Toast.makeText(getActivity(), "未获取到条漫数据", Toast.LENGTH_SHORT).show();
					return;
				}
				parseData((String) msg.obj, "ComicStrip");
				setDataForView();
				break;

			default:
				break;
			}
		};
	};
	protected void setDataForView() {
		// Checked again after parsing, because this is what catches a non-null answer that still
		// leaves mDataList null or empty.
		if(mDataList==null||mDataList.size()==0){
			Toast.makeText(getActivity(), "未获取到条漫数据", Toast.LENGTH_SHORT).show();
			return;
		}
		AllComicStripAdapter adapter = new AllComicStripAdapter(getActivity(),mDataList);
		gvAllComicStrip.setAdapter(adapter);
	}
}
