/*
 * A full-width popup that lets the user share content to WeChat (timeline, chat or favorites),
 * Weibo, QQ or Qzone. One of the public setters must run before the popup is shown. The setters
 * fill the shared fields shareUrl, title, defaultTitle, shareSummary, shareText and imageUrl, and
 * the private share methods read those fields. onClick logs a statistics event, sends the tapped
 * button to one platform method, and then dismisses the popup. Thumbnails come from Fresco's disk
 * cache entry for imageUrl, or from the launcher icon resource when there is none.
 */
package com.renrania.reader.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.utils.BitmapUtils;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 分享的popupWindow
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
  
	public static final String ACTION_SHEAR_RESULT = "extend_third_share_result";
	public static final String EXTEND_SHARE_570 = "extend_share_570";
	public static final String PARAM_SHARE_FROM = "share_from";
	public static final String SHARE_APP_NAME = "shareAppName";
	private static final int THUMB_SIZE = 150;
	public final static String share_content = "乐乐漫画官方网站:";
    public final static String share_title = "宅腐暖萌，尽在乐乐！";
    public final static String share_url = "http://www.comics.example/";
    public final static String share_url_m = "http://m.comics.example/";
    public final static String share_url_manka="http://m.comics.example/download.html?fromurl=androidmanka";
    public final static String share_url_yzb="http://m.comics.example/download.html?fromurl=androidzhibo";
    public final static String share_url_tuijianhy="http://m.comics.example/download.html?fromurl=androidtuijianhy";
    public final static String share_url_yaoqinghy="http://m.comics.example/download.html?fromurl=androidyaoqinghy";

	public static final int SHARE_TYPE_YQHY = 5;
	public static final int SHARE_TYPE_TJHY = 4;
	public final static int SHARE_TYPE_M = 2;
	public final static int SHARE_TYPE_YZB = 3;
	public final static int SHARE_TYPE_D = 1;
	private TextView shareMomentView;
	private TextView shareWechatView;
	private TextView shareSinaView;
	private TextView shareQqView;
	private TextView shareQzoneView;
	private TextView shareColView;
	private Activity activity;
	private View popupLayout;
	private BaseUiListener listener;
	/**
	 * Checked after workInfo when building the WeChat timeline title, so workInfo wins if both
	 * have been set. Neither field is cleared by the other setters.
	 */
	private ComicInfoBean comicInfo;

	private WorkInfoBean workInfo;
	/**
	 * Each setter overwrites only some of these fields. For example, setAppData leaves imageUrl
	 * alone, so a cover set by an earlier setData call still drives the thumbnails.
	 */
	private String shareUrl;
	private String title;
	private String shareSummary;
	private String shareText;
	private String imageUrl;
	/**
	 * Used by the QQ and Qzone shares whenever imageUrl is null or empty.
	 */
	private String defaultImageUrl = "https://static.comics.example/Uploads/allimg/ic_launcher2.png";
	/**
	 * Read only by the WeChat timeline branch, and only when no work or chapter data is set. Empty
	 * means msg.title falls back to title; null leaves msg.title unset.
	 */
	private String defaultTitle;
	/**
	 * Scratch buffer that is replaced with a new builder before each use. The setters and the
	 * WeChat timeline branch each rebuild it from scratch.
	 */
	private StringBuilder textBuilder = new StringBuilder();
	private View contentView;
	@SuppressWarnings("deprecation")
	public SharePopupWindow(final Activity context, BaseUiListener listener) {
		super(context);
		this.activity = context;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_layout, null);
		popupLayout = contentView.findViewById(R.id.popwindow_ll);
		shareMomentView = (TextView) contentView.findViewById(R.id.share_wechat_moment);
		shareWechatView = (TextView) contentView.findViewById(R.id.share_wechat);
		shareSinaView = (TextView) contentView.findViewById(R.id.share_sina);
		shareQqView = (TextView) contentView.findViewById(R.id.share_qq);
		shareQzoneView = (TextView) contentView.findViewById(R.id.share_qzone);
		shareColView = (TextView) contentView.findViewById(R.id.share_col);
		shareMomentView.setOnClickListener(this);
		shareWechatView.setOnClickListener(this);
		shareSinaView.setOnClickListener(this);
		shareQqView.setOnClickListener(this);
		shareQzoneView.setOnClickListener(this);
		shareColView.setOnClickListener(this);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(cd);
		// 点击弹出内容以上的区域时关闭
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Both popupLayout.getTop() and event.getY() are in contentView coordinates. So if
				// the panel starts at y=900, releasing a touch at y=400 dismisses the popup.
				// Returning true consumes every touch on the dimmed area.
				int height = popupLayout.getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y < height){
						dismiss();
					}
				}
				return true;
			}
		});
	}
	/**
	 * 设置作品信息
	 */
	public void setWorkData(WorkInfoBean workinfo) {
		this.workInfo=workinfo;
		textBuilder=new StringBuilder();
		textBuilder.append("《");
		textBuilder.append(workinfo.getTitle());
		textBuilder.append("》-作者");
		textBuilder.append(workinfo.getAuthor().getNickname());
		textBuilder.append(" -来自「乐乐漫画」");
		shareUrl = workinfo.getUrl();
		title = "安利一部超好看的漫画";
		shareSummary = textBuilder.toString();
		imageUrl = workinfo.getCover_image_url();
		// Second pass builds the Weibo text; unlike setData, it does not append the URL.
		textBuilder=new StringBuilder();
		textBuilder.append("我正在 @乐乐APP 看《");
		textBuilder.append(workinfo.getTitle());
		textBuilder.append("》-作者");
		textBuilder.append(workinfo.getAuthor().getNickname());
		textBuilder.append("\n");
		shareText =textBuilder.toString();
	}
	/**
	 * 设置本章信息
	 */
	public void setData(ComicInfoBean comicInfoBean) {
		this.comicInfo = comicInfoBean;
		textBuilder=new StringBuilder();
		textBuilder.append("《");
		textBuilder.append(comicInfoBean.getWorks().getTitle());
		textBuilder.append("》第");
		textBuilder.append(comicInfoBean.getWords_num());
		textBuilder.append("话 -作者");
		textBuilder.append(comicInfoBean.getAuthor().getNickname());
		textBuilder.append("\n -来自「乐乐漫画」");
		shareUrl = comicInfoBean.getUrl();
		title = "安利一部超好看的漫画";
		shareSummary = textBuilder.toString();
		defaultTitle = title;
		imageUrl = comicInfoBean.getCover_image_url();
		textBuilder=new StringBuilder();
		textBuilder.append("我正在看@乐乐APP《");
		textBuilder.append(comicInfoBean.getWorks().getTitle());
		textBuilder.append("》");
		textBuilder.append(comicInfoBean.getTitle());
		textBuilder.append(",作者：@");
		textBuilder.append(comicInfoBean.getAuthor().getNickname());
		textBuilder.append("\n");
		// Summary and URL are joined with no separator, so the URL directly follows the closing
		// summary text.
		shareText =new StringBuilder().append(shareSummary).append(shareUrl).toString();
	}
	/**
	 * Points the share at the fixed recommend-a-friend download link. imageUrl, workInfo and
	 * comicInfo are left as they were.
	 */
	public void setAppData(){
        shareUrl=share_url_tuijianhy;
		title=share_title;
		defaultTitle=title;
		shareSummary=share_content;
		shareText =new StringBuilder().append(shareSummary).append(shareUrl).toString();
	}
    /**
     * The number is embedded as written: userNumber 12345 gives "我的乐乐号是12345，快来乐乐看漫画吧".
     */
    public void setAppInvitationData(int userNumber) {
        shareUrl=share_url_yaoqinghy;
        title="一起来“乐乐”看漫画吧！";
        defaultTitle=title;
        shareSummary="我的乐乐号是"+userNumber+"，快来乐乐看漫画吧";
        shareText =new StringBuilder().append(shareSummary).append(shareUrl).toString();
    }
	//	直播
	public void setLiveData(String liveTitle,String coverUrl, long id) {
         imageUrl=coverUrl;
        shareUrl=share_url_yzb;
        title="我正在「乐乐直播间」看直播";
        defaultTitle= new StringBuilder().append("我正在「乐乐直播间」看直播「")
				.append(liveTitle.isEmpty()?id:liveTitle)
				.append("」")
				.toString();
        shareSummary = new StringBuilder().append("快来围观「")
				.append(liveTitle.isEmpty()?id:liveTitle)
				.append("」")
				.toString();
		shareText = new StringBuilder().append("我正在「乐乐直播间」看直播「")
				.append(liveTitle.isEmpty()?id:liveTitle)
				.append("」")
				.append("，快来围观!").append(shareUrl)
				.toString();
	}

	/**
	 * share_type 0 selects the whole-shop text; any other value names the goods. The parameter
	 * shadows the field, hence this.shareUrl. shareSummary and imageUrl keep earlier values.
	 */
	public void setYouZan(int share_type, String goodstitle, String shareUrl) {
			if (share_type == 0) {
				title="发现一家好店！推荐乐乐商城给你";
			} else {
				title="乐乐商城的"+goodstitle+",推荐一下！";
			}
			this.shareUrl = shareUrl;
			shareText = title + shareUrl;
		    defaultTitle = title;
	}
	
	/**
	 * The statistics event is logged before the share call. dismiss() runs on every click, even
	 * when a share method returned early because the client app is missing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wechat_moment:
			StatisticalTools.eventCount(activity, "share_wechat_friends");//微信朋友圈
			shareToWechat(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.share_wechat:
			StatisticalTools.eventCount(activity, "share_wechat");//微信好友
			shareToWechat(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.share_sina:
			StatisticalTools.eventCount(activity, "share_sina");//新浪微博
			shareToWeibo();
			break;
		case R.id.share_qq:
			StatisticalTools.eventCount(activity, "share_qq");
			shareToQq();
			break;
		case R.id.share_qzone:
			StatisticalTools.eventCount(activity, "share_qzone");
			shareToQzone();
			break;
		case R.id.share_col:
			StatisticalTools.eventCount(activity, "share_wechat_sc");//微信收藏
			shareToWechat(SendMessageToWX.Req.WXSceneFavorite);
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * 微信分享
	 * @param type 分享动作的类型
	 */
	@SuppressWarnings("deprecation")
	private void shareToWechat(int type){
		// 判断是否安装过
		boolean installed = ManManAppliction.api.isWXAppInstalled();
		if (!installed) {
			ToastUtils.showToast(activity, "您还未安装微信客户端");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if(type==SendMessageToWX.Req.WXSceneTimeline){
			textBuilder = new StringBuilder();
			// The timeline branch also writes the built text into shareSummary. Later QQ, Qzone or
			// chat shares from the same popup therefore use this timeline wording.
			if(workInfo!=null){
				textBuilder.append("我正在看《");
				textBuilder.append(workInfo.getTitle());
				textBuilder.append("》-作者");
				textBuilder.append(workInfo.getAuthor().getNickname());
				textBuilder.append(" -来自「乐乐漫画」");
			}else if(comicInfo!=null){
				textBuilder.append("我正在看《");
				// Uses the chapter's own title here, whereas setData used the parent work's title.
				textBuilder.append(comicInfo.getTitle());
				textBuilder.append("》-作者");
				textBuilder.append(comicInfo.getAuthor().getNickname());
				textBuilder.append(" -来自「乐乐漫画」");
			}
			Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher2); 
			msg.setThumbImage(thumb);
			// Example: after setAppData with no work or chapter set, the builder stays empty.
			// msg.title then becomes defaultTitle, and the launcher-icon thumbnail is replaced by
			// getThumbBitmap().
			if(!textBuilder.toString().isEmpty()){
				shareSummary = textBuilder.toString();
				msg.title = shareSummary;
			}else if(defaultTitle!=null){
				if (defaultTitle.isEmpty()) {
					msg.title = title;
				}else {
					msg.title = defaultTitle;
					msg.setThumbImage(getThumbBitmap());//moments
				}
			}
		}else{
			// Sends the fields set by the last setter unchanged.
			msg.title = title;
			msg.description = shareSummary;
			msg.setThumbImage(getThumbBitmap());
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A timestamp makes the transaction string differ per request, so the WeChat callback can
		// be matched to it.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = type;
		// 调用api接口发送数据到微信
		ManManAppliction.api.sendReq(req);
	}

	/**
	 * qq分享
	 */
	private void shareToQq() {
		// Uses the key names expected by the Tencent SDK's shareToQQ. Results go to the listener
		// passed to the constructor.
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", shareSummary);
		bundle.putString("targetUrl", shareUrl);
		if (TextUtils.isEmpty(imageUrl)) {
			bundle.putString("imageUrl", defaultImageUrl);
		} else {
			bundle.putString("imageUrl", imageUrl);
		}
		bundle.putString("appName", "乐乐漫画");
		bundle.putInt("cflag", 2);
		ManManAppliction.mTencent.shareToQQ(activity, bundle, listener);
	}

	/**
	 * qq空间分享
	 */
	private void shareToQzone() {
		Bundle bundle = new Bundle();
		// Qzone takes a list of image URLs, so the single cover or default URL is wrapped in a
		// one-element list.
		ArrayList<String> arr = new ArrayList<String>();
		if (TextUtils.isEmpty(imageUrl)) {
			arr.add(defaultImageUrl);
			bundle.putStringArrayList("imageUrl", arr);
		} else {
			arr.add(imageUrl);
			bundle.putStringArrayList("imageUrl", arr);
		}
		bundle.putString("req_type", "1");
		bundle.putString("title", title);
		bundle.putString("summary", shareSummary);
		bundle.putString("targetUrl", shareUrl);
		ManManAppliction.mTencent.shareToQzone(activity, bundle, listener);
	}

	/**
	 * 分享到微博
	 */
	private void shareToWeiyou() {
		// Packs title, summary, URL and the thumbnail as JPEG bytes into a Bundle for
		// shareMessageToWeiyou.
		if (!ManManAppliction.mWeiboShareAPI.isWeiboAppInstalled()) {
			ToastUtils.showToast(activity, "微博未安装");
		}
		Bundle bundle = new Bundle();
		bundle.putString("shareTitle", title);
		bundle.putString("shareDesc", shareSummary);
		bundle.putString("shareUrl", shareUrl);
		bundle.putString("shareAppName", "乐乐漫画");
		bundle.putString("shareBackScheme", "weiboDemo://share");
		bundle.putString(PARAM_SHARE_FROM, EXTEND_SHARE_570);
		bundle.putByteArray("shareImage", bitMapToBytes(getThumbBitmap()));
		ManManAppliction.mWeiboShareAPI.shareMessageToWeiyou(activity,bundle);
	}
	/**
	 * 分享到微博
	 */
	private void shareToWeibo() {
		// Returns right after the toast, so no request is built when the Weibo client is absent.
		if (!ManManAppliction.mWeiboShareAPI.isWeiboAppInstalled()) {
			ToastUtils.showToast(activity, "微博未安装");
			return;
		}
		// The post body is shareText and the image is the same thumbnail the other platforms use.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = createTextObject();
		weiboMessage.textObject = textObject;
		ImageObject imageObject= createImageObject();
		weiboMessage.imageObject =imageObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
        ManManAppliction.mWeiboShareAPI.sendRequest(activity,request);
	}

	private TextObject createTextObject() {
		TextObject textObject = new TextObject();
		textObject.text=shareText;
		return textObject;
	}
	private ImageObject createImageObject() {
		ImageObject imageObject= new ImageObject();
		imageObject.setImageObject(getThumbBitmap());
		return imageObject;
	}

	/**
	 * Each call gets a fresh GUID as its identifier. The description and action URL come from the
	 * current shareSummary and shareUrl.
	 */
	private WebpageObject createWebpageObject() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = shareSummary;

        // 设置缩略图
		mediaObject.setThumbImage(getThumbBitmap());
		mediaObject.actionUrl = shareUrl;
		mediaObject.defaultText = "乐乐漫画";
		return mediaObject;
	}


	/**
	 * Encodes at JPEG quality 100. Any exception during compression, such as a null bitmap, is
	 * logged and turns the result into null.
	 */
	public byte[] bitMapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream bos = null;
		try{
			bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bytes = bos.toByteArray();
			return bytes;
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.e("Weibo.ImageObject", "put thumb failed");
		}finally{
			if(bos != null){
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * A null or empty imageUrl gives the bundled launcher icon. Otherwise the file is looked up in
	 * Fresco's main disk cache under a SimpleCacheKey built from the URL string.
	 */
	private Bitmap getThumbBitmap() {
		Bitmap bitmap;
		if (TextUtils.isEmpty(imageUrl)) {
			bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher2);
		}else {
			ImagePipelineFactory factory = Fresco.getImagePipelineFactory();
			CacheKey cacheKey = new SimpleCacheKey(imageUrl);
			FileBinaryResource resource = (FileBinaryResource) factory.getMainFileCache().getResource(cacheKey);
			String[] mDescPath = new String[]{null};
			// On a cache miss the icon is used, after the cache folder on external storage is
			// created if absent.
			if(resource == null){
				String path = Environment.getExternalStorageDirectory() + "/LeLe/Cache";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs(); // 创建文件夹
				}
				bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher2);
			}else{
				// On a hit, the cached file is decoded, cropped, then compressed by
				// BitmapUtils.comp with the argument 31.
				mDescPath[0] = resource.getFile().getPath();

					bitmap = BitmapUtils.comp(BitmapUtils.ImageCrop(BitmapUtils.getimage(mDescPath[0])), 31);

			}
		}
        return bitmap;
    }
    /**
     * Reads outWidth and outHeight, so options should come from a bounds-only decode. Returns 1
     * when the image already fits within reqWidth by reqHeight.
     */
    public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight ) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if( height > reqHeight || width > reqWidth ) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round( (float)height/ (float)reqHeight );
            final int widthRatio = Math.round( (float)width / (float)reqWidth );
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
