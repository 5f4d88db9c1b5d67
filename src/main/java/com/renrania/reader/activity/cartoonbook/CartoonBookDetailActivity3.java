/*
 * Shows a picture-book serial one chapter at a time in a pull-to-refresh list, fetching chapter
 * data through Utils and mHandler and caching every loaded chapter in mChapterMap by chapter
 * number. onCreate restores the last-read chapter number from SharedPreferences and requests that
 * chapter along with the serial's chapter list. onStop writes the first visible row and the
 * current chapter back under keys suffixed with serialId. Pulling the header or footer runs an
 * AsyncTask that takes the previous or next chapter from the cache or the server and swaps in a
 * new list adapter, while the chapter-grid popup and its global callback jump to any chapter. A
 * like toggle, a share button and a scroll-driven progress bar and indicator complete the screen.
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
import com.renrania.reader.adapter.ChapterAdapter;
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

public class CartoonBookDetailActivity3 extends BaseActivity<Chapter> {

	private List<ImageView> dataList = new ArrayList<ImageView>();
	private Chapter mCurrentChapterData;
	/**
	 * Cache of chapters already shown, keyed by chapter number; setDataForView and both pull tasks
	 * fill it, and the jump callback and pull tasks read it to skip the network. It is a HashMap,
	 * so iteration order is not chapter order.
	 */
	private Map<Integer, Chapter> mChapterMap;
	/**
	 * Key into mChapterMap that the TO_SPECIAL_CHAPTER case uses to find the current chapter's
	 * attachment count.
	 */
	private int mCurrentChapterNum;
	private PullToRefreshListView lvCartoonBookDetail;
	/**
	 * Holds View.VISIBLE or View.GONE as last applied by setVisibility; the list item click
	 * compares it with 0, the value of View.VISIBLE, to toggle the chrome.
	 */
	int showFlag;
	/**
	 * Chapter numbers from the chapter-list reply, sorted ascending; ChapterAdapter displays them
	 * and the grid click handler indexes them by grid position.
	 */
	List segmentDataList = new ArrayList();
	@InjectView(R.id.llFavorite)
	LinearLayout llFavorite;
	@InjectView(R.id.llAuthor)
	LinearLayout llAuthor;
	@InjectView(R.id.llContainer)
	LinearLayout llContainer;
	@InjectView(R.id.viewLine)
	View viewLine;
	@InjectView(R.id.viewLine2)
	View viewLine2;
	@InjectView(R.id.ivShare)
	TextView ivShare;
	@InjectView(R.id.ivChapter)
	TextView ivChapter;
	@InjectView(R.id.actionBar)
	View actionBar;
	@InjectView(R.id.rlTitleInfo)
	RelativeLayout rlTitleInfo;
	@InjectView(R.id.tvTitle)
	TextView tvTitle;
	@InjectView(R.id.tvAuthor)
	TextView tvAuthor;
	@InjectView(R.id.ivAuthorAvatar)
	ImageView ivAuthorAvatar;
	@InjectView(R.id.tvTitleActionBar)
	TextView mTitleActionBar;
	@InjectView(R.id.tvBack)
	TextView mBackActionBar;
	@InjectView(R.id.tvPostTitle)
	TextView tvPostTitle;
	@InjectView(R.id.tvFavorite)
	TextView tvFavorite;

	private VerticalSeekBarReverse verticalSeekBar;
	private TextView tvPercentIndicator;
	private CartoonBookDetailAdapter bookDetailAdapter;
	private String serialId;

	/**
	 * Values of Message.what that requests pass to Utils; each selects one case in
	 * mHandler.handleMessage.
	 */
	private static final int GET_PICTURE_BOOK_CHAPTER = 2;
	private PopupWindow popupWindow;
	private GridView gvChapter;
	private ChapterAdapter chapterAdapter;
	private static final int GET_PICTURE_BOOK_CHAPTERS_LIST = 3;
	private int totalCount;
	private int currentPosition;
	private String seek_bar_indicator;
	protected static final int GET_CURRENT_POSITION = 1;
	private int xOffLen;
	private int xoffPopupWindows;
	private int yoffWindows;
	/**
	 * Base preference keys; initData appends serialId once, so each serial keeps its own saved row
	 * and chapter, for example "CARTOON_BOOK_READED_CHAPTER42" for serialId 42.
	 */
	private String cartoonBookReadedPosition = "CARTOON_BOOK_READED_POSITION";
	private String cartoonBookReadedChapter = "CARTOON_BOOK_READED_CHAPTER";
	/**
	 * Set by the jump callback to the picked chapter and raised by one after each successful pull.
	 */
	private int chapterNum = 2;
	/**
	 * True while a pull task is running; every exit path of both tasks' onPostExecute sets it back
	 * to false.
	 */
	boolean isRefreshing = false;
	/**
	 * Written on the background thread by whichever pull task runs; each task returns the same
	 * value, so onPostExecute does not read this field.
	 */
	private Chapter ptrChapter;
	private int specialChapterPosition;
	protected static final String TAG = "CartoonBookDetailActivity";
	private SharedPreferences sp;
	// 收藏
	int liked = 0;
	protected static final int SET_LIKE_TO_POST = 4;
	protected static final int GET_POST_LIKES = 5;
	/**
	 * Reused buffer for tvFavorite's window position, passed to AnimationUtils as the start point
	 * of the floating "+1" or cancel text.
	 */
	int[] start_location = new int[2];
	// 到达特定章节；
	public final static int TO_SPECIAL_CHAPTER = 6;
	// 跳转到特定章节；
	ToSpecialChapter toSptcialChaperCallBack = new ToSpecialChapter() {

		// Invoked through GlobalParams.toSpecialChapterCallback, which is assigned only in
		// createPopupWindow after gvChapter is set, so gvChapter is non-null here. A new
		// ChapterAdapter is built so the highlighted cell follows the picked chapter. A cached
		// chapter is shown at once; otherwise the request's reply reaches the
		// GET_PICTURE_BOOK_CHAPTER case, which calls setDataForView.
		@Override
		public void toSpecialChapter(int chapter) {
			chapterNum = chapter;
			// 点击条目之后，当前高亮的条目也要有所变化
			chapterAdapter = null;
			chapterAdapter = new ChapterAdapter(CartoonBookDetailActivity3.this, segmentDataList, chapter);
			gvChapter.setAdapter(chapterAdapter);

			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (mChapterMap.get(chapter) != null) {
				mCurrentChapterData = mChapterMap.get(chapter);
				tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
				setDataForView();
			} else {
				subUrl = "getPictureBookChapter/?serialId=" + serialId + "&chapter=" + chapter;
				Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler,true);
			}
		}
	};

	/**
	 * Created on the main thread with the activity, so every reply case runs on the UI thread and
	 * may touch views; msg.obj carries the server's response text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PICTURE_BOOK_CHAPTERS_LIST:
				// 获取该绘本总的章节数
				try {
					Log.i(TAG, "章节：" + msg.obj);
					// Each Chapter's number is appended, then the list is sorted so the grid shows
					// chapters ascending, for example 3, 1, 2 becomes 1, 2, 3. Any exception,
					// including a parse failure, is printed and leaves the popup unbuilt.
					ChapterList chapterObject = (ChapterList) ParseDataUtils.parseDataToJSONObject(msg.obj
							.toString(), "ChapterList");
					for (int i = 0; i < chapterObject.getChapters().size(); i++) {
						Log.i(TAG, i + " chapterList:" + chapterObject.getChapters().get(i));
						segmentDataList.add(chapterObject.getChapters().get(i).getChapter());
					}
					// getChapter returns an int, so the raw list holds boxed Integers and sorts
					// numerically.
					Collections.sort(segmentDataList);
					for (int i = 0; i < segmentDataList.size(); i++) {
						Log.i(TAG, i + " segment:" + segmentDataList.get(i));
					}
					createPopupWindow();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case GET_PICTURE_BOOK_CHAPTER:
				// 获取该绘本制定章节的数据
				parseData((String) msg.obj, "Chapter");
				// A null mDataObject means the reply did not parse into a Chapter; the raw reply
				// is shown as a toast and the current chapter is kept.
				if (mDataObject == null) {
					Toast.makeText(CartoonBookDetailActivity3.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (mCurrentChapterData != null) {
					mCurrentChapterData = null;
				}
				// The parsed chapter becomes current, and setDataForView then caches it, binds its
				// images and restores the saved row.
				mCurrentChapterData = mDataObject;
				setDataForView();

				break;
			// Only logs the server's post_id and likes; the like click has already updated the
			// shown count.
			case SET_LIKE_TO_POST:
				try {
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
					Log.i(TAG, "Handler " + "position:" +position + " postId:" + post_id + " likes:" + likes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_POST_LIKES:
				try {
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
					Log.i(TAG, "Handler GET_POST_LIKES " + "position:" + position + " postId:" + post_id + " likes:" + likes);
					// The server's count replaces the displayed like number.
					tvFavorite.setText(String.valueOf(likes));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TO_SPECIAL_CHAPTER:
				// 获取章节的数值方式来定位；
				int positionSum = 0;
				for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += (entry.getValue()).getAttachments().size();
				}
				positionSum -= mChapterMap.get(mCurrentChapterNum).getAttachments().size();
				Log.i(TAG, "TO_SPECIAL_CHAPTER:" + "positionSum :" + positionSum);
				lvCartoonBookDetail.setSelection(positionSum);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Mirrors whether the popup is open after each ivChapter tap; showPopupWindow reads it.
	 */
	private boolean isShowing = false;

	/**
	 * setContentView must run before any injected view is touched, and sp must exist before
	 * initData reads the saved chapter. initView assigns lvCartoonBookDetail, which
	 * setRefreshListener and setListenr both need, so the call order here matters.
	 * setVisibility(true) shows the title bar and controls at start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoonbook_detail3);
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		setVisibility(true);
		initData();
		/** 初始化view **/
		initView();
		setRefreshListener();
		setListenr();
	}

	/**
	 * Clears the chapter cache, then reads the serial id, title, author name and avatar from the
	 * Intent. It requests the last-read chapter, defaulting to 1, and then the full chapter list;
	 * both replies are handled in mHandler.
	 */
	private void initData() {
		if (mChapterMap == null) {
			mChapterMap = new HashMap<Integer, Chapter>();
		} else {
			mChapterMap.clear();
		}
		Intent dataIntent = getIntent();
		if (dataIntent != null) {
			serialId = dataIntent.getStringExtra("serialId");
			// Appended exactly once per activity instance because initData is called only from
			// onCreate.
			cartoonBookReadedPosition += serialId;
			cartoonBookReadedChapter += serialId;
			String serial_title = dataIntent.getStringExtra("serial_title");
			mTitleActionBar.setText(serial_title);
			TypefaceUtils.setOcticons(mTitleActionBar);
			tvTitle.setText(serial_title);
			String username = dataIntent.getStringExtra("username");
			String userAvatar = dataIntent.getStringExtra("avatar_path");
			Log.i(TAG, "绘本详情页：avatar_path:" + userAvatar);
			ImageLoader.getInstance().displayImage(userAvatar, ivAuthorAvatar, roundOptions, animateFirstListener);
			// The resource string carries the placeholder text_author, replaced by the username
			// and rendered as HTML.
			String replaceAuthor = getResources().getString(R.string.comic_strip_item_author).replace(
					"text_author", username);
			tvAuthor.setText(Html.fromHtml(replaceAuthor));

			int chapter = sp.getInt(cartoonBookReadedChapter, 1);
			tvPostTitle.setText("第" + chapter + "话");
			subUrl = "getPictureBookChapter/?serialId=" + serialId + "&chapter=" + chapter;
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler,true);// 加载上次阅读的章节，默认第一章

			subUrl = "getPictureBookChaptersList/?serialId=" + serialId;
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTERS_LIST, mHandler);
		}
	}

	/**
	 * Mode.BOTH lets the user pull the header or the footer; the custom labels below are set only
	 * on the header's loading layout, since the proxy is requested with includeStart true and
	 * includeEnd false.
	 */
	private void setRefreshListener() {
		lvCartoonBookDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				DateUtils.formatDateTime(CartoonBookDetailActivity3.this, System
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// isRefreshing lets only one chapter load run at a time. A second pull during a
				// load, or a pull before a chapter has loaded, just closes its indicator. The header
				// loads the previous chapter and the footer loads the next one.
				if (!isRefreshing && mCurrentChapterData != null) {
					isRefreshing = true;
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
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新…");

	}
	/**
	 * Saves the first visible row always, but saves the chapter only once one has loaded. commit
	 * writes synchronously before the activity stops; setDataForView later reapplies the row only
	 * to the chapter saved with it.
	 */
	@Override
	protected void onStop() {
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(cartoonBookReadedPosition, lvCartoonBookDetail.getFirstVisiblePosition());
		if (mCurrentChapterData != null) {
			edit.putInt(cartoonBookReadedChapter, mCurrentChapterData.getChapter());
		}
		edit.commit();
		super.onStop();
	}

	/**
	 * b true shows the title bar, lines, container, action bar and chapter button; false hides
	 * them with GONE. In both cases showFlag records the state.
	 */
	private void setVisibility(boolean b) {
		float y = 0;
		if (b) {
			showFlag = View.VISIBLE;
			y = 0.3f;
		} else {
			showFlag = View.GONE;
			y = -0.3f;
		}

		// 通过translateAnimation实现动画效果
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, y);
		ta.setDuration(2000);
		// 设置重复次数
		ta.setRepeatCount(0);
		// 设置反转false：回到起始帧处时直接开始下一次动画； true：回到起始帧处时反转动画的方向，即倒着回去
		ta.setRepeatMode(Animation.REVERSE);
		ta.setFillAfter(true);
		rlTitleInfo.setVisibility(showFlag);
		viewLine.setVisibility(showFlag);
		viewLine2.setVisibility(showFlag);
		llContainer.setVisibility(showFlag);
		actionBar.setVisibility(showFlag);
		ivChapter.setVisibility(showFlag);
	}

	private void setListenr() {
		llAuthor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The author link comes from chapter data, so taps before the first chapter
				// arrives are ignored.
				if (mCurrentChapterData == null) {
					return;
				}
				Intent intent = new Intent(CartoonBookDetailActivity3.this, AuthorBriefIntroActivity.class);
				intent.putExtra("authorUser", mCurrentChapterData.getAuthor_user());
				intent.putExtra("username", mCurrentChapterData.getAuthor());
				startActivity(intent);
			}
		});
		mBackActionBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the closing screen uses out_to_left and the returning one
				// gets no enter animation.
				CartoonBookDetailActivity3.this.overridePendingTransition(0, R.anim.out_to_left);
			}
		});
		llFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentChapterData == null) {
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("postId", mCurrentChapterData.getPost_id());
				// liked 0 means not yet liked: the count is raised locally first, for example "7"
				// to "8", and then the request is sent. The else branch lowers it, "8" back to
				// "7", changes only the local count and sends nothing. A null like count is
				// treated as "0" before parsing.
				if (liked == 0) {
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
					if (mCurrentChapterData.getLikes() == null) {
						mCurrentChapterData.setLikes("0");
					}
					mCurrentChapterData.setLikes(String.valueOf(Integer.parseInt(mCurrentChapterData
							.getLikes()) + 1));
					tvFavorite.setText(mCurrentChapterData.getLikes());

					TextView tvAnimation = new TextView(CartoonBookDetailActivity3.this);
					tvAnimation.setText("+1");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(CartoonBookDetailActivity3.this, llFavorite, tvAnimation,
							start_location);
					liked = 1;
					MobclickAgent.onEvent(CartoonBookDetailActivity3.this, "favourite_cartoon");
					Utils.getDataFromNetByPostPosition("setLikeToPost", SET_LIKE_TO_POST, mCurrentChapterData
							.getChapter(), params, mHandler);
				} else {
					liked = 0;
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed,
							0, 0, 0);

					TextView tvAnimation = new TextView(CartoonBookDetailActivity3.this);
					tvAnimation.setText("取消赞");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(CartoonBookDetailActivity3.this, llFavorite, tvAnimation,
							start_location);
					mCurrentChapterData.setLikes(String.valueOf(Integer.parseInt(mCurrentChapterData
							.getLikes()) - 1));
					tvFavorite.setText(mCurrentChapterData.getLikes());
				}
			}
		});
		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CartoonBookDetailActivity3.this, "share_cartoon");
				Intent intent = new Intent(CartoonBookDetailActivity3.this, MyCustomControllerActivity.class);
				// 定义分享内容
				GlobalParams.share_circle_url = GlobalParams.IP;
				startActivity(intent);
			}
		});
		lvCartoonBookDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 添加滑动监听，获取进度的百分比
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				setVisibility(false);
			}

			private int oldPosition = 0;
			boolean ok;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Work happens only when the first visible row changes, not on every scroll pixel;
				// the indicator shows first visible row plus one over the total, for example
				// "10/25".
				if (oldPosition != firstVisibleItem) {
					oldPosition = firstVisibleItem;
					seek_bar_indicator = getResources().getString(R.string.seek_bar_indicator);
					seek_bar_indicator = seek_bar_indicator.replace("current_position",
							String.valueOf(firstVisibleItem + 1)).replace("total_count",
							String.valueOf(totalItemCount));
					tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));

					if (firstVisibleItem == 0) {
						Toast.makeText(CartoonBookDetailActivity3.this,
								"当前播放的是第" + mCurrentChapterData.getChapter() + "话", Toast.LENGTH_SHORT)
								.show();
						Log.i(TAG, (firstVisibleItem + 1) + "<=|=>" + totalItemCount);

						// At the top the thumb is set by integer division; with 25 rows, 10000/25
						// is 400 and 400/200 gives 2.
						verticalSeekBar.setProgressAndThumb((10000 / totalItemCount) / 200);
						return;
					}
					// With 25 rows this matches when row 22 is first visible, and the bar is
					// pinned at 99.
					if (firstVisibleItem + 3 == totalItemCount) {
						verticalSeekBar.setProgressAndThumb(99);
						Toast.makeText(CartoonBookDetailActivity3.this,
								"当前播放的是第" + mCurrentChapterData.getChapter() + "话", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					Log.i(TAG, (firstVisibleItem + 1) + "<=>" + totalItemCount);
					// Percent through the list; with row 9 first and 25 rows, (10*10000)/25 is
					// 4000 and /100 gives 40.
					verticalSeekBar.setProgressAndThumb(((firstVisibleItem + 1) * 10000) / totalItemCount / 100);
				}
			}
		});
		lvCartoonBookDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on an image toggles the chrome: visible hides it, hidden shows it.
				if (showFlag == 0) {
					setVisibility(false);
				} else {
					setVisibility(true);
				}
			}
		});
	}

	/**
	 * These three views are looked up directly rather than injected; ivChapter taps are routed to
	 * this activity's onClick.
	 */
	private void initView() {
		lvCartoonBookDetail = (PullToRefreshListView) findViewById(R.id.lvCartoonBookDetail);
		verticalSeekBar = (VerticalSeekBarReverse) findViewById(R.id.sbProgress);
		tvPercentIndicator = (TextView) findViewById(R.id.tvPercentIndicator);
		ivChapter.setOnClickListener(this);
	}

	/**
	 * createPopupWindow builds the popup on the first tap and does nothing after that. The
	 * negative offsets move the drop-down left by its width plus 10px and up by its height, so it
	 * sits to the left of ivChapter with its bottom at the button's bottom.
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
			isShowing = popupWindow.isShowing();
			break;
		}
	}

	/**
	 * Makes mCurrentChapterData current: it records its number, caches it and binds a fresh
	 * adapter over its attachments. The saved row is reused only when this is the saved chapter;
	 * with chapter 3 saved at row 12, opening chapter 3 goes to row 12 and chapter 4 to row 0.
	 * setSelection is posted so that it runs after the new adapter's rows are laid out. The
	 * indicator restarts at 1 over the image count.
	 */
	private void setDataForView() {
		mCurrentChapterNum = mCurrentChapterData.getChapter();
		mChapterMap.put(mCurrentChapterNum, mCurrentChapterData);
		bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivity3.this,
				mCurrentChapterData.getAttachments());
		lvCartoonBookDetail.setAdapter(bookDetailAdapter);
		// 恢复上次阅读的位置
		final int readedPosition = mCurrentChapterNum == sp.getInt(cartoonBookReadedChapter, 1)
				? sp.getInt(cartoonBookReadedPosition, 0) : 0;
		lvCartoonBookDetail.post(new Runnable() {
			@Override
			public void run() {
				lvCartoonBookDetail.setSelection(readedPosition);
			}
		});
		seek_bar_indicator = getResources().getString(R.string.seek_bar_indicator);
		seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(1)).replace(
				"total_count", String.valueOf(bookDetailAdapter.getCount()));
		tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
		// A missing like count is stored as "0" so tvFavorite and the like click can parse it.
		if (mCurrentChapterData.getLikes() == null) {
			mCurrentChapterData.setLikes("0");
		}
		tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
		tvFavorite.setText(mCurrentChapterData.getLikes());
	}

	/**
	 * Builds the chapter popup only once; later calls return at once. The width is ivChapter's
	 * screen x minus 20px, for example x 600 gives 580px, and the height is 140dp. These values
	 * set the offsets onClick uses, 590px across and the popup height up.
	 */
	private void createPopupWindow() {
		if (popupWindow == null) {
			View view = View.inflate(getApplicationContext(), R.layout.view_popup_window, null);
			gvChapter = (GridView) view.findViewById(R.id.gvChapter);
			// An adapter already built by the jump callback is kept; otherwise one is made that
			// highlights the current chapter.
			if (chapterAdapter == null) {
				chapterAdapter = new ChapterAdapter(CartoonBookDetailActivity3.this, segmentDataList,
						mCurrentChapterData.getChapter());
			}
			gvChapter.setAdapter(chapterAdapter);
			// 设置接口，传递得到你点击的章节；
			if (GlobalParams.toSpecialChapterCallback != toSptcialChaperCallBack) {
				GlobalParams.toSpecialChapterCallback = toSptcialChaperCallBack;
			}
			popupWindow = new PopupWindow(view);
			// A background drawable is set so outside touches and the back key can dismiss the
			// window on older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			// Focusable, so an outside tap, on ivChapter too, only closes the popup.
			popupWindow.setFocusable(true);
			int[] location = new int[2];
			ivChapter.getLocationOnScreen(location);
			Log.i(TAG, "location:" + location[0] + " " + location[1]);
			Log.i(TAG, "screenWidth:" + GlobalParams.screenWidth);
			xOffLen = 10;
			float width = location[0] - xOffLen * 2;
			popupWindow.setWidth((int) width);
			popupWindow.setHeight(DensityUtil.dip2px(CartoonBookDetailActivity3.this, 140));
			xoffPopupWindows = popupWindow.getWidth() + xOffLen;
			yoffWindows = popupWindow.getHeight();
			// A grid tap here only updates the title and shows a toast for the chapter at that
			// grid position.
			gvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					tvPostTitle.setText("第" + segmentDataList.get(position) + "话");
					Toast.makeText(CartoonBookDetailActivity3.this, "第" + segmentDataList.get(position) + "话",
							Toast.LENGTH_SHORT).show();
					Log.i(TAG, "第" + segmentDataList.get(position) + "话");

				}
			});
		}
	}

	private void showPopupWindow() {
		if (!isShowing) {
			popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows, -yoffWindows);
		}
	}

	/**
	 * Loads the chapter before the current one when the header is pulled. doInBackground returns
	 * the cached chapter if there is one; otherwise it makes a blocking GET with the full URL and
	 * access token and parses the reply.
	 */
	private class DownPullGetDataTask extends AsyncTask<Void, Void, Chapter> {

		@Override
		protected Chapter doInBackground(Void... params) {
			if (mChapterMap.get(mCurrentChapterData.getChapter() - 1) != null) {
				return mChapterMap.get(mCurrentChapterData.getChapter() - 1);
			}
			String url = GlobalParams.IP + "getPictureBookChapter" + "/?serialId=" + serialId + "&chapter="
					+ (mCurrentChapterData.getChapter() - 1) + "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String PTRData = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + PTRData);
			ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(PTRData, "Chapter");
			Log.i(TAG, "解析后的Chapter:" + ptrChapter);
			return ptrChapter;
		}

		@Override
		protected void onPostExecute(Chapter result) {
			try {
				// A null reply, or one with no images, means there is no earlier chapter, for
				// example pulling down on chapter 1. A toast says so, the indicator closes and
				// isRefreshing is cleared so later pulls work.
				if (result == null || result.getAttachments() == null
						|| result.getAttachments().size() == 0) {
					Toast.makeText(
							CartoonBookDetailActivity3.this,
							"当前播放的是第" + mCurrentChapterData.getChapter() + "话,没有更多章节了",
							Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
					
					return;
				}
				mCurrentChapterNum = chapterNum;
				mCurrentChapterData = result;
				mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
				int positionSum = 0;
				int count = 0;
				for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += (entry.getValue()).getAttachments().size();
					count++;
					Log.i(TAG, "onPostExecute:" + count + " :" + String.valueOf(entry.getKey()) + "<-->" + String.valueOf(entry.getValue()));
				}
				chapterNum += 1;
				// The grid adapter is rebuilt so its highlight follows the new chapter; gvChapter
				// stays null until the popup has been built once.
				chapterAdapter = null;
				chapterAdapter = new ChapterAdapter(CartoonBookDetailActivity3.this, segmentDataList,
						mCurrentChapterData.getChapter());
				if (gvChapter != null) {
					gvChapter.setAdapter(chapterAdapter);
				}
				bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivity3.this,
						mCurrentChapterData.getAttachments());
				tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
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
	 * Footer counterpart of DownPullGetDataTask: it loads the chapter after the current one from
	 * the cache or the server and, on a null or empty result, reports that no more chapters exist.
	 */
	private class UpPullGetDataTask extends AsyncTask<Void, Void, Chapter> {

		@Override
		protected Chapter doInBackground(Void... params) {
			if (mChapterMap.get(mCurrentChapterData.getChapter() + 1) != null) {
				return mChapterMap.get(mCurrentChapterData.getChapter() + 1);
			}
			String url = GlobalParams.IP + "getPictureBookChapter" + "/?serialId=" + serialId + "&chapter="
					+ (mCurrentChapterData.getChapter() + 1) + "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String PTRData = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + PTRData);
			ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(PTRData, "Chapter");
			Log.i(TAG, "解析后的Chapter:" + ptrChapter);
			return ptrChapter;
		}

		@Override
		protected void onPostExecute(Chapter result) {
			try {
				// Same exits as the header task: an empty result shows the toast, closes the
				// indicator and clears isRefreshing.
				if (result == null || result.getAttachments() == null || result.getAttachments().size() == 0) {
					Toast.makeText(CartoonBookDetailActivity3.this, "当前播放的是第" + mCurrentChapterData.getChapter() + "话,没有更多章节了",
							Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				mCurrentChapterNum = chapterNum;
				mCurrentChapterData = result;
				mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
				int positionSum = 0;
				int count = 0;
				for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += (entry.getValue()).getAttachments().size();
					count++;
					Log.i(TAG, "onPostExecute:" + count + " :" + String.valueOf(entry.getKey()) + "<-->" + String.valueOf(entry.getValue()));
				}
				chapterNum += 1;
				chapterAdapter = null;
				chapterAdapter = new ChapterAdapter(CartoonBookDetailActivity3.this, segmentDataList,
						mCurrentChapterData.getChapter());
				if (gvChapter != null) {
					gvChapter.setAdapter(chapterAdapter);
				}
				// A new adapter over the next chapter's images replaces the list, so the view
				// starts at that chapter's first image.
				bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivity3.this,
						mCurrentChapterData.getAttachments());
				lvCartoonBookDetail.setAdapter(bookDetailAdapter);
				tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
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
}
