/*
 * Shows a topic's title, description and author name and avatar in a screen that slides up from
 * the bottom. startTopicDescActivity puts the topic in a static field that initData reads. If no
 * topic is present, the screen closes at once. Back and the close button both finish it.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.base.BaseActivity;
import com.renrania.reader.bean.TopicHomeBean;

/**
 * 专题详情
 */
public class TopicDescActivity extends BaseActivity implements View.OnClickListener {

    private static TopicHomeBean currentTopic;
    private ImageView closeButton;
    private TextView titleView;
    private TextView descView;
    private TextView authorNameView;
    private SimpleDraweeView authorAvatarView;

    /**
     * The topic is stored after startActivity in the same call, before the new instance's initData
     * can read it.
     */
    public static void startTopicDescActivity(Activity currentActivity, TopicHomeBean topicBean) {
        currentActivity.startActivity(new Intent(currentActivity,TopicDescActivity.class));
        currentActivity.overridePendingTransition(R.anim.slide_in_from_buttom, R.anim.slide_out_to_top);
        currentTopic=topicBean;
    }

    @Override
    public void preInit() {
        super.preInit();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_topic_desc;
    }
    @Override
    public void initView() {
        closeButton= (ImageView) findViewById(R.id.iv_close);
        titleView= (TextView) findViewById(R.id.tv_topic_title);
        descView= (TextView) findViewById(R.id.tv_topic_desc);
        authorNameView= (TextView) findViewById(R.id.tv_author_name);
        authorAvatarView= (SimpleDraweeView) findViewById(R.id.sdv_author_avatar);
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Closes at once if no topic was handed over, instead of failing on the getters below.
        if (currentTopic == null) {
            finish();
            return;
        }
        authorAvatarView.setImageURI(Uri.parse(currentTopic.getUser().getAvatar_url()));
        authorNameView.setText(currentTopic.getUser().getNickname());
        titleView.setText(currentTopic.getTitle());
        descView.setText(currentTopic.getDescription());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * finish comes first, then the reverse slide animation, so leaving mirrors the entry
     * animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_buttom);
    }
}
