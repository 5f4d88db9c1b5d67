/*
 * Binds comic chapter cards (view type TYPE_COMIC) in the daily-update list. It sizes the cover to
 * the screen width, wires clicks that open the reader or the works page, shows a category label
 * and sends show and click statistics. Most of the binding is skipped when the like container's
 * tag already equals the bean. The like count, like background and like listener are still
 * refreshed on every bind. A like goes through ServiceProvider with resultListener, and on success
 * the owning adapter is redrawn through the Refresh callback given to setRefresh.
 */
package com.renrania.reader.adapter.homeupdate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.NumberTextView;

import java.util.Map;

public class ComicItemProvider extends BaseItemProvider<ComicInfoBean,BaseViewHolder> {
    public Context context;
    public ReadHistoryDao historyDao;
    public int screenWidth;
    public int itemHeight;
    public String channel;

    public ComicItemProvider(Context context,String channel){
        this.context = context;
        this.channel = channel;
        historyDao = new ReadHistoryDao(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Keeps the cover at a 375:218 ratio using integer math; a 1080 px wide screen gives
        // 1080*218/375 = 627 px.
        itemHeight = screenWidth*218/375;
    }

    @Override
    public int viewType() {
        return UpdateAdapter.TYPE_COMIC;
    }

    @Override
    public int layout() {
        return R.layout.item_update_comic;//漫画布局
    }

    /**
     * 填充数据
     * @param helper
     * @param comicInfoBean
     * @param position
     */
    @Override
    public void convert(BaseViewHolder helper, ComicInfoBean comicInfoBean, int position) {
        // One-based slot number used only in statistics, so the first row reports 1.
        int resourceIndex = position + 1;      //资源坑
        LinearLayout mLikeLL = (LinearLayout) helper.getView(R.id.view_like_ll);
        NumberTextView mLikeNun = (NumberTextView) helper.getView(R.id.view_like_num);
        // The tag is set near the end of this block, so rebinding an equal bean skips reloading
        // the image and rebuilding the listeners.
        if (!comicInfoBean.equals(mLikeLL.getTag())) {
            final ComicInfoBean bean = comicInfoBean;
            SimpleDraweeView comicImage = (SimpleDraweeView) helper.getView(R.id.item_update_comic_slv);
            //设置图片大小
            ViewGroup.LayoutParams layoutParams = comicImage.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = itemHeight;
            comicImage.setLayoutParams(layoutParams);

            final WorkInfoBean works = comicInfoBean.getWorks();
            ImageLoaderUtils.displayImage(comicInfoBean.getCover_image_url(),comicImage);
            final int finalResourceIndex = resourceIndex;
            comicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断阅读历史
                    ReadHistoryEntity entity = works != null ? historyDao.getReadHistoryEntity(works.getId()) : null;
                    if (entity != null) {
                        // Once the current time reaches the cutoff derived from the stored history
                        // time, the server's last-read chapter wins unless it matches the local
                        // one. Before that cutoff, the locally recorded chapter is opened.
                        if (TimeUtils.getNowMills() >= TimeUtils.getMillis(entity.getTime(), 15L, 60000)) {
                            if (entity.getComicId().equals(bean.getLast_read().getId())) {
                                Navigator.navigateToReadPageActivity(context, entity.getComicId(), false);
                            }else if(EmptyUtils.isNotEmpty(bean.getLast_read().getId())){
                                Navigator.navigateToReadPageActivity(context, bean.getLast_read().getId());
                            }
                        } else {
                            Navigator.navigateToReadPageActivity(context, entity.getComicId(), false);
                        }
                    } else {
                        // With no local history, the reader opens only if the server gives a
                        // non-empty last-read chapter id; otherwise the click navigates nowhere.
                        if(EmptyUtils.isNotEmpty(bean.getLast_read().getId())) {
                            Navigator.navigateToReadPageActivity(context, bean.getLast_read().getId());
                        }
                    }
                    // The click event is reported whether or not any navigation happened above.
                    reportEvent(finalResourceIndex, bean, bean.getId(), "wxc_home_dailyup_chaptercard_item_click");
                }
            });
            //设置数据
            helper.setText(R.id.item_update_comic_num_name, comicInfoBean.getTitle());
            if(works != null){
                ((TextView)helper.getView(R.id.item_update_comic_works_title)).setText(works.getTitle());

                helper.getView(R.id.item_update_comic_title_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.navigateToWorksInfoActivity(context,works.getId());
                        reportEvent(finalResourceIndex, bean, bean.getId(), "wxc_home_dailyup_chaptercard_item_click");
                    }
                });
                TextView tCategory = helper.getView(R.id.item_update_comic_category);
                //题材
                if(EmptyUtils.isNotEmpty(works.getCate())){
                    // Takes the first non-empty value in the map's iteration order. If every value
                    // is empty, categ ends empty and the label is hidden.
                    String categ = "";
                    for(Map.Entry<String,String> entry:works.getCate().entrySet()){
                        categ = entry.getValue();
                        if(!TextUtils.isEmpty(categ))
                            break;
                    }

                    if (!TextUtils.isEmpty(categ)) {
                        tCategory.setVisibility(View.VISIBLE);
                        tCategory.setText(categ);
                    } else {
                        tCategory.setVisibility(View.GONE);
                    }
                }else{
                    tCategory.setVisibility(View.GONE);
                }

            }
            mLikeLL.setTag(comicInfoBean);
            // Runs only inside the tag-changed branch, so rebinding an equal bean never reaches
            // this show report.
            if (bean.isReportedData()) {
                reportEvent(resourceIndex, bean, bean.getId(), "wxc_home_dailyup_chaptercard_item_show");
                bean.setReportedData();
            }
        }
        // Kept outside the tag check so that after postSuccess changes likes and is_liked,
        // notifyDataSetChanged shows the new state even though the tag is unchanged.
        mLikeNun.setNumber(comicInfoBean.getLikes()+"");
        setLikeBackground(mLikeLL, comicInfoBean.getIs_liked()==1);
        final ComicInfoBean bean = comicInfoBean;
        mLikeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeClick(bean);
            }
        });
    }

    /**
     * Every event is sent under page "home_dailyup" with a fixed resource id and the one-based
     * slot. The comic id is added only when works exists, and targetId goes in as the chapter id.
     */
    public final void reportEvent(int resourceIndex, ComicInfoBean bean, String targetId, String event) {
        WKParams map = new WKParams("home_dailyup");
        map.setResource_id("1020001");
        map.setResource_module_number(resourceIndex);
        if (bean.getWorks() != null) {
            map.setComic_id(bean.getWorks().getId());
        }
        map.setComic_chapter_id(targetId);
        StatisticalUtils.eventValueCount(event, map);
    }

    public final void setLikeBackground(LinearLayout likell, boolean isLiked){
        if(isLiked){
            likell.setBackgroundResource(R.drawable.red_round);
        }else{
            likell.setBackgroundResource(R.drawable.ro_black64);
        }
    }
    //点击喜欢
    public ComicInfoBean comicInfo;
    /**
     * comicInfo holds only the most recently clicked bean, and resultListener updates that bean.
     * The listener is installed through a static ServiceProvider call before the request. A bean
     * whose is_liked is not 0 sends no request.
     */
    public void likeClick(ComicInfoBean comicInfoBean) {
        comicInfo = comicInfoBean;
        ServiceProvider.setListener(resultListener);
        if (comicInfoBean.getIs_liked() == 0) {
            ServiceProvider.postLike(context,comicInfoBean.getId(),"1");
        }
    }

    /**
     * postSuccess marks the bean liked and adds one to its count locally, without fetching again
     * from the server. postFail picks its toast by whether the device reports a network
     * connection. The delete and position callbacks do nothing.
     */
    public ServiceProvider.onResuleListener resultListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            comicInfo.setIs_liked(1);
            comicInfo.setLikes(comicInfo.getLikes() + 1);
            refresh.notifyDataSetChanged();
            ToastUtils.showToast(context, R.string.thank_you_for_your_encouragement);
        }

        @Override
        public void postFail() {
            if (NetUtils.isConnected(context)) {
                ToastUtils.showToast(context,"网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ToastUtils.showToast(context,"网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {

        }

        @Override
        public void deleteFail() {

        }

        @Override
        public void setPosition(int adapterPosition) {

        }
    };

    /**
     * Supplied by UpdateAdapter in its constructor; postSuccess calls it to redraw the whole list.
     */
    public Refresh refresh;
    public void setRefresh(Refresh fresh){
        refresh = fresh;
    }
    public interface Refresh {
        void notifyDataSetChanged();
    }
}
