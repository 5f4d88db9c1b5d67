/*
 * Shows either one author row or a list of user rows, chosen by the type passed to
 * setAuthorInfoBean or setUserBean, and follows a user through CommunityFocusResponse. Until one
 * of those setters runs, type is 0 and no rows show. The follow flow needs currentUser set first.
 * focus() finds the list entry with the same id, makes it currentUser, and requests a follow only
 * if that user is not already followed. The result callbacks then update that entry's follow flag
 * and redraw, or show a network toast; the context must be a BaseActivity for those toasts.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.request.CommunityFocusResponse;
import com.renrania.reader.utils.CommonUtils;

import java.util.ArrayList;

public class TopicInfoAuthorAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public static final int ITEM_TYPE_AUTHOR = 1;
    public static final int ITEM_TYPE_USER = 2;
    public Context context;
    public int type;
    public AuthorInfoBean authorInfo;
    public UserInfoBean currentUser;
    public CommunityFocusResponse focusResponse;
    public ArrayList<UserInfoBean> users = new ArrayList<>();
    /**
     * Built in the field initializer so it exists before the constructor hands it to
     * CommunityFocusResponse.
     */
    public CommunityFocusResponse.onResuleListener resultListener = new CommunityFocusResponse.onResuleListener() {
        @Override
        public void deleteFail() {
            // Both failure callbacks pick the toast by current connectivity: one message when a
            // network is connected, another when it is not.
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void postFail() {
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void postSuccess() {
            // currentUser is the list entry chosen by focus(), so setting the flag here changes
            // the row shown for that user.
            currentUser.setIs_follow(1);
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            // Clears the follow flag on currentUser and redraws.
            currentUser.setIs_follow(0);
            notifyDataSetChanged();
        }
    };
    public OnRecyclerViewItemClickListener itemClickListener;


    public TopicInfoAuthorAdapter(Context context) {
        this.context = context;
        focusResponse = new CommunityFocusResponse(context, resultListener);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_info_author, null);
        return new AuthorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Author mode always shows exactly one row, user mode shows one row per list entry, and
        // any other type shows none.
        if (type == ITEM_TYPE_AUTHOR) {
            return 1;
        } else if (type == ITEM_TYPE_USER) {
            return users.size();
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuthorViewHolder authorViewHolder = (AuthorViewHolder) holder;
        String group = "";
        if (type == ITEM_TYPE_AUTHOR) {
            group = authorInfo.getReg_type();
            ImageLoaderUtils.displayImageDp(authorInfo.getAvatar(), authorViewHolder.avatar, 24, 24);
            authorViewHolder.name.setText(authorInfo.getNickname());
        } else if (type == ITEM_TYPE_USER) {
            UserInfoBean authorBean = users.get(position);
            // A null list entry leaves the recycled row showing its previous content and skips
            // setGroup.
            if (authorBean == null) return;
            group = authorBean.getGroup();
            ImageLoaderUtils.displayImageDp(authorBean.getAvatar(), authorViewHolder.avatar, 24, 24);
            authorViewHolder.name.setText(authorBean.getNickname());
            // Only user rows become clickable; the author row gets no listener. onClick reads back
            // the Integer position stored here.
            authorViewHolder.root.setOnClickListener(this);
            authorViewHolder.root.setTag(position);
        }
        //根据不同的分组类型，设置不同的图标
        CommonUtils.setGroup(group, authorViewHolder.groupIcon);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null)
            itemClickListener.onRecyclerViewItemClick(view, (Integer) view.getTag());
    }

    public void setAuthorInfoBean(AuthorInfoBean authorInfoBean, int type) {
        this.authorInfo = authorInfoBean;
        this.type = type;
        // users holds the list given to setUserBean itself, so clearing it here also empties that
        // list for its caller.
        users.clear();
        notifyDataSetChanged();
    }

    public void setUserBean(ArrayList<UserInfoBean> userInfos, int type) {
        this.users = userInfos;
        this.type = type;
        notifyDataSetChanged();
    }

    public void focus(UserInfoBean user) {
        // Sends the user's id together with their current follow flag; the outcome comes back
        // through resultListener.
        focusResponse.isFocus(user.getId(), user.getIs_follow());
    }

    public void focus() {
        for (UserInfoBean userBean : users) {
            if (currentUser.getId().equals(userBean.getId())) {
                // Switches currentUser to the list's own object, so the callbacks' flag change
                // lands on the entry the rows display. If no id matches, nothing is sent.
                currentUser = userBean;
                if (userBean.getIs_follow() != 1) {
                    focus(currentUser);
                }
                return;
            }
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener l) {
        this.itemClickListener = l;
    }
    /**
     * RecyclerView.ItemView的点击事件
     */
    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(View view, int position);
    }

    public static class AuthorViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView name;
        public RelativeLayout root;
        public ImageView groupIcon;
        public AuthorViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_topic_info_author_icon);
            name = (TextView) itemView.findViewById(R.id.tv_topic_info_author_name);
            root = (RelativeLayout) itemView.findViewById(R.id.rl_topic_info_author);
            groupIcon = (ImageView) itemView.findViewById(R.id.iv_topic_info_group);
        }
    }
}
