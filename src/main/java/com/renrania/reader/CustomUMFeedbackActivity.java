/*
 * Runs an in-app feedback chat over the Umeng feedback SDK's default conversation. onCreate reads
 * the saved avatar URL, builds image options, wires the views, creates the agent and conversation,
 * attaches ReplyAdapter, and syncs with the server. Sending adds a user reply to the conversation,
 * refreshes the list through mHandler, and syncs again; developer replies that arrive through sync
 * refresh the list the same way. ReplyAdapter shows a fixed greeting as row 0, with each
 * conversation reply one row below its index. onResume and onPause report page start and end to
 * Umeng analytics.
 */
package com.renrania.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrania.reader.utils.TypefaceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

public class CustomUMFeedbackActivity extends Activity {

	private FeedbackAgent mAgent;
	/**
	 * Assigned in onCreate before the adapter is attached; the send button's handler and the
	 * adapter both read it.
	 */
	private Conversation mComversation;
	private List<Reply> mReplyList;
	private ListView mListView;
	private Button sendBtn;
	private EditText inputEdit;
	private ReplyAdapter adapter;
	private Context mContext;
	private Reply reply;
	private final String TAG = CustomUMFeedbackActivity.class.getName();
	/**
	 * Read once in onCreate, so an avatar changed while this screen is open is not picked up.
	 */
	private String avatarSp;
	private SharedPreferences sp;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_um_feed_back);
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		avatarSp = sp.getString(Constants.avatarSP, null);
		Log.i(TAG, "===00========头像================:"+avatarSp);
		mContext = CustomUMFeedbackActivity.this;
		// Shows the default avatar while loading, caches in memory and on disk, and decodes as
		// RGB_565, which takes 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.iv_default_avatar)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		// initView must run before setAdapter because it assigns mListView.
		initView();
		mAgent = new FeedbackAgent(this);
		mComversation = mAgent.getDefaultConversation();

		adapter = new ReplyAdapter();
		mListView.setAdapter(adapter);

		sync();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause, so every resume is closed by a pause.
		MobclickAgent.onPageStart("CustomUMFeedbackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CustomUMFeedbackActivity");
		MobclickAgent.onPause(this);
	}
	private void initView() {
		TextView tvTitle = (TextView)this.findViewById(R.id.inActionBar).findViewById(R.id.tvTitleActionBar);
		tvTitle.setText("反馈");
		TypefaceUtils.setOcticons(tvTitle);
		View tvBack = this.findViewById(R.id.inActionBar).findViewById(R.id.tvBack);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the exit uses the out_to_left animation.
				CustomUMFeedbackActivity.this.overridePendingTransition(0, R.anim.out_to_left);
			}
		});
		mListView = (ListView) findViewById(R.id.fb_reply_list);
		sendBtn = (Button) findViewById(R.id.fb_send_btn);
		inputEdit = (EditText) findViewById(R.id.fb_send_content);

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read before the field is cleared; an empty string adds no reply.
				final String content = inputEdit.getText().toString();
				inputEdit.getEditableText().clear();

				if (!TextUtils.isEmpty(content)) {
					mComversation.addUserReply(content);
					// The list refreshes at once with the locally added reply, before sync
					// finishes.
					mHandler.sendMessage(new Message());
					sync();
				}
			}
		});

	}

	/**
	 * 收到消息时刷新回复列表
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 回调方法中要配合更新上面mHandler
	 */
	private void sync() {
		mComversation.sync(new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {

			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				// A null or empty list of developer replies causes no refresh.
				if(replyList==null||replyList.size()<1)return;
				mHandler.sendMessage(new Message());
			}
		});

	}

	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row holds the greeting: 3 replies give 4 rows, and no replies give 1.
			return mComversation.getReplyList().size()==0?1:mComversation.getReplyList().size()+1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent; the holder caches the four child views so recycled
				// rows skip findViewById.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_conversion_detail, null);
				holder = new ViewHolder();
				holder.tv_item_send = (TextView) convertView.findViewById(R.id.tv_item_send);
				holder.tv_item_receiver = (TextView) convertView.findViewById(R.id.tv_item_receiver);
				holder.ivSendAvatar = (ImageView) convertView.findViewById(R.id.ivSendAvatar);
				holder.ivReceiverAvatar = (ImageView) convertView.findViewById(R.id.ivReceiverAvatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				holder.tv_item_receiver.setText("你好，我是灰常认真的漫漫，求使用感受，求建议，求拍砖，各种意见都欢迎哦~");
				holder.tv_item_receiver.setVisibility(View.VISIBLE);
				holder.ivReceiverAvatar.setVisibility(View.VISIBLE);
				holder.tv_item_send.setVisibility(View.GONE);
				holder.ivSendAvatar.setVisibility(View.GONE);
			} else {
				Log.i(TAG, "====1========头像================:"+avatarSp);
				// The sender avatar is loaded only when a saved avatar URL exists; holder1 is
				// final so the loading callback can reach this row's views.
				if (avatarSp!=null) {
					Log.i(TAG, "====2========头像================:"+avatarSp);
					final ViewHolder holder1 = holder;
					ImageLoader.getInstance().displayImage(avatarSp, holder.ivSendAvatar,options,new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Log.i(TAG, "====3========头像================:"+imageUri);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Log.i(TAG, "=====4=======头像================:"+imageUri);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Log.i(TAG, "======5======头像================:"+loadedImage);
							holder1.ivSendAvatar.setImageBitmap(loadedImage);
							Log.i(TAG, "=======6=====头像================:"+loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
				}
				// position - 1 skips the greeting row: row 1 shows reply 0.
				reply = (Reply) mComversation.getReplyList().get(position - 1);
				// True when reply.type is a suffix of "dev_reply", such as "dev_reply" itself; a
				// type like "user_reply" falls to the user branch.
				if ("dev_reply".endsWith(reply.type)) {
					holder.tv_item_send.setGravity(Gravity.RIGHT);
					holder.tv_item_receiver.setText(reply.content);
					holder.ivReceiverAvatar.setVisibility(View.VISIBLE);
					holder.tv_item_receiver.setVisibility(View.VISIBLE);
					holder.tv_item_send.setVisibility(View.GONE);
					holder.ivSendAvatar.setVisibility(View.GONE);
				} else {
					String content = "用  户 :" + reply.content;
					holder.tv_item_send.setText(reply.content);
					holder.ivSendAvatar.setVisibility(View.VISIBLE);
					holder.tv_item_send.setVisibility(View.VISIBLE);
					holder.tv_item_receiver.setVisibility(View.GONE);
					holder.ivReceiverAvatar.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_item_send;
			TextView tv_item_receiver;
			ImageView ivSendAvatar;
			ImageView ivReceiverAvatar;
		}

	}
}
