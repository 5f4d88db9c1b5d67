/*
 * Shows one comic strip post as a vertical stack of images in a WebView, with a top bar and a
 * bottom bar for liking, favoriting, sharing, opening comments and listing the whole series. All
 * post data arrives as Intent extras. Like, favorite and comment state is also written into one of
 * three shared lists in GlobalParams, chosen by the "coms" extra and indexed by the "position"
 * extra. A click updates the screen and that list at once, then sends a request through Utils
 * whose reply comes back to mHandler. Taps and drags on the WebView slide the two bars in and out.
 */
package com.renrania.reader.comicstrip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.renrania.reader.CommentComicStripActivity;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.HotComicStripActivity;
import com.renrania.reader.MyCustomControllerActivity;
import com.renrania.reader.R;
import com.renrania.reader.account.LoginActivity;
import com.renrania.reader.callback.AnimateFirstDisplayListener;
import com.renrania.reader.callback.LoginOrSignupListener;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.dao.PostDao;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.AnimationUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

@SuppressLint("NewApi")
public class DetailComicStripActivity extends RoboSherlockFragmentActivity {
    private static final String TAG = "DetailComicStripActivity";
    /**
     * Set from the ImageLoader singleton in onCreate. This class uses it only to look up the
     * disc-cached thumbnail file when sharing.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private int windowWidth;
    private int windowHeight;
    Context context;
    private SharedPreferences sp;
    /**
     * Message codes for mHandler. The value is passed to Utils.getDataFromNetByPostPosition and
     * comes back as msg.what. In this class only SET_LIKE_TO_POST, SET_POST_TO_FAVORITES and
     * REMOVE_POST_FROM_FAVORITES are sent.
     */
    protected static final int GET_COMIC_STRIPS = 1;
    protected static final int SET_LIKE_TO_POST = 2;
    private static final int GET_POST_LIKES = 3;
    protected static final int SET_POST_TO_FAVORITES = 4;
    protected static final int COMMENT_POST = 5;
    /**
     * The launching Intent, kept so every listener can read the post's extras. It must carry
     * "coms", because every choice of list calls equals on that extra.
     */
    private Intent dataIntent;
    protected static final int REMOVE_POST_FROM_FAVORITES = 6;
    protected static final int LOGIN_OR_SIGN = 7;
    /**
     * Reused two-element buffer that getLocationInWindow fills with the like button's x and y
     * before the floating "+1" animation.
     */
    int[] start_location = new int[2];
    /**
     * Local store where a like made while logged out is also recorded.
     */
    private PostDao dao;

    /**
     * Handed to the comment screen through GlobalParams. When that screen reports a new comment
     * count for a list index, the count is stored as a string in that item's comments_num.
     * "firstcons" selects mComicStripDataListTM, "threecons" selects mComicStripDataList, and any
     * other value selects mComicStripDataListTMY.
     */
    PraiseNumberChangeListener praiseNumberChangeListener = new PraiseNumberChangeListener() {
        @Override
        public void praiseNumberChange(int position, int number) {
            String postIndex = String.valueOf(position);
            Log.i(TAG, "\u8bc4\u8bba\u56de\u8c03\u6570\u636e\uff041\ufffd7" + position + "  " + number);
            if (dataIntent.getStringExtra("coms").equals("firstcons")) {
                //黄金姐姐
                GlobalParams.mComicStripDataListTM.get(position).setComments_num(String.valueOf(number));
            } else if (dataIntent.getStringExtra("coms").equals("threecons")) {//好看
                GlobalParams.mComicStripDataList.get(position).setComments_num(String.valueOf(number));
            } else {//我的
                GlobalParams.mComicStripDataListTMY.get(position).setComments_num(String.valueOf(number));
            }
        }
    };
    /**
     * Index of this post inside the shared list chosen by "coms", defaulting to 0 when the extra
     * is missing. Every list lookup in this class relies on it being in range for that list.
     */
    int position;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first. RoboGuice fills the @InjectView fields once the content
        // view is set, and the listeners attached below dereference those fields.
        setContentView(R.layout.activit_detail_comic_strip);
        context = DetailComicStripActivity.this;
        // Preferences file holding the login state. The like and favorite handlers read "Is_login"
        // and "username" from it.
        sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        dao = new PostDao(context);

        imageLoader = ImageLoader.getInstance();
        dataIntent = getIntent();
        position = dataIntent.getIntExtra("position", 0);
        // Each path becomes one full-width img tag followed by a br, so the pieces stack top to
        // bottom in array order; two paths give two img tags and two br tags. The extra must be
        // present, since its length is read directly, and an empty array gives an empty body.
        String[] piecePathes = dataIntent.getStringArrayExtra("piecePathes");
        String all = "";
        for (int i = 0; i < piecePathes.length; i++) {
            all = all + "<img src=\"" + piecePathes[i] + "\" width=\"100%\" border=\"0\" hspace=\"0\" vspace=\"0\" /><br>";
        }
        // Zero margins and padding on body and img, plus vertical-align top, keep the stacked
        // images from leaving gaps between them. The viewport meta fixes the page to the device
        // width and turns zooming off.
        String content = "<!DOCTYPE HTML><html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf8\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\"><style>body {margin: 0; padding: 0;} img {border: 0; margin: 0; padding: 0; vertical-align:top;}</style></head><body>" + all + "</body></html>";
        // With a null base URL, relative image paths have nothing to resolve against, so the paths
        // must be complete URLs.
        ivDetailComicStrip.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        tvTitleActionBar.setText(dataIntent.getStringExtra("post_title"));
        // The like count and both toggle icons are taken from the extras, not from the shared
        // list.
        tvFavorite.setText(String.valueOf(dataIntent.getIntExtra("likes", 0)));
        String count = dataIntent.getStringExtra("comments_num");
        // Counts above 9999 are shortened by integer division followed by a suffix string: 25000
        // becomes 2 plus the suffix, while 9999 stays as it is. The extra must be a numeric
        // string, or Integer.valueOf throws.
        if (Integer.valueOf(count) > 9999) {
            count = Integer.valueOf(count) / 10000 + "\u4e041\ufffd7+";
        }
        ivPraise.setText(count);


        // A nonzero "liked" extra selects iv_bottom_favourite, and zero selects
        // iv_bottom_favourite_press. iv_bottom_favourite is also the icon the like handler
        // switches to after a tap.
        if (dataIntent.getIntExtra("liked", 0) != 0) {//=======liked 非0 已点赞
            tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
        } else {//=======未点赞
            tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_press, 0, 0, 0);
        }


        // A nonzero "In_favorites" extra shows the pressed collect icon. The favorite handler
        // later flips between these same two icons.
        if (dataIntent.getIntExtra("In_favorites", 0) != 0) {
//			收藏
            ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0, 0, 0);
        } else {
//			没收藏
            ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect, 0, 0, 0);
        }


        // Opens the series list and forwards the series id and title extras unchanged.
        tvLookAllSerials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//				获取所有Serial
                Intent intent = new Intent(DetailComicStripActivity.this, HotComicStripActivity.class);
                intent.putExtra("seriesId", dataIntent.getStringExtra("seriesId"));
                intent.putExtra("series_title", dataIntent.getStringExtra("series_title"));
                Log.i(TAG, "seriID:" + dataIntent.getStringExtra("seriesId") + "title:" + dataIntent.getStringExtra("series_title"));
                startActivity(intent);
            }
        });
        // Share puts everything the share screen needs into GlobalParams fields before it starts
        // MyCustomControllerActivity, so those assignments must stay ahead of startActivity. When
        // the "share_url" extra is missing, the tap does nothing at all.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullPath = dataIntent.getStringExtra("fullPath");
                GlobalParams.SHARE_PIC_FILE_NAME = fullPath;
                Log.i(TAG, "要分享的图片名：" + GlobalParams.SHARE_PIC_FILE_NAME);

                GlobalParams.share_circle_title = "\u30041\ufffd7" + dataIntent.getStringExtra("post_title") + "\u30041\ufffd7";
                GlobalParams.share_circle_author = dataIntent.getStringExtra("author");
                String rawUrl = dataIntent.getStringExtra("share_url");

//    			 对分享链接的最后一段进行编码
                Log.i(TAG, "rawUrl:" + rawUrl);
                String lastUrl = "";
                String beforeUrl = "";
                if (rawUrl != null) {
                    lastUrl = rawUrl.substring(rawUrl.lastIndexOf("/") + 1);
                    Log.i(TAG, "lastUrl:" + lastUrl);
                    try {
                        // Uri.encode percent-escapes everything except letters, digits and a few
                        // unreserved marks, such as spaces and non-ASCII text. Its second argument
                        // lists further characters to leave unescaped.
                        lastUrl = Uri.encode(lastUrl, "utf-8");
                        Log.i(TAG, "lastUrl:" + lastUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "lastUrl:" + lastUrl);
                    beforeUrl = rawUrl.substring(0, rawUrl.lastIndexOf("/") + 1);
                    Log.i(TAG, "1beforeUrl:" + beforeUrl);
                    beforeUrl = beforeUrl + lastUrl;
                    Log.i(TAG, "2beforeUrl:" + beforeUrl);
                    GlobalParams.share_circle_url = beforeUrl;

                    Map<String, String> map_ekv = new HashMap<String, String>();
                    map_ekv.put("title", dataIntent.getStringExtra("series_title"));
                    // The analytics event records the raw share_url, not the encoded one.
                    map_ekv.put("url", dataIntent.getStringExtra("share_url"));
                    MobclickAgent.onEvent(DetailComicStripActivity.this, "share_comicstrip", map_ekv);

                    // Both image paths are cleared first, so a path from an earlier share is not
                    // carried over. Only the circle path is filled again, and only when the disc
                    // cache holds an existing file for the "thumfile" key.
                    GlobalParams.share_circle_imagePath = null;
                    GlobalParams.share_weibo_imagePath = null;
                    try {
                        File file = imageLoader.getDiscCache().get(dataIntent.getStringExtra("thumfile"));
                        if (file.exists()) {
                            GlobalParams.share_circle_imagePath = imageLoader.getDiscCache().get(dataIntent.getStringExtra("thumfile")).getAbsolutePath();
                        }
                    } catch (Exception e) {
                        GlobalParams.share_circle_imagePath = null;
                        e.printStackTrace();
                    }
                    Log.i(TAG, "\u8981\u5206\u4eab\u7684\u56fe\u7247\u8def\u5f84\uff041\ufffd7" + GlobalParams.share_circle_imagePath);
                    // A missing description and the literal text "null" both fall back to a fixed
                    // default text.
                    if (dataIntent.getStringExtra("description") != null && !("null".equals(dataIntent.getStringExtra("description")))) {
                        GlobalParams.share_description = dataIntent.getStringExtra("description");
                    } else {
                        GlobalParams.share_description = "给你想看的~";
                    }
                    GlobalParams.share_from = "TM";
                    // share_circle_urlTM receives the "share_pic" extra. It is kept separate from
                    // the encoded page URL in share_circle_url.
                    GlobalParams.share_circle_urlTM = dataIntent.getStringExtra("share_pic");
                    Log.i(TAG, "sharePic:" + GlobalParams.share_circle_url);
                    Intent intent = new Intent(DetailComicStripActivity.this, MyCustomControllerActivity.class);
                    startActivity(intent);

                    // The fade-in transition is applied through GlobalParams.MAIN rather than
                    // through this activity.
                    GlobalParams.MAIN.overridePendingTransition(R.anim.fade_in, 0);
                }
            }
        });
        // A like is one-way. The tap is ignored when the list item already has a nonzero liked
        // flag, and a tap that goes through sets the flag to 1, so a second tap does nothing. In
        // this handler "firstcons" maps to mComicStripDataListTM, "mycons" to
        // mComicStripDataListTMY, and any other value to mComicStripDataList.
        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //--------做假数据，必须没有点赞，点赞按钮才能点击
                //					黄金,点赞状态0
                if (!(((dataIntent.getStringExtra("coms").equals("firstcons")) && (GlobalParams.mComicStripDataListTM.get(position).getLiked() != 0))
                        || //					我的
                        ((dataIntent.getStringExtra("coms").equals("mycons")) && (GlobalParams.mComicStripDataListTMY.get(position).getLiked() != 0))
                        || //					好看
                        ((dataIntent.getStringExtra("coms").equals("threecons")) && (GlobalParams.mComicStripDataList.get(position).getLiked() != 0))
                )) {


                    TextView mContentView = new TextView(context);
                    mContentView.setText("+1");
                    // The button's window position is read at tap time, so the floating "+1"
                    // starts from where the button is right now.
                    tvFavorite.getLocationInWindow(start_location);
                    AnimationUtils.setAnim((Activity) context, tvFavorite, mContentView, start_location);

                    // The icon and list flag change before the request is sent. The
                    // SET_LIKE_TO_POST reply later overwrites likes with the server's count.
                    tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);

                    //--------假数据开始
                    if (dataIntent.getStringExtra("coms").equals("firstcons")) {
                        //黄金姐姐
                        GlobalParams.mComicStripDataListTM.get(position).setLiked(1);
                    } else if (dataIntent.getStringExtra("coms").equals("mycons")) {
                        //					我的
                        GlobalParams.mComicStripDataListTMY.get(position).setLiked(1);
                    } else {
                        //					好看
                        GlobalParams.mComicStripDataList.get(position).setLiked(1);
                    }

                    //--------假数据结束

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("postId", dataIntent.getStringExtra("post_id"));

                    String username = sp.getString("username", null);
                    boolean isLogin = sp.getBoolean("Is_login", false);
                    // The username is sent only when the login flag is set and a name is stored.
                    // Otherwise the request carries only postId.
                    if (isLogin && username != null) {
                        params.put("username", username);
                    }
                    // position is passed along with the request, and the SET_LIKE_TO_POST branch
                    // of mHandler reads the list index back from msg.arg1.
                    Utils.getDataFromNetByPostPosition("setLikeToPost", SET_LIKE_TO_POST, position, params, mHandler);
                    Log.i(TAG, "likes=====1========:" + dataIntent.getStringExtra("coms") + " position:" + position);
                    Log.i(TAG, "likes=====2========:" + dataIntent.getIntExtra("likes", 0));
                    //假数据开始
                    tvFavorite.setText(String.valueOf(dataIntent.getIntExtra("likes", 0) + 1));

                    if (dataIntent.getStringExtra("coms").equals("firstcons")) {
                        //黄金姐姐
                        GlobalParams.mComicStripDataListTM.get(position).setLikes(dataIntent.getIntExtra("likes", 0) + 1);
                    } else if (dataIntent.getStringExtra("coms").equals("mycons")) {
                        //					我的
                        GlobalParams.mComicStripDataListTMY.get(position).setLikes(dataIntent.getIntExtra("likes", 0) + 1);
                    } else {
                        //					好看
                        GlobalParams.mComicStripDataList.get(position).setLikes(dataIntent.getIntExtra("likes", 0) + 1);
                    }

                    Log.i(TAG, "\u70b9\u8d5e\u6570\u52a01\uff041\ufffd7" + dataIntent.getIntExtra("likes", 0));

                    //假数据结束
                    if (!sp.getBoolean("Is_login", false)) {
                        dao.add(dataIntent.getStringExtra("post_id"), true, String.valueOf(dataIntent.getIntExtra("likes", 0)));
                    }


                    Map<String, String> map_ekv = new HashMap<String, String>();
                    map_ekv.put("title", dataIntent.getStringExtra("series_title"));
                    map_ekv.put("url", dataIntent.getStringExtra("share_url"));

                    MobclickAgent.onEvent(context, "favourite_comicstrip", map_ekv);
                }
            }
        });

        // Favoriting needs a login. Any collect listener already parked in GlobalParams is dropped
        // first. When logged out, the login screen opens, logintToCollectListener is parked in its
        // place, and no request is sent.
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalParams.logintToCollectListener != null) {
                    GlobalParams.logintToCollectListener = null;
                }

                boolean isLogin = sp.getBoolean("Is_login", false);
                Log.i(TAG, "isLogin:" + isLogin);
                if (!isLogin) {
                    Toast.makeText(context, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
                    Intent intentLogin = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivity(intentLogin);

                    GlobalParams.logintToCollectListener = logintToCollectListener;
                } else {
                    String username = sp.getString("username", null);
                    Log.i(TAG, "username:" + username);
                    // The login flag can be set while no username is stored. In that case the
                    // handler only shows the toast and does not open the login screen.
                    if (username == null) {
                        Toast.makeText(context, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // The current state comes from the shared list item, not from the
                        // "In_favorites" extra, so repeated taps alternate between adding and
                        // removing. "firstcons" maps to mComicStripDataListTM, "threecons" to
                        // mComicStripDataList, and anything else to mComicStripDataListTMY.
                        int in_favorites = 0;
                        if (dataIntent.getStringExtra("coms").equals("firstcons")) {
                            //黄金姐姐
                            in_favorites = GlobalParams.mComicStripDataListTM.get(position).getIn_favorites();
                        } else if (dataIntent.getStringExtra("coms").equals("threecons")) {
                            //好看
                            in_favorites = GlobalParams.mComicStripDataList.get(position).getIn_favorites();
                        } else {
                            //我的
                            in_favorites = GlobalParams.mComicStripDataListTMY.get(position).getIn_favorites();
                        }


                        // Nonzero means the post is already favorited. The icon, the list flag and
                        // a centered notice switch to the removed state first, and then
                        // removePostFromFavorites is sent with username and postId.
                        if (in_favorites != 0) {
//							收藏了，取消收藏，假数据开始,处理0
                            ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect, 0, 0, 0);
                            //--------假数据开始
                            if (dataIntent.getStringExtra("coms").equals("firstcons")) {
                                //黄金姐姐
                                GlobalParams.mComicStripDataListTM.get(position).setIn_favorites(0);
                            } else if (dataIntent.getStringExtra("coms").equals("threecons")) {
                                //好看
                                GlobalParams.mComicStripDataList.get(position).setIn_favorites(0);
                            } else {
                                //我的
                                GlobalParams.mComicStripDataListTMY.get(position).setIn_favorites(0);
                            }

                            Log.i(TAG, "collect==取消===1========:" + dataIntent.getIntExtra("In_favorites", 0));
                            // The notice is built in code as a padded white label on the
                            // progress_bar_bg background, then handed to
                            // AnimationUtils.setAnimInCenter to show in the middle of the screen.
                            RelativeLayout alertDialogspe = new RelativeLayout(context);
                            TextView textView = new TextView(context);
                            alertDialogspe.setBackgroundResource(R.drawable.progress_bar_bg);
                            alertDialogspe.addView(textView);

                            textView.setText("取消收藏");
                            textView.setTextSize(14);
                            textView.setTextColor(Color.WHITE);
                            textView.setPadding(50, 50, 50, 50);
                            AnimationUtils.setAnimInCenter((Activity) context, alertDialogspe);
                            Log.i(TAG, "collect==取消===2========:" + dataIntent.getIntExtra("In_favorites", 0));
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("username", username);
                            params.put("postId", dataIntent.getStringExtra("post_id"));
                            //--------假数据结束
                            //取消收藏
                            Utils.getDataFromNetByPostPosition("removePostFromFavorites", REMOVE_POST_FROM_FAVORITES, position, params, mHandler);

//		        			取消收藏统计
                            Map<String, String> map_ekv = new HashMap<String, String>();
                            map_ekv.put("title", dataIntent.getStringExtra("series_title"));
                            map_ekv.put("url", dataIntent.getStringExtra("share_url"));
                            MobclickAgent.onEvent(context, "cancel_collect_comicstrip", map_ekv);

                        } else {
                            // Zero means the post is not favorited. This branch repeats the
                            // pattern in reverse: it sets the list flag to 1 and calls
                            // setPostToFavorites.
                            RelativeLayout alertDialogspe = new RelativeLayout(context);
                            TextView textView = new TextView(context);
                            alertDialogspe.setBackgroundResource(R.drawable.progress_bar_bg);
                            alertDialogspe.addView(textView);

                            textView.setText("收藏成功");
                            textView.setTextSize(14);
                            textView.setTextColor(Color.WHITE);
                            textView.setPadding(50, 50, 50, 50);
                            AnimationUtils.setAnimInCenter((Activity) context, alertDialogspe);
                            //                 收藏，假数据开始，处理1
                            ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0, 0, 0);
                            //--------假数据开始
                            if (dataIntent.getStringExtra("coms").equals("firstcons")) {
                                //黄金姐姐
                                GlobalParams.mComicStripDataListTM.get(position).setIn_favorites(1);
                            } else if (dataIntent.getStringExtra("coms").equals("threecons")) {
                                //好看
                                GlobalParams.mComicStripDataList.get(position).setIn_favorites(1);
                            } else {
                                //我的
                                GlobalParams.mComicStripDataListTMY.get(position).setIn_favorites(1);
                            }
                            //--------假数据结束
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("username", username);
                            params.put("postId", dataIntent.getStringExtra("post_id"));
                            Utils.getDataFromNetByPostPosition("setPostToFavorites", SET_POST_TO_FAVORITES, position, params, mHandler);

                            Map<String, String> map_ekv = new HashMap<String, String>();
                            map_ekv.put("title", dataIntent.getStringExtra("series_title"));
                            map_ekv.put("url", dataIntent.getStringExtra("share_url"));
                            MobclickAgent.onEvent(context, "collect_comicstrip", map_ekv);
                        }
                    }
                }
            }
        });
        // ivPraise shows the comment count. A tap registers praiseNumberChangeListener in
        // GlobalParams before opening the comment screen, so that screen can report a new count
        // for this list index.
        ivPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> map_ekv = new HashMap<String, String>();
                map_ekv.put("title", dataIntent.getStringExtra("series_title"));
                map_ekv.put("url", dataIntent.getStringExtra("share_url"));
                map_ekv.put("commentnum", dataIntent.getStringExtra("comments_num"));
                MobclickAgent.onEvent(context, "comment_comicstrip", map_ekv);
                GlobalParams.praiseNumberChangeListener = praiseNumberChangeListener;
                Intent intent = new Intent(context, CommentComicStripActivity.class);
                intent.putExtra("postId", dataIntent.getStringExtra("post_id"));
                intent.putExtra("praisePosition", position);//哪一条动漫评论
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
        });
        // overridePendingTransition runs right after finish, so the closing screen slides out to
        // the left.
        mBackActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailComicStripActivity.this.finish();
                DetailComicStripActivity.this.overridePendingTransition(0, R.anim.out_to_left);
            }
        });




        // The touch listener tells a tap from a drag by how long the finger stays down:
        // ACTION_DOWN stores the time and ACTION_UP measures the gap. More than 60 ms only hides
        // the bars, as with a 200 ms drag; 60 ms or less toggles them, as with a 40 ms tap.
        // ACTION_SCROLL falls through to ACTION_MOVE, which does nothing. Any other action, such
        // as ACTION_CANCEL, also toggles.
        ivDetailComicStrip.setOnTouchListener(new View.OnTouchListener() {
            private double oldtime = 0;

            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            boolean ok;
            Date date1, date2;

            @Override
            public boolean onTouch(View view, MotionEvent evt) {
                int action = evt.getAction();
                switch (evt.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        date1 = new Date();
                        break;
                    case MotionEvent.ACTION_SCROLL:

                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        date2 = new Date();
                        // 按下到抬起的毫秒数，超过60毫秒视为滑动，只隐藏
                        long time = date2.getTime() - date1.getTime();
                        System.out.println(time + "间隔");
                        if (time > 60) {
                            setFadeOut();
                            break;
                        } else {
                            setFadeInOrFadeOut();
                            break;
                        }
                    default:
                        setFadeInOrFadeOut();
                }
                // Returning false passes the event on to the WebView, so its scrolling and click
                // handling still run.
                return false;
            }

            // Hides the bars only when the top bar is visible: the top bar slides up by its bottom
            // edge and the bottom bar slides down by its height.
            private void setFadeOut() {
                if (llTop.getVisibility() == View.VISIBLE) {
                    showFlag = View.VISIBLE;
                    AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llTop, llTop.getTop(), -llTop.getBottom());
                    AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llBottom, 0, llBottom.getHeight());
                }
            }

            // Toggles both bars based on the top bar's visibility alone. showFlag records the
            // state before the change: VISIBLE when hiding, GONE when showing.
            private void setFadeInOrFadeOut() {
                if (llTop.getVisibility() == View.VISIBLE) {
                    showFlag = View.VISIBLE;
                    AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llTop, llTop.getTop(), -llTop.getBottom());
                    AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llBottom, 0, llBottom.getHeight());
                } else {
                    showFlag = View.GONE;
                    AnimationUtils.useAnimationFadeIn(DetailComicStripActivity.this, llTop, -llTop.getBottom(), llTop.getTop());
                    AnimationUtils.useAnimationFadeIn(DetailComicStripActivity.this, llBottom, llBottom.getHeight(), 0);
                }
            }
        });
        // A click on the WebView uses the same toggle as a short tap.
        ivDetailComicStrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llTop.getVisibility() == View.VISIBLE) {
                    showFlag = View.VISIBLE;
                    AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llTop, llTop.getTop(), -llTop.getBottom());
                    AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llBottom, 0, llBottom.getHeight());
                } else {
                    showFlag = View.GONE;
                    AnimationUtils.useAnimationFadeIn(DetailComicStripActivity.this, llTop, -llTop.getBottom(), llTop.getTop());
                    AnimationUtils.useAnimationFadeIn(DetailComicStripActivity.this, llBottom, llBottom.getHeight(), 0);
                }
            }
        });
    }

    /**
     * Login callback. It registers the comment-count listener, opens the comment screen for this
     * post at the given index, then clears GlobalParams.LoginToPraiseListener so it does not fire
     * again.
     */
    LoginOrSignupListener LoginToPraiseListener = new LoginOrSignupListener() {
        @Override
        public void loginOrSignUpComplete(int praisePosition) {
            Log.i("TEST", "--------------------------收到登录或注册完毕的数据");
            try {
                Log.i("TEST", "---------------------收到登录或注册完毕的数据:" + praisePosition);
                GlobalParams.praiseNumberChangeListener = praiseNumberChangeListener;
                Intent intentLogin = new Intent(context, CommentComicStripActivity.class);
                intentLogin.putExtra("postId", dataIntent.getStringExtra("post_id"));
                intentLogin.putExtra("praisePosition", praisePosition);
                context.startActivity(intentLogin);
                GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                //点击事件使用完毕后置空
                GlobalParams.LoginToPraiseListener = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Parked in GlobalParams by the collect handler while the user is logged out. On completion it
     * opens the comment screen with only the post id and clears
     * GlobalParams.LoginToPraiseListener, leaving GlobalParams.logintToCollectListener as it is.
     */
    LoginOrSignupListener logintToCollectListener = new LoginOrSignupListener() {
        @Override
        public void loginOrSignUpComplete(int collectPosition) {
            Log.i("TEST", "--------------------------收到登录或注册完毕的数据");
            try {
                Log.i("TEST", "---------------------收到登录或注册完毕的数据:" + collectPosition);
                Intent intentLogin = new Intent(context, CommentComicStripActivity.class);
                intentLogin.putExtra("postId", dataIntent.getStringExtra("post_id"));
                context.startActivity(intentLogin);
                GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                //点击事件使用完毕后置空
                GlobalParams.LoginToPraiseListener = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @InjectView(R.id.tvTitleActionBar)
    private TextView tvTitleActionBar;
    @InjectView(R.id.tvBack)
    private TextView tvBack;
    protected static final int SHOW_ANOTHER_ACTIVITY = 15;
    @InjectView(R.id.llTop)
    LinearLayout llTop;
    @InjectView(R.id.llBottom)
    LinearLayout llBottom;
    /**
     * Bound to the same tvBack view as the field above. This reference is the one that gets the
     * back click listener.
     */
    @InjectView(R.id.tvBack)
    TextView mBackActionBar;
    /**
     * The WebView that renders the stacked strip images and receives the tap and drag handling.
     */
    @InjectView(R.id.ivDetailComicStrip)
    WebView ivDetailComicStrip;

    @InjectView(R.id.tvFavorite)
    TextView tvFavorite;
    @InjectView(R.id.ivPraise)
    private TextView ivPraise;
    @InjectView(R.id.ivShare)
    private TextView ivShare;
    @InjectView(R.id.ivCollect)
    private TextView ivCollect;
    @InjectView(R.id.tvLookAllSerials)
    TextView tvLookAllSerials;

    /**
     * Set to VISIBLE whenever the bars are hidden and to GONE whenever they are shown.
     */
    int showFlag = View.GONE;
    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread and its branches can touch views directly. Replies carry the response body as a
     * String in msg.obj and the list index in msg.arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_COMIC_STRIPS:
                    try {
                        // The element class is loaded by name, and fastjson parses the reply into
                        // GlobalParams.mSeeMoreList. Another instance of this activity is then
                        // started with msg.arg1 as "series_id". Any failure, including a bad class
                        // name or bad JSON, is only printed.
                        String cusreq = "com.renrania.reader.domain.ComicStrip";
                        Class mclass = Class.forName(cusreq);
                        GlobalParams.mSeeMoreList = JSON.parseArray((String) msg.obj, mclass);
                        for (int k = 0; k < GlobalParams.mSeeMoreList.size(); k++) {
                            Log.i(TAG, k + "\uff1aGET_COMIC_STRIPS\uff041\ufffd7" + GlobalParams.mSeeMoreList.get(k));
                        }
                        Intent intent = new Intent(context, DetailComicStripActivity.class);
                        intent.putExtra("series_id", msg.arg1);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_ANOTHER_ACTIVITY:
                    if (llTop.getVisibility() == View.VISIBLE) {
                        showFlag = View.VISIBLE;
                        AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llTop, llTop.getTop(), -llTop.getBottom());
                        AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llBottom, 0, llBottom.getHeight());
                    }
                    break;
                case SET_LIKE_TO_POST:
                    try {
                        //点赞
                        int position = msg.arg1;
                        // The reply must be a JSON object with integer post_id, likes and liked;
                        // otherwise the JSONException is printed and nothing changes. The server's
                        // likes count replaces the value set at tap time, and liked is set to 1
                        // whatever the reply holds. "firstcons" maps to mComicStripDataListTM,
                        // "threecons" to mComicStripDataList, and anything else to
                        // mComicStripDataListTMY.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int post_id = jsonObject.getInt("post_id");
                        int likes = jsonObject.getInt("likes");
                        int liked = jsonObject.getInt("liked");

                        if (dataIntent.getStringExtra("coms").equals("firstcons")) {
                            //黄金姐姐
                            GlobalParams.mComicStripDataListTM.get(position).setLikes(likes);
                            GlobalParams.mComicStripDataListTM.get(position).setLiked(1);
                        } else if (dataIntent.getStringExtra("coms").equals("threecons")) {
                            //好看
                            GlobalParams.mComicStripDataList.get(position).setLikes(likes);
                            GlobalParams.mComicStripDataList.get(position).setLiked(1);
                        } else {
                            //我的
                            GlobalParams.mComicStripDataListTMY.get(position).setLikes(likes);
                            GlobalParams.mComicStripDataListTMY.get(position).setLiked(1);
                        }

                        Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
                        Log.i(TAG, "Handler position:" + position + " postId:" + post_id + " likes:" + likes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_POST_LIKES:
                    try {
                        int position = msg.arg1;
                        // Same update as the like reply, but it reads only post_id and likes,
                        // still sets liked to 1, and catches any exception rather than only
                        // JSONException.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int post_id = jsonObject.getInt("post_id");
                        int likes = jsonObject.getInt("likes");
                        Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
                        Log.i(TAG, "Handler GET_POST_LIKES position:" + position + " postId:" + post_id + " likes:" + likes);
                        if (dataIntent.getStringExtra("coms").equals("firstcons")) {
                            //黄金姐姐
                            GlobalParams.mComicStripDataListTM.get(position).setLikes(likes);
                            GlobalParams.mComicStripDataListTM.get(position).setLiked(1);
                        } else if (dataIntent.getStringExtra("coms").equals("threecons")) {
                            //好看
                            GlobalParams.mComicStripDataList.get(position).setLikes(likes);
                            GlobalParams.mComicStripDataList.get(position).setLiked(1);
                        } else {
                            //我的
                            GlobalParams.mComicStripDataListTMY.get(position).setLikes(likes);
                            GlobalParams.mComicStripDataListTMY.get(position).setLiked(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Replies to adding and removing a favorite are only logged. The icon and list
                // flag were already changed on tap.
                case SET_POST_TO_FAVORITES:
                    //收藏
                    Log.i(TAG, "favorites:" + msg.obj);
                    break;
                case COMMENT_POST:
                    Log.i(TAG, "COMMENT_POST:" + msg.obj);
                    break;
                case REMOVE_POST_FROM_FAVORITES:
                    //取消收藏
                    Log.i(TAG, "COMMENT_POST:" + msg.obj);
                    break;
                case LOGIN_OR_SIGN:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides both bars when the top bar is visible and returns true. It never shows the bars again.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        Log.v("test", "onScroll " + e1.getX() + " " + e2.getX());
        if (llTop.getVisibility() == View.VISIBLE) {
            showFlag = View.VISIBLE;
            AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llTop, llTop.getTop(), -llTop.getBottom());
            AnimationUtils.useAnimationFadeOut(DetailComicStripActivity.this, llBottom, 0, llBottom.getHeight());
        }


        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics library can time how long this
        // screen is in use.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
