/*
 * Shows a swipeable, full-screen gallery of welfare images, with like and download actions for the
 * item currently shown. The list, the current index and the current bean live in static fields
 * that startTelfareItemActivity fills. initData binds a pager adapter to that list, jumps to the
 * index and fills the counters through bindItem. Static getters and setters let listener objects
 * built with this activity read and update the current item, the counters and the photo view.
 * Liking goes through CommonInterface, and downloading both reports the download to the server and
 * saves the image under /ManMan/Download/.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.renrania.reader.R;
import com.renrania.reader.base.BaseActivity;
import com.renrania.reader.base.MyApplication;
import com.renrania.reader.bean.TelfareBean;
import com.renrania.reader.net.CommonInterface;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.photodraweevuew.PhotoDraweeView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import unnamed.TelfareGlobalLayoutListener;
import unnamed.TelfarePageChangeListener;
import unnamed.TelfareLikeResultListener;
import unnamed.TelfareDownloadCallback;
import unnamed.TelfareDownloadRequestCallback;
import unnamed.TelfareImageControllerListener;

public class TelfareItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so that startTelfareItemActivity can hand data to the new instance without intent
     * extras; every instance shares them.
     */
    private static List<TelfareBean> telfareList;
    private static TelfareBean currentTelfare;
    private static int currentIndex;

    private ViewPager viewPager;
    private ImageView backButton;
    private ImageView likeButton;
    private LinearLayout downloadLayout;
    private LinearLayout zanLayout;
    private NumberTextView likeNumberView;
    private PhotoDraweeView photoView;
    private NumberTextView downloadNumberView;
    /**
     * Registered on CommonInterface just before each like or unlike request, so the result goes to
     * this activity's listener.
     */
    CommonInterface.onResuleListener likeListener = new TelfareLikeResultListener(TelfareItemActivity.this);

    /**
     * Static accessors expose the shared state and private views to listener objects that hold
     * this activity.
     */
    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static int setCurrentIndex(int index) {
        currentIndex=index;
        return currentIndex;
    }

    public static ImageView getBackButton(TelfareItemActivity telfareItemActivity) {
        return telfareItemActivity.backButton;
    }

    public static TelfareBean setCurrentTelfare(TelfareBean currentTelfare) {
        TelfareItemActivity.currentTelfare=currentTelfare;
        return TelfareItemActivity.currentTelfare;
    }

    public static void refreshItemView(TelfareItemActivity telfareItemActivity,int index) {
        telfareItemActivity.bindItem(index);
    }

    public static NumberTextView getDownloadNumberView(TelfareItemActivity telfareItemActivity) {
        return telfareItemActivity.downloadNumberView;
    }

    public static List getTelfareList() {
        return telfareList;
    }

    public static TelfareBean getCurrentTelfare() {
        return currentTelfare;
    }

    public static PhotoDraweeView getPhotoView(TelfareItemActivity telfareItemActivity) {
        return telfareItemActivity.photoView;
    }

    @Override
    public void preInit() {
        super.preInit();
    }

    /**
     * startActivity only queues the launch, and these fields are set within the same call, so they
     * are in place when initData reads them. itemIndex must be a valid index into beanList.
     */
    public static void startTelfareItemActivity(Activity currentActivity,int itemIndex,List<TelfareBean> beanList) {
        currentActivity.startActivity(new Intent(currentActivity, TelfareItemActivity.class));

        telfareList = beanList;
        currentIndex=itemIndex;
        currentTelfare=telfareList.get(currentIndex);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_telfare_item;
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        likeButton = (ImageView) findViewById(R.id.iv_like);
        likeNumberView = (NumberTextView) findViewById(R.id.tv_like_number);
        downloadNumberView= (NumberTextView) findViewById(R.id.tv_download_number);
        downloadLayout = (LinearLayout) findViewById(R.id.ll_download);
        zanLayout = (LinearLayout) findViewById(R.id.ll_zan);
        viewPager= (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        backButton.getViewTreeObserver().addOnGlobalLayoutListener(new TelfareGlobalLayoutListener(TelfareItemActivity.this));
        viewPager.setOnPageChangeListener(new TelfarePageChangeListener(TelfareItemActivity.this));
    }

    /**
     * The adapter reads the static list, so it must be set before the pager is given the adapter.
     */
    @Override
    public void initData() {
        DraweePagerAdapter adapter = new DraweePagerAdapter();
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);

        // Fills the counters and like icon for the starting item directly.
        bindItem(currentIndex);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_zan:
                // When the user is not logged in, the tap does nothing.
                if (MyApplication.isLogin(TelfareItemActivity.this)) {
                    CommonInterface.setListener(likeListener);
                    // An is_liked of 0 sends a like; any other value removes it.
                    if (currentTelfare.getIs_liked() == 0) {
                        CommonInterface.postTelfareLike(context, currentTelfare.getWelfare_id());
                    } else {
                        CommonInterface.deleteTelfareLike(context, currentTelfare.getWelfare_id());
                    }
                }
                break;
            case R.id.ll_download:
                // Reports the download to the server and starts saving the file; the two requests
                // run independently.
                requestDownload(currentTelfare.getWelfare_id());
                downloadFile();
                break;
        }
    }

    /**
     * Reads from the list at index rather than currentTelfare, so it can show any page without
     * changing the current item.
     */
    private void bindItem(int index) {
        likeNumberView.setNumber(telfareList.get(index).getLikes_count());
        downloadNumberView.setNumber(telfareList.get(index).getDownload());
        if (telfareList.get(index).getIs_liked() == 0) {
            likeButton.setImageResource(R.drawable.img_home_like);
        } else {
            likeButton.setImageResource(R.drawable.img_telfare_like);
        }
    }

    private void downloadFile() {
        // Creates the download folder if missing; the image URL of the current item is the source.
        File downloadDir=new File(Environment.getExternalStorageDirectory()+"/ManMan/Download/");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        OkHttpClientManager.downloadAsyn(context, currentTelfare.getImage(), downloadDir.getAbsolutePath(), new TelfareDownloadCallback(TelfareItemActivity.this));
    }

    /**
     * 请求下载福利图
     *
     * @param welfareId
     */
    private void requestDownload(String welfareId) {
        // welfare_id is sent both as a form field and inside the URL built by telfareDownload.
        HashMap<String, String> params = new HashMap<>();
        params.put("welfare_id", welfareId);

        OkHttpClientManager.postAsyn(context, NetConfig.RequestUrl.telfareDownload(welfareId), new TelfareDownloadRequestCallback(TelfareItemActivity.this), params);
    }

    /**
     * Each page is a new PhotoDraweeView, and the adapter stores it in the activity's photoView
     * field.
     */
    public class DraweePagerAdapter extends PagerAdapter {
        public PhotoDraweeView currentPhotoView() { return photoView; }

        @Override
        public int getCount() {
            // The page count follows the shared static list.
            return getTelfareList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself, so identity marks the view that belongs to
            // a page.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ViewPager also builds pages next to the shown one, so photoView ends up pointing
            // at whichever page was built last.
            photoView=new PhotoDraweeView(container.getContext());
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setUri(Uri.parse(((TelfareBean) getTelfareList().get(position)).getImage()));

            // A brand-new view has no controller yet, so the old controller passed here is
            // whatever the fresh view reports.
            controller.setOldController(getPhotoView(TelfareItemActivity.this).getController());
            controller.setControllerListener(new TelfareImageControllerListener(this));
            getPhotoView(TelfareItemActivity.this).setController(controller.build());
            try {
                container.addView(getPhotoView(TelfareItemActivity.this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The returned view is the key that isViewFromObject and destroyItem later receive.
            return getPhotoView(TelfareItemActivity.this);
        }
    }

}
