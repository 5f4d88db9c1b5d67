/*
 * Lists comic chapters in a RecyclerView and tints each row by its stored read state. setDatas
 * supplies the chapters, and reFreshReadState loads the greenDao ReadStateBean rows for one topic.
 * onBindViewHolder matches each chapter against those rows by comic id to choose a background.
 * Neither setter notifies the adapter, so the caller must refresh the view afterwards, and
 * setDatas must run before the list is laid out because comics starts null.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.base.BaseDao;
import com.renrania.reader.bean.ComicBean;
import com.renrania.reader.greenDao.ReadStateBean;
import com.renrania.reader.greenDao.ReadStateBeanDao;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChapterClickListener;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    private Context context;
    private List<ComicBean> comics;

    private ReadStateBeanDao readStateDao;
    /**
     * Starts empty, so rows bind with a transparent background until reFreshReadState has loaded
     * states.
     */
    private List<ReadStateBean> readStates = new ArrayList<>();

    // 供点击监听器访问
    public static List getComics(ChapterAdapter adapter) {
        return adapter.comics;
    }

    public static Context getContext(ChapterAdapter adapter) {
        return adapter.context;
    }

    public ChapterAdapter(Context context) {
        this.context = context;
        readStateDao = BaseDao.getInstance(this.context).getReadStateDao();
    }

    public void reFreshReadState(String topic_id) {
        // Replaces the cached states with every stored row whose topic id equals topic_id, queried
        // synchronously on the calling thread.
        readStates = readStateDao.queryBuilder().where(ReadStateBeanDao.Properties.Topic_id.eq(topic_id)).list();
    }

    public void setDatas(List<ComicBean> comics) {
        this.comics = comics;
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_chapter, null);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, final int position) {
        final ComicBean comic = comics.get(position);
        holder.coverView.setImageURI(Uri.parse(comic.getCover_image_url()));
        holder.titleView.setText(comic.getTitle());

        holder.contentLayout.setOnClickListener(new ChapterClickListener(this,position));
        // Resets the background first because holders are reused; without it a recycled row would
        // keep the previous chapter's tint.
        holder.contentLayout.setBackgroundColor(Color.TRANSPARENT);

        // Only the first state with the same comic id counts: a state of "1" gives a dark solid
        // colour, "2" gives the read drawable, and any other value leaves the row transparent.
        for (ReadStateBean readState : readStates) {
            if (readState.getComic_id().equals(comic.getComic_id())) {
                if (readState.getComic_state().equals("1")) {
                    holder.contentLayout.setBackgroundColor(Color.parseColor("#403a3a"));
                } else if (readState.getComic_state().equals("2")) {
                    // 已读背景
                    holder.contentLayout.setBackgroundResource(R.drawable.img_charpter_readed);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverView;
        private TextView titleView;
        private LinearLayout contentLayout;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_chapter);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }
}
