/*
 * Shows a "view all" list of works, one row each with a cover, author, title, category names,
 * description and a collect button. Tapping the button stores that row's bean in mWorkInfoBean,
 * registers the shared listener with ServiceProvider and posts an attention request. The
 * listener's callbacks then update that same bean's favorite flag, log the result and rebind the
 * list. setType fills the resource id, list name and show-event name that row clicks and
 * first-show reports use, so it has to run before rows bind or those values stay null.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 二级页查看全部适配器
 */
public class SecondaryPageAdapter extends RecyclerView.Adapter<SecondaryPageAdapter.ViewHolder> {

    /**
     * Backing list for the rows. addData appends to it and refreshes, while clearData empties it
     * without refreshing.
     */
    public List<WorkInfoBean> mWorkInfoBeanList = new ArrayList<>();
    public int type;
    public String resourceId;
    public String listName;
    public String itemShowEvent;


    public Context mContext;

    /**
     * The item whose collection request was sent last. The shared listener callbacks and
     * getWKParams act on this item; a tap while a request is in flight does not change it.
     */
    public WorkInfoBean mWorkInfoBean;
    public String mSource;

    /**
     * Reads mWorkInfoBean, so it only works after a collect tap has set that field. Every listener
     * callback and the request event use it, so they all describe the item whose request was sent
     * last.
     */
    public final WKParams getWKParams() {
        WKParams params = new WKParams("quality_page").setFromComicCollection(mWorkInfoBean.getIs_favorite()).setComic_id(mWorkInfoBean.getId());
        return params;
    }


    public SecondaryPageAdapter(Context context, String source) {
        mContext = context;
        mSource = source;
    }

    /**
     * Appends rather than replaces, then rebinds every row. Call clearData first to start over.
     */
    public void addData(List<WorkInfoBean> data) {
        mWorkInfoBeanList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView. A following addData call, which does notify, refreshes the
     * view.
     */
    public void clearData() {
        mWorkInfoBeanList.clear();
    }

    /**
     * Only types 1 to 3 are mapped; for example, type 2 gives resource id 1030008 and list name
     * comic_list1006. Any other value leaves the three fields as they were, which is null if no
     * mapped type was ever set.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            resourceId = "1030007";
            listName = "comic_list1005";
            itemShowEvent = "wxc_comic_list1005_item_show";
        } else if (type == 2) {
            resourceId = "1030008";
            listName = "comic_list1006";
            itemShowEvent = "wxc_comic_list1006_item_show";
        } else if (type == 3) {
            resourceId = "1030009";
            listName = "comic_list1007";
            itemShowEvent = "wxc_comic_list1007_item_show";
        }
    }

    @Override
    public SecondaryPageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_second_page, null);
        SecondaryPageAdapter.ViewHolder holder = new SecondaryPageAdapter.ViewHolder(inflate);
        return holder;
    }

    /**
     * One listener is shared by every row. It does not know which row a reply belongs to and
     * always acts on mWorkInfoBean.
     */
    public ServiceProvider.onResuleListener listener = new ServiceProvider.onResuleListener() {

        @Override
        public void setPosition(int position) {

        }

        @Override
        public void postSuccess() {
            // Marking the bean as favorited makes the next bind hide its collect button;
            // notifyDataSetChanged triggers that rebind for all rows.
            mWorkInfoBean.setIs_favorite(1);
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_succ", getWKParams());
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string._collection_success));
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_error", getWKParams());
            // Assumes the adapter's context is a BaseActivity. The toast text depends on whether
            // the device still reports a network connection.
            if (((BaseActivity) mContext).isNetworkConnected()) {
                ((BaseActivity) mContext).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) mContext).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            // Setting the flag back to 0 makes the collect button reappear on the next bind,
            // provided the user is logged in.
            mWorkInfoBean.setIs_favorite(0);
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_succ", getWKParams());
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string._collection_failed));
            notifyDataSetChanged();
        }

        @Override
        public void deleteFail() {
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_error", getWKParams());
            if (((BaseActivity) mContext).isNetworkConnected()) {
                ((BaseActivity) mContext).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) mContext).showToast("网络断开了欸 >_<");
            }
        }
    };

    @Override
    public void onBindViewHolder(final SecondaryPageAdapter.ViewHolder holder, final int position) {
        // The button is shown only when the work is not favorited and a user is logged in;
        // otherwise it is removed from layout with GONE.
        WorkInfoBean workInfoBean = mWorkInfoBeanList.get(position);
        // 如果收藏状态是已收藏则隐藏按钮
        if (workInfoBean.getIs_favorite() == 0 && UserUtils.getIsLogin()) {// 收藏按钮
            holder.collectionBtn.setVisibility(View.VISIBLE);
        } else {
            holder.collectionBtn.setVisibility(View.GONE);
        }
        // Loads the cover at 108 by 144 dp.
        ImageLoaderUtils.displayImageDp(workInfoBean.getVertical_image_url(), holder.icon, 108, 144);

        // Assumes every bean has an author object.
        holder.author.setText(workInfoBean.getAuthor().getNickname());
        holder.title.setText(workInfoBean.getTitle());
        // Joins the category map's values, each followed by a space, so values "A" and "B" give "A
        // B ". The order is the map's iteration order.
        StringBuffer typeStr = new StringBuffer();
        if (EmptyUtils.isNotEmpty(workInfoBean.getCate())) {
            for (Map.Entry<String, String> stringStringEntry : workInfoBean.getCate().entrySet()) {
                typeStr.append(stringStringEntry.getValue() + " ");
            }
        }
        holder.type.setText(typeStr);
        holder.content.setText(workInfoBean.getDescription());
        // Both click listeners capture the position from this bind and read the list at click
        // time.
        holder.collectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postAttention drops a request while another is in flight, so such a tap is
                // ignored here too, and the reply still goes to the item it was sent for.
                if (ServiceProvider.isWorkAttention) {
                    return;
                }
                // Chooses the target item by the captured bind-time position. This field is what
                // the listener callbacks will later update.
                mWorkInfoBean = mWorkInfoBeanList.get(position);
                if (mWorkInfoBean == null) {
                    ((BaseActivity) mContext).showToast("网络好像不太好，过几分钟刷新试试 >_<");
                    return;
                }
                // The listener is registered before posting so the reply comes back to this
                // adapter's callbacks.
                ServiceProvider.setListener(listener);
                ServiceProvider.postAttention(mContext, mWorkInfoBean.getId(), "1");
                // Logged after posting, with is_favorite as it stood when the request was sent.
                StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req", getWKParams());
            }
        });

        holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the work's detail page, then logs a click event under the list name and
                // resource id from setType.
                Navigator.navigateToWorksInfoActivity(mContext, mWorkInfoBeanList.get(position).getId(), false);
                WKParams params = new WKParams(listName);
                params.setResource_id(resourceId);
                params.setComic_id(mWorkInfoBeanList.get(position).getId());
                // The event name depends on type; for any type other than 1, 2 or 3 no click event
                // is sent.
                if (type == 1) {
                    StatisticalUtils.eventValueCount("wxc_comic_list1005_item_click", params);
                } else if (type == 2) {
                    StatisticalUtils.eventValueCount("wxc_comic_list1006_item_click", params);
                } else if (type == 3) {
                    StatisticalUtils.eventValueCount("wxc_comic_list1007_item_click", params);
                }
            }
        });
        // Sends the first-show event while the bean's isReportedData() returns true, then calls
        // setReportedData() on it.
        if (workInfoBean.isReportedData()) {
            WKParams params = new WKParams(listName);
            params.setResource_id(resourceId);
            params.setComic_id(workInfoBean.getId());
            StatisticalUtils.eventValueCount(itemShowEvent, params);
            workInfoBean.setReportedData();
        }
    }

    @Override
    public int getItemCount() {
        return mWorkInfoBeanList.size();
    }

    /**
     * The whole row view doubles as the row's click target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View listItemLayout;
        public ImageButton collectionBtn;
        public SimpleDraweeView icon;
        public TextView title, author, type, content;
        public RelativeLayout rankingLayout;

        public ViewHolder(View view) {
            super(view);
            listItemLayout = view;
            collectionBtn = (ImageButton) view.findViewById(R.id.item_second_page_btn);
            icon = (SimpleDraweeView) view.findViewById(R.id.item_second_page_sdv);
            title = (TextView) view.findViewById(R.id.item_second_page_title);
            author = (TextView) view.findViewById(R.id.item_second_page_author);
            type = (TextView) view.findViewById(R.id.item_second_page_type);
            content = (TextView) view.findViewById(R.id.item_second_page_content);
            rankingLayout = (RelativeLayout) view.findViewById(R.id.rl_hot_ranking);
        }
    }
}
