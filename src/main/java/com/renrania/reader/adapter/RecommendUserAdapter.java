/*
 * Shows recommended users as circular, bordered 56dp avatars with a name and a group icon.
 * setDatas copies the given items into the adapter's own list. Tapping an avatar reaches the
 * adapter's onClick, which passes the position stored under a keyed tag to itemClickListener. With
 * no listener set, taps do nothing.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserAdapter.ViewHolder>
        implements View.OnClickListener{

    /**
     * Owned by the adapter. setDatas copies items into it, so later changes to the caller's list
     * have no effect here.
     */
    public List<UserInfoBean> users = new ArrayList<>();
    public Context context;
    public final LayoutInflater inflater;

    public RecommendUserAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void onClick(View view) {
        // Views without an Integer position under the avatar's id key are ignored.
        if (itemClickListener != null && view.getTag(R.id.sdv_recommend_user_avatar) instanceof Integer) {
            itemClickListener.onRecyclerViewItemClick(view, (Integer) view.getTag(R.id.sdv_recommend_user_avatar));
        }
    }

    /**
     * A null list makes addAll throw after the old items have already been cleared.
     */
    public void setDatas(List<UserInfoBean> list) {
        users.clear();
        users.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CommonUtils.setGroup(users.get(position).getGroup(),holder.groupIcon);
        // Builds a fresh RoundingParams on every bind. setRoundAsCircle makes the avatar a circle,
        // with a main_color border 2dp wide converted to pixels.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(context.getResources().getColor(R.color.main_color), DensityUtils.dp2px(2f));
        roundingParams.setRoundAsCircle(true);
        holder.avatar.getHierarchy().setRoundingParams(roundingParams);

        holder.nameText.setText(users.get(position).getNickname());

        // Requests the image at the same 56dp size the row displays.
        ImageLoaderUtils.displayImageDp(users.get(position).getAvatar(), holder.avatar, 56, 56);

        // One listener serves all rows. The row is told apart only by the keyed tag set next,
        // which holds the position at bind time.
        holder.avatar.setOnClickListener(this);
        // onClick reads this keyed tag back as the row position; the plain tag holds the image URL.
        holder.avatar.setTag(R.id.sdv_recommend_user_avatar, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_user, null);
        RecyclerView.ViewHolder vh = new ViewHolder(view);
        return (ViewHolder) vh;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Returns the position as the id, so ids follow the row position rather than the user.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public ImageView groupIcon;
        public TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            // The avatar's view id also serves as the key for the position tag read in onClick.
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_recommend_user_avatar);
            groupIcon = (ImageView) itemView.findViewById(R.id.iv_recommend_user_group);
            nameText = (TextView) itemView.findViewById(R.id.tv_recommend_user_name);
        }
    }

    public OnRecyclerViewItemClickListener itemClickListener;

    /**
     * item点击接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(View v, int position);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
