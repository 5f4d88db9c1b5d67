/*
 * Shows a list of works in a RecyclerView, one row per work, with cover image, title, author
 * nickname, description, category names and a favorite button. Callers fill the list with
 * clearData and addData, and only addData refreshes the view. Tapping a row logs a statistics
 * event and opens the work's info screen. Tapping the favorite button puts the row's position into
 * the shared resultListener, registers that listener with ServiceProvider and sends postAttention.
 * The listener's callbacks then set is_favorite on that work and redraw the list, which hides the
 * button once the work is favorited.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.bean.CategoryBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryWorksAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Prepended to the row position to form the statistics event name sent when a row is tapped.
     */
    private String eventPrefix;
    /**
     * Only its type and id are read: when the type equals "cate", adding a favorite also logs the
     * event "9100" followed by the category id.
     */
    private CategoryBean.CategoryInfoBean categoryInfo;
    private Context context;

    public CategoryWorksAdapter(Context context, String eventPrefix, CategoryBean.CategoryInfoBean categoryInfo) {
        this.context = context;
        this.eventPrefix = eventPrefix;
        inflater = LayoutInflater.from(context);
        this.categoryInfo = categoryInfo;
    }


    /**
     * Returns the adapter's own list, so a caller that changes it changes what the adapter shows
     * after the next notify.
     */
    public List<WorkInfoBean> getWorkInfoBeens() {
        return works;
    }

    /**
     * Backing list; the positions given to onBindViewHolder and stored in button tags index into
     * it.
     */
    private List<WorkInfoBean> works = new ArrayList<>();

    /**
     * Does not notify the RecyclerView, so callers follow it with addData or their own notify
     * before the list redraws.
     */
    public void clearData() {
        works.clear();
    }

    public void addData(List<WorkInfoBean> workInfoBeanList) {
        works.addAll(workInfoBeanList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_category_works, parent, false);
        CategoryViewHolder view = new CategoryViewHolder(itemView);
        return view;
    }

    /**
     * Shared by binding and row clicks; the row click handler reassigns it from its own captured
     * position before using it.
     */
    private WorkInfoBean currentWork;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        final CategoryViewHolder holder = (CategoryViewHolder) vh;
        //收藏
        resultListener = new ServiceProvider.onResuleListener() {
            private int position;

            @Override
            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void postSuccess() {
                // Marks the work favorited and redraws, so on rebind its favorite button turns
                // GONE.
                works.get(position).setIs_favorite(1);
                ToastUtils.showToast(context, context.getResources().getString(R.string._collection_success));
                notifyDataSetChanged();
            }

            @Override
            public void deleteSuccess() {
                works.get(position).setIs_favorite(0);
                ToastUtils.showToast(context, context.getResources().getString(R.string._collection_failed));
                notifyDataSetChanged();
            }

            @Override
            public void postFail() {
                // The context is cast to BaseActivity here, so this adapter must be created with
                // such an activity. The toast text depends on whether the network is connected.
                if (((BaseActivity) context).isNetworkConnected()) {
                    ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
                } else {
                    ((BaseActivity) context).showToast("网络断开了欸 >_<");
                }
            }

            @Override
            public void deleteFail() {
                if (((BaseActivity) context).isNetworkConnected()) {
                    ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
                } else {
                    ((BaseActivity) context).showToast("网络断开了欸 >_<");
                }
            }
        };

        currentWork = works.get(position);
        // Guards the Uri.parse below against a null URL. Such items show no image, and the rest
        // of the row is still bound.
        if (currentWork.getVertical_image_url() == null) {
            holder.imageView.setImageURI((Uri) null);
        } else {
            holder.imageView.setImageURI(Uri.parse(currentWork.getVertical_image_url()));
        }
        holder.titleView.setText(currentWork.getTitle());
        holder.nameView.setText(currentWork.getAuthor().getNickname());
        holder.contentView.setText(currentWork.getDescription());
        // Joins the cate map's values, each followed by a space; for example, values A and B give
        // "A B ". When the map is empty the text is not set, so a recycled row keeps its earlier
        // text.
        if (EmptyUtils.isNotEmpty(currentWork.getCate())) {
            String categories = "";
            Iterator iterator = currentWork.getCate().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                categories += mapEntry.getValue() + " ";
            }
            holder.categoryView.setText(categories);
        }

        // The button shows only for a logged-in user and a work that is not yet favorited;
        // otherwise it takes no space.
        if (currentWork.getIs_favorite() == 0 && UserUtils.getIsLogin()) {
            holder.favoriteButton.setSelected(false);
            holder.favoriteButton.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteButton.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWork = works.get(position);
                // The event name is the prefix followed by the position; for example, prefix "p_"
                // and position 3 give "p_3".
                StatisticalTools.eventCount(context, eventPrefix+position);
                Navigator.navigateToWorksInfoActivity(context, currentWork.getId(), false);
            }
        });

        // The tag carries the position, so the click handler reads the row it belongs to from the
        // view it gets.
        holder.favoriteButton.setTag(position);
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postAttention drops a request while another is in flight, so such a tap is
                // ignored here too, and the reply still goes to the work it was sent for.
                if (ServiceProvider.isWorkAttention) {
                    return;
                }
                int itemPosition = (int) v.getTag();
                favoriteWork = works.get(itemPosition);
                resultListener.setPosition(itemPosition);
                ServiceProvider.setListener(resultListener);
                // An unfavorited work sends "1" to add the favorite; any other is_favorite value
                // sends "0" to remove it.
                if (favoriteWork.getIs_favorite() == 0) {
                    if ("cate".equals(categoryInfo.getType()))
                        StatisticalTools.eventCount(context, "9100" + categoryInfo.getId());
                    ServiceProvider.postAttention(context, favoriteWork.getId(), "1");
                } else {
                    ServiceProvider.postAttention(context, favoriteWork.getId(), "0");
                }
            }
        });

    }

    /**
     * The work whose favorite request was sent most recently.
     */
    private WorkInfoBean favoriteWork;
    private ServiceProvider.onResuleListener resultListener;

    @Override
    public int getItemCount() {
        return works.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated from item_category_works.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;
        TextView titleView; //标题
        View rootView;
        ImageButton favoriteButton;
        TextView nameView, categoryView, contentView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.item_category_works_img);
            titleView = (TextView) itemView.findViewById(R.id.item_category_works_tv);
            favoriteButton = (ImageButton) itemView.findViewById(R.id.item_category_works_btn);
            nameView = (TextView) itemView.findViewById(R.id.item_category_works_name);
            categoryView = (TextView) itemView.findViewById(R.id.item_category_works_category);
            contentView = (TextView) itemView.findViewById(R.id.item_category_works_content);
        }
    }
}
