/*
 * Shows a feedback chat screen backed by the Umeng FeedbackAgent's default Conversation. initData
 * takes that conversation, binds ReplyAdapter2 to the reply list and starts a sync, passing a
 * ConversationSyncListener built around this activity. The adapter reads the conversation's reply
 * list on every call, so the list shows whatever the conversation holds when it is redrawn. Static
 * accessors at the end expose private fields and triggerSync to the listener and handler classes
 * that take this activity. initListener and initData use views looked up in initView, so initView
 * must assign them first.
 */
package com.renrania.reader.activity;

import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.base.BaseActivity;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.Topbar;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FeedbackHandler;
import unnamed.TopbarListener;
import unnamed.GlobalLayoutListener;
import unnamed.SendContentFocusListener;
import unnamed.SendClickListener;
import unnamed.ConversationSyncListener;

public class FeedBackActivity extends BaseActivity {

	private Topbar topbar;
	private FeedbackAgent feedbackAgent;
	private Button sendButton;
	private EditText sendContent;
	private ListView replyListView;
	private LinearLayout inputLayout;
	private Conversation conversation;

	/**
	 * Created in initData; it stays null until then, and triggerSync relies on it being set.
	 */
	private ReplyAdapter2 adapter;

	private SimpleDraweeView servicePortrait;
	private TextView replyContent;

	private int spareIntA;
	private int spareIntB;

	/**
	 * ListView needs every getItemViewType result to lie in 0..getViewTypeCount()-1, so the ids 0
	 * and 1 fit a count of 2; a third row style would need the count raised.
	 */
	private final int viewTypeCount = 2;
	private final int viewTypeUser = 0;
	private final int viewTypeDev = 1;
	private final String className = FeedBackActivity.class.getName();

	/**
	 * FeedbackHandler is built with this activity and is reachable by other classes through
	 * getHandler.
	 */
	private Handler handler = new FeedbackHandler(this);

	// Inner Class
	public class ReplyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return viewTypeCount;
		}

		@Override
		public int getItemViewType(int position) {
			// Only the exact type "dev_reply" selects the developer row; any other type, including
			// null, gives a user row.
			return "dev_reply".equals(conversation.getReplyList().get(position).type) ? viewTypeDev
					: viewTypeUser;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// This fresh holder is used only when a row is inflated; a recycled row replaces it
			// with the holder stored in its tag.
			ViewHolder holder = new ViewHolder();
			Reply reply = conversation.getReplyList().get(position);

			// ListView recycles a view only into a row of the same view type, so a recycled view
			// already has the portrait field that this reply's type needs.
			if (convertView == null) {
				if ("dev_reply".equals(reply.type)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.custom_fb_dev_reply, null);
					holder.devPortrait = (SimpleDraweeView) convertView
							.findViewById(R.id.service_portrait);
				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.custom_fb_user_reply, null);
					holder.userPortrait = (SimpleDraweeView) convertView
							.findViewById(R.id.user_portrait);
				}
				holder.contentView = (TextView) convertView
						.findViewById(R.id.fb_reply_content);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.fb_reply_progressBar);
				holder.failedIcon = (ImageView) convertView
						.findViewById(R.id.fb_reply_state_failed);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.fb_reply_date);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if ("dev_reply".equals(reply.type)) {
				holder.devPortrait.setImageURI(Uri.parse("res:///" + R.drawable.iv_default_avatar));
			} else {
				holder.userPortrait.setImageURI(Uri.parse(UserUtils
						.getAvatar(context)));
			}
			holder.contentView.setText(reply.content);
			// Send status is shown only on user rows; the developer layout's progress bar and
			// failure icon are left as inflated.
			if (!"dev_reply".equals(reply.type)) {
				if ("not_sent".equals(reply.status)) {
					holder.failedIcon.setVisibility(View.VISIBLE);
				} else {
					holder.failedIcon.setVisibility(View.GONE);
				}
				if ("sending".equals(reply.status)) {
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
			}

			boolean showDate = false;
			// The last row never shows a date. Example: created_at 1,000,000 with the next at
			// 1,150,000 gives a gap of 150,000, which is above 100,000, so the date shows; a next
			// value of 1,050,000 hides it.
			if (position + 1 < conversation.getReplyList().size()) {
				Reply nextReply = conversation.getReplyList().get(position + 1);
				// 两条reply间隔时间大于100秒(100000毫秒) 显示日期
				if (nextReply.created_at - reply.created_at > 100000) {
					Date date = new Date(reply.created_at);
					// Formats in the device's default time zone and locale; a new formatter is
					// made for each dated row.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					holder.dateView.setText(sdf.format(date));
					holder.dateView.setVisibility(View.VISIBLE);
					showDate = true;
				}
			}
			// Hidden explicitly because a recycled row may still carry a visible date from an
			// earlier position.
			if (!showDate) {
				holder.dateView.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches the child views of one row; only the portrait field that matches the row's layout
		 * is filled.
		 */
		class ViewHolder {
			SimpleDraweeView userPortrait;
			SimpleDraweeView devPortrait;
			TextView contentView;
			ProgressBar progressBar;
			ImageView failedIcon;
			TextView dateView;
		}
	}

	@Override
	public void preInit() {
		super.preInit();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initView() {

		initTopbar();

		replyListView = (ListView) findViewById(R.id.fb_reply_list);
		sendButton = (Button) findViewById(R.id.fb_send_btn);
		sendContent = (EditText) findViewById(R.id.fb_send_content);

		servicePortrait = (SimpleDraweeView) findViewById(R.id.service_portrait);
		servicePortrait.setImageURI(Uri.parse("res:///" + R.drawable.iv_default_avatar));

		replyContent = (TextView) findViewById(R.id.fb_reply_content);
		replyContent.setText("你好，我是漫漫。欢迎向我反馈问题以及建议，我会尽快回复哒~");
		inputLayout = (LinearLayout) findViewById(R.id.fb_input_layout);

	}

	private void initTopbar() {
		topbar = (Topbar) findViewById(R.id.topBar);
		topbar.setTitle(getString(R.string._feedback));
		topbar.setTopbarListener(new TopbarListener(this));
	}

	@Override
	public void initListener() {

		// The listener is called after each layout pass of the input area, not once.
		inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));

		sendContent.setOnFocusChangeListener(new SendContentFocusListener(this));

		sendButton.setOnClickListener(new SendClickListener(this));

	}

	@Override
	public void initData() {

		feedbackAgent = new FeedbackAgent(this);
		// Must be set before the adapter is attached, because getCount reads this conversation
		// straight away.
		conversation = feedbackAgent.getDefaultConversation();

		adapter = new ReplyAdapter2();
		replyListView.setAdapter(adapter);

		/** 同步对话 **/
		triggerSync();
	}

	/** 进行conversation的同步 **/
	private void triggerSync() {
		// 从服务器更新最近的开发者回复数 **/
		conversation.sync(new ConversationSyncListener(this));
		// Redraws the list from the replies the conversation holds at this moment, separately from
		// whenever the sync listener is called.
		adapter.notifyDataSetChanged();

	}

	/**
	 * These static accessors let helper classes outside this one reach the activity's private
	 * state.
	 */
	public static ReplyAdapter2 getAdapter(FeedBackActivity activity) {
		return activity.adapter;
	}

	public static Topbar getTopbar(FeedBackActivity activity) {
		return activity.topbar;
	}

	public static LinearLayout getInputLayout(FeedBackActivity activity) {
		return activity.inputLayout;
	}

	public static EditText getSendContent(FeedBackActivity activity) {
		return activity.sendContent;
	}

	public static Conversation getConversation(FeedBackActivity activity) {
		return activity.conversation;
	}

	public static Handler getHandler(FeedBackActivity activity) {
		return activity.handler;
	}

	/**
	 * Lets listeners start another sync, which also redraws the list.
	 */
	public static void triggerSync(FeedBackActivity activity) {
		activity.triggerSync();
	}

}
