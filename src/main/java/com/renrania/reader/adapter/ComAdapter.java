/*
 * Lists works with cover, title, description, author and latest comic, opening a work's topic page
 * on tap and offering to cancel the subscription on long press. A long press shows a
 * CancelSubDialog. Confirming it registers resultListener with ServiceProvider, posts the
 * attention change and remembers the work in pendingWork. When the service reports deleteSuccess,
 * that work is removed from the list and the rows refresh. Failure callbacks show a message chosen
 * by whether the network is connected.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.TopicHomeActivity;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.dialog.CancelSubDialog;

import java.util.ArrayList;
import java.util.List;

public class ComAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WorkInfoBean> works = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Work whose cancellation is in flight: set when the dialog is confirmed and removed from
     * works in deleteSuccess. Only one is tracked, so a second confirm before the reply replaces
     * it.
     */
    private WorkInfoBean pendingWork;

    public ComAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list by reference and returns the adapter for chaining, without calling
     * notifyDataSetChanged, so the caller decides when the rows refresh.
     */
    public ComAdapter setData(List<WorkInfoBean> works) {
        this.works = works;
        return this;
    }

    /**
     * Clears the stored list in place; because setData keeps the caller's list itself, the
     * caller's list is emptied too.
     */
    public void clearData() {
        works.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ComicListViewHolder comicListViewHolder;
        View view  = inflater.inflate(R.layout.item_comic_list , parent , false);
        comicListViewHolder = new ComicListViewHolder(view);
        return comicListViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ComicListViewHolder) {

            final WorkInfoBean work = works.get(position);
            // A null entry is skipped, leaving the holder's views as they were last bound.
            if (work == null) return;
            ComicListViewHolder item = (ComicListViewHolder) holder;
            ImageLoaderUtils.displayImageDp(work.getVertical_image_url(),item.coverView ,108 , 144);
            item.titleView.setText(work.getTitle());
            item.praiseView.setText(work.getDescription());
            // The author is optional. Without an author, dateView is cleared.
            if (work.getAuthor() != null)
            item.dateView.setText(work.getAuthor().getNickname());
            else item.dateView.setText("");
            // numView is cleared when there is no latest comic title.
            if (!TextUtils.isEmpty(work.getEnd_comic_title())) {
                item.numView.setText("更新至 " + work.getEnd_comic_title());
            } else {
                item.numView.setText("");
            }
            item.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicHomeActivity.startTopicHomeActivity(context , work.getId() ,false);
                }
            });
            item.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final CancelSubDialog dialog = new CancelSubDialog(context);
                    dialog.setOnClickListener(new CancelSubDialog.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            // The listener is set on ServiceProvider right before the post, so the
                            // reply reaches this adapter's resultListener.
                            ServiceProvider.setListener(resultListener);
                            // Sends "0" as the attention value for this work's id; the outcome
                            // comes back through resultListener's callbacks.
                            ServiceProvider.postAttention(context, work.getId(), "0");
                            pendingWork = work;
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }
    /**
     * Callbacks from ServiceProvider. postFail and deleteFail cast context to BaseActivity, so the
     * adapter must be built with a BaseActivity for those branches to run; setPosition does
     * nothing.
     */
    ServiceProvider.onResuleListener resultListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            ToastUtils.showToast(context, context.getResources().getString(R.string._collection_success));
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            ToastUtils.showToast(context, context.getResources().getString(R.string._collection_failed));
            // remove(Object) drops the first element equal to pendingWork; if pendingWork is null
            // or no longer in the list, the list is unchanged and only the refresh happens.
            works.remove(pendingWork);
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            // Chooses the text by connectivity: one message when the network is connected but the
            // request failed, another when it is disconnected.
            if (((BaseActivity) context).isNetworkConnected()) ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else ((BaseActivity) context).showToast("网络断开了欸 >_<");
        }

        @Override
        public void deleteFail() {
            if (((BaseActivity) context).isNetworkConnected()) ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            else ((BaseActivity) context).showToast("网络断开了欸 >_<");
        }

        @Override
        public void setPosition(int position) {

        }
    };

    @Override
    public int getItemCount() {
        return works.size();
    }

    class ComicListViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverView;
        private TextView titleView;
        private TextView praiseView;
        private TextView dateView;
        private TextView numView;
        private View rootView;

        public ComicListViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            praiseView= (TextView) itemView.findViewById(R.id.tv_praise_number);
            dateView = (TextView) itemView.findViewById(R.id.tv_current_date);
            numView = (TextView) itemView.findViewById(R.id.item_comic_list_num);
        }
    }
}
