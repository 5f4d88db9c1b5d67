/*
 * Shows one post's images in a full-screen pager, with a position title, a like toggle, and a menu
 * to share the post or save the image on screen. When closed it returns the post's like state to
 * the caller. onCreate must run init, initData, initView and initListener in that order: init
 * reads the extras and fills images, initData wraps images in the adapter, initView binds the
 * views and sets that adapter, and initListener attaches clicks to the bound views.
 * PageChangeListener keeps currentIndex, which picks the image downloadImage saves. downloadImage
 * and the media-scan broadcast share fileName and downloadPath.
 */
package com.renrania.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.adapter.CommunityImgAdapter;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.dao.LikeDao;
import com.renrania.reader.request.CommunityLikeResponse;
import com.renrania.reader.request.CommunityShareResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ImageUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.BottomButtonDialog;
import com.renrania.reader.views.MultiTouchViewPager;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.NumberTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommunityImgActivity extends Activity {

    /**
     * Result code sent on close and on back, with an "is_like" extra holding the post's final like
     * state.
     */
    public static final int COMMUNITY_IMG_ACTIVITY_RESULT = 12001;

    /**
     * The extra keys "INDEX", "PostsBean" and "TYPE" must match what init reads; the result comes
     * back to the caller's onActivityResult under requestCode.
     */
    public static void startActivity(Activity context, int index, PostsBean posts, int type, int requestCode) {
        Intent intent = new Intent(context, CommunityImgActivity.class);
        intent.putExtra("INDEX", index);
        intent.putExtra("PostsBean", posts);
        intent.putExtra("TYPE", type);
        context.startActivityForResult(intent, requestCode);
    }

    public MultiTouchViewPager viewPager;
    public TextView titleView;
    public ImageView closeButton;
    public ImageView menuButton;
    public ImageView likeButton;
    public CommunityImgAdapter adapter;
    public List<ImageBean> images = new ArrayList<>();
    public int index = 0;
    public int type = 0;
    public int currentIndex = 0;
    public boolean clickEnabled = true;
    public PostsBean posts;
    public NumberTextView likeNumView;
    public NewSharePopupWindow sharePopup;
    public BaseUiListener qqListener;
    public CommunityLikeResponse likeResponse;
    public CommunityShareResponse shareResponse;

    /**
     * One callback instance is reused for every network download started by downloadImage.
     */
    public DownloadResponse downloadCallback = new DownloadResponse();
    public String fileName;                //已保存的文件名称
    public String downloadPath;            //已保存的文件路径
    public LikeDao likeDao;


    /**
     * 读取传入的参数并初始化数据
     */
    public void init() {
        likeDao = LikeDao.getInstance(this);
        shareResponse = new CommunityShareResponse(this, shareListener);
        likeResponse = new CommunityLikeResponse(this, likeListener, likeDao);
        index = getIntent().getIntExtra("INDEX", 0);
        // currentIndex starts at the opened page, so saving before any swipe targets the image the
        // user tapped.
        currentIndex = index;
        type = getIntent().getIntExtra("TYPE", 0);
        // A PostsBean extra is required here, because the next line reads its image list with no
        // null check.
        posts = (PostsBean) getIntent().getSerializableExtra("PostsBean");
        images.addAll(posts.getImage());
    }

    public void initView() {
        qqListener = new BaseUiListener(this, true);
        sharePopup = new NewSharePopupWindow(this, qqListener);
        viewPager = findViewById(R.id.vp_photo_view);
        titleView = findViewById(R.id.community_img_tv);
        closeButton = findViewById(R.id.community_img_close);
        menuButton = findViewById(R.id.community_img_menu);
        likeButton = findViewById(R.id.community_img_like_iv);
        likeNumView = findViewById(R.id.community_img_like_num);
        //初始化喜欢相关的状态
        if (posts.getIs_like() == 1) {
            likeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
        }
        // Likes are stored as a string and parsed for display, so "12" shows as 12; a non-numeric
        // value would throw NumberFormatException.
        likeNumView.setNumber("已有 ", Integer.parseInt(posts.getLikes()) + "", " 人点赞，喜欢就赞它");
        // adapter was built by initData, which onCreate calls before initView.
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the tapped image without a smooth scroll from page 0.
        viewPager.setCurrentItem(index, false);
        // The indicator is 1-based, so opening index 0 of three images shows position 1 of 3.
        updateIndicator(index + 1);
        if (type == CommunityDetailsActivity.COMMUNITY_NIGHT_CAR) {
            // For the night-car type the menu is hidden, so sharing and saving can't be reached.
            menuButton.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        viewPager.addOnPageChangeListener(new PageChangeListener());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as the back key: the details screen receives the possibly changed
                // like state.
                Intent intent = new Intent(CommunityImgActivity.this, CommunityDetailsActivity.class);
                intent.putExtra("is_like", posts.getIs_like());
                setResult(COMMUNITY_IMG_ACTIVITY_RESULT, intent);
                finish();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomButtonDialog bottomButtonDialog = new BottomButtonDialog(CommunityImgActivity.this);
                bottomButtonDialog.setOnClickListener(new BottomButtonDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        switch (position) {
                            case 0:
                                shareImage();
                                break;
                            case 1:
                                // Request code 124 is matched in onRequestPermissionsResult, which
                                // starts the download once the permission is granted.
                                if (!PermissionUtil.isPermission(CommunityImgActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    PermissionUtil.showPermissionDialog(CommunityImgActivity.this, getResources().getString(R.string.permission_sd_down), 124, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                } else {
                                    downloadImage();
                                }
                                break;
                        }

                    }
                });
                bottomButtonDialog.show();
                bottomButtonDialog.setTextView("分享", "保存图片");
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickEnabled is true when no like request is pending. Every likeListener callback
                // sets it back, so repeated taps send only one request.
                if (!clickEnabled) return;
                clickEnabled = false;
                // The two branches differ only in the local table name and the last isLike
                // argument: 1 for night car, 0 for community. When logged in, the server-provided
                // is_like is sent unchanged.
                if (type == CommunityDetailsActivity.COMMUNITY_NIGHT_CAR) {    //夜车
                    //未登录时从本地数据库读取点赞状态
                    if (!UserUtils.getIsLogin()) {
                        if (!likeDao.queryData("MMNightCarLike", posts.getId())) {
                            posts.setIs_like(0);
                        } else {
                            posts.setIs_like(1);
                        }
                    }
                    // The outcome arrives through likeListener; each of its callbacks re-enables
                    // clicks.
                    likeResponse.isLike(posts.getId(), posts.getIs_like(), 1);
                } else {            //社区
                    if (!UserUtils.getIsLogin()) {
                        if (!likeDao.queryData("MMCommunityLike", posts.getId())) {
                            posts.setIs_like(0);
                        } else {
                            posts.setIs_like(1);
                        }
                    }
                    likeResponse.isLike(posts.getId(), posts.getIs_like(), 0);
                }
            }
        });
        //设置分享的点击事件
        sharePopup.setOnClickMenuListener(new NewSharePopupWindow.OnClickMenuListener() {
            @Override
            public void OnClickMenu(int index) {
                // Every share menu item reports a share of this post; the clicked index is
                // ignored.
                shareResponse.share(posts.getId());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏当前界面的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_community_img);

        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        initData();
        initView();
        initListener();
        // Registered in the application's activity list here and removed again in onDestroy.
        ManManAppliction.addActivities(CommunityImgActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ManManAppliction.removeActivities(CommunityImgActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does what the close button does and skips super, so the default back handling never
        // runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, CommunityDetailsActivity.class);
            intent.putExtra("is_like", posts.getIs_like());
            setResult(COMMUNITY_IMG_ACTIVITY_RESULT, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts under the same page name.
        StatisticalUtils.onPageEnd("社区动态图片详情页");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 124:
                // Only request code 124, from the save menu item, is handled; a denial shows an
                // explanatory dialog instead of downloading.
                if (PermissionUtil.isPermissionGranted(CommunityImgActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    downloadImage();
                } else {
                    PermissionUtil.showPermissionDialog(this, getResources().getString(R.string.permission_sd_down));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticalUtils.onPageStart("社区动态图片详情页");

    }

    /**
     * 进度指示器
     */
    public final void updateIndicator(int index) {
        // photo_sum_indicator receives the 1-based position and the total, for example 2 and 5 on
        // the second of five images.
        String text = String.format(getString(R.string.photo_sum_indicator), index, images.size());
        titleView.setText(text);
    }


    /**
     * 页面切换监听
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position + 1);
            // Kept so that downloadImage saves the image currently on screen.
            currentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public final void downloadImage() {
        String imageUrl = images.get(currentIndex).getU();
        // A URL that doesn't match Patterns.WEB_URL fails at once with the same toast as a failed
        // download.
        if (!Patterns.WEB_URL.matcher(imageUrl).matches()) {
            ToastUtils.showToast(this, "下载失败");
            return;
        }
        // Both save routes write into this directory, which is created when it doesn't exist.
        downloadPath = Environment.getExternalStorageDirectory() + "/ManMan/Download/";
        File dir = new File(downloadPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Looks in Fresco's main disk cache under the URL as key. A cached copy is converted
        // locally by saveImage; otherwise the image is downloaded into the same directory under
        // the same name.
        FileBinaryResource fileBinaryResource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(imageUrl));
        // Millisecond timestamp names like img_<millis>.jpg let repeated saves create new files
        // rather than overwrite.
        fileName = "img_" + System.currentTimeMillis() + ".jpg";
        if (fileBinaryResource != null) {
            File file = fileBinaryResource.getFile();
            saveImage(file);
        } else {
            ServiceProvider.downloadAsyn(imageUrl, dir.getAbsolutePath(), fileName, downloadCallback, null, null, Boolean.FALSE);
        }
    }

    public class DownloadResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            // noError decides success, and the flag is passed on to the shared result handler used
            // by the cache route as well.
            if (DataRequestTool.noError(CommunityImgActivity.this, data, false)) {
                onDownloadResult(true);
            } else {
                onDownloadResult(false);
            }
        }
    }

    public final void onDownloadResult(Boolean result) {
        if (result) {
            ToastUtils.showToast(this, "保存成功٩(｡・ω・｡)و \n图片已下载至:/SD/ManMan/Download/");
            // The scan path is rebuilt from downloadPath and fileName, so these fields must still
            // describe the latest save. The toast names a fixed folder.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadPath + fileName)));
        } else {
            ToastUtils.showToast(this, "下载失败");
        }
    }

    public final void shareImage() {
        // Without a post there is nothing to fill the share popup with, so nothing is shown.
        if (posts == null) {
            return;
        }
        sharePopup.setCommunityDetails(posts.getTitle(), posts.getText_content(), posts.getM_url());
        sharePopup.show();
    }


    /**
     * Converts the cached file to JPG at downloadPath + fileName off the main thread. An
     * IOException leaves result false, so the failure toast appears. onPostExecute reports back on
     * the main thread.
     */
    public final void saveImage(final File file) {
        AsyncTask<Boolean, Boolean, Boolean> task = new AsyncTask<Boolean, Boolean, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Boolean... params) {
                boolean result = false;
                try {
                    result = ImageUtils.toJPG(file, downloadPath + fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                onDownloadResult(result);
            }
        };
        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to sharePopup, which was built with qqListener.
        sharePopup.onActivityResult(requestCode, resultCode, data);
    }

    //***********************以下动态喜欢相关的逻辑***************///
    public CommunityLikeResponse.onResuleListener likeListener = new CommunityLikeResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            clickEnabled = true;
            likeButton.setSelected(true);
            // The display and the stored count both add 1 to the value read before setLikes runs:
            // likes "12" shows 13 and is stored as "13".
            likeNumView.setNumber("已有 ", (Integer.parseInt(posts.getLikes()) + 1) + "", " 人点赞，喜欢就赞它");
            posts.setIs_like(1);
            posts.setLikes((Integer.parseInt(posts.getLikes()) + 1) + "");
        }

        @Override
        public void postFail() {
            clickEnabled = true;
            // The toast text depends on connectivity: one message when offline, another when the
            // network is merely poor.
            if (!NetUtils.isConnected(CommunityImgActivity.this)) {
                ToastUtils.showToast(CommunityImgActivity.this, "网络断开了欸 >_<");
            } else {
                ToastUtils.showToast(CommunityImgActivity.this, "网络好像不太好，过几分钟刷新试试 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            clickEnabled = true;
            likeButton.setSelected(false);
            // The mirror of postSuccess: likes "12" shows 11, is stored as "11", and the button is
            // unselected.
            likeNumView.setNumber("已有 ", (Integer.parseInt(posts.getLikes()) - 1) + "", " 人点赞，喜欢就赞它");
            posts.setIs_like(0);
            posts.setLikes((Integer.parseInt(posts.getLikes()) - 1) + "");
        }

        @Override
        public void deleteFail() {
            clickEnabled = true;
            if (!NetUtils.isConnected(CommunityImgActivity.this)) {
                ToastUtils.showToast(CommunityImgActivity.this, "网络断开了欸 >_<");
            } else {
                ToastUtils.showToast(CommunityImgActivity.this, "网络好像不太好，过几分钟刷新试试 >_<");
            }
        }

        @Override
        public void finish() {
            // Re-enables clicks even when the request ends without a success or fail callback.
            clickEnabled = true;
        }
    };


    public void initData() {
        // The adapter gets the same list that init filled, so init must run first.
        adapter = new CommunityImgAdapter(this, images);
    }
    public CommunityShareResponse.onResuleListener shareListener = new CommunityShareResponse.onResuleListener() {
        // A successful share report has no visible effect; only failures show a toast.
        @Override
        public void postSuccess() {
        }

        @Override
        public void postFail() {
            if (!NetUtils.isConnected(CommunityImgActivity.this)) {
                ToastUtils.showToast(CommunityImgActivity.this, "网络断开了欸 >_<");
            } else {
                ToastUtils.showToast(CommunityImgActivity.this, "网络好像不太好，过几分钟刷新试试 >_<");
            }
        }
    };
}
