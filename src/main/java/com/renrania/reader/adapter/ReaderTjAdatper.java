/*
 * Lists recommended works, using one of five type constants to decide which page and resource id
 * label the show and click statistics events. When the list is empty, three blank placeholder rows
 * are shown. A tap picks a chapter id: first_words_num by default, replaced by the comic id from
 * local read history if there is one. The tap then either goes to itemClickListener, or logs a
 * click event and opens the reading page. setTYPE should run before rows bind. The default of -1
 * logs nothing.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class ReaderTjAdatper extends RecyclerView.Adapter<ReaderTjAdatper.ItemHolder>{
    public List<WorkInfoBean> workInfoList;
    public Context context;
    public LayoutInflater inflater;
    public WorkInfoBean workInfo;
    public ReadHistoryDao historyDao;
    public ReadHistoryEntity readHistory;

    public static final int MHZPZY_TLTJ = 1;
    public static final int MHZPZY_WNTJ = 2;
    public static final int TMXQY_WNTJ = 3;
    public static final int TMZJMY_TLZP = 4;
    public static final int TMZJMY_WNTJ = 5;

    /**
     * Read at bind time and again at click time, so changing it affects rows bound or tapped
     * afterwards.
     */
    public int type = -1;




    /**
     * The list is kept by reference and later cleared and refilled in place, so it must be
     * non-null and mutable, and the caller's list changes along with it.
     */
    public ReaderTjAdatper(Context context, List<WorkInfoBean> list, WorkInfoBean work) {
        this.workInfoList =list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.workInfo = work;
        this.historyDao = new ReadHistoryDao(context);
    }


    /**
     * Copies the new contents into the existing list object instead of replacing it. A null list
     * makes addAll throw before workInfo is updated.
     */
    public synchronized void setWorkInfoBeanList(List<WorkInfoBean> list, WorkInfoBean workInfoBean) {
        workInfoList.clear();
        workInfoList.addAll(list);
        workInfo = workInfoBean;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        // placeholder items shown for an empty list have no data to bind, so earlier content is cleared
        if(workInfoList==null || position >= workInfoList.size()){
            ImageLoaderUtils.displayImage(null, holder.cover);
            holder.titleText.setText("");
            holder.contentLayout.setOnClickListener(null);
            return;
        }

        final WorkInfoBean bean =workInfoList.get(position);

        if (bean == null)
            return;

        // The show event is logged only while the bean's isReportedData() returns true, and
        // setReportedData() is then called on the bean. The adapter itself keeps no reporting
        // state across rebinds. workInfo must be non-null for these three types.
        if(type==TMXQY_WNTJ){
            if (bean.isReportedData()){
                //上报数据
                WKParams params = new WKParams("comic_chapter");
                params.setResource_id("1020021");
                params.setFromComicCollection(workInfo.getIs_favorite());
                params.setFromComicChapterId(workInfo.getLast_comic_id());
                params.setFromComicId(workInfo.getId());
                params.setComic_id(bean.getId());
                StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10020_item_show",params);
                bean.setReportedData();
            }
        }else if(type==TMZJMY_WNTJ){
            if (bean.isReportedData()){
                //上报数据
                WKParams params = new WKParams("comic_chapterend");
                params.setResource_id("1020025");
                params.setFromComicCollection(workInfo.getIs_favorite());
                params.setFromComicChapterId(workInfo.getLast_comic_id());
                params.setFromComicId(workInfo.getId());
                params.setComic_id(bean.getId());
                StatisticalUtils.eventValueCount("wxc_comic_chapterend_rec10024_item_show",params);
                bean.setReportedData();
            }
        }else if(type==MHZPZY_WNTJ){
            // The home-page variant sends no source chapter id, unlike the two chapter-page
            // variants above.
            if (bean.isReportedData()){
                //上报数据
                WKParams params = new WKParams("comic_home");
                params.setResource_id("1020020");
                params.setFromComicCollection(workInfo.getIs_favorite());
                params.setFromComicId(workInfo.getId());
                params.setComic_id(bean.getId());
                StatisticalUtils.eventValueCount("wxc_comic_home_rec10019_item_show",params);
                bean.setReportedData();
            }
        }
        ImageLoaderUtils.displayImage(bean.getVertical_image_url(),holder.cover);

        holder.titleText.setText(bean.getTitle());

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the history again on each tap. If a record exists for this comic, its
                // comicId replaces first_words_num as the chapter to open.
                String chapterId = bean.getFirst_words_num();
                readHistory=historyDao.getReadHistoryEntity(bean.getId());
                if( EmptyUtils.isNotEmpty(readHistory)){
                    chapterId=readHistory.getComicId();
                }
                // A set listener takes over completely: this adapter logs no click event and does
                // no navigation.
                if(itemClickListener!=null){
                    itemClickListener.itemClick(bean,type);
                }else{
                    if(type==MHZPZY_TLTJ){
                        // For example, a chapter id of "0" or an empty string opens nothing. The
                        // return skips the shared navigation below, so this type never logs a
                        // click event.
                        if(!TextUtils.isEmpty(chapterId)&&!"0".equals(chapterId)){
                            Navigator.navigateToReadPageActivity(context, chapterId);
                        }
                        return;

                    }else if(type==MHZPZY_WNTJ){

                        WKParams params = new WKParams("comic_home");
                        params.setResource_id("1020020");
                        params.setComic_id(bean.getId());
                        params.setFromComicCollection(workInfo.getIs_favorite());
                        params.setFromComicId(workInfo.getId());
                        StatisticalUtils.eventValueCount("wxc_comic_home_rec10019_item_click",params);

                    }else if(type==TMXQY_WNTJ){

                        WKParams params = new WKParams("comic_chapter");
                        params.setResource_id("1020021");
                        params.setComic_id(bean.getId());
                        params.setFromComicCollection(workInfo.getIs_favorite());
                        params.setFromComicId(workInfo.getId());
                        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10020_item_click",params);

                    }else if(type==TMZJMY_TLZP){

                    }else if(type==TMZJMY_WNTJ){

                        WKParams params = new WKParams("comic_chapterend");
                        params.setResource_id("1020025");
                        params.setComic_id(bean.getId());
                        params.setFromComicCollection(workInfo.getIs_favorite());
                        params.setFromComicId(workInfo.getId());
                        StatisticalUtils.eventValueCount("wxc_comic_chapterend_rec10024_item_click",params);
                    }
                    if(!TextUtils.isEmpty(chapterId)&&!"0".equals(chapterId)){
                        Navigator.navigateToReadPageActivity(context, chapterId);
                    }

                }
            }
        });
    }



    @Override
    public int getItemCount() {
        // An empty list still reports three rows, which onBindViewHolder blanks out. For example,
        // five works give five rows and zero works give three placeholders.
        return workInfoList.size()>0?workInfoList.size():3;
    }

    public class ItemHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView cover;
        public TextView titleText;
        public RelativeLayout contentLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.dis_works_title);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.dis_works_iv);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.item_dis_ll_con);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the RecyclerView supplies the layout parameters.
        View view = inflater.inflate(R.layout.item_reader_works,null);
        return new ItemHolder(view);
    }


    public OnItemClickListener itemClickListener;

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped bean and the adapter's type at the time of the tap.
         */
        void itemClick(WorkInfoBean baby, int type);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public void setTYPE(int type) {
        this.type = type;
    }

}
