/*
 * Shows one special-topic post and lets the user comment on it, like it, add it to favourites and
 * share it. onCreate reads the ids from the launching intent and requests the topic content.
 * mHandler receives each network reply on the main thread, fills the views from the parsed
 * topicObject, and then asks for the like count. The click listeners are attached only after the
 * content arrives, so every handler can rely on topicObject. Adding to favourites needs a login: a
 * login screen started for a result sends control back to toCollect through onActivityResult.
 */
package com.renrania.reader.topic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.CommentComicStripActivity;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.MyCustomControllerActivity;
import com.renrania.reader.R;
import com.renrania.reader.account.LoginActivity;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.dao.PostDao;
import com.renrania.reader.domain.PostForDB;
import com.renrania.reader.domain.Topic;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.AnimationUtils;
import com.renrania.reader.utils.ParseDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class TopicDetailActivity extends BaseActivity {
	protected static final String TAG = "TopicDetailActivity";
	
	/**
	 * Request code for the topic-content reply; it shares one value space with the other message
	 * codes that mHandler switches on.
	 */
	private static final int GET_SPECIAL_TOPIC_CONTENT = 1;
	
	private SharedPreferences sp;
	/**
	 * topicObject is the topic parsed from the server and stays null until the first content
	 * reply. mTopic is the Topic passed in the intent and is only forwarded to the add-favourite
	 * callback.
	 */
	private Topic topicObject;
	private Topic mTopic;

	/**
	 * Locally stored like records, reloaded from the dao each time they are checked.
	 */
	private List<PostForDB> findAll;

	private PostDao dao;

	private String topicId;
	/**
	 * Read once in onCreate. mHandler checks it to decide whether local like records stand in for
	 * server state for users who are not logged in.
	 */
	private String usernameSP;
	
	@InjectView(R.id.wvPost)
	WebView wvPost;
	@InjectView(R.id.ivCollect)
	TextView ivCollect;
	@InjectView(R.id.tvPostTitle)
	TextView tvPostTitle;
	@InjectView(R.id.tvAuthor)
	TextView tvAuthor;
	@InjectView(R.id.tvMonth)
	TextView tvMonth;
	@InjectView(R.id.tvBack)
	TextView mBackActionBar;
	
	@InjectView(R.id.ivPraise)
	TextView ivPraise;
	@InjectView(R.id.ivShare)
	TextView ivShare;
	
	@InjectView(R.id.tvFavorite)
	TextView tvFavorite;
	
	
	/**
	 * Codes 4 to 6 and 8 tag network replies routed to mHandler. LOGIN_TO_COLLECT is instead the
	 * request code for the login activity result.
	 */
	protected static final int SET_LIKE_TO_POST = 4;
	protected static final int SET_POST_TO_FAVORITES = 5;
	protected static final int REMOVE_POST_FROM_FAVORITES = 6;
	protected static final int LOGIN_TO_COLLECT = 7;
	protected static final int GET_POST_LIKES = 8;
	
	/**
	 * Reused buffer for the window position of tvFavorite, where the "+1" animation starts.
	 */
	int[] start_location = new int[2];
	
	/**
	 * Whether the current user has liked this post. It is set by the likes reply and by a tap, and
	 * it blocks a second like.
	 */
	boolean liked;
	/**
	 * postId comes from the intent and is the id sent with favourite requests. username is re-read
	 * from preferences on each toCollect call.
	 */
	private String postId;
	private String username;
	
	/**
	 * Analytics attributes (title and url), filled once the content loads and reused by the like
	 * and favourite events.
	 */
	private Map<String, String> map_ekv = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this screen's listener globally so the comment screen can push new comment
		// counts back here.
		GlobalParams.praiseNumberChangeTopicListener = praiseNumberChangeTopicListener;
		
		setContentView(R.layout.activity_detial_topic);
		
		dao = new PostDao(this);
		
		// The "UserInfo" preferences hold the login flag and the stored username that all requests
		// below read.
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		
		mBackActionBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_left);
			}
		});

		
		Intent dataIntent = getIntent();
		
		if(dataIntent != null){
			topicId = dataIntent.getStringExtra("topicId");
			postId = dataIntent.getStringExtra("postId");
			
			mTopic = (Topic) dataIntent.getSerializableExtra("topic");
			
			// Without a topicId nothing is requested, so the views stay empty and setListenr is
			// never called.
			if (topicId != null) {
				
				usernameSP = sp.getString(Constants.usernameSP, null);
				if (usernameSP == null) {
					subUrl = "getSpecialTopicContent/?topicId=" + topicId;
				} else {
					// The username is URL-encoded so the server can return user-specific state.
					// For example, "a b" is sent as "a%20b".
					subUrl = "getSpecialTopicContent/?username=" + Uri.encode(usernameSP) + "&topicId=" + topicId;
					
				}
				Utils.getDataFromNetParams(subUrl, GET_SPECIAL_TOPIC_CONTENT, mHandler, false);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The global is cleared only if it still holds this instance's listener, so a newer
		// instance's registration is left in place.
		if (GlobalParams.praiseNumberChangeTopicListener == praiseNumberChangeTopicListener) {
			GlobalParams.praiseNumberChangeTopicListener = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Any non-null result data counts as a finished login and resumes the favourite action;
		// the result code is not checked.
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
	 * position carries the post id as an int and is compared in string form, so 123 matches a post
	 * id of "123". On a match, the new comment count is stored and shown on ivPraise.
	 */
	PraiseNumberChangeListener praiseNumberChangeTopicListener = new PraiseNumberChangeListener() {
		
		@Override
		public void praiseNumberChange(int position, int number) {
			String idStr = String.valueOf(position);
			Log.i(TAG, "==========Topic===评论回调数据："+ position + "  " + number);
			if (idStr.equals(topicObject.getPost_id())) {
				topicObject.setComments_num(String.valueOf(number));
				ivPraise.setText(topicObject.getComments_num());
			}
		}
	};

	private String[] engMonth = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			
			// msg.obj holds the raw reply text, which ParseDataUtils turns into a Topic.
			case GET_SPECIAL_TOPIC_CONTENT: {
				Log.i(TAG, msg.obj.toString());
				
				topicObject = (Topic) ParseDataUtils.parseDataToJSONObject(msg.obj.toString(), "Topic");
				
				Log.i(TAG, "topic:" + topicObject);
				
				// A missing title, or the literal string "null", skips all display, the listeners
				// and the likes request.
				if (topicObject != null && topicObject.getTopic_title() != null && !"null".equals(topicObject.getTopic_title())) {
					setListenr();
					// For anonymous users the local database is the only record of likes. A stored
					// entry with the same post id overrides the liked flag.
					if (usernameSP == null) {
						
						
						
						findAll = dao.findAll();		
						
						Log.i(TAG, "dao:" + findAll);
						
						for (int j = 0; j < findAll.size(); j++) {
							if (topicObject.getPost_id().equals(findAll.get(j).getPost_id())) {
								Log.i(TAG, "postId相同：" + topicObject.getPost_id() + " " + findAll.get(j).getPost_id());
								Log.i(TAG, "isLiked:" + findAll.get(j).isLiked() + " " + findAll.get(j).getLikes());
								
								topicObject.setLiked(findAll.get(j).isLiked() ? 1 : 0);
							}
						}
					} 
					
					// Strip any "【...】" prefix from the title
					try {
						// Keeps only the text after the last closing bracket, so "【A】【B】Title"
						// becomes "Title".
						if (topicObject.getTopic_title().contains("\u3011")) {
							topicObject.setTopic_title(topicObject.getTopic_title().substring(topicObject.getTopic_title().lastIndexOf("\u3011") + 1));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					tvAuthor.setText("作者:" + topicObject.getAuthor());
					String date = topicObject.getPost_date();
					// For a value like year-month-day, the month is the two characters before the
					// last hyphen and the day is the two after it.
					int lastDivide = topicObject.getPost_date().lastIndexOf("-");
					String day = date.substring(lastDivide + 1, lastDivide + 3);
					String month = date.substring(lastDivide - 2, lastDivide);
					
					tvMonth.setText(month + "月" + day + "日");
					
					// Defaults likes to "0" so the like tap can parse and increment it.
					if (topicObject.getLikes() == null) {
						topicObject.setLikes("0");
					}
					
					// A non-zero in_favorites means the post is already a favourite, which shows
					// the pressed collect icon.
					if (topicObject.getIn_favorites() != 0) {
						ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0, 0, 0);
					} else {
						ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_press, 0, 0, 0);
					}
					
					String comments_num = topicObject.getComments_num();
					// Counts above 9999 are shown in units of ten thousand with integer division.
					// For example, 25000 becomes 2 followed by the suffix.
					if (Integer.valueOf(comments_num) > 9999) {
						comments_num = Integer.valueOf(comments_num) / 10000 + "万+";
					}
					ivPraise.setText(comments_num);
					
					
					
					
					// A null base URL loads the HTML string as data. SINGLE_COLUMN fits the
					// content to the screen width.
					wvPost.loadDataWithBaseURL(null, topicObject.getPost_content(), "text/html", "utf-8",null);
					wvPost.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
					wvPost.setWebViewClient(new MyWebViewClient());
					
					tvPostTitle.setText(topicObject.getTopic_title());
					
					// This local copy re-reads the preference and hides the field inside this
					// block; only the likes URL depends on it.
					String usernameSP = sp.getString(Constants.usernameSP, null);
					
					if (usernameSP == null) {
						subUrl = "getPostLikes/?" + "postId=" + topicObject.getPost_id();
						Log.i(TAG, "=====1===============subUrl:" + subUrl);
					} else {
						subUrl = "getPostLikes/?username=" + Uri.encode(usernameSP) + "&postId=" + topicObject.getPost_id();
						Log.i(TAG, "======2==============subUrl:" + subUrl);
					}
					
					// subUrl now holds the likes URL. The ivPraise click later reads it for the
					// analytics url.
					Utils.getDataFromNetParams(subUrl, GET_POST_LIKES, mHandler);
					
					String url = GlobalParams.IP + subUrl;
					map_ekv.put("title", topicObject.getTopic_title());
					map_ekv.put("url", url);
					
				}
				
				break;
			}
			
			// The like reply is only parsed and logged, because the screen was already updated at
			// tap time.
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
				
			// Applies the server's like count and liked flag. Any JSON error is caught and leaves
			// the views unchanged.
			case GET_POST_LIKES:
				
				try {
					int position = msg.arg1;
					
					Log.i(TAG, "GET_POST_LIKES:" + msg.obj);
					
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					
					liked = jsonObject.getBoolean("liked");
					
					Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
					
					Log.i(TAG, "Handler GET_POST_LIKES position:" + position + " postId:" + post_id + " likes:" + likes);
					
					// For anonymous users, a matching local record forces liked to true, whatever
					// the server reported.
					if (usernameSP == null) {
						
						
						findAll = dao.findAll();
						for (int j = 0; j < findAll.size(); j++) {
							Log.i(TAG, j + "==============isLiked:" + findAll.get(j).isLiked() + " " + findAll.get(j).getLikes());
							
							if (topicObject.getPost_id().equals(findAll.get(j).getPost_id())) {
								Log.i(TAG, "postId相同：" + topicObject.getPost_id() + " " + findAll.get(j).getPost_id());
								Log.i(TAG, "isLiked:" + findAll.get(j).isLiked() + " " + findAll.get(j).getLikes());
								
								liked = true;
							}
						}
					} 
					// The liked state shows iv_bottom_favourite, and the unliked state shows the
					// pressed variant.
					if (liked) {
						tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
					} else {
						tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed, 0, 0, 0);
					}
					tvFavorite.setText(String.valueOf(likes));
					// Stores the server count so the next tap increments from it.
					topicObject.setLikes(String.valueOf(likes));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				break;
			}
		}
	};
	
	// Links inside the post content are not followed
	private class MyWebViewClient extends WebViewClient {
		/**
		 * Returning true cancels every navigation inside the WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

	}
	
	/**
	 * Wires the four bottom buttons. It runs again on each content reply and replaces the previous
	 * listeners.
	 */
	private void setListenr() {
		ivPraise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A local map separate from the map_ekv field, adding the comment count to this
				// event.
				Map<String, String> map_ekv = new HashMap<String, String>();
				String url = GlobalParams.IP + subUrl;
				map_ekv.put("title", topicObject.getTopic_title());
				map_ekv.put("url", url);
				map_ekv.put("commentnum", topicObject.getComments_num());
				
				
				MobclickAgent.onEvent(TopicDetailActivity.this, "comment_topic", map_ekv);
				Intent intent = new Intent(TopicDetailActivity.this, CommentComicStripActivity.class);
				// The comment screen gets the post id, and its count changes return through
				// praiseNumberChangeTopicListener.
				intent.putExtra("postId", topicObject.getPost_id());
				
				startActivity(intent);
				TopicDetailActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.stay);
			}
		});
		
		
		ivCollect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				
				Log.i(TAG, "isLogin:" + sp.getBoolean("Is_login", false));
				// Without a login, starts LoginActivity with LOGIN_TO_COLLECT so onActivityResult
				// can finish the favourite action.
				if (!sp.getBoolean("Is_login", false)) {
					Toast.makeText(TopicDetailActivity.this, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent = new Intent(TopicDetailActivity.this, LoginActivity.class);
					startActivityForResult(loginIntent, LOGIN_TO_COLLECT);
				} else {
					toCollect();
				}
			}
		});
		
		tvFavorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				
				
				topicObject.getPost_id();
				params.put("postId", topicObject.getPost_id());
				String username = sp.getString("username", null);
				boolean isLogin = sp.getBoolean("Is_login", false);
				// The username is sent only when the login flag is set and a name is stored, so
				// anonymous likes carry just the postId.
				if (isLogin && username != null) {
					params.put("username", username);
				}
				// A like happens only once: afterwards liked is true and further taps do nothing.
				// The count is bumped locally (for example "7" becomes "8"), saved to the dao with
				// liked set, and then posted to the server.
				if(!liked)
				{
					tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
					topicObject.setLikes(String.valueOf(Integer.parseInt(topicObject.getLikes()) + 1));

					tvFavorite.setText(topicObject.getLikes());

					TextView tvAnimation = new TextView(TopicDetailActivity.this);
					
					tvAnimation.setText("+1");
					
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(TopicDetailActivity.this, tvFavorite, tvAnimation, start_location);
					
					topicObject.setLiked(1);
					
					dao.add(topicObject.getPost_id(), true, String.valueOf(topicObject.getLikes()));
					
					liked = true;
					
					MobclickAgent.onEvent(TopicDetailActivity.this, "favourite_topic", map_ekv);
					
					// The post id is parsed to an int and passed as the position argument that
					// comes back in msg.arg1.
					Utils.getDataFromNetByPostPosition("setLikeToPost", SET_LIKE_TO_POST, Integer.parseInt(topicObject.getPost_id()), params, mHandler);
				}
			}
		});
		
		ivShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicDetailActivity.this, MyCustomControllerActivity.class);
				Log.i(TAG, "GlobalParams.share_circle_imagePath:" + GlobalParams.share_circle_imagePath);
				
				String rawUrl = topicObject.getShare_url();
				Log.i(TAG, "rawUrl:" + rawUrl);
				
				// Only the last path segment is percent-encoded, so the slashes in the prefix
				// survive. If there is no "/", lastIndexOf gives -1, the whole URL is treated as
				// the segment, and the prefix is empty.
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
				
				Log.i(TAG, "=====1====:" + topicObject.getDescription());
				
				// A null or literal "null" description is replaced by a fixed default text.
				if (topicObject.getDescription() != null && !"null".equals(topicObject.getDescription())) {
					Log.i(TAG, "=====2====:" + topicObject.getDescription());
					GlobalParams.share_description = topicObject.getDescription();
					Log.i(TAG, "=====3====:" + topicObject.getDescription());
				} else {
					Log.i(TAG, "=====4====:" + topicObject.getDescription());
					GlobalParams.share_description = "给你想看的~";
					Log.i(TAG, "=====5====:" + topicObject.getDescription());
				}
				Log.i(TAG, "===2======:" + GlobalParams.share_description);
				
				// The share screen reads its data from these static GlobalParams fields, so they
				// must be set before startActivity.
				GlobalParams.share_circle_url = beforeUrl;
				GlobalParams.share_circle_title = "《" + topicObject.getPost_title() + "》";
				GlobalParams.share_circle_author = topicObject.getAuthor();
				GlobalParams.share_from = "ZT";
				
				startActivity(intent);
				TopicDetailActivity.this.overridePendingTransition(R.anim.fade_in, 0);
				
			}
		});
	}
	
	/**
	 * Toggles the favourite state based on in_favorites. The icon, the in-memory flag and the
	 * global "mine" callbacks are updated before the request is sent, using the intent's postId
	 * rather than topicObject's.
	 */
	private void toCollect() {
		
		username = sp.getString("username", null);
		
		// The post is already a favourite, so this branch removes it and shows the cancel toast
		// animation.
		if (topicObject.getIn_favorites() != 0) {
			ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_press, 0, 0, 0);
			
			RelativeLayout rlAnimation = new RelativeLayout(TopicDetailActivity.this);
			TextView tvAnimation = new TextView(TopicDetailActivity.this);
			rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
			rlAnimation.addView(tvAnimation);
			tvAnimation.setText("取消收藏");
			tvAnimation.setTextSize(14);
			tvAnimation.setTextColor(Color.WHITE);
			tvAnimation.setPadding(50, 50, 50, 50);
			
			AnimationUtils.setAnimInCenter(TopicDetailActivity.this, rlAnimation);
			
			topicObject.setIn_favorites(0);
			
			Log.i(TAG, "collect==取消===2========:" + topicObject.getIn_favorites());
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("postId", postId);
			
			// -1 is passed as the position because this screen has no list row to report.
			Utils.getDataFromNetByPostPosition("removePostFromFavorites", REMOVE_POST_FROM_FAVORITES, -1, params, mHandler);
			
			if (GlobalParams.deleteTopicMineCallback != null) {
				Log.i(TAG, "专题详情页deleteCBMineCallback");
				GlobalParams.deleteTopicMineCallback.onDeleteCallback(-1, postId);
			}
			
			MobclickAgent.onEvent(TopicDetailActivity.this, "cancel_collect_topic", map_ekv);
		} else {
			// The post is not yet a favourite, so this branch adds it.
			RelativeLayout rlAnimation = new RelativeLayout(TopicDetailActivity.this);
			TextView tvAnimation = new TextView(TopicDetailActivity.this);
			rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
			rlAnimation.addView(tvAnimation);
			tvAnimation.setText("收藏成功");
			tvAnimation.setTextSize(14);
			tvAnimation.setTextColor(Color.WHITE);
			tvAnimation.setPadding(50, 50, 50, 50);
			
			AnimationUtils.setAnimInCenter(TopicDetailActivity.this, rlAnimation);
			
			ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0, 0, 0);
			topicObject.setIn_favorites(1);

			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("postId", postId);
			
			Utils.getDataFromNetByPostPosition("setPostToFavorites", SET_POST_TO_FAVORITES, -1, params, mHandler);
			
			if (GlobalParams.addTopicMineCallback != null) {
				Log.i(TAG, "绘本详情页addTopicMineCallback");
				// The callback receives postId parsed to an int and the Topic from the intent.
				GlobalParams.addTopicMineCallback.onAddCallback(-1, Integer.parseInt(postId), mTopic);
			}
			
			MobclickAgent.onEvent(TopicDetailActivity.this, "collect_topic", map_ekv);
		}
	}
}
