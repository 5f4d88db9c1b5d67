/*
 * Shows a grid of the user's followed authors, loaded from the network. onViewCreated requests
 * "getAuthors" through Utils.getDataFromNet, passing the GET_AUTHORS code and mHandler, so the
 * string reply arrives later in handleMessage. There it is parsed, and mDataList feeds a
 * MineAuthorAdapter on the grid. A tap on an item opens AuthorBriefIntroActivity for that author.
 * Every touch on the grid also goes through a GestureDetector whose fling callback only logs
 * vertical swipes.
 */
package com.renrania.reader.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.adapter.MineAuthorAdapter;
import com.renrania.reader.domain.Author;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.net.Utils;

/**
 * 我的关注的作者页面
 */
public class CopyOfMineAuthorFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private static final String TAG = "MineAuthorFragment";
	
	private View view;
	private GridView gvMineAuthor;
	private static final int GET_AUTHORS = 1;//获取作者数据
	private GestureDetector gestureDetector;
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			DisplayMetrics dm = new DisplayMetrics();
	        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Y grows downward in screen pixels. A fling from y=500 to y=350 gives 500-350=150,
			// which is at least 100, so it logs as upward; the next test mirrors this for downward
			// swipes of 100 pixels or more.
			if (e1.getY() - e2.getY() >= 100)
			{
				Log.i(TAG, "=======执行上操作=========================");
			}
			if (e2.getY() - e1.getY() >= 100)
			{
				Log.i(TAG, "========执行下操作========================");
			}
			// The fling is reported as handled whatever its direction or length.
			return true;
		}
	};
	
	//我的作者数据
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				//获取作者数据
				case GET_AUTHORS:
					try {
						// mDataList is read only after parseData has run on the reply string; a
						// null list stops here with a toast and leaves the grid unset.
						String data = (String) msg.obj;
						parseData(data, "Author");	
						if (mDataList == null) {
							Toast.makeText(getActivity(), "数据为空",Toast.LENGTH_SHORT).show();
							return;
						}
						gvMineAuthor.setAdapter(new MineAuthorAdapter(getActivity(),mDataList));
					} catch (Exception e) {
						e.printStackTrace();
						// The reply can arrive after the fragment has left its activity, so this
						// toast is shown only while getActivity() is non-null.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "数据加载失败",Toast.LENGTH_SHORT).show();
						}
					}
					break;

				default:
					break;
			}
		}
	};
	
	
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
		gvMineAuthor = (GridView) view.findViewById(R.id.gvMineAuthor);
		
		// 获取我关注的作者数据
		String subUrl = "getAuthors";
		Utils.getDataFromNet(subUrl, GET_AUTHORS, mHandler);
		gvMineAuthor.setOnItemClickListener(this);

		// The detector is built here, after the view exists, and before the touch listener that
		// reads it is attached.
		this.gestureDetector = new GestureDetector(this.getActivity(),this.onGestureListener);
        gvMineAuthor.setOnTouchListener(new dishGridViewOnTouchListener());
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(getActivity(), AuthorBriefIntroActivity.class);
		// position indexes the same mDataList given to the adapter, so the grid cell and the list
		// element match; each element is cast to Author.
		intent.putExtra("authorUser", ((Author)mDataList.get(position)).getAuthor_user());
		intent.putExtra("username", ((Author)mDataList.get(position)).getAuthor());
		startActivity(intent);
	}
	
	class dishGridViewOnTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The detector's return value is passed straight back, so whether the grid goes on
			// handling the event depends on what the detector reports.
			return CopyOfMineAuthorFragment.this.gestureDetector.onTouchEvent(event);
		}
	}
}
