/*
 * Two-level list of card activities. Each outer row shows an activity's title, either 已结束 or a
 * start~end date range, and a nested three-column grid of its cards backed by a fresh
 * ManKaCAdapter. addData appends to the activity list and clear empties it; neither notifies the
 * RecyclerView, so the caller has to call a notify method afterwards.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.bean.ActivityBean;
import com.renrania.reader.bean.CardBean;
import com.renrania.reader.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class NewManKaAdapter extends RecyclerView.Adapter<NewManKaAdapter.HeaderViewHolder> {

    public Context context;
    /**
     * Holds only the card adapter made by the latest bind; each onBindViewHolder replaces it.
     */
    public ManKaCAdapter cAdapter;

    public List<CardBean> cards=new ArrayList<>() ;
    public List<ActivityBean> activities = new ArrayList<>();

    public NewManKaAdapter(Context context) {
        this.context = context;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView tagView;
        public RecyclerView cardList;
        public View divider;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_manka_header_title);
            timeView = itemView.findViewById(R.id.item_manka_header_time);
            tagView = itemView.findViewById(R.id.item_manka_header_tv);
            cardList = itemView.findViewById(R.id.item_manka_header_rlv);
            divider = itemView.findViewById(R.id.item_manka_header_view);

            // The grid layout manager is set once per holder; later binds only swap the adapter.
            GridLayoutManager manager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            cardList.setLayoutManager(manager);
        }
    }

    public void addData(List<ActivityBean> list) {
        activities.addAll(list);
    }

    public void clear() {
        activities.clear();
    }

    /**
     * Builds a new ManKaCAdapter on each bind, passing it the outer row position, instead of
     * reusing the previous one.
     */
    public final void setupCards(RecyclerView cardList, List<CardBean> cardBeanList,int pos) {
        cAdapter = new ManKaCAdapter(context,pos);
        cardList.setAdapter(cAdapter);
        cAdapter.setData(cardBeanList);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        holder.titleView.setText(activities.get(position).getTitle());
        // The divider is hidden on the first row only.
        holder.divider.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        // Status "2" shows 已结束 and hides the tag. Any other status, null included, shows the tag
        // and the formatted start~end timestamps.
        if ("2".equals(activities.get(position).getStatus())) {//已结束
            holder.tagView.setVisibility(View.GONE);
            holder.timeView.setText("已结束");
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateUtils.timeStamp2Date(activities.get(position).getStart_time()) + "~" + 
                    DateUtils.timeStamp2Date(activities.get(position).getEnd_time()));
        }
        setupCards(holder.cardList, activities.get(position).getCard_list(),position);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater applies no layout params from the XML root.
        View item = View.inflate(context, R.layout.item_manka_header, null);
        return new HeaderViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }
}
