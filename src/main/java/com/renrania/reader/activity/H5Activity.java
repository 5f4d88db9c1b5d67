/*
 * Hosts a single in-app web page in a WebView: static starters pass a URL through the intent,
 * onCreate configures the WebView and loads that URL only if it passes the allow check, and every
 * resume rebuilds an encoded "mmapp" cookie before reloading. Pages whose URL passes
 * CommonUtils.isUrlInDomainWhite get a JavaScript bridge object, WebMMApp, whose methods open
 * sharing popups, navigate to other screens or start login and payment flows. File inputs go
 * through a storage-permission check, a system chooser and onActivityResult, which must answer the
 * pending WebView callback. Login results come back as EventBus events that resume the action
 * matching the request code.
 */
package com.renrania.reader.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.activity.book.NovelReadActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.WebAppShareBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.event.SettingScrollTopEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.MatcherUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.VersionUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.NewShareImgPopupWindow;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.dialog.CommonPaymentDialog;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen contract: the "URL" extra is read once in onCreate, and the network check, allow check
 * and load all run from loadPageIfConnected.
 */
public class H5Activity extends BaseActivity {

    /**
     * Set in initView and cleared in onDestroy, so the page callbacks and loadValidUrl assume it
     * is still attached.
     */
    private WebView webView;
    /**
     * Starting address from the "URL" extra; retry and refresh load it again rather than the page
     * currently shown.
     */
    private String url;
    //分享组件
    private NewSharePopupWindow sharePopup;
    /**
     * Shares the BaseUiListener created in init with sharePopup; each gets onActivityResult
     * forwarded.
     */
    private NewShareImgPopupWindow shareImgPopup;

    /**
     * Read from the "PUSH" extra and defaults to false when it is absent.
     */
    private boolean fromPush;
    /**
     * Header text that onReceivedTitle replaces with each non-empty page title.
     */
    private TextView titleView ;

    /**
     * Plain start without flags, so the caller's context should be an activity.
     */
    public static void startH5Activity(Context context, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for push starts, which Android needs when startActivity is
     * called from a context that is not an activity.
     */
    public static void startH5Activity(Context context, String url, boolean isPush) {
        Intent intent = new Intent(context, H5Activity.class);
        if(isPush) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("URL", url);
        intent.putExtra("PUSH", isPush);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as the two-argument push overload.
     */
    public static void startH5Activity(Context context, String url, boolean isPush, String from) {
        Intent intent = new Intent(context, H5Activity.class);
        if(isPush) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("URL", url);
        intent.putExtra("PUSH", isPush);
        context.startActivity(intent);
    }

    /**
     * Toasts instead of loading when url is null; otherwise it loads only the one fixed address in
     * the comparison or a URL that CommonUtils.isUrlInDomainWhite accepts.
     */
    private void loadValidUrl() {
        if (this.url == null) {
            ToastUtils.showToast(this, "当前网址错误，无法正常显示");
            return;
        }

        if(this.url.equals("https://beian.miit.gov.cn") || CommonUtils.isUrlInDomainWhite(this.url)){
            webView.loadUrl(this.url);
        }else {
            ToastUtils.showToast(this, "非法请求");
        }
    }

    /**
     * Pending callback for the single-Uri openFileChooser overloads; it is answered and cleared in
     * onActivityResult or on permission denial.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending callback from onShowFileChooser; it receives an array of Uris, or null when
     * cancelled or denied.
     */
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * Request code that routes the chooser result back to the file callbacks in onActivityResult.
     */
    public static final int FILECHOOSER_REQUESTCODE = 3001;

    /**
     * Raw ValueCallback, because one of the openFileChooser overloads passes an untyped callback.
     */
    private void requestFileChooser(ValueCallback callback) {
        // Answers any request still open with null before replacing it, so the page is never left
        // waiting on a callback nobody will answer.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        checkStoragePermission();
    }

    private void launchImagePicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent[] extraIntents = new Intent[0];
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivityForResult(chooser, FILECHOOSER_REQUESTCODE);
    }

    //goBack()通过webview自带的canGoBack()判断，没有历史记录时关闭页面
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }

    /**
     * Builds the cookie value: JSON of device info, token and recommend switch, then a timestamp,
     * then a per-byte shift, then Base64.
     */
    private String buildMmappParam() {
        long timeNow;
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Uses an empty string when the application context is not yet available, so the map
        // always has this key.
        map.put(Constants.INFOKEY,
                BaseApplication.appContext() != null ? VersionUtils.getInfo(BaseApplication.appContext()) : "");
        map.put(Constants.TOKENKEY, ServiceProvider.getToken());
        // The recommend switch defaults to 1 when nothing is stored.
        map.put(Constants.P_RECOM, SPUtils.get("share_data", "recommend_switch", 1));
        String infoJson = JSONTools.parseMapToJson(map);
        // Any value other than "e" is added as an offset in seconds and must parse as a long, or
        // Long.parseLong throws.
        if (!"e".equals(ServiceProvider.getTimeDifference())) {
            timeNow = new Date().getTime() / 1000 + Long.parseLong(ServiceProvider.getTimeDifference());
        } else {
            timeNow = new Date().getTime() / 1000;
        }
        // Clamps the timestamp to at least 1000000000, so it always has ten digits.
        if (timeNow < 1000000000L) {
            timeNow = 1000000000L;
        }
        StringBuilder tokenPref = new StringBuilder(infoJson);
        String tokenData;
        // In the "e" case a "3" goes between the JSON and the timestamp, for example
        // ...}31700000000 instead of ...}1700000000.
        if ("e".equals(ServiceProvider.getTimeDifference())) {
            tokenData = tokenPref.append("3").append(timeNow).toString();
        } else {
            tokenData = tokenPref.append(timeNow).toString();
        }

        // getBytes uses the platform default charset, so non-ASCII text in the JSON becomes
        // several bytes each.
        byte[] dataBytes = tokenData.getBytes();
        char[] tokenChars = new char[dataBytes.length];

        for (int i = 0; i < dataBytes.length; i++) {
            // Maps signed bytes to 0..255: byte -60 becomes (−60+256)%256 = 196, and byte 65 stays
            // 65.
            tokenChars[i] = (char) ((dataBytes[i] + 256) % 256);
        }

        int[] tokenInts = new int[tokenChars.length];
        int Factor = 1;
        int classic = 0;

        // Bytes are taken in groups of five; Factor is +1 for groups 0, 2, 4… and −1 for groups 1,
        // 3, 5…, flipping at i = 0, 5, 10….
        for (int i = 0; i < tokenChars.length; i++) {
            if (i % 5 == 0) {
                Factor = classic % 2 == 0 ? 1 : -1;
                classic++;
            }
            // Values 127 and above only lose 125: 196 becomes 71.
            if (tokenChars[i] >= 127) {
                tokenInts[i] = tokenChars[i] - 125;
            } else {
                // Other values gain 110 plus the position in the group times Factor: '{' (123) at
                // i=0 gives 123+110+1 = 234, and 'a' (97) at i=7 gives 97+110−3 = 204.
                tokenInts[i] = tokenChars[i] + 110 + (i % 5 + 1) * Factor;
            }
        }

        // Each int is cut to its low 8 bits by convertToBase64, so 234 is stored as byte −22
        // before encoding.
        return convertToBase64(tokenInts);
    }

    /**
     * The (byte) cast keeps only the low 8 bits of each value; NO_WRAP keeps the output on one
     * line so it fits in a cookie.
     */
    public static String convertToBase64(int[] tokenInts) {
        byte[] bytes = new byte[tokenInts.length];
        for (int i = 0; i < tokenInts.length; i++) {
            bytes[i] = (byte) tokenInts[i];
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Override
    public void init() {
        // One listener is shared by both share popups, so results for either go through the same
        // handler.
        BaseUiListener baseUiListener = new BaseUiListener(this, true);
        sharePopup = new NewSharePopupWindow(this, baseUiListener);
        shareImgPopup = new NewShareImgPopupWindow(this, baseUiListener);
    }

    @Override
    public void initView() {
        // bindViews runs before the WebView lookup and sets the title view and the close and
        // refresh buttons.
        bindViews();
        webView = (WebView)findViewById(R.id.wb_content);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // The no-network view retries the same connect-check-and-load path used at startup.
        noNet.setOnClickListener(this::onRetryClick);
    }

    @Override
    public String onPageName() {
        // Returns "feedback" only when url equals ServiceProvider.FEEDBACK; paymentDialog also
        // passes this name to the dialog and to WKParams.
        if (ServiceProvider.FEEDBACK.equals(url))
            return "feedback";
        return "webview";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's request code answers the file callbacks; other codes fall through to
        // the share popups.
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            if (fileCallbacks != null) {
                // parseResult returns null for a cancel or empty result, so the page sees the
                // chooser as dismissed.
                fileCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileCallbacks = null;
            }
            if (fileCallback != null) {
                // The single-Uri callback gets null unless the result is RESULT_OK with data.
                fileCallback.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
                fileCallback = null;
            }
        }
        //qq 回调
        sharePopup.onActivityResult(requestCode, resultCode, data);
        // Both share popups receive every activity result, including the chooser's.
        shareImgPopup.onActivityResult(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so url and fromPush are set before any lifecycle
        // code runs.
        Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra("URL");
            fromPush = intent.getBooleanExtra("PUSH",false);
        }
        // Both base-class flags are set before super.onCreate runs.
        isEventShow = false;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        init();
        initView();
        // Order matters: settings and both clients are installed before loadPageIfConnected issues
        // the first load.
        configureWebSettings();
        setupWebViewClient();
        setupWebChromeClient();
        loadPageIfConnected();
    }

    /**
     * Adds the "mmapp" bridge for allowed URLs and removes it for all others; it is called on page
     * start, page finish and each followed link.
     */
    private void updateJsBridge(String pageUrl) {
        if (webView == null) {
            return;
        }
        // A null URL counts as not allowed and removes the bridge.
        if (pageUrl != null && CommonUtils.isUrlInDomainWhite(pageUrl)) {
            webView.addJavascriptInterface(new WebMMApp(), "mmapp");
        } else {
            webView.removeJavascriptInterface("mmapp");
        }
    }

    private void removeJsBridges() {
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Methods callable from page JavaScript as window.mmapp.*; they run off the UI thread, which
     * is why the popup and dialog work is posted with runOnUiThread.
     */
    public class WebMMApp {

        /**
         * Empty input returns early, and JSON that does not parse is swallowed by the catch.
         */
        @JavascriptInterface
        public void appShare(String param) {
            if (TextUtils.isEmpty(param)) {
                return;
            }
            try {
                Gson gson = new Gson();
                // Gson maps the page's JSON object onto WebAppShareBean; a JSON null gives a null
                // bean, which is ignored.
                final WebAppShareBean bean = gson.fromJson(param, WebAppShareBean.class);
                if (bean != null) {
                    // The popup is configured and shown on the UI thread because this method is
                    // called from the bridge thread.
                    runOnUiThread(() -> {
                        sharePopup.setShareData(NewSharePopupWindow.ShareSource.sweb, bean);
                        sharePopup.show();
                    });
                }
            } catch (Exception e) {
            }

        }

        /**
         * Does nothing for a null image URL; desc may be null and is passed through unchanged.
         */
        @JavascriptInterface
        public void appShareH5ImageAndString(String imgUrl, String desc){
            if(imgUrl == null) return;
            runOnUiThread(() -> {
                shareImgPopup.setWebImg(NewShareImgPopupWindow.ShareSource.swebImg,imgUrl,desc);
                // Anchors the image-share popup to the bottom centre of the h5_root view.
                shareImgPopup.showAtLocation((View) findViewById(R.id.h5_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
            });
        }

        /**
         * Hands the download URL and publisher straight to Navigator.downloadApk.
         */
        @JavascriptInterface
        public void downloadUrl(String url, String publisher) {
            Navigator.downloadApk(H5Activity.this, url, publisher);
        }

        @JavascriptInterface
        public void openBanner() {
            RecommendSettingActivity.startActivity(H5Activity.this);
        }

        /**
         * Finishes this screen first, then posts SettingScrollTopEvent for any subscriber still
         * registered.
         */
        @JavascriptInterface
        public void openPush() {
            H5Activity.this.finish();
            EventBus.getDefault().post(new SettingScrollTopEvent());
        }

        /**
         * Like the other swipeTo* methods that take no argument, this passes a numeric action
         * string to Navigator.jumpToActivityWithAction and then finishes this screen.
         */
        @JavascriptInterface
        public void swipeToComicFav() {
            NavigatorParams params = new NavigatorParams();
            params.withAction(String.valueOf(4));
            Navigator.jumpToActivityWithAction(H5Activity.this, params);
            H5Activity.this.finish();
        }

        @JavascriptInterface
        public void swipeToChoice() {
            NavigatorParams params = new NavigatorParams();
            params.withAction(String.valueOf(7));
            Navigator.jumpToActivityWithAction(H5Activity.this, params);
            H5Activity.this.finish();
        }

        @JavascriptInterface
        public void swipeToBookrackNovel() {
            NavigatorParams params = new NavigatorParams();
            params.withAction(String.valueOf(25));
            Navigator.jumpToActivityWithAction(H5Activity.this, params);
            H5Activity.this.finish();
        }

        @JavascriptInterface
        public void swipeToCommunity() {
            NavigatorParams params = new NavigatorParams();
            params.withAction(String.valueOf(8));
            Navigator.jumpToActivityWithAction(H5Activity.this, params);
            H5Activity.this.finish();
        }

        @JavascriptInterface
        public void swipeToPerson() {
            NavigatorParams params = new NavigatorParams();
            params.withAction(String.valueOf(9));
            Navigator.jumpToActivityWithAction(H5Activity.this, params);
            H5Activity.this.finish();
        }

        @JavascriptInterface
        public void swipeToSelectionNovel() {
            NavigatorParams params = new NavigatorParams();
            params.withAction(String.valueOf(21));
            Navigator.jumpToActivityWithAction(H5Activity.this, params);
            H5Activity.this.finish();
        }

        @JavascriptInterface
        public void swipeToComicHot() {
            NavigatorParams params = new NavigatorParams();
            params.withAction(String.valueOf(19));
            Navigator.jumpToActivityWithAction(H5Activity.this, params);
            H5Activity.this.finish();
        }

        /**
         * Request code 8002 has no branch in onMessageEvent, so after login the page itself must
         * react.
         */
        @JavascriptInterface
        public void swipeToLogin() {
            runOnUiThread(() -> Navigator.navigateToLoginDialogActivity(H5Activity.this, 8002));
        }

        /**
         * When isLogin returns false, the login result comes back as LoginDialogEvent 8001 and
         * onMessageEvent opens the shake screen.
         */
        @JavascriptInterface
        public void swipeToShake() {
            if(ManManAppliction.isLogin(H5Activity.this, 8001)) {
                ShakeActivity.startActivity(H5Activity.this);
            }
        }

        /**
         * Checks login on the UI thread; a logged-out user is sent to login with code 8006, which
         * onMessageEvent later maps back to paymentDialog.
         */
        @JavascriptInterface
        public void swipeToPayDialog() {
            runOnUiThread(() -> {
                if(!UserUtils.getIsLogin()) {
                    Navigator.navigateToLoginDialogActivity(H5Activity.this, 8006);
                } else {
                    paymentDialog();
                }
            });
        }

        @JavascriptInterface
        public void swipeToMyAccount() {
            if (ManManAppliction.isLogin(H5Activity.this, 8003)) {
                MineAccountActivity.startActivity(H5Activity.this);
            }
        }

        /**
         * Passes the page's ID string through without checking it.
         */
        @JavascriptInterface
        public void swipeToComicDetail(String comicId) {
            Navigator.navigateToReadPageActivity(H5Activity.this, comicId);
        }

        @JavascriptInterface
        public void swipeToWorksDetail(String workId) {
            Navigator.navigateToWorksInfoActivity(H5Activity.this, workId);
        }

        @JavascriptInterface
        public void swipeToComicDay() {
            NavigatorParams params = new NavigatorParams();
            params.withAction(String.valueOf(5));
            Navigator.jumpToActivityWithAction(H5Activity.this, params);
            H5Activity.this.finish();
        }

        @JavascriptInterface
        public void swipeToCommunityTopic(String topicId) {
            Navigator.navigateToTopicInfoActivity(H5Activity.this, topicId);
        }

        /**
         * The page must pass a JavaScript number, because this parameter is an int.
         */
        @JavascriptInterface
        public void swipeToNovelWorks(int worksId) {
            Navigator.navigateToBookDetailActivity(H5Activity.this, worksId);
        }

        @JavascriptInterface
        public void swipeToNovelChapterWithNovelIDAndChapterID(String worksId, int chapterId) {
            NovelReadActivity.startActivity(H5Activity.this, worksId, chapterId);
        }

        @JavascriptInterface
        public void swipeToMemberCenter() {
            if(ManManAppliction.isLogin(H5Activity.this, 8004)) {
                VipActivity.startActivity(H5Activity.this);
            }
        }

        @JavascriptInterface
        public void swipeToMemberPay() {
            if(ManManAppliction.isLogin(H5Activity.this, 8005)) {
                VipPayActivity.startActivity(H5Activity.this);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers applies to every WebView in the process, and onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        hintKbTwo();

        // The cookie is rebuilt before reload so the reloaded page carries a fresh timestamp and
        // the current token.
        synCookies();
        // The page loaded in onCreate is also reloaded on the first resume, once the cookie is in
        // place.
        webView.reload();
        webView.resumeTimers();
    }

    /**
     * Replaces session cookies with one "mmapp" cookie for the configured domain and path "/",
     * then flushes the cookie store.
     */
    public void synCookies() {
        String mmapp = buildMmappParam();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed before the new cookie is set; removeSessionCookies with a
        // null callback does not report when the removal finishes.
        cookieManager.removeSessionCookies(null);
        final String defCookie = "mmapp="+mmapp+"; domain=.webapp.example; path=/";
        cookieManager.setCookie(".webapp.example", defCookie);
        // flush writes the cookie store out to persistent storage.
        cookieManager.flush();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register and unregister are paired in onStart and onStop, so login events are only
        // received while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the image picker straight away when storage permission is held; otherwise it asks with
     * request code 124 and continues in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (PermissionUtil.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            launchImagePicker();
        } else {
            // Shows the permission dialog with a rationale string and request code 124.
            PermissionUtil.showPermissionDialog(this,
                    getResources().getString(R.string.permission_sd_up),
                    124, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Checks the permission again rather than reading grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 124) {
            if (PermissionUtil.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                launchImagePicker();
            } else {
                // On denial both pending callbacks are answered with null, so the page's file
                // input can be used again.
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                PermissionUtil.showPermissionDialog(this, getResources().getString(R.string.permission_sd_up));
            }
        }
    }

    private void onRetryClick(View v) {
        loadPageIfConnected();
    }

    /**
     * Page-start, page-finish and link-follow callbacks all refresh the bridge, and a load error
     * swaps in the no-network view.
     */
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bridge is refreshed on both start and finish, so a page from another domain
                // loses it before its scripts run.
                updateJsBridge(url);
                if ("about:blank".equals(url)) {
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateJsBridge(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("lalala","shouldOverrideUrlLoading url: "+url);
                // Any scheme not starting with "http" (which also covers https) is handed to the
                // system via ACTION_VIEW, and returning true stops the WebView from loading it.
                if (!url.startsWith("http")) {
                    try {
                        // This scheme asks the user first; the positive button sends the same
                        // ACTION_VIEW intent.
                        if(url.startsWith("mqqwpa://im/chat")){
                            AlertDialog dialog = new AlertDialog.Builder(H5Activity.this)
                                    .setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.dismiss())
                                    .setPositiveButton("打开", (dialogInterface, which) -> {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    })
                                    .create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.setMessage("是否允许阅读器APP打开腾讯QQ？");
                            dialog.show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Reached when no installed app handles the scheme, because startActivity
                        // throws ActivityNotFoundException.
                        ToastUtils.showToast(H5Activity.this, "请下载客户端后点击使用，谢谢！");
                    }
                    return true;
                }
                // Only web URLs that MatcherUtils.isUrl accepts are left to the WebView, after the
                // bridge is updated for them; all others are swallowed by returning true.
                if (MatcherUtils.isUrl(url)) {
                    updateJsBridge(url);
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }

            // Only the channel value checked here lets the user choose between proceed and cancel;
            // every other channel cancels the load.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                if ("google".equals(getMeta(H5Activity.this, "UMENG_CHANNEL"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setPositiveButton("继续", (dialog, which) -> handler.proceed());
                    builder.setNegativeButton("取消", (dialog, which) -> handler.cancel());
                    builder.create().show();
                } else {
                    handler.cancel();
                }
            }

            // Any main-page error hides the WebView and shows the no-network view; its retry goes
            // back through loadPageIfConnected.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                    noNet.setVisibility(View.VISIBLE);
                    showToast(R.string._net_time_out);
                }
            }
        });
    }

    /**
     * Title updates, file choosers and geolocation prompts are handled here, and the other
     * overrides pass straight through to the default behaviour.
     */
    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the header keeps its previous text.
                if(!TextUtils.isEmpty(title)){
                    titleView.setText(title);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            // These overloads carry no @Override, and each one routes its single-Uri callback
            // through requestFileChooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                requestFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback valueCallback, String s) {
                requestFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                requestFileChooser(valueCallback);
            }

            // Returning true tells the WebView that this activity will answer filePathCallback
            // later.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A previous array callback is answered with null before the new one is stored.
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
                fileCallbacks = filePathCallback;
                // Returns false and clears the callback only if starting the chooser throws
                // ActivityNotFoundException.
                try {
                    checkStoragePermission();
                    return true;
                } catch (ActivityNotFoundException e) {
                    fileCallbacks = null;
                    return false;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Denies location to every origin, and the false retain flag means the answer is
                // not remembered.
                callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Loads an empty page first; the real URL is loaded afterwards by loadPageIfConnected in
        // onCreate.
        webView.loadData("", "text/html", null);
    }

    /**
     * JavaScript, DOM storage and databases are on; file access, the app cache, form-data saving
     * and password saving are off.
     */
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();

        //设置是否允许访问文件
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setBuiltInZoomControls(false);

        // 设置下载监听
        webView.setDownloadListener(new WebViewDownLoadListener(this));

        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);

        // LOAD_NO_CACHE makes every load and reload go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationDatabasePath(this.getFilesDir().getPath());
        settings.setSaveFormData(false);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(true);

        settings.setSavePassword(false);

        // Lets pages loaded over https load subresources over http.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    /**
     * Payment outcomes are only reported to the user as toasts; payWait does nothing.
     */
    public void paymentDialog() {
        // The page name from onPageName is passed to the dialog and again through WKParams.
        final CommonPaymentDialog dialog = new CommonPaymentDialog(this,"",4,onPageName());
        dialog.setPayListener(new CommonPaymentDialog.PayListener() {
            @Override
            public void payWait() {
            }
            @Override
            public void payCancel(BaseData baseData) {
                showToast("购买失败了Σ( ° △ °|||)︴");
            }
            @Override
            public void paySuccess(int supportOrderType) {
                showToast("购买成功！");
            }
        });
        dialog.payment(new WKParams(onPageName()));
    }

    /**
     * The close button goes back through WebView history before finishing, and refresh loads the
     * starting URL again.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.shopping_title);
        findViewById(R.id.web_close_iv).setOnClickListener(this::onCloseClick);
        findViewById(R.id.web_refresh).setOnClickListener(this::onRefreshClick);
    }

    private void onCloseClick(View v) {
        goBack();
    }

    private void onRefreshClick(View v) {
        loadPageIfConnected();
    }
    /**
     * Shows the WebView only after a load has been attempted; when offline it shows a toast and
     * keeps the WebView hidden.
     */
    private void loadPageIfConnected() {
        if (NetUtils.isConnected(this)) {
            this.loadValidUrl();
            webView.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string._net_time_out);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Back is consumed so it walks WebView history through goBack before closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The client is detached before destroy, and webView is nulled so later null checks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }

    }

    /**
     * Sends any page download to an external app as ACTION_VIEW of the URL; headers, MIME type and
     * length are ignored.
     */
    public class WebViewDownLoadListener implements DownloadListener {
        private Context context;

        public WebViewDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            try {
                // An unparseable URL or a URL with no handling app is caught and shown as a toast.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(H5Activity.this, "请下载客户端后点击使用，谢谢！");
            }
        }
    }


    //登录回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent loginDialogEvent){
       // Resumes the action whose request code went into the login check: 8001 shake, 8003
       // account, 8004 member centre, 8005 member pay, 8006 payment dialog; any other code does
       // nothing.
       if(loginDialogEvent.getStemFrom() == 8001){
           ShakeActivity.startActivity(H5Activity.this);
       } else if(loginDialogEvent.getStemFrom() == 8003){
           MineAccountActivity.startActivity(H5Activity.this);
       } else if(loginDialogEvent.getStemFrom() == 8004){
           VipActivity.startActivity(this);
       }else if(loginDialogEvent.getStemFrom() == 8005){
           VipPayActivity.startActivity(this);
       } else if(loginDialogEvent.getStemFrom() == 8006){
           this.paymentDialog();
       }
    }
}
