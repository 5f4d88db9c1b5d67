/*
 * Lists and posts comments for one post. onCreate reads login state from the "UserInfo"
 * preferences and shows noLoginView when logged out; initData then requests every comment for the
 * intent's postId. mHandler holds the reply until at least 500 ms after the request, parses it
 * into postCommentObject and binds the adapter through setDataToView. Only then is the Enter
 * listener attached, and it posts through sendCommentToNet. That method prepends a local Comment,
 * refreshes the list and reports the new count to each registered GlobalParams listener.
 */
package com.renrania.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrania.reader.account.LoginActivity;
import com.renrania.reader.adapter.PostCommentCSAdapter;
import com.renrania.reader.domain.Comment;
import com.renrania.reader.domain.PostComment;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.ParseDataUtils;
import com.renrania.reader.utils.TypefaceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 讨论评论的页面
 * 
 */
public class CommentComicStripActivity extends BaseActivity {

	protected static final String TAG = "CommentComicStripActivity";

	@InjectView(R.id.tvBack)
	TextView tvBack;
	
	@InjectView(R.id.commentCSLV)
	PullToRefreshListView lvCcommentCS;
	
	@InjectView(R.id.tvTitleActionBar)
	TextView tvTitleActionBar;

	@InjectView(R.id.etComment)
	EditText etComment;
	
	@InjectView(R.id.noLoginView)
	View noLoginView;
	
	
	@InjectView(R.id.tvNoComment)
	TextView tvNoComment;
	
	@InjectView(R.id.custom_pb)
	TextView custom_pb;
	
	/**
	 * LOGIN_TO_COMMENT is the request code for LoginActivity; the other two are msg.what values
	 * routed back to mHandler by the network helpers.
	 */
	protected static final int LOGIN_TO_COMMENT = 0;
	protected static final int GET_POST_COMMENTS = 1;
	protected static final int COMMENT_POST = 2;

	/**
	 * Opened in onCreate; every login check rereads "Is_login" and "username" from it rather than
	 * caching them.
	 */
	private SharedPreferences sp;
	private String username;
	private String postId;
	private int mPosition;
	/**
	 * Set by the GET_POST_COMMENTS branch; sendCommentToNet and setDataToView depend on it being
	 * non-null.
	 */
	private PostComment postCommentObject;
	private PostCommentCSAdapter adapter;
	private String comment_context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_comic_strip_activity);

		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		tvNoComment.setVisibility(View.GONE);
		Log.i(TAG, "isLogin:"+sp.getBoolean("Is_login", false));
		username = sp.getString("username", null);
		Log.i(TAG, "username:"+username);
		
		// Counted as logged out when the flag is false or no username is stored.
		if(!sp.getBoolean("Is_login", false) || username == null){
			noLoginView.setVisibility(View.VISIBLE);
		}else{
			noLoginView.setVisibility(View.GONE);		
			}				
		
		// initData uses sp, so sp must be assigned first.
		initData();
		setListener();
	}

	private void initData() {
		
		Intent dataIntent = getIntent();
		
		if(null != dataIntent){
			
			postId = dataIntent.getStringExtra("postId");
			//是第几行
			mPosition = dataIntent.getIntExtra("praisePosition", 0);	
		}

        // Start time for the 500 ms minimum applied in the GET_POST_COMMENTS branch.
        startShowTime = System.currentTimeMillis();
        Log.i(TAG, "=====================开始请求："+startShowTime);

        String username = sp.getString("username", null);
        Log.i(TAG, "username:"+username);

        // pageSize Integer.MAX_VALUE asks for all comments in one page; the username is added,
        // URI-encoded, only when stored (for example "a b" becomes "a%20b").
        if(username == null){
            subUrl = "getPostComments/?pageSize=" + Integer.MAX_VALUE + "&postId="+ postId;
        }else{
            subUrl = "getPostComments/?pageSize=" + Integer.MAX_VALUE + "&username="
                    + Uri.encode(username) + "&postId="+ postId;
        }
        Utils.getDataFromNetParams(subUrl,GET_POST_COMMENTS, mHandler,false);
	}
	
/**
 * Created during construction on the main thread, so its messages are handled there and may touch
 * views.
 */
private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case GET_POST_COMMENTS:
				 
                    // Remaining part of a 500 ms minimum since the request started. A reply after
                    // 200 ms is handled again 300 ms later; a reply after 600 ms gives -100 and no wait.
                    long waitTime = 500L - System.currentTimeMillis() + startShowTime;
					if(waitTime > 0){
                        Log.i(TAG, "=====================时间太短，再等待"+ waitTime+"秒后才能关闭请求框");
                        // A copy is sent because the original Message is recycled once
                        // handleMessage returns.
                        mHandler.sendMessageDelayed(Message.obtain(msg), waitTime);
                        break;
                    }

                    Log.i(TAG, "=====================关闭成功");
                    Log.i(TAG, "comment:"+msg.obj);

                    postCommentObject = (PostComment) ParseDataUtils.parseDataToJSONObject((String)msg.obj, "PostComment");

                    // A null list is replaced by an empty one so the later add(0, ...) works; null
                    // and empty both show tvNoComment.
                    if (postCommentObject.getComments() == null) {
                        tvNoComment.setVisibility(View.VISIBLE);
                        postCommentObject.setComments(new ArrayList<Comment>());
                    }else if(postCommentObject.getComments().size() == 0){
                        tvNoComment.setVisibility(View.VISIBLE);
                    }
                    setDataToView();

                    String nickname = sp.getString("nickname", null);
                    Log.i(TAG, "nickname:"+nickname);




				break;
			// Logs the reply to a posted comment and parses it as JSON, printing any parse error;
			// the list was already updated when the comment was sent.
			case COMMENT_POST:
				try {
					Log.i(TAG, "COMMENT_POST:"+msg.obj);
					JSONObject object = new JSONObject((String) msg.obj);
				
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		};
	};
	private void setListener() {
		// Opens LoginActivity for a result only when prefs still show the user logged out;
		// otherwise the click does nothing.
		noLoginView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "isLogin:"+sp.getBoolean("Is_login", false));
				username = sp.getString("username", null);
				Log.i(TAG, "username:"+username);
				
				if(!sp.getBoolean("Is_login", false) || username == null){
					Toast.makeText(CommentComicStripActivity.this, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(CommentComicStripActivity.this, LoginActivity.class);
					startActivityForResult(intent, LOGIN_TO_COMMENT);
				}
			}
		});
		tvTitleActionBar.setText("评论");
		TypefaceUtils.setOcticons(tvTitleActionBar);
		// 退出当前activity
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the exit uses out_to_left with no enter animation.
				overridePendingTransition(0, R.anim.out_to_left);
			}
		});

	}
	private long startShowTime ;

	/**
	 * 设置数据到view层
	 */
	protected void setDataToView() {
		
		// The handler has already replaced a null list, so normally the else branch runs; each
		// call builds a new adapter.
		if (postCommentObject.getComments() == null) {
			adapter = new PostCommentCSAdapter(CommentComicStripActivity.this,new ArrayList<Comment>());
		} else {
			adapter = new PostCommentCSAdapter(CommentComicStripActivity.this,postCommentObject.getComments());
		}
		lvCcommentCS.setAdapter(adapter);
		// Attached only once comments are loaded, so Enter does nothing before the first reply.
		etComment.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one key press sends once; the matching ACTION_UP
				// falls through and returns false.
				if(KeyEvent.KEYCODE_ENTER==keyCode&&event.getAction()==KeyEvent.ACTION_DOWN){
					try {
						String keyWords = etComment.getText().toString().trim();  
						// Blank or whitespace-only text is not consumed and nothing is sent.
						if(TextUtils.isEmpty(keyWords)){
							return false;
						}
						Log.i(TAG, "isLogin:"+sp.getBoolean("Is_login", false));
						username = sp.getString("username", null);
						Log.i(TAG, "username:"+username);
						
						if(!sp.getBoolean("Is_login", false) || username == null){
							Toast.makeText(CommentComicStripActivity.this, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(CommentComicStripActivity.this, LoginActivity.class);
							startActivityForResult(intent, LOGIN_TO_COMMENT);
							return false;
						}else{
							sendCommentToNet();						
						}	}catch (Exception e) {
						e.printStackTrace();
					}
					// Consumes the Enter press after a send attempt, even if it threw.
					return true;
				}
				return false;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);

		// Any non-null result intent from login hides noLoginView, whatever the resultCode.
		switch (requestCode) {
		case LOGIN_TO_COMMENT:
			if(data != null){
				Log.i(TAG, "data:"+data);		
				noLoginView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 发表评论
	 */
	private void sendCommentToNet() {
		
		username = sp.getString("username", null);		
		//参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("postId", postId);
		comment_context = etComment.getText().toString().trim();
		// The text is trimmed, so "  hi " is sent and shown as "hi".
		params.put("comment", comment_context);
	
		Utils.getDataFromNetByPostPosition("commentPost", COMMENT_POST,-1,params,mHandler);
		
		String avatarUrl = sp.getString(Constants.avatarSP, null);
		String nickname = sp.getString("nickname", null);
		Log.i(TAG, "nickname:"+nickname);
		// Falls back to the username when no nickname is stored.
		if(nickname == null){
			username = sp.getString("username", null);
			nickname = username;
		}
		Date dateS = new Date(System.currentTimeMillis());
		// Shifts the current time back 8 hours before formatting; local 20:15:00 is shown as
		// 12:15:00.
		dateS.setHours(dateS.getHours()-8);
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("format format:" + sdf2.format(dateS));
		Comment comment = new Comment("222",nickname,sdf2.format(dateS), comment_context, "0",avatarUrl);
		Log.i(TAG, "ADDcomment:"+comment);
		tvNoComment.setVisibility(View.GONE);
		// Inserted at index 0 so the new comment is listed first.
		postCommentObject.getComments().add(0,comment);
		Log.i(TAG, "ADDcomment postCommentObject:"+postCommentObject);
		
		// Every listener receives the list size after the insert; with 3 loaded comments, 4 is
		// reported. The first is keyed by row position, the rest by post id.
		if(GlobalParams.praiseNumberChangeListener != null){
			GlobalParams.praiseNumberChangeListener
				.praiseNumberChange(mPosition, postCommentObject.getComments().size());	
		}
		
		if(GlobalParams.praiseNumberChangeAccountListener != null){
			// postId must be numeric, or Integer.valueOf throws NumberFormatException, which onKey
			// catches, and the adapter refresh and text clearing below are skipped.
			GlobalParams.praiseNumberChangeAccountListener
			.praiseNumberChange(Integer.valueOf(postId), postCommentObject.getComments().size());	
		}
		
		if(GlobalParams.praiseNumberChangeHomeListener != null){
			GlobalParams.praiseNumberChangeHomeListener
			.praiseNumberChange(Integer.valueOf(postId), postCommentObject.getComments().size());	
		}
		if(GlobalParams.praiseNumberChangeTopicListener != null){
			GlobalParams.praiseNumberChangeTopicListener
			.praiseNumberChange(Integer.valueOf(postId), postCommentObject.getComments().size());	
		}
		if(GlobalParams.praiseNumberChangeCBListener != null){
			GlobalParams.praiseNumberChangeCBListener
			.praiseNumberChange(Integer.valueOf(postId), postCommentObject.getComments().size());	
		}
		
		// Refreshes the list and clears the input after the post request has been queued.
		adapter.notifyDataSetChanged();
		etComment.setText("");
		
	}

}
