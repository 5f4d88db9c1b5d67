/*
 * Shows reward history records in a RecyclerView, or a single full-size placeholder in their
 * place. viewType works as a mode for the whole list: 1 gives one row per record, while 2 (no
 * data) and 3 (no network) give exactly one placeholder row. setType changes the mode and redraws,
 * and onCreateViewHolder and onBindViewHolder both branch on that field.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.RewardHistoryBean;
import com.renrania.reader.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardHistoryAdapter extends RecyclerView.Adapter<RewardHistoryAdapter.TypeViewHolder> {

    // 打赏记录
    public List<RewardHistoryBean.DataBean.BlottersBean> blotters = new ArrayList<>();
    // 当前打赏记录信息
    public RewardHistoryBean.DataBean.BlottersBean currentBlotter;
    // 上下文
    public Context context;
    // 1：打赏记录 2：无数据 3：无网络
    public int viewType = 1;

    public RewardHistoryAdapter(Context context, List<RewardHistoryBean.DataBean.BlottersBean> blotters) {
        super();
        this.context = context;
        this.blotters = blotters;
    }

    /**
     * Every position reports the same type, the current mode, so the RecyclerView never mixes
     * record rows with placeholder rows.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Outside mode 1 the count is always 1, whatever the list holds; for example, an empty
        // list in mode 2 still gives one placeholder row.
        if (viewType == 1) {
            return blotters.size();
        } else {
            return 1;
        }
    }

    public void setType(int viewType) {
        this.viewType = viewType;
        this.notifyDataSetChanged();
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TypeViewHolder holder = null;
        View view = null;
        // Branches on the field rather than the parameter; the two match because getItemViewType
        // returns the field.
        if (this.viewType == 1) {

            view = View.inflate(context, R.layout.item_reward_list, null);
            holder = new TypeViewHolder(view);

        } else if (this.viewType == 3) {

            view = View.inflate(context, R.layout.layout_no_net, null);
            // The placeholder is set to fill the list area because it was inflated without a
            // parent.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new TypeViewHolder(view);

        } else if (this.viewType == 2) {

            view = View.inflate(context, R.layout.layout_no_data_ds, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new TypeViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        // Only record rows are bound; placeholder rows need no data.
        if (viewType == 1) {
            currentBlotter = blotters.get(position);
            holder.avatarView.setImageURI(Uri.parse(currentBlotter.getUser().getAvatar()));
            // Changes the avatar's existing rounding params to a circle and then sets them back on
            // the hierarchy.
            RoundingParams parames = holder.avatarView.getHierarchy().getRoundingParams();
            parames.setRoundAsCircle(true);
            holder.avatarView.getHierarchy().setRoundingParams(parames);
            // Sizes the avatar at 45 by 45 dp, with 13 dp on each side and 24 dp above, each
            // converted to pixels through DensityUtils.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(45),
                    DensityUtils.dp2px(45));
            layoutParams.leftMargin = DensityUtils.dp2px(13);
            layoutParams.rightMargin = DensityUtils.dp2px(13);
            layoutParams.topMargin = DensityUtils.dp2px(24);
            holder.avatarView.setLayoutParams(layoutParams);
            holder.titleView.setText(currentBlotter.getUser().getNickname());
        }
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        // 头像view
        public SimpleDraweeView avatarView;
        // 标题view
        public TextView titleView;

        public TypeViewHolder(View root) {
            super(root);
            avatarView = (SimpleDraweeView) root.findViewById(R.id.sdv_type);
            titleView = (TextView) root.findViewById(R.id.tv_type);
        }
    }

}
