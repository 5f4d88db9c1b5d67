/*
 * Shows one pushed item (title, description and icon) from a serialized bean in the intent, in a
 * window pinned to the top of the screen below the status bar. onCreate reads the bean, sets up
 * the window, then calls initView, initListener and initData. initData finishes the activity when
 * there is no bean. Tapping the window opens the bean's URL through Navigator with action 2001 and
 * closes. The close button or the back key also close it, and each path sends analytics with the
 * same WKParams.
 */
package com.renrania.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.PushDataRespBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class LocalPushActivity extends BaseActivity {
    /**
     * Extra key under which the serialized bean is read in readPushData.
     */
    public static final String SHOW_DATA = "show_data";

    /**
     * Null when the intent lacks the extra or is null; initData then closes the activity.
     */
    public PushDataRespBean.DataBean pushData;

    public View rootView;
    public SimpleDraweeView coverImage;
    public TextView titleView;
    public ImageView closeButton;
    public TextView contentView;

    @Override
    public String onPageName() {
        return "home_popup";
    }

    @Override
    public WKParams getWKParams() {
        WKParams params = new WKParams(onPageName());
        params.setResource_id("1030018");
        return params;
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {
        if (pushData == null) {
            finish();
            return;
        }
        titleView.setText(pushData.getTitle());
        contentView.setText(pushData.getDesc());
        ImageLoaderUtils.displayImage(pushData.getIcon(), coverImage);
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The close event is sent after finish; finish does not end this method, so the
                // event still goes out.
                StatisticalUtils.eventValueCount(StatisticalUtils.closeEventId(onPageName()), getWKParams());
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.wapToActivityWithAction(
                        LocalPushActivity.this, 2001, pushData.getUrl());
                finish();

                StatisticalUtils.eventValueCount(StatisticalUtils.clickEventId(onPageName()), getWKParams());
                // A tap sends both a click and an item-click event.
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName()), getWKParams());
            }
        });
    }

    @Override
    public void initView() {
        rootView = findViewById(R.id.root_view);
        coverImage = findViewById(R.id.iv_cover);
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        contentView = findViewById(R.id.tv_content);

        // Show events are sent as soon as the views are found, which in onCreate happens before
        // initData checks for data.
        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onPageName()), getWKParams());
        StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(onPageName()), getWKParams());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readPushData(getIntent());

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH delivers an outside-touch event to this window.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        attributes.gravity = Gravity.TOP;
        // With TOP gravity, a y offset equal to the status bar height places the window just below
        // the status bar.
        attributes.y = ScreenUtils.getStatusHeight(this);

        getWindow().addFlags(attributes.flags);
        getWindow().setAttributes(attributes);
        // The content view is set before super.onCreate, and views are looked up only afterwards
        // in initView.
        setContentView(R.layout.activity_push);
        super.onCreate(savedInstanceState);
        // Full width but only as tall as its content, so the window covers a strip rather than the
        // whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
        initListener();
        initData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is finished here on key up, with a close event; onKeyDown swallows the matching key
        // down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            StatisticalUtils.eventValueCount(StatisticalUtils.closeEventId(onPageName()), getWKParams());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Replaces pushData from the new intent; the shown text and image are set only by
        // initData, which this path does not call.
        readPushData(intent);
        init();
    }

    public final void readPushData(Intent intent) {
        if (intent == null) {
            return;
        }
        // Cast to the bean type; a missing extra yields null.
        pushData = (PushDataRespBean.DataBean) intent.getSerializableExtra(SHOW_DATA);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Back is consumed here and handled on key up
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
