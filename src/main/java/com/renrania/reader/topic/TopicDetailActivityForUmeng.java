/*
 * Shows one special topic and lets the user comment on it, collect it, like it and share it.
 * onCreate asks the server for the topic by topicId, adding the stored username when there is one,
 * and mHandler receives the reply. The handler parses it into topicObject, fills the header, date,
 * comment count and WebView, installs the button listeners, and then asks for the like state,
 * which comes back through the same handler. topicObject, liked, subUrl and map_ekv are fields
 * shared by the handler, the listeners and toCollect. A comment-count listener is placed in
 * GlobalParams in onCreate and taken out in onDestroy.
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
import com.renrania.reader.utils.TypefaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class TopicDetailActivityForUmeng extends BaseActivity{
	
	protected static final String TAG = "TopicDetailActivityForUmeng";

	/**
	 * Request code passed to startActivityForResult when collecting without a login;
	 * onActivityResult matches it and then finishes the collect.
	 */
	protected static final int LOGIN_TO_COLLECT = 7;

    @InjectView(R.id.tvBack) TextView mBackActionBar;
	@InjectView(R.id.tvTitleActionBar) TextView mTitleActionBar;
	@InjectView(R.id.wvPost) WebView wvPost;
	@InjectView(R.id.tvPostTitle) TextView tvPostTitle;
	@InjectView(R.id.tvAuthor)TextView tvAuthor;
	@InjectView(R.id.tvDay)TextView tvDay;
	@InjectView(R.id.tvMonth)TextView tvMonth;
	
	@InjectView(R.id.tvFavorite)TextView tvFavorite;
	@InjectView(R.id.ivPraise)TextView ivPraise;
	@InjectView(R.id.ivCollect)TextView ivCollect;
	@InjectView(R.id.ivShare)TextView ivShare;
	
	/**
	 * Stays null until GET_SPECIAL_TOPIC_CONTENT is parsed; the listeners that read it are
	 * installed only after that succeeds.
	 */
	private Topic topicObject;
	private String topicId;
	private static final int GET_SPECIAL_TOPIC_CONTENT = 1;
	private String usernameSP;
	private SharedPreferences sp;

	//设置点赞
	protected static final int SET_LIKE_TO_POST = 4;
	//收藏帖子
	protected static final int SET_POST_TO_FAVORITES = 5;
	//从收藏夹删除帖子
	protected static final int REMOVE_POST_FROM_FAVORITES = 6;
	private PostDao dao;
	//获取点赞
	protected static final int GET_POST_LIKES = 8;
	/**
	 * getLocationInWindow fills this with the on-screen x/y of the like button, where the "+1"
	 * animation starts.
	 */
	int[] start_location = new int[2];
	private List<PostForDB> findAll;
	/**
	 * Set from the GET_POST_LIKES reply or the local database; a like tap acts only while this is
	 * false and then sets it true, so later taps add nothing.
	 */
	boolean liked;
	private String username;
	/**
	 * 友盟统计
	 */
	private Map<String, String> map_ekv=new HashMap<String, String>();

	/****************评论数改变回调******************/
    PraiseNumberChangeListener praiseNumberChangeTopicListener = new PraiseNumberChangeListener() {
		@Override
		public void praiseNumberChange(int position, int number) {
			// position carries the post id, so it is turned into a string and compared with this
			// topic's post id; reports for other posts are ignored.
			String idStr = String.valueOf(position);
			Log.i(TAG,"==========Topic===评论回调数据："+position+"  "+number);
			if(idStr.equals(topicObject.getPost_id())){
				topicObject.setComments_num(String.valueOf(number));
				ivPraise.setText(topicObject.getComments_num());
			}
		}
	};
    /**
     * Indexed by month number minus one, so "03" maps to "Mar".
     */
    private String[] engMonth={"Jan", "Feb", "Mar","Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct" , "Nov" , "Dec"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Lets other screens push new comment counts to this page; onDestroy clears it again.
        GlobalParams.praiseNumberChangeTopicListener = praiseNumberChangeTopicListener;
		setContentView(R.layout.activity_detial_topic);
		dao = new PostDao(TopicDetailActivityForUmeng.this);
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
//		回退
        mBackActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TopicDetailActivityForUmeng.this.finish();
            	overridePendingTransition(0,R.anim.out_to_left);
            }
        });
		// With no extras or no topicId, nothing is requested and the page stays empty.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			topicId = bundle.getString("topicId");
			if(topicId==null){
				return;
				
			}
			//获取登陆时用户名
			usernameSP = sp.getString(Constants.usernameSP, null);
			// When a user is stored, the name is URL-encoded and added so the request names that
			// user; otherwise only topicId is sent.
			if(usernameSP==null){
				subUrl = "getSpecialTopicContent/?topicId="+topicId;
			}else{
				subUrl = "getSpecialTopicContent/?username="+Uri.encode(usernameSP)+
				"&topicId="+topicId;
			}
			// The reply comes back to mHandler as GET_SPECIAL_TOPIC_CONTENT.
			Utils.getDataFromNetParams(subUrl, GET_SPECIAL_TOPIC_CONTENT, mHandler, false);
		}

	}

	/**
	 * Created on the main thread, so every network reply is handled on the UI thread and can touch
	 * views directly.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case GET_SPECIAL_TOPIC_CONTENT:
				Log.i(TAG,msg.obj.toString());
				topicObject = (Topic) ParseDataUtils.parseDataToJSONObject(msg.obj.toString(),"Topic");
				Log.i(TAG, "topic:"+topicObject);
				// Stops if parsing failed or the title is missing or the literal "null"; the
				// listeners are then never installed, so the buttons do nothing.
				if(topicObject==null||topicObject.getTopic_title()==null||"null".equals(topicObject.getTopic_title())){
					return;
				}
				setListenr();
				// Without a login, a matching local row sets the liked flag; if several rows
				// match, the last one wins.
				if(usernameSP==null){
					//未登录时从本地数据库读取点赞状态
					findAll = dao.findAll();
					for (int j = 0; j < findAll.size(); j++) {
						if(topicObject.getPost_id().equals(findAll.get(j).getPost_id())){
							Log.i(TAG, "postId相同："+topicObject.getPost_id()+" "+findAll.get(j).getPost_id());
							Log.i(TAG, "isLiked:"+findAll.get(j).isLiked()+" "+findAll.get(j).getLikes());
							topicObject.setLiked(findAll.get(j).isLiked()?1:0);
						}
					}
				}
				try {
					// Keeps only the text after the last "】", so "【专题】猫" becomes "猫".
					if(topicObject.getTopic_title().contains("】")){
						topicObject.setTopic_title(topicObject.getTopic_title().substring(topicObject.getTopic_title().lastIndexOf("】")+1));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTitleActionBar.setText(topicObject.getTopic_title());
				mTitleActionBar.setTextSize(18);
				// Caps the title width at two thirds of the screen, for example 720 px on a 1080
				// px screen.
				mTitleActionBar.setMaxWidth(GlobalParams.screenWidth*2/3);
				TypefaceUtils.setOcticons(mTitleActionBar);
				tvAuthor.setText("作者:"+topicObject.getAuthor());
				String date = topicObject.getPost_date();
				//日和月分别取最后一个"-"之后和之前的两位
				int indexOf = topicObject.getPost_date().lastIndexOf("-");
				String day = date.substring(indexOf+1, indexOf+3);
				String month = date.substring(indexOf-2, indexOf);
				tvDay.setText(day);
				tvMonth.setText(engMonth[Integer.parseInt(month)-1]);
				// A missing count becomes "0" so the like click can parse and increment it.
				if(topicObject.getLikes()==null){
					topicObject.setLikes("0");
				}
				// A nonzero in_favorites means collected; toCollect flips this same flag.
				if(topicObject.getIn_favorites()!=0){
					ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0,
							0, 0);
				}else{
					ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect, 0,
							0, 0);
				}
				String comments_num = topicObject.getComments_num();
				// Counts above 9999 are shown in units of ten thousand using integer division, so
				// 25000 becomes "2万+".
				if(Integer.valueOf(comments_num)>9999){
					comments_num=Integer.valueOf(comments_num)/10000+"万+";
				}
				ivPraise.setText(comments_num);
				// Loads the HTML with no base URL; MyWebViewClient stops links inside it from
				// opening.
				wvPost.loadDataWithBaseURL(null,topicObject.getPost_content(),"text/html","utf-8",null);
				wvPost.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				wvPost.setWebViewClient(new MyWebViewClient());
				tvPostTitle.setText(topicObject.getTopic_title());
				// subUrl is overwritten here with the getPostLikes path, and that is the url the
				// analytics map and the comment click send later.
				String username = sp.getString(Constants.usernameSP, null);
				if(username==null){
					subUrl = "getPostLikes/?postId="+topicObject.getPost_id();
					Log.i(TAG, "=====1===============subUrl:"+subUrl);
				}else{
					subUrl="getPostLikes/?username="+Uri.encode(username)+"&postId="+topicObject.getPost_id();
					Log.i(TAG, "======2==============subUrl:"+subUrl);
				}
				Utils.getDataFromNetParams(subUrl,GET_POST_LIKES,mHandler);
				String url = GlobalParams.IP + subUrl;
				map_ekv.put("title",topicObject.getTopic_title());
				map_ekv.put("url", url);
				break;
			// The reply is only parsed and logged, because the like click has already updated the
			// count and icon.
			case SET_LIKE_TO_POST:
				try {
					int postId = msg.arg1;
					String result = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(result);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:"+postId+" post_id:"+post_id+" likes:"+likes);
					Log.i(TAG, "Handler position:"+postId+" postId:"+post_id+" likes:"+likes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_POST_LIKES:
				try {
					int postId = msg.arg1;
					String result = (String) msg.obj;
					Log.i(TAG, "GET_POST_LIKES:"+msg.obj);
					JSONObject jsonObject = new JSONObject(result);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					liked = jsonObject.getBoolean("liked");
					Log.i(TAG, "postId:"+postId+" post_id:"+post_id+" likes:"+likes);
					Log.i(TAG, "Handler GET_POST_LIKES position:"+postId+" postId:"+post_id+" likes:"+likes);
					//未登录时以本地数据库记录的点赞为准
					if(usernameSP==null){
						findAll = dao.findAll();
						for (int j = 0; j < findAll.size(); j++) {
							Log.i(TAG, j+"==============isLiked:"+findAll.get(j).isLiked()+" "+findAll.get(j).getLikes());
							if(topicObject.getPost_id().equals(findAll.get(j).getPost_id())){
								Log.i(TAG, "postId相同："+topicObject.getPost_id()+" "+findAll.get(j).getPost_id());
								Log.i(TAG, "isLiked:"+findAll.get(j).isLiked()+" "+findAll.get(j).getLikes());
								liked=true;
							}
						}
					}
                        // iv_bottom_favourite stands for liked and the pressed variant for not
                        // liked, matching the icon the like click sets.
                        if(liked){
                            tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0,
                                    0, 0);
                        }else{
                            tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed, 0,
                                    0, 0);
                        }
						//用户已点赞
						if(liked){
							tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0,
									0, 0);
						}else{
							tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed, 0,
									0, 0);
						}
					// The server's count replaces the local one, and the like click increments
					// from it.
					tvFavorite.setText(String.valueOf(likes));
					topicObject.setLikes(String.valueOf(likes));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

			
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case LOGIN_TO_COLLECT:
				//登陆成功后收藏
				if(data!=null){
					toCollect();
				}
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the global only if it still holds this instance's listener, so a newer page's
		// listener is not removed.
		if(GlobalParams.praiseNumberChangeTopicListener==praiseNumberChangeTopicListener){
			GlobalParams.praiseNumberChangeTopicListener = null;
		}
	}
	private void setListenr() {
		//评论
		ivPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local map hides the field and adds the comment count to the event.
				Map<String, String> map_ekv=new HashMap<String, String>();
				String url = GlobalParams.IP + subUrl;
				map_ekv.put("title",topicObject.getTopic_title());
				map_ekv.put("url", url);
				map_ekv.put("commentnum",topicObject.getComments_num());
				MobclickAgent.onEvent(TopicDetailActivityForUmeng.this, "comment_topic",map_ekv);
				Intent intent = new Intent(TopicDetailActivityForUmeng.this, CommentComicStripActivity.class);
				intent.putExtra("postId", topicObject.getPost_id());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.stay);		
			}
		});
		//收藏
		ivCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"isLogin:"+sp.getBoolean("Is_login", false));
				//未登录，登录
				if(!sp.getBoolean("Is_login", false)){
					Toast.makeText(TopicDetailActivityForUmeng.this, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(TopicDetailActivityForUmeng.this, LoginActivity.class);
					startActivityForResult(intent, LOGIN_TO_COLLECT);
				}else{
					toCollect();
				}

			}
		});
		//点赞帖子
		tvFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("postId", topicObject.getPost_id());
				//如果用户已登陆
				String username = sp.getString("username", null);
				boolean isLogin = sp.getBoolean("Is_login", false);
				if(isLogin&&username!=null){
					//用户名
					params.put("username", username);
					
				}
				
				//点赞图标为未点赞状态，添加添加点赞效果
				if(!liked){
                    tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0,
                            0, 0);
                    topicObject.setLikes(String.valueOf(Integer.parseInt(topicObject.getLikes())+1));
                    tvFavorite.setText(topicObject.getLikes());
					//+1动画
					final TextView tvAnimation = new TextView(TopicDetailActivityForUmeng.this);
					tvAnimation.setText("+1");
					tvFavorite.getLocationInWindow(start_location);
					AnimationUtils.setAnim(TopicDetailActivityForUmeng.this,tvFavorite,tvAnimation,start_location);
                    topicObject.setLiked(1);
                    //未登录时记录到本地数据库
                    if(!sp.getBoolean("Is_login", false)){
                        dao.add(topicObject.getPost_id(),true,String.valueOf(topicObject.getLikes()));
                    }
                    liked=true;
					MobclickAgent.onEvent(TopicDetailActivityForUmeng.this, "favourite_topic", map_ekv);
					// The post id is parsed to an int and passed as the position; the reply
					// arrives as SET_LIKE_TO_POST.
					Utils.getDataFromNetByPostPosition("setLikeToPost", SET_LIKE_TO_POST,Integer.parseInt(topicObject.getPost_id()), params, mHandler);
				}
			}
		});
		//分享
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicDetailActivityForUmeng.this, MyCustomControllerActivity.class);
				Log.i(TAG, "GlobalParams.share_circle_imagePath:"+GlobalParams.share_circle_imagePath);
				//分享链接
				String rawUrl = topicObject.getShare_url();
				Log.i(TAG, "rawUrl:"+rawUrl);
				//获取分享链接最后一段
				String lastUrl = rawUrl.substring(rawUrl.lastIndexOf("/")+1);
				Log.i(TAG, "lastUrl:"+lastUrl);
				try {
					//URL编码最后一段
					lastUrl= Uri.encode(lastUrl, "utf-8");
					Log.i(TAG, "lastUrl:"+lastUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, "lastUrl:"+lastUrl);
				String beforeUrl = rawUrl.substring(0, rawUrl.lastIndexOf("/")+1);
				Log.i(TAG, "1beforeUrl:"+beforeUrl);
				beforeUrl=beforeUrl+lastUrl;
				Log.i(TAG, "2beforeUrl:"+beforeUrl);
				Log.i(TAG, "=====1====:"+topicObject.getDescription());
				// A missing or literal "null" description is replaced by a fixed default line.
				if(topicObject.getDescription()==null||"null".equals(topicObject.getDescription())){
					Log.i(TAG, "=====4====:"+topicObject.getDescription());
					GlobalParams.share_description="给你想看的~";
					Log.i(TAG, "=====5====:"+topicObject.getDescription());
				}else{
					Log.i(TAG, "=====2====:"+topicObject.getDescription());
					GlobalParams.share_description=topicObject.getDescription();
					Log.i(TAG, "=====3====:"+topicObject.getDescription());
				}
				Log.i(TAG, "===2======:"+GlobalParams.share_description);
				// Share data goes to MyCustomControllerActivity through GlobalParams statics, so
				// these must be set before startActivity.
				GlobalParams.share_circle_url=beforeUrl;
				//分享到我的朋友圈添加书名号
				GlobalParams.share_circle_title="《"+topicObject.getPost_title()+"》";
				GlobalParams.share_circle_author=topicObject.getAuthor();
				GlobalParams.share_from="ZT";
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, 0);

			}
		});
		
	}

	/**
	 * 收藏或取消收藏，并通知服务器。
	 */
	private void toCollect() {
		// Both branches update the icon, flag and animation first, then send username and postId
		// to the server, then tell the "my favorites" list through its global callback if one is
		// set.
		username = sp.getString("username", null);

		//已收藏：取消收藏
		if(topicObject.getIn_favorites()!=0){
			//更新收藏图标
			ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect, 0,
					0, 0);
			//设置动画
			RelativeLayout rlAnimation = new RelativeLayout(TopicDetailActivityForUmeng.this);
			TextView tvAnimation = new TextView(TopicDetailActivityForUmeng.this);
			rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
			rlAnimation.addView(tvAnimation);
			tvAnimation.setText("取消收藏");
			tvAnimation.setTextSize(14);
			tvAnimation.setTextColor(Color.WHITE);
			tvAnimation.setPadding(50, 50, 50, 50);
			//取消收藏动画
			AnimationUtils.setAnimInCenter(TopicDetailActivityForUmeng.this, rlAnimation);
			
			//详情页面标识，取消收藏
			topicObject.setIn_favorites(0);
			Log.i(TAG, "collect==取消===2========:"+topicObject.getIn_favorites());
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("postId", topicObject.getPost_id());
			//上传服务器，取消收藏
			Utils.getDataFromNetByPostPosition("removePostFromFavorites", REMOVE_POST_FROM_FAVORITES, -1, params, mHandler);
			//通知"我的收藏"删除
			if(GlobalParams.deleteTopicMineCallback!=null){
				Log.i(TAG, "专题详情页deleteCBMineCallback");
				GlobalParams.deleteTopicMineCallback.onDeleteCallback(-1, topicObject.getPost_id());
			}
			MobclickAgent.onEvent(this, "cancel_collect_topic",map_ekv);
		}else{
			//设置动画
			RelativeLayout rlAnimation = new RelativeLayout(TopicDetailActivityForUmeng.this);
			TextView tvAnimation = new TextView(TopicDetailActivityForUmeng.this);
			rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
			rlAnimation.addView(tvAnimation);
			tvAnimation.setText("收藏成功");
			tvAnimation.setTextSize(14);
			tvAnimation.setTextColor(Color.WHITE);
			tvAnimation.setPadding(50, 50, 50, 50);
			//收藏完成动画
			AnimationUtils.setAnimInCenter(TopicDetailActivityForUmeng.this, rlAnimation);
			
			//更新收藏图标
			ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0,
					0, 0);
			//收藏标识
			topicObject.setIn_favorites(1);
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("postId", topicObject.getPost_id());
			//上传服务器，收藏
			Utils.getDataFromNetByPostPosition("setPostToFavorites", SET_POST_TO_FAVORITES, -1, params, mHandler);
			//添加一条"我的收藏"
			if(GlobalParams.addTopicMineCallback!=null){
				Log.i(TAG, "绘本详情页addTopicMineCallback");
				Topic topic=null;
                if(topicObject!=null){
                    topic=topicObject;
                    // The shared topicObject itself gets topicId set before it is handed to the
                    // favorites callback.
                    topic.setTopic_id(topicId);
                    GlobalParams.addTopicMineCallback.onAddCallback(-1,Integer.parseInt(topicObject.getPost_id()),topic);
                }else{
                    GlobalParams.addTopicMineCallback.onAddCallback(-1,Integer.parseInt(topicObject.getPost_id()),topicObject);
                }
			}
			MobclickAgent.onEvent(this, "collect_topic",map_ekv);
		}
	}
	
	//拦截网页内的链接跳转
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true cancels every navigation the page tries, so tapped links open
			// nothing.
			return true;
		}
	}

}
