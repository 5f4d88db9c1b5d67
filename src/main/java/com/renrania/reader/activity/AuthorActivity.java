/*
 * Shows an author's profile: it takes a basic author bean from the launching intent, asks the
 * server for the full record by that bean's id, and fills a pull-to-zoom header with avatar, name
 * and signature, plus a list of the author's works. onCreate must run initView before initData,
 * because initData uses the back button and works list that initView looks up. initData also
 * creates the adapter before it sends the request whose callback fills that adapter. authorData is
 * the shared state: until it arrives the header's description button does nothing, and afterwards
 * it opens AuthorDescActivity with the server's author record.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.AuthorListAdapter;
import com.renrania.reader.bean.AuthorActicleBean;
import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.views.ReCanvasListView;
import com.renrania.reader.views.pullzoom.PullToZoomScrollViewEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作者主页面
 */
public class AuthorActivity extends BaseActivity{
    private ImageView backButton;
    private ReCanvasListView productionList;
    private AuthorListAdapter adapter;
    private SimpleDraweeView avatarView,backgroundView;
    private TextView nameView,descView;
    private View headerView,zoomView,contentView;
    private PullToZoomScrollViewEx scrollView;
    /**
     * Stays null until a response succeeds; the description button checks it before opening the
     * detail page.
     */
    private AuthorActicleBean authorData=null;
    private AuthorInfoBean authorInfo;
    /**
     * Vertical position applied to the back button after the first layout pass; it is only ever
     * set to 0 here.
     */
    private int scrollOffset;


    /**
     * The extra key "AuthorInfoBean" must match the one initData reads back with
     * getSerializableExtra.
     */
    public static void startAuthorActivity(Activity context,AuthorInfoBean authorInfo){
        Intent intent =new Intent(context, AuthorActivity.class);
        intent.putExtra("AuthorInfoBean",authorInfo);
        context.startActivity(intent);
    }

    private IDataResponse responseCallback= new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // This only runs for the request sent from initData, which has already created the
            // adapter, so adapter is set here. On success the works go to the list, and authorInfo
            // is replaced by the server's fuller record in place of the intent's copy.
            if(DataRequestTool.noError(AuthorActivity.this,response,true)){
                authorData= (AuthorActicleBean) response.getData();
                List<WorkInfoBean> list= authorData.getData().getWorks();
                adapter.setDatas(list);
                authorInfo=authorData.getData();
                // The same avatar URL is loaded into both the avatar view and the header
                // background view.
                avatarView.setImageURI(Uri.parse(authorInfo.getAvatar()));
                backgroundView.setImageURI(Uri.parse(authorInfo.getAvatar()));
                nameView.setText(authorInfo.getNickname());
                descView.setText(authorInfo.getSignature());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        initView();
        initData();
        initListener();
        StatisticalTools.eventCount(this,"61001");
    }

    @Override
    public void initView() {
        // Must come first: it inflates headerView and contentView, which the next lines search.
        initScrollViews();
        backButton= (ImageView) findViewById(R.id.iv_back);
        productionList= (ReCanvasListView) contentView.findViewById(R.id.rlv_production);
        headerView.findViewById(R.id.btn_find_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Taps are ignored until the author request has succeeded.
                    if(authorData!=null)
                        AuthorDescActivity.startAuthorDescActivity((Activity) context,authorData.getData());
            }
        });
    }


    private void initScrollViews() {
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        // Three layouts are inflated without a parent and handed to the scroll view as its header,
        // zoom area and scrolling content.
        headerView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
        zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        contentView = LayoutInflater.from(this).inflate(R.layout.profile_content_view, null, false);

        scrollView.setHeaderView(headerView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        scrollView.setZoomEnabled(true);
        scrollView.setParallax(true);

        // These views live in the inflated header layout, so they are found on headerView rather
        // than on the activity.
        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.sdv_avatar);
        backgroundView = (SimpleDraweeView) headerView.findViewById(R.id.sdv_bg);
        nameView= (TextView) headerView.findViewById(R.id.tv_author_name);
        descView= (TextView) headerView.findViewById(R.id.tv_author_desc);


    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorActivity.this.finish();
            }
        });
        // Runs once, after the first layout, to place the back button at scrollOffset.
        addOnGlobalLayoutListener(backButton, new Runnable() {
            @Override
            public void run() {
                scrollOffset = 0;
                backButton.setY(scrollOffset * 1.0f);
                backButton.requestLayout();
            }
        });
    }

    /**
     * The listener removes itself before running r, so r runs only on the first global layout
     * after this call. Below Jelly Bean only removeGlobalOnLayoutListener exists;
     * removeOnGlobalLayoutListener is available from Jelly Bean on.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable r){
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                r.run();
            }
        });
    }




    @Override
    public void initData() {
        authorInfo= (AuthorInfoBean) getIntent().getSerializableExtra("AuthorInfoBean");
        // The back button gets focus before the null check, so this happens even when no author
        // was passed.
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        backButton.requestFocus();
        // Without an author there is no id to request, so the page shows a toast and stays empty:
        // no adapter is set and no request is sent.
        if(authorInfo==null){
            showToast("缺少数据无法展示资料哦~");
            return;
        }
        // An existing adapter is reused if initData runs again.
        if(adapter==null)
            adapter=new AuthorListAdapter(this);
        productionList.setAdapter(adapter);
        requestAuthorInfo();
    }

    void requestAuthorInfo(){
        Map<String, Object> actionData= new HashMap<>();
        actionData.put(Constants.APIKEY, Constants.RequestAction.getAuthorInfo());
        // The id comes from the intent's bean; the reply is parsed as AuthorActicleBean and
        // delivered to responseCallback.
        actionData.put("authorId",authorInfo.getId());
        ServiceProvider.postAsyn(this,  responseCallback, actionData, AuthorActicleBean.class, this);
    }


    @Override
    public void init() {

    }

    @Override
    public String onPageName()
    {
        return "作者个人页面";
    }




}
