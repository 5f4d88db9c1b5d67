/*
 * Shows one community post or night-car entry with like, share and favourite controls, plus two
 * paged comment lists, hot and newest. onCreate runs init, initView, initListener and initData in
 * that order. init builds the request objects and adapter from the intent extras, initView binds
 * the views and attaches the adapter, initListener wires the clicks, and initData fetches the
 * detail. DataResponse stores the post that every handler shares, fills the header counts and like
 * state, then requests hot comments. Comment pages come back through HotDataResponse and
 * NewDataResponse, and scrolling keeps a saved spot for each tab so that switching tabs can
 * restore it.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.adapter.CommunityDetailsAdapter;
import com.renrania.reader.bean.CommunityCommentListBean;
import com.renrania.reader.bean.CommunityDetailsBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.dao.LikeDao;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.CommunityFavoriteResponse;
import com.renrania.reader.request.CommunityLikeResponse;
import com.renrania.reader.request.CommunityShareResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.BottomButtonDialog;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.SuperSwipeRefreshLayout;
import com.renrania.reader.views.dialog.EditReplyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityDetailsActivity extends BaseActivity {
    /**
     * Values of the TYPE extra. COMMUNITY_NIGHT_CAR switches the request actions, the type flag
     * passed to like and favourite requests, and the local like table. Any other value takes the
     * COMMUNITY_N paths.
     */
    public static final int COMMUNITY_N = 0;
    public static final int COMMUNITY_NIGHT_CAR = 1;
    public LinearLayout noDataContainer;
    public NumberTextView likesView;
    public NumberTextView sharesView;
    public ImageView likeButton;
    public ImageView shareButton;
    public ImageView backButton;
    public RelativeLayout commentTitleLayout;
    public LinearLayout commentRadioGroup;
    public TextView replyButton;
    public TextView radioButton1;
    public TextView radioButton2;
    public SuperSwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CommunityDetailsAdapter adapter;
    /**
     * Callbacks for the three request kinds. They are created in init, which must run before any
     * request is sent, because requests pass these fields as their response handlers.
     */
    public HotDataResponse hotResponse;
    public NewDataResponse newResponse;
    public DataResponse detailResponse;
    public ImageView favoriteButton;
    public String communityId;
    public int type = COMMUNITY_N;
    /**
     * Adapter position and pixel top of the first visible row. updateScrollState refreshes them,
     * and the tab buttons overwrite them from the tab1 or tab2 fields just before
     * restoreScrollPosition scrolls back.
     */
    public int scrollPosition;
    public int scrollOffset;
    /**
     * Number of images in the loaded post, read from the adapter after each detail load.
     * updateScrollState treats position imageCount + 2 as the row at which the pinned comment
     * header appears.
     */
    public int imageCount = 0;
    /**
     * Sent as only_post_user: 1 while the lz button is selected, 0 otherwise.
     */
    public int onlyPostUser = 0;
    /**
     * Next page to request for each list. Each successful list response increments its own
     * counter. On a fresh load or refresh, hot comments start at page 1 while newest starts at
     * page 2; toggling lz resets both to 1.
     */
    public int hotPage = 1;
    public int newPage = 2;
    /**
     * Post from the latest successful detail response, null until then. Click handlers check it
     * before use, while like and unlike assume it is already set.
     */
    public PostsBean post;
    public LikeDao likeDao;
    public CommunityFavoriteResponse favoriteRequest;
    /**
     * Handles the result of adding or removing a favourite. A success flips both the button's
     * selected state and the post's is_favorites flag. A failure only shows a toast, whose text
     * depends on whether the network is connected.
     */
    public CommunityFavoriteResponse.onResuleListener favoriteListener = new CommunityFavoriteResponse
            .onResuleListener() {
        @Override
        public void postSuccess() {
            getFavoriteButton().setSelected(true);
            getPost().setIs_favorites(1);
        }

        @Override
        public void postFail() {
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            getFavoriteButton().setSelected(false);
            getPost().setIs_favorites(0);
        }

        @Override
        public void deleteFail() {
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }
    };
    /**
     * Gate for the like button. It is cleared when a tap starts a like request, and every
     * likeListener callback, including finish, sets it again, so the button ignores taps until the
     * request reports back.
     */
    public boolean clickEnabled = true;
    public CommunityLikeResponse likeRequest;
    /**
     * The like count and button change only after a success, through like or unlike. Failures
     * leave the post and the view as they were.
     */
    public CommunityLikeResponse.onResuleListener likeListener = new CommunityLikeResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            clickEnabled = true;
            like();
        }

        @Override
        public void postFail() {
            clickEnabled = true;
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            clickEnabled = true;
            unlike();
        }

        @Override
        public void deleteFail() {
            clickEnabled = true;
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void finish() {
            clickEnabled = true;
        }
    };
    public NewSharePopupWindow sharePopup;
    public BaseUiListener uiListener;
    public ImageView menuButton;
    public CommunityShareResponse shareRequest;
    /**
     * A share success marks the share button and shows an incremented count. Failures only show a
     * toast.
     */
    public CommunityShareResponse.onResuleListener shareListener = new CommunityShareResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            getShareButton().setSelected(true);
            // Shows the stored share count plus one, with null counted as "0": a stored "4"
            // displays 5. The post's shares field is not updated, and parseInt throws if the count
            // is not numeric.
            getSharesView().setNumber(String.valueOf(Integer.parseInt(getPost().getShares() == null ? "0" : getPost
                    ().getShares()) + 1));
            getSharesView().setVisibility(View.VISIBLE);
        }

        @Override
        public void postFail() {
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }
    };
    /**
     * The lz filter toggle. Its selected state is what the click handlers read to decide the new
     * onlyPostUser value.
     */
    public LinearLayout lzLayout;
    public ImageView lzButton;
    /**
     * Passed to the adapter as its click callback. It toggles the lz filter like lzLayout's
     * listener does, but leaves the adapter's lz image unchanged. It then resets both pages to 1
     * and refetches both lists.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick() {
            if (getLzButton().isSelected()) {
                onlyPostUser = 0;
                getLzButton().setSelected(false);
            } else {
                onlyPostUser = 1;
                getLzButton().setSelected(true);
            }
            newPage = 1;
            hotPage = 1;
            requestHotComments();
            requestNewComments();
            // The adapter is cleared after both requests are sent. Because each response arrives
            // with its page at 1, it clears its own list again before adding.
            adapter.clearComments();
        }
    };
    /**
     * Tab switch driven by the adapter: 0 selects hot, 1 selects newest, and any other value is
     * ignored.
     */
    private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(int i) {
            switch (i) {
                case 0:
                    selectHotTab();
                    break;
                case 1:
                    selectNewTab();
                    break;
            }
        }
    };
    /**
     * Recomputes the pinned header and the saved tab spots on every scroll step. Scroll-state
     * changes do nothing beyond the default.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled (recyclerView, dx, dy);
            if(recyclerView.getLayoutManager()!= null) {
                updateScrollState();
            }
        }

        @Override
        public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged (recyclerView, newState);
        }
    };
    /**
     * Last saved scroll spot per tab, with 1 for hot and 2 for newest. updateScrollState writes
     * them, and the matching tab button reads them back.
     */
    public int tab1Offset;
    public int tab2Offset;
    public int tab1Position;
    public int tab2Position;
    /**
     * Set by LoginDialogEvent. The next successful detail response uses it to choose one follow-up
     * (6001 favourite, 6003 follow through the adapter, 6002 report) and then resets it to 0.
     */
    public int stemFrom;

    /**
     * Starts the screen with only COMMUNITY_ID, so init falls back to COMMUNITY_N for TYPE.
     */
    public static void startActivity(Context context, String communityId) {
        Intent intent = new Intent(context, CommunityDetailsActivity.class);
        intent.putExtra("COMMUNITY_ID", communityId);
        context.startActivity(intent);
    }

    /**
     * Also passes TYPE; pass COMMUNITY_NIGHT_CAR to open a night-car entry.
     */
    public static void startActivity(Context context, String communityId, int type) {
        Intent intent = new Intent(context, CommunityDetailsActivity.class);
        intent.putExtra("COMMUNITY_ID", communityId);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    /**
     * Posts a hot-list request for the current hotPage and lz filter; night-car entries use their
     * own list action. The page is advanced only by HotDataResponse on success, so a failed
     * request asks for the same page again next time.
     */
    public final void requestHotComments() {
        ApiParams params = new ApiParams();
        if(type == COMMUNITY_NIGHT_CAR) {
            params.with(Constants.RequestAction.communityNightCarCommentList());
        } else {
            params.with(Constants.RequestAction.communityCommentHotList());
        }
        params.with("post_id", communityId);
        params.withPage(hotPage);
        params.with("only_post_user", String.valueOf(onlyPostUser));
        ServiceProvider.postAsyn(this, hotResponse, params, CommunityCommentListBean.class, this);
    }

    /**
     * Same as requestHotComments but for the newest list, using newPage and NewDataResponse.
     */
    public final void requestNewComments() {
        ApiParams params = new ApiParams();
        if(type == COMMUNITY_NIGHT_CAR) {
            params.with(Constants.RequestAction.communityNightCarCommentNewList());
        } else {
            params.with(Constants.RequestAction.communityCommentNewList());
        }
        params.with("post_id", communityId);
        params.withPage(newPage);
        params.with("only_post_user", String.valueOf(onlyPostUser));
        ServiceProvider.postAsyn(this, newResponse, params, CommunityCommentListBean.class, this);
    }

    /**
     * Fetches a night-car entry by nc_id. The result goes to DataResponse, which requestPostDetail
     * also uses.
     */
    public final void requestNightCarDetail() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityNightCarDetail());
        params.with("nc_id", communityId);
        params.with("type", "new");
        ServiceProvider.postAsyn(this, detailResponse, params, CommunityDetailsBean.class, this);
    }

    /**
     * Fetches a regular post by posts_id into the shared DataResponse.
     */
    public final void requestPostDetail() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityPostsDetail());
        params.with("posts_id", communityId);
        params.with("type", "new");
        ServiceProvider.postAsyn(this, detailResponse, params, CommunityDetailsBean.class, this);
    }

    /**
     * Must run before initView and initListener. It creates the layout manager, adapter, share
     * popup and request objects those methods use, and it reads the TYPE extra that the adapter
     * and initView depend on.
     */
    @Override
    public void init() {
        likeDao = LikeDao.getInstance(this);
        uiListener = new BaseUiListener(this, true);
        sharePopup = new NewSharePopupWindow(this, uiListener);
        hotResponse = new HotDataResponse();
        newResponse = new NewDataResponse();
        likeRequest = new CommunityLikeResponse(this, likeListener, likeDao);
        shareRequest = new CommunityShareResponse(this, shareListener);
        favoriteRequest = new CommunityFavoriteResponse(this, favoriteListener);
        detailResponse = new DataResponse();
        communityId = getIntent().getStringExtra("COMMUNITY_ID");
        // A missing TYPE extra falls back to COMMUNITY_N.
        type = getIntent().getIntExtra("TYPE", COMMUNITY_N);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CommunityDetailsAdapter(this, onCheckedChangeListener, type);
    }

    /**
     * Shows the loading dialog; DataResponse cancels it when the detail returns.
     */
    @Override
    public void initData() {
        showDialog(this);
        if(type == COMMUNITY_NIGHT_CAR) {
            requestNightCarDetail();
        } else {
            requestPostDetail();
        }
    }

    @Override
    public void initListener() {
        // The screen starts on the newest tab.
        selectNewTab();
        // Toggles the lz filter, mirrors the state on the adapter's lz image, and restarts both
        // lists from page 1.
        lzLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getLzButton().isSelected()) {
                    onlyPostUser = 0;
                    getLzButton().setSelected(false);
                    getAdapter().setLzImageView(false);
                }else {
                    onlyPostUser = 1;
                    getLzButton().setSelected(true);
                    getAdapter().setLzImageView(true);
                }
                newPage = 1;
                hotPage = 1;
                requestHotComments();
                requestNewComments();
                adapter.clearComments();
            }
        });
        adapter.setOnClickListener(onClickListener);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the previous like request reports back through likeListener.
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                if(post != null) {
                    if (type == COMMUNITY_NIGHT_CAR) {
                        // For signed-out users, is_like is taken from the local LikeDao table for
                        // this entry type rather than from the detail response. isLike then
                        // receives the current state so it can decide between adding and removing.
                        if(!UserUtils.getIsLogin()) {

                            if(!getLikeDao().queryData("MMNightCarLike", getPost().getId())) {
                                getPost().setIs_like(0);
                            } else {
                                getPost().setIs_like(1);
                            }
                        }
                        // The last argument is 1 for night-car entries and 0 for posts, the same
                        // convention that favorite uses.
                        getLikeRequest().isLike(getPost().getId(), getPost().getIs_like(), 1);
                    } else {
                        if(!UserUtils.getIsLogin()) {
                            if(! getLikeDao().queryData("MMCommunityLike", getPost().getId())) {
                                getPost().setIs_like(0);
                            } else {
                                getPost().setIs_like(1);
                            }
                        }
                        getLikeRequest().isLike(getPost().getId(), getPost().getIs_like(), 0);
                    }
                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShareDialog();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a top-level reply: the comment, parent and reply-user ids are "0" and the
                // post owner is set. The dialog is only opened once the post has loaded.
                if(getPost() != null) {
                    CommentInfoBean commentInfo = new CommentInfoBean();
                    commentInfo.setPost_id(getPost().getId());
                    commentInfo.setComment_id("0");
                    commentInfo.setParent_id("0");
                    commentInfo.setReply_user_id("0");
                    commentInfo.setPost_user_id(getPost().getUser_id());
                    EditCommentEvent editCommentEvent = new EditCommentEvent();
                    editCommentEvent.setComment(commentInfo);
                    editCommentEvent.setCommentType(EditReplyDialog.COMMUNITY_REPLY);
                    new EditReplyDialog(CommunityDetailsActivity.this, getType(), editCommentEvent).show
                            (6004);
                }
            }
        });
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab's own saved spot is loaded into scrollPosition and scrollOffset before
                // scrolling, because updateScrollState keeps a separate spot for each tab.
                selectHotTab();
                scrollOffset = tab1Offset;
                scrollPosition = tab1Position;
                restoreScrollPosition();
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNewTab();
                scrollOffset = tab2Offset;
                scrollPosition = tab2Position;
                restoreScrollPosition();
            }
        });
        recyclerView.addOnScrollListener(onScrollListener);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users are sent to the login dialog with 6001. A LoginDialogEvent
                // whose stemFrom is 6001 then refreshes the detail, and that load favourites the
                // post if it isn't favourited yet.
                if (UserUtils.getIsLogin(CommunityDetailsActivity.this)) {
                    favorite();
                } else {
                    Navigator.navigateToLoginDialogActivity(CommunityDetailsActivity.this,
                            6001);
                }
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page of whichever tab's button is selected. The page number
                // advances only when the response succeeds.
                if(radioButton1.isSelected()) {
                    requestHotComments();
                } else {
                    requestNewComments();
                }
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomButtonDialog dialog = new BottomButtonDialog(CommunityDetailsActivity.this);
                dialog.setOnClickListener(new BottomButtonDialog.OnClickListener() {
                    @Override
                    public void onClick(int index) {
                        // Index 0 shares and index 1 reports. For night-car entries, the dialog's
                        // first text view is hidden after show.
                        switch (index) {
                            case 0:
                                showShareDialog();
                                break;
                            case 1:
                                report();
                                break;
                        }
                    }
                });
                dialog.show();
                if (getType() == COMMUNITY_NIGHT_CAR) {
                    dialog.setTextView1Hide();
                }
            }
        });
        sharePopup.setOnClickMenuListener(new NewSharePopupWindow.OnClickMenuListener() {
            @Override
            public void OnClickMenu(int index) {
                // Whichever share target is picked, a share record is posted for the loaded post,
                // and shareListener then updates the count.
                if (getPost() != null) {
                    getShareRequest().share(getPost().getId());
                }
            }
        });
    }

    /**
     * Binds the views and attaches the layout manager and adapter created in init. For night-car
     * entries the share button is made unclickable and dimmed to 30% alpha.
     */
    @Override
    public void initView() {
        likesView = (NumberTextView) findViewById(R.id.community_details_live_ntv);
        sharesView = (NumberTextView) findViewById(R.id.community_details_share_ntv);
        likeButton = (ImageView) findViewById(R.id.community_details_like);
        shareButton = (ImageView) findViewById(R.id.community_details_share);
        backButton = (ImageView) findViewById(R.id.community_details_back);
        commentRadioGroup = (LinearLayout) findViewById(R.id.item_community_details_comment_rp);
        radioButton1 = (TextView) findViewById (R.id.item_community_details_comment_rb1);
        radioButton2 = (TextView) findViewById (R.id.item_community_details_comment_rb2);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.community_details_ssrl);
        recyclerView = (RecyclerView) findViewById(R.id.community_details_rlv);
        commentTitleLayout = (RelativeLayout) findViewById(R.id.community_details_comment_title);
        replyButton = (TextView) findViewById(R.id.community_details_reply);
        noDataContainer = (LinearLayout) findViewById(R.id.community_details_ll);
        favoriteButton = (ImageView) findViewById(R.id.community_details_coll);
        menuButton = (ImageView) findViewById(R.id.community_details_menu);
        lzButton = (ImageView) findViewById(R.id.item_community_details_comment_iv);
        lzLayout = (LinearLayout) findViewById(R.id.item_community_details_comment_lz);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setTargetScrollWithLayout(true);
        if(type == COMMUNITY_NIGHT_CAR) {
            shareButton.setClickable(false);
            shareButton.setAlpha(0.3f);
        }
    }

    /**
     * Marks the hot tab with the red underline, switches the adapter's list and re-enables load
     * more, which a 12002 response may have turned off. radioButton1's selected state is what
     * onLoadMore and updateScrollState read to find the active tab.
     */
    public final void selectHotTab() {
        radioButton1.setSelected(true);
        radioButton2.setSelected(false);
        radioButton1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.red_line_8);
        radioButton2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        adapter.selectHotTab();
        refreshLayout.setCanLoadMore(true);
    }

    /**
     * Mirror of selectHotTab for the newest tab.
     */
    public final void selectNewTab() {
        radioButton1.setSelected(false);
        radioButton2.setSelected(true);
        radioButton1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        radioButton2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.red_line_8);
        adapter.selectNewTab();
        refreshLayout.setCanLoadMore(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code 12001, the returned is_like (default 0) is applied only when it differs
        // from the post's flag, so an unchanged state leaves the count alone. That early return
        // also skips passing the result to the share popup; every other result reaches sharePopup.
        if (resultCode == 12001) {
            int is_like = data.getIntExtra("is_like", 0);
            if(post != null && is_like == post.getIs_like()) {
                return;
            }
            if(is_like == 1) {
                like();
            } else {
                unlike();
            }
        }
        sharePopup.onActivityResult(requestCode, resultCode, data);
    }

    private LikeDao getLikeDao() {
        return likeDao;
    }

    private CommunityLikeResponse getLikeRequest() {
        return likeRequest;
    }

    public CommunityDetailsAdapter getAdapter() {
        return adapter;
    }

    public int getType() {
        return type;
    }

    public ImageView getLzButton() {
        return lzButton;
    }

    public ImageView getShareButton() {
        return shareButton;
    }

    public PostsBean getPost() {
        return post;
    }

    public NumberTextView getLikesView() {
        return likesView;
    }

    public NumberTextView getSharesView() {
        return sharesView;
    }

    public ImageView getLikeButton() {
        return likeButton;
    }

    public CommunityShareResponse getShareRequest() {
        return shareRequest;
    }

    public void setPost(PostsBean post) {
        this.post = post;
    }

    /**
     * Applies a confirmed like locally. It selects the button, sets is_like to 1 and adds one to
     * the likes string, counting null as "0" (so "7" becomes "8"). It then shows the count and
     * broadcasts the change. It requires post to be set, and parseInt throws on a non-numeric
     * count.
     */
    public final void like() {
        likeButton.setSelected(true);
        post.setIs_like(1);
        post.setLikes(String.valueOf(Integer.parseInt(post.getLikes() == null ? "0" : post.getLikes()) + 1));
        likesView.setNumber(post.getLikes());
        likesView.setVisibility(View.VISIBLE);
        postLikeEvent();
    }

    /**
     * Reverse of like: subtracts one and hides the count view when it reaches 0, so "1" becomes
     * "0" and the view is gone. For results above zero the view's visibility is left as it was.
     */
    public final void unlike() {
        likeButton.setSelected(false);
        post.setIs_like(0);
        post.setLikes(String.valueOf(Integer.parseInt(post.getLikes() == null ? "0" : post.getLikes()) - 1));
        likesView.setNumber(post.getLikes());
        if(Integer.parseInt(post.getLikes() == null ? "0" : post.getLikes()) == 0) {
            likesView.setVisibility(View.GONE);
        }
        postLikeEvent();
    }

    // Shows the pinned comment tabs once the list scrolls past the post and remembers each tab's position
    public final void updateScrollState() {
        // The first attached child is the first visible row. Nothing is updated while the list has
        // no children.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View firstView = layoutManager.getChildAt(0);

        if (firstView != null) {
            scrollOffset = firstView.getTop();
            scrollPosition = layoutManager.getPosition(firstView);
            // Example with imageCount 3: the header shows once row 5 or later is first and its top
            // is at or above the list top. At exactly row 5, each tab's saved spot moves to this
            // one if it was at an earlier row with a smaller offset, so both tabs start from the
            // header row.
            if (imageCount + 2 <= scrollPosition && scrollOffset <= 0) {
                commentTitleLayout.setVisibility(View.VISIBLE);
                if (imageCount + 2 == scrollPosition && scrollOffset <= 0) {

                    if (scrollPosition > tab1Position && tab1Offset < scrollOffset) {
                        tab1Offset = scrollOffset;
                        tab1Position = scrollPosition;
                    }
                    if (scrollPosition > tab2Position && tab2Offset < scrollOffset) {
                        tab2Offset = scrollOffset;
                        tab2Position = scrollPosition;
                    }
                }
                // Within this branch, the selected tab records the current spot on every scroll,
                // while the other tab keeps its last value.
                if (radioButton1.isSelected()) {
                    tab1Offset = scrollOffset;
                    tab1Position = scrollPosition;
                } else if (radioButton2.isSelected()) {
                    tab2Offset = scrollOffset;
                    tab2Position = scrollPosition;
                }
            } else if (imageCount + 2 > scrollPosition) {
                commentTitleLayout.setVisibility(View.GONE);
                tab1Offset = scrollOffset;
                tab1Position = scrollPosition;
                tab2Offset = scrollOffset;
                tab2Position = scrollPosition;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handlers below receive events only between onStart and onStop; non-sticky events
        // posted while the screen is stopped do not reach them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditCommentEvent comment) {
        // Reply results of type COMMUNITY_REPLY are inserted through the adapter at the event's
        // position; other comment types are ignored.
        if (comment.getCommentType() == EditReplyDialog.COMMUNITY_REPLY) {
            adapter.setReplyData(comment.getCommentPosition(), comment.getComment());
        }
    }

    public final void restoreScrollPosition() {
        // Scrolls so the saved row sits at the saved pixel offset. Position 0 is skipped, so a
        // spot saved on the top row does not move the list.
        if (recyclerView.getLayoutManager() != null && scrollPosition > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    /**
     * Broadcasts the post's id and like state on EventBus after each local like change. It does
     * nothing before the post loads.
     */
    public final void postLikeEvent() {
        if(post != null) {
            EventBus.getDefault().post(new CommunityLikeEvent().setId(post.getId()).setIs_like(post.getIs_like()));
        }
    }

    /**
     * Sends the current is_favorites flag with the type flag, 1 for night car and 0 for posts;
     * favoriteListener flips the flag on success. Nothing happens before the post loads.
     */
    public final void favorite() {
        if (post != null) {
            if (type == COMMUNITY_NIGHT_CAR) {
                favoriteRequest.favorite(post.getId(), post.getIs_favorites(), 1);
            } else {
                favoriteRequest.favorite(post.getId(), post.getIs_favorites(), 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        // stemFrom is assigned right after the detail request is sent and is read only when
        // DataResponse handles the result.
        startRefresh();
        stemFrom = event.getStemFrom();
    }

    /**
     * Resets hot to page 1 and newest to page 2, re-enables load more and reloads the detail.
     * Comments are refetched from DataResponse once the detail arrives, so the hot list restarts
     * from page 1.
     */
    public final void startRefresh() {
        hotPage = 1;
        newPage = 2;
        refreshLayout.setCanLoadMore(true);
        if(type == COMMUNITY_NIGHT_CAR) {
            requestNightCarDetail();
        } else {
            requestPostDetail();
        }
    }

    /**
     * Fills the popup with the post's title, text and m_url. It does nothing before the post
     * loads.
     */
    public final void showShareDialog() {
        if(post == null) {
            return;
        }
        sharePopup.setCommunityDetails(post.getTitle(), post.getText_content(), post.getM_url());
        sharePopup.show();
    }

    /**
     * Opens the report screen for the post's author and id, passing 4 for night-car entries and 2
     * for posts as the last argument.
     */
    public final void report() {
        if(post != null) {
                if (type == COMMUNITY_NIGHT_CAR) {
                    Navigator.navigateToReportActivity(this, post.getUser_id(), post.getId(), 4);
                } else {
                    Navigator.navigateToReportActivity(this, post.getUser_id(), post.getId(), 2);
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they already hold when BaseActivity's
        // onCreate runs. The four init calls keep this order because each step uses objects or
        // views created by an earlier one.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_details);
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public String onPageName() {
        return "shequ_dongtai";
    }

    /**
     * On success, page 1 replaces the hot list, a non-empty page is appended, and hotPage advances
     * even when the page is empty. Code 12004 only shows a no-more-data toast. Code 12002 turns
     * off load more and, on page 1, empties the hot list and redraws.
     */
    public class HotDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if(refreshLayout == null) {
                return;
            }
            // Ends the load-more spinner whatever the outcome. The earlier null check makes this a
            // no-op once refreshLayout is unset.
            refreshLayout.setLoadMore(false);
            if (DataRequestTool.noError(CommunityDetailsActivity.this, data, false)) {
                CommunityCommentListBean communityCommentList = (CommunityCommentListBean) data.getData();
                CommunityCommentListBean.CommentList commentList = communityCommentList.getData();
                if(hotPage == 1) {
                    adapter.clearHotComments();
                }
                if(commentList != null && commentList.getComment().size() > 0) {
                    adapter.addHotComments(commentList.getComment());
                }
                hotPage++;
            } else {
                if(data.getCode() == 12004) {
                    showToast(R.string.no_more_data);
                } else if(data.getCode() == 12002) {
                    refreshLayout.setCanLoadMore(false);
                    if(hotPage == 1) {
                        adapter.clearHotComments();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Same handling as HotDataResponse, for the newest list and newPage.
     */
    public class NewDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if(refreshLayout == null) {
                return;
            }
            refreshLayout.setLoadMore(false);
            if (DataRequestTool.noError(CommunityDetailsActivity.this, data, false)) {
                CommunityCommentListBean communityCommentList = (CommunityCommentListBean) data.getData();
                CommunityCommentListBean.CommentList commentList = communityCommentList.getData();
                if(newPage == 1) {
                    adapter.clearNewComments();
                }
                if(commentList != null && commentList.getComment().size() > 0) {
                    adapter.addNewComments(commentList.getComment());
                }
                newPage++;
            } else {
                if(data.getCode() == 12004) {
                    showToast(R.string.no_more_data);
                } else if(data.getCode() == 12002) {
                    refreshLayout.setCanLoadMore(false);
                    if(newPage == 1) {
                        adapter.clearNewComments();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Applies a detail response: fills the adapter and header state, then requests hot comments
     * and runs any follow-up chosen by stemFrom. On failure it shows an empty or no-network view
     * depending on the code.
     */
    public class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if(refreshLayout == null) {
                return;
            }
            // Hides the loading dialog and both spinners, and clears any earlier no-data or
            // no-network view before deciding what to show.
            cancelDialog(CommunityDetailsActivity.this);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            noDataContainer.removeAllViews();
            noDataContainer.setVisibility(View.GONE);
            if (DataRequestTool.noError(CommunityDetailsActivity.this, data, false)) {
                CommunityDetailsBean communityDetailList = (CommunityDetailsBean) data.getData();
                // A null payload stops here, leaving post and the header as they were.
                if(communityDetailList.getData() == null) {
                    return;
                }
                adapter.setItemData(communityDetailList.getData());
                // imageCount is read from the adapter after setItemData, so updateScrollState's
                // header threshold follows the loaded images.
                imageCount = adapter.getImages().size();
                setPost(communityDetailList.getData().getPosts());
                if(post.getIs_favorites() == 1) {
                    getFavoriteButton().setSelected(true);
                }else {
                    getFavoriteButton().setSelected(false);
                }
                // Only the exact string "0" hides a count; any other value is shown as received.
                if("0".equals(post.getLikes())) {
                    getLikesView().setVisibility(View.GONE);
                } else {
                    getLikesView().setVisibility(View.VISIBLE);
                    getLikesView().setText(post.getLikes());
                }
                if("0".equals(post.getShares())) {
                    getSharesView().setVisibility(View.GONE);
                } else {
                    getSharesView().setVisibility(View.VISIBLE);
                    getSharesView().setText(post.getShares());
                }
                // Signed-in users keep the server's is_like. Signed-out users get it from the
                // local LikeDao table for the entry type, and it is written onto the post so later
                // like taps and onActivityResult compare against it.
                if(UserUtils.getIsLogin(CommunityDetailsActivity.this)) {
                    if (post.getIs_like() == 0) {
                        getLikeButton().setSelected(false);
                    } else {
                        getLikeButton().setSelected(true);
                    }
                }else {
                    if ( getType() == COMMUNITY_NIGHT_CAR) {
                        if (!getLikeDao().queryData("MMNightCarLike", post.getId())) {
                            getLikeButton().setSelected(false);
                            post.setIs_like(0);
                        } else {
                            getLikeButton().setSelected(true);
                            post.setIs_like(1);
                        }
                    } else {
                        if (!getLikeDao().queryData("MMCommunityLike", post.getId())) {
                            getLikeButton().setSelected(false);
                            post.setIs_like(0);
                        } else {
                            getLikeButton().setSelected(true);
                            post.setIs_like(1);
                        }
                    }
                }
                // Hot comments are fetched only after the detail arrives; newest comments are not
                // requested here.
                requestHotComments();
                // At most one follow-up runs: 6001 favourites the post if it isn't favourited yet,
                // 6003 follows through the adapter if not yet followed, and 6002 reports. stemFrom
                // is then cleared so later refreshes do not repeat it.
                if (stemFrom == 6001
                        && post.getIs_favorites() != 1) {
                    favorite();
                } else if (stemFrom == 6003
                        && post.getIs_follow() != 1) {
                    adapter.focusCommunity();
                } else if (stemFrom == 6002) {
                    report();
                }
                stemFrom = 0;
            } else {
                // Code 80001 shows the no-data layout and makes favourite and menu unclickable,
                // and 12004 only shows a toast. Any other error shows the inherited noNet view,
                // but only while the adapter is empty, so loaded content stays visible.
                if(data.getCode() == 80001) {
                    View view = View.inflate(CommunityDetailsActivity.this, R.layout.view_no_data, null);
                    getNoDataContainer().addView(view);
                    getNoDataContainer().setVisibility(View.VISIBLE);
                    getFavoriteButton().setClickable(false);
                    getMenuButton().setClickable(false);
                } else if(data.getCode() == 12004) {
                    showToast(R.string.no_more_data);
                } else if( adapter.getItemCount() == 0) {
                    getNoDataContainer().addView(CommunityDetailsActivity.this.noNet);
                    getNoDataContainer().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public LinearLayout getNoDataContainer() {
        return noDataContainer;
    }

    public ImageView getFavoriteButton() {
        return favoriteButton;
    }

    public ImageView getMenuButton() {
        return menuButton;
    }

    /**
     * Parameterless callback handed to the adapter; the activity's implementation toggles the lz
     * filter and reloads both lists.
     */
    public interface OnClickListener {
         void onClick();
    }

    /**
     * Tab callback from the adapter: 0 for hot and 1 for newest.
     */
    public interface OnCheckedChangeListener {
         void onCheckedChanged(int i);
    }
}
