/*
 * Feeds a RecyclerView with image posts that can be liked, or a single full-size placeholder page.
 * The type field chooses the mode: 1 lists the beans, 3 shows the no-network page and 2 shows the
 * no-data page with its button hidden. getItemViewType returns type, so holders are created per
 * mode, and TelfareViewHolder looks up its child views only when it is created in list mode. Like
 * and item clicks go to listener objects built with the adapter and the position, which reach back
 * through the static accessors.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.TelfareBean;
import com.renrania.reader.net.CommonInterface;
import com.renrania.reader.views.NumberTextView;

import java.util.List;

import unnamed.LikeClickListener;
import unnamed.ItemClickListener;
import unnamed.TelfareResultListener;

public class TelfareAdapter extends RecyclerView.Adapter<TelfareAdapter.TelfareViewHolder> {

    /**
     * Static, so every instance of this adapter shares and overwrites one value.
     */
    private static int currentPosition;
    private Context context;
    private List<TelfareBean> beans;
    private LayoutInflater inflater;
    private int type = 1;
    private TelfareBean currentBean;

    public CommonInterface.onResuleListener resultListener = new TelfareResultListener(this);

    // Accessors used by the listener classes.
    public static int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns its argument, so a caller can assign the position and use it in one expression.
     */
    public static int setCurrentPosition(int position) {
        TelfareAdapter.currentPosition = position;
        return position;
    }

    public static Context getContext(TelfareAdapter adapter) {
        return adapter.context;
    }

    public static List getBeans(TelfareAdapter adapter) {
        return adapter.beans;
    }

    public TelfareAdapter(Context context, List<TelfareBean> beanList) {
        this.context = context;
        this.beans = beanList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Because getItemViewType returns type, changing it makes RecyclerView create holders for the
     * new mode instead of reusing old ones.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Outside list mode a single row holds the placeholder page.
        return type == 1 ? beans.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public TelfareViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        TelfareViewHolder holder = null;
        // Reads the field instead of the viewType argument; both hold the same value because
        // getItemViewType returns type.
        if (this.type == 1) {
            View view = inflater.inflate(R.layout.item_telfare_list, null);
            holder = new TelfareViewHolder(view);
        } else if (this.type == 3) {
            View view = View.inflate(context, R.layout.layout_no_net, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new TelfareViewHolder(view);
        } else if (this.type == 2) {
            View view = View.inflate(context, R.layout.layout_no_data, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The no-data page is shown without its action button in this list.
            view.findViewById(R.id.btn_no_data).setVisibility(View.GONE);
            holder = new TelfareViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(TelfareViewHolder holder, int position) {
        // Placeholder holders have no child views to bind.
        if (type == 1) {
            currentBean = beans.get(position);
            // is_liked 0 picks img_telfare_likeed, and any other value picks img_telfare_like.
            if (currentBean.getIs_liked() == 0) {
                holder.likeIcon.setImageResource(R.drawable.img_telfare_likeed);
            } else {
                holder.likeIcon.setImageResource(R.drawable.img_telfare_like);
            }
            holder.likeLayout.setOnClickListener(new LikeClickListener(this, position));
            holder.likeNumber.setNumber(currentBean.getLikes_count());
            holder.coverView.setImageURI(Uri.parse(currentBean.getThumb()));
            // Width and height arrive as strings; for example "600" and "400" give a ratio of 1.5.
            // A non-numeric value throws NumberFormatException.
            holder.coverView.setAspectRatio(Float.parseFloat(currentBean.getThumb_width()) / Float.parseFloat(currentBean.getThumb_height()));
            holder.contentLayout.setOnClickListener(new ItemClickListener(this, position));
        }
    }

    /**
     * In placeholder modes all fields stay null, because the constructor looks them up only in
     * list mode.
     */
    public class TelfareViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverView;
        private ImageView likeIcon;
        private NumberTextView likeNumber;
        private RelativeLayout contentLayout;
        private LinearLayout likeLayout;

        public TelfareViewHolder(View view) {
            super(view);
            // Only the list layout has these views.
            if (TelfareAdapter.this.type == 1) {
                coverView = (SimpleDraweeView) view.findViewById(R.id.iv_bg);
                likeIcon = (ImageView) view.findViewById(R.id.iv_like);
                likeNumber = (NumberTextView) view.findViewById(R.id.tv_like_number);
                contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
                likeLayout = (LinearLayout) view.findViewById(R.id.ll_zan);
            }
        }
    }

}
