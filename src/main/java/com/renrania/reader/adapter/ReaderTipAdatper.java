/*
 * Shows one 40dp avatar for each reward entry in the list given to the constructor. The list is
 * held by reference, so changes made to it by the caller appear after the caller notifies the
 * adapter.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.RewardHistoryBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.List;

public class ReaderTipAdatper extends RecyclerView.Adapter<ReaderTipAdatper.TipHolder>{
    public List<RewardHistoryBean.DataBean.MagnateBean> rewards;
    public Context context;
    public LayoutInflater inflater;

    /**
     * The list must be non-null, because getItemCount reads its size directly.
     */
    public ReaderTipAdatper(Context context, List<RewardHistoryBean.DataBean.MagnateBean> list) {
        this.rewards =list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void onBindViewHolder(TipHolder holder, int position) {
        // Each entry must have a non-null user, because the avatar URL is read through getUser().
        ImageLoaderUtils.displayImageDp(rewards.get(position).getUser().getAvatar(),holder.avatar,40,40);
    }

    @Override
    public TipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView supplies the layout parameters.
        View view = inflater.inflate(R.layout.item_reader_tip_per,null);
        TipHolder holder = new TipHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public class TipHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView avatar;
        public RelativeLayout layout;
        public TipHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.th_head_iv1);
            layout= (RelativeLayout) itemView.findViewById(R.id.th_rl1);
        }

    }
}
