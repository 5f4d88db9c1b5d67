/*
 * Shows the comments of one post and lets a user add a comment. onCreate shows an animated loading
 * overlay, and initData then requests the comment list through Utils. Replies come back to the
 * shared mHandler, keyed by message code. On GET_POST_COMMENTS the handler parses the reply into
 * postCommentObject, and setDataToView binds that data to the list and installs the Enter-key
 * listener. Posting needs a logged-in user in the "UserInfo" preferences; otherwise LoginActivity
 * is started and onActivityResult sends afterwards. sendCommentToNet issues the post request and
 * then at once inserts the new comment at the top of the local list.
 */
package com.renrania.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class CommentComicStripActivity_input extends BaseActivity{
	protected static final String TAG = "CommentComicStripActivity";
	/**
	 * Message codes come back from Utils as msg.what and are matched in mHandler, so they must
	 * stay distinct from each other.
	 */
	protected static final int GET_POST_COMMENTS = 1;
	protected static final int COMMENT_POST = 2;
	private AnimationDrawable animationBackground;
	private PostComment postCommentObject;
	private PostCommentCSAdapter adapter;
	private String postId;
	private SharedPreferences sp;
	private String username;
	private String format;
	private String timeFormat;
	private String comment_context;
	/**
	 * Set in initData just before the request is sent; the GET_POST_COMMENTS case measures the
	 * overlay's minimum display time from it.
	 */
	private long startShowTime;
	/**
	 * Request code passed to startActivityForResult for LoginActivity and matched again in
	 * onActivityResult.
	 */
	protected static final int LOGIN_TO_COMMENT = 0;
	/**
	 * Caller's list position from the "praisePosition" extra (0 if absent); it is handed back with
	 * the new comment count so that screen can update its row.
	 */
	private int mPosition;

	@InjectView(R.id.tvTitleActionBar) TextView tvTitleActionBar;
	@InjectView(R.id.tvBack) TextView tvBack;
	@InjectView(R.id.custom_pb) TextView custom_pb;
	@InjectView(R.id.commentCSLV) PullToRefreshListView lvCcommentCS;
	@InjectView(R.id.etComment) EditText etComment;
	@InjectView(R.id.rlLoadingContainer) RelativeLayout rlLoadingContainer;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds it, here the activity's
	 * main thread, so handleMessage may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_POST_COMMENTS:
				// Keeps the loading overlay up for at least 500 ms after the request starts.
				// Example: a request sent at 10,000 ms and answered at 10,200 ms is handled
				// again 300 ms later. A reply at 10,600 ms does not wait.
				long showWaitTime = 500 - System.currentTimeMillis() + startShowTime;
				if (showWaitTime > 0) {
					Log.i(TAG, "=====================时间太短，再等待"+showWaitTime+"秒后才能关闭请求框");
					// The message is copied because the looper recycles the original after
					// handleMessage returns, and an in-use message cannot be queued again.
					mHandler.sendMessageDelayed(Message.obtain(msg), showWaitTime);
					break;
				}
				Log.i(TAG, "=====================关闭成功");
				rlLoadingContainer.setVisibility(View.GONE);
				Log.i(TAG,"comment:"+msg.obj);
				postCommentObject = (PostComment) ParseDataUtils.parseDataToJSONObject((String)msg.obj, "PostComment");
				// An empty list replaces a null one so sendCommentToNet can always add to it.
				if (postCommentObject.getComments() == null) {
					postCommentObject.setComments(new ArrayList<Comment>());
				}
				setDataToView();

				String nickname = sp.getString("nickname", null);
				Log.i(TAG, "nickname:"+nickname);
				break;
			case COMMENT_POST:
				try {
					Log.i(TAG, "COMMENT_POST:"+msg.obj);
					new JSONObject((String)msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_comic_strip_activity);
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// The overlay and its frame animation start before the request, so it is visible from the
		// first frame; custom_pb's background must be an AnimationDrawable or the cast fails.
		rlLoadingContainer.setVisibility(View.VISIBLE);
		animationBackground = (AnimationDrawable) custom_pb.getBackground();
		animationBackground.start();
		initData();
		setListener();
	}

	private void initData() {
		Intent dataIntent = getIntent();
		if (dataIntent != null) {
			postId = dataIntent.getStringExtra("postId");
			mPosition = dataIntent.getIntExtra("praisePosition", 0);
		}
		startShowTime = System.currentTimeMillis();
		Log.i(TAG, "=====================开始请求："+startShowTime);
		String username = sp.getString("username",null);
		Log.i(TAG, "username:"+username);
		// Without a stored username the query carries only postId. A stored name is escaped with
		// Uri.encode, so "a b" is sent as "a%20b".
		if (username == null) {
			subUrl = "getPostComments/?postId="+postId; //getPostComments
		}else {
			subUrl = "getPostComments/?username="+Uri.encode(username)+"&postId="+postId; //getPostComments
		}
		// The reply body arrives in mHandler as a String in msg.obj under GET_POST_COMMENTS.
		Utils.getDataFromNetParams(subUrl, GET_POST_COMMENTS, mHandler,false);
}
	private void setListener() {
		tvTitleActionBar.setText("评论");
		TypefaceUtils.setOcticons(tvTitleActionBar);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


	}

	/**
	 * Runs only after the comment list has loaded. The adapter receives postCommentObject's list,
	 * which sendCommentToNet later adds to before calling notifyDataSetChanged.
	 */
	protected void setDataToView() {
		if (postCommentObject.getComments() == null) {
			adapter = new PostCommentCSAdapter(this, new ArrayList<Comment>());
		}else {
			adapter = new PostCommentCSAdapter(this, postCommentObject.getComments());
		}
		lvCcommentCS.setAdapter(adapter);

		// The key listener is installed only here, so Enter does nothing until comments have
		// loaded and postCommentObject exists.
		etComment.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN sends once per press, not again on ACTION_UP. Blank
				// input returns false so the key passes on; otherwise the key is consumed.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					try {
						String keyWords = etComment.getText().toString().trim();
						if (TextUtils.isEmpty(keyWords)) {
							return false;
						}

						boolean isLogin = sp.getBoolean("Is_login", false);
						Log.i(TAG, "isLogin:"+isLogin);
						username = sp.getString("username", null);
						Log.i(TAG, "username:"+username);
						// Both the login flag and a stored username are required; the text stays
						// in etComment so it can be sent after login.
						if (!isLogin || username == null) {
							Toast.makeText(CommentComicStripActivity_input.this, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
							startActivityForResult(new Intent(CommentComicStripActivity_input.this, LoginActivity.class), LOGIN_TO_COMMENT);
						} else {
							sendCommentToNet();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				return false;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 switch (requestCode) {
		case LOGIN_TO_COMMENT:
			if (data != null) {
				Log.i(TAG, "data:"+data);
				// Sending depends only on LoginActivity returning a data intent; resultCode is not
				// consulted. The comment text is still in etComment.
				sendCommentToNet();
			}
			break;
		}
	}

	private void sendCommentToNet() {
		// The username is read again because a login that just finished may have changed it.
		username = sp.getString("username", null);
		Map<String,String> params = new HashMap<String,String>();
		params.put("username", username);
		params.put("postId", postId);
		comment_context = etComment.getText().toString().trim();
		params.put("comment", comment_context);
		long currentTimeMillis = System.currentTimeMillis();
		// Date and time use the device locale's formats, so the shown string varies by locale.
		format = DateFormat.getDateFormat(this).format(currentTimeMillis);
		Log.i(TAG, "format:"+format);
		timeFormat = DateFormat.getTimeFormat(this).format(currentTimeMillis);
		Log.i(TAG, "timeFormat:"+timeFormat);
		format = format+" "+timeFormat+":55";
		Utils.getDataFromNetByPostPosition("commentPost", COMMENT_POST, -1, params, mHandler);
		String avatarUrl = sp.getString(Constants.avatarSP, null);
		String nickname = sp.getString("nickname", null);
		Log.i(TAG, "nickname:"+nickname);
		// Falls back to the username when no nickname is stored.
		if (nickname == null) {
			username = sp.getString("username", null);
			nickname = username;
		}
		// 本地显示用的临时评论id
		Comment comment = new Comment("222", nickname, format, comment_context, "0",avatarUrl);
		Log.i(TAG, "ADDcomment:"+comment);
		// Index 0 puts the new comment first in the list.
		postCommentObject.getComments().add(0, comment);
		Log.i(TAG, "ADDcomment postCommentObject:"+postCommentObject);
		if (GlobalParams.praiseNumberChangeListener != null) {
			// Reports the list size after the insert, e.g. 5 comments become 6, with the caller's
			// position.
			GlobalParams.praiseNumberChangeListener.praiseNumberChange(mPosition,postCommentObject.getComments().size());
		}
		adapter.notifyDataSetChanged();
		// Cleared only after the text has been read into comment_context and params.
		etComment.setText("");

	}
}
