/*
 * Shows tags as a grid of checkboxes, storing each check state in the tag's own DataBean. Each
 * toggle records a statistics event and reports the tag's id through the OnClick add or remove
 * callback. Recycled rows drop their old listener before the stored state is applied, so binding
 * never fires a callback.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renrania.reader.R;
import com.renrania.reader.bean.SelectWorksBean;
import com.renrania.reader.utils.StatisticalTools;

import java.util.ArrayList;
import java.util.List;

public class SelectLikeLBAdatper extends RecyclerView.Adapter<SelectLikeLBAdatper.CheckBoxViewHolder> {
    private List<SelectWorksBean.DataBean> data_tagGrid = new ArrayList<>();
    private Context mContext;
    private OnClick onClick;
    public interface OnClick {
        /**
         * Both methods receive the tag's id string, not its position.
         */
        public void add(String position);

        public void remove(String position);
    }

    class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_select_like_cb);
        }
    }

    /**
     * Keeps the caller's list itself, so each toggle's setCheck_box call changes the caller's
     * beans too.
     */
    public SelectLikeLBAdatper(Context mContext, List<SelectWorksBean.DataBean> dataList, OnClick click) {
        this.mContext = mContext;
        this.data_tagGrid = dataList;
        this.onClick = click;
    }


    @Override
    public SelectLikeLBAdatper.CheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_select_like_fl, null);
        SelectLikeLBAdatper.CheckBoxViewHolder holder = new SelectLikeLBAdatper.CheckBoxViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectLikeLBAdatper.CheckBoxViewHolder viewHolder, final int position) {
        final String name = data_tagGrid.get(position).getName();
        final String id = data_tagGrid.get(position).getId();
        viewHolder.checkBox.setText(name);
        // The old listener must be removed first; otherwise setChecked on a recycled row would
        // fire the previous row's callback and change its bean.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(data_tagGrid.get(position).isCheck_box());
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The event id joins "500" with position + 10 as text, so position 0 gives
                // "50010".
                StatisticalTools.eventCount(mContext, new StringBuffer().append("500" + (position + 10)).toString());
                data_tagGrid.get(position).setCheck_box(isChecked);
                if (isChecked) {
                    onClick.add(id);
                } else {
                    onClick.remove(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data_tagGrid.size();
    }
}
