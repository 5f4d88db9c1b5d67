/*
 * Displays a list of cards as cover images. Tapping a cover starts the card main screen for that
 * card's id. setData keeps the given list itself rather than a copy and rebinds, so the adapter
 * and the caller share one list.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.ManKaMainActivity;
import com.renrania.reader.bean.CardBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ManKaCAdapter extends RecyclerView.Adapter<ManKaCAdapter.CardViewHolder> {

    public Context context;
    public List<CardBean> cards = new ArrayList<>();
    public LayoutInflater inflater;

    public ManKaCAdapter(Context context, int position) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list must not be null, because getItemCount reads its size on the next layout pass.
     */
    public void setData(List<CardBean> list) {
        this.cards = list;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ManKaCAdapter.CardViewHolder viewHolder, final int position) {

        final CardBean card = cards.get(position);

        ImageLoaderUtils.displayImageDp(card.getCard_image(), viewHolder.cover, 108, 200);
        viewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context is cast to Activity here, so the adapter must be built
                // with an Activity context.
                ManKaMainActivity.startActivity((Activity) context, card.getId());
            }
        });
    }

    @Override
    public ManKaCAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the item layout through the adapter's stored context, without a parent view.
        final View view = View.inflate(context, R.layout.item_manka_list, null);
        return new CardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;

        public CardViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_manka_list_sdv);
        }
    }
}
