/*
 * Lists works in a RecyclerView with cover, title, author, categories and description, plus a
 * follow button shown only for works not yet favorited. Tapping the content opens the work's
 * details, and tapping the button sends a follow or unfollow request through ServiceProvider. The
 * tapped work is kept in selectedWork, and attentionListener writes the reply into it, logs a
 * statistics event and refreshes the list. getWKParams reads selectedWork, so it needs a tap to
 * have happened first.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.renrania.reader.utils.WKParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscoveryMoreAdapter extends RecyclerView.Adapter<DiscoveryMoreAdapter.MyViewHolder> {

   /**
    * Set by a follow tap and read by attentionListener and getWKParams; stays null until the first
    * tap.
    */
   public WorkInfoBean selectedWork;
   public Context context;
   public LayoutInflater inflater;
   /**
    * Either adapter-owned or the caller's list passed through the constructor or setWorkInfoBeans.
    * The reference is stored as given and not copied.
    */
   public List<WorkInfoBean> workInfoBeans = new ArrayList<>();
   /**
    * Overwritten on each bind and each content tap, so it only holds the most recent of those.
    */
   public WorkInfoBean currentWork;

    public DiscoveryMoreAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public DiscoveryMoreAdapter(Context context, List<WorkInfoBean> workInfoBeans) {
        this.context = context;
        this.workInfoBeans = workInfoBeans;
        inflater = LayoutInflater.from(context);
    }

    public void clearData(){
        workInfoBeans.clear();
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public  SimpleDraweeView coverImage;
        public  TextView titleView;
        public  TextView workTypeView;
        public  TextView authorNameView;
        public  TextView infoView;
        public  ImageButton attentionButton;
        public  LinearLayout contentLayout;


        public MyViewHolder(View view) {
            super(view);
            attentionButton = view.findViewById(R.id.btn_attention);
            coverImage = view.findViewById(R.id.sdv_image);
            contentLayout = view.findViewById(R.id.ll_content);
            titleView = view.findViewById(R.id.tv_title);
            workTypeView = view.findViewById(R.id.tv_work_type);
            authorNameView = view.findViewById(R.id.tv_author_name);
            infoView = view.findViewById(R.id.tv_info);
        }
    }

    public WKParams getWKParams(){
        // Builds statistics parameters from selectedWork's favorite flag and id.
        return new WKParams("quality_page").setFromComicCollection(selectedWork.getIs_favorite()).setComic_id(selectedWork.getId());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_top_momic, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        currentWork = workInfoBeans.get(position);
        ImageLoaderUtils.displayImageDp(currentWork.getVertical_image_url(), holder.coverImage, 108, 144);
        holder.titleView.setText(currentWork.getTitle());
        holder.authorNameView.setText(currentWork.getAuthor().getNickname());
        StringBuffer cateStr = new StringBuffer();
         // Category values are joined with a trailing space each, so {a: "Action", b: "Comedy"}
         // shows "Action Comedy ". The order follows the map's iteration order.
         if (EmptyUtils.isNotEmpty(currentWork.getCate())){
             Iterator iterator = currentWork.getCate().entrySet().iterator();
             while (iterator.hasNext()) {
                    cateStr.append(((Map.Entry) iterator.next()).getValue()+" ");
             }
         }
         holder.workTypeView.setText(cateStr);

        holder.infoView.setText(currentWork.getDescription());


        // A followed work hides the button; setting both states on each bind resets recycled
        // holders.
        if (currentWork.getIs_favorite() == 0) {
            holder.attentionButton.setSelected(false);
            holder.attentionButton.setVisibility(View.VISIBLE);
        } else {
            holder.attentionButton.setSelected(true);
            holder.attentionButton.setVisibility(View.GONE);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the work again at click time, since currentWork may have been overwritten
                // by later binds.
                currentWork = workInfoBeans.get(position);
                Navigator.navigateToWorksInfoActivity(context, currentWork.getId(), false);
            }
        });


        holder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // postAttention drops a request while another is in flight, so such a tap
                        // is ignored here too, and the reply still goes to the work it was sent for.
                        if (ServiceProvider.isWorkAttention) {
                            return;
                        }
                        selectedWork = workInfoBeans.get(position);
                        ServiceProvider.setListener(attentionListener);
                        // A favorite flag of 0 sends "1" to follow; anything else sends "0" to
                        // unfollow.
                        if (selectedWork.getIs_favorite() == 0) {
                            ServiceProvider.postAttention(context, selectedWork.getId(), "1");
                        } else {
                            ServiceProvider.postAttention(context, selectedWork.getId(), "0");
                        }
                // The request event is logged for each tap that gets past the in-flight check.
                StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req",getWKParams());
            }
        });
    }

    @Override
    public int getItemCount() {
        return workInfoBeans.size();
    }

    public ServiceProvider.onResuleListener attentionListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            ToastUtils.showToast(context, context.getResources().getString(R.string._collection_success));
            // The favorite flag changes only after the server confirms, and the refresh then hides
            // the button.
            selectedWork.setIs_favorite(1);
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_succ",getWKParams());
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_error",getWKParams());
            if (((BaseActivity)context).isNetworkConnected()){
                ((BaseActivity)context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            }else {
                ((BaseActivity)context).showToast("网络断开了欸 >_<");
            }

        }

        @Override
        public void deleteSuccess() {
            ToastUtils.showToast(context, context.getResources().getString(R.string._collection_failed));
            // Resetting the flag to 0 makes the next bind show the follow button again.
            selectedWork.setIs_favorite(0);
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_succ",getWKParams());
            notifyDataSetChanged();

        }

        @Override
        public void deleteFail() {
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_error",getWKParams());
            if (((BaseActivity)context).isNetworkConnected()){
                ((BaseActivity)context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            }else {
                ((BaseActivity)context).showToast("网络断开了欸 >_<");
            }

        }

        @Override
        public void setPosition(int position) {

        }
    };



    /**
     * Returning the position gives every row its own view type, so holders are never reused across
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Replaces the list reference without notifying; the caller refreshes the view.
     */
    public void setWorkInfoBeans(List<WorkInfoBean> workInfoBeans){
        this.workInfoBeans = workInfoBeans;
    }


}
