/*
 * Shows a list of reward price strings as checkboxes, with exactly one checked at a time and the
 * first checked at the start. A tap rebuilds the checked-state list around the tapped row and
 * rebinds every row. Each bind of the checked row reports its price through the listener, so
 * setOnClickListener must be called before the first bind.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;

import java.util.ArrayList;
import java.util.List;

public class GiveRewardAapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> items;
    public OnClickListener clickListener;
    /**
     * Parallel to items by index. The constructor sets index 0 to true, so items must hold at
     * least one entry.
     */
    public ArrayList<Boolean> checkStates;

    public interface OnClickListener {
        void onClick(String price);
    }

    public GiveRewardAapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        checkStates = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            checkStates.add(false);
        }
        checkStates.set(0, true);
    }

    /**
     * Rebuilds the states from scratch instead of flipping two entries. For example, tapping row 2
     * of four gives false, false, true, false.
     */
    private void selectItem(int i, View view) {
        checkStates.clear();
        for (int j = 0; j < items.size(); j++) {
            if (j == i) {
                checkStates.add(true);
            } else {
                checkStates.add(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof RewardViewHolder) {
            RewardViewHolder holderItem = (RewardViewHolder) holder;
            String itemText = items.get(i);
            holderItem.checkBox.setText(itemText);
            holderItem.checkBox.setChecked(checkStates.get(i));
            // The lambda captures the bind-time index, which stays in step with the row because a
            // selection change rebinds all rows and never reorders items.
            holderItem.checkBox.setOnClickListener(view -> selectItem(i, view));
            // The price is reported from binding, not only from taps. The listener therefore hears
            // the initial first-item selection, and hears it again on every rebind of the checked
            // row.
            if (holderItem.checkBox.isChecked()) {
                clickListener.onClick(itemText);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.item_select_reward, null);
        return new RewardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;

        public RewardViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_select_like_cb);
        }
    }


}
