/*
 * Shows the comments on a comic's reading page. Each row shows the author's avatar, group badge
 * and name, the floor number, the content, the time and the like count. Tapping the menu opens a
 * small popup whose reply action leads to ReportActivity. Tapping like registers a callback with
 * ServiceProvider and then sends a like or unlike request; the callbacks change the item's like
 * state and count and rebind the list. Both click handlers need a logged-in user, and the report
 * path also needs the comic info given to the constructor.
 */
package com.renrania.reader.adapter.readpage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.ReportActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.NumberTextView;

import java.util.Date;

public class ReadPageCommentAdapter extends BaseQuickAdapter<CommentInfoBean,BaseViewHolder> {

    /**
     * Holds the popup from the latest menu tap. Each tap creates a new one, and the reply click
     * dismisses it through this field.
     */
    public PopupWindow popupWindow;
    /**
     * Its id is read when a report is started, so it has to be non-null before the reply action is
     * used.
     */
    public ComicInfoBean comicInfo;

    public ReadPageCommentAdapter(@Nullable ComicInfoBean comicInfo) {
        super(R.layout.item_comic_comment,null);
        this.comicInfo = comicInfo;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, CommentInfoBean item) {
        SimpleDraweeView avatar = viewHolder.getView(R.id.item_comic_comment_avatar);
        CommentInfoBean commentInfoBean = item;
        final UserInfoBean userInfoBean = commentInfoBean.getUser();
        // A comment with no user clears the avatar, badge and name, so a recycled row does not
        // show another author.
        if (userInfoBean != null ) {
            ImageLoaderUtils.displayImageDp(userInfoBean.getAvatar(),avatar, 32, 32);
            CommonUtils.setGroup(userInfoBean.getGroup(), (ImageView) viewHolder.getView(R.id.iv_user_group));
            viewHolder.setText(R.id.item_comic_comment_author_name,userInfoBean.getNickname());
        } else {
            avatar.setImageURI((Uri) null);
            ((ImageView) viewHolder.getView(R.id.iv_user_group)).setImageDrawable(null);
            viewHolder.setText(R.id.item_comic_comment_author_name, "");
        }
        // The floor number gets the "楼" (floor) suffix, so 12 becomes "12楼".
        viewHolder.setText(R.id.item_comic_comment_floor, commentInfoBean.getFloor()+"楼");
        viewHolder.setText(R.id.item_comic_comment_content, commentInfoBean.getContent());
        // The creation time is multiplied from seconds to milliseconds, so 90 seconds becomes
        // 90000 ms. The 1000L keeps the product in long arithmetic.
        long createTimeMillis = commentInfoBean.getCreate_time()*1000L;
        viewHolder.setText(R.id.item_comic_comment_time, DateUtils.showTime(new Date(createTimeMillis),"MM-dd HH:mm:ss"));

        NumberTextView zanNum = viewHolder.getView(R.id.item_comic_comment_zan_number);
        zanNum.setNumber(commentInfoBean.getLikes());
        // A liked comment (is_liked == 1) shows main_color and the item_comment_unlike drawable.
        // Any other value shows light_color and item_comment_like.
        if (commentInfoBean.getIs_liked() == 1) {
            zanNum.setTextColor(mContext.getResources().getColor(R.color.main_color));
            viewHolder.setImageResource(R.id.item_comic_comment_iv_zan, R.drawable.item_comment_unlike);
        } else {
            zanNum.setTextColor(mContext.getResources().getColor(R.color.light_color));
            viewHolder.setImageResource(R.id.item_comic_comment_iv_zan, R.drawable.item_comment_like);
        }
        // The listener is attached on every bind, so it always refers to the item this row
        // currently shows.
        viewHolder.getView(R.id.item_comic_comment_menu).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ///弹出框的位置
                int[] location = new int[2];
                //获取在屏幕上的绝对坐标
                v.getLocationOnScreen(location);
                // A background drawable is set together with setOutsideTouchable. On older Android
                // versions both are needed for a tap outside the popup to dismiss it.
                ColorDrawable cd = new ColorDrawable(mContext.getResources().getColor(R.color.transparent));
                popupWindow = new PopupWindow(View.inflate(mContext,R.layout.reply_window,null),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(cd);
                popupWindow.setAnimationStyle(R.style.pop_animation);
                // The popup's top-left corner is placed right under the menu view: x is the view's
                // screen left, and y is its screen top plus its height.
                popupWindow.showAtLocation(v,Gravity.NO_GRAVITY,location[0],location[1]+v.getHeight());
                popupWindow.getContentView().findViewById(R.id.tv_window_reply).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the login check, so it closes even when
                        // the user is not logged in.
                        popupWindow.dismiss();
                        if (ManManAppliction.isLogin(mContext, 2003)) {
                            // The report screen is started from mContext, so this adapter must be
                            // created with an Activity context or this cast fails.
                            Activity activity = (Activity) mContext;
                            String userId = item.getUser_id();
                            String contentId = comicInfo.getId();
                            String cmtId = item.getId();
                            // A comment with no user sends an empty nickname instead of failing.
                            String nickName = userInfoBean!=null?userInfoBean.getNickname():"";
                            String content = item.getContent();
                            ReportActivity.startActivity(0,activity,userId,contentId,cmtId,nickName,content);
                        }
                    }
                });

            }
        });

        viewHolder.getView(R.id.item_comic_comment_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ManManAppliction.isLogin(mContext,2003)){
                    // The callbacks are registered on ServiceProvider just before the request is
                    // sent, and they act on this row's item.
                    ServiceProvider.setListener(new ServiceProvider.onResuleListener(){
                        @Override
                        public void postSuccess() {
                            // After a successful like, the item is marked liked and its count goes
                            // up by one. notifyDataSetChanged() then rebinds the rows so the icon,
                            // colour and number change.
                            item.setIs_liked(1);
                            item.setLikes(item.getLikes()+1);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void postFail() {
                            // The failure message depends on connectivity. "网络好像不太好，过几分钟刷新试试" (the
                            // network seems poor, refresh in a few minutes) shows while connected,
                            // and "网络断开了欸" (the network is disconnected) shows otherwise.
                            if(NetUtils.isConnected(mContext)){
                                ToastUtils.showToast(mContext,"网络好像不太好，过几分钟刷新试试 >_<");
                            }else{
                                ToastUtils.showToast(mContext,"网络断开了欸 >_<");
                            }
                        }

                        @Override
                        public void deleteSuccess() {
                            // After a successful unlike, the item is marked not liked, its count
                            // goes down by one, and the list is rebound.
                            item.setIs_liked(0);
                            item.setLikes(item.getLikes()-1);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void deleteFail() {
                            if(NetUtils.isConnected(mContext)){
                                ToastUtils.showToast(mContext,"网络好像不太好，过几分钟刷新试试 >_<");
                            }else{
                                ToastUtils.showToast(mContext,"网络断开了欸 >_<");
                            }
                        }

                        @Override
                        public void setPosition(int position) {

                        }
                    });
                    // The request goes out as "1" when the item is not liked (is_liked == 0) and
                    // as "0" otherwise. The state shown in the row therefore decides whether a tap
                    // likes or unlikes.
                    if(item.getIs_liked() == 0){
                        ServiceProvider.postReplyLike(mContext,item.getId(),"1");
                    }else{
                        ServiceProvider.postReplyLike(mContext,item.getId(),"0");
                    }
                }
            }
        });
    }
}
