/*
 * Shows one chapter of a picture-book serial as a pull-to-refresh list of its attachments, lets
 * the reader pull to the previous or next chapter, and runs the like, comment, favorite, share and
 * author actions in the top and bottom bars. onCreate reads the intent extras, and initData sends
 * four requests (chapter, chapter list, comments, likes) whose replies come back as messages to
 * mHandler. The chapter reply lands in mCurrentChapterData, and setDataForView caches it in
 * mChapterMap by chapter number and swaps in a new list adapter. Pulling the header or footer runs
 * an AsyncTask that takes the neighbouring chapter from mChapterMap or downloads it, then replaces
 * the adapter the same way, with isRefreshing blocking overlapping pulls and the size of
 * segmentDataList serving as the last chapter number. onStop saves the reading position and
 * chapter under keys suffixed with serialId, which the next initData and setDataForView read back.
 */
package com.renrania.reader.activity.cartoonbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrania.reader.BaseActivity;
import com.renrania.reader.CommentComicStripActivity;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.MyCustomControllerActivity;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.account.LoginActivity;
import com.renrania.reader.adapter.CartoonBookDetailAdapter;
import com.renrania.reader.adapter.ChapterAdapter2;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.callback.ToSpecialChapter;
import com.renrania.reader.dao.PostDao;
import com.renrania.reader.domain.Chapter;
import com.renrania.reader.domain.ChapterList;
import com.renrania.reader.domain.ChapterListContent;
import com.renrania.reader.domain.PictureBook;
import com.renrania.reader.domain.PostComment;
import com.renrania.reader.domain.PostForDB;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.AnimationUtils;
import com.renrania.reader.utils.DensityUtil;
import com.renrania.reader.utils.ParseDataUtils;
import com.renrania.reader.utils.TypefaceUtils;
import com.renrania.reader.view.VerticalSeekBarReverse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class CartoonBookDetailActivity extends BaseActivity<Chapter> {
    protected static final String TAG = "CartoonBookDetailActivity";
    /**
     * Message codes: each request hands one to Utils together with mHandler, and handleMessage
     * switches on msg.what to tell the replies apart. LOGIN_TO_COLLECT is instead the request code
     * for the login screen, and SHOW_ANOTHER_ACTIVITY is the delayed message that hides the bars.
     */
    private static final int GET_PICTURE_BOOK_CHAPTER = 2;
    private static final int GET_PICTURE_BOOK_CHAPTERS_LIST = 3;
    protected static final int SET_LIKE_TO_POST = 4;
    protected static final int GET_POST_LIKES = 5;

    public static final int TO_SPECIAL_CHAPTER = 6;

    protected static final int GET_CURRENT_POSITION = 1;
    protected static final int SET_POST_TO_FAVORITES = 7;
    protected static final int REMOVE_POST_FROM_FAVORITES = 8;
    protected static final int LOGIN_TO_COLLECT = 9;
    protected static final int GET_POST_COMMENTS = 10;
    protected static final int SHOW_ANOTHER_ACTIVITY = 15;
    @InjectView(R.id.actionBar)
    View actionBar;
    @InjectView(R.id.tvTitleActionBar)
    TextView mTitleActionBar;
    @InjectView(R.id.llAuthor)
    LinearLayout llAuthor;
    @InjectView(R.id.tvBack)
    TextView mBackActionBar;
    @InjectView(R.id.ivAuthorAvatar)
    ImageView ivAuthorAvatar;
    @InjectView(R.id.tvAuthor)
    TextView tvAuthor;
    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.rlTitleInfo)
    RelativeLayout rlTitleInfo;
    @InjectView(R.id.llBottom)
    LinearLayout llBottom;
    /**
     * Shows the comment count, written by GET_POST_COMMENTS and by praiseNumberChangeCBListener;
     * tapping it opens the comment screen for postId.
     */
    @InjectView(R.id.ivPraise)
    TextView ivPraise;
    /**
     * Favorite toggle: its drawable is the pressed one while the chapter's in_favorites is
     * non-zero, and toCollect flips both together.
     */
    @InjectView(R.id.ivCollect)
    TextView ivCollect;
    /**
     * Like button and like count; GET_POST_LIKES sets its text and icon, and its click listener is
     * installed anew with every chapter reply.
     */
    @InjectView(R.id.tvFavorite)
    TextView tvFavorite;
    @InjectView(R.id.ivShare)
    TextView ivShare;
    @InjectView(R.id.llTop)
    LinearLayout llTop;
    /**
     * Opens and closes the chapter-grid popup through onClick.
     */
    @InjectView(R.id.tvLookAllSerials)
    TextView ivChapter;
    /**
     * Not injected; initView looks it up, so setRefreshListener and setListenr must run after
     * initView.
     */
    private PullToRefreshListView lvCartoonBookDetail;
    private PopupWindow popupWindow;
    private List<ImageView> dataList = new ArrayList<ImageView>();
    private GridView gvChapter;
    private String serialId;
    private ChapterAdapter2 chapterAdapter;
    /**
     * Chapter list from GET_PICTURE_BOOK_CHAPTERS_LIST; the reply replaces the whole list. Its
     * size is compared with the current chapter number to detect the last chapter, so before the
     * reply arrives the size is 0 and a chapter numbered 1 or more never counts as last.
     */
    List<ChapterListContent> segmentDataList = new ArrayList<ChapterListContent>();
    /**
     * The chapter on screen; null until the first GET_PICTURE_BOOK_CHAPTER reply parses, which is
     * why the click handlers and onRefresh test it first.
     */
    private Chapter mCurrentChapterData;
    private CartoonBookDetailAdapter bookDetailAdapter;
    private int currentPosition;
    int[] start_location = new int[2];// 一个整型数组，用来存储按钮在窗口中的X、Y坐标
    /**
     * Preference key prefixes; initData appends serialId, so a serial with id 42 uses
     * CARTOON_BOOK_READED_CHAPTER42 and each serial keeps its own reading position, chapter and
     * chapter count.
     */
    private String cartoonBookReadedPosition = "CARTOON_BOOK_READED_POSITION";
    private String cartoonBookReadedChapter = "CARTOON_BOOK_READED_CHAPTER";
    private String cartoonBookUpdateChapter = "CARTOON_BOOK_UPDATE_CHAPTER";
    private SharedPreferences sp;
    /**
     * Number of the chapter last shown; set by setDataForView and the pull tasks, used as the key
     * of the current entry in mChapterMap and in the share text.
     */
    private int mCurrentChapterNum;
    /**
     * Cache of loaded chapters keyed by chapter number, cleared in initData. The pull tasks and
     * toSpecialChapter look here before going to the network, so a chapter already shown is not
     * downloaded again.
     */
    private Map<Integer, Chapter> mChapterMap;
    /**
     * Popup geometry from createPopupWindow: xoffPopupWindows is the popup width plus xOffLen and
     * yoffWindows its height; onClick and showPopupWindow shift the popup left and up by these so
     * it opens beside and above the chapter button.
     */
    private int xOffLen;
    private int xoffPopupWindows;
    private int yoffWindows;
    private VerticalSeekBarReverse verticalSeekBar;
    private TextView tvPercentIndicator;
    private String seek_bar_indicator;
    private PostDao dao;
    private int totalCount;
    /**
     * Snapshot of local like records from PostDao, reloaded each time it is read.
     */
    private List<PostForDB> findAll;
    private String username;
    private PostComment postCommentObject;
    private String serial_title;
    /**
     * Passed to GlobalParams.addCBMineCallback when the serial is added to favorites.
     */
    private PictureBook mPictureBook;

    /**
     * 评论数变化回调
     */

    PraiseNumberChangeListener praiseNumberChangeCBListener
            = new PraiseNumberChangeListener() {

        // Receives comment-count changes posted through GlobalParams, where onCreate registers
        // this listener. The position argument carries a post id: it is turned into text and
        // compared with postId, so counts for other posts are ignored.
        @Override
        public void praiseNumberChange(int position, int number) {
            String idStr = String.valueOf(position);
            Log.i("CartoonBookDetailActivity", "==========CB===评论回调数据：" + position + "  " + number);
            if (idStr.equals(postId)) {
                Log.i("CartoonBookDetailActivity", "comment:==评论====4=1====================" + number);
                // Counts above 9999 are shown in units of ten thousand with integer division:
                // 23456 / 10000 = 2 gives 2万+, while 9999 is shown as 9999.
                if (number > 9999) {
                    String comments_numStr = new StringBuilder().append(number / 10000).append("万+").toString();
                    Log.i("CartoonBookDetailActivity", "comment:===评论===4=1====================" + comments_numStr);
                    ivPraise.setText(comments_numStr);
                    Log.i("CartoonBookDetailActivity", "comment:===评论===4=1====================" + ivPraise.getText());
                } else {
                    Log.i("CartoonBookDetailActivity", "comment:====评论==4=2====================" + ivPraise.getText());
                    ivPraise.setText(String.valueOf(number));
                    Log.i("CartoonBookDetailActivity", "comment:===评论===4=2====================" + ivPraise.getText());
                }
            }
        }
    };

    /**
     * 处理点击目录选项定位事件回调函数
     */
    ToSpecialChapter toSptcialChaperCallBack = new ToSpecialChapter() {
        @Override
        public void toSpecialChapter(int position) {
            // Called through GlobalParams.toSpecialChapterCallback, which createPopupWindow
            // registers, with the picked chapter number. Exceptions are printed and swallowed, so
            // a failing pick leaves the current chapter on screen.
            try {
                // Records the picked chapter and rebuilds the grid adapter.
                chapterNum = position;
                chapterAdapter = null;
                chapterAdapter = new ChapterAdapter2(CartoonBookDetailActivity.this, segmentDataList);
                gvChapter.setAdapter(chapterAdapter);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // A chapter already in mChapterMap is shown at once; otherwise it is requested and
                // shown when its GET_PICTURE_BOOK_CHAPTER reply arrives. This request carries no
                // username, unlike the first one in initData.
                if (mChapterMap.get(position) != null) {
                    mCurrentChapterData = mChapterMap.get(position);
                    setDataForView();
                } else {
                    subUrl = "getPictureBookChapter/?serialId=" + serialId + "&chapter=" + position;
                    Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created without a Looper argument, so it is tied to the thread that builds the activity, the
     * main thread, and every reply is handled there with the raw response text in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // parseData comes from BaseActivity and the code reads mDataObject right after it.
                // When that is null, the raw reply is shown as a toast and the current chapter,
                // listeners and views stay as they were.
                case GET_PICTURE_BOOK_CHAPTER:
                    // 解析数据
                    parseData((String) msg.obj, "Chapter");
                    // 处理数据
                    if (mDataObject == null) {
                        Toast.makeText(CartoonBookDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mCurrentChapterData != null) {
                        mCurrentChapterData = null;
                    }
                    mCurrentChapterData = mDataObject;

                    // Local like records override the server's liked flag for the matching post;
                    // with several records for one post the last one wins, and records for other
                    // posts change nothing.
                    findAll = dao.findAll();
                    for (int i = 0; i < findAll.size(); i++) {
                        if (mCurrentChapterData.getPost_id().equals(findAll.get(i).getPost_id())) {
                            Log.i("CartoonBookDetailActivity", "postId相同：" + mCurrentChapterData.getPost_id() + " " + findAll.get(i).getPost_id());
                            Log.i("CartoonBookDetailActivity", "isLiked:" + findAll.get(i).isLiked() + " " + findAll.get(i).getLikes());
                            if (findAll.get(i).isLiked()) {
                                mCurrentChapterData.setLiked(1);
                            } else {
                                mCurrentChapterData.setLiked(0);
                            }
                        }
                    }
                    // The favorite icon follows the server's in_favorites: any non-zero value
                    // shows the pressed drawable.
                    if (mCurrentChapterData.getIn_favorites() != 0) {
                        ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0, 0, 0);
                    } else {
                        ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect, 0, 0, 0);
                    }
                    // The listener is replaced on each chapter reply. It likes postId from the
                    // intent rather than the chapter's own post id, and acts only while liked is
                    // false, so a second tap does nothing and a like cannot be withdrawn here.
                    tvFavorite.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("postId", postId);

                            Log.i("CartoonBookDetailActivity", "点赞========：getFront_post_id:" + mCurrentChapterData.getFront_post_id());

                            String username = sp.getString("username", null);
                            boolean isLogin = sp.getBoolean("Is_login", false);
                            if (isLogin && username != null) {
                                params.put("username", username);
                            }

                            // The count is raised locally before the server answers: a label of 12
                            // becomes 13. Integer.parseInt needs the label to hold a plain number,
                            // which GET_POST_LIKES writes.
                            if (!liked) {
                                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
                                tvFavorite.setText(String.valueOf(Integer.parseInt(tvFavorite.getText().toString()) + 1));
                                TextView tvAnimation = new TextView(CartoonBookDetailActivity.this);
                                tvAnimation.setText("+1");
                                tvFavorite.getLocationInWindow(start_location);
                                AnimationUtils.setAnim(CartoonBookDetailActivity.this, tvFavorite, tvAnimation, start_location);
                                // 未登录时点赞记录保存在本地
                                if (!sp.getBoolean("Is_login", false)) {
                                    // Stored with the chapter's like count as text; GET_POST_LIKES
                                    // later matches the records by post id only.
                                    dao.add(postId, true, String.valueOf(mCurrentChapterData.getLikes()));
                                }
                                // Set before the request goes out, so a quick second tap is
                                // ignored even while the server has not answered.
                                liked = true;

                                MobclickAgent.onEvent(CartoonBookDetailActivity.this,
                                        "favourite_cartoon", map_ekv);


                                // The server's reply is only logged in SET_LIKE_TO_POST; the label
                                // and icon already show the new state.
                                Utils.getDataFromNetByPostPosition("setLikeToPost", SET_LIKE_TO_POST, mCurrentChapterData.getChapter(),
                                        params, mHandler);
                            }
                        }
                    });
                    // Runs after the listener is installed, and caches and shows the new chapter.
                    setDataForView();
                    break;
                case GET_CURRENT_POSITION:
                    break;
                case GET_PICTURE_BOOK_CHAPTERS_LIST:
                    try {
                        Log.i("CartoonBookDetailActivity", "章节：" + msg.obj);
                        // A parse failure is printed and swallowed, leaving the previous list
                        // (empty at first) in place.
                        ChapterList chapterObject = (ChapterList) ParseDataUtils.parseDataToJSONObject(msg.obj.toString(), "ChapterList");
                        segmentDataList = chapterObject.getChapters();
                        for (int i = 0; i < segmentDataList.size(); i++) {
                            Log.i("CartoonBookDetailActivity", i + " segment:" + segmentDataList.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The reply is parsed only to log post_id and likes; JSON errors are swallowed and
                // no view is touched.
                case SET_LIKE_TO_POST:
                    try {
                        int position = msg.arg1;
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int postId = jsonObject.getInt("post_id");
                        int likes = jsonObject.getInt("likes");
                        Log.i("CartoonBookDetailActivity", "postId:" + position + " post_id:" + postId + " likes:" + likes);
                        Log.i("CartoonBookDetailActivity", "Handler position:" + position + " postId:" + postId + " likes:" + likes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // liked comes from the server reply, and the block below may turn it on from local
                // records. The like count label is set from the reply in both cases.
                case GET_POST_LIKES:
                    try {
                        int position = msg.arg1;
                        Log.i("CartoonBookDetailActivity", "GET_POST_LIKES:" + msg.obj);
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int postId = jsonObject.getInt("post_id");
                        int likes = jsonObject.getInt("likes");
                        liked = jsonObject.getBoolean("liked");
                        Log.i("CartoonBookDetailActivity", "postId:" + position + " post_id:" + postId + " likes:" + likes);
                        Log.i("CartoonBookDetailActivity", "Handler GET_POST_LIKES position:" + position + " postId:" + postId + " likes:" + likes);
                        // This branch runs when the user is not logged in. In this branch, a
                        // local record for postId can turn liked on but never off.
                        if (!sp.getBoolean("Is_login", false)) {
                            // 未登录时以本地点赞记录为准
                            findAll = dao.findAll();
                            for (int i = 0; i < findAll.size(); i++) {
                                Log.i("CartoonBookDetailActivity", i + "==============isLiked:" + findAll.get(i).isLiked() + " " + findAll.get(i).getLikes());
                                if (CartoonBookDetailActivity.this.postId.equals(findAll.get(i).getPost_id())) {
                                    Log.i("CartoonBookDetailActivity", "postId相同：" + CartoonBookDetailActivity.this.postId + " " + findAll.get(i).getPost_id());
                                    Log.i("CartoonBookDetailActivity", "isLiked:" + findAll.get(i).isLiked() + " " + findAll.get(i).getLikes());
                                    liked = true;
                                }
                            }
                            if (liked) {
                                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
                            } else {
                                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_press, 0, 0, 0);
                            }
                        } else {
                            // Logged in: the server's liked flag alone picks the drawable.
                            if (liked) {
                                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
                            } else {
                                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_press, 0, 0, 0);
                            }
                        }
                        // This is the number the like click handler parses and increments.
                        tvFavorite.setText(String.valueOf(likes));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TO_SPECIAL_CHAPTER:
                    // Scroll target = attachments of all cached chapters minus those of the
                    // current one: with chapters 1, 2 and 3 cached holding 10, 12 and 8
                    // attachments and chapter 2 current, 30 - 12 = 18. mChapterMap must hold
                    // mCurrentChapterNum, which setDataForView and the pull tasks put there.
                    int positionSum = 0;
                    for (Iterator iterator = mChapterMap.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        positionSum += ((Chapter) entry.getValue()).getAttachments().size();
                    }
                    positionSum -= mChapterMap.get(mCurrentChapterNum).getAttachments().size();
                    Log.i("CartoonBookDetailActivity", "TO_SPECIAL_CHAPTER:" + "positionSum :" + positionSum);
                    lvCartoonBookDetail.setSelection(positionSum);
                    break;
                case SHOW_ANOTHER_ACTIVITY:
                    // 一段时间无操作后隐藏顶部和底部栏
                    if (llTop.getVisibility() == View.VISIBLE) {
                        // showFlag 0 records the hidden state, so the next list-item tap fades the
                        // bars back in; an open chapter popup is closed with them.
                        showFlag = 0;
                        AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivity.this, llTop, llTop.getTop(), -llTop.getBottom());
                        AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivity.this, llBottom, 0, llBottom.getHeight());
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    break;
                case GET_POST_COMMENTS:
                    try {
                        Log.i("CartoonBookDetailActivity", "comment:" + msg.obj);
                        Log.i("CartoonBookDetailActivity", "comment:=====1======================");
                        postCommentObject = (PostComment) ParseDataUtils.parseDataToJSONObject((String) msg.obj, "PostComment");
                        Log.i("CartoonBookDetailActivity", "comment:=======2====================");
                        // The count shown is the number of comments in the reply: a null list is
                        // replaced with an empty one and shows 0, and any parse or cast failure
                        // also shows 0.
                        if (postCommentObject.getComments() == null) {
                            Log.i("CartoonBookDetailActivity", "comment:=====3======================");
                            postCommentObject.setComments(new ArrayList<>());
                            Log.i("CartoonBookDetailActivity", "comment:=====3=1=====================" + String.valueOf(postCommentObject));
                            ivPraise.setText(String.valueOf(0));
                        } else if (postCommentObject.getComments().size() == 0) {
                            Log.i("CartoonBookDetailActivity", "comment:======4=====================");
                            ivPraise.setText(String.valueOf(postCommentObject.getComments().size()));
                        } else {
                            Log.i("CartoonBookDetailActivity", "comment:======4=1====================" + postCommentObject.getComments().size());
                            int comments_num = postCommentObject.getComments().size();
                            Log.i("CartoonBookDetailActivity", "comment:======4=1====================" + comments_num);
                            // Same ten-thousand formatting as praiseNumberChange: 15000 comments
                            // give 1万+.
                            if (comments_num > 9999) {
                                String comments_numStr = new StringBuilder().append(comments_num / 10000).append("万+").toString();
                                Log.i("CartoonBookDetailActivity", "comment:======4=1====================" + comments_numStr);
                                ivPraise.setText(comments_numStr);
                                Log.i("CartoonBookDetailActivity", "comment:======4=1====================" + ivPraise.getText());
                            } else {
                                Log.i("CartoonBookDetailActivity", "comment:======4=2====================" + ivPraise.getText());
                                ivPraise.setText(String.valueOf(postCommentObject.getComments().size()));
                                Log.i("CartoonBookDetailActivity", "comment:======4=2====================" + ivPraise.getText());
                            }
                        }
                        Log.i("CartoonBookDetailActivity", "comment:========5===================");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ivPraise.setText(String.valueOf(0));
                        Log.i("CartoonBookDetailActivity", "comment:======7=====================");
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Starts at 2. toSpecialChapter sets it to the picked chapter. Each successful pull
     * increments it.
     */
    private int chapterNum = 2;
    /**
     * Full URL of the getPostLikes request, set at the end of initData and sent as the url value
     * of analytics events.
     */
    private String currentUrl = "";
    /**
     * True while a pull task is pending; onRefresh starts a new load only when it is false, and
     * each pull task's onPostExecute sets it back to false.
     */
    boolean isRefreshing = false;
    /**
     * Bar state for taps: 0 once the top and bottom bars are faded out, 8 once they are faded in;
     * it starts at 8.
     */
    int showFlag = 8;
    boolean show = false;
    /**
     * Whether the like for postId is recorded; filled from GET_POST_LIKES and set true by the like
     * click.
     */
    boolean liked;
    /**
     * Tracks whether the chapter button left the popup open; each button tap updates it.
     */
    private boolean isShowing = false;
    /**
     * Analytics parameters title and url, filled at the end of onCreate and sent with like and
     * favorite events.
     */
    private Map<String, String> map_ekv = new HashMap<String, String>();
    /**
     * Post id from the intent; like, comment and favorite requests all use it, whichever chapter
     * is on screen.
     */
    private String postId;
    private View popUpWindowView;
    /**
     * Last chapter parsed by a pull task; written on the AsyncTask worker thread.
     */
    private Chapter ptrChapter;
    private int specialChapterPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity's comment-count listener globally; onDestroy removes it only if
        // it is still this instance's, so a newer screen's listener survives.
        GlobalParams.praiseNumberChangeCBListener = praiseNumberChangeCBListener;
        setContentView(R.layout.activity_cartoonbook_detail);

        // The UserInfo preferences hold the login flag, the username and the per-serial reading
        // state.
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        dao = new PostDao(this);

        // The popup content is inflated once here, so gvChapter exists before createPopupWindow or
        // toSpecialChapter sets its adapter.
        popUpWindowView = View.inflate(getApplicationContext(), R.layout.view_popup_window, null);
        gvChapter = (GridView) popUpWindowView.findViewById(R.id.gvChapter);

        // initData sends the requests and fills the header; initView then looks up the list, which
        // setRefreshListener and setListenr need.
        initData();
        initView();
        setRefreshListener();
        setListenr();
        // serial_title and currentUrl are set inside initData, so the analytics map can only be
        // filled after it.
        map_ekv.put("title", serial_title);
        map_ekv.put("url", currentUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired for the analytics library's page
        // timing.
        MobclickAgent.onPageStart("CartoonBookDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CartoonBookDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (GlobalParams.praiseNumberChangeCBListener == praiseNumberChangeCBListener) {
            GlobalParams.praiseNumberChangeCBListener = null;
        }
        super.onDestroy();
    }


    private void initData() {
        // The chapter cache starts empty for this serial.
        if (mChapterMap == null) {
            mChapterMap = new HashMap<Integer, Chapter>();
        } else {
            mChapterMap.clear();
        }
        Intent dataIntent = getIntent();
        // Everything below, including all four requests, depends on the intent; without one,
        // serialId and postId stay null and nothing loads.
        if (dataIntent != null) {
            serialId = dataIntent.getStringExtra("serialId");
            Log.i("CartoonBookDetailActivity", "=====详情页===================" + "serialId：" + serialId);
            postId = dataIntent.getStringExtra("postId");
            Log.i("CartoonBookDetailActivity", "绘本详情页：" + "postId:" + postId);
            // Suffixing the keys with serialId has to happen before any read or write of them,
            // here, in setDataForView and in onStop.
            cartoonBookReadedPosition += serialId;//绘本漫画阅读位置
            cartoonBookReadedChapter += serialId;//绘本漫画阅读章节
            cartoonBookUpdateChapter += serialId;//绘本漫画更新章节
            serial_title = dataIntent.getStringExtra("serial_title");
            mPictureBook = (PictureBook) dataIntent.getSerializableExtra("pictureBook");
            mTitleActionBar.setText(serial_title);
            TypefaceUtils.setOcticons(mTitleActionBar);
            String username = dataIntent.getStringExtra("username");
            String avatar_path = dataIntent.getStringExtra("avatar_path");
            Log.i("CartoonBookDetailActivity", "绘本详情页：" + "avatar_path:" + avatar_path);
            ImageLoader.getInstance().displayImage(avatar_path, ivAuthorAvatar, circleOptions, animateFirstListener);

            // The author string resource contains the placeholder text_author, replaced by the
            // username extra and rendered as HTML. The extra has to be present, since
            // String.replace throws on a null replacement.
            String replaceAuthor = getResources().getString(R.string.cartoon_strip_item_author)
                    .replace("text_author", username);
            tvAuthor.setText(Html.fromHtml(replaceAuthor));
            // 获取绘本漫画阅读过的章节,第一次进入默认看第1章
            int chapter = sp.getInt(cartoonBookReadedChapter, 1);
            Log.i("CartoonBookDetailActivity", "=====详情页===================" + "chapter：" + chapter);
            // 绘本数据加载
            String usernameSP = sp.getString(Constants.usernameSP, null);
            if (usernameSP == null) {
                subUrl = "getPictureBookChapter/?serialId=" + serialId + "&chapter=" + chapter;
            } else {
                subUrl = "getPictureBookChapter/?username=" + Uri.encode(usernameSP) + "&serialId=" + serialId + "&chapter="
                        + chapter;
            }

            // The chapter number comes from the saved reading chapter, defaulting to 1 on a first
            // visit. subUrl is a shared field reused for each of the four requests, so each
            // request is sent before the field is overwritten.
            Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTER, mHandler, false);
            subUrl = "getPictureBookChaptersList" + "/?serialId=" + serialId;
            // 获取总章节数
            Utils.getDataFromNetParams(subUrl, GET_PICTURE_BOOK_CHAPTERS_LIST, mHandler);
            if (usernameSP == null) {
                subUrl = "getPostComments/?postId=" + postId;
            } else {
                subUrl = "getPostComments/?username=" + Uri.encode(usernameSP) + "&postId=" + postId;
            }
            Utils.getDataFromNetParams(subUrl, GET_POST_COMMENTS, mHandler, false);

            if (usernameSP == null) {
                subUrl = "getPostLikes" + "/?postId=" + postId;
                Log.i("CartoonBookDetailActivity", "=====1===============" + "subUrl:" + subUrl);
            } else {
                subUrl = "getPostLikes" + "/?username=" + Uri.encode(usernameSP) + "&postId=" + postId;
                Log.i("CartoonBookDetailActivity", "======2==============" + "subUrl:" + subUrl);
            }
            Utils.getDataFromNetParams(subUrl, GET_POST_LIKES, mHandler);
            // At this point subUrl is the getPostLikes path. currentUrl is the "url" value in the
            // analytics maps.
            currentUrl = GlobalParams.IP + subUrl;
        }
    }

    private void setRefreshListener() {
        // Both ends of the list share this listener: a header pull loads the previous chapter and
        // a footer pull the next one.
        lvCartoonBookDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                DateUtils.formatDateTime(CartoonBookDetailActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                Log.i("CartoonBookDetailActivity", "============================1===========================================");
                // No chapter yet means there is nothing to page from, so the refresh is only
                // ended. The no-data tasks end it from onPostExecute, after this callback has
                // returned.
                if (mCurrentChapterData == null) {
                    new DownPullGetNoDataTask().execute();
                    return;
                }
                if (!isRefreshing) {
                    Log.i("CartoonBookDetailActivity", "==========================2=============================================");
                    isRefreshing = true;
                    if (lvCartoonBookDetail.isHeaderShown()) {
                        Log.i("CartoonBookDetailActivity", "========================3===============================================");
                        // At chapter 1 the header labels announce the first chapter and nothing
                        // loads; otherwise initPullRestrict resets the labels before the previous
                        // chapter loads.
                        if (mCurrentChapterData.getChapter() == 1) {
                            Log.i("CartoonBookDetailActivity", "====================4===================================================");
                            lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("已经是第一话咯~");
                            lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("已经是第一话咯~");
                            lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("已经是第一话咯~");
                            new DownPullGetNoDataTask().execute();
                            Log.i("CartoonBookDetailActivity", "======================5=================================================");
                        } else {
                            Log.i("CartoonBookDetailActivity", "=====================6==================================================");
                            initPullRestrict();
                            new DownPullGetDataTask().execute();
                            Log.i("CartoonBookDetailActivity", "======================7=================================================");
                        }
                        Log.i("CartoonBookDetailActivity", "==========================8=============================================");
                    } else if (lvCartoonBookDetail.isFooterShown()) {
                        Log.i("CartoonBookDetailActivity", "===========================9============================================");
                        // The chapter equal to the list size is the last: with 12 chapters, a
                        // footer pull on chapter 12 loads nothing. While segmentDataList is still
                        // empty, no chapter matches.
                        if (mCurrentChapterData.getChapter() == segmentDataList.size()) {
                            Log.i("CartoonBookDetailActivity", "======================10=================================================");
                            lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("没有更多章节咯~");
                            lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多章节咯~");
                            lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多章节咯~");
                            new UpPullGetNoDataTask().execute();
                            Log.i("CartoonBookDetailActivity", "=========================11==============================================");
                        } else {
                            Log.i("CartoonBookDetailActivity", "=========================12==============================================");
                            // The header and footer labels return to their normal text.
                            initPullRestrict();
                            Log.i("CartoonBookDetailActivity", "===========================13============================================");
                            new UpPullGetDataTask().execute();
                            Log.i("CartoonBookDetailActivity", "===========================14============================================");
                        }
                        Log.i("CartoonBookDetailActivity", "==============================15=========================================");
                    }
                    Log.i("CartoonBookDetailActivity", "==================================16=====================================");
                } else {
                    Log.i("CartoonBookDetailActivity", "==================================17=====================================");
                    if (mCurrentChapterData.getChapter() == 1) {
                        Log.i("CartoonBookDetailActivity", "==============================18=========================================");
                        lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("已经是第一话咯~");
                        lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("已经是第一话咯~");
                        lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("已经是第一话咯~");
                        new DownPullGetNoDataTask().execute();
                        Log.i("CartoonBookDetailActivity", "==============================19=========================================");
                    } else if (mCurrentChapterData.getChapter() == segmentDataList.size()) {
                        Log.i("CartoonBookDetailActivity", "==============================20=========================================");
                        lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("没有更多章节咯~");
                        lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多章节咯~");
                        lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多章节咯~");
                        new UpPullGetNoDataTask().execute();
                        Log.i("CartoonBookDetailActivity", "==============================21=========================================");
                    }
                    Log.i("CartoonBookDetailActivity", "==================================22=====================================");
                    lvCartoonBookDetail.onRefreshComplete();
                    Log.i("CartoonBookDetailActivity", "==================================23=====================================");
                }
                Log.i("CartoonBookDetailActivity", "=======================================24================================");
            }
        });
        // Mode.BOTH enables pulling at both the header and the footer.
        lvCartoonBookDetail.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Restores the normal pull, refreshing and release labels at both ends, replacing the first-
     * or last-chapter labels set elsewhere; called before each real load.
     */
    private void initPullRestrict() {
        lvCartoonBookDetail.setMode(PullToRefreshBase.Mode.BOTH);
        lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");
        lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新…");
        lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新…");

    }

    @Override
    protected void onStop() {
        // Saved only once a chapter has loaded: the first visible list position, the chapter
        // number and the chapter count, all under serial-specific keys. commit writes
        // synchronously before the activity stops.
        if (mCurrentChapterData != null) {
            SharedPreferences.Editor edit = sp.edit();
            // 保存当前阅读的位置和章节
            edit.putInt(cartoonBookReadedPosition, lvCartoonBookDetail.getFirstVisiblePosition());
            edit.putInt(cartoonBookReadedChapter, mCurrentChapterData.getChapter());
            edit.putInt(cartoonBookUpdateChapter, segmentDataList.size());
            edit.commit();
        }
        // Dropping the popup makes createPopupWindow build a new one on the next chapter-button
        // tap.
        if (popupWindow != null) {
            popupWindow = null;
        }
        // Clears the global chapter callback; createPopupWindow registers it again when it finds
        // none.
        if (GlobalParams.toSpecialChapterCallback != null) {
            GlobalParams.toSpecialChapterCallback = null;
        }
        if (GlobalParams.notifyDataListener != null) {
            GlobalParams.notifyDataListener.notifyDataChangeListener();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login started by the favorite button comes back here; a result carrying an
        // Intent goes on to toggle the favorite, and a result without one does nothing.
        switch (requestCode) {
            case LOGIN_TO_COLLECT:
                if (data != null) {
                    toCollect();
                }
                break;

            default:
                break;
        }
    }

    private void setListenr() {

        // The comment screen opens only once a chapter has loaded, and the analytics event
        // includes that chapter's comment count; the screen receives postId.
        ivPraise.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                if (mCurrentChapterData == null) {
                    return;
                }
                Map<String, String> map_ekv = new HashMap<String, String>();
                map_ekv.put("title", serial_title);
                map_ekv.put("url", currentUrl);
                map_ekv.put("commentnum", mCurrentChapterData.getComments_num());
                MobclickAgent.onEvent(CartoonBookDetailActivity.this,
                        "comment_cartoon", map_ekv);
                Intent intent = new Intent(CartoonBookDetailActivity.this, CommentComicStripActivity.class);
                intent.putExtra("postId", postId);
                Log.i("CartoonBookDetailActivity", "=========old postid:" + postId + "  new:" + mCurrentChapterData.getPost_id());
                startActivity(intent);
                CartoonBookDetailActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
        });

        // Favorites need a login: without the Is_login flag the login screen opens for a result
        // and onActivityResult continues from there; otherwise the toggle runs at once. toCollect
        // reads mCurrentChapterData without a null check, so a chapter must have loaded.
        ivCollect.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {

                Log.i("CartoonBookDetailActivity", "isLogin:" + sp.getBoolean("Is_login", false));
                if (!sp.getBoolean("Is_login", false)) {
                    Toast.makeText(CartoonBookDetailActivity.this, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CartoonBookDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_TO_COLLECT);
                } else {
                    toCollect();
                }
            }
        });
        llAuthor.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (mCurrentChapterData == null) {
                    return;
                }
                // The analytics event differs by whether the serial is in favorites (in_favorites
                // equal to 1) before the author page opens with the chapter's author fields.
                if (mCurrentChapterData.getIn_favorites() == 1) {
                    MobclickAgent.onEvent(CartoonBookDetailActivity.this, "schb_to_zz");
                } else {
                    MobclickAgent.onEvent(CartoonBookDetailActivity.this, "hb_to_zz");
                }
                MobclickAgent.onEvent(CartoonBookDetailActivity.this, "author");
                Intent intent = new Intent(CartoonBookDetailActivity.this, AuthorBriefIntroActivity.class);
                intent.putExtra("authorUser", mCurrentChapterData.getAuthor_user());
                intent.putExtra("username", mCurrentChapterData.getAuthor());
                startActivity(intent);
                CartoonBookDetailActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
        });
        mBackActionBar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // finish comes first and the exit animation is set right after it, as
                // overridePendingTransition requires.
                finish();
                CartoonBookDetailActivity.this.overridePendingTransition(0, R.anim.out_to_left);
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                if (mCurrentChapterData == null) {
                    return;
                }
                Intent intent = new Intent(CartoonBookDetailActivity.this, MyCustomControllerActivity.class);
                String rawUrl = mCurrentChapterData.getShare_url();
                Log.i("CartoonBookDetailActivity", "rawUrl:" + rawUrl);
                // 只对链接的最后一段进行编码
                String lastUrl = rawUrl.substring(rawUrl.lastIndexOf("/") + 1);
                Log.i("CartoonBookDetailActivity", "lastUrl:" + lastUrl);
                try {
                    lastUrl = Uri.encode(lastUrl, "utf-8");
                    Log.i("CartoonBookDetailActivity", "lastUrl:" + lastUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("CartoonBookDetailActivity", "lastUrl:" + lastUrl);
                // Rejoins the untouched prefix with the encoded last segment: a share URL ending
                // in /ab c becomes .../ab%20c. With no slash, lastIndexOf gives -1, the whole URL
                // is encoded and the prefix is empty.
                String beforeUrl = rawUrl.substring(0, rawUrl.lastIndexOf("/") + 1);
                Log.i("CartoonBookDetailActivity", "1beforeUrl:" + beforeUrl);
                beforeUrl += lastUrl;
                Log.i("CartoonBookDetailActivity", "2beforeUrl:" + beforeUrl);
                // The share screen is handed its data through GlobalParams, so every field is set
                // before startActivity.
                GlobalParams.share_circle_url = beforeUrl;
                GlobalParams.share_circle_title = "《" + serial_title + "》";
                // Uses mCurrentChapterNum, the number of the loaded chapter.
                GlobalParams.share_circle_chapter = " 第" + mCurrentChapterNum + "话";
                GlobalParams.share_circle_author = mCurrentChapterData.getAuthor();
                //手机分享的内容
                if (mCurrentChapterData.getDescription() == null || "null".equals(mCurrentChapterData.getDescription())){
                    GlobalParams.share_description = "给你想看的~";
                }else{
                    GlobalParams.share_description = mCurrentChapterData.getDescription();
                }
                GlobalParams.share_from = "HB";
                startActivity(intent);

                overridePendingTransition(R.anim.fade_in, 0);


            }

        });

        lvCartoonBookDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean ok;
            private int oldPosition = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including the start of a scroll, fades the bars out if
                // the top bar is visible, and sets showFlag to 0 so a tap brings them back.
                if (llTop.getVisibility() == View.VISIBLE) {
                    showFlag = 0;
                    AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivity.this, llTop, llTop.getTop(), -llTop.getBottom());
                    AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivity.this, llBottom, 0, llBottom.getHeight());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem是第一个可见view在整个listview中的位置，从0开始，所以显示当前第几个要用该position+1
                if (oldPosition != firstVisibleItem) {
                    // The work below runs only when the first visible item changes, not on every
                    // scroll frame.
                    oldPosition = firstVisibleItem;
                    seek_bar_indicator = CartoonBookDetailActivity.this.getResources().getString(R.string.seek_bar_indicator);
                    seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(firstVisibleItem + 1)).replace("total_count", String.valueOf(totalItemCount));

                    tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
                    // Back at the top, a toast shows the chapter number, and at chapter 1 the
                    // header labels say there is no earlier chapter. The progress uses integer
                    // division: with 30 items, 10000 / 30 = 333 and 333 / 200 = 1.
                    if (firstVisibleItem == 0) {
                        Toast.makeText(CartoonBookDetailActivity.this, "当前播放的是第" + mCurrentChapterData.getChapter() + "话", Toast.LENGTH_SHORT).show();
                        if (mCurrentChapterData.getChapter() == 1) {
                            Log.i("CartoonBookDetailActivity", "=============已经是第一话咯~================" + mCurrentChapterData.getChapter());
                            lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("已经是第一话咯~");
                            lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("已经是第一话咯~");
                            lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("已经是第一话咯~");
                        }
                        Log.i("CartoonBookDetailActivity", firstVisibleItem + 1 + "<=|=>" + totalItemCount);
                        verticalSeekBar.setProgressAndThumb(10000 / totalItemCount / 200);
                    } else if ((firstVisibleItem + 3) == totalItemCount) {
                        verticalSeekBar.setProgressAndThumb(99);
                        if (mCurrentChapterData.getChapter() == segmentDataList.size()) {
                            Log.i("CartoonBookDetailActivity", "=============已经是最后一话咯~================" + mCurrentChapterData.getChapter());
                            lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("没有更多章节咯~");
                            lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多章节咯~");
                            lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多章节咯~");
                        }
                    } else {
                        Log.i("CartoonBookDetailActivity", firstVisibleItem + 1 + "<=>" + totalItemCount);
                        // Elsewhere the progress is the share of items passed, in percent: first
                        // item 9 of 50 gives 10 * 10000 / 50 / 100 = 20.
                        verticalSeekBar.setProgressAndThumb((firstVisibleItem + 1) * 10000 / totalItemCount / 100);
                    }
                }
            }
        });
        lvCartoonBookDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a list item toggles the top and bottom bars by showFlag: 0 fades them
                // in, any other value fades them out.
                setFadeInOrFadeOut();
            }

            private void setFadeInOrFadeOut() {

                if (showFlag == 0) {
                    showFlag = 8;
                    AnimationUtils.useAnimationFadeIn(CartoonBookDetailActivity.this, llTop, -llTop.getBottom(), llTop.getTop());
                    AnimationUtils.useAnimationFadeIn(CartoonBookDetailActivity.this, llBottom, llBottom.getHeight(), 0);
                } else {
                    showFlag = 0;
                    AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivity.this, llTop, llTop.getTop(), -llTop.getBottom());
                    AnimationUtils.useAnimationFadeOut(CartoonBookDetailActivity.this, llBottom, 0, llBottom.getHeight());
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 每次触摸后重新计时，3秒无操作则隐藏顶部和底部栏
        mHandler.removeMessages(SHOW_ANOTHER_ACTIVITY);
        Message msg = mHandler.obtainMessage(SHOW_ANOTHER_ACTIVITY);
        mHandler.sendMessageDelayed(msg, 3000);
        // The normal dispatch still runs, so resetting the timer never swallows a touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Toggles the favorite state of postId optimistically: the icon, a centered notice and
     * in_favorites change before the request is sent, and the matching GlobalParams callback, if
     * set, is invoked. A chapter must be loaded; the username is read from preferences.
     */
    private void toCollect() {
        username = sp.getString("username", null);
        // Non-zero in_favorites means the serial is a favorite, so this branch removes it and sets
        // in_favorites to 0; the other branch adds it and sets 1.
        if (mCurrentChapterData.getIn_favorites() != 0) {
            ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect, 0, 0, 0);
            Log.i("CartoonBookDetailActivity", "collect==取消===1========:" + mCurrentChapterData.getIn_favorites());
            RelativeLayout rlAnimation = new RelativeLayout(CartoonBookDetailActivity.this);
            TextView tvAnimation = new TextView(CartoonBookDetailActivity.this);
            rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
            rlAnimation.addView(tvAnimation);
            tvAnimation.setText("取消收藏");
            tvAnimation.setTextSize(14);
            tvAnimation.setTextColor(Color.WHITE);
            tvAnimation.setPadding(50, 50, 50, 50);
            AnimationUtils.setAnimInCenter(CartoonBookDetailActivity.this, rlAnimation);
            mCurrentChapterData.setIn_favorites(0);
            Log.i("CartoonBookDetailActivity", "collect==取消===2========:" + mCurrentChapterData.getIn_favorites());
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", username);
            params.put("postId", postId);
            if (GlobalParams.deleteCBMineCallback != null) {
                Log.i("CartoonBookDetailActivity", "绘本详情页deleteCBMineCallback");
                GlobalParams.deleteCBMineCallback.onDeleteCallback(-1, postId);
            }
            Utils.getDataFromNetByPostPosition("removePostFromFavorites", REMOVE_POST_FROM_FAVORITES, -1, params, mHandler);
            MobclickAgent.onEvent(CartoonBookDetailActivity.this,
                    "cancel_collect_cartoon", map_ekv);
        } else {
            RelativeLayout rlAnimation = new RelativeLayout(CartoonBookDetailActivity.this);
            TextView tvAnimation = new TextView(CartoonBookDetailActivity.this);
            rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
            rlAnimation.addView(tvAnimation);
            tvAnimation.setText("收藏成功");
            tvAnimation.setTextSize(14);
            tvAnimation.setTextColor(Color.WHITE);
            tvAnimation.setPadding(50, 50, 50, 50);
            AnimationUtils.setAnimInCenter(CartoonBookDetailActivity.this, rlAnimation);
            ivCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_collect_pressed, 0, 0, 0);
            mCurrentChapterData.setIn_favorites(1);
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", username);
            params.put("postId", postId);
            Utils.getDataFromNetByPostPosition("setPostToFavorites", SET_POST_TO_FAVORITES, -1, params, mHandler);
            if (GlobalParams.addCBMineCallback != null) {
                Log.i("CartoonBookDetailActivity", "绘本详情页addCBMineCallback");
                GlobalParams.addCBMineCallback.onAddCallback(-1, -1, mPictureBook);
            }
            MobclickAgent.onEvent(CartoonBookDetailActivity.this,
                    "collect_cartoon", map_ekv);

        }
    }

    private void initView() {
        // These views are not injected, so they are looked up here; the activity itself handles
        // the chapter-button click in onClick.
        lvCartoonBookDetail = (PullToRefreshListView) findViewById(R.id.lvCartoonBookDetail);
        verticalSeekBar = (VerticalSeekBarReverse) findViewById(R.id.sbProgress);
        tvPercentIndicator = (TextView) findViewById(R.id.tvPercentIndicator);
        ivChapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // BaseActivity's handler runs first, then the chapter button is matched by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLookAllSerials:
                // createPopupWindow builds the popup only when none exists, so later taps just
                // toggle it. Offsets: with the button at x 600 the popup width is 600 - 20 = 580
                // and xoffPopupWindows 590, so it opens 490 px left of the button; if dip2px(140)
                // gives 420, it opens 500 px up.
                createPopupWindow();

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows + 100, -yoffWindows - 80);
                }
                // Records whether the popup is open after this tap.
                isShowing = popupWindow.isShowing();
                break;
            default:
                break;
        }
    }

    /**
     * Shows mCurrentChapterData, which must be non-null: marks the first or last chapter in the
     * pull labels, caches the chapter under its number, swaps in a new attachment adapter,
     * restores the saved position and resets the page indicator to 1 of the new count.
     */
    private void setDataForView() {

        try {
            // Labels are only set for the boundary chapters here; initPullRestrict is what
            // restores the normal text. A failure while setting them is printed and the rest still
            // runs.
            if (mCurrentChapterData.getChapter() == 1) {
                Log.i("CartoonBookDetailActivity", "========================1======18=========================================");
                lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setPullLabel("已经是第一话咯~");
                lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setRefreshingLabel("已经是第一话咯~");
                lvCartoonBookDetail.getLoadingLayoutProxy(true, false).setReleaseLabel("已经是第一话咯~");
                Log.i("CartoonBookDetailActivity", "==========================1====19=========================================");
            } else if (mCurrentChapterData.getChapter() == segmentDataList.size()) {
                Log.i("CartoonBookDetailActivity", "=======================1=======20=========================================");
                lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setPullLabel("没有更多章节咯~");
                lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多章节咯~");
                lvCartoonBookDetail.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多章节咯~");
                Log.i("CartoonBookDetailActivity", "======================1========21=========================================");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Caching by number means a reload of the same chapter replaces the earlier entry.
        mCurrentChapterNum = mCurrentChapterData.getChapter();//获取漫画的当前章节
        mChapterMap.put(mCurrentChapterNum, mCurrentChapterData);
        bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivity.this,
                mCurrentChapterData.getAttachments());
        lvCartoonBookDetail.setAdapter(bookDetailAdapter);
        // The saved position is restored only for the chapter it was saved with. post()
        // defers setSelection until the list has taken the new adapter.
        int readedPosition = mCurrentChapterNum == sp.getInt(cartoonBookReadedChapter, 1)
                ? sp.getInt(cartoonBookReadedPosition, 0) : 0;
        lvCartoonBookDetail.post(new Runnable() {

            @Override
            public void run() {
                lvCartoonBookDetail.setSelection(readedPosition);
            }
        });

        // The indicator string resource has current_position and total_count placeholders: with 25
        // attachments it reads 1 and 25.
        seek_bar_indicator = this.getResources().getString(R.string.seek_bar_indicator);
        seek_bar_indicator = seek_bar_indicator.replace("current_position", String.valueOf(1)).replace("total_count", String.valueOf(bookDetailAdapter.getCount()));

        tvPercentIndicator.setText(Html.fromHtml(seek_bar_indicator));
        // Likes default to the text 0 when the chapter has none.
        if (mCurrentChapterData.getLikes() == null) {
            mCurrentChapterData.setLikes("0");
        }
        tvTitle.setText(mCurrentChapterData.getPost_title());
    }

    /**
     * Builds the chapter popup once per popupWindow instance: adapter over segmentDataList, global
     * chapter callback, a background drawable with outside-touch dismissal, then width and height.
     * The width is the chapter button's screen x minus 2 * xOffLen, so the popup fills the space
     * to the left of the button.
     */
    private void createPopupWindow() {

        if (popupWindow == null) {
            // An adapter built earlier by toSpecialChapter or a pull task is reused.
            if (chapterAdapter == null) {
                Log.i("CartoonBookDetailActivity", "==========segmentDataList:" + segmentDataList);
                Log.i("CartoonBookDetailActivity", "==========mCurrentChapterData:" + mCurrentChapterData + " :" + mCurrentChapterData.getChapter());
                Log.i("CartoonBookDetailActivity", "==========getChapter:" + mCurrentChapterData.getChapter());
                chapterAdapter = new ChapterAdapter2(this, segmentDataList);
            }

            gvChapter.setAdapter(chapterAdapter);

            if (GlobalParams.toSpecialChapterCallback == null) {
                GlobalParams.toSpecialChapterCallback = toSptcialChaperCallBack;
            }
            popupWindow = new PopupWindow(popUpWindowView);
            // 需要加上这句，解决了popupWindow窗体外，点击无效的情况
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 这样设置了，点击内容区域外的空白处，窗体就自动消失
            popupWindow.setOutsideTouchable(true);
            // Focusable, so an outside tap, on the chapter button too, only closes the popup.
            popupWindow.setFocusable(true);
            int[] location = new int[2];
            ivChapter.getLocationOnScreen(location);
            Log.i("CartoonBookDetailActivity", "location:" + location[0] + " " + location[1]);
            Log.i("CartoonBookDetailActivity", "screenWidth:" + GlobalParams.screenWidth);
            xOffLen = 10;
            popupWindow.setWidth(location[0] - xOffLen * 2);
            // 140 dp converted to pixels for this screen's density.
            popupWindow.setHeight(DensityUtil.dip2px(CartoonBookDetailActivity.this, 140));
            xoffPopupWindows = popupWindow.getWidth() + xOffLen;
            yoffWindows = popupWindow.getHeight();

            // A tap on a grid cell shows its one-based chapter number, position 0 giving 第1话.
            gvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {

                    Toast.makeText(CartoonBookDetailActivity.this,
                            "第" + (position + 1) + "话", Toast.LENGTH_SHORT)
                            .show();
                    Log.i("CartoonBookDetailActivity", "第" + (position + 1) + "话");

                }
            });
        }
    }

    /**
     * Opens the popup with a wider left shift than onClick when the last button tap left it
     * closed; popupWindow must already exist.
     */
    private void showPopupWindow() {
        if (!isShowing) {
            popupWindow.showAsDropDown(ivChapter, -xoffPopupWindows - 50, -yoffWindows - 44);
        }
    }

    /**
     * 下拉刷新-加载上一章
     */
    private class DownPullGetDataTask extends AsyncTask<Void, Void, Chapter> {

        /**
         * Runs on a worker thread and returns the previous chapter: from mChapterMap when cached,
         * otherwise from a blocking GET with the access token, parsed into a Chapter. Whatever
         * ParseDataUtils returns is passed on, and a null result is handled in onPostExecute.
         */
        @Override
        protected Chapter doInBackground(Void... params) {

            Chapter tempChapter =null;
            String url;
            String data;
            if (mChapterMap.get(mCurrentChapterData.getChapter() - 1) != null) {
                tempChapter = mChapterMap.get(mCurrentChapterData.getChapter() - 1);
            } else {
                url = GlobalParams.IP + "getPictureBookChapter" + "/?serialId=" + serialId + "&chapter=" + (mCurrentChapterData
                        .getChapter() - 1) + "&access_token=" + GlobalParams.ACCESS_TOKEN;
                data = HttpClientUtil.connGet(url);
                Log.i("CartoonBookDetailActivity", "PTRData:" + data);
                ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(data, "Chapter");
                Log.i("CartoonBookDetailActivity", "解析后的Chapter:" + ptrChapter);
                tempChapter = ptrChapter;
            }
            return tempChapter;
        }

        @SuppressWarnings("static-access")
        @Override
        protected void onPostExecute(Chapter result) {
            try {
                // Null, missing or empty attachments count as no chapter: a toast says so and the
                // pull ends with the current chapter kept.
                if ((result == null) || (result.getAttachments() == null) || (result.getAttachments().size() == 0)) {
                    Toast.makeText(CartoonBookDetailActivity.this, "没有更多章节了", Toast.LENGTH_SHORT).show();
                    lvCartoonBookDetail.onRefreshComplete();
                    isRefreshing = false;
                } else {
                    // mCurrentChapterNum comes from result.getChapter().
                    mCurrentChapterNum = result.getChapter();
                    // The new chapter becomes current and is cached; unlike setDataForView, this
                    // path does not restore a saved position, update the page indicator or set
                    // boundary labels.
                    mCurrentChapterData = result;
                    mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
                    int count = 0;
                    int positionSum = 0;
                    for (Iterator iterator = mChapterMap.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        positionSum += ((Chapter) entry.getValue()).getAttachments().size();
                        count++;
                        Log.i("CartoonBookDetailActivity", "onPostExecute:" + count + " :" + entry.getKey() + "<-->" + entry.getValue());
                    }
                    // chapterNum goes up by one on every successful pull, in either direction.
                    chapterNum += 1;
                    chapterAdapter = null;

                    // The grid adapter and the list adapter are both rebuilt; onRefreshComplete
                    // and the isRefreshing reset happen on every path, the exception path
                    // included, so the next pull can start.
                    chapterAdapter = new ChapterAdapter2(CartoonBookDetailActivity.this, segmentDataList);
                    gvChapter.setAdapter(chapterAdapter);
                    bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivity.this, mCurrentChapterData.getAttachments());
                    tvTitle.setText(mCurrentChapterData.getPost_title());
                    lvCartoonBookDetail.setAdapter(bookDetailAdapter);
                    bookDetailAdapter.notifyDataSetChanged();
                    lvCartoonBookDetail.onRefreshComplete();
                    isRefreshing = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
                lvCartoonBookDetail.onRefreshComplete();
                isRefreshing = false;
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 下拉刷新-无数据
     */
    private class DownPullGetNoDataTask extends AsyncTask<Void, Void, Chapter> {

        @Override
        protected Chapter doInBackground(Void... params) {

            // Nothing to load; returning null just moves the end of the refresh to onPostExecute
            // on the main thread.
            return null;
        }

        @SuppressWarnings("static-access")
        @Override
        protected void onPostExecute(Chapter result) {
            // Ends the pull animation and allows the next pull.
            lvCartoonBookDetail.onRefreshComplete();
            isRefreshing = false;

            super.onPostExecute(result);
        }

    }

    /**
     * 上拉刷新-加载下一章
     */
    private class UpPullGetDataTask extends AsyncTask<Void, Void, Chapter> {

        /**
         * Mirrors the previous-chapter task with chapter + 1: cache first, otherwise a blocking
         * GET for the next chapter.
         */
        @Override
        protected Chapter doInBackground(Void... params) {

            Chapter tempChapter =null;
            String url;
            String data;
            if (mChapterMap.get(mCurrentChapterData.getChapter() + 1) != null) {
                tempChapter = mChapterMap.get(mCurrentChapterData.getChapter() + 1);
            } else {
                url = GlobalParams.IP + "getPictureBookChapter" + "/?serialId=" + serialId + "&chapter=" + (mCurrentChapterData
                        .getChapter() + 1) + "&access_token=" + GlobalParams.ACCESS_TOKEN;
                data = HttpClientUtil.connGet(url);
                Log.i("CartoonBookDetailActivity", "PTRData:" + data);
                ptrChapter = (Chapter) ParseDataUtils.parseDataToJSONObject(data, "Chapter");
                Log.i("CartoonBookDetailActivity", "解析后的Chapter:" + ptrChapter);
                tempChapter = ptrChapter;
            }
            return tempChapter;
        }


        @SuppressWarnings("static-access")
        @Override
        protected void onPostExecute(Chapter result) {
            try {
                // Same empty-result rule as the previous-chapter task: no attachments means no
                // chapter.
                if ((result == null) || (result.getAttachments() == null) || (result.getAttachments().size() == 0)) {
                    Toast.makeText(CartoonBookDetailActivity.this, "没有更多章节了", Toast.LENGTH_SHORT).show();
                    lvCartoonBookDetail.onRefreshComplete();
                    isRefreshing = false;
                } else {
                    // Same update as the previous-chapter task, so mCurrentChapterNum, the cache,
                    // both adapters and the title follow the new chapter.
                    mCurrentChapterNum = result.getChapter();
                    mCurrentChapterData = result;
                    mChapterMap.put(mCurrentChapterData.getChapter(), mCurrentChapterData);
                    int count = 0;
                    int positionSum = 0;
                    for (Iterator iterator = mChapterMap.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        positionSum += ((Chapter) entry.getValue()).getAttachments().size();
                        count++;
                        Log.i("CartoonBookDetailActivity", "onPostExecute:" + count + " :" + entry.getKey() + "<-->" + entry.getValue());
                    }
                    // chapterNum rises by one here as in the previous-chapter task.
                    chapterNum += 1;
                    chapterAdapter = null;

                    chapterAdapter = new ChapterAdapter2(CartoonBookDetailActivity.this, segmentDataList);
                    gvChapter.setAdapter(chapterAdapter);
                    bookDetailAdapter = new CartoonBookDetailAdapter(CartoonBookDetailActivity.this, mCurrentChapterData.getAttachments());
                    lvCartoonBookDetail.setAdapter(bookDetailAdapter);
                    tvTitle.setText(mCurrentChapterData.getPost_title());
                    bookDetailAdapter.notifyDataSetChanged();
                    lvCartoonBookDetail.onRefreshComplete();
                    isRefreshing = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lvCartoonBookDetail.onRefreshComplete();
                isRefreshing = false;
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 上拉刷新-无数据
     */
    private class UpPullGetNoDataTask extends AsyncTask<Void, Void, Chapter> {

        @Override
        protected Chapter doInBackground(Void... params) {

            // Returns null so onPostExecute ends the footer refresh after onRefresh has returned.
            return null;
        }

        @SuppressWarnings("static-access")
        @Override
        protected void onPostExecute(Chapter result) {
            // Same completion as DownPullGetNoDataTask.
            lvCartoonBookDetail.onRefreshComplete();
            isRefreshing = false;

            super.onPostExecute(result);
        }

    }
}
