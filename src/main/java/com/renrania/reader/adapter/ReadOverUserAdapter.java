/*
 * Shows either one author row or a list of user rows, chosen by the type passed to
 * setAuthorInfoBean or setUserBean. On a user row, the follow button or a hint is shown depending
 * on whether the user is the current user or is already followed. Tapping follow records
 * selectedUser and sends a request through focusResponse. Its callbacks then set selectedUser's
 * is_follow flag and refresh every row. Row taps reach itemClickListener through this adapter's
 * onClick, which reads the position from the row's tag.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.CommunityFocusResponse;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.UserUtils;

import java.util.ArrayList;

public class ReadOverUserAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Only read when type is ITEM_TYPE_USER. setUserBean replaces this reference with the caller's
     * list, and setAuthorInfoBean clears whatever list it holds at that time.
     */
    public ArrayList<UserInfoBean> users = new ArrayList<>();
    /**
     * Selects the mode. A value other than ITEM_TYPE_AUTHOR or ITEM_TYPE_USER gives zero rows.
     */
    public int type;
    /**
     * The user whose follow request is in flight. The result callbacks change this object's flag,
     * and focus() reads its id, so it must be set before either runs.
     */
    public UserInfoBean selectedUser;

    public static final int ITEM_TYPE_AUTHOR = 1;
    public static final int ITEM_TYPE_USER = 2;
    public AuthorInfoBean authorInfo;
    public Context context;
    public CommunityFocusResponse focusResponse;
    /**
     * Reassigned on every user-row bind, so these two fields hold the views of the row bound most
     * recently, not of any one user.
     */
    public ImageView followButton;
    public LinearLayout hintLayout;
    /**
     * Created as a field initializer, so it already exists when the constructor hands it to
     * CommunityFocusResponse.
     */
    public CommunityFocusResponse.onResuleListener resultListener = new CommunityFocusResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            // Marks the user as followed. The full refresh rebinds the row, which then hides the
            // button and shows the hint.
            selectedUser.setIs_follow(1);
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            // Assumes the context is a BaseActivity. It shows one toast when the device is still
            // connected and another when it is offline.
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            // Clears the follow flag on selectedUser and redraws.
            selectedUser.setIs_follow(0);
            notifyDataSetChanged();
        }

        @Override
        public void deleteFail() {
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }
    };

    /**
     * The context must be a BaseActivity, because the callbacks and the login navigation cast it.
     */
    public ReadOverUserAdapter(Context context) {
        this.context = context;
        focusResponse = new CommunityFocusResponse(context, resultListener);
    }

    /**
     * 改变关注状态
     */
    public void focus() {
        // Looks up the entry in users with the same id and makes it selectedUser, so the callbacks
        // update the object that is actually rendered. If the user is already followed (flag 1),
        // no request is sent. If no id matches, nothing happens.
        for (UserInfoBean bean : users) {
            if (selectedUser.getId().equals(bean.getId())) {
                selectedUser = bean;
                if (selectedUser.getIs_follow() != 1) {
                    focus(selectedUser);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Author mode always shows exactly one row, whatever authorInfo holds.
        if(type == ITEM_TYPE_AUTHOR){
            return 1;
        } else if (type == ITEM_TYPE_USER){
            return users.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both modes. It is inflated without a parent, so the layout parameters
        // come from the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_read_over_user, null);
        RecyclerView.ViewHolder holder = new ReadOverUserHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ReadOverUserHolder viewHolder = (ReadOverUserHolder) holder;
        String group;
        // Author rows hide infoLayout, which holds the follow button and the hint, and attach no
        // click listeners.
        if (type == ITEM_TYPE_AUTHOR) {
            group = authorInfo.getReg_type();
            ImageLoaderUtils.displayImageDp(authorInfo.getAvatar(), viewHolder.avatar, 40, 40);
            viewHolder.nameText.setText(authorInfo.getNickname());

            viewHolder.infoLayout.setVisibility(View.GONE);
        } else if (type == ITEM_TYPE_USER) {
            final UserInfoBean user = users.get(position);
            // A null entry returns before anything is set, so the recycled row keeps its previous
            // content.
            if (user == null)
                return;
            group = user.getGroup();

            viewHolder.infoLayout.setVisibility(View.VISIBLE);
            // For example, a row for the logged-in user's own mmcode, or a row whose is_follow is
            // 1, shows the hint instead of the follow button.
            if (UserUtils.getMMcode() == user.getMmcode() || user.getIs_follow() == 1) {
                viewHolder.hintLayout.setVisibility(View.VISIBLE);
                viewHolder.followButton.setVisibility(View.GONE);
            } else {
                viewHolder.followButton.setVisibility(View.VISIBLE);
                viewHolder.hintLayout.setVisibility(View.GONE);
            }


            ImageLoaderUtils.displayImageDp(user.getAvatar(), viewHolder.avatar, 40, 40);
            viewHolder.nameText.setText(user.getNickname());
            CommonUtils.setVipLevelIcon(user.getMember_level(), user.getMember_type(), viewHolder.nameText, context);

            viewHolder.authorLayout.setOnClickListener(this);
            // onClick casts this tag back to an int to report the position.
            viewHolder.authorLayout.setTag(position);

            followButton = viewHolder.followButton;
            hintLayout = viewHolder.hintLayout;
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captures the row's own user object, so the follow request targets the user
                    // tapped even after other rows are bound.
                    selectedUser = user;
                    boolean isLogin = UserUtils.getIsLogin(context);
                    if (isLogin){
                        focus(selectedUser);
                    } else {
                        // When not logged in, no request is sent. The login dialog opens with
                        // request code 4001.
                        Navigator.navigateToLoginDialogActivity((BaseActivity) context, 4001);
                    }
                }
            });
        } else {
            // An unknown type gives an empty group for the icon.
            group = "";
        }

        // 大v
        CommonUtils.setGroup(group, viewHolder.groupIcon);
    }

    @Override
    public void onClick(View view) {
        // Only user rows register this listener. With no itemClickListener set, taps are ignored.
        if (itemClickListener != null) {
            itemClickListener.onRecyclerViewItemClick(view, (int) view.getTag());
        }
    }

    /**
     * Clearing users empties the same list object that setUserBean received, which is also the
     * caller's list.
     */
    public void setAuthorInfoBean(AuthorInfoBean authorInfoBean, int type) {
        this.authorInfo = authorInfoBean;
        this.type = type;
        users.clear();
        notifyDataSetChanged();
    }
    public void setUserBean(ArrayList<UserInfoBean> authorInfoBean, int type) {
        // Keeps the caller's list by reference, so later changes to it appear after the next
        // notify.
        this.users = authorInfoBean;
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Passes the current follow flag along with the id. The outcome returns through
     * resultListener's post or delete callbacks.
     */
    public void focus(UserInfoBean user) {
        // 关注/取消关注
        focusResponse.isFocus(user.getId(), user.getIs_follow());
    }


    /**
     * Looks up the views once per holder. The same fields serve both author and user rows.
     */
    public static class ReadOverUserHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView avatar;
        public TextView nameText;
        public ImageView followButton;
        public ImageView groupIcon;
        public RelativeLayout authorLayout;
        public LinearLayout infoLayout;
        public LinearLayout hintLayout;

        public ReadOverUserHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_topic_info_author_icon);
            followButton = (ImageView) itemView.findViewById(R.id.topic_info_author_btn);
            nameText = (TextView) itemView.findViewById(R.id.tv_topic_info_author_name);
            authorLayout = (RelativeLayout) itemView.findViewById(R.id.rl_topic_info_author);

            groupIcon = (ImageView) itemView.findViewById(R.id.iv_topic_info_group);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_topic_info);
            hintLayout = (LinearLayout) itemView.findViewById(R.id.ll_topic_hint);
        }
    }

    public OnRecyclerViewItemClickListener itemClickListener;

    /**
     * item点击接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(View view, int position);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
