/*
 * Shows the signed-in account's favorite authors, which it reads from the shared
 * GlobalParams.mAccount rather than fetching them itself. While the fragment lives, it registers
 * three callbacks on GlobalParams so other screens can report a removed favorite, an added
 * favorite, or finished loading. The removed and added callbacks change the global favorites list
 * directly, then refresh the grid. When that list is null or empty, a placeholder frame is shown
 * instead of the grid. onDestroy unregisters each callback only if GlobalParams still holds this
 * fragment's own instance.
 */
package com.renrania.reader.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.adapter.AccountMineAuthorAdapter;
import com.renrania.reader.callback.AddConversionItemCallback;
import com.renrania.reader.callback.DeleteConversionItemCallback;
import com.renrania.reader.callback.LoadDataCompleteCallback;
import com.renrania.reader.domain.Author;
import com.renrania.reader.BaseFragment;
import com.renrania.reader.utils.ParseDataUtils;

import java.util.List;

/**
 * 我的关注的作者页面
 */
public class MineAuthorFragment_Account extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private static final String TAG = "MineAuthorFragment_Account";
	
	private View view;
	private GridView gvMineAuthor;
	FrameLayout fvShowNoPostAuthor;
	private static final int GET_AUTHORS = 1;//获取作者数据
	private static final int REMOVE_AUTHOR_CELETE = 2;
	private List<Author> mAuthorAccountList;
	/**
	 * Holds the most recently removed favorite from the delete callback.
	 */
	private Author tempAuthor;
	private AccountMineAuthorAdapter adapter;

	LoadDataCompleteCallback loadDataCompleteCallback = new LoadDataCompleteCallback() {
		
		@Override
		public void refreshView(boolean success) {
			// The grid is shown only when account, favorites and author list are all non-null and
			// the list has at least one entry; otherwise only the placeholder becomes visible.
			if(GlobalParams.mAccount != null && GlobalParams.mAccount.getFavorites() != null
					&& GlobalParams.mAccount.getFavorites().getAuthor() != null
					&& GlobalParams.mAccount.getFavorites().getAuthor().size()!=0) {
				// mAuthorAccountList points at the global list itself, so onItemClick indexes the
				// same list the adapter was given.
				mAuthorAccountList = GlobalParams.mAccount.getFavorites().getAuthor();
				// A new adapter is built on the current list each time.
				adapter = new AccountMineAuthorAdapter(getActivity(),mAuthorAccountList);
				gvMineAuthor.setAdapter(adapter);
				gvMineAuthor.setOnItemClickListener(MineAuthorFragment_Account.this);
				fvShowNoPostAuthor.setVisibility(View.GONE);
			} else {
				fvShowNoPostAuthor.setVisibility(View.VISIBLE);
			}
		}
	};
	
	DeleteConversionItemCallback deleteMineAuthorCallback = new DeleteConversionItemCallback() {
		
		@Override
		public void onDeleteCallback(int position, String postId) {
			try {
				// Matches by post id, not by the position argument, and calls notifyDataSetChanged
				// after each removal. If the account or its favorites are null, the resulting
				// exception is caught and only printed.
				for (int i = 0; i < GlobalParams.mAccount.getFavorites().getAuthor().size(); i++) {
					if(postId.equals(GlobalParams.mAccount.getFavorites().getAuthor().get(i).getPost_id())){
						tempAuthor = GlobalParams.mAccount.getFavorites().getAuthor().get(i);
						GlobalParams.mAccount.getFavorites().getAuthor().remove(i);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	AddConversionItemCallback addMineAuthorCallback = new AddConversionItemCallback() {
		
		@Override
		public void onAddCallback(int position,int serialId, Author author) {
			try {
				// New favorites go to the front of the list, so they take row 0. The view is
				// then refreshed.
				GlobalParams.mAccount.getFavorites().getAuthor().add(0, author);
				// refreshView rebuilds the adapter and hides the placeholder, so a first favorite
				// added to an empty list makes the grid appear.
				loadDataCompleteCallback.refreshView(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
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
						String data = (String) msg.obj;
						// The parsed list replaces mAuthorAccountList. A null result shows a toast
						// and returns before the grid is touched.
						mAuthorAccountList = ParseDataUtils.parseDataToJSONArray(data, "Author");
						if (mAuthorAccountList == null) {
							Toast.makeText(getActivity(), "数据为空",Toast.LENGTH_SHORT).show();
							return;
						}
						// An existing adapter is reused with the list it
						// already holds.
						if (adapter == null) {
							adapter = new AccountMineAuthorAdapter(getActivity(),mAuthorAccountList);
						}
						gvMineAuthor.setAdapter(adapter);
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
		
		// The delete and add callbacks are published here, when the view is inflated, so they are
		// reachable before onViewCreated runs.
		GlobalParams.deleteMineAuthorCallback = deleteMineAuthorCallback;
		GlobalParams.addMineAuthorCallback = addMineAuthorCallback;
		
		view = inflater.inflate(R.layout.fragment_mine_author_account, container, false);
		
		gvMineAuthor = (GridView) view.findViewById(R.id.gvMineAuthor);
		fvShowNoPostAuthor = (FrameLayout) view.findViewById(R.id.fvShowNoPostAuthor);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// The load-complete callback is registered before the first check of the account data, so
		// a later load can redraw through refreshView.
		GlobalParams.loadDataCompleteCallback = loadDataCompleteCallback;	 	
		if(GlobalParams.mAccount != null && GlobalParams.mAccount.getFavorites() != null
				&& GlobalParams.mAccount.getFavorites().getAuthor() != null
				&& GlobalParams.mAccount.getFavorites().getAuthor().size()!=0) {
			// This mirrors refreshView. With zero favorites, the placeholder shows and no item
			// click listener is set.
			mAuthorAccountList = GlobalParams.mAccount.getFavorites().getAuthor();
			adapter = new AccountMineAuthorAdapter(getActivity(),mAuthorAccountList);
			gvMineAuthor.setAdapter(adapter);
			// Click handling is set in this branch and in refreshView.
			gvMineAuthor.setOnItemClickListener(this);
			fvShowNoPostAuthor.setVisibility(View.GONE);
		} else {
			fvShowNoPostAuthor.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(getActivity(), AuthorBriefIntroActivity.class);
		intent.putExtra("authorUser", mAuthorAccountList.get(position).getAuthor_user());
		intent.putExtra("username", mAuthorAccountList.get(position).getAuthor());
		// The detail screen is started with request code REMOVE_AUTHOR_CELETE (2) so its result
		// can be told apart.
		startActivityForResult(intent, REMOVE_AUTHOR_CELETE);
		// Called right after startActivityForResult so the new screen slides in from the right
		// while this one stays put.
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The identity checks keep a newer fragment's registration from being cleared when an
		// older instance is destroyed.
		if (GlobalParams.deleteMineAuthorCallback == deleteMineAuthorCallback) {
			GlobalParams.deleteMineAuthorCallback = null;
		}
		if (GlobalParams.addMineAuthorCallback == addMineAuthorCallback) {
			GlobalParams.addMineAuthorCallback = null;
		}
		if (GlobalParams.loadDataCompleteCallback == loadDataCompleteCallback) {
			GlobalParams.loadDataCompleteCallback = null;
		}
	}
}
