/*
 * Shows one chapter of a picture-book serial at a time as a pull-to-refresh list of its
 * attachments, with a chapter-picker popup, a like counter and a reading-progress indicator.
 * onCreate requests the last-read chapter and the serial's chapter-number list. Replies come back
 * through mHandler, which either renders the chapter through setDataForView or fills the popup's
 * chapter numbers. Pulling down or up loads the previous or next chapter on an AsyncTask, taken
 * from the chapter cache mChapterMap when present and otherwise over HTTP. onStop saves the
 * chapter and first visible row per serialId in SharedPreferences, and setDataForView restores
 * that row when the same chapter is shown again.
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

public class CartoonBookDetailActivity2 extends BaseActivity<Chapter>  {

	protected static final String TAG = "CartoonBookDetailActivity";
	
	//服务器返回值
	private static final int GET_PICTURE_BOOK_CHAPTERS_LIST = 3;		//获取章节的总列表
	private static final int GET_PICTURE_BOOK_CHAPTER = 2;				//获取对应章节的内容
	protected static final int GET_CURRENT_POSITION = 1;
	protected static final int SET_LIKE_TO_POST = 4;					//用户喜欢贴后服务器返回值
	protected static final int GET_POST_LIKES = 5;						//获取点赞后的返回值
	
	public static final int TO_SPECIAL_CHAPTER = 6;						//该常量主要是判断消息的标记
	
	private GridView gvChapter;
	@InjectView(R.id.rlTitleInfo) RelativeLayout rlTitleInfo;
	@InjectView(R.id.actionBar) View actionBar;
	@InjectView(R.id.ivChapter) TextView ivChapter;
	@InjectView(R.id.llContainer) LinearLayout llContainer;
	@InjectView(R.id.llAuthor) LinearLayout llAuthor;
	@InjectView(R.id.llFavorite) LinearLayout llFavorite;
	@InjectView(R.id.ivShare) TextView ivShare;
	@InjectView(R.id.ivAuthorAvatar) ImageView ivAuthorAvatar;
	@InjectView(R.id.viewLine) View viewLine;
	@InjectView(R.id.viewLine2) View viewLine2;
	@InjectView(R.id.tvAuthor) TextView tvAuthor;
	@InjectView(R.id.tvTitle) TextView tvTitle;
	@InjectView(R.id.tvPostTitle) TextView tvPostTitle;
	@InjectView(R.id.tvFavorite) TextView tvFavorite;
	@InjectView(R.id.tvTitleActionBar) TextView mTitleActionBar;//动态数据
	@InjectView(R.id.tvBack) TextView mBackActionBar;
	private PullToRefreshListView lvCartoonBookDetail;
	private ChapterAdapter2 chapterAdapter;								//GridView Adapter
	private CartoonBookDetailAdapter bookDetailAdapter;	//ListView Adapter
	private PopupWindow popupWindow;
	private VerticalSeekBarReverse verticalSeekBar;
	
	private TextView tvPercentIndicator;
	private String seek_bar_indicator;
	/**
	 * Reused buffer that getLocationInWindow fills with the like counter's window position, which
	 * is the start point of the "+1" / "取消赞" float animation.
	 */
	int[] start_location = new int[2];

	private int xoffPopupWindows;		//弹出框相对X轴偏移量
	private int yoffWindows;			//弹出框相对Y轴偏移量
	private int xOffLen; //弹出框的水平边距
	private int totalCount;//总条数
	private int currentPosition;//当前的位置
	/**
	 * Holds View.VISIBLE or View.GONE as last set by setVisibility; the list item-click toggle
	 * reads it to decide which way to flip the bars.
	 */
	int showFlag ;
	/**
	 * Set before a pull task starts and cleared on every exit path of that task's onPostExecute,
	 * so at most one pull task runs at a time.
	 */
	boolean isRefreshing = false;
	private List<ImageView> dataList = new ArrayList<>();
	private SharedPreferences sp;
	private String serialId;
	/**
	 * The key gets serialId appended in initData, so each serial keeps its own saved row and
	 * chapter under separate SharedPreferences entries.
	 */
	private String cartoonBookReadedPosition = "CARTOON_BOOK_READED_POSITION";		//漫画读取到哪儿
	private String cartoonBookReadedChapter = "CARTOON_BOOK_READED_CHAPTER";		//漫画读取到哪一话
	/**
	 * volatile because the pull tasks read it in doInBackground on a worker thread while the UI
	 * thread replaces it.
	 */
	private volatile Chapter mCurrentChapterData;												//当前章节的数据
	private Chapter ptrChapter;															//PullToRefresh的章节
	/**
	 * Sorted chapter numbers (Integer) from the chapter-list reply; this same list backs the popup
	 * grid's ChapterAdapter2.
	 */
	List segmentDataList = new ArrayList<>();
	/**
	 * Cache from chapter number to loaded Chapter. It is a synchronized map because doInBackground
	 * reads it off the UI thread while UI-thread code writes it.
	 */
	private Map<Integer, Chapter> mChapterMap;
	/**
	 * Key of the chapter on screen; TO_SPECIAL_CHAPTER uses it to leave the current chapter's rows
	 * out of its offset sum.
	 */
	private int mCurrentChapterNum;
	ToSpecialChapter toSptcialChaperCallBack = new ToSpecialChapter() {
		/**
		 * 点击某一章节后跳转到对应的内容
		 */
		@Override
		public void toSpecialChapter(int chapter) {
			chapterNum = chapter;
			// A cached chapter is rendered at once. Otherwise a request is sent and the reply
			// arrives as GET_PICTURE_BOOK_CHAPTER, whose handler renders it and, through
			// setDataForView, caches it.
			if(mChapterMap.get(chapter) != null) {
				mCurrentChapterData = mChapterMap.get(chapter);
				
				tvPostTitle.setText("第" + mCurrentChapterData.getChapter() + "话");
				setDataForView();
			} else {
				subUrl = "getPictureBookChapter/?serialId="
				+ serialId
				+ "&chapter="
				+ chapter;

				Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler, true);
			}
		}
	};
	
	private int specialChapterPosition;
	private int chapterNum = 2;
	
	/**
	 * Runs on the thread that created the activity, so every reply case may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PICTURE_BOOK_CHAPTER:
				// parseData is inherited; the parsed Chapter is read back from mDataObject. When
				// that is null, the raw reply text is shown as a toast and nothing is rendered.
				parseData((String) msg.obj, "Chapter");
				if(mDataObject == null) {
					Toast.makeText(CartoonBookDetailActivity2.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				}
				if(mCurrentChapterData != null) {
					mCurrentChapterData = null;
				}
				mCurrentChapterData = mDataObject;
				setDataForView();
				break;
			case GET_PICTURE_BOOK_CHAPTERS_LIST:
				try {
					Log.i(TAG, "章节：" + msg.obj);
					// Each chapter's number is boxed to Integer and then sorted ascending so the
					// grid lists chapters in order. Any exception here leaves popupWindow null,
					// and ivChapter clicks then do nothing.
					ChapterList chapterObject = (ChapterList) ParseDataUtils.parseDataToJSONObject(msg.obj.toString(), "ChapterList");
					for (int i = 0; i < chapterObject.getChapters().size(); i++) {
						Log.i(TAG, i + " chapterList:" + chapterObject.getChapters().get(i));
						segmentDataList.add(Integer.valueOf(chapterObject.getChapters().get(i).getChapter()));
					}
					Collections.sort(segmentDataList);
					for (int i = 0; i < segmentDataList.size(); i++) {
						Log.i(TAG, i + " segment:" + segmentDataList.get(i));
					}
					createPopupWindow();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SET_LIKE_TO_POST:
				// The reply is only logged; the displayed count was already raised in the like
				// click listener before the request was sent.
				try {
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int postId = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:" + position + " post_id:" + postId + " likes:" + likes);
					Log.i(TAG, "Handler position:" + position + " postId:" + postId + " likes:" + likes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_POST_LIKES:
				// The server's likes value replaces the displayed count; a malformed reply is
				// caught and leaves the count as it was.
				try {
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int postId = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:" + position + " post_id:" + postId + " likes:" + likes);
					Log.i(TAG, "Handler GET_POST_LIKES position:" + position + " postId:" + postId + " likes:" + likes);
					tvFavorite.setText(String.valueOf(likes));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TO_SPECIAL_CHAPTER:
				//除当前章节外已加载章节的条目总数
				int positionSum = 0;
				// Worked example: chapters 1, 2 and 3 are cached with 10, 8 and 5 attachments and
				// chapter 3 is current. The sum is 23, minus 5 gives 18, and that row is selected.
				for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {
					positionSum += entry.getValue().getAttachments().size();
				}
				positionSum -= mChapterMap.get(mCurrentChapterNum).getAttachments().size();
				Log.i(TAG, "TO_SPECIAL_CHAPTER:positionSum :" + positionSum);
				lvCartoonBookDetail.setSelection(positionSum);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoonbook_detail);
		// The "UserInfo" preferences hold the per-serial reading-progress keys written in onStop.
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		
		setVisibility(true);
		// initData only issues requests. Their replies reach setDataForView and createPopupWindow,
		// which use lvCartoonBookDetail and ivChapter wired up in initView.
		initData();
		initView();
		setRefreshListener();
		setListenr();
	}

	private void initData() {
		if(mChapterMap == null) {
			mChapterMap = Collections.synchronizedMap(new HashMap<Integer, Chapter>());
		} else {
			mChapterMap.clear();
		}
		Intent dataIntent = getIntent();
		if(dataIntent != null) {
			serialId = dataIntent.getStringExtra("serialId");
			cartoonBookReadedPosition += serialId;	//用于标识漫画
			cartoonBookReadedChapter += serialId;	//用于标识漫画
			String serialTitle = dataIntent.getStringExtra("serial_title");
			mTitleActionBar.setText(serialTitle);
			TypefaceUtils.setOcticons(mTitleActionBar);
			tvTitle.setText(serialTitle);
			
			String authorName = dataIntent.getStringExtra("username");
			String authAvatarPath = dataIntent.getStringExtra("avatar_path");
			Log.i(TAG, "绘本详情页：avatar_path:" + authAvatarPath);
			ImageLoader.getInstance().displayImage(authAvatarPath, ivAuthorAvatar, roundOptions, animateFirstListener);
			
			String author 	= getResources().getString(R.string.comic_strip_item_author);
			author 			= author.replace("text_author", authorName);	
			tvAuthor.setText(Html.fromHtml(author));
			
			// Defaults to chapter 1 when nothing has been saved for this serial.
			int readedChapterPosition = sp.getInt(cartoonBookReadedChapter, 1);
			
			tvPostTitle.setText("第"+readedChapterPosition+"话");
			subUrl = "getPictureBookChapter/?serialId="
					+ serialId
					+ "&chapter="
					+ readedChapterPosition;

			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler, true);
			
			// The chapter-list request is independent of the chapter request; each reply has its
			// own handler case, so neither depends on the other arriving first.
			subUrl = "getPictureBookChaptersList/?serialId="
					+ serialId;
			Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTERS_LIST, mHandler);
		}
	}
	private void setRefreshListener() {
		// Header and footer pulls both end here; the guard keeps a second task from starting while
		// one is still refreshing.
		lvCartoonBookDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(CartoonBookDetailActivity2.this, System
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// Only one pull task runs at a time; a pull that arrives while one is running, or
				// before a chapter has loaded, just closes its refresh indicator.
				if(!isRefreshing && mCurrentChapterData != null) {
					isRefreshing = true;
					
					// 判断是下拉还是上拉，然后分别处理
					if (lvCartoonBookDetail.isHeaderShown())
						new DownPullGetDataTask().execute();
					else if (lvCartoonBookDetail.isFooterShown()) {
						new UpPullGetDataTask().execute();
					}
				} else {
					lvCartoonBookDetail.onRefreshComplete();
				}
			}
		});
		// 添加滑动到底部的响应
		lvCartoonBookDetail.setMode(PullToRefreshBase.Mode.BOTH);
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新…");
	}
	
	/**
	 * Loads the chapter numbered one below the current one, preferring the cache over the network.
	 */
	private class DownPullGetDataTask extends AsyncTask<Void, Void, Chapter> {

		@Override
		protected Chapter doInBackground(Void... params) {
			
			Chapter result = 	null;
			// Reads mCurrentChapterData on the worker thread; onRefresh only starts this task when
			// it is non-null.
			if(mChapterMap.get(mCurrentChapterData.getChapter() - 1) != null) {
				result = mChapterMap.get(mCurrentChapterData.getChapter() - 1);
			} else {
				String httpUrl = GlobalParams.IP + "getPictureBookChapter"
						+ "/?serialId=" + serialId + "&chapter="
						+ (mCurrentChapterData.getChapter() - 1)
						+ "&access_token=" + GlobalParams.ACCESS_TOKEN;
				// Blocking GET made off the UI thread; the access token is appended as a query
				// parameter.
				String ptrData = HttpClientUtil.connGet(httpUrl);
				Log.i(TAG, "PTRData:" + ptrData);
				// ptrChapter is a field shared with the up-pull task, written here on the worker
				// thread.
				ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(ptrData, "Chapter");
				Log.i(TAG, "解析后的Chapter:" + String.valueOf(ptrChapter));
				result = ptrChapter;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Chapter result) {
			try {
				// A null, attachment-less or empty result is treated as "no more chapters". For
				// example, pulling down on chapter 1 asks for chapter 0, and the list stays as it
				// is.
				if(result == null || result.getAttachments() == null || result.getAttachments().size() == 0) {
					Toast.makeText(CartoonBookDetailActivity2.this, "当前播放的是第" + mCurrentChapterData.getChapter() + "话,没有更多章节了", Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				mCurrentChapterNum = chapterNum;
				mCurrentChapterData = result;
				// Cached so a later pull or chapter pick for this number skips the network.
				mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
				int sum = 0;
				int index = 0;
				for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {  
					 sum = sum + entry.getValue().getAttachments().size();
					 index++;
					 Log.i(TAG, "onPostExecute" + ":" + index + " :" + entry.getKey() + "<-->" + entry.getValue());
				 }  
				chapterNum++;
				// A fresh adapter holds only this chapter's attachments, so the list shows one
				// chapter at a time rather than appending.
				bookDetailAdapter = new CartoonBookDetailAdapter(
						CartoonBookDetailActivity2.this, mCurrentChapterData.getAttachments());
				tvPostTitle.setText("第"+mCurrentChapterData.getChapter()+"话");
				lvCartoonBookDetail.setAdapter(bookDetailAdapter);
				bookDetailAdapter.notifyDataSetChanged();
				
				lvCartoonBookDetail.onRefreshComplete();
				isRefreshing = false;
			} catch (Exception e) {
				// Even on failure the indicator is closed and the flag reset; otherwise every
				// later pull would hit the guard and be refused.
				e.printStackTrace();
				lvCartoonBookDetail.onRefreshComplete();
				isRefreshing = false;
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Mirror of the down-pull task for the chapter numbered one above the current one.
	 */
	private class UpPullGetDataTask extends AsyncTask<Void, Void, Chapter> {

		@Override
		protected Chapter doInBackground(Void... params) {
			Chapter result2 = null;
			if(mChapterMap.get(mCurrentChapterData.getChapter() + 1) != null) {
				result2 = mChapterMap.get(mCurrentChapterData.getChapter() + 1);
			} else {
				String httpUrl = GlobalParams.IP
						+ "getPictureBookChapter" + "/?serialId=" + serialId
						+ "&chapter=" + (mCurrentChapterData.getChapter() + 1)
						+ "&access_token=" + GlobalParams.ACCESS_TOKEN;
				String ptrData = HttpClientUtil.connGet(httpUrl);
				Log.i(TAG, "PTRData:" + ptrData);
				ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(ptrData,
						"Chapter");
				Log.i(TAG, "解析后的Chapter:" + String.valueOf(ptrChapter));
				result2 = ptrChapter;
			}
			return result2;
		}

		@Override
		protected void onPostExecute(Chapter result) {
			try {
				if(result == null || result.getAttachments() == null || result.getAttachments().size() == 0) {
					Toast.makeText(CartoonBookDetailActivity2.this, "当前播放的是第" + mCurrentChapterData.getChapter() + "话,没有更多章节了", Toast.LENGTH_SHORT).show();
					lvCartoonBookDetail.onRefreshComplete();
					isRefreshing = false;
					return;
				}
				mCurrentChapterNum = chapterNum;
				mCurrentChapterData = result;
				mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
				
				int sum = 0;
				int index = 0;
				for (Map.Entry<Integer, Chapter> entry : mChapterMap.entrySet()) {  
					sum = sum + entry.getValue().getAttachments().size();
					index++;
					Log.i(TAG, "onPostExecute" + ":" + index + " :" + entry.getKey() + "<-->" + entry.getValue());
				 }  
				chapterNum++;
				bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivity2.this,
						mCurrentChapterData.getAttachments());
				lvCartoonBookDetail.setAdapter(bookDetailAdapter);
				tvPostTitle.setText("第"+mCurrentChapterData.getChapter()+"话");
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
	
	//离开本页面时,记录当前读到哪一章的哪一个位置
	@Override
	protected void onStop() {
		SharedPreferences.Editor edit = sp.edit();
		// Saves the list's first visible position; setDataForView restores it only when the saved
		// chapter matches the chapter being shown.
		edit.putInt(cartoonBookReadedPosition, lvCartoonBookDetail.getFirstVisiblePosition());
		// With no chapter loaded, the previously saved chapter number is left untouched.
		if(mCurrentChapterData != null) {
			edit.putInt(cartoonBookReadedChapter, mCurrentChapterData.getChapter());
		}
		// commit writes synchronously before the activity stops.
		edit.commit();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if the global slot still points at this activity's callback, so a callback
		// registered by another instance is not removed.
		if(GlobalParams.toSpecialChapterCallback == toSptcialChaperCallBack) {
			GlobalParams.toSpecialChapterCallback = null;
		}
		super.onDestroy();
	}
	/**
	 * 显示或隐藏标题栏和底部控制栏
	 */
	private void setVisibility(boolean show) {
		float yOffset;
		// A positive offset goes with showing and a negative one with hiding; showFlag is the
		// value the toggle in setListenr later reads.
		if(show) {
			yOffset = 0.3f;
			showFlag = View.VISIBLE;
		} else {
			yOffset = -0.3f;
			showFlag = View.GONE;
		}
		TranslateAnimation ta = new TranslateAnimation(
				  TranslateAnimation.RELATIVE_TO_PARENT,
				  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
				  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
				  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
				  yOffset);
				 ta.setDuration(2000);//2 seconds
				 ta.setRepeatCount(0);
				 ta.setRepeatMode(TranslateAnimation.REVERSE);
				 ta.setFillAfter(true);
	
		// All six bars change together, so they are always either all shown or all hidden.
		rlTitleInfo.setVisibility(showFlag);
		viewLine.setVisibility(showFlag);
		viewLine2.setVisibility(showFlag);
		llContainer.setVisibility(showFlag);
		actionBar.setVisibility(showFlag);
		ivChapter.setVisibility(showFlag);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListenr() {
		llAuthor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The author's user id and name come from the loaded chapter, so the click is
				// ignored until one exists.
				if(mCurrentChapterData == null) {
					return;
				}
				Intent intent = new Intent(CartoonBookDetailActivity2.this,
						AuthorBriefIntroActivity.class);
				intent.putExtra("authorUser", mCurrentChapterData.getAuthor_user());
				intent.putExtra("username", mCurrentChapterData.getAuthor());
				startActivity(intent);
			}
		});
		mBackActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish followed by overridePendingTransition swaps in the slide-out animation
				// for this exit.
				CartoonBookDetailActivity2.this.finish();
				//Activity切换动画
				CartoonBookDetailActivity2.this.overridePendingTransition(0, R.anim.out_to_left);
			}
		});
		llFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCurrentChapterData == null) {
					return;
				}
				
				Map<String, String> params = new HashMap<>();
				// The like request identifies the post by the current chapter's post id.
				params.put("postId", mCurrentChapterData.getPost_id());
				
				// liked 0 means not yet liked. The count is raised locally first, e.g. "7" becomes
				// "8", and then the setLikeToPost request is posted.
				if(liked == 0) {
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0 , 0);
					// A missing likes value is treated as "0" so that Integer.parseInt does not
					// throw.
					if(mCurrentChapterData.getLikes() == null) {
						mCurrentChapterData.setLikes("0");
					}
					mCurrentChapterData.setLikes(String.valueOf(Integer.parseInt(mCurrentChapterData.getLikes()) + 1));
					//喜欢数加1
					tvFavorite.setText(mCurrentChapterData.getLikes());
					
					TextView tvAnimation = new TextView(CartoonBookDetailActivity2.this);
					tvAnimation.setText("+1");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(CartoonBookDetailActivity2.this,llFavorite,tvAnimation,start_location);
					
					liked = 1;
					MobclickAgent.onEvent(CartoonBookDetailActivity2.this, "favourite_cartoon");
					Utils.getDataFromNetByPostPosition("setLikeToPost", SET_LIKE_TO_POST, mCurrentChapterData.getChapter(), params, mHandler);
				} else {
					liked = 0;
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed, 0, 0 , 0);
					
					TextView tvAnimation = new TextView(CartoonBookDetailActivity2.this);
					tvAnimation.setText("取消赞");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(CartoonBookDetailActivity2.this,llFavorite,tvAnimation,start_location);
					
					mCurrentChapterData.setLikes(String.valueOf(Integer.parseInt(mCurrentChapterData.getLikes())-1));
					tvFavorite.setText(mCurrentChapterData.getLikes());
				}
			}
		});
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CartoonBookDetailActivity2.this, "share_cartoon");
				Intent intent = new Intent(CartoonBookDetailActivity2.this,
						MyCustomControllerActivity.class);
				// The share target URL is published globally before the share activity starts.
				GlobalParams.share_circle_url = GlobalParams.IP;
				startActivity(intent);
			}
		});
		lvCartoonBookDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Remembers the last top row so the indicator and seek bar are recomputed only when
			// the top row changes, not on every scroll callback.
			private int oldPosition = 0;
			boolean ok;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change hides the bars; tapping an item shows them again.
				setVisibility(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if(oldPosition != firstVisibleItem) {
					oldPosition = firstVisibleItem;
					
					seek_bar_indicator = getResources().getString(R.string.seek_bar_indicator);
					// The placeholders are replaced textually. For top row index 3 of 20 rows,
					// "current_position" becomes "4" and "total_count" becomes "20".
					seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(firstVisibleItem + 1));
					seek_bar_indicator = seek_bar_indicator.replace("total_count", String.valueOf(totalItemCount));
					tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));

					//0->滚动条移动到0
					if(firstVisibleItem == 0) {
						Toast.makeText(CartoonBookDetailActivity2.this, "当前播放的是第" + mCurrentChapterData.getChapter() + "话", Toast.LENGTH_SHORT).show();
						Log.i(TAG, (firstVisibleItem + 1) + "<=|=>" + totalItemCount);
						
						verticalSeekBar.setProgressAndThumb(10000/totalItemCount/200);
					} else if(firstVisibleItem + 3 == totalItemCount){		//最后一条,滚动条移动到最后的位置
						verticalSeekBar.setProgressAndThumb(99);
						Toast.makeText(CartoonBookDetailActivity2.this, "当前播放的是第" + mCurrentChapterData.getChapter() + "话", Toast.LENGTH_SHORT).show();
					} else {
						Log.i(TAG, (firstVisibleItem + 1) + "<=>" + totalItemCount);
						
						// The progress is a percentage. For example, top index 4 of 20 rows gives
						// 5*10000/20/100 = 25.
						verticalSeekBar.setProgressAndThumb((firstVisibleItem + 1) * 10000/totalItemCount/100);
					}
				}	
			}
		});
		//点击每一项展示或隐藏顶部标题和底部标题
		lvCartoonBookDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// View.VISIBLE is 0, so this branch runs while the bars are shown and hides them.
				if(showFlag == 0) {
					setVisibility(false);
				} else {
					setVisibility(true);
				}
			}
		});
	}
	
	private void initView() {
		lvCartoonBookDetail = (PullToRefreshListView) findViewById(R.id.lvCartoonBookDetail);

		verticalSeekBar = (VerticalSeekBarReverse) findViewById(R.id.sbProgress);//滚动条
		tvPercentIndicator = (TextView) findViewById(R.id.tvPercentIndicator);
		
		// ivChapter clicks are routed to this activity's onClick override.
		ivChapter.setOnClickListener(this);
	}
	
	/**
	 * 弹出框是否已显示
	 */
	private boolean isShowing = false;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ivChapter:
			
			// The popup exists only after the chapter-list reply has been handled, so earlier taps
			// are ignored.
			if(popupWindow == null) {
				break;
			}
			if(popupWindow.isShowing()) {//弹出框是否弹出
				popupWindow.dismiss();
			} else {
				// Negative offsets computed in createPopupWindow move the popup left of and above
				// its default spot below ivChapter.
				popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows, -yoffWindows);
			}
			// Recorded for showPopupWindow, which checks it before showing.
			isShowing = popupWindow.isShowing();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示当前章节的数据,并定位到上次读取的位置
	 */
	private void setDataForView() {
		
		// The chapter is cached under its own number here, so every rendered chapter, including
		// network replies, lands in mChapterMap.
		mCurrentChapterNum = mCurrentChapterData.getChapter();
		mChapterMap.put(mCurrentChapterNum, mCurrentChapterData);
		
		bookDetailAdapter = new CartoonBookDetailAdapter(
				CartoonBookDetailActivity2.this, mCurrentChapterData.getAttachments());
		lvCartoonBookDetail.setAdapter(bookDetailAdapter);
		//读取上次页面, only for the chapter it was saved with
		int readedPosition = mCurrentChapterNum == sp.getInt(cartoonBookReadedChapter, 1)
				? sp.getInt(cartoonBookReadedPosition, 0) : 0;
		
		// Post在消息队列末尾排列了一个消息，当UI线程从消息队列中取出这个对象后，立即执行。
		lvCartoonBookDetail.post(new Runnable() {
			@Override
			public void run() {
				lvCartoonBookDetail.setSelection(readedPosition);
			}
		});
		
		//获取当前播放的位置
		seek_bar_indicator = getResources().getString(R.string.seek_bar_indicator);
		seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(1));
		// The indicator starts at row 1 of the adapter's count, e.g. "1" of "12" for a chapter
		// with 12 attachments.
		seek_bar_indicator = seek_bar_indicator.replace("total_count", String.valueOf(bookDetailAdapter.getCount()));
		tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
		// A missing likes value is normalised to "0" before display, and the like listener relies
		// on it being parseable.
		if(mCurrentChapterData.getLikes() == null) {
			mCurrentChapterData.setLikes("0");
		}
		tvPostTitle.setText("第"+mCurrentChapterData.getChapter()+"话");
		tvFavorite.setText(mCurrentChapterData.getLikes());
	}
	
	/**
	 * 创建章节选择弹出框
	 */
	private void createPopupWindow() {
		// Built once; later chapter-list replies leave the existing popup in place.
		if(popupWindow == null) {
			//获取GridView数据Adapter
			View view = View.inflate(getApplicationContext(), R.layout.view_popup_window, null);
			gvChapter = (GridView) view.findViewById(R.id.gvChapter);
			if(chapterAdapter == null) {
				chapterAdapter = new ChapterAdapter2(this, segmentDataList);
			}
			gvChapter.setAdapter(chapterAdapter);
			// This activity's callback replaces any earlier one registered in GlobalParams.
			if(GlobalParams.toSpecialChapterCallback != toSptcialChaperCallBack) {
				GlobalParams.toSpecialChapterCallback = toSptcialChaperCallBack;
			}
			
			popupWindow = new PopupWindow(view);
			// A PopupWindow needs a background drawable for outside touches to dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			//默认为false,需设为true才能回调
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
	
			int[] location = new int[2];
			ivChapter.getLocationOnScreen(location);
			Log.i(TAG, "location:" + location[0] + " " + location[1]);
			Log.i(TAG, "screenWidth:" + GlobalParams.screenWidth);
			xOffLen = 10;
			// Worked example: ivChapter at screen x = 500 gives a width of 500 - 20 = 480 px.
			popupWindow.setWidth(location[0] - xOffLen * 2);	//在弹出框左位置自适应
			popupWindow.setHeight(DensityUtil.dip2px(this, 140));	//弹出框高度140dp
			
			// Continuing the example, the x offset is 490, so a popup anchored at x = 500 starts
			// 10 px from the left screen edge.
			xoffPopupWindows = popupWindow.getWidth() + xOffLen;
			// Shifting up by the popup's own height lifts it from below ivChapter up by that
			// amount.
			yoffWindows = popupWindow.getHeight();
			
			gvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A grid tap here only relabels the title and shows a toast.
					tvPostTitle.setText("第"+(position + 2)+"话");
					Toast.makeText(CartoonBookDetailActivity2.this, "第"+(position + 2)+"话", Toast.LENGTH_SHORT).show();
					Log.i(TAG, "第"+(position + 2)+"话");
				}
			});
		}
	}
	
	//弹出框未显示时显示弹出框
	private void showPopupWindow() {
		// Relies on isShowing as last recorded in onClick, and on popupWindow having been created.
		if(!isShowing) {//弹出框是否弹出
			popupWindow.showAsDropDown(ivChapter,-xoffPopupWindows,-yoffWindows);
		}
	}
	
	/**
	 * Like state for the current chapter: 0 means not liked and 1 means liked; the favorite click
	 * listener flips it.
	 */
	int liked = 0 ;

}
