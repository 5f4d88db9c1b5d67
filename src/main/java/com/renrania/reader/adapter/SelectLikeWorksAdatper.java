/*
 * Shows a list of works as rows with a cover, a title and a checkbox, and reports each check or
 * uncheck to an OnClick listener as an add or a remove of that work. The checked flag is stored on
 * each WorkInfoBean, so the caller's listener receives the work objects and can track the
 * selection from them.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLikeWorksAdatper extends RecyclerView.Adapter<SelectLikeWorksAdatper.SelectLikeWorksViewHolder> {
    private List<WorkInfoBean> works = new ArrayList<>();
    private Context context;
    private OnClick listener;

    public SelectLikeWorksAdatper(Context context, List<WorkInfoBean> works, OnClick listener) {
        this.context = context;
        this.works = works;
        this.listener = listener;
    }

    @Override
    public SelectLikeWorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_select_like_works, null);
        return new SelectLikeWorksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectLikeWorksViewHolder holder, final int position) {
        final WorkInfoBean work = works.get(position);
        holder.title.setText(work.getTitle());
        ImageLoaderUtils.displayImageDp(work.getVertical_image_url(), holder.cover, 110, 147);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the new state on the bean, so a later bind of this position shows it
                // again.
                works.get(position).setCheckBox(b);
                if (b) {
                    listener.add(work);
                } else {
                    listener.remove(work);
                }
            }
        });
        holder.checkBox.setChecked(work.isCheckBox());
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    class SelectLikeWorksViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView title;
        private CheckBox checkBox;

        public SelectLikeWorksViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.select_like_works_cb);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.select_like_works_sdv);
            title = (TextView) itemView.findViewById(R.id.select_like_works_tv);
        }
    }

    public interface OnClick {
        void remove(WorkInfoBean bean);

        void add(WorkInfoBean bean);
    }
}
