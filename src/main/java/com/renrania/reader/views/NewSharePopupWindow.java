/*
 * Shows a bottom share dialog with buttons for WeChat moments, WeChat friend, WeChat favorites, QQ
 * friend, Qzone and cancel, and shares one link card. A caller first fills shareTextBean and sets
 * source through setAppData, setAppInvitationData, setCommunityDetails or setShareData; taps do
 * nothing until that bean has a title and url. On a tap, convertData builds a per-target copy in
 * textBean, adding tracking parameters to the url and rewriting the title or Weibo text by source.
 * WeChat targets first load a cover thumbnail through getShareImg and then call shareweixin; QQ
 * and Qzone pass image urls straight to the Tencent SDK. The host activity must forward
 * onActivityResult so the QQ listener gets results.
 */
package com.renrania.reader.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.ShareTextBean;
import com.renrania.reader.bean.WebAppShareBean;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.BitmapUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.LogUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.dialog.BottomBaseDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 描述：分享弹窗
 */


public class NewSharePopupWindow extends BottomBaseDialog implements View.OnClickListener {

    /**
     * Public text and download links used by setAppData and setAppInvitationData. The download
     * links already carry a query string, which is why convertData appends further parameters to
     * them with '&'.
     */
    public final static String share_content="漫漫漫画官方网站:";
    public final static String share_url_manka="http://m.comics.example/download.html?fromurl=androidmanka";
    public final static String share_url_yaoqinghy="http://m.comics.example/download.html?fromurl=androidyaoqinghy";
    public final static String share_url_tuijianhy="http://m.comics.example/download.html?fromurl=androidtuijianhy";
    public final static String share_title="宅腐暖萌，尽在漫漫！";
    /**
     * Fragments that convertData joins into share titles: tm_title1 + title + tm_title2,
     * optionally tm_author + nickname, then come_content.
     */
    private final static String come_content=" -来自「漫漫漫画」";
    private final static String tm_title1="推荐你看！《";
    private final static String tm_title2="》这部漫画太好看了！";
    private final static String tm_author="作者：";
    /**
     * Lower-case tags passed as String arguments to String.format in convertData for the shake,
     * settings and invite sources. Inside convertData's switches, case labels such as moments or
     * weibo resolve to ShareType constants, while arguments like shake or moments resolve to these
     * fields. The wechatCollect target is tagged "wmark", not with its enum name.
     */
    private final static String moments="moments";
    private final static String qzone="qzone";
    private final static String qfriends="qfriends";
    private final static String weibo="weibo";
    private final static String wmark="wmark";
    private final static String wfriends="wfriends";
    private final static String settings="settings";
    private final static String shake="shake";
    private final static String invite="invite";
    private TextView shareMoment;
    private TextView shareWechat;
    private TextView shareQq;
    private TextView shareQzone;
    private TextView shareCol;
    private TextView cancle;
    /**
     * Source data set by the public setters. onClick reads it through getTextBean, and convertData
     * never changes it.
     */
    private ShareTextBean shareTextBean;
    /**
     * Given to the Tencent SDK both for sharing and for forwarding activity results.
     */
    private final BaseUiListener baseUiListener;
    private final Activity mContext;

    /**
     * Fallback image url for QQ and Qzone shares when the bean has no cover, and the fixed cover
     * for community shares.
     */
    private final String cover_image_url1="https://static.comics.example/Uploads/allimg/ic_launcher2.png";
    /**
     * Id of the last tapped button. getShareImg's download callbacks read it later to choose the
     * share target, so onClick must set it before calling getShareImg.
     */
    private int viewId;
    /**
     * Thumbnail handed to WeChat by shareweixin. It is reset on every getShareImg call and set
     * either at once or in a download callback.
     */
    private Bitmap coverBitmap=null;

    private OnClickMenuListener onClickMenuListener;
    /**
     * Picks the branch of convertData and the compression level in getShareImg. It is set by every
     * public setter.
     */
    private ShareSource source;
    /**
     * Per-tap copy built by convertData. shareweixin, onClickShare and shareToQzone read it, so it
     * must be rebuilt before each share.
     */
    private ShareTextBean textBean;

    public NewSharePopupWindow(Activity context, BaseUiListener qqUiListener) {
        super(context);
        this.mContext=context;
        this.baseUiListener=qqUiListener;
    }

    /**
     * Share target. In the content branches of convertData the enum's name goes straight into the
     * url as the "source" parameter value.
     */
    public enum ShareType{wfriends,moments,qfriends,weibo,qzone,wechatCollect}

    /**
     * Where the share comes from. It selects the branch of setShareData and convertData; the name
     * of a content source becomes the "fromurl" parameter value.
     */
    public enum ShareSource{
        scomic,     //漫画
        sbook,    //书籍
        shake,          //摇一摇
        settings,
        invite,         //邀请好友
        smanka,         //关于漫漫
        slive,          //直播间
        communityDetails,   //社区详情
        sweb,//webApp分享
        novel,//小说分享
        chapter//章节分享
    }

    /**
     * 根据原图尺寸与目标宽高计算采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        int height=options.outHeight;
        int width=options.outWidth;
        if (height<=reqHeight && width<=reqWidth){
            return 1;
        }
        return Math.min(Math.round((float) height / reqHeight), Math.round((float) width / reqWidth));
    }

    /**
     * Fills an app-recommendation share. Setting source to settings makes convertData append
     * "&fromurl=settings&source=<tag>&os=android" to share_url_tuijianhy.
     */
    public void setAppData(){
        source=ShareSource.settings;
        shareTextBean =new ShareTextBean();
        shareTextBean.setTitle(share_title);
        shareTextBean.setDescription(share_content);
        shareTextBean.setUrl(share_url_tuijianhy);
    }

    /**
     * The description embeds userId, and the invitation download link is used as the url. The
     * source comes from the caller, so the url tags depend on which ShareSource is passed.
     */
    public void setAppInvitationData(ShareSource source,int userId){
        this.source=source;
        shareTextBean =new ShareTextBean();
        shareTextBean.setTitle("一起来“漫漫”看漫画吧！");
        shareTextBean.setUrl(share_url_yaoqinghy);
        String  str="我的漫漫号是"+userId+"，快来漫漫看漫画吧";
        shareTextBean.setDescription(str);

    }

    /**
     * An empty title falls back to a fixed text. Weibo text is the title joined directly to the
     * url. communityDetails has no branch in convertData, so the url is shared unchanged.
     */
    public void setCommunityDetails(String title, String content, String url){
        source=ShareSource.communityDetails;
        if (TextUtils.isEmpty(title)) {
            title="来自漫漫";
        }
        shareTextBean =new ShareTextBean();
        shareTextBean.setTitle(title);
        shareTextBean.setDescription(content);
        shareTextBean.setUrl(url);
        shareTextBean.setCover_image_url(cover_image_url1);
        shareTextBean.setWeibocontent(title+url);
    }

    /**
     * Casts object to the bean type that matches source, so a mismatched pair throws
     * ClassCastException. Any source without its own case expects a ready ShareTextBean and uses
     * that reference as shareTextBean directly.
     */
    public void setShareData(ShareSource source, Object object){
        this.source=source;
        shareTextBean =new ShareTextBean();
        switch (source) {
            case scomic:
                ComicInfoBean comicInfoBean= (ComicInfoBean) object;
                // Title and cover come from the nested works object and are left unset when it is
                // null, while the url and sub-title come from the comic bean itself.
                if (comicInfoBean.getWorks()!=null) {
                    shareTextBean.setCover_image_url(comicInfoBean.getWorks().getCover_image_url());
                    shareTextBean.setTitle(comicInfoBean.getWorks().getTitle());
                }
                shareTextBean.setUrl(comicInfoBean.getUrl());
                shareTextBean.setSub_title(comicInfoBean.getTitle());
                if(comicInfoBean.getWorks()!=null && comicInfoBean.getWorks().getDescription()!=null) {
                    // The description is cut to its first 40 characters. Example: a 55-character
                    // text keeps characters 0 to 39, and a 30-character text is kept whole.
                    shareTextBean.setDescription(comicInfoBean.getWorks().getDescription().length() > 40 ? comicInfoBean.getWorks().getDescription().substring(0, 40) : comicInfoBean.getWorks().getDescription());
                }
                if(comicInfoBean.getAuthor()!=null){
                    shareTextBean.setNickname(comicInfoBean.getAuthor().getNickname());
                }
                // Only the comic branch copies the word count.
                shareTextBean.setWords_num(comicInfoBean.getWords_num());
                break;
            case sbook:
                WorkInfoBean workInfoBean= (WorkInfoBean) object;
                shareTextBean.setCover_image_url(workInfoBean.getCover_image_url());
                shareTextBean.setTitle(workInfoBean.getTitle());
                shareTextBean.setUrl(workInfoBean.getUrl());
                if(workInfoBean.getDescription()!=null){
                    shareTextBean.setDescription(workInfoBean.getDescription().length() > 40 ? workInfoBean.getDescription().substring(0, 40) : workInfoBean.getDescription());
                }
                if(workInfoBean.getAuthor()!=null){
                    shareTextBean.setNickname(workInfoBean.getAuthor().getNickname());
                }
                break;
            case sweb:
                WebAppShareBean webAppShareBean = (WebAppShareBean) object;
                shareTextBean.setCover_image_url(webAppShareBean.getImg());
                shareTextBean.setTitle(webAppShareBean.getTitle());
                shareTextBean.setUrl(webAppShareBean.getUrl());
                //取前40字数作为简介
                if(webAppShareBean.getDesc()!=null){
                    shareTextBean.setDescription(webAppShareBean.getDesc().length() > 40 ? webAppShareBean.getDesc().substring(0, 40) : webAppShareBean.getDesc());
                }
                break;
            case novel:
                NovelDetailChildBean novelDetailChildBean= (NovelDetailChildBean) object;
                // Novels use the vertical image as the cover, and their description is cut to 20
                // characters rather than 40.
                shareTextBean.setCover_image_url(novelDetailChildBean.getVertical_image_url());
                shareTextBean.setTitle(novelDetailChildBean.getTitle());
                shareTextBean.setUrl(novelDetailChildBean.getUrl());
                if(novelDetailChildBean.getAuthor()!=null){
                    shareTextBean.setNickname(CommonUtils.getMultipleAuthor(novelDetailChildBean.getAuthor()));
                }
                //取前20字数作为简介
                if(novelDetailChildBean.getDescription()!=null){
                    shareTextBean.setDescription(novelDetailChildBean.getDescription().length() > 20 ? novelDetailChildBean.getDescription().substring(0, 20) : novelDetailChildBean.getDescription());
                }
                break;
            case chapter:
                BookChapterBean chapterBean= (BookChapterBean) object;
                // Chapter shares reuse the parent novel's cover, title, author and description,
                // but keep the chapter's own url so the link opens that chapter.
                shareTextBean.setCover_image_url(chapterBean.getNovel().getVertical_image_url());
                shareTextBean.setTitle(chapterBean.getNovel().getTitle());
                shareTextBean.setUrl(chapterBean.getUrl());
                shareTextBean.setNickname(CommonUtils.getMultipleAuthor(chapterBean.getNovel().getAuthor()));
                //取前20字数作为简介
                if(chapterBean.getNovel().getDescription()!=null){
                    shareTextBean.setDescription(chapterBean.getNovel().getDescription().length() > 20 ? chapterBean.getNovel().getDescription().substring(0, 20) : chapterBean.getNovel().getDescription());
                }
                break;
            default:
                // The caller's bean becomes shareTextBean by reference, with no copy made.
                shareTextBean = (ShareTextBean) object;
                break;
        }

    }

    /**
     * Copies every field of object into a new textBean, then rewrites the url and, by source and
     * shareType, the title, description or Weibo text. Sources with no case here (smanka, slive,
     * communityDetails) keep the copied fields and the raw url. The result is also stored in the
     * textBean field.
     */
    private ShareTextBean convertData(ShareType shareType, ShareTextBean object) {
        textBean=new ShareTextBean();
        textBean.setCover_image_url(object.getCover_image_url());
        textBean.setDescription(object.getDescription());
        textBean.setNickname(object.getNickname());
        textBean.setSub_title(object.getSub_title());
        textBean.setTitle(object.getTitle());
        textBean.setUrl(object.getUrl());
        textBean.setWeibocontent(object.getWeibocontent());
        textBean.setWords_num(object.getWords_num());

        StringBuilder url = new StringBuilder();
        StringBuilder weibo_fix=new StringBuilder();
        String urlStr=object.getUrl();
        // Two templates: url, starting with '?', for content urls, and weibo_fix, starting with
        // '&', for download links that already have a query. Both take the source as "fromurl" and
        // the target as "source".
        url.append(urlStr).append("?fromurl=%s&source=%s&os=android");
        weibo_fix.append(urlStr).append("&fromurl=%s&source=%s&os=android");
        // Starts as the raw url, so sweb and the sources without a case share the link unchanged.
        String urlNew=urlStr;
        switch (source) {
            case scomic:
            case sbook:
                // Example: source scomic with target moments turns "<url>" into
                // "<url>?fromurl=scomic&source=moments&os=android", because String.format uses
                // each enum's name.
                urlNew = String.format(url.toString(), source, shareType);
                switch (shareType) {
                    // These three targets get one long title: the pitch around the work title,
                    // then the author when a nickname is present, then the come_content suffix.
                    // The copied description is kept.
                    case moments:
                    case qzone:
                    case wechatCollect:
                        StringBuilder title1 = new StringBuilder();
                        title1.append(tm_title1).append(object.getTitle()).append(tm_title2);
                        if (!StringUtils.isEmpty(object.getNickname())) {
                            title1.append(tm_author).append(object.getNickname());
                        }
                        title1.append(come_content);
                        textBean.setTitle(title1.toString());
                        break;
                    // Friend targets get only the short pitch title; the description is set again
                    // to the same copied value.
                    case wfriends:
                    case qfriends:
                        String title = object.getTitle();
                        textBean.setTitle(tm_title1 + title + tm_title2);
                        textBean.setDescription(object.getDescription());
                        break;
                    case weibo:
                        // Builds the Weibo post text. A description longer than 20 characters is
                        // cut to 20 and gets "…"; the tagged urlNew is embedded in the text.
                        StringBuilder share = new StringBuilder();
                        share.append("我正在 #漫漫漫画# 看《").append(object.getTitle()).append("》").append("。")
                                .append(object.getDescription().length() > 20 ? object.getDescription().substring(0, 20) + "…" : object.getDescription())
                                .append("【戳这里看漫画：")
                                .append(urlNew)
                                .append("】")
                                .append("@漫漫APP ");

                        textBean.setWeibocontent(share.toString());
                        break;
                }
                break;
            case chapter:
            case novel:
                // Novels and chapters are tagged like comics but use the novel wording in place of
                // tm_title2.
                urlNew = String.format(url.toString(), source, shareType);
                switch (shareType) {
                    case moments:
                    case qzone:
                    case wechatCollect:
                        StringBuilder title1 = new StringBuilder();
                        title1.append(tm_title1).append(object.getTitle()).append("》这部小说太好看了！");
                        if (!StringUtils.isEmpty(object.getNickname())) {
                            title1.append(tm_author).append(object.getNickname());
                        }
                        title1.append(come_content);
                        textBean.setTitle(title1.toString());
                        break;
                    case wfriends:
                    case qfriends:
                        String title = object.getTitle();
                        textBean.setTitle(tm_title1 + title + "》这部小说太好看了！");
                        textBean.setDescription(object.getDescription());
                        break;
                    case weibo:
                        String share = object.getTitle();
                        // Here the description is cut with StringUtils.subString, unlike the comic
                        // branch, which uses substring.
                        String  desc = StringUtils.subString(object.getDescription(),20);
                        textBean.setWeibocontent("我正在 #漫漫漫画# 看《"+share+"》。"+desc+"【戳这里看小说："+urlNew+"】@漫漫APP ");
                        break;
                }
                break;
            // For shake, settings and invite, each target maps to its own tag through weibo_fix,
            // with wechatCollect mapped to wmark. Only the weibo target also sets text:
            // description followed by the tagged url. Titles and descriptions stay as copied.
            case shake:
                switch (shareType) {
                    case moments:
                        urlNew = String.format(weibo_fix.toString(), shake, moments);
                        break;
                    case qzone:
                        urlNew = String.format(weibo_fix.toString(), shake, qzone);
                        break;
                    case wechatCollect:

                        urlNew = String.format(weibo_fix.toString(), shake, wmark);
                        break;
                    case wfriends:

                        urlNew = String.format(weibo_fix.toString(), shake, wfriends);
                        break;
                    case qfriends:
                        urlNew = String.format(weibo_fix.toString(), shake, qfriends);
                        break;
                    case weibo:
                        urlNew = String.format(weibo_fix.toString(), shake, weibo);
                        textBean.setWeibocontent(object.getDescription() + urlNew);
                        break;
                }
                break;
            case settings:

                switch (shareType) {
                    case moments:
                        urlNew = String.format(weibo_fix.toString(), settings, moments);
                        break;
                    case qzone:

                        urlNew = String.format(weibo_fix.toString(), settings, qzone);
                        break;
                    case wechatCollect:

                        urlNew = String.format(weibo_fix.toString(), settings, wmark);
                        break;
                    case wfriends:

                        urlNew = String.format(weibo_fix.toString(), settings, wfriends);
                        break;
                    case qfriends:

                        urlNew = String.format(weibo_fix.toString(), settings, qfriends);
                        break;
                    case weibo:
                        urlNew = String.format(weibo_fix.toString(), settings, weibo);
                        textBean.setWeibocontent(object.getDescription() + urlNew);
                        break;
                }
                break;
            // The invite case has no break, so after setting urlNew it also runs the sweb switch
            // below.
            case invite:
                switch (shareType) {
                    case moments:
                        urlNew = String.format(weibo_fix.toString(), invite, moments);
                        break;
                    case qzone:

                        urlNew = String.format(weibo_fix.toString(), invite, qzone);
                        break;
                    case wechatCollect:

                        urlNew = String.format(weibo_fix.toString(), invite, wmark);
                        break;
                    case wfriends:

                        urlNew = String.format(weibo_fix.toString(), invite, wfriends);
                        break;
                    case qfriends:
                        urlNew = String.format(weibo_fix.toString(), invite, qfriends);
                        break;
                    case weibo:
                        urlNew = String.format(weibo_fix.toString(), invite, weibo);
                        textBean.setWeibocontent(object.getDescription() + urlNew);
                        break;
                }
                // 继续执行 sweb 分支，微博文案由其重新生成
            case sweb:
                // For weibo only, the text becomes "#title#" + description + urlNew + a mention.
                // For sweb urlNew is the raw url; for an invite that arrives here it is the tagged
                // url, which replaces the text set just above.
                switch (shareType){
                    case weibo:
                        textBean.setWeibocontent("#"+object.getTitle()+"#"+object.getDescription()+urlNew+" @漫漫APP ");
                        break;
                    default:  break;
                }
                break;
        }
        // Overwrites the url copied at the top, so every target shares the tagged url when one was
        // built.
        textBean.setUrl(urlNew);
        return textBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_layout);
        try {

            Window window = this.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }

        }catch (Throwable ignored) {
        }
        shareMoment= (TextView) findViewById(R.id.share_wechat_moment);
        shareWechat= (TextView) findViewById(R.id.share_wechat);
        shareQq= (TextView) findViewById(R.id.share_qq);
        shareQzone= (TextView) findViewById(R.id.share_qzone);
        shareCol= (TextView) findViewById(R.id.share_col);
        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);
        cancle= (TextView) findViewById(R.id.btn_share_cancle);

        shareMoment.setOnClickListener(this);
        shareWechat.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        shareCol.setOnClickListener(this);
        cancle.setOnClickListener(this);

    }

    public ShareTextBean getTextBean() {
        return shareTextBean;
    }

    /**
     * Only request codes 10103 and 10104 are passed to the Tencent SDK, which reports them to
     * baseUiListener. Other codes are ignored. The host activity has to call this from its own
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }
    }

    /**
     * One listener at most; a later call replaces the earlier one, and null disables the callback.
     */
    public void setOnClickMenuListener(OnClickMenuListener onClickMenuListener){
        this.onClickMenuListener = onClickMenuListener;
    }

    /**
     * Does nothing, not even for cancel, unless the bean exists with a non-empty title and url.
     * Otherwise it notifies the menu listener with the tapped id, builds textBean for that target
     * and starts the share. WeChat targets go through getShareImg; QQ and Qzone share at once. The
     * dialog is dismissed after every accepted tap.
     */
    @Override
    public void onClick(View v) {
        if (getTextBean()!=null && !StringUtils.isEmpty(getTextBean().getTitle())
                && !StringUtils.isEmpty(getTextBean().getUrl())){
            if (onClickMenuListener != null) {
                onClickMenuListener.OnClickMenu(v.getId());
            }
            // Stored before getShareImg runs because its asynchronous callbacks read viewId to
            // pick the WeChat scene.
            viewId=v.getId();
            ShareTextBean shareTextBean = getTextBean();
            switch (v.getId()) {
                case R.id.share_wechat_moment:
                    textBean = convertData(ShareType.moments, shareTextBean);
                    getShareImg(textBean.getCover_image_url());
                    break;
                case R.id.share_wechat:
                    textBean = convertData(ShareType.wfriends, shareTextBean);
                    getShareImg(textBean.getCover_image_url());

                    break;
                case R.id.share_col:
                    textBean = convertData(ShareType.wechatCollect, shareTextBean);
                    getShareImg(textBean.getCover_image_url());
                    break;
                case R.id.share_qq:
                    textBean = convertData(ShareType.qfriends, shareTextBean);
                    onClickShare();
                    break;
                case R.id.share_qzone:
                    textBean = convertData(ShareType.qzone, shareTextBean);
                    shareToQzone();
                    break;
                case R.id.btn_share_cancle:
                    dismiss();
                    break;
                default:
                    break;
            }
            dismiss();
        }

    }

    /**
     * With an empty url it decodes the bundled launcher icon and shares at once. Otherwise it
     * downloads the image through ImageLoaderUtils with a Fresco bitmap subscriber and shares from
     * the callback. On success the image is cropped and compressed with level 15 for sbook and 31
     * for others; on failure the launcher icon is used. The three viewId switches dispatch the
     * same way and must be changed together. onClick ignores the returned bitmap.
     */
    private Bitmap getShareImg(String string) {
        coverBitmap=null;
        if(TextUtils.isEmpty(string)){
            coverBitmap= BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher2);
            switch (viewId) {
                case R.id.share_wechat_moment:
                    shareweixin(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case R.id.share_wechat:
                    shareweixin(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.id.share_col:
                    shareweixin(SendMessageToWX.Req.WXSceneFavorite);
                    break;
                case R.id.share_qq:
                    onClickShare();
                    break;
                case R.id.share_qzone:
                    shareToQzone();
                    break;
                default:
                    break;
            }
        }else {
            ImageLoaderUtils.downLoadImg(mContext, string, new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    Bitmap imageCrop = BitmapUtils.ImageCrop(bitmap);
                    switch (source) {
                        case sbook:
                            coverBitmap = BitmapUtils.comp(imageCrop,15);
                            break;
                        case novel:
                        case scomic:
                        default:
                            coverBitmap = BitmapUtils.comp(imageCrop,31);
                            break;
                    }
                    switch (viewId) {
                        case R.id.share_wechat_moment:
                            shareweixin(SendMessageToWX.Req.WXSceneTimeline);
                            break;
                        case R.id.share_wechat:
                            shareweixin(SendMessageToWX.Req.WXSceneSession);
                            break;
                        case R.id.share_col:
                            shareweixin(SendMessageToWX.Req.WXSceneFavorite);
                            break;
                        case R.id.share_qq:
                            onClickShare();
                            break;
                        case R.id.share_qzone:
                            shareToQzone();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    coverBitmap= BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher2);
                    switch (viewId) {
                        case R.id.share_wechat_moment:
                            shareweixin(SendMessageToWX.Req.WXSceneTimeline);
                            break;
                        case R.id.share_wechat:
                            shareweixin(SendMessageToWX.Req.WXSceneSession);
                            break;
                        case R.id.share_col:
                            shareweixin(SendMessageToWX.Req.WXSceneFavorite);
                            break;
                        case R.id.share_qq:
                            onClickShare();
                            break;
                        case R.id.share_qzone:
                            shareToQzone();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
       // On the download path this returns whatever coverBitmap holds at the time, which is the
       // null set at the start unless a callback has already run.
       return coverBitmap;
    }

    /**
     * 分享到微信：1.构造WXWebpageObject，填写网页URL
     * 2.构造WXMediaMessage,设置网页标题及描述
     * 3.发送Req
     */
    private void shareweixin(int ClickType){
        WXWebpageObject webpageObject=new WXWebpageObject();
        webpageObject.webpageUrl=textBean.getUrl();
        WXMediaMessage mediaMessage=new WXMediaMessage(webpageObject);
        mediaMessage.title=textBean.getTitle();
        mediaMessage.description=textBean.getDescription();
        mediaMessage.setThumbImage(coverBitmap);
        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction= String.valueOf(System.currentTimeMillis());
        req.message=mediaMessage;
        req.scene=ClickType;
        boolean b = ManManAppliction.api.sendReq(req);
        LogUtils.e("lalala","7777: "+b);
        if (!b){
            ToastUtils.showToast(mContext,"您还未安装微信客户端");
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns the bytes. Any exception, including a
     * null bitmap, is printed and yields null. The stream is closed in finally on both paths.
     */
    public  byte[] bitMapToBytes(Bitmap bitmap){
        ByteArrayOutputStream output=null;
        try {

            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            return output.toByteArray();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (output!=null){
                try {
                    output.close();
                }catch (IOException io){
                    io.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds the Bundle read by the Tencent SDK's shareToQQ from textBean's title, description and
     * url. The image is sent as a url, not a bitmap, with cover_image_url1 when the bean has none.
     * Results reach baseUiListener through onActivityResult.
     */
    private void onClickShare() {
        Bundle params=new Bundle();
        params.putInt("req_type",1);
        params.putString("title",textBean.getTitle());
        params.putString("summary",  textBean.getDescription());
        params.putString("targetUrl",  textBean.getUrl());
        if(TextUtils.isEmpty(textBean.getCover_image_url())){
            params.putString("imageUrl",  cover_image_url1);
        }else{
            params.putString("imageUrl",  textBean.getCover_image_url());
        }
        params.putString("appName",  "漫漫漫画");
        params.putInt("cflag",  2);
        ManManAppliction.mTencent.shareToQQ(mContext, params,  baseUiListener);
    }

    /**
     * Qzone takes its image as a one-element list of urls, using the same fallback as
     * onClickShare. req_type is put as a String here, while onClickShare puts it as an int.
     */
    private void shareToQzone(){
        final Bundle params=new Bundle();
        ArrayList<String> image=new ArrayList<>();
        if(TextUtils.isEmpty(textBean.getCover_image_url())){
            image.add(cover_image_url1);
            params.putStringArrayList("imageUrl",image);
        }else{
            image.add(textBean.getCover_image_url());
            params.putStringArrayList("imageUrl",image);
        }
        params.putString("title",  textBean.getTitle());
        params.putString("summary",  textBean.getDescription());
        params.putString("targetUrl",  textBean.getUrl());

        params.putString("req_type", "1");
        ManManAppliction.mTencent.shareToQzone(mContext, params,  baseUiListener);
    }

    private void sendSingleMessage() {
    }

    /**
     * Gets the id of the tapped button, including cancel, before the share starts, and only when
     * the bean passes onClick's check.
     */
    public interface OnClickMenuListener {
        void OnClickMenu(int id);
    }

    @Override
    public void show() {
        super.show();
    }
}
