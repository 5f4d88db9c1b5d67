/*
 * Shows a picture-book serial as one scrolling list of page images that grows chapter by chapter.
 * onCreate requests chapter 1 and the chapter list, and mHandler routes each reply: chapter 1
 * builds the adapter in setDataForView, and the list fills the chapter popup grid. Pulling up, or
 * picking a chapter through the ToSpecialChapter callback, runs UpPullGetDataTask for chapter
 * chapterNum; it appends that chapter's images to mAttachments and posts TO_SPECIAL_CHAPTER to
 * scroll to where they start. The first visible row is saved per serial in onStop and restored
 * once the first chapter is shown.
 */
package com.renrania.reader.activity.cartoonbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.renrania.reader.GlobalParams;
import com.renrania.reader.MyCustomControllerActivity;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CartoonBookDetailAdapter;
import com.renrania.reader.adapter.ChapterAdapter2;
import com.renrania.reader.callback.ToSpecialChapter;
import com.renrania.reader.domain.Attachment;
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
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class CartoonBookDetailActivity1 extends BaseActivity<Chapter> {
	protected static final String TAG = "CartoonBookDetailActivity";
	private PullToRefreshListView lvCartoonBookDetail;
	private CartoonBookDetailAdapter bookDetailAdapter;
	protected static final int GET_CURRENT_POSITION = 1;
	private static final int GET_PICTURE_BOOK_CHAPTER = 2;
	private static final int GET_PICTURE_BOOK_CHAPTERS_LIST = 3;
	/**
	 * Serial id from the launching intent; used in every chapter request and in the saved-position
	 * key.
	 */
	private String serialId;
	private int currentPosition;
	private List<ImageView> dataList = new ArrayList<ImageView>();
	List segmentDataList = new ArrayList();
	@InjectView(R.id.actionBar)
	View actionBar;
	@InjectView(R.id.tvTitleActionBar)
	TextView mTitleActionBar;
	@InjectView(R.id.tvBack)
	TextView mBackActionBar;
	@InjectView(R.id.ivShare)
	TextView ivShare;
	@InjectView(R.id.ivAuthorAvatar)
	ImageView ivAuthorAvatar;
	@InjectView(R.id.llContainer)
	LinearLayout llContainer;
	@InjectView(R.id.tvTitle)
	TextView tvTitle;
	@InjectView(R.id.rlTitleInfo)
	RelativeLayout rlTitleInfo;
	@InjectView(R.id.viewLine)
	View viewLine;
	@InjectView(R.id.viewLine2)
	View viewLine2;
	@InjectView(R.id.tvAuthor)
	TextView tvAuthor;
	/**
	 * Holds View.VISIBLE or View.GONE, whichever setVisibility applied last; the item-click toggle
	 * reads it.
	 */
	int showFlag;
	private PopupWindow popupWindow;
	private GridView gvChapter;
	private ChapterAdapter2 chapterAdapter;
	@InjectView(R.id.ivChapter)
	TextView ivChapter;
	/**
	 * Window coordinates of tvFavorite, filled before each "+1" or "取消赞" animation so the
	 * animation starts there.
	 */
	int[] start_location = new int[2];
	@InjectView(R.id.llFavorite)
	LinearLayout llFavorite;
	@InjectView(R.id.tvFavorite)
	TextView tvFavorite;
	@InjectView(R.id.tvPostTitle)
	TextView tvPostTitle;
	/**
	 * Loaded chapters keyed by chapter number; TO_SPECIAL_CHAPTER adds up their image counts to
	 * find where the current chapter starts.
	 */
	private Map<Integer, Chapter> mChapterMap;
	/**
	 * The adapter's own list: the first chapter's images, then each loaded chapter's appended.
	 */
	private List<Attachment> mAttachments;
	/**
	 * Number of the chapter most recently shown, either the first chapter or the last successful
	 * pull.
	 */
	private int mCurrentChapter;
	/**
	 * Chapter returned by the latest pull; the scroll listener reads its number for the "第n话"
	 * toast.
	 */
	private Chapter ptrChapter;
	@InjectView(R.id.llAuthor)
	LinearLayout llAuthor;
	public static final int TO_SPECIAL_CHAPTER = 6;
	protected static final int GET_POST_LIKES = 5;
	protected static final int SET_LIKE_TO_POST = 4;
	private int totalCount;
	private TextView tvPercentIndicator;
	private VerticalSeekBarReverse verticalSeekBar;
	private String seek_bar_indicator;
	/**
	 * Margin in pixels; it is taken off each side of the popup width and added to its left shift.
	 */
	private int xOffLen;
	private int xoffPopupWindows;
	private int yoffWindows;
	private int specialChapterPosition;
	private SharedPreferences sp;
	/**
	 * Made unique per serial in onCreate by adding serialId, so each serial keeps its own saved
	 * scroll row.
	 */
	private String cartoonBookReadedPosition = "CARTOON_BOOK_READED_POSITION";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoonbook_detail);
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		setVisibility(true);
		Intent dataIntent = getIntent();
		if (dataIntent != null) {
			serialId = dataIntent.getStringExtra("serialId");
			// For example, serialId "42" gives the key "CARTOON_BOOK_READED_POSITION42".
			cartoonBookReadedPosition = cartoonBookReadedPosition + serialId;
			String serial_title = dataIntent.getStringExtra("serial_title");
			mTitleActionBar.setText(serial_title);
			TypefaceUtils.setOcticons(mTitleActionBar);
			tvTitle.setText(serial_title);
			String username = dataIntent.getStringExtra("username");
			String avatar_path = dataIntent.getStringExtra("avatar_path");
			ImageLoader.getInstance().displayImage(avatar_path, ivAuthorAvatar,
					roundOptions, animateFirstListener);
			String replaceAuthor = getResources().getString(
					R.string.comic_strip_item_author).replace("text_author",
					username);
			tvAuthor.setText(Html.fromHtml(replaceAuthor));
			// Chapter 1 is always the first chapter requested; chapterNum starts at 2 so the first
			// pull asks for the next one.
			subUrl = "getPictureBookChapter/?serialId=" + serialId + "&chapter="
					+ 1;
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER,
					mHandler, true);
			// subUrl is reused: the chapter-1 request has already been passed on, so it can be
			// overwritten for the chapter-list request.
			subUrl = "getPictureBookChaptersList/?serialId=" + serialId;
			Utils.getDataFromNetParams(subUrl,
					GET_PICTURE_BOOK_CHAPTERS_LIST, mHandler);
		}

		mBackActionBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_left);
			}
		});
		// initView must run before the two listener setups, because they attach to
		// lvCartoonBookDetail and that field is null until initView finds it.
		initView();
		setRefreshListener();
		setListenr();
	}

	/**
	 * 设置上拉加载监听
	 */
	private void setRefreshListener() {
		lvCartoonBookDetail
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								CartoonBookDetailActivity1.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// While isRefreshing is set, the pull indicator is closed at once and
						// nothing is loaded.
						if (!isRefreshing) {
							new UpPullGetDataTask().execute();
						} else {
							lvCartoonBookDetail.onRefreshComplete();
						}
					}
				});
		// Only the pull-up gesture at the bottom of the list triggers loading; the labels below
		// belong to that loading layout.
		lvCartoonBookDetail.setMode(Mode.PULL_UP_TO_REFRESH);
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉加载更多");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载...");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开刷新…");
	}

	@Override
	protected void onStop() {
		Editor edit = sp.edit();
		// Stores the adapter row at the top of the screen; setDataForView restores it the next
		// time this serial opens.
		edit.putInt(cartoonBookReadedPosition,
				lvCartoonBookDetail.getFirstVisiblePosition());
		edit.commit();
		super.onStop();
	}

	/**
	 * 设置显示或隐藏标题栏或者底部栏
	 * 
	 * @param show
	 */
	private void setVisibility(boolean show) {
		// Only the visibility of the title row, the divider lines, the bottom container and the
		// action bar changes; the animation built below is never started.
		float yOffset;
		if (show) {
			showFlag = View.VISIBLE;
			yOffset = 0.3f;
		} else {
			showFlag = View.GONE;
			yOffset = -0.3f;
		}
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, yOffset);
		ta.setDuration(2000);
		ta.setRepeatCount(0);// 设置重复次数
		ta.setRepeatMode(Animation.REVERSE);
		ta.setFillAfter(true);
		rlTitleInfo.setVisibility(showFlag);
		viewLine.setVisibility(showFlag);
		viewLine2.setVisibility(showFlag);
		llContainer.setVisibility(showFlag);
		actionBar.setVisibility(showFlag);
	}

	/**
	 * 设置点击监听事件
	 */
	private void setListenr() {
		llFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored until the first chapter has been parsed, since the post id and like
				// count come from it.
				if (mDataObject == null) {
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("postId", mDataObject.getPost_id());
				// liked is 0 when not yet liked. That branch increments the shown count, plays
				// "+1", logs an analytics event and posts setLikeToPost; the other branch only
				// decrements the count locally and plays "取消赞".
				if (liked == 0) {
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.iv_bottom_favourite, 0, 0, 0);
					// Defaults a missing count to "0" so Integer.parseInt gets a number.
					if (mDataObject.getLikes() == null) {
						mDataObject.setLikes("0");
					}
					mDataObject.setLikes(String.valueOf(Integer
							.parseInt(mDataObject.getLikes()) + 1));
					tvFavorite.setText(mDataObject.getLikes());
					TextView tvAnimation = new TextView(
							CartoonBookDetailActivity1.this);
					tvAnimation.setText("+1");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(CartoonBookDetailActivity1.this,
							llFavorite, tvAnimation, start_location);
					liked = 1;
					MobclickAgent.onEvent(CartoonBookDetailActivity1.this,
							"favourite_cartoon");
					Utils.getDataFromNetByPostPosition("setLikeToPost",
							SET_LIKE_TO_POST, mDataObject.getChapter(), params,
							mHandler);
				} else {
					liked = 0;
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.iv_bottom_favourite_pressed, 0, 0, 0);
					TextView tvAnimation = new TextView(
							CartoonBookDetailActivity1.this);
					tvAnimation.setText("取消赞");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(CartoonBookDetailActivity1.this,
							llFavorite, tvAnimation, start_location);
					mDataObject.setLikes(String.valueOf(Integer
							.parseInt(mDataObject.getLikes()) - 1));
					tvFavorite.setText(mDataObject.getLikes());
				}
			}
		});
		// Records an analytics event, sets the global share URL to the server base address, then
		// opens the share screen.
		ivShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CartoonBookDetailActivity1.this,
						"share_cartoon");
				Intent intent = new Intent(CartoonBookDetailActivity1.this,
						MyCustomControllerActivity.class);
				GlobalParams.share_circle_url = GlobalParams.IP;
				startActivity(intent);
			}
		});
		lvCartoonBookDetail
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
					boolean ok;
					// Last first-visible row that was handled; the indicator and seek bar update
					// only when the top row changes.
					private int oldPosition = 0;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Any change of scroll state hides the title and bottom bars.
						setVisibility(false);
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						if (oldPosition != firstVisibleItem) {
							oldPosition = firstVisibleItem;
							seek_bar_indicator = getResources().getString(
									R.string.seek_bar_indicator);
							// The string resource's placeholders get the 1-based top row and the
							// current item count, e.g. top row 4 of 30 gives "4" and "30".
							seek_bar_indicator = seek_bar_indicator.replace(
									"current_position",
									String.valueOf(firstVisibleItem + 1))
									.replace("total_count",
											String.valueOf(totalItemCount));
							tvPercentIndicator.setText(Html
									.fromHtml(seek_bar_indicator));
							if (firstVisibleItem == 0) {
								Log.i(TAG, firstVisibleItem + 1 + "<=|=>"
										+ totalItemCount);
								// At the top row the value is 10000 / total / 200 in integer math,
								// e.g. 20 items gives 500 / 200 = 2.
								verticalSeekBar
										.setProgressAndThumb(10000
												/ totalItemCount / 200);
							} else if ((firstVisibleItem + 2) == totalItemCount) {
								// When the top row is second from the end, the bar is set to 99
								// and the current chapter is toasted.
								verticalSeekBar.setProgressAndThumb(99);
								// Uses the number of the last pulled chapter; before any pull, or
								// if that number is 0, it uses the first chapter's number.
								if (ptrChapter != null
										&& ptrChapter.getChapter() != 0) {
									Toast.makeText(
											CartoonBookDetailActivity1.this,
											"当前播放的是第" + ptrChapter.getChapter()
													+ "话", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(
											CartoonBookDetailActivity1.this,
											"当前播放的是第"
													+ mDataObject.getChapter()
													+ "话", Toast.LENGTH_SHORT)
											.show();
								}

							} else {
								Log.i(TAG, firstVisibleItem + 1 + "<=>"
										+ totalItemCount);
								// Gives a percentage: top row 9 of 20 gives 10 * 10000 / 20 / 100
								// = 50.
								verticalSeekBar
										.setProgressAndThumb((firstVisibleItem + 1) * 10000
												/ totalItemCount / 100);
							}
						}
					}
				});
		lvCartoonBookDetail
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Toggles the bars on each tap: 0 is View.VISIBLE, so visible bars are
						// hidden and hidden ones are shown.
						if (showFlag == 0) {
							setVisibility(false);
						} else {
							setVisibility(true);
						}
					}
				});
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// These views are looked up by hand; the other views come from @InjectView fields.
		lvCartoonBookDetail = (PullToRefreshListView) findViewById(R.id.lvCartoonBookDetail);
		verticalSeekBar = (VerticalSeekBarReverse) findViewById(R.id.sbProgress);
		tvPercentIndicator = (TextView) findViewById(R.id.tvPercentIndicator);
		ivChapter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivChapter:
			// The popup is built on the first tap only, so width, height and offsets are measured
			// once.
			createPopupWindow();
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {// 显示
				popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows,
						-yoffWindows);
			}
			// Records the state after the toggle so showPopupWindow knows whether the popup is
			// already up.
			isShowing = popupWindow.isShowing();
			break;

		default:
			break;
		}
	}

	/**
	 * Number of the next chapter to fetch: it starts at 2, is set by the chapter callback, and
	 * goes up by one after each successful pull.
	 */
	private int chapterNum = 2;

	private void setDataForView() {
		// Starts a new map that holds only the first chapter, keyed by its own number.
		mChapterMap = new HashMap<Integer, Chapter>();
		mCurrentChapter = mDataObject.getChapter();
		mChapterMap.put(mCurrentChapter, mDataObject);
		int positionSum = 0;
		int size = 0;
		for (Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
			positionSum += entry.getValue().getAttachments().size();
			size++;
			Log.i(TAG, "setDataForView:" + size + " :" + entry.getKey()
					+ "<-->" + entry.getValue());
		}
		// The adapter gets a copy of the chapter's list, so images appended later change only this
		// activity's list and not the Chapter object.
		mAttachments = new ArrayList<Attachment>(mChapterMap
				.get(mCurrentChapter).getAttachments());
		bookDetailAdapter = new CartoonBookDetailAdapter(this, mAttachments);
		lvCartoonBookDetail.setAdapter(bookDetailAdapter);
		// Defaults to row 0 when this serial has no saved position.
		final int readedPosition = sp.getInt(cartoonBookReadedPosition, 0);
		// Posted so that setSelection runs from the list's message queue, after the new adapter
		// has been set.
		lvCartoonBookDetail.post(new Runnable() {
			@Override
			public void run() {
				lvCartoonBookDetail.setSelection(readedPosition);
			}
		});
		seek_bar_indicator = getResources().getString(
				R.string.seek_bar_indicator);
		seek_bar_indicator = seek_bar_indicator.replace("current_position",
				String.valueOf(1)).replace("total_count",
				String.valueOf(bookDetailAdapter.getCount()));
		tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
		// Makes sure the like count can be parsed when the favourite button is first tapped.
		if (mDataObject.getLikes() == null) {
			mDataObject.setLikes("0");
		}
	}

	/**
	 * Like state the favourite button toggles between 0 and 1; it starts at 0 for each activity.
	 */
	int liked = 0;
	ToSpecialChapter toSptcialChaperCallBack = new ToSpecialChapter() {

		@Override
		public void toSpecialChapter(int chapter) {
			// Jumps the fetch counter to the picked chapter, closes the popup, then loads that
			// chapter as a pull would.
			chapterNum = chapter;
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			new UpPullGetDataTask().execute();
		}
	};

	private void createPopupWindow() {
		// Everything below runs once; later calls reuse the same popup, grid and adapter.
		if (popupWindow == null) {
			View view = View.inflate(getApplicationContext(),
					R.layout.view_popup_window, null);
			gvChapter = (GridView) view.findViewById(R.id.gvChapter);
			if (chapterAdapter == null) {
				chapterAdapter = new ChapterAdapter2(this, segmentDataList);
			}
			gvChapter.setAdapter(chapterAdapter);
			// The callback of the activity that builds this popup is kept in the global.
			GlobalParams.toSpecialChapterCallback = toSptcialChaperCallBack;
			popupWindow = new PopupWindow(view);
			// 设置背景，点击外部才能关闭弹窗
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			// Focusable, so an outside tap, on ivChapter too, only closes the popup.
			popupWindow.setFocusable(true);
			int[] location = new int[2];
			ivChapter.getLocationOnScreen(location);
			Log.i(TAG, "location:" + location[0] + " " + location[1]);
			Log.i(TAG, "screenWidth:" + GlobalParams.screenWidth);
			xOffLen = 10;
			// Width runs from the screen's left edge up to ivChapter less two margins, e.g.
			// ivChapter at x = 600 gives 600 - 20 = 580.
			popupWindow.setWidth(location[0] - xOffLen * 2);
			popupWindow.setHeight(DensityUtil.dip2px(
					CartoonBookDetailActivity1.this, 140));
			// With width 580 the left shift is 590, so the popup's left edge sits 10 px from the
			// screen edge. The upward shift of one popup height puts its bottom level with
			// ivChapter's bottom.
			xoffPopupWindows = popupWindow.getWidth() + xOffLen;
			yoffWindows = popupWindow.getHeight();
			gvChapter.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Grid position 0 is labelled chapter 2, position 1 chapter 3, and so on; this
					// handler only updates the title and shows a toast.
					tvPostTitle.setText("第" + (position + 2) + "话");
					Toast.makeText(CartoonBookDetailActivity1.this,
							"第" + (position + 2) + "话", Toast.LENGTH_SHORT)
							.show();
					Log.i(TAG, "第" + (position + 2) + "话");
				}
			});
		}
	}

	private void showPopupWindow() {
		// Shows the popup only when the state saved in onClick says it is not already showing.
		if (!isShowing) {
			popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows,
					-yoffWindows);
		}
	}

	/**
	 * Checked by the pull listener; while it is true, a pull does not start a load.
	 */
	boolean isRefreshing = false;

	/**
	 * 底部刷新更多章节图片
	 * 
	 */
	private class UpPullGetDataTask extends AsyncTask<Void, Void, Chapter> {
		@Override
		protected Chapter doInBackground(Void... params) {
			// Builds the full address by hand, with the server base and access token, because this
			// request is made directly on a worker thread.
			String url = GlobalParams.IP + "getPictureBookChapter"
					+ "/?serialId=" + serialId + "&chapter=" + chapterNum
					+ "&access_token=" + GlobalParams.ACCESS_TOKEN;
			String data = HttpClientUtil.connGet(url);
			Log.i(TAG, "PTRData:" + data);
			// The parsed chapter is saved in ptrChapter as well as returned, so the scroll
			// listener can later toast its number.
			ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(data,
					"Chapter");
			Log.i(TAG, "解析后的Chapter:" + ptrChapter);
			return ptrChapter;
		}

		@Override
		protected void onPostExecute(Chapter result) {
			try {
				// A null result or an empty image list ends loading. The counter is not advanced,
				// so the next pull asks for the same chapter again.
				if (result == null || result.getAttachments() == null
						|| result.getAttachments().size() == 0) {
					// Shows the chapter before the one asked for, e.g. an empty reply for chapter
					// 5 reports "第4话".
					Toast.makeText(CartoonBookDetailActivity1.this,
							"当前播放的是第" + (chapterNum - 1) + "话,没有更多章节了",
							Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					return;
				}
				// Loaded chapters are keyed by chapter number, so loading the same number again
				// replaces the earlier entry rather than adding one; only a new chapter's images
				// are appended to the list.
				mCurrentChapter = chapterNum;
				boolean newChapter = mChapterMap.put(chapterNum, result) == null;
				int positionSum = 0;
				int size = 0;
				for (Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += entry.getValue().getAttachments().size();
					size++;
					Log.i(TAG, "onPostExecute:" + size + " :" + entry.getKey()
							+ "<-->" + entry.getValue());
				}
				Toast.makeText(CartoonBookDetailActivity1.this,
						"当前播放的是第" + chapterNum + "话", Toast.LENGTH_SHORT)
						.show();
				// Moves the counter on only after a chapter with images has been accepted.
				chapterNum++;
				if (newChapter) {
					mAttachments.addAll(result.getAttachments());
				}
				bookDetailAdapter.notifyDataSetChanged();
				lvCartoonBookDetail.onRefreshComplete();
				// Sends the scroll to the new chapter through the handler, after the adapter has
				// been told about the appended rows.
				mHandler.sendEmptyMessage(TO_SPECIAL_CHAPTER);
			} catch (Exception e) {
				e.printStackTrace();
				lvCartoonBookDetail.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PICTURE_BOOK_CHAPTER:
				// The reply text is handed to parseData; when mDataObject is still null
				// afterwards, the raw reply is shown as a toast instead of a page.
				parseData((String) msg.obj, "Chapter");
				if (mDataObject == null) {
					Toast.makeText(CartoonBookDetailActivity1.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {
					setDataForView();
				}

				break;
			case GET_PICTURE_BOOK_CHAPTERS_LIST:
				try {
					Log.i(TAG, "章节：" + msg.obj);
					// Collects each chapter number into segmentDataList, which backs the popup
					// grid's adapter. Any parse failure is caught and leaves the list as it was.
					ChapterList chapterObject = (ChapterList) ParseDataUtils
							.parseDataToJSONObject(msg.obj.toString(),
									"ChapterList");
					for (int i = 0; i < chapterObject.getChapters().size(); i++) {
						Log.i(TAG, i + " chapterList:"
								+ chapterObject.getChapters().get(i));
						segmentDataList.add(chapterObject.getChapters().get(i)
								.getChapter());
					}
					// Sorts the numbers ascending, whatever order the server sent them in.
					Collections.sort(segmentDataList);
					for (int i = 0; i < segmentDataList.size(); i++) {
						Log.i(TAG, i + " segment:" + segmentDataList.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SET_LIKE_TO_POST:
				try {
					// The reply is only parsed and logged; the count on screen was already changed
					// when the button was tapped.
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:" + position + " post_id:" + post_id
							+ " likes:" + likes);
					Log.i(TAG, "Handler position:" + position + " postId:"
							+ post_id + " likes:" + likes);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_POST_LIKES:
				try {
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					// This local liked comes from the reply and is not the field. A value of 0
					// shows the pressed icon, the same icon the tap handler sets on unlike.
					int liked = jsonObject.getInt("liked");
					Log.i(TAG, "postId:" + position + " post_id:" + post_id
							+ " likes:" + likes);
					Log.i(TAG, "Handler GET_POST_LIKES position:" + position
							+ " postId:" + post_id + " likes:" + likes);
					tvFavorite.setText(String.valueOf(likes));
					if (liked == 0) {
						tvFavorite.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.iv_bottom_favourite_pressed, 0, 0, 0);
					} else {
						tvFavorite.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.iv_bottom_favourite, 0, 0, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 跳到当前章节的开头
			case TO_SPECIAL_CHAPTER:
				int positionSum = 0;
				int size = 0;
				for (Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += entry.getValue().getAttachments().size();
					size++;
					Log.i(TAG, "TO_SPECIAL_CHAPTER:" + size + " :"
							+ entry.getKey() + "<-->" + entry.getValue());
				}
				// Subtracting the current chapter's own count leaves the number of images in the
				// other loaded chapters. For example, chapter 1 with 10 images and chapter 2 with
				// 8, current 2: 18 - 8 = 10, the row where chapter 2 begins.
				positionSum -= mChapterMap.get(mCurrentChapter)
						.getAttachments().size();
				lvCartoonBookDetail.setSelection(positionSum);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Popup state recorded by onClick after each toggle.
	 */
	private boolean isShowing = false;
}
