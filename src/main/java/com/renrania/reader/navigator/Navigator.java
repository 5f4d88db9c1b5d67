/*
 * Static entry points that start the app's screens. jumpToActivityWithAction reads a numeric
 * action string from NavigatorParams and dispatches on it. pushToActivityWithAction and
 * wapToActivityWithAction dispatch on an int type, and they check ManManAppliction's foreground
 * flag and top activity to decide whether to start MainActivity fresh, return to it, or switch its
 * tab in place. Several methods check the login state first and otherwise send the user to the
 * login screen or a login dialog. The class keeps no mutable state.
 */
package com.renrania.reader.navigator;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renrania.reader.MainActivity;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.CommunityCommentActivity;
import com.renrania.reader.activity.CommunityDetailsActivity;
import com.renrania.reader.activity.CommunityImgActivity;
import com.renrania.reader.activity.EditUserInfoActivity;
import com.renrania.reader.activity.H5Activity;
import com.renrania.reader.activity.LabelActivity;
import com.renrania.reader.activity.LoginActivity;
import com.renrania.reader.activity.MineAccountActivity;
import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.activity.NewsActivity;
import com.renrania.reader.activity.RankingListActivity;
import com.renrania.reader.activity.ReadHistoryActivity;
import com.renrania.reader.activity.ReportActivity;
import com.renrania.reader.activity.SearchActivity;
import com.renrania.reader.activity.SettingActivity;
import com.renrania.reader.activity.ShakeActivity;
import com.renrania.reader.activity.SubjectActivity;
import com.renrania.reader.activity.UserInfoActivity;
import com.renrania.reader.activity.VipActivity;
import com.renrania.reader.activity.VipPayActivity;
import com.renrania.reader.activity.WorksInfoActivity;
import com.renrania.reader.activity.book.BookCategoryActivity;
import com.renrania.reader.activity.book.BookDetailActivity;
import com.renrania.reader.activity.book.NovelRankingListActivity;
import com.renrania.reader.activity.book.NovelReadActivity;
import com.renrania.reader.activity.book.NovelTagActivity;
import com.renrania.reader.activity.community.EditStatusActivity;
import com.renrania.reader.activity.photoselector.PhotoSelectorActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.dialog.CommonLoginDialog;
import com.renrania.reader.views.dialog.NewReadPageDialog;
import com.zennora.lib_common.utils.SPUtils;

public class Navigator {

    public static final String NAVIGATOR_ACTIVITY_BOOK = "navigator_activity_booking";

    /******************通过url****************/

    public static void navigateToWebActivity(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {


        }
    }

    /**
     * 下载apk;
     *
     * @param context
     * @param url
     * @param title
     */
    public static void downloadApk(Context context, String url, String title) {
        if (NetUtils.isConnected(context)) {
            ToastUtils.showToast(context, "正在下载客户端，请稍后");

            String[] str = url.split("/");
            String fileName = str[str.length - 1];
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //指定在什么网络条件下才开始加载; 可为多种条件
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            // The file is saved in the app's external files directory, under the sub-path
            // ManMan/Download.
            request.setDestinationInExternalFilesDir(context, "/ManMan/Download/", fileName);
            request.allowScanningByMediaScanner();
            request.setTitle(title);
            //显示下载界面
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive"); //设置下载的文件类型为apk
            manager.enqueue(request);
        } else {
            ToastUtils.showToast(context, "网络断开了");
        }
    }

    /********************************* 通过action****************************************************/

    public static void jumpToActivityWithAction(Context context, String action, String parems) {
        // Convenience overload that builds NavigatorParams with only an action and parems and no
        // title, so an action of 3 opens the H5 page without a title.
        jumpToActivityWithAction(context, new NavigatorParams().withAction(action).withParems(parems));
    }

    /**
     * 根据action进入不同页面;
     *
     * @param context
     * @param navigatorParams
     */

    public static void jumpToActivityWithAction(Context context, NavigatorParams navigatorParams) {

        String action = navigatorParams.getAction();

        String parems = navigatorParams.getParems();
        String title = navigatorParams.getTitle();

        // A null or empty action does nothing. A non-numeric action makes Integer.parseInt throw
        // NumberFormatException, which this method does not catch.
        if (!StringUtils.isEmpty(action)) {

            switch (Integer.parseInt(action)) {
                // Action 0 does nothing.
                case 0:
                    break;
                case 1:// 阅读
                    navigateToReadPageActivity(context, parems, false);
                    break;
                case 2:// 作品详情
                    navigateToWorksInfoActivity(context, parems);
                    break;
                case 3:// 跳转到h5;
                    // Without a title, the overload that takes no title is used.
                    if (TextUtils.isEmpty(title)) {
                        H5Activity.startH5Activity(context, parems, false);
                    } else {
                        H5Activity.startH5Activity(context, parems, false, title);
                    }
                    break;
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 19:
                case 21:
                case 25:
                // The action number itself is passed on as the tab index.
                case 26:// 首页页签

                    // This is an exact class check, so a subclass of MainActivity takes the
                    // returnMainActivity branch. Only an actual MainActivity gets its fragment
                    // switched in place through the cast.
                    if (context.getClass() != MainActivity.class) {
                        MainActivity.returnMainActivity(context, Integer.parseInt(action), false);
                    } else {
                        ((MainActivity) context).selectedFragment(Integer.parseInt(action));
                    }
                    break;
                case 10:         //摇一摇
                    // Cases 10, 16, 17 and 18 open the page only when ManManAppliction.isLogin
                    // returns true, and each passes its own code to it. context must be an
                    // Activity here, or the cast throws ClassCastException.
                    if (ManManAppliction.isLogin(context, 8001))
                        ShakeActivity.startActivity((Activity) context);

                    break;
                case 14:// 帖子详情页
                    navigateToCommunityDetailsActivity(context, parems);
                    break;
                case 15:// 专题
                    navigateToTopicInfoActivity(context, parems);
                    break;
                case 16:// vip
                    if (ManManAppliction.isLogin(context, 8004)) {
                        VipActivity.startActivity((Activity) context);
                    }

                    break;
                case 17:// vip 购买
                    if (ManManAppliction.isLogin(context, 8005)) {
                        VipPayActivity.startActivity((Activity) context, parems);
                    }
                    break;
                case 18:// 我的账户
                    if (ManManAppliction.isLogin(context, 8003)) {
                        MineAccountActivity.startActivity((Activity) context);
                    }
                    break;
                case 22://小说排行榜
                    // For cases 22, 23 and 24, parems must be an integer string, or parseInt
                    // throws.
                    NovelRankingListActivity.startActivity((Activity) context, Integer.parseInt(parems));
                    break;
                case 23://排行榜
                    RankingListActivity.startActivity(context, Integer.parseInt(parems));
                    break;
                case 24://  小说详情
                    BookDetailActivity.startActivity(context, Integer.parseInt(parems));
                    break;
                default:
                    // Any action code not listed above, which may be one added later, only shows a
                    // toast asking the user to update.
                    ToastUtils.showToast(context, "要下载最新版才能进入哦～");
                    break;
            }
        }
    }


    /**
     * @param context
     * @param qqNum
     */
    public static void jumpToQq(Context context, String qqNum) {
        try {
            // The chat URI is built by plain string concatenation, so qqNum is inserted unescaped.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";

            // If no installed app handles this URI, startActivity throws; the catch logs the
            // exception and shows a toast.
            context.startActivity(new Intent(

                    Intent.ACTION_VIEW, Uri.parse(url)));

        } catch (Exception e) {
            e.printStackTrace();

            ToastUtils.showToast(context, "您还未安装QQ客户端");
        }
    }

    /**
     * 跳到应用市场好评;
     */
    public static void navigateToAppStore(Activity activity) {

        try {
            // Opens this package's page in an app market. If no app handles the market scheme, the
            // catch shows a toast.
            Uri uri = Uri.parse("market://details?id=com.renrania.reader");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(activity, " Σ( ￣д￣；) 木有安装应用市场，评分不了");
            e.printStackTrace();
        }
    }

    /*********************************跳转到 Activity (没有参数)*****************************/

    /**
     * 跳转到登录界面
     */

    public static void navigateToLoginActivity(Activity activity) {
        LoginActivity.startActivity(activity);
    }

    /**
     * 弹出登录弹窗
     */

    public static void navigateToLoginDialogActivity(BaseActivity activity, int type) {
        // The dialog is stored on the activity's commonLoginDialog field before it is shown, so
        // the activity keeps a reference to it.
        activity.commonLoginDialog = new CommonLoginDialog(activity, type);
        activity.commonLoginDialog.show();
    }


    public static void navigateToSettingActivity(Activity context) {
        SettingActivity.startActivity(context);
    }

    /**
     * 漫画阅读
     * @param activity
     */
    public static void navigateToReadPageActivity(Context activity, String comicId, boolean isFromPush) {
        NewReadPageActivity.startActivity(activity, comicId, isFromPush);

    }

    public static void navigateToReadPageActivity(Context activity, String comicId) {
        // Defaults isFromPush to false.
        navigateToReadPageActivity(activity, comicId, false);
    }

    /**
     * 漫画阅读弹窗
     * @param activity
     */
    public static void navigateToReadPageDialog(Context activity, String worksId, String comicId) {
        // Returns early on a fast repeated tap, so it opens nothing twice.
        if (CommonUtils.isFastDoubleClick(activity)) {
            return;
        }
        // When the share_data preference AB_TEST_10001 is "1" and worksId is a real id (not empty,
        // "0" or "0.0"), the reader dialog opens. Otherwise, if comicId is non-empty and not "0",
        // the works info page opens with comicId as its id; if neither holds, nothing happens.
        // Example: flag "1", worksId "0.0", comicId "42" opens works info with "42".
        if ("1".equals(SPUtils.get("share_data", "AB_TEST_10001", "0"))
                && EmptyUtils.isNotEmpty(worksId) && !"0".equals(worksId) && !"0.0".equals(worksId)) {
            new NewReadPageDialog(activity, worksId, comicId).show();
        } else if (EmptyUtils.isNotEmpty(comicId) && !"0".equals(comicId)){
            navigateToWorksInfoActivity(activity, comicId, false);
        }
    }

    /**
     * 搜索
     * @param activity
     */
    public static void navigateToSearchActivity(Activity activity) {
        SearchActivity.startActivity(activity);
    }

    public static void navigateToSearchActivity(Activity activity, int type) {
        SearchActivity.startActivity(activity, type);
    }

    /**
     * 漫画详情
     * @param activity
     * @param id
     */
    public static void navigateToWorksInfoActivity(Context activity, String id) {
        WorksInfoActivity.startActivity(activity, id);
    }

    /**
     * 跳转到专题页;
     *
     * @param activity
     * @param id
     */
    public static void navigateToTopicInfoActivity(Context activity, String id) {
        SubjectActivity.startActivity(activity, id);
    }

    /**
     * 意见反馈
     *
     */
    public static void navigateToFeedback(Context activity) {
        H5Activity.startH5Activity(activity, ServiceProvider.FEEDBACK, false, "意见反馈");
    }





    public static void navigateToBookTagActivity(Context context, int position) {
        NovelTagActivity.startActivity(context, position);
    }

    /**
     * 举报界面
     */

    public static void navigateToReportActivity(Activity context, String worksId, String comicId, String type, String from, int categoryType) {
        // If the user isn't logged in, this overload opens the full login activity, while the
        // BaseActivity overloads further down show the login dialog instead.
        if (UserUtils.getIsLogin(context)) {
            ReportActivity.startActivity(context, worksId, comicId, type, from, categoryType);
        } else {
            navigateToLoginActivity(context);
        }
    }


    /**
     * 跳转到阅读历史
     */
    public static void navigateToReadHistory(Context context) {
        ReadHistoryActivity.startActivity(context);
    }


    /**
     * 跳转到用户主页
     *
     * @param context
     * @param userId
     */
    public static void navigateToUserHomeActivity(Context context, String userId) {
        UserInfoActivity.startUserActivity(context, userId);
    }


    /**
     * 跳转到作品标签;
     *
     * @param context
     * @param categoryid
     * @param bookname
     */
    public static void navigateToLabelActivity(Context context, String categoryid, String bookname) {
        LabelActivity.startActivity(context, categoryid, bookname);
    }

    /**
     * 跳转到评论;
     *
     * @param context
     * @param commentInfoBean
     */
    public static void navigateToCommunityCommentActivity(Context context, CommentInfoBean commentInfoBean, int type) {
        CommunityCommentActivity.startActivity(context, commentInfoBean, type);
    }

    /**
     * 跳转到帖子详情
     *
     * @param context
     * @param postsId
     */
    public static void navigateToCommunityDetailsActivity(Context context, String postsId) {
        CommunityDetailsActivity.startActivity(context, postsId);
    }

    /*****************************有参数跳转*********************************************/

    /**
     * 选择图片;
     *
     * @param activity
     * @param selectMax
     */
    public static void navigateToPhotoSelectorActivity(Activity activity, int selectMax, boolean single) {
        PhotoSelectorActivity.startActivity(activity, selectMax, single);
    }


    /**
     * 跳转到编辑状态页;
     *
     * @param activity
     * @param location
     */
    public static void navigateToEditStatusActivity(Activity activity, int location) {
        EditStatusActivity.startActivity(activity, location);
    }


    /**
     * 编辑用户资料
     */

    public static void navigateToEditUserInfoActivity(Activity activity) {
        EditUserInfoActivity.startEditUserInfoActivity(activity);
    }

    /**
     * 跳转到图片页签;
     *
     * @param context
     * @param currentItem
     * @param postsBean
     * @param type
     * @param categoryType
     */
    public static void navigateToCommunityImgActivity(Activity context, int currentItem, PostsBean postsBean, int type, int categoryType) {
        CommunityImgActivity.startActivity(context, currentItem, postsBean, type, categoryType);
    }



    /*************************************小说***********************************************/

    /**
     * 有参数
     * 小说标签的展示
     *
     * @param context
     * @param categoryid
     * @param title
     */
    public static void navigateToBookTagActivity(Context context, int categoryid, int id, String title) {
        NovelTagActivity.startActivity(context, categoryid, id, title);
    }

    /**
     * 小说书城中的分类
     *
     * @param context
     */
    public static void navigateToBookCategoryActivity(Activity context) {
        BookCategoryActivity.startActivity(context);
    }

    /**
     * 跳转到小说详情
     *
     * @param context
     * @param bookId
     */
    public static void navigateToBookDetailActivity(Context context, int bookId) {
        BookDetailActivity.startActivity(context, bookId);
    }


    /**
     * 进入排行榜
     *
     * @param activity
     * @param type     排行榜的类型
     */
    public static void navigateToBookRankingActivity(Activity activity, int type) {
        NovelRankingListActivity.startActivity(activity, type);
    }

    /**
     * 跳转到评论;
     *
     * @param context
     * @param commentInfoBean
     */
    public static void navigateToCommunityCommentActivity(Context context, CommentInfoBean commentInfoBean, int type, int categoryType) {
        CommunityCommentActivity.startActivity(context, commentInfoBean, type, categoryType);
    }

    /**
     * 跳转到帖子详情
     *
     * @param context
     * @param postsId
     * @param categoryType
     */
    public static void navigateToCommunityDetailsActivity(Context context, String postsId, int categoryType) {
        CommunityDetailsActivity.startActivity(context, postsId, categoryType);
    }

    /**
     * 漫画阅读,传递categoryId
     * @param activity
     * @param categoryId
     */
    public static void navigateToReadPageActivity(Context activity, String comicId, int categoryId) {
        NewReadPageActivity.startActivity(activity, comicId, categoryId);
    }

    /**
     * 漫画阅读
     * @param activity
     * @param bean
     */
    public static void navigateToReadPageActivity(Context activity, ComicInfoBean bean) {
        NewReadPageActivity.startActivity(activity, bean);
    }

    /**
     * 漫画阅读
     * @param activity
     * @param bean
     */
    public static void navigateToReadPageActivity(Context activity, ComicInfoBean bean, int categoryType) {
        NewReadPageActivity.startActivity(activity, bean, categoryType);
    }

    /**
     * 从最近阅读进入
     * @param context
     * @param entity
     */
    public static void navigateToReadPageActivity(Context context, ReadHistoryEntity entity) {
        // Only two fields are filled in: the works id on a nested WorkInfoBean and the comic id on
        // the ComicInfoBean.
        ComicInfoBean comicInfoBean = new ComicInfoBean();
        WorkInfoBean workInfoBean = new WorkInfoBean();
        workInfoBean.setId(entity.getWorksId());
        comicInfoBean.setWorks(workInfoBean);
        comicInfoBean.setId(entity.getComicId());
        NewReadPageActivity.startActivity(context,comicInfoBean);
    }

    /**
     * 漫画详情
     * @param activity
     * @param id
     * @param isFromPush
     */
    public static void navigateToWorksInfoActivity(Context activity, String id, boolean isFromPush) {
        WorksInfoActivity.startActivity(activity, id, isFromPush);
    }

    /**
     * 登录帖子举报
     *
     * @param context
     * @param userId
     * @param worksId
     */
    public static void navigateToReportActivity(BaseActivity context, String userId, String worksId, int reportType) {
        // Not logged in: the login dialog is shown with type 6002.
        if (UserUtils.getIsLogin(context)) {
            ReportActivity.startActivity(context, userId, worksId, reportType);
        } else {
            navigateToLoginDialogActivity(context, 6002);
        }
    }

    /**
     * 登录帖子举报
     *
     * @param context
     * @param userId
     * @param worksId
     */
    public static void navigateToReportActivity(BaseActivity context, String userId, String worksId, String comicId, String type, int categoryType, int requestCode) {
        if (UserUtils.getIsLogin(context)) {
            ReportActivity.startActivity(context, userId, worksId, comicId, type, categoryType);
        } else {
            // The caller's requestCode becomes the login dialog's type.
            navigateToLoginDialogActivity(context, requestCode);
        }
    }

    /**
     * 跳转到登录界面
     */

    public static void navigateToLoginActivity(Activity activity, int requestCode) {
        LoginActivity.startActivity(activity, requestCode);
    }

    /**
     * 支持push的跳转
     * @param context
     * @param type
     * @param data
     * @param isFromPush
     */
    public static void pushToActivityWithAction(Context context, int type, String data, boolean isFromPush) {
        // When the app is in the foreground and a comic or novel reader screen is on top (checked
        // by exact class), the push is dropped and nothing opens.
        if (ManManAppliction.isForeground() && ManManAppliction.getTopActivities() != null) {
            if (NewReadPageActivity.class.equals(ManManAppliction.getTopActivities().getClass()) || NovelReadActivity.class.equals(ManManAppliction.getTopActivities().getClass())) {
                return;
            }
        }
        switch (type) {
            case 1:
                // Cases 1, 2 and 3 always pass true as their from-push flag; only case 4 forwards
                // the isFromPush argument.
                navigateToReadPageActivity(context, data, true);
                break;
            case 2:
                navigateToWorksInfoActivity(context, data, true);
                break;
            case 3:
                // data must be an integer string, or parseInt throws.
                BookDetailActivity.startActivity(context, Integer.parseInt(data), true);
                break;
            case 4:
                H5Activity.startH5Activity(context, data, isFromPush);
                break;
            case 5:
                // In the background, the app returns to MainActivity if an activity still exists,
                // or starts it fresh otherwise. In the foreground, a MainActivity on top has tab 5
                // selected in place; any other top activity leads to returnMainActivity.
                if (!ManManAppliction.isForeground()) {
                    if (ManManAppliction.getTopActivities() != null) {
                        MainActivity.returnMainActivity(context, 5, true);
                    } else {
                        MainActivity.startMainActivity(context, 5, true);
                    }
                } else if (ManManAppliction.getTopActivities() != null && MainActivity.class.equals(ManManAppliction.getTopActivities().getClass())) {
                    ((MainActivity) ManManAppliction.getTopActivities()).selectedFragment(5);
                } else {
                    MainActivity.returnMainActivity(context, 5, true);
                }
                break;
            case 1011:
                // Type 1011 only acts when the app is in the background with no activity left,
                // starting MainActivity at index 0; in every other state it does nothing.
                if (!ManManAppliction.isForeground() && ManManAppliction.getTopActivities() == null) {
                    MainActivity.startMainActivity(context, 0, true);
                }
                break;
            case 100:
            case 110:
            case 120:
                // Types 100, 110 and 120 are forwarded unchanged to NewsActivity.
                NewsActivity.startActivity(context, type,true);
                break;
            default:
                // Starts fresh when no activity exists, and otherwise returns to MainActivity, in
                // the foreground or the background.
                if (ManManAppliction.getTopActivities() == null) {
                    MainActivity.startMainActivity(context, 0, true);
                }else {
                    MainActivity.returnMainActivity(context, 0, true);
                }
                break;
        }
    }

    /**
     * 支持wap端的跳转
     * @param context
     * @param type
     * @param data
     */
    public static void wapToActivityWithAction(Context context, int type, String data) {
        // This is the same reader-screen guard as in pushToActivityWithAction, so a wap jump is
        // also dropped while the reader is on top.
        if (ManManAppliction.isForeground() && ManManAppliction.getTopActivities() != null) {
            if (NewReadPageActivity.class.equals(ManManAppliction.getTopActivities().getClass()) || NovelReadActivity.class.equals(ManManAppliction.getTopActivities().getClass())) {
                return;
            }
        }
        switch (type) {
            case 1:
                navigateToReadPageActivity(context, data, true);
                break;
            case 2:
                navigateToWorksInfoActivity(context, data, true);
                break;
            case 3:
                BookDetailActivity.startActivity(context, Integer.parseInt(data), true);
                break;
            case 4:
                // Unlike the push variant, the H5 page always gets true here.
                H5Activity.startH5Activity(context, data, true);
                break;
            case 5:
                if (!ManManAppliction.isForeground()) {
                    if (ManManAppliction.getTopActivities() != null) {
                        MainActivity.returnMainActivity(context, 5, true);
                    } else {
                        MainActivity.startMainActivity(context, 5, true);
                    }
                } else if (ManManAppliction.getTopActivities() != null && MainActivity.class.equals(ManManAppliction.getTopActivities().getClass())) {
                    ((MainActivity) ManManAppliction.getTopActivities()).selectedFragment(5);
                } else {
                    MainActivity.returnMainActivity(context, 5, true);
                }
                break;
            case 1011:
                if (!ManManAppliction.isForeground() && ManManAppliction.getTopActivities() == null) {
                    MainActivity.startMainActivity(context, 0, true);
                }
                break;
            case 100:
            case 110:
            case 120:
                NewsActivity.startActivity(context, type,true);
                break;
            case 2001:
                // Type 2001 starts MainActivity with code 2001 and data, except when the app is in
                // the foreground with a MainActivity (or a subclass, since this uses instanceof)
                // on top; then the H5 page opens directly with data.
                if (!ManManAppliction.isForeground()) {
                    MainActivity.startMainActivity(context,2001, data);
                }else if (ManManAppliction.isForeground() && ManManAppliction.getTopActivities() == null) {
                    MainActivity.startMainActivity(context,2001, data);
                }else if (ManManAppliction.isForeground() && ManManAppliction.getTopActivities() != null) {
                    if (ManManAppliction.getTopActivities() instanceof MainActivity) {
                        H5Activity.startH5Activity(context,data);
                    }else {
                        MainActivity.startMainActivity(context,2001, data);
                    }
                }
                break;
            default:
                // Only two states act: in the background with no activity it starts MainActivity,
                // and in the foreground with a top activity it returns to it. Background with an
                // activity left, or foreground with none, does nothing, which differs from the
                // push default.
                if (!ManManAppliction.isForeground() && ManManAppliction.getTopActivities() == null) {
                    MainActivity.startMainActivity(context, 0, true);
                }else if (ManManAppliction.isForeground() && ManManAppliction.getTopActivities() != null) {
                    MainActivity.returnMainActivity(context, 0, true);
                }
                break;
        }
    }

}
