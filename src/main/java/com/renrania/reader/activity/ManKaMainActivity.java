/*
 * Shows a single card full screen, loaded by the id passed in the "card_id" extra, and lets the
 * user save its image to external storage or follow its link. onCreate binds views, wires click
 * handlers and requests the card detail; CardDetailCallback stores the result in card and shows
 * the download button and bottom row only when the data allows. Tapping download checks the
 * write-storage permission. Then saveImage either converts the copy already in Fresco's disk cache
 * to a JPG or downloads the image, and both routes end in showSaveResult. Between onStart and
 * onStop the activity also listens on EventBus for login-dialog events that open other screens.
 */
package com.renrania.reader.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.CardBean;
import com.renrania.reader.bean.ManKaMainBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ImageUtils;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫卡主页面
 */

public class ManKaMainActivity extends Activity implements View.OnClickListener {
    /**
     * Set from the launching intent in initData; empty until then.
     */
    private String cardId = "";
    /**
     * Filled by CardDetailCallback and null until the detail response succeeds.
     */
    private CardBean card;

    @BindView(R.id.manka_sdv)
    SimpleDraweeView mankaSdv;
    @BindView(R.id.manka_close)
    ImageView mankaClose;
    @BindView(R.id.manka_down)
    ImageView mankaDown;
    @BindView(R.id.manka_work_title)
    TextView mankaWorkTitle;
    @BindView(R.id.manka_work_content)
    TextView mankaWorkContent;
    @BindView(R.id.manka_bottom_rl)
    RelativeLayout mankaBottomRl;
    /**
     * Target folder and file name of the image being saved. saveImage sets both together, and
     * showSaveResult reads them again to build the media-scan URI.
     */
    private String downloadDir, imageName;
    private CardDetailCallback detailCallback;
    private SaveImageCallback downloadCallback = new SaveImageCallback();

    /**
     * Converts the cached image file to a JPG at downloadDir + imageName off the main thread. An
     * IOException is logged and reported as failure (false), and onPostExecute reports the result
     * back on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void convertToJpg(final File file) {
        new AsyncTask<Boolean, Boolean, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Boolean[] params) {
                Boolean result = false;
                try {
                    result = ImageUtils.toJPG(file, downloadDir + imageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }


            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                showSaveResult(aBoolean);
            }
        }.execute();
    }

    /**
     * Needs card to be loaded, since its image URL is both the cache key and the download source.
     */
    private void saveImage() {
        downloadDir = Environment.getExternalStorageDirectory() + "/ManMan/Download/";
        File saveDir = new File(downloadDir);
        // mkdirs creates every missing folder on the path, such as both ManMan and Download on
        // first use.
        if (!saveDir.exists()) saveDir.mkdirs();

        // A cache key built from the image URL string. getResource returns null when nothing is
        // stored under it, which sends the save through the download branch.
        CacheKey cacheKey = new SimpleCacheKey(card.getCard_image());

        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        // A millisecond timestamp name such as img_<millis>.jpg. It is chosen before branching, so
        // both routes write the same file that showSaveResult later announces.
        imageName = "img_" + System.currentTimeMillis() + ".jpg";


        if (resource != null) {
            convertToJpg(resource.getFile());
        } else {
            // Fallback when nothing is cached: downloads to the same folder and name, and the
            // result arrives in SaveImageCallback.
            ServiceProvider.downloadAsyn(card.getCard_image(), saveDir.getAbsolutePath(), imageName, downloadCallback, null, null, false);
        }
    }

    /**
     * Passes the download result to showSaveResult, using the boolean from DataRequestTool.noError
     * as success.
     */
    class SaveImageCallback implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            boolean isSuccess = DataRequestTool.noError(ManKaMainActivity.this, data, true);
            if (isSuccess) {
                showSaveResult(true);
            } else {
                showSaveResult(false);
            }
        }
    }

    /**
     * On success, broadcasts a media-scan intent for the saved file so the media store picks it
     * up; on failure only a toast is shown.
     */
    private void showSaveResult(Boolean success) {
        if (success) {
            ToastUtils.showToast(ManKaMainActivity.this, "保存成功٩(｡・ω・｡)و \n图片已下载至:/SD/ManMan/Download/");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadDir + imageName)));
        } else {
            ToastUtils.showToast(ManKaMainActivity.this, "下载失败");
        }
    }

    class CardDetailCallback implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            boolean isSuccess = DataRequestTool.noError(ManKaMainActivity.this, data, true);
            if (isSuccess) {
                ManKaMainBean mainBean = (ManKaMainBean) data.getData();
                card = mainBean.getData();
                ImageLoaderUtils.displayImage(card.getCard_image(), mankaSdv);
                // The download button stays hidden unless the card's activity has an
                // img_download_status of 1. The bottom row appears only when the introduce text is
                // non-empty, while the title and guide texts are set either way.
                if (card.getActivity().getImg_download_status() == 1) {
                    mankaDown.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(card.getIntroduce())) {
                    mankaBottomRl.setVisibility(View.VISIBLE);
                }
                mankaWorkTitle.setText(card.getIntroduce());
                mankaWorkContent.setText(card.getGuide());
            }
        }

    }

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    public void initData() {
        cardId = getIntent().getStringExtra("card_id");
        detailCallback = new CardDetailCallback();
        getData();
    }

    /**
     * Posts card_id to the card-detail endpoint; the parsed ManKaMainBean goes to detailCallback.
     */
    public void getData() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.cardDetail());
        params.with("card_id", cardId);
        ServiceProvider.postAsyn(this, detailCallback, params, ManKaMainBean.class, this);
    }

    public void initView() {
        mankaBottomRl.setOnClickListener(this);
        mankaDown.setOnClickListener(this);
        mankaClose.setOnClickListener(this);
    }

    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manka_close:
                finish();
                break;
            // Saves right away when write-storage permission is already granted. Otherwise it
            // shows a permission dialog with request code 124, whose result comes back to
            // onRequestPermissionsResult.
            case R.id.manka_down:
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (PermissionUtil.isPermissionGranted(this, permission)) {
                    saveImage();
                } else {
                    PermissionUtil.showPermissionDialog(this, "下载图片需要获取存储权限，否则无法下载到手机", 124, permission);
                }
                break;
            // Opens the card's link through Navigator, with url_type as the action and card_param
            // as the parameters.
            case R.id.manka_bottom_rl:
                NavigatorParams navigatorParams=new NavigatorParams().withAction(card.getUrl_type()).withParems(card.getCard_param());

                Navigator.jumpToActivityWithAction(this,navigatorParams);
                break;
        }
    }

    /**
     * Starts the screen with the card id in the "card_id" extra that initData reads.
     */
    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, ManKaMainActivity.class);
        intent.putExtra("card_id", id);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature is called before setContentView, as the framework requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_man_ka_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // bind must follow setContentView so the views it looks up exist; initView and initData
        // rely on the bound fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
        // Added to the application's activity list here and removed in onDestroy.
        ManManAppliction.addActivities(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ManManAppliction.removeActivities(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop. Routes
     * by getStemFrom value: 8001 opens ShakeActivity, 8003 MineAccountActivity, 8004 VipActivity
     * and 8005 VipPayActivity; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        if (event.getStemFrom() == 8001) {
            ShakeActivity.startActivity(this);
        } else if (event.getStemFrom() == 8003) {
            MineAccountActivity.startActivity(this);
        } else if (event.getStemFrom() == 8004) {
            VipActivity.startActivity(this);
        } else if (event.getStemFrom() == 8005) {
            VipPayActivity.startActivity(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticalUtils.onPageEnd("漫卡详情页面");
    }

    /**
     * Handles only request code 124 from the download click. It checks the permission again
     * instead of reading grantResults, saving if granted and otherwise showing a second
     * explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 124) {
            if (PermissionUtil.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveImage();
            } else {
                PermissionUtil.showPermissionDialog(this, "下载图片需要获取存储权限，否则无法下载到手机");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        StatisticalUtils.onPageStart("漫卡详情页面");
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
