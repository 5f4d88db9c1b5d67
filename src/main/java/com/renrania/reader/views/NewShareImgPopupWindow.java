/*
 * A full-screen share popup that sends a cover image either to the WeChat moments timeline or to
 * QQ Zone. A bean must first be supplied through setWebImg or setTextBean: showAtLocation and
 * onClick both do nothing without one. A click records viewId and copies the bean through
 * convertData. The moments path then loads a bitmap into coverBitmap and sends it through the
 * WeChat API. The qzone path puts a JPEG file at path + name, from the Fresco disk cache or a
 * download, then publishes that file. Those fields are shared between the steps, so each step
 * relies on the one before having set them.
 */
package com.renrania.reader.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.ShareTextBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ImageUtils;
import com.renrania.reader.utils.LogUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.novel.NovelFileUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 功能描述：新的分享弹框
 */
public class NewShareImgPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final String ACTION_SHEAR_RESULT = "extend_third_share_result";
    public static final String EXTEND_SHARE_570 = "extend_share_570";
    public static final String PARAM_SHARE_FROM = "share_from";
    public static final String SHARE_APP_NAME = "shareAppName";

    private static final String weibo = "weibo";
    private static final String moments = "moments";
    private static final String copyurl = "copyurl";
    private static final String qzone = "qzone";

    private TextView shareMoment, shareQzone, cancle;
    private String cover_image_url1 = "https://cdn.example/Uploads/allimg/ic_launcher2.png";

    private Activity mContext;
    private View mMenuView;

    /**
     * A single response handler reused for every Qzone download; it shares once the download
     * reports no error.
     */
    private DownDataResponse download = new DownDataResponse();
    /**
     * Holds the most recent copy made by convertData, separate from the caller-supplied
     * shareTextBean.
     */
    private ShareTextBean textBean;
    private ShareSource source;
    public ShareTextBean getTextBean() {
        return shareTextBean;
    }

    /**
     * Replaces the bean without touching source, so a bean set here skips the source switch in
     * convertData.
     */
    public void setTextBean(ShareTextBean bean) {
        NewShareImgPopupWindow.this.shareTextBean=bean;

    }

    private ShareTextBean shareTextBean;


    private String name;


    /* ------------------------------------------ 分享微信朋友圈 ------------------------------------------ */


    private Bitmap coverBitmap = null;


    private void sendSingleMessage() {

    }

    private BaseUiListener baseUiListener;
    private View popwindow_ll;

    /**
     * The download directory, set by downLoadImage and read later by toJpg and shareImgToQzone to
     * build the file path.
     */
    private String path;

    public NewShareImgPopupWindow(final Activity context, BaseUiListener listener) {
        super(context);
        this.mContext = context;

        baseUiListener = listener;
        // 引入窗口配置文件
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so any layout params on the root of the layout are not
        // applied; the width and height set below define the size instead.
        mMenuView = inflater.inflate(R.layout.pop_share_img_layout, null);

        popwindow_ll = mMenuView.findViewById(R.id.popwindow_ll);
        shareMoment = (TextView) mMenuView.findViewById(R.id.share_wechat_moment);
        shareQzone = (TextView) mMenuView.findViewById(R.id.share_qzone);
        cancle = (TextView) mMenuView.findViewById(R.id.btn_share_cancle);

        // 设置按钮监听
        shareMoment.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // 设置弹出窗口的视图
        setContentView(mMenuView);
        // 设置弹出窗口的宽
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的高
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口可获取焦点
        setFocusable(true);
        // 设置半透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 0xb0000000 is ARGB with alpha 0xb0 (176 of 255), giving a black backdrop about 69%
        // opaque over the full-screen window.
        setBackgroundDrawable(dw);

        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = popwindow_ll.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Dismisses only on finger lift above the top edge of popwindow_ll, so taps in
                    // the dimmed area close the popup and taps on the panel do not.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including ones that do not
                // dismiss.
                return true;
            }
        });
    }

    /**
     * Builds a fresh bean holding only the description and cover url; source is stored so
     * convertData enters its swebImg branch.
     */
    public void setWebImg(NewShareImgPopupWindow.ShareSource source, String coverImageUrl, String description) {
        this.source = source;
        shareTextBean = new ShareTextBean();
        // A null description becomes an empty string so the bean never carries null text.
        if (description == null) {
            description = "";
        }
        shareTextBean.setDescription(description);
        shareTextBean.setCover_image_url(coverImageUrl);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Without a bean there is nothing to share, so the popup is simply not shown.
        if (shareTextBean != null)
            super.showAtLocation(parent, gravity, x, y);
    }


    public void onActivityResult(Intent data) {

    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Ratios are rounded rather than floored. For a 2000x1000 image and a 500x500 request,
            // the ratios are 4 and 2, and the smaller, 2, is returned. A 700-wide image against a
            // 500 request gives round(1.4) = 1.
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            // 选择宽和高中最小的比例作为inSampleSize的值
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * Creates the download directory if needed, then either converts a cached copy or downloads a
     * new one; both routes end in shareImgToQzone.
     */
    private void downLoadImage(String imgURl) {
        path = NovelFileUtils.getExternalCachePath() + "/ManMan/Download/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The url itself is the disk-cache key, so a cache hit needs the image to have been stored
        // under exactly this url.
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(imgURl));
        // A timestamped name gives each share its own file. It must be set before toJpg or the
        // download starts, since both write to path + name.
        name = "img_" + System.currentTimeMillis() + ".jpg";
        if (resource != null) {

            // The cached file may not be a JPEG, so it is re-encoded into the download directory
            // rather than shared directly.
            File cache = ((FileBinaryResource) resource).getFile();
            toJpg(cache);

        } else {
            ServiceProvider.downloadAsyn(imgURl, file.getAbsolutePath(), name, download, null, null, false);
        }

    }

    private void toJpg(final File file) {
        AsyncTask<Boolean, Boolean, Boolean> mTask = new AsyncTask<Boolean, Boolean, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Boolean... params) {
                boolean toJpg = false;
                try {
                    // An IOException leaves the result false, so nothing is shared and the failure
                    // is only logged.
                    toJpg = ImageUtils.toJPG(file, path + name);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return toJpg;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so the Qzone call starts from there after
                // the file is written.
                if (result) {
                    shareImgToQzone();
                }
            }
        };

        mTask.execute();
    }

    private void shareImgToQzone() {
        Bundle params = new Bundle();
        ArrayList<String> imgs = new ArrayList();
        // A local file path, not the original url, is passed as the image; it points at the file
        // written by toJpg or the download.
        imgs.add(path + name);
        params.putInt("req_type", 3);
        params.putString("summary", "说说正文");
        params.putStringArrayList("imageUrl", imgs);

        ManManAppliction.mTencent.publishToQzone(mContext, params, baseUiListener);
    }
    public class DownDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData baseData) {
            // noError is called with the activity and true, and sharing goes ahead only when it
            // reports no error.
            if (DataRequestTool.noError(mContext, baseData, true)) {

                shareImgToQzone();
            }
        }
    }

    /**
     * With no url the launcher icon is used at once. With a url the bitmap arrives later in a
     * callback. Either way the share fires only while viewId still names the moments button.
     */
    private Bitmap getShareImg(String url) {
        coverBitmap = null;
        if (TextUtils.isEmpty(url)) {
            coverBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher2);
            if (viewId == R.id.share_wechat_moment) {
                shareImgToWechat();
            }
        } else {
            // For a url the WeChat share happens only in these callbacks, and only if viewId is still the
            // moments button. A failed download falls back to the launcher icon and still shares.
            ImageLoaderUtils.downLoadImg(mContext, url, new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    coverBitmap = bitmap;
                    if (viewId == R.id.share_wechat_moment) {
                        shareImgToWechat();
                    }
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    coverBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher2);
                    if (viewId == R.id.share_wechat_moment) {
                        shareImgToWechat();
                    }
                }
            });
        }


        // For a url this returns whatever coverBitmap holds before the callback runs, which starts
        // out as null.
        return coverBitmap;
    }


    /**
     * 分享微信朋友圈
     */
    private void shareImgToWechat() {
        // Sends the bitmap held in coverBitmap at call time, so that field must be set before this
        // runs.
        WXImageObject imageObject = new WXImageObject(coverBitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        boolean b = ManManAppliction.api.sendReq(req);
        LogUtils.e("lalala", "6666: "+b);
        // A false result from sendReq is reported to the user with a toast.
        if(!b){
            ToastUtils.showToast(mContext,"您还未安装微信客户端");
        }

    }

    /**
     * Encodes as JPEG at quality 100. It returns null if compression throws, and closes the stream
     * on every path.
     */
    public byte[] bitMapToBytes(Bitmap bm) {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, output);
            return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /* ------------------------------------------ 数据转换 ------------------------------------------ */
    // 转换数据
    private ShareTextBean convertData(ShareType type, ShareTextBean bean) {
        // Copies each field into a new bean, so the caller's bean is only read, never changed.
        textBean = new ShareTextBean();
        textBean.setCover_image_url(bean.getCover_image_url());
        textBean.setDescription(bean.getDescription());
        textBean.setNickname(bean.getNickname());
        textBean.setSub_title(bean.getSub_title());
        textBean.setTitle(bean.getTitle());
        textBean.setUrl(bean.getUrl());
        textBean.setWeibocontent(bean.getWeibocontent());
        textBean.setWords_num(bean.getWords_num());

        String url = bean.getUrl();

        // source is set only by setWebImg. A bean from setTextBean leaves it null, and the switch
        // is then skipped.
        if (source != null) switch (source){
            case swebImg:
                switch (type) {
                    case moments:
                        break;
                    case qzone:
                        break;
                    case weibo:
                        break;
                }
                break;

            default:
        }

        // Every branch above leaves url as it was read from the bean, so the copy keeps the
        // original url.
        textBean.setUrl(url);
        return textBean;
    }

    public enum ShareType {
        moments, weibo, qzone

    }

    public enum ShareSource {
        swebImg
    }

    public interface OnClickMenuListener {
        public void OnClickMenu(int id);
    }

    private OnClickMenuListener onClickMenuListener;


    /**
     * The id of the last clicked button; the async image callbacks compare against it before
     * sharing to WeChat.
     */
    private int viewId;
    @Override
    public void onClick(View v) {

        // Without a bean, clicks are ignored entirely and the menu listener is not told either.
        if (getTextBean() == null) {
            return;
        }

        // The listener hears about every button, cancel included, before any share work starts.
        if (onClickMenuListener != null) {
            onClickMenuListener.OnClickMenu(v.getId());
        }

        ShareTextBean convertData;
        // Stored before the switch, because the moments image callbacks may read it after this
        // method returns.
        viewId = v.getId();

        switch (v.getId()) {
            case R.id.share_wechat_moment:
                convertData = convertData(ShareType.moments, getTextBean());
                getShareImg(convertData.getCover_image_url());

                break;
            case R.id.share_qzone:

                convertData = convertData(ShareType.qzone, getTextBean());
                downLoadImage(convertData.getCover_image_url());
                break;

            case R.id.btn_share_cancle:
                dismiss();

                break;
            default:
                break;
        }
        // Dismissal follows every click, so image loading and uploads carry on after the popup has
        // closed.
        dismiss();
    }

}
