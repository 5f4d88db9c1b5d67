/*
 * Binds a list of ReadHistoryEntity records to cards that show a work's cover, its name and the
 * last comic read, and opens the reader for an entry when its card is tapped. setData swaps in a
 * new list and refreshes every row. getItemViewType returns 0 for every position, so each row is
 * built from the card layout and bound through the card branch. Each tap also logs an analytics
 * event whose id is offset by the row's position.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.StatisticalTools;

import java.util.ArrayList;
import java.util.List;

public class CollectorHeaderAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ReadHistoryEntity> items = new ArrayList<>();
    private LayoutInflater inflater;

    public CollectorHeaderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the caller's list by reference, so later changes to that list show up on the next
     * bind; getItemCount reads its size directly.
     */
    public void setData(List<ReadHistoryEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the card layout and type 1 the footer layout; the rows this adapter
        // reports use type 0.
        if (viewType == 0) return new HeaderCardViewHolder(inflater.inflate(R.layout.item_collector_header_card, parent, false));
        else if (viewType == 1) return new FooterViewHolder(inflater.inflate(R.layout.item_collector_header_card1, parent, false));
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderCardViewHolder) {
            final HeaderCardViewHolder cardViewHolder = ((HeaderCardViewHolder)holder);
            final ReadHistoryEntity entry = items.get(position);
            ImageLoaderUtils.displayImageDp(entry.getWorksImgUrl(), cardViewHolder.coverView, 144, 84);
            cardViewHolder.titleView.setText(entry.getWorksName());
            cardViewHolder.contentView.setText("阅读至 " + entry.getComicName());
            cardViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event id is 43040 plus the row position, so tapping the third card
                    // (position 2) logs "43042".
                    StatisticalTools.eventCount(context, String.valueOf(43040 + position));
                    Navigator.navigateToReadPageActivity(context, entry);
                }
            });
        }else if (holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A footer tap opens the full reading history and logs a fixed event id.
                    Navigator.navigateToReadHistory(context);
                    StatisticalTools.eventCount(context,"43031");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the card's views once by id; the root view serves as the tap target for the whole
     * card.
     */
    static class HeaderCardViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView coverView;
        TextView titleView;
        TextView contentView;

        public HeaderCardViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverView = (SimpleDraweeView) rootView.findViewById(R.id.item_collector_header_slv);
            titleView = (TextView) rootView.findViewById(R.id.item_collector_header_title);
            contentView = (TextView) rootView.findViewById(R.id.item_collector_header_content);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        View footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.footerView = itemView;
        }
    }
}
