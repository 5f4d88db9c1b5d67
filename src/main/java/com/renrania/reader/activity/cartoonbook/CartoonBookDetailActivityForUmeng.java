/*
 * Shows one chapter of a serialized picture book as a list of images, with controls to change
 * chapter, comment, like, collect, share and open the author. onCreate requests the chapter named
 * in the intent and the serial's chapter list, and every reply lands in mHandler, which sets
 * mCurrentChapterData and calls setDataForView. Pulling the list's header or footer loads the
 * previous or next chapter through AsyncTasks, the chapter popup jumps through a ToSpecialChapter
 * callback, and loaded chapters are cached in mChapterMap. onStop saves the first visible row and
 * chapter in SharedPreferences so setDataForView can restore that row later.
 */
package com.renrania.reader.activity.cartoonbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrania.reader.BaseActivity;
import com.renrania.reader.CommentComicStripActivity;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.MyCustomControllerActivity;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.account.LoginActivity;
import com.renrania.reader.adapter.CartoonBookDetailAdapter;
import com.renrania.reader.adapter.ChapterAdapter;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.callback.ToSpecialChapter;
import com.renrania.reader.dao.PostDao;
import com.renrania.reader.domain.Chapter;
import com.renrania.reader.domain.ChapterList;
import com.renrania.reader.domain.ChapterListContent;
import com.renrania.reader.domain.PostComment;
import com.renrania.reader.domain.PostForDB;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.AnimationUtils;
import com.renrania.reader.utils.DensityUtil;
import com.renrania.reader.utils.ParseDataUtils;
import com.renrania.reader.view.VerticalSeekBarReverse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class CartoonBookDetailActivityForUmeng extends BaseActivity<Chapter> {

	/**
	 * Message code for the chapter-list reply. The message codes in this class (1 to 8 and 10) are
	 * distinct so mHandler's switch can route each reply; 9 is an activity request code, not a
	 * message code.
	 */
	private static final int GET_PICTURE_BOOK_CHAPTERS_LIST = 3;
	protected static final String TAG = "CartoonBookDetailActivityForUmeng";
	private int currentPosition;
	private int specialChapterPosition;
	private int totalCount;
	@InjectView(value = R.id.viewLine)
	View viewLine;
	@InjectView(value = R.id.viewLine2)
	View viewLine2;
	@InjectView(value = R.id.llContainer)
	LinearLayout llContainer;
	@InjectView(value = R.id.ivShare)
	TextView ivShare;
	@InjectView(value = R.id.tvTitle)
	TextView tvTitle;
	@InjectView(value = R.id.tvPostTitle)
	TextView tvPostTitle;
	@InjectView(value = R.id.tvFavorite)
	TextView tvFavorite;
	@InjectView(value = R.id.ivCollect)
	TextView ivCollect;
	@InjectView(value = R.id.tvAuthor)
	TextView tvAuthor;
	@InjectView(value = R.id.ivPraise)
	TextView ivPraise;
	@InjectView(value = R.id.llAuthor)
	LinearLayout llAuthor;
	@InjectView(value = R.id.actionBar)
	View actionBar;
	@InjectView(value = R.id.ivAuthorAvatar)
	ImageView ivAuthorAvatar;
	@InjectView(value = R.id.tvTitleActionBar)
	TextView mTitleActionBar;
	@InjectView(value = R.id.tvBack)
	TextView mBackActionBar;
	@InjectView(value = R.id.llBottom)
	LinearLayout llBottom;
	@InjectView(value = R.id.llTop)
	LinearLayout llTop;
	@InjectView(value = R.id.ivChapter)
	TextView ivChapter;
	/**
	 * The chapter on screen. It is null until the first GET_PICTURE_BOOK_CHAPTER reply parses, so
	 * click, refresh and popup code either checks it or dereferences it.
	 */
	private Chapter mCurrentChapterData;
	/**
	 * Chapter parsed by a pull task's network fetch; written in doInBackground and returned to
	 * that task's onPostExecute.
	 */
	private Chapter ptrChapter;
	private List<ImageView> dataList = new ArrayList<ImageView>();

	private TextView tvPercentIndicator;
	private String seek_bar_indicator;
	private VerticalSeekBarReverse verticalSeekBar;
	private PullToRefreshListView lvCartoonBookDetail;
	private CartoonBookDetailAdapter bookDetailAdapter;
	/**
	 * Cache of loaded chapters keyed by chapter number, filled by setDataForView and the pull
	 * tasks. Pull loads and popup jumps look here before going to the network.
	 */
	private Map<Integer, Chapter> mChapterMap;
	/**
	 * Chapter list from the GET_PICTURE_BOOK_CHAPTERS_LIST reply, empty until that reply arrives.
	 * Its size is compared with the current chapter number to detect the last chapter.
	 */
	List<ChapterListContent> segmentDataList = new ArrayList<ChapterListContent>();
	private GridView gvChapter;
	/**
	 * Grid adapter for the chapter popup, rebuilt whenever the current chapter changes so the grid
	 * marks that chapter; createPopupWindow builds it if it is still null.
	 */
	private ChapterAdapter chapterAdapter;
	@InjectView(value = R.id.rlTitleInfo)
	RelativeLayout rlTitleInfo;
	/**
	 * Reused buffer that getLocationInWindow fills with tvFavorite's x and y before the +1
	 * animation starts.
	 */
	int[] start_location = new int[2];
	/**
	 * Preference key prefixes for the saved row and chapter; initData appends the serialId so each
	 * serial keeps its own reading position.
	 */
	private String cartoonBookReadedPosition = "CARTOON_BOOK_READED_POSITION";
	private String cartoonBookReadedChapter = "CARTOON_BOOK_READED_CHAPTER";
	/**
	 * The UserInfo preferences, holding the login flag, the user names and the per-serial reading
	 * keys.
	 */
	private SharedPreferences sp;
	/**
	 * Registered in GlobalParams in onCreate so another screen can push a new comment count. The
	 * int argument is compared as a string with postId, so only the post on screen updates
	 * ivPraise, and nothing matches while postId is still empty.
	 */
	PraiseNumberChangeListener praiseNumberChangeCBListener = new PraiseNumberChangeListener(){

		@Override
		public void praiseNumberChange(int position,int number) {
			String idStr = String.valueOf(position);
			Log.i(TAG, "==========CB===评论回调数据："+position+"  "+number);
			if(idStr.equals(postId)){
				Log.i(TAG, "comment:==评论====4=1===================="+number);
				// Counts above 9999 are shown in units of ten thousand with integer division, e.g.
				// 25300 becomes 2万+.
				if(number>9999){
					String comments_numStr = number/10000+"万+";
					Log.i(TAG, "comment:===评论===4=1===================="+comments_numStr);
					ivPraise.setText(comments_numStr);
					Log.i(TAG, "comment:===评论===4=1===================="+ivPraise.getText());
				}else{
					Log.i(TAG, "comment:====评论==4=2===================="+ivPraise.getText());
					ivPraise.setText(String.valueOf(number));
					Log.i(TAG, "comment:===评论===4=2===================="+ivPraise.getText());
				}
			}
		}
		
	};
	/**
	 * Installed in GlobalParams by createPopupWindow and called with a chapter number to jump to.
	 * It rebuilds the grid adapter to mark that chapter and closes the popup. It then shows a
	 * cached chapter at once, or requests it so that mHandler's GET_PICTURE_BOOK_CHAPTER case
	 * displays it.
	 */
	ToSpecialChapter toSptcialChaperCallBack = new ToSpecialChapter() {

		@Override
		public void toSpecialChapter(int chapter) {
			try {
				chapterNum = chapter;

				chapterAdapter = null;
				chapterAdapter = new ChapterAdapter(CartoonBookDetailActivityForUmeng.this, segmentDataList,
						chapter);

				gvChapter.setAdapter(chapterAdapter);

				if (popupWindow!=null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				if (mChapterMap.get(chapter) != null) {
					mCurrentChapterData = mChapterMap.get(chapter);
					tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
					setDataForView();

				} else {

					// This request carries no username parameter, unlike the one built in
					// initData.
					subUrl = "getPictureBookChapter/?serialId=" + serialId + "&chapter="
							+ chapter;
					Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private int chapterNum = 2;
	/**
	 * Stops a second chapter load from starting while one runs. It is set in onRefresh and cleared
	 * in every pull task's onPostExecute, including the paths for no data and failure.
	 */
	boolean isRefreshing = false;
	/**
	 * The popup layout, inflated once in onCreate so gvChapter exists before any code sets its
	 * adapter.
	 */
	private View popUpWindowView;
	private PopupWindow popupWindow;
	/**
	 * Popup geometry worked out once in createPopupWindow and reused by each showAsDropDown call.
	 */
	private int xOffLen;
	private int xoffPopupWindows;
	private int yoffWindows;
	// Holds View.GONE while the top and bottom bars are shown, View.VISIBLE while they are hidden
	int showFlag = View.GONE;
	boolean show = false;

	/**
	 * Order matters here. setContentView comes before initData, which writes to views. initView
	 * must find lvCartoonBookDetail before setRefreshListener and setListenr attach to it. map_ekv
	 * is filled last because initData sets currentUrl.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GlobalParams.praiseNumberChangeCBListener = praiseNumberChangeCBListener;
		setContentView(R.layout.activity_cartoonbook_detail);
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		dao = new PostDao(this);

		popUpWindowView = View.inflate(getApplicationContext(), R.layout.view_popup_window, null);

		gvChapter = (GridView) popUpWindowView.findViewById(R.id.gvChapter);
		initData();

		initView();
		setRefreshListener();

		setListenr();
		map_ekv.put("url", currentUrl);
	}
	/**
	 * Umeng page tracking: onPageStart and onResume here pair with onPageEnd and onPause in
	 * onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CartoonBookDetailActivityForUmeng");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CartoonBookDetailActivityForUmeng");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the global listener only if it is still this instance's, so a listener registered
		// by a newer instance is left in place.
		if (GlobalParams.praiseNumberChangeCBListener == praiseNumberChangeCBListener) {
			GlobalParams.praiseNumberChangeCBListener = null;
		}
		super.onDestroy();
	}

	
	/**
	 * Reads the serialId, avatarImgUrl and chapter extras, suffixes the preference keys and sends
	 * two requests whose replies reach mHandler in no fixed order. Without extras nothing is
	 * requested and the screen stays empty.
	 */
	private void initData() {
		// The map starts empty either way; an existing map is cleared rather than replaced.
		if (mChapterMap == null) {
			mChapterMap = new HashMap<Integer, Chapter>();
		} else {
			mChapterMap.clear();
		}

		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			serialId = bundle.getString("serialId");
			Log.i(TAG, "=====详情页===================serialId："+serialId);
			
			// With serialId 12 the keys become CARTOON_BOOK_READED_POSITION12,
			// CARTOON_BOOK_READED_CHAPTER12 and CARTOON_BOOK_UPDATE_CHAPTER12.
			cartoonBookReadedPosition = cartoonBookReadedPosition+serialId;
			cartoonBookReadedChapter = cartoonBookReadedChapter+serialId;
			cartoonBookUpdateChapter = cartoonBookUpdateChapter+serialId;
			
			
			String avatar_path = bundle.getString("avatarImgUrl");
			Log.i(TAG, "绘本详情页：avatar_path:"+avatar_path);
			ImageLoader.getInstance().displayImage(avatar_path, ivAuthorAvatar, roundOptions,
					animateFirstListener);
			
			
			// The chapter extra is a string; Integer.valueOf throws NumberFormatException if it is
			// missing or not a decimal number, and nothing here catches it.
			int chapter = Integer.valueOf(bundle.getString("chapter"));
			Log.i(TAG, "=====详情页===================chapter："+chapter);
			tvPostTitle.setText("第" + chapter + "话");
			
			// The username query parameter is added only when one is stored, encoded with
			// Uri.encode.
			String usernameSP = sp.getString(Constants.usernameSP, null);
			if(usernameSP==null){
				subUrl = "getPictureBookChapter/?serialId="+serialId+"&chapter="+chapter;
			}else{
				subUrl = "getPictureBookChapter/?username="+Uri.encode(usernameSP)+"&serialId="+serialId+"&chapter="+chapter;
			}

			
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler,false);
			
			// subUrl is reused for the second request. currentUrl keeps the chapter-list address,
			// which onCreate puts into map_ekv for analytics events.
			subUrl = "getPictureBookChaptersList/?serialId="+serialId;
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTERS_LIST, mHandler);
			currentUrl = GlobalParams.IP+subUrl;
			
		}
	}

	

	/**
	 * A pull down loads the chapter before the current one and a pull up loads the one after, both
	 * through the AsyncTasks below. At either end, or before any chapter has loaded, a no-data
	 * task only ends the refresh, and the header or footer shows an end label.
	 */
	private void setRefreshListener() {

		lvCartoonBookDetail.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				DateUtils.formatDateTime(CartoonBookDetailActivityForUmeng.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				
				Log.i(TAG, "============================1===========================================");
				// No chapter has loaded yet, so there is nothing to step from.
				if (mCurrentChapterData == null) {
					new DownPullGetNoDataTask().execute();
					return;
				}
				
				if (!isRefreshing) {
					Log.i(TAG, "==========================2=============================================");
					isRefreshing = true;
					// A shown header means a pull down, and chapter 1 has no chapter before it.
					if (lvCartoonBookDetail.isHeaderShown()) {
						Log.i(TAG, "========================3===============================================");
						if(mCurrentChapterData.getChapter()==1){
							Log.i(TAG, "====================4===================================================");
							lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("已经是第一话喽~");
							lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("已经是第一话喽~");
							lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("已经是第一话喽~");
							new DownPullGetNoDataTask().execute();
							Log.i(TAG, "======================5=================================================");
						}else{
							Log.i(TAG, "=====================6==================================================");
							// Resets the header and footer labels to the normal wording.
							initPullRestrict();
							new DownPullGetDataTask().execute();
							Log.i(TAG, "======================7=================================================");
						}
						Log.i(TAG, "==========================8=============================================");
					} else if (lvCartoonBookDetail.isFooterShown()) {
						Log.i(TAG, "===========================9============================================");
						// The last chapter is the one whose number equals the chapter-list size,
						// e.g. 20 entries make chapter 20 the last. While the list is still empty
						// this test never matches and a fetch is tried.
						if(mCurrentChapterData.getChapter()==segmentDataList.size()){
							Log.i(TAG, "======================10=================================================");
							lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("没有更多章节喽~");
							lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多章节喽~");
							lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多章节喽~");
							new UpPullGetNoDataTask().execute();
							Log.i(TAG, "=========================11==============================================");
						}else{
							Log.i(TAG, "=========================12==============================================");
							initPullRestrict();
							Log.i(TAG, "===========================13============================================");
							new UpPullGetDataTask().execute();
							Log.i(TAG, "===========================14============================================");
						}
						
						Log.i(TAG, "==============================15=========================================");
					}Log.i(TAG, "==================================16=====================================");
				} else {
					// A load is already running. This pull is ended at once; at an end chapter the
					// end label is set again and a no-data task runs, which clears isRefreshing
					// when it finishes.
					Log.i(TAG, "==================================17=====================================");
					
					if(mCurrentChapterData.getChapter()==1){
						Log.i(TAG, "==============================18=========================================");
						lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("已经是第一话喽~");
						lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("已经是第一话喽~");
						lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("已经是第一话喽~");
						new DownPullGetNoDataTask().execute();
						Log.i(TAG, "==============================19=========================================");
					}else if(mCurrentChapterData.getChapter()==segmentDataList.size()){
						Log.i(TAG, "==============================20=========================================");
						lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("没有更多章节喽~");
						lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多章节喽~");
						lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多章节喽~");
						new UpPullGetNoDataTask().execute();
						Log.i(TAG, "==============================21=========================================");
					}
					
					Log.i(TAG, "==================================22=====================================");
					lvCartoonBookDetail.onRefreshComplete();
					Log.i(TAG, "==================================23=====================================");
				}
				Log.i(TAG, "=======================================24================================");
			}
		});
		
		
		// Mode.BOTH enables both pull directions; initPullRestrict sets it again before each real
		// load.
		lvCartoonBookDetail.setMode(Mode.BOTH);
	}

	/**
	 * Restores the normal pull, refreshing and release wording on both header and footer, undoing
	 * any end label set earlier for the first or last chapter.
	 */
	private void initPullRestrict() {
		lvCartoonBookDetail.setMode(Mode.BOTH);
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新…");
		lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新…");
	}

	/**
	 * Does no work in the background. It exists so that onRefreshComplete and the isRefreshing
	 * reset run in onPostExecute, on a later main-thread turn, and not inside onRefresh itself.
	 */
	private class UpPullGetNoDataTask extends AsyncTask<Void, Void, Chapter> {

		@Override
		protected Chapter doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Chapter result) {
			lvCartoonBookDetail.onRefreshComplete();
			isRefreshing = false;
			super.onPostExecute(result);

		}

	}
	/**
	 * Same as UpPullGetNoDataTask, but started for the header side.
	 */
	private class DownPullGetNoDataTask extends AsyncTask<Void, Void, Chapter> {
		@Override
		protected Chapter doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Chapter result) {
			lvCartoonBookDetail.onRefreshComplete();
			isRefreshing = false;
			super.onPostExecute(result);

		}

	}

	/**
	 * Loads the chapter after the current one and makes it the displayed chapter in onPostExecute.
	 * It reads mChapterMap if that chapter is cached, or else runs a blocking GET in
	 * doInBackground with the access token appended.
	 */
	private class UpPullGetDataTask extends AsyncTask<Void, Void, Chapter> {

		@Override
		protected Chapter doInBackground(Void... params) {
			// On chapter 4 this looks up key 5.
			if (mChapterMap.get(mCurrentChapterData.getChapter() + 1) != null) {

				return mChapterMap.get(mCurrentChapterData.getChapter() + 1);
			} else {
				String url = GlobalParams.IP + "getPictureBookChapter"
						+ "/?serialId=" + serialId + "&chapter=" + (mCurrentChapterData.getChapter() + 1)+"&access_token="+GlobalParams.ACCESS_TOKEN;
				String PTRData = HttpClientUtil.connGet(url);
				Log.i(TAG, "PTRData:" + PTRData);

				ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(PTRData, "Chapter");
				Log.i(TAG, "解析后的Chapter:" + ptrChapter);

				return ptrChapter;
			}

		}

		@Override
		protected void onPostExecute(Chapter result) {
			try {

				// A null chapter, or one without images, counts as no next chapter: the user gets
				// a toast and the refresh ends without changing the screen.
				if (result == null || result.getAttachments() == null || result.getAttachments().size() == 0) {
					Toast.makeText(CartoonBookDetailActivityForUmeng.this, "没有更多章节了", Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				// loadPostState must follow the assignment of mCurrentChapterData, because it
				// reads that chapter's post id to request comments and likes.
				mCurrentChapterNum = result.getChapter();
				mCurrentChapterData = result;
				loadPostState();
				mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
				int positionSum = 0;
				int size = 0;
				for (Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += entry.getValue().getAttachments().size();
					size++;
					Log.i(TAG, "onPostExecute:" + size + " :" + entry.getKey() + "<-->" + entry.getValue());
				}

				chapterNum++;

				// A new ChapterAdapter is built so the popup grid marks the newly current chapter.
				chapterAdapter = null;
				chapterAdapter = new ChapterAdapter(CartoonBookDetailActivityForUmeng.this, segmentDataList,
						mCurrentChapterData.getChapter());

				gvChapter.setAdapter(chapterAdapter);

				// A fresh adapter replaces the list contents with only this chapter's images.
				bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivityForUmeng.this,
						mCurrentChapterData.getAttachments());

				lvCartoonBookDetail.setAdapter(bookDetailAdapter);
				tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
				tvTitle.setText(mCurrentChapterData.getPost_title());
				bookDetailAdapter.notifyDataSetChanged();
				lvCartoonBookDetail.onRefreshComplete();
				isRefreshing = false;
			} catch (Exception e) {
				e.printStackTrace();
				lvCartoonBookDetail.onRefreshComplete();
				isRefreshing = false;
			}
			super.onPostExecute(result);

		}
	}

	/**
	 * 
	 * 异步任务类
	 * 
	 */
	private class DownPullGetDataTask extends AsyncTask<Void, Void, Chapter> {
		/**
		 * Mirror of UpPullGetDataTask for the chapter before the current one; the refresh listener
		 * starts it only when the current chapter is not 1.
		 */
		@Override
		protected Chapter doInBackground(Void... params) {
			if (mChapterMap.get(mCurrentChapterData.getChapter() - 1) != null) {

				return mChapterMap.get(mCurrentChapterData.getChapter() - 1);

			} else {
				String url = GlobalParams.IP + "getPictureBookChapter"
						+ "/?serialId=" + serialId + "&chapter=" + (mCurrentChapterData.getChapter() - 1)+"&access_token="+GlobalParams.ACCESS_TOKEN;
				String PTRData = HttpClientUtil.connGet(url);
				Log.i(TAG, "PTRData:" + PTRData);

				ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(PTRData, "Chapter");
				Log.i(TAG, "解析后的Chapter:" + ptrChapter);

				return ptrChapter;

			}

		}

		@Override
		protected void onPostExecute(Chapter result) {
			try {
				if (result == null || result.getAttachments() == null || result.getAttachments().size() == 0) {
					Toast.makeText(CartoonBookDetailActivityForUmeng.this, "没有更多章节了", Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				mCurrentChapterNum = result.getChapter();
				mCurrentChapterData = result;
				loadPostState();
				mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
				int positionSum = 0;
				int size = 0;
				for (Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += entry.getValue().getAttachments().size();
					size++;
					Log.i(TAG, "onPostExecute:" + size + " :" + entry.getKey() + "<-->" + entry.getValue());
				}
				chapterNum++;

				chapterAdapter = null;
				chapterAdapter = new ChapterAdapter(CartoonBookDetailActivityForUmeng.this, segmentDataList,
						mCurrentChapterData.getChapter());

				gvChapter.setAdapter(chapterAdapter);

				bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivityForUmeng.this,
						mCurrentChapterData.getAttachments());

				tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
				tvTitle.setText(mCurrentChapterData.getPost_title());
				lvCartoonBookDetail.setAdapter(bookDetailAdapter);
				bookDetailAdapter.notifyDataSetChanged();
				lvCartoonBookDetail.onRefreshComplete();
				isRefreshing = false;
			} catch (Exception e) {
				e.printStackTrace();
				lvCartoonBookDetail.onRefreshComplete();
				isRefreshing = false;
			}

			super.onPostExecute(result);

		}

	}

	/**
	 * Saves the first visible row, the chapter number and the chapter-list size under the serial's
	 * keys, using commit so the write finishes before returning. setDataForView restores the row
	 * only when the saved chapter is shown again.
	 */
	@Override
	protected void onStop() {

		if (mCurrentChapterData != null) {
			Editor edit = sp.edit();
			edit.putInt(cartoonBookReadedPosition, lvCartoonBookDetail.getFirstVisiblePosition());
			edit.putInt(cartoonBookReadedChapter, mCurrentChapterData.getChapter());
			edit.putInt(cartoonBookUpdateChapter, segmentDataList.size());
			edit.commit();
		}
		// Dropping the popup makes createPopupWindow build a new one, with fresh geometry, on the
		// next tap.
		if (popupWindow != null) {
			popupWindow = null;
		}
		// The global jump callback is cleared whoever set it; createPopupWindow registers this
		// activity's callback again when it next builds the popup.
		if (GlobalParams.toSpecialChapterCallback != null) {
			GlobalParams.toSpecialChapterCallback = null;
		}
		// The registered notifyDataListener, if any, is called each time this activity stops.
		if(GlobalParams.notifyDataListener!=null){
			GlobalParams.notifyDataListener.notifyDataChangeListener();
		}
		super.onStop();
	}

	/**
	 * Message codes for the favorite requests. mHandler has no case for them, so their replies
	 * fall to default. LOGIN_TO_COLLECT is the request code used to start LoginActivity.
	 */
	protected static final int SET_POST_TO_FAVORITES = 7;
	protected static final int REMOVE_POST_FROM_FAVORITES = 8;
	protected static final int LOGIN_TO_COLLECT = 9;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a return from the login screen is handled, and a non-null data Intent is the sole
		// condition for going on with the collect action.
		switch (requestCode) {
		case LOGIN_TO_COLLECT:
			if (data != null) {
				toCollect();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Post id of the chapter on screen, set by mHandler and loadPostState. It keys the comment,
	 * like and favorite requests and the local like table, and it starts empty.
	 */
	private String postId = "";

	/**
	 * Local store of likes made while logged out; findAll reads it back to restore the like state.
	 */
	private PostDao dao;
	/**
	 * Written by two paths: mHandler sets it to the chapter author for the author line, and
	 * toCollect overwrites it with the stored login name before sending it.
	 */
	private String username;
	private PostComment postCommentObject;
	private List<PostForDB> findAll;
	/**
	 * Whether the current post counts as liked, taken from the GET_POST_LIKES reply or the local
	 * table. The like button acts only while it is false.
	 */
	boolean liked;
	private String serialId;
	private String cartoonBookUpdateChapter = "CARTOON_BOOK_UPDATE_CHAPTER";
	/**
	 * Number of the chapter on screen, kept beside mCurrentChapterData; the share text and
	 * TO_SPECIAL_CHAPTER read it.
	 */
	private int mCurrentChapterNum;

	/**
	 * Wires the bottom-bar buttons, back, share, the list's scroll listener and item taps. Called
	 * once from onCreate after initView, because it needs lvCartoonBookDetail.
	 */
	private void setListenr() {

		ivPraise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentChapterData == null) {
					return;
				}
				// This local map hides the field and adds the comment count for this event only.
				Map<String, String> map_ekv = new HashMap<String, String>();
				map_ekv.put("url", currentUrl);
				map_ekv.put("commentnum", mCurrentChapterData.getComments_num());
				MobclickAgent.onEvent(CartoonBookDetailActivityForUmeng.this, "comment_cartoon",map_ekv);
				
				Intent intent = new Intent(CartoonBookDetailActivityForUmeng.this, CommentComicStripActivity.class);
				intent.putExtra("postId", postId);
				Log.i(TAG, "=========old postid:" + postId + "  new:" + mCurrentChapterData.getPost_id());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.stay);
			}
		});

		ivCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i(TAG, "isLogin:" + sp.getBoolean("Is_login", false));

				// 1.检查用户的登录状态
				if (!sp.getBoolean("Is_login", false)) {
					// 2.用户还没有登录，弹出登录框
					Toast.makeText(CartoonBookDetailActivityForUmeng.this, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(CartoonBookDetailActivityForUmeng.this, LoginActivity.class);
					// Started with LOGIN_TO_COLLECT so onActivityResult can carry on with the
					// collect after login.
					startActivityForResult(intent, LOGIN_TO_COLLECT);
				} else {
					toCollect();
					
				}

			}

		});

		llAuthor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentChapterData == null) {
					return;
				}
				// The event name differs for a book already in favorites and one that is not.
				if(mCurrentChapterData.getIn_favorites()==1){
					MobclickAgent.onEvent(CartoonBookDetailActivityForUmeng.this, "schb_to_zz");
				}else{
					MobclickAgent.onEvent(CartoonBookDetailActivityForUmeng.this, "hb_to_zz");
				}
				
				
				MobclickAgent.onEvent(CartoonBookDetailActivityForUmeng.this, "author");
				Intent intent = new Intent(CartoonBookDetailActivityForUmeng.this, AuthorBriefIntroActivity.class);
				intent.putExtra("authorUser", mCurrentChapterData.getAuthor_user());
				intent.putExtra("username", mCurrentChapterData.getAuthor());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.stay);
			}
		});

		mBackActionBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_left);

			}
		});
		ivShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentChapterData == null) {
					return;
				}
				Intent intent = new Intent(CartoonBookDetailActivityForUmeng.this, MyCustomControllerActivity.class);
				String rawUrl = mCurrentChapterData.getShare_url();
				Log.i(TAG, "rawUrl:" + rawUrl);

				// Only the segment after the last slash goes through Uri.encode and is appended to
				// the unchanged prefix. With no slash, lastIndexOf gives -1, the prefix is empty
				// and the whole string is encoded.
				String lastUrl = rawUrl.substring(rawUrl.lastIndexOf("/") + 1);
				Log.i(TAG, "lastUrl:" + lastUrl);
				try {
					lastUrl = Uri.encode(lastUrl, "utf-8");
					Log.i(TAG, "lastUrl:" + lastUrl);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.i(TAG, "lastUrl:" + lastUrl);

				String beforeUrl = rawUrl.substring(0, rawUrl.lastIndexOf("/") + 1);
				Log.i(TAG, "1beforeUrl:" + beforeUrl);
				beforeUrl = beforeUrl + lastUrl;
				Log.i(TAG, "2beforeUrl:" + beforeUrl);

				// The share screen gets its data through these static GlobalParams fields, not
				// intent extras, so they must be set before startActivity.
				GlobalParams.share_circle_url = beforeUrl;
				GlobalParams.share_circle_title = "";

				GlobalParams.share_circle_chapter = " 第"+mCurrentChapterNum+ "话";
				GlobalParams.share_circle_author = mCurrentChapterData.getAuthor();
				// A missing description, or the literal string null, falls back to a default line.
				if (mCurrentChapterData.getDescription() == null || "null".equals(mCurrentChapterData.getDescription())) {
					GlobalParams.share_description = "给你想看的~";
				} else {
					GlobalParams.share_description = mCurrentChapterData.getDescription();
				}

				GlobalParams.share_from = "HB";
				startActivity(intent);

				overridePendingTransition(R.anim.fade_in, 0);
			}
		});

		lvCartoonBookDetail.setOnScrollListener(new OnScrollListener() {
			boolean ok;
			private int oldPosition = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Any change of scroll state while the bars are up hides them, and showFlag is set
				// so the next tap shows them again.
				if (llTop.getVisibility() == View.VISIBLE) {
					
					showFlag = View.VISIBLE;
					ivChapter.setVisibility(View.GONE);
					AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivityForUmeng.this, llTop, llTop.getTop(), -llTop.getBottom());
					AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivityForUmeng.this, llBottom, 0, llBottom.getHeight());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Work is done only when the first visible row changes. Since oldPosition starts
				// at 0, nothing updates until the list first leaves row 0.
				if(oldPosition!=firstVisibleItem){
					oldPosition = firstVisibleItem;
					seek_bar_indicator = getResources().getString(R.string.seek_bar_indicator);
					// The string resource holds the placeholders current_position and total_count.
					// They are replaced by the 1-based row and the item count, and the result is
					// rendered as HTML.
					seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(firstVisibleItem+1)).replace("total_count", String.valueOf(totalItemCount));
					
					tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
					if(firstVisibleItem==0){
						
						Toast.makeText(CartoonBookDetailActivityForUmeng.this, "当前播放的是第"+mCurrentChapterData.getChapter()+"话", Toast.LENGTH_SHORT).show();
						if(mCurrentChapterData.getChapter()==1){
							Log.i(TAG, "=============已经是第一话喽~================"+mCurrentChapterData.getChapter());
							lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("已经是第一话喽~");
							lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("已经是第一话喽~");
							lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("已经是第一话喽~");
						}
						Log.i(TAG, (firstVisibleItem+1) + "<=|=>" +totalItemCount);
						// At the top the progress is near zero: with 50 items, 10000 / 50 = 200,
						// and 200 / 200 = 1.
						verticalSeekBar.setProgressAndThumb((10000 / totalItemCount) / 200);
					}else if(firstVisibleItem+3==totalItemCount){
						verticalSeekBar.setProgressAndThumb(99);
						if(mCurrentChapterData.getChapter()==segmentDataList.size()){
							Log.i(TAG, "=============已经是最后一话喽~================"+mCurrentChapterData.getChapter());
							lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("没有更多章节喽~");
							lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多章节喽~");
							lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多章节喽~");
						}
					}else{
						Log.i(TAG, (firstVisibleItem+1) + "<=>" +totalItemCount);
						// Percentage from the 1-based row, scaled by 10000 to keep precision in
						// integer maths: row index 9 of 50 gives 10 * 10000 / 50 = 2000, then 2000
						// / 100 = 20.
						verticalSeekBar.setProgressAndThumb((((firstVisibleItem+1) * 10000 / totalItemCount) / 100));
					}
				}
				
			}
		});
		
		lvCartoonBookDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setFadeInOrFadeOut();
			}

			// Toggles the top and bottom bars according to showFlag; ivChapter is visible only
			// while the bars are shown.
			private void setFadeInOrFadeOut() {
				if (showFlag==View.VISIBLE) {
					showFlag = View.GONE;
					ivChapter.setVisibility(View.VISIBLE);
					AnimationUtils.useAnimationFadeIn(CartoonBookDetailActivityForUmeng.this, llTop, -llTop.getBottom(), llTop.getTop());
					AnimationUtils.useAnimationFadeIn(CartoonBookDetailActivityForUmeng.this, llBottom, llBottom.getHeight(), 0);
					
				} else {
					showFlag = View.VISIBLE;
					ivChapter.setVisibility(View.GONE);
					AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivityForUmeng.this, llTop, llTop.getTop(), -llTop.getBottom());
					AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivityForUmeng.this, llBottom, 0, llBottom.getHeight());
				}
			}
		});
	}

	/**
	 * Flips the favorite state at once, before any reply: the icon, a centred label and
	 * in_favorites change, and then the add or remove request goes to the server with the stored
	 * login name and postId. Needs a loaded chapter.
	 */
	private void toCollect() {
		username = sp.getString("username", null);
		if (mCurrentChapterData.getIn_favorites() != 0) {

			ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect, 0, 0, 0);

			Log.i(TAG, "collect==取消===1========:" + mCurrentChapterData.getIn_favorites());
			RelativeLayout rlAnimation = new RelativeLayout(CartoonBookDetailActivityForUmeng.this);
			TextView tvAnimation = new TextView(CartoonBookDetailActivityForUmeng.this);
			rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
			rlAnimation.addView(tvAnimation);
			tvAnimation.setText("取消收藏");
			tvAnimation.setTextSize(14);
			tvAnimation.setTextColor(Color.WHITE);
			tvAnimation.setPadding(50, 50, 50, 50);
			
			AnimationUtils.setAnimInCenter(CartoonBookDetailActivityForUmeng.this, rlAnimation);
			mCurrentChapterData.setIn_favorites(0);
			Log.i(TAG, "collect==取消===2========:" + mCurrentChapterData.getIn_favorites());

			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("postId", postId);
			
			
			if(GlobalParams.deleteCBMineCallback!=null){
				Log.i(TAG, "绘本详情页deleteCBMineCallback");
				// Listeners are told about the removal, with position -1, before the request is
				// sent.
				GlobalParams.deleteCBMineCallback.onDeleteCallback(-1, postId);
			}
			Utils.getDataFromNetByPostPosition("removePostFromFavorites", REMOVE_POST_FROM_FAVORITES,-1, params,mHandler);
			MobclickAgent.onEvent(CartoonBookDetailActivityForUmeng.this, "cancel_collect_cartoon",map_ekv);
		} else {

			RelativeLayout rlAnimation = new RelativeLayout(CartoonBookDetailActivityForUmeng.this);
			
			TextView tvAnimation = new TextView(CartoonBookDetailActivityForUmeng.this);
			rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
			rlAnimation.addView(tvAnimation);
			tvAnimation.setText("收藏成功");
			tvAnimation.setTextSize(14);
			tvAnimation.setTextColor(Color.WHITE);
			tvAnimation.setPadding(50, 50, 50, 50);
			
			AnimationUtils.setAnimInCenter(CartoonBookDetailActivityForUmeng.this, rlAnimation);
			ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0, 0, 0);

			mCurrentChapterData.setIn_favorites(1);

			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("postId", postId);
			Utils.getDataFromNetByPostPosition("setPostToFavorites", SET_POST_TO_FAVORITES,-1,
					params,mHandler);
			
			// For an add, the registered addCBMineCallback is only logged, not called.
			if(GlobalParams.addCBMineCallback!=null){
				Log.i(TAG, "绘本详情页addCBMineCallback");
			}
			MobclickAgent.onEvent(CartoonBookDetailActivityForUmeng.this, "collect_cartoon",map_ekv);
		}
	}

	/**
	 * Takes postId from the current chapter and requests that post's comments and likes; the
	 * replies update ivPraise, tvFavorite and liked in mHandler.
	 */
	private void loadPostState() {
		postId = mCurrentChapterData.getPost_id();
		String usernameSP = sp.getString(Constants.usernameSP, null);
		if (usernameSP == null) {
			Utils.getDataFromNetParams("getPostComments/?postId=" + postId, GET_POST_COMMENTS, mHandler, false);
			Utils.getDataFromNetParams("getPostLikes/?postId=" + postId, GET_POST_LIKES, mHandler);
		} else {
			Utils.getDataFromNetParams("getPostComments/?username=" + Uri.encode(usernameSP) + "&postId=" + postId,
					GET_POST_COMMENTS, mHandler, false);
			Utils.getDataFromNetParams("getPostLikes/?username=" + Uri.encode(usernameSP) + "&postId=" + postId,
					GET_POST_LIKES, mHandler);
		}
	}

	/**
	 * These views are found by id here rather than injected. They must be found before
	 * setRefreshListener and setListenr attach listeners to them.
	 */
	private void initView() {
		lvCartoonBookDetail = (PullToRefreshListView) findViewById(R.id.lvCartoonBookDetail);
		verticalSeekBar = (VerticalSeekBarReverse) findViewById(R.id.sbProgress);

		tvPercentIndicator = (TextView) findViewById(R.id.tvPercentIndicator);
		// Taps on ivChapter go to this activity's onClick.
		ivChapter.setOnClickListener(this);

	}

	/**
	 * super.onClick runs first. Here only ivChapter is handled: it builds the chapter popup if
	 * needed and toggles it.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivChapter:
			createPopupWindow();
			// The window's own state decides whether the tap closes or opens it, and isShowing
			// follows that state.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows, -yoffWindows);
			}
			// isShowing mirrors the window so showPopupWindow can test it.
			isShowing = popupWindow.isShowing();
			break;
	
		default:
			break;
		}
	}

	/**
	 * Shows mCurrentChapterData. It sets the end label for the first or last chapter, caches the
	 * chapter, attaches a new image adapter, restores the saved row, resets the indicator to the
	 * first item and sets the titles.
	 */
	private void setDataForView() {

		try {
			if (mCurrentChapterData.getChapter() == 1) {
				Log.i(TAG, "========================1======18=========================================");
				lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("已经是第一话喽~");
				lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("已经是第一话喽~");
				lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("已经是第一话喽~");
				Log.i(TAG, "==========================1====19=========================================");
			}else if(mCurrentChapterData.getChapter()==segmentDataList.size()){
				Log.i(TAG, "=======================1=======20=========================================");
				lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("没有更多章节喽~");
				lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多章节喽~");
				lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多章节喽~");
				Log.i(TAG, "======================1========21=========================================");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCurrentChapterNum = mCurrentChapterData.getChapter();
		mChapterMap.put(mCurrentChapterNum, mCurrentChapterData);

		bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivityForUmeng.this,
				mCurrentChapterData.getAttachments());
		lvCartoonBookDetail.setAdapter(bookDetailAdapter);
		

		// Restore the last read position
		final int readedPosition = mCurrentChapterNum == sp.getInt(cartoonBookReadedChapter, 1)
				? sp.getInt(cartoonBookReadedPosition, 0) : 0;
		// Posted so the selection is applied after the list has taken the new adapter. The saved
		// position is restored only for the chapter it was saved with.
		lvCartoonBookDetail.post(new Runnable() {
			
			@Override
			public void run() {
				// With chapter 3 and row 12 saved, row 12 is restored when chapter 3 is shown and
				// row 0 for any other chapter. With nothing saved, the chapter defaults to 1 and
				// the row to 0.
				lvCartoonBookDetail.setSelection(readedPosition);
			}
		});
		
		seek_bar_indicator = getResources().getString(R.string.seek_bar_indicator);
		// The indicator starts at item 1 of the adapter's count; onScroll updates it afterwards.
		seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(1)).replace("total_count", String.valueOf(bookDetailAdapter.getCount()));
		tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
		// Likes defaults to the string 0 when the chapter has none.
		if (mCurrentChapterData.getLikes() == null) {
			mCurrentChapterData.setLikes("0");
		}

		tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
		tvTitle.setText(mCurrentChapterData.getPost_title());

	}
	

	private boolean isShowing = false;

	/**
	 * Builds the chapter popup once for each popupWindow lifetime, since onStop drops it. When no
	 * chapter adapter exists yet, it needs mCurrentChapterData for the chapter number.
	 */
	private void createPopupWindow() {

		if (popupWindow == null) {
			if (chapterAdapter == null) {
				Log.i(TAG, "==========segmentDataList:" + segmentDataList);
				Log.i(TAG, "==========mCurrentChapterData:" + mCurrentChapterData + " :"
						+ mCurrentChapterData.getChapter());
				Log.i(TAG, "==========getChapter:" + mCurrentChapterData.getChapter());
				chapterAdapter = new ChapterAdapter(CartoonBookDetailActivityForUmeng.this, segmentDataList,
						mCurrentChapterData.getChapter());

			}

			gvChapter.setAdapter(chapterAdapter);

			// Registers the jump callback only when none is set, so an existing registration is
			// not replaced.
			if (GlobalParams.toSpecialChapterCallback == null) {
				GlobalParams.toSpecialChapterCallback = toSptcialChaperCallBack;
			}
			popupWindow = new PopupWindow(popUpWindowView);
			// A background drawable is set along with outside touch so that taps outside the popup
			// can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			// Focusable, so an outside tap, on ivChapter too, only closes the popup.
			popupWindow.setFocusable(true);
			int[] location = new int[2];

			ivChapter.getLocationOnScreen(location);
			Log.i(TAG, "location:" + location[0]+" "+location[1]);
			Log.i(TAG, "screenWidth:" + GlobalParams.screenWidth);
			xOffLen = 10;
			// The width spans from the screen's left edge to ivChapter, less 10 px on each side.
			// With ivChapter at x = 500 the width is 480, and the x offset of -(480 + 10) in
			// showAsDropDown places the popup from x = 10 to 490. The y offset of minus the height
			// puts its bottom level with ivChapter's bottom.
			popupWindow.setWidth(location[0] - xOffLen*2);

			popupWindow.setHeight(DensityUtil.dip2px(this, 140));
			xoffPopupWindows = popupWindow.getWidth() + xOffLen;
			yoffWindows = popupWindow.getHeight();

			gvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Grid position p is labelled chapter p + 2, e.g. position 0 shows 第2话. This
					// listener only updates the title and shows a toast.
					tvPostTitle.setText("第" + (position + 2) + "话");
					Toast.makeText(CartoonBookDetailActivityForUmeng.this, "第" + (position + 2) + "话", Toast.LENGTH_SHORT).show();
					Log.i(TAG, "第" + (position + 2) + "话");
				}
			});
		}

	}

	/**
	 * Shows the popup at the same offsets as onClick while isShowing is false; popupWindow must
	 * already have been built.
	 */
	private void showPopupWindow() {

		if (!isShowing) {
			popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows, -yoffWindows);
		}

	}

	/**
	 * Request replies arrive here on the main thread, routed by msg.what, with the response text
	 * in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case GET_PICTURE_BOOK_CHAPTER:
				// parseData fills mDataObject from the reply; if it stays null, the raw reply text
				// is shown as a toast.
				parseData((String) msg.obj, "Chapter");

				if (mDataObject == null) {
					Toast.makeText(CartoonBookDetailActivityForUmeng.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {

					if (mCurrentChapterData != null) {
						mCurrentChapterData = null;
					}
					mCurrentChapterData = mDataObject;
					// The local like table is read before the loop below copies its flags onto
					// this chapter.
					findAll = dao.findAll();
					postId = mCurrentChapterData.getPost_id();
					username = mCurrentChapterData.getAuthor();
					
					String authorResource = getResources().getString(R.string.comic_strip_item_author);
					// The comic_strip_item_author resource contains the placeholder text_author;
					// the author name replaces it and the result is rendered as HTML.
					authorResource = authorResource.replace("text_author", username);
					tvAuthor.setText(Html.fromHtml(authorResource));
					
					String usernameSP = sp.getString(Constants.usernameSP, null);
					if(usernameSP==null){
						subUrl = "getPostComments/?postId=" + postId;
					}else{
						subUrl = "getPostComments/?username="+Uri.encode(usernameSP)+"&postId=" + postId;
					}
					Utils.getDataFromNetParams(subUrl, GET_POST_COMMENTS, mHandler,false);
					
					
					if (usernameSP==null) {
						subUrl = "getPostLikes/?postId=" + postId;
						Log.i(TAG, "=====1===============subUrl:"+subUrl);
					}else{
						subUrl = "getPostLikes/?username=" + Uri.encode(usernameSP) + "&postId=" + postId;
						Log.i(TAG, "======2==============subUrl:"+subUrl);
					}
					
					Utils.getDataFromNetParams(subUrl,GET_POST_LIKES, mHandler);
					
					// A local row with the same post id sets the chapter's liked flag from that
					// row.
					for (int i = 0; i < findAll.size(); i++) {
						if (mCurrentChapterData.getPost_id().equals(findAll.get(i).getPost_id())) {
							Log.i(TAG, "postId相同：" + mCurrentChapterData.getPost_id() + " " + findAll.get(i).getPost_id());
							Log.i(TAG, "isLiked:" + findAll.get(i).isLiked() + " " + findAll.get(i).getLikes());
							mCurrentChapterData.setLiked(findAll.get(i).isLiked() ? 1 : 0);

						}
					}
					if (mCurrentChapterData.getIn_favorites() != 0) {
						ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0, 0, 0);
					} else {
						ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect, 0, 0, 0);
					}
					// The listener is set again on each chapter reply. It reads postId and
					// mCurrentChapterData when tapped, so it acts on whatever is shown then.
					tvFavorite.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Map<String, String> params = new HashMap<String, String>();
							params.put("postId", postId);
							Log.i(TAG, "点赞========：getFront_post_id:" + mCurrentChapterData.getFront_post_id());
							String username = sp.getString("username", null);
							boolean isLogin = sp.getBoolean("Is_login", false);

							// The username goes with the like only when the user is logged in and
							// a name is stored.
							if (isLogin && username != null) {
								params.put("username", username);
							}

							// Only an unliked post reacts. The shown count is parsed and
							// incremented at once, e.g. 41 becomes 42, so tvFavorite must already
							// hold a number.
							if (!liked) {
								tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0,
										0, 0);
								tvFavorite.setText(String.valueOf(Integer.parseInt(tvFavorite.getText().toString()) + 1));


								TextView tvAnimation = new TextView(CartoonBookDetailActivityForUmeng.this);

								tvAnimation.setText("+1");
								tvFavorite.getLocationInWindow(start_location);
								AnimationUtils.setAnim(CartoonBookDetailActivityForUmeng.this, tvFavorite, tvAnimation,
										start_location);
								
								// Likes made while logged out are also stored locally so
								// GET_POST_LIKES can restore them later.
								if(!sp.getBoolean("Is_login", false)){
									dao.add(postId, true, String.valueOf(mCurrentChapterData.getLikes()));
								}
								
								
								liked = true;
								MobclickAgent.onEvent(CartoonBookDetailActivityForUmeng.this, "favourite_cartoon",map_ekv);
								Utils.getDataFromNetByPostPosition("setLikeToPost",
										SET_LIKE_TO_POST, mCurrentChapterData.getChapter(),
										params, mHandler);
							}

						}
					});
					// setDataForView runs last, after the state from this reply is in place.
					setDataForView();
				}

				break;
			case GET_PICTURE_BOOK_CHAPTERS_LIST:
				try {
					Log.i(TAG, "章节："+msg.obj);
					// Its size becomes the last chapter number used by the refresh, scroll and
					// setDataForView checks. An exception before the assignment leaves the
					// previous list in place.
					ChapterList chapterObject = (ChapterList) ParseDataUtils.parseDataToJSONObject(msg.obj.toString(), "ChapterList");
					segmentDataList = chapterObject.getChapters();
					
					for(int j = 0;j<segmentDataList.size();j++){
						Log.i(TAG, j+" segment:"+segmentDataList.get(j));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The like reply is only parsed and logged; the screen was already updated when the
			// button was tapped.
			case SET_LIKE_TO_POST:

				try {
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");

					Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
					Log.i(TAG, "Handler position:" + position + " postId:" + post_id + " likes:" + likes);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case GET_POST_LIKES:

				try {
					int position = msg.arg1;
					Log.i(TAG, "GET_POST_LIKES:" + msg.obj);
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");

					// liked starts from the server's value.
					liked = jsonObject.getBoolean("liked");
					Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
					Log.i(TAG, "Handler GET_POST_LIKES position:" + position + " postId:" + post_id + " likes:" + likes);
					// When the user is not logged in, a like stored locally for this postId
					// overrides the server value and forces liked to true.
					if (!sp.getBoolean("Is_login", false)) {
						// 刷新数据---先从sqlite中取出liked，以刷新ui
						findAll = dao.findAll();
						for (int i = 0; i < findAll.size(); i++) {
							Log.i(TAG, i + "==============isLiked:" + findAll.get(i).isLiked() + " "
									+ findAll.get(i).getLikes());
							if (postId.equals(findAll.get(i).getPost_id())) {
								Log.i(TAG, "postId相同：" + postId + " " + findAll.get(i).getPost_id());
								Log.i(TAG, "isLiked:" + findAll.get(i).isLiked() + " " + findAll.get(i).getLikes());

								liked = true;

							}
						}
						if (liked) {
							tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
						} else {
							tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed,
									0, 0, 0);
						}
					} else {
						if (liked) {
							tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
						} else {
							tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed,
									0, 0, 0);
						}
					}

					// The server's like count replaces whatever the button showed, including a
					// value raised by a tap.
					tvFavorite.setText(String.valueOf(likes));

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// ivPraise shows the number of comments returned: 0 when the list is null or parsing
			// fails, and counts above 9999 as whole ten-thousands followed by 万+.
			case GET_POST_COMMENTS:
				try {
					Log.i(TAG, "comment:" + msg.obj);
					Log.i(TAG, "comment:=====1======================");
					postCommentObject = (PostComment) ParseDataUtils.parseDataToJSONObject((String) msg.obj,
							"PostComment");
					Log.i(TAG, "comment:=======2====================");
					if (postCommentObject.getComments() == null) {
						Log.i(TAG, "comment:=====3======================");
						postCommentObject.setComments(new ArrayList<>());
						Log.i(TAG, "comment:=====3=1===================="+String.valueOf(postCommentObject));
						
						ivPraise.setText(String.valueOf(0));
					} else if (postCommentObject.getComments().size() == 0) {
						Log.i(TAG, "comment:======4=====================");
						ivPraise.setText(String.valueOf(postCommentObject.getComments().size()));

					} else {
						Log.i(TAG, "comment:======4=1===================="+postCommentObject.getComments().size());
						int comments_num = postCommentObject.getComments().size();
						Log.i(TAG, "comment:======4=1===================="+comments_num);
						if(comments_num>9999){
							String comments_numStr = comments_num/10000+"万+";
							Log.i(TAG, "comment:======4=1===================="+comments_numStr);
							ivPraise.setText(comments_numStr);
							Log.i(TAG, "comment:======4=1===================="+ivPraise.getText());
						}else{
							Log.i(TAG, "comment:======4=2===================="+ivPraise.getText());
							ivPraise.setText(String.valueOf(postCommentObject.getComments().size()));
							Log.i(TAG, "comment:======4=2===================="+ivPraise.getText());
						}
					}
					Log.i(TAG, "comment:========5===================");
					
				} catch (Exception e) {
					e.printStackTrace();
					ivPraise.setText(String.valueOf(0));
					Log.i(TAG, "comment:======7=====================");
				}

				break;
			case TO_SPECIAL_CHAPTER:
				// Scrolls to the total image count of all cached chapters except the current one.
				// Cached chapters of 10, 12 and 8 images, with the 12-image one current, give 30 -
				// 12 = 18. HashMap order does not change the sum, but the current chapter must be
				// in mChapterMap.
				int positionSum = 0;
				for (Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += entry.getValue().getAttachments().size();
				}
				positionSum = positionSum - mChapterMap.get(mCurrentChapterNum).getAttachments().size();
				Log.i(TAG, "TO_SPECIAL_CHAPTER:positionSum :" + positionSum);
				lvCartoonBookDetail.setSelection(positionSum);

				break;

			default:
				break;
			}
		}

	};

	protected static final int GET_POST_LIKES = 5;
	protected static final int SET_LIKE_TO_POST = 4;
	protected static final int GET_POST_COMMENTS = 10;
	private String currentUrl = "";
	/**
	 * Filled with the url entry in onCreate and sent with the collect, cancel-collect and like
	 * events.
	 */
	private Map<String, String> map_ekv = new HashMap<String, String>();// 友盟统计
	protected static final int GET_CURRENT_POSITION = 1;
	public static final int TO_SPECIAL_CHAPTER = 6;
	private static final int GET_PICTURE_BOOK_CHAPTER = 2;
	
}
