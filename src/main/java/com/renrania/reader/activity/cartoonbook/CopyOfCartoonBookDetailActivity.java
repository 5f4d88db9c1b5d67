/*
 * Shows one chapter of a picture-book serial at a time as a scrolling list of images, and switches
 * chapters through pull gestures and a chapter popup. Chapters arrive through mHandler from
 * requests started in initData and toSpecialChapter, or from the two AsyncTasks on a pull. Each
 * loaded chapter is cached in mChapterMap by number, and mCurrentChapterData is the one on screen.
 * setDataForView and the tasks each install a new CartoonBookDetailAdapter holding only that
 * chapter's images. onStop writes the first visible row and the chapter number to preferences
 * under keys ending in the serial id, and setDataForView restores that row when the same chapter
 * loads again.
 */
package com.renrania.reader.activity.cartoonbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrania.reader.BaseActivity;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.MyCustomControllerActivity;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.adapter.CartoonBookDetailAdapter;
import com.renrania.reader.adapter.ChapterAdapter2;
import com.renrania.reader.callback.ToSpecialChapter;
import com.renrania.reader.domain.Chapter;
import com.renrania.reader.domain.ChapterList;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.AnimationUtils;
import com.renrania.reader.utils.DensityUtil;
import com.renrania.reader.utils.ParseDataUtils;
import com.renrania.reader.utils.TypefaceUtils;
import com.renrania.reader.view.VerticalSeekBarReverse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 图文详情 
 *
 */
public class CopyOfCartoonBookDetailActivity extends BaseActivity<Chapter> {

	/**
	 * what code for the all-chapters reply; mHandler adds its chapter numbers to segmentDataList
	 * and sorts them.
	 */
	private static final int GET_PICTURE_BOOK_CHAPTERS_LIST = 3;

	protected static final String TAG = "CartoonBookDetailActivity";
	/**
	 * what code for a single-chapter reply, which mHandler parses and passes to setDataForView.
	 */
	private static final int GET_PICTURE_BOOK_CHAPTER = 2;
	
	@InjectView(R.id.tvBack)
	TextView mBackActionBar;
	@InjectView(R.id.tvTitleActionBar)
	TextView mTitleActionBar;
	@InjectView(R.id.tvTitle)
	TextView tvTitle;
	@InjectView(R.id.ivAuthorAvatar)
	ImageView ivAuthorAvatar;
	@InjectView(R.id.tvAuthor)
	TextView tvAuthor;
	@InjectView(R.id.llAuthor)
	LinearLayout llAuthor;
	
	@InjectView(R.id.rlTitleInfo)
	RelativeLayout rlTitleInfo;
	@InjectView(R.id.llFavorite)
	LinearLayout llFavorite;
	@InjectView(R.id.viewLine)
	View viewLine;
	@InjectView(R.id.viewLine2)
	View viewLine2;
	@InjectView(R.id.llContainer)
	LinearLayout llContainer;
	
	@InjectView(R.id.actionBar)
	View actionBar;
	/**
	 * Chapters loaded so far, keyed by chapter number and filled by setDataForView and by both
	 * pull tasks. Only initData clears it. A pull or popup jump that finds its chapter here skips
	 * the network.
	 */
	private Map<Integer, Chapter> mChapterMap;
	/**
	 * Chapter on screen. It is null until the first chapter reply arrives, and while it is null
	 * the pull listener, author link and like button do nothing.
	 */
	private Chapter mCurrentChapterData;
	/**
	 * Key that TO_SPECIAL_CHAPTER looks up in mChapterMap; setDataForView sets it to the real
	 * chapter number, the pull tasks set it from chapterNum.
	 */
	private int mCurrentChapterNum;
	/**
	 * Serial id from the intent, used in every request URL and appended to both preference keys.
	 */
	private String serialId;
	private TextView tvPercentIndicator;
	private VerticalSeekBarReverse verticalSeekBar;
	
	/**
	 * Last chapter parsed by a pull task on a cache miss; it is also that task's return value.
	 */
	private Chapter ptrChapter;

	@InjectView(R.id.tvFavorite)
	TextView tvFavorite;
	@InjectView(R.id.tvPostTitle)
	TextView tvPostTitle;
	@InjectView(R.id.ivShare)
	TextView ivShare;
	@InjectView(R.id.ivChapter)
	TextView ivChapter;
	//设置控件
	private PullToRefreshListView lvCartoonBookDetail;
	private CartoonBookDetailAdapter bookDetailAdapter;
	/**
	 * Reused buffer for the like label's window location, which is handed to the +1 animation.
	 */
	int[] start_location = new int[2];
	/**
	 * Value of popupWindow.isShowing() after the last ivChapter click; showPopupWindow only opens
	 * the popup while it is false.
	 */
	private boolean isShowing = false;
	/**
	 * View.VISIBLE or View.GONE as last set by setVisibility; the row click reads it to toggle the
	 * bars.
	 */
	int showFlag;
	private ChapterAdapter2 chapterAdapter;
	private GridView gvChapter;
	
	private PopupWindow popupWindow;
	private int totalCount;
	/**
	 * xoffPopupWindows and yoffWindows are computed once in createPopupWindow from the popup size
	 * and xOffLen, and are used negated with showAsDropDown.
	 */
	private int xoffPopupWindows;
	private int xOffLen;
	private int yoffWindows;
	private int specialChapterPosition;
	
	//章节列表中的章节号（已排序），供选择章节的弹窗使用
	List segmentDataList = new ArrayList();
	
	/* 自定义回调接口，用于在适配器中点击到当前话时，通知当前activity跳到指定章节 */
	ToSpecialChapter toSptcialChaperCallBack = new ToSpecialChapter() {
		
		// Runs when the popup adapter reports a chapter, through
		// GlobalParams.toSpecialChapterCallback, which is registered only inside
		// createPopupWindow, so popupWindow exists by the time this is reached.
		@Override
		public void toSpecialChapter(final int chapter) {
			// Resets the pull counter to the chosen chapter.
			chapterNum = chapter;
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// A cached chapter is shown at once; otherwise the chapter request goes out and its
			// reply reaches setDataForView through mHandler case GET_PICTURE_BOOK_CHAPTER.
			if (mChapterMap.get(chapter) != null) {
				mCurrentChapterData = mChapterMap.get(chapter);
				tvPostTitle.setText("第"+mCurrentChapterData.getChapter() + "话");
				setDataForView();
			}else {
				subUrl = "getPictureBookChapter/?serialId="+serialId+"&chapter="+chapter;
				Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler, true);
			}

		}
	};

	/**
	 * 控制前往指定话
	 */
	public static final int TO_SPECIAL_CHAPTER = 6;
	// 当前cover到第几话的数据（1--2， 2--3 依次增加）
	private int chapterNum = 2;
	
	protected static final int GET_CURRENT_POSITION = 1;
	/** 更新赞的数量的handler.sendxxx msg.obj 中含postId,id=4 */
	protected static final int SET_LIKE_TO_POST = 4;
	/** 更新赞的数量的handler.sendxxx msg.obj中含postId,id = 5 */
	protected static final int GET_POST_LIKES = 5;
	boolean isRefreshing = false;
	/**
	 * Like toggle for this screen. 0 means the next tap adds a like and sends setLikeToPost, and 1
	 * means the next tap removes it locally. It starts at 0, and only the like button changes it.
	 */
	int liked = 0;

	private List<ImageView> dataList = new ArrayList<ImageView>();
	/**
	 * Built from R.string.seek_bar_indicator by replacing the placeholders current_position and
	 * total_count, then rendered as HTML.
	 */
	private String seek_bar_indicator;
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoonbook_detail);
		// Preferences must be open before initData, which reads the last chapter from them.
		sp = getSharedPreferences("UserInfo",
				this.MODE_PRIVATE);
		setVisibility(true);
		initData();
		initView();
		setRefreshListener();
		// 事件设置
		setListenr();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking; onPageStart here pairs with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("CopyOfCartoonBookDetailActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CopyOfCartoonBookDetailActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 初始化章节
		if (mChapterMap == null) {
			// Created on the first call; a repeat call empties the cache instead.
			mChapterMap = new HashMap<Integer, Chapter>();
		} else {
			mChapterMap.clear();
		};
		Intent dataIntent = getIntent();
		if (dataIntent != null) {
			serialId = dataIntent.getStringExtra("serialId");
			// Makes the preference keys per serial: serialId "12" gives
			// CARTOON_BOOK_READED_CHAPTER12. Each call appends the id again, and onCreate calls
			// initData once.
			cartoonBookReadedPosition += serialId;
			cartoonBookReadedChapter += serialId;
			String serial_title = dataIntent.getStringExtra("serial_title");
			mTitleActionBar.setText(serial_title);
			TypefaceUtils.setOcticons(mTitleActionBar);
			tvTitle.setText(serial_title);
			final String username = dataIntent.getStringExtra("username");
			final String avatar_path = dataIntent.getStringExtra("avatar_path");
			Log.i(TAG, "绘本详情页：avatar_path:"+avatar_path);
			// 通过Display绑定数据
			ImageLoader.getInstance().displayImage(avatar_path, ivAuthorAvatar,
					roundOptions, animateFirstListener);

			// The author string resource carries a text_author placeholder, which is replaced with
			// the user name before the text is parsed as HTML.
			String replaceAuthor = getResources().getString(R.string.comic_strip_item_author).replace("text_author", username);
			tvAuthor.setText(Html.fromHtml(replaceAuthor));
			
			//根据漫画id和上次阅读的章节，从服务器获取该章节的详细信息
			int chapter = sp.getInt(cartoonBookReadedChapter, 1);
			// Chapter 1 is used when nothing is saved for this serial; the title shows the
			// requested chapter before its reply arrives.
			tvPostTitle.setText("第"+chapter+"话");
			subUrl = "getPictureBookChapter/?serialId="+serialId+"&chapter="+chapter;
			// Two requests share subUrl: this reply is handled as GET_PICTURE_BOOK_CHAPTER, and
			// the list request's reply as GET_PICTURE_BOOK_CHAPTERS_LIST.
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler, true);
			//获取所有章节的列表
			subUrl = "getPictureBookChaptersList/?serialId="+serialId;
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTERS_LIST, mHandler);
		}
	}
	
	/**
	 * Mode.BOTH enables pulls from the top and from the bottom; only the header loading labels are
	 * customised below.
	 */
	private void setRefreshListener() {
		lvCartoonBookDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				DateUtils.formatDateTime(CopyOfCartoonBookDetailActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// This flag allows only one pull task at a time. A pull made while one is running,
				// or before a chapter has loaded, is completed at once without loading. Every path of
				// each task's onPostExecute must reset it, or every later pull ends immediately.
				if (!isRefreshing && mCurrentChapterData != null) {
					isRefreshing = true;

					// A pull at the top loads the chapter before the current one, and a pull at
					// the bottom loads the one after.
					if (lvCartoonBookDetail.isHeaderShown()) {
						new DownPullGetDataTask().execute();

					} else if (lvCartoonBookDetail.isFooterShown()) {
						new UpPullGetDataTask().execute();
					}

				} else {
					lvCartoonBookDetail.onRefreshComplete();
				}
			}

		});
		lvCartoonBookDetail.setMode(PullToRefreshBase.Mode.BOTH);
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉加载更多");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载...");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false)
		.setReleaseLabel("松开刷新…");
	}

	/**
	 * Loads the chapter numbered one below the current one, from mChapterMap first, otherwise with
	 * a blocking GET on the background thread; from chapter 1 it asks for chapter 0. onPostExecute
	 * runs on the UI thread and either replaces the list with the result or reports that there is
	 * nothing more.
	 */
	private class DownPullGetDataTask extends
			AsyncTask<Void, Void, Chapter> {

		@Override
		protected Chapter doInBackground(Void... unused) {
			
			// Cache key is the current chapter minus one, e.g. chapter 5 looks for 4.
			if (mChapterMap.get(mCurrentChapterData.getChapter() - 1) != null) {
				return mChapterMap.get(mCurrentChapterData.getChapter() - 1);
			}else {
				// 本地没有缓存上一话，从服务器获取
				String url = GlobalParams.IP + "getPictureBookChapter" 
						+"/?serialId="+serialId+"&chapter="
						+(mCurrentChapterData.getChapter() - 1)
						+"&access_token="
						+ GlobalParams.ACCESS_TOKEN;
				
				String data = HttpClientUtil.connGet(url);
				Log.i("CartoonBookDetailActivity", "PTRData:" + data);
				
				// ParseDataUtils maps the reply to a Chapter by the type name "Chapter"; a null
				// result is handled in onPostExecute.
				ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(
						data, "Chapter");
				Log.i("CartoonBookDetailActivity", "解析后的Chapter:"+String.valueOf(ptrChapter));
				
				return ptrChapter;
			}
		}
		
		@Override
		protected void onPostExecute(Chapter result) {
			try {
				// A null result, or one with no attachments, counts as the end of the serial in
				// this direction, and the current chapter stays on screen.
				if (result== null
						|| result.getAttachments() == null
						|| result.getAttachments().size() == 0) {
					Toast.makeText(CopyOfCartoonBookDetailActivity.this, "当前播放的是第"
							+ mCurrentChapterData.getChapter()
							 + "话,没有更多章节了",
							Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
				} else {
					//更新当前章节的数据为修改后的新值
					mCurrentChapterNum = chapterNum;
					// mCurrentChapterNum has just taken the chapterNum counter and not this
					// chapter's number. Opening at chapter 5 with chapterNum still at 2, a down
					// pull loads chapter 4, leaves mCurrentChapterNum at 2 and then raises
					// chapterNum to 3. The cache entry is stored under getChapter().
					mCurrentChapterData = result;
					mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
					
					int positionSum = 0 ;
					int size = 0;
					// Walks every cached chapter and logs its key and value with a running count.
					for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
						positionSum += entry.getValue().getAttachments().size();
						size++;
						Log.i(TAG, "onPostExecute:"+size+" :"+String.valueOf(entry.getKey())+"<-->"+String.valueOf(entry.getValue()));
					}
					
					chapterNum += 1;
					// A fresh adapter holding only the new chapter's images replaces the old one,
					// so only the loaded chapter is in the list.
					bookDetailAdapter = new CartoonBookDetailAdapter(CopyOfCartoonBookDetailActivity.this, mCurrentChapterData.getAttachments());
					tvPostTitle.setText("第"+mCurrentChapterData.getChapter()+"话");
					lvCartoonBookDetail.setAdapter(bookDetailAdapter);
					bookDetailAdapter.notifyDataSetChanged();
					// Call onRefreshComplete when the list has been refreshed.
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
				}
			} catch (Exception e) {
				// Any exception still completes the refresh and clears the flag, so later pulls
				// keep working.
				e.printStackTrace();
				lvCartoonBookDetail.onRefreshComplete();
				isRefreshing = false;
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Mirror of DownPullGetDataTask for the chapter numbered one above the current one; its
	 * onPostExecute treats results the same way and also raises chapterNum by one on success.
	 */
	private class UpPullGetDataTask extends
			AsyncTask<Void, Void, Chapter> {
	
		@Override
		protected Chapter doInBackground(Void... unused) {
			// 本地已缓存下一话时直接使用
			if (mChapterMap.get(mCurrentChapterData.getChapter() + 1) != null) {
				return mChapterMap.get(mCurrentChapterData.getChapter() + 1);
			}else {
				// 本地没有缓存下一话，从服务器获取
				String url = GlobalParams.IP + "getPictureBookChapter" 
						+"/?serialId="+serialId+"&chapter="
						+(mCurrentChapterData.getChapter() + 1)
						+"&access_token="
						+ GlobalParams.ACCESS_TOKEN;
				
				String data = HttpClientUtil.connGet(url);
				Log.i("CartoonBookDetailActivity", "PTRData:" + data);
				
				ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(
						data, "Chapter");
				Log.i("CartoonBookDetailActivity", "解析后的Chapter:"+String.valueOf(ptrChapter));
				return ptrChapter;
			}
		}
		
		@Override
		protected void onPostExecute(Chapter result) {

			try {
				// Same end-of-serial test as the down pull; here it is reached past the last
				// chapter.
				if (result== null
						|| result.getAttachments() == null
						|| result.getAttachments().size() == 0) {
					Toast.makeText(CopyOfCartoonBookDetailActivity.this, "当前播放的是第"
							+ mCurrentChapterData.getChapter()
							+ "话,没有更多章节了",
							Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
				} else {
					//更新当前章节的数据为修改后的新值
					mCurrentChapterNum = chapterNum;
					mCurrentChapterData = result;
					mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
					
					int positionSum = 0 ;
					int size = 0;
					for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
						positionSum += entry.getValue().getAttachments().size();
						size++;
						Log.i(TAG, "onPostExecute:"+size+" :"+String.valueOf(entry.getKey())+"<-->"+String.valueOf(entry.getValue()));
					}
					
					chapterNum += 1;
					bookDetailAdapter = new CartoonBookDetailAdapter(CopyOfCartoonBookDetailActivity.this, mCurrentChapterData.getAttachments());
					lvCartoonBookDetail.setAdapter(bookDetailAdapter);
					tvPostTitle.setText("第"+mCurrentChapterData.getChapter()+"话");
					bookDetailAdapter.notifyDataSetChanged();
					// Call onRefreshComplete when the list has been refreshed.
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				lvCartoonBookDetail.onRefreshComplete();
				isRefreshing = false;
			}

			super.onPostExecute(result);

		}

	}
	/**
	 * Opened in onCreate on the "UserInfo" file in private mode.
	 */
	private SharedPreferences sp;
	/**
	 * Base key names for the saved row and chapter; initData appends the serial id to each.
	 */
	private String cartoonBookReadedPosition = "CARTOON_BOOK_READED_POSITION";	
	private String cartoonBookReadedChapter = "CARTOON_BOOK_READED_CHAPTER";	
	/**
	 * Saves reading progress every time the activity stops. The row is written even when no
	 * chapter has loaded, and the chapter key then keeps its older value, but setDataForView only
	 * applies the row when the chapter matches. commit writes synchronously.
	 */
	@Override
	protected void onStop() {
		SharedPreferences.Editor edit = sp.edit();
		//当前界面listview设置的第一个item的序号
		edit.putInt(cartoonBookReadedPosition, lvCartoonBookDetail.getFirstVisiblePosition());
		if (mCurrentChapterData != null) {
			edit.putInt(cartoonBookReadedChapter, mCurrentChapterData.getChapter());
		}
		edit.commit();
		super.onStop();
	}
	
	/**
	 * 设置视图的显示隐藏
	 */
	private void setVisibility(boolean show) {
		float yOffset = 0.3f;
		// show true gives View.VISIBLE, and false gives View.GONE.
		if (show) {
			showFlag = View.VISIBLE;
		} else {
			showFlag = View.GONE;
			yOffset = -0.3f;
		}
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
				0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, yOffset);
		ta.setDuration(2000);
		ta.setRepeatCount(0);
		ta.setRepeatMode(Animation.REVERSE);
		ta.setFillAfter(true);
		// The title block, both divider lines, the bottom container, the action bar and the
		// chapter button change together, and showFlag records the state for the row-click toggle.
		rlTitleInfo.setVisibility(showFlag);
		viewLine.setVisibility(showFlag);
		viewLine2.setVisibility(showFlag);
		llContainer.setVisibility(showFlag);
		actionBar.setVisibility(showFlag);//首页menu
		ivChapter.setVisibility(showFlag);//话menu
	}
	
	/**
	 * 给控件设置事件
	 */
	private void setListenr() {
		// Opens the author page with the current chapter's author user and name, and does nothing
		// before the first chapter arrives.
		llAuthor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentChapterData == null) {
					return;
				}
				Intent intent = new Intent(CopyOfCartoonBookDetailActivity.this,
						AuthorBriefIntroActivity.class);
				intent.putExtra("authorUser", mCurrentChapterData.getAuthor_user());
				intent.putExtra("username", mCurrentChapterData.getAuthor());
				startActivity(intent);
			}
		});

		mBackActionBar.setOnClickListener(new View.OnClickListener() {
			// 返回键
			public void onClick(View v) {
				// finish comes first; overridePendingTransition then sets no enter animation and
				// out_to_left for the exit.
				finish();
				overridePendingTransition(0, R.anim.out_to_left);
			}
		});
		
		//喜爱按钮
		llFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentChapterData == null) {
					return;
				}

				// The like request carries the chapter's post id; its reply comes back as
				// SET_LIKE_TO_POST with the chapter number as the position.
				Map<String, String> params = new HashMap<String, String>();
				params.put("postId", mCurrentChapterData.getPost_id());
				if (liked == 0) {
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.iv_bottom_favourite, 0, 0, 0);
					// Likes are kept as a numeric string, and null becomes "0" before adding, e.g.
					// "7" becomes "8". A non-numeric value makes Integer.parseInt throw.
					if (mCurrentChapterData.getLikes() ==null) {
						mCurrentChapterData.setLikes("0");
					}
					mCurrentChapterData.setLikes(String.valueOf(Integer.parseInt(mCurrentChapterData
							.getLikes()) + 1));
					tvFavorite.setText(mCurrentChapterData.getLikes());
					TextView tvAnimation = new TextView(CopyOfCartoonBookDetailActivity.this);
					tvAnimation.setText("+1");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(CopyOfCartoonBookDetailActivity.this, llFavorite, tvAnimation, start_location);
					liked = 1;
					MobclickAgent.onEvent(CopyOfCartoonBookDetailActivity.this, "favourite_cartoon");
					Utils.getDataFromNetByPostPosition("setLikeToPost",
							SET_LIKE_TO_POST, mCurrentChapterData.getChapter(), params, mHandler);
				} else {
					// Unliking only lowers the local count and swaps the icon; no request is sent.
					liked = 0;
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.iv_bottom_favourite_pressed, 0, 0, 0);
					TextView tvAnimation = new TextView(CopyOfCartoonBookDetailActivity.this);
					tvAnimation.setText("取消赞");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(CopyOfCartoonBookDetailActivity.this, llFavorite, tvAnimation, start_location);
					mCurrentChapterData.setLikes(String.valueOf(Integer.parseInt(mCurrentChapterData
							.getLikes()) - 1));
					tvFavorite.setText(mCurrentChapterData.getLikes());
				}

			}
		});
		
		// 分享点击事件
		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CopyOfCartoonBookDetailActivity.this, "share_cartoon");
				Intent intent = new Intent(CopyOfCartoonBookDetailActivity.this,
						MyCustomControllerActivity.class);
				// share_circle_url is set to the server base address before the share screen
				// starts.
				GlobalParams.share_circle_url = GlobalParams.IP;
				startActivity(intent);
			}
		});
		
		// oldPosition starts at 0, so the indicator and seek bar update only after the first
		// visible row changes; the top-row branch runs on scrolling back to the top, not on the
		// first layout.
		lvCartoonBookDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int oldPosition =0;
			boolean ok;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Every scroll-state change hides the bars, including the change back to idle.
					setVisibility(false);
	          }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (oldPosition != firstVisibleItem ) {
					oldPosition = firstVisibleItem;
					seek_bar_indicator = getResources().getString(R.string.seek_bar_indicator);
					// The indicator reads N of total, where N is firstVisibleItem + 1.
					seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(firstVisibleItem + 1)).replace("total_count", String.valueOf(totalItemCount));
					tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
					// Seek bar progress on a 0 to 100 scale, using integer division. At the top it
					// is 10000/total/200, so total 20 gives 2. When the first visible row is three
					// from the end it is 99. Otherwise it is (first+1)*10000/total/100, so row 9
					// of 20 gives 50.
					if (firstVisibleItem == 0) {
						Toast.makeText(CopyOfCartoonBookDetailActivity.this, "当前播放的是第"+mCurrentChapterData.getChapter()+"话", Toast.LENGTH_SHORT).show();
						Log.i(TAG, (firstVisibleItem+1)+"<=|=>"+totalItemCount);
						verticalSeekBar.setProgressAndThumb(10000/totalItemCount/200);
					}else if (firstVisibleItem+3 == totalItemCount) {
						verticalSeekBar.setProgressAndThumb(99);
						Toast.makeText(CopyOfCartoonBookDetailActivity.this, "当前播放的是第"+mCurrentChapterData.getChapter()+"话", Toast.LENGTH_SHORT).show();
					}else {
						Log.i(TAG, (firstVisibleItem+1)+"<=>"+totalItemCount);
						verticalSeekBar.setProgressAndThumb((firstVisibleItem+1)*10000/totalItemCount/100);
					}
				}
			}
		});
		
		lvCartoonBookDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any image toggles the bars according to showFlag.
				if (showFlag == View.VISIBLE) {
					setVisibility(false);
				}else {
						setVisibility(true);//显示 首页有关菜单
				}
			}
		});
	}
	/**
	 * Receives request replies keyed by msg.what, with the raw response text in msg.obj. It is
	 * created on the main thread during activity construction, so it runs there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_PICTURE_BOOK_CHAPTER:
				parseData((String) msg.obj, "Chapter");
				// The chapter is read from mDataObject after the inherited parseData runs; when
				// that is null, the raw reply is shown in a toast instead.
				if (mDataObject == null) {
					Toast.makeText(CopyOfCartoonBookDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}else {
					if (mCurrentChapterData != null) {
						mCurrentChapterData = null;
					}
					mCurrentChapterData = mDataObject;
					setDataForView();
				}
				break;
				
			case GET_PICTURE_BOOK_CHAPTERS_LIST:
				
				try {
					Log.i(TAG, "章节："+msg.obj);
					// Chapter numbers are appended to segmentDataList and sorted in place. Nothing
					// empties the list first, so a second reply would add duplicates, and any
					// failure is only logged.
					ChapterList chapterObject = (ChapterList) ParseDataUtils.parseDataToJSONObject(msg.obj.toString(), "ChapterList");
					for (int i = 0; i < chapterObject.getChapters().size(); i++) {
						Log.i(TAG, i+" chapterList:"+chapterObject.getChapters().get(i));
						segmentDataList.add(chapterObject.getChapters().get(i).getChapter());
					}
					
					Collections.sort(segmentDataList);
					
					for (int i = 0; i < segmentDataList.size(); i++) {
						Log.i(TAG, i+" segment:"+segmentDataList.get(i));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			case SET_LIKE_TO_POST:
				try {
					// arg1 carries the chapter number passed with the like request; post_id and
					// likes are only logged, so the label keeps the count the tap set.
					int position2 = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:" + position2 + " post_id:"
							+ post_id + " likes:" + likes);
					Log.i(TAG, "Handler position:" + position2 + " postId:"
							+ post_id + " likes:" + likes);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case GET_POST_LIKES:
				try {
					int position2 = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:" + position2 + " post_id:"
							+ post_id + " likes:" + likes);
					Log.i(TAG, "Handler GET_POST_LIKES position:"
							+ position2 + " postId:" + post_id + " likes:"
							+ likes);
					// Unlike SET_LIKE_TO_POST, this case writes the server's count to the like
					// label.
					tvFavorite.setText(String.valueOf(likes));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TO_SPECIAL_CHAPTER:
				
				// Gives the row of the current chapter's first image in a list of all cached
				// chapters: the sum of every cached chapter's image count minus the current one's.
				// Cached counts 5, 8 and 6 with the 6 current give 13. HashMap order doesn't
				// matter since only the sum is used, but mCurrentChapterNum must be a key in
				// mChapterMap.
				int positionSum = 0 ;
				for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += entry.getValue().getAttachments().size();
				}
				//跳到当前话的第一个图片
				positionSum -=  mChapterMap.get(mCurrentChapterNum).getAttachments().size();
				Log.i(TAG, "TO_SPECIAL_CHAPTER:"+"positionSum :"+positionSum);
				lvCartoonBookDetail.setSelection(positionSum);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Looks up the list, seek bar and indicator by id, and routes ivChapter clicks to onClick.
	 */
	private void initView() {
		lvCartoonBookDetail = (PullToRefreshListView) findViewById(R.id.lvCartoonBookDetail);
		verticalSeekBar =  (VerticalSeekBarReverse) findViewById(R.id.sbProgress);
		tvPercentIndicator = (TextView) findViewById(R.id.tvPercentIndicator);
		ivChapter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The inherited onClick runs first; only ivChapter is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivChapter:
			createPopupWindow();
			// The popup is built once on first use. isShowing records whether the last click
			// left it showing.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}else {
				popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows, -yoffWindows);
			}
			isShowing = popupWindow.isShowing();
			break;
		default:
			break;
		}

	}
	
//	用当前章节的数据刷新列表、进度提示、标题和赞数
	private void setDataForView() {
		// Records the real chapter number as the TO_SPECIAL_CHAPTER key and caches the chapter, so
		// a later pull or popup jump to it skips the network.
		mCurrentChapterNum = mCurrentChapterData.getChapter();
		mChapterMap.put(mCurrentChapterNum, mCurrentChapterData);
		
		bookDetailAdapter = new CartoonBookDetailAdapter(this, mCurrentChapterData.getAttachments());
		// The saved scroll position is applied only to the chapter it was saved with. Posting it
		// delays the selection until the list has taken the new adapter.
		lvCartoonBookDetail.setAdapter(bookDetailAdapter);
		// With chapter 3 saved at row 12, loading chapter 3 selects row 12 and chapter 4 starts at
		// row 0. With nothing saved, the chapter key defaults to 1 and the row to 0.
		final int readedPosition = mCurrentChapterNum == sp.getInt(cartoonBookReadedChapter, 1)
				? sp.getInt(cartoonBookReadedPosition, 0) : 0;
		// 记录上次播放位置
		lvCartoonBookDetail.post(new Runnable() {
			@Override
			public void run() {
				lvCartoonBookDetail.setSelection(readedPosition);
			}
		});
		seek_bar_indicator = getResources().getString(R.string.seek_bar_indicator);
		// The indicator starts at 1 of the adapter's item count before any scroll event updates
		// it.
		seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(1)).replace("total_count", String.valueOf(bookDetailAdapter.getCount()));
		tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
			
		// Null likes become "0" so the label, and the like button's parseInt, have a number.
		if (mCurrentChapterData.getLikes() ==null) {
			mCurrentChapterData.setLikes("0");
		}
		tvPostTitle.setText("第"+mCurrentChapterData.getChapter()+"话");
		tvFavorite.setText(mCurrentChapterData.getLikes());
	}
	
/**
 * Builds the chapter popup on the first call only; later calls change nothing, so the size and
 * offsets stay as first computed.
 */
private void createPopupWindow() {
		 if( popupWindow == null)
        {
            View view = View.inflate(getApplicationContext(),
            		R.layout.view_popup_window, null);
            gvChapter = (GridView) view.findViewById(R.id.gvChapter);
            if (chapterAdapter == null) {
            	// The adapter is given segmentDataList itself, which the chapters-list reply fills
            	// and sorts.
            	chapterAdapter = new ChapterAdapter2(this, segmentDataList);
			}
            gvChapter.setAdapter(chapterAdapter);
        	/* 设置自定义回调 */
    		if (GlobalParams.toSpecialChapterCallback != toSptcialChaperCallBack) {
    			// Registers this activity's callback globally; it is the path by which a chapter
    			// picked in the popup reaches toSpecialChapter.
    			GlobalParams.toSpecialChapterCallback = toSptcialChaperCallBack;
    		}
    		
            popupWindow = new PopupWindow( view);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            // Focusable, so an outside tap, on ivChapter too, only closes the popup.
            popupWindow.setFocusable(true);
//            popuwindow的初始坐标
            int[] location= new int[2];
            ivChapter.getLocationOnScreen(location);
            Log.i(TAG, "location:"+location[0]+" "+location[1]);
			Log.i(TAG, "screenWidth:"+ GlobalParams.screenWidth);
			xOffLen = 10;
			// The width runs from x 10 to 10 px left of ivChapter. With ivChapter at x 600, the
			// width is 580 and xoffPopupWindows is 590. showAsDropDown's negative offsets then put
			// the popup's left edge at x 10, with its bottom level with ivChapter's bottom.
			popupWindow.setWidth(location[0] - xOffLen*2);
			popupWindow.setHeight(DensityUtil.dip2px(this, 140));
			
			xoffPopupWindows = popupWindow.getWidth() + xOffLen;
			yoffWindows = popupWindow.getHeight();
        	
        	gvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Picking grid cell N only sets the title and a toast to chapter N + 2, so the
					// first cell reads 第2话; nothing is loaded here.
					tvPostTitle.setText("第"+(position+2)+"话");
					Toast.makeText(CopyOfCartoonBookDetailActivity.this, "第"+(position+2)+"话", Toast.LENGTH_SHORT).show();
					Log.i(TAG, "第"+(position+2)+"话");
					
				}});
        }
	}
	
	/**
	 * Opens the popup at the same offsets as onClick when the last click left it closed;
	 * createPopupWindow must already have built it.
	 */
	private void showPopupWindow() {
		if (!isShowing) {
			popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows, -yoffWindows);
		}
	}
}
