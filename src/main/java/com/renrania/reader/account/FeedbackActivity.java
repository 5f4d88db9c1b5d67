/*
 * Shows a feedback form whose submit button, for non-blank text, clears the field and shows a
 * thank-you toast; this class does not store or send the text, and it reports page start and end
 * to analytics.
 */
package com.renrania.reader.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.R;
import com.renrania.reader.utils.TypefaceUtils;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

public class FeedbackActivity extends BaseActivity {

	@InjectView(R.id.tvTitleActionBar)TextView tvTitleActionBar; // 标题栏标题
	@InjectView(R.id.tvSubmitFeedback)TextView tvSubmitFeedback; // 提交反馈
	@InjectView(R.id.etFeedback)EditText etFeedback;
	@InjectView(R.id.tvBack)TextView tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		tvTitleActionBar.setText("反馈");
		// Applies the Octicons typeface helper to the title text.
		TypefaceUtils.setOcticons(tvTitleActionBar);
		initValue();
		setListener();
	}

	/**
	 * Page start and end use the same name, so analytics can pair them to time this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity");
		MobclickAgent.onPause(this);
	}
	private void initValue() {
		
	}

	private void setListener() {

		tvSubmitFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so whitespace-only input counts as empty and gets the prompt
				// instead.
				String feedbackStr = etFeedback.getText().toString().trim();
				if (TextUtils.isEmpty(feedbackStr)) {
					Toast.makeText(FeedbackActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					etFeedback.setText("");
					Toast.makeText(FeedbackActivity.this, "谢谢你的反馈", Toast.LENGTH_SHORT).show();
				}

			}
		});
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});

	}

}
