/*
 * Shows two grids of picture books, one for recently updated books and one for finished books.
 * When a view is built and both lists are already cached in GlobalParams, they are shown at once.
 * Otherwise the getPictureBooks request starts, and its JSON reply comes back through mHandler,
 * which parses the new and end segments, caches them and fills the grids. setDataForView always
 * reads the GlobalParams lists, so they must be set before it runs, and onPause writes the fields
 * back there. Umeng page timing starts in onResume and ends in onPause under the same tag.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renrania.reader.BaseFragment;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CartoonBookAdapter;
import com.renrania.reader.domain.PictureBook;
import com.renrania.reader.net.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class CartoonBookFragment extends BaseFragment<PictureBook> {
	private static final int GET_PICTURE_BOOKS = 1;
	private View view;
	private GridView gvLastUpdate;
	private CartoonBookAdapter newCartoonBookAdapter;
	private CartoonBookAdapter finishCartoonBookAdapter;
	private GridView gvFinished;
	private List<PictureBook> newPictureBooks;
	private List<PictureBook> endPictureBooks;
	private static final String TAG = "CartoonBookFragment";
	@InjectView(R.id.rlLastUpdate)
	RelativeLayout rlLastUpdate;
	@InjectView(R.id.rlEnd)
	RelativeLayout rlEnd;

	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, so replies
	 * are handled on that thread and can touch the views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PICTURE_BOOKS:
				try {
					// Expects the text of a JSON object with new and end keys. A missing key or
					// malformed JSON throws, is caught below, and leaves the grids unchanged.
					String rawStr = (String) msg.obj;
					JSONObject rawJSONObject = new JSONObject(rawStr);
					String newData = rawJSONObject.getString("new");
					String endData = rawJSONObject.getString("end");
					Log.i(TAG, "newData:" + newData);
					Log.i(TAG, "endData:" + endData);
					newPictureBooks = parseDataSegment(newData, "PictureBook");
					endPictureBooks = parseDataSegment(endData, "PictureBook");
					// Caching both lists lets the next view built for this screen skip the network
					// request.
					GlobalParams.newPictureBooks = newPictureBooks;
					GlobalParams.endPictureBooks = endPictureBooks;
					setDataForView();
				} catch (Exception e) {
					e.printStackTrace();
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
		view = inflater.inflate(R.layout.fragment_cartoonbook, container, false);
		gvLastUpdate = (GridView) view.findViewById(R.id.gvLastUpdate);
		gvFinished = (GridView) view.findViewById(R.id.gvFinished);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		subUrl = "getPictureBooks/?pageSize=20";
		// Both lists must be cached to skip the network; if either one is null, both are fetched
		// again.
		if (GlobalParams.newPictureBooks != null
				&& GlobalParams.endPictureBooks != null) {
			newPictureBooks = GlobalParams.newPictureBooks;
			endPictureBooks = GlobalParams.endPictureBooks;
			setDataForView();
		} else {
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOKS, mHandler,
					false);
		}
	}

	@Override
	public void onPause() {
		// These fields are set by a fresh load or copied from the cache when the view is built
		// from it, so the cache keeps the lists the view is showing.
		GlobalParams.newPictureBooks = newPictureBooks;
		GlobalParams.endPictureBooks = endPictureBooks;
		super.onPause();

		MobclickAgent.onPageEnd(TAG);

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(TAG);

	}

	/**
	 * A section is hidden only when its cached list exists and is empty, so a null list still
	 * shows its section. For example, with 0 new books and 4 finished ones, the last-update header
	 * and grid are gone and only the finished grid is shown.
	 */
	protected void setDataForView() {
		if (GlobalParams.newPictureBooks != null
				&& GlobalParams.newPictureBooks.size() == 0) {
			rlLastUpdate.setVisibility(View.GONE);
			gvLastUpdate.setVisibility(View.GONE);
		} else {
			rlLastUpdate.setVisibility(View.VISIBLE);
			gvLastUpdate.setVisibility(View.VISIBLE);
			newCartoonBookAdapter = new CartoonBookAdapter(getActivity(),
					GlobalParams.newPictureBooks);
		}
		if (GlobalParams.endPictureBooks != null
				&& GlobalParams.endPictureBooks.size() == 0) {
			rlEnd.setVisibility(View.GONE);
			gvFinished.setVisibility(View.GONE);
		} else {
			rlEnd.setVisibility(View.VISIBLE);
			gvFinished.setVisibility(View.VISIBLE);
			finishCartoonBookAdapter = new CartoonBookAdapter(getActivity(),
					GlobalParams.endPictureBooks);
		}

		gvLastUpdate.setAdapter(newCartoonBookAdapter);
		gvFinished.setAdapter(finishCartoonBookAdapter);
	}

}
