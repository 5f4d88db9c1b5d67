/*
 * Binds each top-level comment row with its avatar, author, floor, content, time and like count.
 * It also binds an inline list of up to three replies, which CommentDialogReplyAdapter renders.
 * Tapping an inline reply opens a bottom action dialog with reply, report and view-all-replies
 * actions. The row's menu icon opens a popup whose button starts the report screen, and the like
 * area toggles the like through ServiceProvider, updating the bean in place on success. The
 * context is cast to Activity on the report and login paths, and comicId from setComicId is passed
 * on to the report and all-replies screens.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.CommentInfoActivity;
import com.renrania.reader.activity.ReportActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.ComicCommentBottomButtonDialog;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

import java.util.Date;
import java.util.List;

public class CommentDialogAdapter extends BaseQuickAdapter<CommentInfoBean, BaseViewHolder> {
    public final Context context;
    /**
     * Overwritten by every bind of a row that has replies, so it holds the reply list of whichever
     * such row was bound last.
     */
    public RecyclerView replyRecyclerView;
    /**
     * Replaced each time a menu icon is tapped; the popup's button dismisses the popup stored here
     * when it is clicked.
     */
    public PopupWindow popupWindow;
    /**
     * Null until setComicId is called; passed unchanged to ReportActivity and CommentInfoActivity.
     */
    public String comicId;

    /**
     * context is kept apart from the base adapter's mContext and is used for colours, login
     * checks, popups and dialogs.
     */
    public CommentDialogAdapter(@Nullable List<CommentInfoBean> data, Context context) {
        super(R.layout.item_comment_dialog, data);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void convert(BaseViewHolder helper, final CommentInfoBean item) {
        // Rows with replies show at most three inline, and rows without replies hide the whole
        // reply block.
        if (EmptyUtils.isNotEmpty(item.getReply_list())) {
            replyRecyclerView = helper.getView(R.id.rlv_comment_dialog_item_reply);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            replyRecyclerView.setLayoutManager(layoutManager);
            int size = item.getReply_list().size();
            // subList keeps the first min(size, 3) replies, so 2 replies give 2 and 5 give 3. The
            // sublist is a view backed by the bean's list, not a copy.
            BaseQuickAdapter dialogAdapter = new CommentDialogReplyAdapter(item.getReply_list().subList(0, size > 2 ? 3 : size));
            // The listener closes over this row's item and holder, so the action dialog knows the
            // outer comment as well as the tapped reply's position.
            dialogAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    showCommentActions(item, helper, adapter, view, position);
                }
            });
            dialogAdapter.bindToRecyclerView(replyRecyclerView);

            helper.setGone(R.id.ll_comment_dialog_item_reply, true);
            // The "more" link uses the server's reply_count, not the list size. With reply_count 7
            // it shows the formatted count; with 3 or fewer it is hidden.
            if (item.getReply_count() > 3) {
                helper.setText(R.id.tv_comment_dialog_item_reply_more, mContext.getResources().getString(R.string.comment_dialog_reply, item.getReply_count()));
                helper.setGone(R.id.tv_comment_dialog_item_reply_more, true);
            } else {
                helper.setGone(R.id.tv_comment_dialog_item_reply_more, false);
            }
        } else {
            helper.setGone(R.id.ll_comment_dialog_item_reply, false);
        }

        SimpleDraweeView avatar = helper.getView(R.id.sdv_comment_dialog_item_avatar);
        // Avatar, name, group icon and VIP marker are set only when a user object is present.
        if (EmptyUtils.isNotEmpty(item.getUser())) {
            ImageLoaderUtils.displayImage(item.getUser().getAvatar(), avatar);
            helper.setText(R.id.tv_comment_dialog_item_author, item.getUser().getNickname());
            CommonUtils.setGroup(item.getUser().getGroup(), (ImageView) helper.getView(R.id.iv_user_group));
            CommonUtils.setVipLevelIcon(item.getUser().getMember_level(), item.getUser().getMember_type(), (TextView) (helper.getView(R.id.tv_comment_dialog_item_author)), mContext);
        }
        helper.setText(R.id.tv_comment_dialog_item_floor, item.getFloor() + "楼");

        // The floor label is hidden when the adapter runs inside CommentInfoActivity.
        if (context instanceof CommentInfoActivity) {
            helper.setGone(R.id.tv_comment_dialog_item_floor,false);
        }

        // For a reply to another user, the nickname and content are HTML-escaped before they go
        // into the formatted string that Html.fromHtml parses, so typed markup shows as text.
        // Plain comments are set directly, so they need no escaping.
        if (EmptyUtils.isNotEmpty(item.getReply_user()) && EmptyUtils.isNotEmpty(item.getReply_user().getNickname())) {
            helper.setText(R.id.tv_comment_dialog_item_content, Html.fromHtml(mContext.getResources().getString(R.string.comment_detail_reply_content, htmlEncode(item.getReply_user().getNickname()), htmlEncode(item.getContent()))));
        } else {
            helper.setText(R.id.tv_comment_dialog_item_content, item.getContent());
        }
        // create_time is in seconds and already a long, so the product stays in long range:
        // 1,700,000,000 × 1000 = 1.7e12 ms, far above Integer.MAX_VALUE of about 2.1e9.
        long create_time = item.getCreate_time() * 1000;
        Date dates = new Date(create_time);
        helper.setText(R.id.tv_comment_dialog_item_time, DateUtils.showTime(dates, "MM-dd HH:mm:ss"));

        NumberTextView tv_zan=helper.getView(R.id.nv_comment_dialog_item_zan_number);

        tv_zan.setNumber(item.getLikes());



        // is_liked 1 gives main_color and the alternate icon, and any other value gives
        // light_color.
        if (item.getIs_liked() == 1) {
            tv_zan.setTextColor(context.getResources().getColor(R.color.main_color));

            helper.setImageResource(R.id.iv_comment_dialog_item_zan, R.drawable.item_comment_unlike);
        } else {
            tv_zan.setTextColor(context.getResources().getColor(R.color.light_color));

            helper.setImageResource(R.id.iv_comment_dialog_item_zan, R.drawable.item_comment_like);
        }

        helper.getView(R.id.iv_comment_dialog_item_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without an id get no popup, because the report needs that id.
                if (EmptyUtils.isEmpty(item.getId())) {
                    return;
                }
                int[] location = new int[2];
                // The popup is placed from the icon's screen coordinates: x is its left edge, and
                // y is its top plus its height, so the popup sits just below the icon.
                v.getLocationOnScreen(location);
                // A background drawable together with setOutsideTouchable lets a touch outside the
                // popup dismiss it.
                ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.transparent));
                popupWindow = new PopupWindow(View.inflate(context, R.layout.reply_window, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(colorDrawable);
                popupWindow.setAnimationStyle(R.style.pop_animation);
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
                popupWindow.getContentView().findViewById(R.id.tv_window_reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The report opens only if the login check passes and the comment has an
                        // author object, because the author's nickname is passed on.
                        if (ManManAppliction.isLogin(context, 2003) && EmptyUtils.isNotEmpty(item.getUser())) {
                            ReportActivity.startActivity(0, (Activity) context, item.getUser_id(), comicId, item.getId(), item.getUser().getNickname(), item.getContent());
                        }
                    }
                });
            }
        });

        helper.getView(R.id.ll_comment_dialog_item_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ManManAppliction.isLogin(context, 2003)) {
                    if (EmptyUtils.isEmpty(item.getId())) {
                        return;
                    }
                    // The listener is registered right before postReplyLike so that its callbacks
                    // update this row's item.
                    ServiceProvider.setListener(new ServiceProvider.onResuleListener() {
                        @Override
                        public void setPosition(int position) {

                        }

                        // When an unlike succeeds, the flag is cleared and the count is
                        // decremented locally (12 becomes 11), then every row is rebound instead
                        // of being refetched.
                        @Override
                        public void deleteSuccess() {
                            item.setIs_liked(0);
                            item.setLikes(item.getLikes() - 1);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void deleteFail() {
                            // A connected but failing network and no connection at all each get
                            // their own toast.
                            if (NetUtils.isConnected(context)) {
                                ToastUtils.showToast(context, "网络好像不太好，过几分钟刷新试试 >_<");
                            } else {
                                ToastUtils.showToast(context, "网络断开了欸 >_<");
                            }
                        }

                        @Override
                        public void postSuccess() {
                            // When a like succeeds, the flag is set and the count is incremented
                            // locally (11 becomes 12), then every row is rebound.
                            item.setIs_liked(1);
                            item.setLikes(item.getLikes() + 1);
                            notifyDataSetChanged();
                            ToastUtils.showToast(context, R.string.thank_you_for_your_encouragement);
                        }

                        @Override
                        public void postFail() {
                            if (NetUtils.isConnected(context)) {
                                ToastUtils.showToast(context, "网络好像不太好，过几分钟刷新试试 >_<");
                            } else {
                                ToastUtils.showToast(context, "网络断开了欸 >_<");
                            }
                        }
                    });
                    // The flag picks the request: "1" likes when is_liked is 0, and "0" unlikes
                    // for any other value.
                    if (item.getIs_liked() == 0) {
                        ServiceProvider.postReplyLike(context, item.getId(), "1");
                    } else {
                        ServiceProvider.postReplyLike(context, item.getId(), "0");
                    }
                }
            }
        });
        // These are registered with the base adapter so that taps on the reply button and the
        // content area go to its item-child click listener instead of being handled here.
        helper.addOnClickListener(R.id.ll_comment_dialog_item_reply_btn);
        helper.addOnClickListener(R.id.ll_content);
    }

    /**
     * Dialog action 0 replies to the tapped reply, 1 reports it, and 2 opens all replies of the
     * outer comment. item is the outer comment, and dataEntity is the tapped reply.
     */
    private void showCommentActions(final CommentInfoBean item, final BaseViewHolder helper, BaseQuickAdapter adapter, View view, final int position) {
        ComicCommentBottomButtonDialog comicCommentBottomButtonDialog = new ComicCommentBottomButtonDialog(mContext);
        // The reply is read from the inline adapter's data at click time, using the clicked
        // position.
        final CommentInfoBean dataEntity = (CommentInfoBean) adapter.getData().get(position);
        comicCommentBottomButtonDialog.setOnClickListener(new ComicCommentBottomButtonDialog.OnClickListener() {
            @Override
            public void onClick(int action) {
                switch (action) {
                    case 0:
                        if (EmptyUtils.isEmpty(dataEntity.getId())) {
                            return;
                        }
                        // The reply bean is changed in place: it takes the outer comment's comic
                        // id, and its own id becomes parent_id, so the new reply attaches to the
                        // tapped reply.
                        dataEntity.setComic_id(item.getComic_id());
                        dataEntity.setParent_id(dataEntity.getId());
                        EditCommentEvent editCommentEvent=new EditCommentEvent();
                        editCommentEvent.setComment(dataEntity);
                        editCommentEvent.setCommentType(EditCommentReplyDialog.COMIC_COMMENT_REPLY);
                        // commentPosition is the outer comment's adapter position; replyPosition is the
                        // reply's index in the inline list.
                        editCommentEvent.setCommentPosition(helper.getAdapterPosition());
                        editCommentEvent.setReplyPosition(position);
                        EditCommentReplyDialog editCommentReplyDialog =new EditCommentReplyDialog(context, 3, editCommentEvent);
                        editCommentReplyDialog.show(3007);
                        break;
                    case 1:
                        if (EmptyUtils.isEmpty(dataEntity.getId())) {
                            return;
                        }
                        // This login check takes only the activity, unlike the menu popup path.
                        if (ManManAppliction.isLogin((Activity) context) && EmptyUtils.isNotEmpty(dataEntity.getUser())) {
                            ReportActivity.startActivity(0, (Activity) context, dataEntity.getUser_id(), comicId, dataEntity.getId(), dataEntity.getUser().getNickname(), dataEntity.getContent());
                        }
                        break;
                    case 2://查看全部回复
                        // Opens the detail screen for the outer comment, not for the tapped reply.
                        CommentInfoActivity.startActivity(context, item, comicId);
                        break;
                }
            }
        });
        comicCommentBottomButtonDialog.show();
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    /**
     * Null passes through as null; other text has characters such as < and & replaced by HTML
     * entities before it is used in markup.
     */
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
