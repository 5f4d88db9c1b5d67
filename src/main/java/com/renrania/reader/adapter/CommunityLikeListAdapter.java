/*
 * Lists users with a follow button, in one of several modes chosen by type at construction. In
 * TYPE_HEAD and TYPE_SEARCH modes, position 0 is a header row: either a link to the search screen,
 * or a search header whose visibility follows showHeader. Every user row in those modes is shifted
 * down by one, and getItemCount, getItemViewType and getUserAt all apply the same offset. Each
 * mode reads a different one of the user's three follow flags to set the button state, and
 * commType can redirect non-content modes to is_follow2. A button tap sends a
 * CommunityFocusResponse request; the shared focusListener then writes the result into all three
 * flags of selectedUser and refreshes the list.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.CommunityLikeSearchActivity;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.CommunityFocusResponse;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityLikeListAdapter extends RecyclerView.Adapter {
    /**
     * Display mode; it fixes whether a header row exists and which follow flag drives each button.
     * With any value other than the TYPE_ constants, and commType not TYPE_SEARCH_COM, rows get no
     * selected state set and a button tap sends no request.
     */
    public int type = 1;
    /**
     * Only takes effect when type is not TYPE_CONTENT, because the TYPE_CONTENT check comes first
     * both when binding and when handling a tap.
     */
    public int commType = 0;//附加类型，为TYPE_SEARCH_COM时按is_follow2判断关注状态

    /**
     * These constants serve both as values of type and as the view types returned by
     * getItemViewType; TYPE_SEARCH_COM is only compared against commType.
     */
    public static final int TYPE_HEAD = 11;
    public static final int TYPE_CONTENT= 12;
    public static final int TYPE_SEARCH= 13;//搜索
    public static final int TYPE_SEARCH_COM =14;

    public List<UserInfoBean> users=new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;

    public CommunityLikeListAdapter(Context context, int type) {
        this.type = type;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends after the existing users and refreshes the whole list, so paging can call it
     * repeatedly; duplicates are not filtered.
     */
    public void addData(List<UserInfoBean> data){
        users.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so the emptied list only shows once addData or another
     * notify call follows.
     */
    public void clearData(){
        users.clear();
    }

    /**
     * Set on each button tap before the request, and again to the request's user when its callback
     * arrives. Callbacks update the user whose request returned.
     */
    public UserInfoBean selectedUser;//当前点击了关注按钮的用户，便于在回调中赋值

    /**
     * Shared by every request this adapter sends. On success it sets all three follow flags, so
     * whichever flag the current mode reads shows the new state once notifyDataSetChanged rebinds.
     */
    public CommunityFocusResponse.onResuleListener focusListener = new CommunityFocusResponse.onResuleListener() {


        @Override
        public void postSuccess() {
            selectedUser.setIs_follow(1);
            selectedUser.setIs_follow1(1);
            selectedUser.setIs_follow2(1);

            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            // Requires the context to be a BaseActivity; the toast wording depends on whether the
            // device still reports a network connection.
            if (((BaseActivity) context).isNetworkConnected())
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
        }

        @Override
        public void deleteSuccess() {
            selectedUser.setIs_follow(0);
            selectedUser.setIs_follow1(0);
            selectedUser.setIs_follow2(0);

            notifyDataSetChanged();
        }

        @Override
        public void deleteFail() {
            if (((BaseActivity) context).isNetworkConnected())
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
        }
    };


    @Override
    public int getItemCount() {
        // Header modes reserve position 0, so three users give a count of 4.
        if(type==TYPE_HEAD){
            return users.size()+1;
        }
        if(type==TYPE_SEARCH){
            return users.size()+1;
        }

        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder){
            ((HeaderViewHolder) holder).headerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityLikeSearchActivity.startActivity(context);
                }
            });
        }else if(holder instanceof SearchHeaderViewHolder){

            // Copies the current params and changes only width and height. A hidden header gets
            // zero size as well as GONE; a shown header is restored to full width with wrapped
            // height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((SearchHeaderViewHolder) holder).layout.getLayoutParams());
            if(!showHeader){
                layoutParams.width = 0;
                layoutParams.height = 0;

                ((SearchHeaderViewHolder) holder).layout.setVisibility(View.GONE);
                ((SearchHeaderViewHolder) holder).layout.setLayoutParams(layoutParams);
            }else{
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                ((SearchHeaderViewHolder) holder).layout.setVisibility(View.VISIBLE);
                ((SearchHeaderViewHolder) holder).layout.setLayoutParams(layoutParams);
            }

        }else if(holder instanceof ItemViewHolder) {


            // getUserAt removes the header offset, so it relies on the same type as getItemCount
            // and getItemViewType.
            final UserInfoBean user = getUserAt(position);
            ImageLoaderUtils.displayImageDp(user.getAvatar(), ((ItemViewHolder) holder).avatar,40,40);
            ((ItemViewHolder) holder).name.setText(user.getNickname());
            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToUserHomeActivity(context, user.getId());
                }
            });

            //用户认证
            if (TextUtils.isEmpty(user.getAuth_info())) {
                ((ItemViewHolder) holder).content.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).content.setText("认证：" + user.getAuth_info());
                ((ItemViewHolder) holder).content.setVisibility(View.VISIBLE);
            }
            //用户组标识
            CommonUtils.setGroup(user.getGroup(), ((ItemViewHolder) holder).groupTag);

            CommonUtils.setVipLevelIcon(user.getMember_level(), user.getMember_type(), ((ItemViewHolder) holder).name, context);

            // The flag that drives the selected state depends on mode: TYPE_CONTENT reads
            // is_follow1, TYPE_HEAD or a TYPE_SEARCH_COM commType reads is_follow2, and
            // TYPE_SEARCH reads is_follow. The tap handler below uses the same order and flags.
            if(type==TYPE_CONTENT){
                if (user.getIs_follow1() == 1) {
                    ((ItemViewHolder) holder).button.setSelected(true);
                } else {
                    ((ItemViewHolder) holder).button.setSelected(false);
                }
            }else if(type==TYPE_HEAD||commType ==TYPE_SEARCH_COM){

                if (user.getIs_follow2() == 1) {
                    ((ItemViewHolder) holder).button.setSelected(true);
                } else {
                    ((ItemViewHolder) holder).button.setSelected(false);
                }

            }else if(type==TYPE_SEARCH){
                if (user.getIs_follow() == 1) {
                    ((ItemViewHolder) holder).button.setSelected(true);
                } else {
                    ((ItemViewHolder) holder).button.setSelected(false);
                }
            }


            // Hides the follow button on the row whose mmcode matches the signed-in user's own.
            if (user.getMmcode() == UserUtils.getMMcode()){
                ((ItemViewHolder) holder).button.setVisibility(View.GONE);
            }else {
                ((ItemViewHolder) holder).button.setVisibility(View.VISIBLE);
            }
            ((ItemViewHolder) holder).button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded first; each request also has its own response, which points
                    // selectedUser at this user again when it answers, before the callbacks run.
                    selectedUser = user;
                    final CommunityFocusResponse focusResponse = new CommunityFocusResponse(context, focusListener) {
                        @Override
                        public void onResponse(BaseData baseData) {
                            selectedUser = user;
                            super.onResponse(baseData);
                        }
                    };
                    // Sends the user's id together with the same flag that set this button's
                    // selected state, using the same mode order as binding.
                    if (type == TYPE_CONTENT) {
                        if (user.getIs_follow1() == 1) {
                            focusResponse.isFocus(user.getId(), user.getIs_follow1());
                        } else {
                            focusResponse.isFocus(user.getId(), user.getIs_follow1());
                        }
                    } else if (type==TYPE_HEAD||commType==TYPE_SEARCH_COM) {
                        if (user.getIs_follow2() == 1) {
                            focusResponse.isFocus(user.getId(), user.getIs_follow2());
                        } else {
                            focusResponse.isFocus(user.getId(), user.getIs_follow2());
                        }
                    }else if(type==TYPE_SEARCH){
                        if (user.getIs_follow() == 1) {
                            focusResponse.isFocus(user.getId(), user.getIs_follow());
                        } else {
                            focusResponse.isFocus(user.getId(), user.getIs_follow());
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEAD and TYPE_SEARCH each inflate their own header layout; every user row uses
        // item_community_live_list.
        if(viewType==TYPE_HEAD){
            View view = inflater.inflate(R.layout.item_community_live_header,parent,false);
            HeaderViewHolder holder = new HeaderViewHolder(view);
            return holder;
        }else if(viewType==TYPE_CONTENT){
            View view = inflater.inflate(R.layout.item_community_live_list,parent,false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }else if(viewType == TYPE_SEARCH){
            View view = inflater.inflate(R.layout.item_like_search_head,parent,false);
            SearchHeaderViewHolder holder = new SearchHeaderViewHolder(view);
            return holder;
        }
        return null;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.item_community_live_header_tv);

        }
    }

    public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_like_search_head_ll);

        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView name;
        public TextView content;
        public ImageButton button;
        public View rootView;
        public ImageView groupTag;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.item_community_live_avatar);
            name = (TextView) itemView.findViewById(R.id.item_community_live_name);
            content = (TextView) itemView.findViewById(R.id.item_community_live_content);
            button = (ImageButton) itemView.findViewById(R.id.item_community_live_btn);
            groupTag = (ImageView)itemView.findViewById(R.id.item_community_live_iv);

        }
    }

    /**
     * Example: in TYPE_HEAD mode, position 3 maps to users index 2. In header-less modes, position
     * and index are equal. Position 0 in a header mode would give index -1, which is why only item
     * rows call this.
     */
    public final UserInfoBean getUserAt(int position)  {

        if(type==TYPE_HEAD){
            return users.get(position - 1);
        }else if(type==TYPE_SEARCH){
            return  users.get(position - 1);
        }else {
            return  users.get(position);
        }

    }

    @Override
    public int getItemViewType(int position) {


        // Only position 0 of a header mode is a header; every other position, and every position
        // in other modes, is a user row.
        if(type==TYPE_HEAD&&position==0){
            return TYPE_HEAD;
        }

        if(type==TYPE_SEARCH&&position==0){
            return TYPE_SEARCH;
        }

        return TYPE_CONTENT;
    }

    /**
     * Read only when the TYPE_SEARCH header is bound. The setter does not notify, so a change
     * shows on the next bind.
     */
    public boolean showHeader = false;

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * 设置附加类型
     */
    public void setTypeCom(int type) {
        this.commType = type;
    }
}
