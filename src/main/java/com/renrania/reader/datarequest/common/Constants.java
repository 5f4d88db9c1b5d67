/*
 * Gathers the app's shared constants in one place: request header key names, load-state and login
 * codes, request codes grouped by feature into blocks of a thousand, ad slot identifiers, an OAuth
 * scope list, and the nested RequestAction holder of endpoint paths. Callers read the fields
 * directly or call the RequestAction methods. Each of those methods returns a fixed relative path
 * with no leading slash, so no setup or call order is needed. The only mutable shared state is the
 * public static fields not marked final, which any class can reassign and every later reader then
 * sees.
 */
package com.renrania.reader.datarequest.common;

/**
 * 常量
 *
 * @Description 请求头header:api,info,token
 */
public class Constants {

    /**
     * Final String fields initialised with literals are compile-time constants, so the compiler
     * copies their values into the classes that use them; changing one here takes effect elsewhere
     * only after those callers are recompiled too.
     */
    public static final String AUTH_KEY = "YOUR_AUTH_KEY";
    /**
     * POST and DELETE are the strings "1" and "0", not HTTP method names and not ints; compare
     * them with equals, because a caller holding the int 1 or the text "POST" will not match
     * either.
     */
    public static final String POST = "1";
    public static final String DELETE = "0";
    /**
     * NORMAL, NO_DATA and NET_ERROR are the distinct values 1, 2 and 3, and none of them is 0, so
     * an int state field left at its default of 0 matches none of the three.
     */
    public static final int NORMAL = 1;
    public static final int NO_DATA = 2;
    public static final int NET_ERROR = 3;

    //1.鉴权
    public static String APIKEY = "api";
    /**
     * APIKEY, INFOKEY, VERSION_CODE and TOKENKEY are plain static fields rather than final
     * constants, so any code may reassign them, and each use reads the field's current value
     * instead of an inlined copy.
     */
    public static String INFOKEY = "info";
    public static String VERSION_CODE = "version_code";
    public static String TOKENKEY = "token";
    /**
     * UN_LOGIN is 0, which the load-state codes above avoid, and WORKS_ERROR is 12005, which lies
     * outside every request-code block below (1001 to 8006), so neither can collide with a request
     * code.
     */
    public static final int UN_LOGIN = 0;
    public static final int WORKS_ERROR = 12005;

    /**
     * These six credential fields are non-final and not volatile, so a value assigned at runtime
     * is read back here on the same thread, but another thread is only guaranteed to see it after
     * some other happens-before step, such as a synchronized block or a thread start following the
     * write.
     */
    public static String WEIBO_APP_KEY = "";
    public static String WEIBO_APP_SECRET = "";
    public static String QQ_APP_ID = "";
    public static String QQ_APP_KEY = "";
    public static String WX_APP_ID = "";
    public static String WX_APP_SECRET = "";
    //===========广点通广告参数===========
    public static final String URL_ICP = "https://beian.miit.gov.cn";
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    /**
     * The ad slot identifiers are opaque final strings passed on as given; all of them differ from
     * one another, so swapping two values swaps the slots that the two named placements request.
     */
    public static final String SplashPosID = "6060154335786941";        //页启动
    public static final String ReadOverADID = "7010752316907753";  //内信流广告
    public static final String CommunityHotAdID = "1020452305587898";//最热页内信流广告
    public static final String CommunityNewAdID = "5010751315597014";//最新页内信流广告
    public static final String ReadPageAdID = "9080253375396031";   //轮播广告位，自适应图片
    public static final String WorksAdID = "5060556395889962";     //推荐页内信流，GIF
    public static final String GameAdID = "3010056345198711";
    public static final String RecommendAdID = "7040255345186964";   //猜你喜欢，最下面
    public static final String DisADBannerID = "4030457305883626";   //排行广告条幅
    public static final String DisBannerID = "9030854375986809";    //排行入口轮播图

    //=========微博=======
    public static final String WEIBO_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    /**
     * Built only from literals, so this is a compile-time constant: eight scopes joined by commas,
     * with no spaces and no trailing comma. A new scope has to be appended with its own leading
     * comma; writing + "x" after "invitation_write" would produce "...invitation_writex", one
     * unknown scope instead of two.
     */
    public static final String WEIBO_SCOPE =
            "email,"
                    + "direct_messages_read,"
                    + "direct_messages_write,"
                    + "friendships_groups_read,"
                    + "friendships_groups_write,"
                    + "statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * P_RECOM and NetworkTag are reassignable statics like the header keys, so every reader sees
     * whatever value was last stored, not a copy fixed when it was compiled.
     */
    public static String P_RECOM = "p_recom";
    public static String NetworkTag = "NETWORK_TAG";
    //社区
    public static final int communityAttentionList = 5001;
    public static final int communityAttentionBtn = 5002;
    /**
     * Account types are lowercase string tags, compared with equals, while the request codes
     * around them are ints.
     */
    public static final String account_qq = "qq";
    public static final String account_weixin = "weixin";
    public static final String account_sina = "sina";
    //漫画评论
    public static final int comicCommentComment = 3001; //漫画评论
    public static final int comicCommentReport = 3002; //漫画评论举报
    public static final int comicCommentLike = 3003; //漫画评论点赞
    public static final int comicCommentReply = 3004; //漫画评论回复
    public static final int comicDetailCommentReply = 3005; //漫画详情评论回复列表
    public static final int comicDetailComment = 3006; //评论
    public static final int commentListItemReply = 3007; //评论列表评论回复列表
    //阅读页登录跳转
    public static final int readPageComment = 1001; //阅读页评论
    public static final int readPageGive = 1002; //阅读页礼物
    public static final int readPagePay = 1003; //阅读页付费
    public static final int readPageWaitFreePay = 1004; //阅读页待免费漫画付费
    //阅读完登录跳转
    public static final int readOverGive = 2001; //阅读完赠送
    public static final int readOverComment = 2002; //阅读完评论
    public static final int readOverComic = 2003; //阅读完漫画跳转
    //漫画话题页登录跳转

    public static final int topicHomeAuthor = 4001; //漫画展开更多跳转
    public static final int topicHomeVIP = 4002; //vip限免调转
    //社区
    public static final int communityDetailsFavorite = 6001; //社区收藏
    public static final int communityDetailsReport = 6002; //社区举报

    public static final int communityDetailsFocus = 6003; //社区关注
    public static final int communityDetails = 6004;

    /**
     * userHomeAttentionBtn is 7001, so it shares the 7000 block with the two novel codes 7002 and
     * 7003 below; a new novel code must therefore start at 7004.
     */
    public static final int userHomeAttentionBtn = 7001;

    //小说
    public static final int novelDetailsBuy = 7002;
    public static final int novelDetailsPayLogin = 7003;


    //我的app
    public static final int commonShake = 8001;

    /**
     * The 8000 block runs from 8001 to 8006 with no gap.
     */
    public static final int commonLogin = 8002; //登陆

    public static final int commonMyAccount = 8003; //我的账户

    public static final int commonMemberCenter = 8004; //会员中心

    public static final int commonMemberPay = 8005; //我的和VIP会员支付列表


    public static final int commonPayDialog = 8006; //支付窗

    /**
     * Every method takes no arguments, holds no state and returns a string literal, so repeated
     * calls return the same interned String. The value is a relative path such as "user/login",
     * with segments joined by single slashes and no leading or trailing slash. Because these are
     * method calls rather than final constants, a changed path reaches callers without recompiling
     * them.
     */
    public static class RequestAction {
        ///////////////////////////////////////////////////////////////////////////
        // Open Service
        ///////////////////////////////////////////////////////////////////////////
        //获取图片上传token
        public static String uplordToken() {
            // Both upload routes share the "upload/" prefix: "upload/token" here and
            // "upload/oss-web" below.
            return "upload/token";
        }

        public static String getOssInfo() {
            return "upload/oss-web";
        }

        /**
         * Login and logout sit side by side under "user/", as "user/login" and "user/logout".
         */
        public static String getUser() {
            return "user/login";
        }

        public static String logout() {
            return "user/logout";
        }

        /**
         * The token route is top-level "token/index" and not a "user/" path.
         */
        public static String getToken() {
            return "token/index";
        }

        public static String getUserPosts() {
            return "user/user-posts";
        }

        //验证码发送
        public static String getcode() {
            return "verify-code/send";
        }

        //获取用户信息
        public static String getUserInfo() {
            return "user/detail-info";
        }

        //更新用户信息
        public static String updateUserInfo() {
            return "user/update-info";
        }

        //绑定手机号
        public static String updataPhone() {
            return "user/update-phone";
        }

        //获取地址
        public static String getUserAddress() {
            return "user/address";
        }

        //修改地址
        public static String updateAddress() {
            return "user/update-address";
        }

        //用户第三方登录
        public static String getOpenUser() {
            return "user/open-login";
        }

        // 获得订单列表 (即:充值金币)
        public static String getPayList() {
            // Coin top-up routes share the "pay/pay/" prefix, while the membership payments
            // (getVipPayList, vipAliPay, vipWechatPay) use "member/pay/"; the two families differ
            // only in that first segment, as in "pay/pay/alipay" versus "member/pay/alipay".
            return "pay/pay/list";
        }

        /**
         * Returns the "list-simple" variant, a different path from the "pay/pay/list" that
         * getPayList returns.
         */
        public static String payListSimple() {
            return "pay/pay/list-simple";
        }

        //支付宝支付
        public static String createRechatge() {
            return "pay/pay/alipay";
        }

        //微信支付
        public static String createWXRechatge() {
            return "pay/pay/we-chat-pay";
        }

        //已购作品列表
        public static String getPurchased() {
            // Purchase history has two levels, "buy-order-works" for works and "buy-order-comic"
            // for the detail list, both under "pay/pay/".
            return "pay/pay/buy-order-works";
        }

        //已购详情列表
        public static String getPurchasedDetail() {
            return "pay/pay/buy-order-comic";
        }

        //购买作品信息
        public static String getWorkCoimcInfo() {
            return "works/comic-list";
        }

        // 检查版本更新
        public static String updataApp() {
            // There are three distinct version routes under "update/": updataApp,
            // updataCheckUpdate and updataUserUpdateLog return "index", "check-update" and
            // "user-update-log"; choose by path, since the method names are alike.
            return "update/index";
        }

        // 检测版本更新
        public static String updataCheckUpdate() {
            return "update/check-update";
        }

        //版本信息
        public static String updataUserUpdateLog() {
            return "update/user-update-log";
        }

        public static String getVipPayList() {
            return "member/pay/list";
        }

        public static String getVipUserInfo() {
            return "user/member-center";
        }

        public static String getAutoPayList() {
            return "pay/pay/auto-pay-list";
        }

        /**
         * Coin account queries use "pay/account/", apart from the "pay/pay/" order and payment
         * routes.
         */
        public static String getCoinsExpire() {
            return "pay/account/coins-expire";
        }

        public static String getCoinsDetail() {
            return "pay/account/coins-detail";
        }

        public static String vipAliPay() {
            return "member/pay/alipay";
        }

        public static String vipWechatPay() {
            return "member/pay/we-chat-pay";
        }

        public static String getNextComicId() {
            return "comic/next-comic";
        }

        //首页热门数据
        public static String getHotData() {
            return "hot/list";
        }

        // 获取漫画信息
        public static String getComicInfo() {
            // getComicInfo returns "comic/comic-detail", which is not the same as "comic/detail"
            // from getComicDetail further down.
            return "comic/comic-detail";
        }

        //漫画分类信息
        public static String getCategoryInfo() {
            return "category/list";
        }

        //漫画分类信息
        public static String getCategoryTypeInfo() {
            return "type/list-data";
        }

        //获取全部分类
        public static String getCategoryAll() {
            return "category/all";
        }

        public static String categoryAllCate() {
            return "category/all-cate";
        }

        //推荐标签换一换
        public static String worksRecommendChange() {
            return "works-recom/tag-recommend";
        }

        //专题
        public static String getTopicInfo() {
            return "community/topic/index";
        }

        // 漫画列表
        public static String getComicList() {
            // Returns "comic/comic-list", the same text as getComics near the end; the two are
            // separate literals, so editing one leaves the other unchanged.
            return "comic/comic-list";
        }

        // 获取用户心得
        public static String getFollowComic() {
            return "comic/comic-follow-list";
        }

        public static String getHotComment() {
            return "comment/hot-comment-list";
        }

        //评论回复详情
        public static String commentDetail() {
            return "comment/reply-list";
        }

        // 获取更新心得
        public static String getNewComment() {
            return "comment/new-comment-list";
        }

        // 发送评论
        public static String postComment() {
            return "comment/post-comment";
        }

        // 赞评论
        public static String likeComment() {
            return "comment/comment-like";
        }

        // 赞漫画
        public static String likeComic() {
            return "comic/comic-like";
        }

        // 获取漫画明细
        public static String getComicDetail() {
            return "comic/detail";
        }

        // 漫画完结页详情
        public static String getComicOverDetail() {
            // The end-of-comic detail route "comic/detail-end" sits next to "comic/detail" and
            // differs only by the suffix.
            return "comic/detail-end";
        }

        public static String getComicPay() {
            return "comic/pay";
        }

        // 收藏漫画
        public static String favoriteComic() {
            // Favoriting a comic posts to "comic/comic-favorite", while reading the list back uses
            // the "user/" route "user/favorite-comic-list" in favorite.
            return "comic/comic-favorite";
        }

        // 获取收藏的漫画
        public static String favorite() {
            return "user/favorite-comic-list";
        }

        // 收藏作品
        public static String favoriteWorks() {
            // Works favorites exist under two prefixes: "works/favorite" here and
            // "user-device/favorite" in userDevicefavoriteWorks, so pick the route by prefix.
            return "works/favorite";
        }

        // 获取收藏的作品
        public static String favoriteWorksList() {
            return "user/favorite-works-list";
        }

        // 获取分享的信息
        public static String shareComic() {
            return "comic/comic-share";
        }

        //漫画标签纵向列表
        public static String comicTagRecommend() {
            return "comic/tag-recommend";
        }

        //赞礼物
        public static String likeWelfare() {
            return "welfare/like";
        }

        //搜索首页
        public static String searchHome() {
            return "search/home";
        }

        //搜索
        public static String search() {
            return "search/index";
        }

        //搜索标签
        public static String searchTag() {
            // Tag and topic search live under "community/", apart from the general "search/index"
            // and "search/home" routes.
            return "community/tags/search";
        }

        //搜索主题
        public static String searchTopic() {
            return "community/topic/search";
        }

        // 下载作品
        public static String offlineDownload() {
            return "comic/offline-download";
        }

        //领取免费
        public static String receiveFreeWorks() {
            // Despite the method name, the path is "user-device/batch-favorite", in the same
            // "user-device/" family as the per-device favorites.
            return "user-device/batch-favorite";
        }

        //小编推荐
        public static String rankingListIndex() {
            // The "rank-list/" and "rank/" prefixes differ only by the hyphenated suffix, as in
            // "rank-list/index" here and "rank/find" in getRanks.
            return "rank-list/index";
        }

        //小编推荐对应信息
        public static String rankingListInfo() {
            return "rank-list/rank-info";
        }

        //书架推荐
        public static String worksRecomBookshelf() {
            return "works-recom/bookshelf";
        }

        // 推荐作品订阅
        public static String selectWorks() {
            return "works-recom/subscribe";
        }


        //推荐页作品列表
        public static String getWorks() {
            return "works-recom/recom-list";
        }

        //作品详情顶部
        public static String getWorkInfo() {
            return "works/index";
        }

        // 用户协议配置
        public static String getSettingAgreement() {
            return "user-agreement/conf";
        }

        //开屏页
        public static String startIndex() {
            return "start/index";
        }

        //    探索
        public static String getRanks() {
            return "rank/find";
        }

        //首页
        public static String indexComicList() {
            return "index-comic/list";
        }

        public static String comicListNew() {
            return "index-comic/list-new";
        }

        //排行榜分类作品/最新排行
        public static String getRankWorks() {
            // Returns "rank/works-list", the same text that getDisMore returns.
            return "rank/works-list";
        }

        //排行榜分类作品更多/最新排行
        public static String getRankWorksMore() {
            // Returns "rank/works-list-more", the same text that getMoreData returns.
            return "rank/works-list-more";
        }

        //    排行榜
        public static String getRankList() {
            return "rank-list/list";
        }

        //订阅待免费作品
        public static String favoriteWaitFree() {
            return "works/favorite-wait-free";
        }

        // 提交举报
        public static String report() {
            return "report/index";
        }

        // 获取图片列表
        public static String getBannerList() {
            return "banner/list";
        }

        // 获取启动页广告信息
        public static String startDsp() {
            return "start/dsp";
        }


        //发送广告观看请求
        public static String sendTTADStatus() {
            // Both ad-video routes share "advertise-video/": "client-update" to report viewing and
            // "create-order-comic" to obtain an id.
            return "advertise-video/client-update";
        }


        //获取广告id
        public static String getTTADInfo() {
            return "advertise-video/create-order-comic";
        }

        // 获取广播列表
        public static String pushCastList() {
            return "push/broad-cast-list";
        }

        // 广播详情
        public static String pushData() {
            return "push/get-push-data";
        }

        // 消息推送列表
        public static String pushMessageList() {
            return "push/message-list";
        }

        /*    推荐页      */
        //九宫格
        public static String getBanner() {
            return "banner/index";
        }

        //推荐漫画信息
        public static String getRecomList() {
            return "works-recom/recom-list-day";
        }

        //   推荐页-礼物
        public static String getRewards() {
            return "reward/list";
        }

        //   推荐页-送礼物
        public static String createReward() {
            return "reward/create";
        }

        //   推荐页-微信送礼物
        public static String createWXReward() {
            // The gift payment path is top-level "we-chat-pay/porder", unlike the coin payment
            // path "pay/pay/we-chat-pay" returned by createWXRechatge.
            return "we-chat-pay/porder";
        }

        //   推荐页-周一更新
        public static String getWeekUpdate() {
            return "week-update/list";
        }

        //   推荐页 - 福利
        public static String getWelfares() {
            return "welfare/list";
        }

        //下载福利礼物
        public static String welfareDownloads() {
            return "welfare/downloads";
        }


    /*    主题页       */

        // 社区标签
        public static String getRecommendTag() {
            return "community/tags/index";
        }

        //主题推荐
        public static String getRecommendTopic() {
            return "community/topic/recommend-topic";
        }

        // 右滑功能主题推荐
        public static String getHotCategoryData() {
            return "hot-category/hot-category-info";
        }


        //////////////////////////////////////////////////////////////////
        //---------------  社区详情页  ---------------
        //////////////////////////////////////////////////////////////////

        //发送留言
        public static String sendTopic() {
            // The path repeats the segment, "community/posts/posts", unlike the other
            // "community/posts/" routes, which end in an action name.
            return "community/posts/posts";
        }

        //1.帖子详情
        public static String communityPostsDetail() {
            return "community/posts/detail";
        }

        //2.赞帖子（点赞、取消点赞,一个接口）
        public static String communityPostsLike() {
            return "community/posts/like";
        }

        //3.帖子分享
        public static String communityPostsShare() {
            return "community/posts/share";
        }

        //4.帖子收藏
        public static String communityPostsFavorite() {
            return "community/posts/favorite";
        }

        //5.举报
        public static String communityPostsReport() {
            return "community/posts/report";
        }

        //6.最新排行--列表
        public static String communityPostsNew() {
            return "community/posts/new";
        }

        //7.最热排行--列表
        public static String communityPostsHot() {
            return "community/posts/hot";
        }

        //8.板块列表
        public static String communityPostsPlate() {
            return "community/posts/plate";
        }

        //9.社区主题下最新动态
        public static String communityTopicNew() {
            return "community/topic/new";
        }

        //10.社区标签下最新动态
        public static String communityTagsNew() {
            return "community/tags/new";
        }

        //11.收藏帖子列表
        public static String userFavoritePostsList() {
            return "user/favorite-posts-list";
        }

        //11.评论列表
        public static String communityCommentNewList() {
            // The newest-comment and hot-comment lists differ only in the last segment,
            // "comment-list" versus "comment-hot-list".
            return "community/comment/comment-list";
        }

        //热门评论列表
        public static String communityCommentHotList() {
            return "community/comment/comment-hot-list";
        }

        //12.提交评论
        public static String communityCommentAdd() {
            return "community/comment/add-comment";
        }

        //12.主题示例动态图片
        public static String featuredSingleList() {
            // Three featured routes exist: "featured/single-list" here, "featured/list" and
            // "featured/index" below.
            return "featured/single-list";
        }

        //13.评论点赞
        public static String communityCommentLike() {
            return "community/comment/comment-like";
        }

        //14.评论详情
        public static String communityCommentDetail() {
            return "community/comment/comment-detail";
        }

        //14.相关广告
        public static String adConfig() {
            // The ad configuration path "ad/conf" has the same "conf" suffix as "switcher/conf"
            // and "user-agreement/conf".
            return "ad/conf";
        }

        //15.主题最新
        public static String communityTopicPlate() {
            return "community/topic/plate";
        }

        //17.标签最新
        public static String communityTagsPlate() {
            return "community/tags/plate";
        }

        //14.举报评论
        public static String communityCommentReport() {
            return "community/comment/report";
        }

        //夜车列表
        public static String communityNightCarList() {
            // Night-car posts use "community/night-car/", while their comments use the separate
            // "community/comment-night-car/" prefix further down.
            return "community/night-car/list";
        }

        //夜车详情
        public static String communityNightCarDetail() {
            return "community/night-car/detail";
        }

        public static String communityNightCarLike() {
            return "community/night-car/like";
        }

        public static String communityNightCarFavorite() {
            return "community/night-car/favorite";
        }

        public static String communityNightCarFavoriteList() {
            return "community/night-car/favorite-list";
        }

        public static String communityNightCarReport() {
            return "community/night-car/report";
        }

        //夜车热门评论列表
        public static String communityNightCarCommentList() {
            // communityNightCarCommentList returns the hot-list path, and
            // communityNightCarCommentNewList the plain "comment-list" path, matching
            // communityCommentHotList and communityCommentNewList under "community/comment/".
            return "community/comment-night-car/comment-hot-list";
        }

        //夜车最新评论列表
        public static String communityNightCarCommentNewList() {
            return "community/comment-night-car/comment-list";
        }

        public static String communityNightCarAddComment() {
            return "community/comment-night-car/add-comment";
        }

        public static String communityNightCarCommentDetail() {
            return "community/comment-night-car/comment-detail";
        }

        public static String communityNightCarCommentLike() {
            return "community/comment-night-car/comment-like";
        }

        /**
         * The method name puts "Comment" first, but the path follows the same
         * "community/comment-night-car/" prefix as the other night-car comment routes.
         */
        public static String communityCommentNightCarReport() {
            return "community/comment-night-car/report";
        }

        //最底部图片
        public static String featuredList() {
            return "featured/list";
        }

        //16.热门标签
        public static String communityTagsHot() {
            return "community/tags/hot";
        }

        //17.热门主题
        public static String communityTopicHot() {
            return "community/topic/hot";
        }

        //18.用户扩散消息、关注消息
        public static String communityMessageList() {
            return "community/message/message-list";
        }

        //19.关注列表页(查询关注我和我关注的人)
        public static String communityFocusList() {
            return "community/focus/user-list";
        }

        //20.关注操作
        public static String communityFocus() {
            return "community/focus/focus";
        }

        //21.权限显示
        public static String communityAuthorityShow() {
            // Three authority paths differ: "community/authority/index" here,
            // "community/authority/read" and the top-level "authority/index" below.
            return "community/authority/index";
        }

        //22.关注的用户最新动态
        public static String communityfocusLike() {
            return "community/focus/focus-list";
        }

        //23.用户推荐列表
        public static String communityUserRecomList() {
            return "community/user-recom/list";
        }

        //注册获取权限
        public static String communityAuthorityRead() {
            return "community/authority/read";
        }

        public static String authorityIndex() {
            return "authority/index";
        }

        //24.社区轮播图
        public static String featuredIndex() {
            return "featured/index";
        }

        //24.分享出去
        public static String invite() {
            return "activity/invite";
        }

        //摇一摇首页
        public static String shakeIndex() {
            return "activity/index";
        }

        //领取金币和积分
        public static String shakeReceive() {
            return "activity/receive";
        }

        //摇一摇
        public static String shakeShake() {
            return "activity/shake";
        }

        //摇一摇分享
        public static String shakeShare() {
            return "activity/share";
        }

        //小说

        //获取书籍分类
        public static String novelCategoryAll() {
            // Every novel route begins with "novel/", so a novel path and its comic counterpart
            // differ only by that prefix, as in "novel/filter/tag" versus "filter/tag" from
            // comicFilterTag.
            return "novel/category/all";
        }

        //书籍详情
        public static String getNovelDetail() {
            return "novel/novel/index";
        }

        //点击分享
        public static String novelShare() {
            return "novel/novel/share";
        }

        //点击分享
        public static String novelChapterShare() {
            // Novel sharing has a book-level route "novel/novel/share" and a chapter-level route
            // "novel/chapter/share".
            return "novel/chapter/share";
        }

        //获取所有章节
        public static String getNovelAllChapters() {
            return "novel/novel/all-chapter-list";
        }

        //点击收藏
        public static String novelFavorite() {
            return "novel/novel/favorite";
        }

        //作品完全免费
        public static String novelFilterFree() {
            return "novel/filter/free";
        }

        //优质作品
        public static String novelChosenIndex() {
            return "novel/chosen/index";
        }

        //作品完结
        public static String novelFilterEnd() {
            return "novel/filter/end";
        }

        //点击订阅全部
        public static String novelBatchCollection() {
            return "novel/novel/batch";
        }

        //排行榜列表
        public static String novelRankList() {
            return "novel/rank-list/list";
        }

        //排行榜列表-某一个（）
        public static String novelRankingListIndex() {
            return "novel/rank-list/index";
        }

        //排行榜列表-第二层分类列表
        public static String novelRankingListInfo() {
            return "novel/rank-list/rank-info";
        }

        //点击赞的某一章
        public static String novelLike() {
            return "novel/chapter/like";
        }

        //标签筛选
        public static String novelFilterTag() {
            return "novel/filter/tag";
        }

        //实时热门等分类等
        public static String novelChosenList() {
            return "novel/chosen/list";
        }

        //分类筛选
        public static String novelFilterCateList() {
            return "novel/filter/cate-list";
        }

        public static String novelSearchIndex() {
            return "novel/search/index";
        }

        public static String novelUserOrderNovelList() {
            return "novel/user/order-novel-list";
        }

        public static String novelUserOrderChapterList() {
            return "novel/user/order-chapter-list";
        }

        public static String novelNoticeUpdate() {
            return "novel/novel/notice-update";
        }

        /**
         * Novel favorites come from two families, "novel/user-device/" here and
         * "novel/user/favorite-novel-list" in novelFavoriteList.
         */
        public static String novelUserDeviceFavoriteList() {
            return "novel/user-device/favorite-novels-list";
        }

        public static String noveluserDeviceFavorite() {
            return "novel/user-device/favorite";
        }

        public static String novelFavoriteList() {
            return "novel/user/favorite-novel-list";
        }

        /**
         * Novel auto-pay routes sit under "novel/user/", apart from the comic ones under
         * "pay/pay/".
         */
        public static String novelUserAutoPay() {
            return "novel/user/auto-pay";
        }

        public static String novelUserAutoPayList() {
            return "novel/user/auto-pay-list";
        }

        public static String novelUserRecommend() {
            return "novel/user/recommend-novel";
        }

        //书籍章节列表
        public static String getNovelChapters() {
            // Returns "novel/novel/chapter-list", the same text as novelChapterList below; each is
            // a separate literal.
            return "novel/novel/chapter-list";
        }

        //获取章节Details
        public static String getNovelChapterDetail() {
            return "novel/chapter/index";
        }

        //书籍中介章节请求
        public static String novelChapterList() {
            return "novel/novel/chapter-list";
        }

        //下一章
        public static String novelChapterNext() {
            return "novel/chapter/next";
        }

        //最后一章
        public static String novelChapterEnd() {
            return "novel/chapter/end";
        }

        //创建购买订单
        public static String novelPay() {
            // Chapter purchase posts to "novel/chapter/pay", the novel counterpart of "comic/pay"
            // in getComicPay.
            return "novel/chapter/pay";
        }

        //作品更新通知
        public static String noticeUpdateWorks() {
            return "works/notice-update";
        }

        //推荐关注作品
        public static String recommendWorks() {
            return "user/recommend-works";
        }


        //批量关注
        public static String multiFocusUser() {
            return "community/focus/multi-focus";
        }

        //阅读倾向设置
        public static String collectionReadPreferenceWorks() {
            return "read-preference/works-choose";
        }

        //阅读倾向标签
        public static String getReadPreferenceTags() {
            return "read-preference/tag-list";
        }

        //阅读倾向推荐的作品
        public static String getReadPreferenceWorks() {
            // Returns "read-preference/works-list", the same text as readPreferenceWorks below.
            return "read-preference/works-list";
        }

        //阅读倾向跳过
        public static String readPreferenceSkip() {
            return "read-preference/skip";
        }

        //阅读倾向作品
        public static String readPreferenceWorks() {
            return "read-preference/works-list";
        }

        //订阅的作品
        public static String getSubscribeWorks() {
            return "user/subscribe-works-list";
        }

        //看一看详情
        public static String cardDetail() {
            return "card/card-detail";
        }

        //下载看一看
        public static String cardDownload() {
            return "card/card-download-count";
        }

        //获取新手推荐更多列表
        public static String getWorksRecomNewUser() {
            return "works-recom/new-user";
        }

        //获取作品全部章节列表
        public static String getWorksComicList() {
            return "works/comic-list-all";
        }

        /**
         * getMoreData and getDisMore repeat the rank paths of getRankWorksMore and getRankWorks,
         * so a change to one of each pair has to be repeated in the other.
         */
        public static String getMoreData() {
            return "rank/works-list-more";
        }

        public static String getDisMore() {
            return "rank/works-list";
        }

        public static String checkUserInfo() {
            return "user/info";
        }

        //订阅作品
        public static String userDevicefavoriteWorks() {
            // Device favorites use "user-device/", while the account-bound lists use "user/", as
            // in "user/favorite-works-list".
            return "user-device/favorite";
        }

        public static String userDeviceFavoriteWorksList() {
            return "user-device/favorite-works-list";
        }

        /**
         * Auto-pay sync and submit differ only in the last segment: "pay/pay/sync-auto-pay" versus
         * "pay/pay/auto-pay".
         */
        public static String syncAutoPay() {
            return "pay/pay/sync-auto-pay";
        }

        public static String sendAutoPay() {
            return "pay/pay/auto-pay";
        }

        public static String userAuthSearch() {
            return "user/auth-search";
        }

        public static String userSyncFavorite() {
            return "user/sync-favorite";
        }

        public static String switchConfig() {
            return "switcher/conf";
        }

        public static String getCardList() {
            return "card/card-list";
        }

        //获取漫画配额
        public static String comicQuota() {
            // The quota route "comic/get-quota" belongs to the "comic/" family.
            return "comic/get-quota";
        }
        public static String getComicBlockRecom() {
            return "works-recom/block-recom";
        }
        public static String getComicSideRecom() {
            return "works-recom/side-recom";
        }
        //获取作品第一话id
        public static String getFirstComicId() { return "works/first-comic-id";}
        //批量订阅作品
        public static String comicBatchCollection() {
            return "works/batch";
        }
        /**
         * The four comic filter paths start at "filter/" with no "comic/" prefix, while the novel
         * filters start at "novel/filter/".
         */
        public static String comicFilterTag() {
            return "filter/tag";
        }
        public static String comicFilterFree() {
            return "filter/free";
        }
        public static String comicFilterEnd() {
            return "filter/end";
        }
        public static String comicFilterCate() {
            return "filter/cate-list";
        }
        // 获取漫画列表
        public static String getComics() {
            // Returns the same "comic/comic-list" text as getComicList.
            return "comic/comic-list";
        }

        // 用户协议
        public static String userAgreement() {
            return "user-agreement/index";
        }

        // 获取推荐用户
        public static String getRecoUser() {
            return "user/recom-user";
        }

        public static String getAuthorInfo() {
            return "author/index";
        }

        //微信授权access_token
        public static String wxaccessToken() {
            // These two "sns/" paths use an underscore, as in "access_token", while the other
            // routes join words with hyphens.
            return "sns/oauth2/access_token";
        }

        //微信用户信息
        public static String wxuserinfo() {
            return "sns/userinfo";
        }

        public static String yzLogin() {
            return "yz/login";
        }

        /**
         * The live-list and sign routes use the "yzb/" prefix, which is one letter away from the
         * "yz/" prefix of yzLogin, so check which prefix a new route belongs to.
         */
        public static String yzbLiveList() {
            return "yzb/live-list";
        }

        public static String yzbSign() {
            return "yzb/get-sign";
        }
    }
}
