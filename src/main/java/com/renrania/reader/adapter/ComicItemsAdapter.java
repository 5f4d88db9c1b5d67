/*
 * Feeds a RecyclerView with one row per chapter entry and, while the footer flag is on, one
 * trailing footer row that holds a progress bar. Callers append pages of entries with addItemData,
 * switch the footer with setShowBottom, and merge newly paid chapter ids with reFreshPayState;
 * each of these calls notifyDataSetChanged when it actually changes something. onBindViewHolder
 * combines the shared items list, the paid-id list and freeTypeText to decide whether a row shows
 * the lock overlay and a wait-free countdown. Tapping a row opens the reading page for that
 * chapter.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.views.NumberTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ComicItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    public static final int TYPE_BOTTOM = 2;
    /**
     * SimpleDateFormat keeps internal state, so this one instance is only suitable for binding on
     * a single thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private LayoutInflater inflater;
    private Context context;
    private List<ComicInfoBean> items = new ArrayList<>();
    private ComicInfoBean currentComic;
    /**
     * Added to the row count only while showBottom is true; getItemViewType also treats every
     * position at or past items.size() as a footer while this is nonzero.
     */
    private int bottomCount = 1;//底部条目数
    /**
     * Ids reported as paid by reFreshPayState; a row whose id is listed here is shown unlocked
     * even when its is_read flag is 0.
     */
    private ArrayList<String> payStateIds = new ArrayList<>();
    private String freeTypeText;
    private ACache cache;
    private boolean showBottom;//显示底部进度条
    private final String worksId;

    public ComicItemsAdapter(Context context, String worksId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        cache = ACache.get(context,"ManManDownloadCache");
        this.worksId = worksId;
    }

    /**
     * Appends rather than replaces, so successive pages accumulate; a null list leaves the rows
     * alone but still replaces freeTypeText, which only shows after the next rebind.
     */
    public void addItemData(List<ComicInfoBean> items, String freeTypeText) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        this.freeTypeText = freeTypeText;
    }

    /**
     * No notify call here, so the view keeps showing the old rows until a later
     * notifyDataSetChanged.
     */
    public void clear() {
        items.clear();
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        notifyDataSetChanged();
    }

    /**
     * Ids are only ever added, and duplicates are kept, which contains() tolerates; an empty list
     * adds nothing and skips the rebind.
     */
    public void reFreshPayState(ArrayList<String> payStateIds) {
        if (this.payStateIds != null && payStateIds != null) {
            this.payStateIds.addAll(payStateIds);
            if (payStateIds.size() > 0) notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 20 entries with showBottom true gives 21 rows, and position 20 becomes the
        // footer.
        if (items != null) {
            if(showBottom){
                return items.size() + bottomCount;
            }
            return items.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item rows are inflated without a parent, while the footer is inflated against the parent
        // with attachToRoot false; any other view type yields null.
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_chapter_list, null, false);
            return new ComicViewHolder(view);
        } else if (viewType == TYPE_BOTTOM) {
            return new BottomViewHolder(inflater.inflate(R.layout.rv_footer, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // bottomCount is fixed at 1, so the type depends on position alone; getItemCount decides
        // whether a footer position exists at all.
        if (bottomCount != 0 && position >= items.size()) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ComicViewHolder) {
            final ComicViewHolder comicHolder = (ComicViewHolder) holder;
            // Each bind overwrites currentComic and attaches a new WorkInfoBean carrying only
            // worksId, so the entry later handed to the reading page knows its work id.
            currentComic = items.get(position);
            WorkInfoBean workInfo= new WorkInfoBean();
            workInfo.setId(worksId);
            currentComic.setWorks(workInfo);
            comicHolder.cover.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImageDp(currentComic.getCover_image_url(),comicHolder.cover,140,82);
            // Shows words_num, a dash, then the title, e.g. "12 - Title".
            comicHolder.title.setText(new StringBuffer(currentComic.getWords_num()).append(" - ").append(currentComic.getTitle()));
            // publish_time is a string of seconds, multiplied by 1000 into milliseconds for the
            // formatter; a non-numeric value throws NumberFormatException.
            comicHolder.date.setText(dateFormat.format(Long.parseLong(currentComic.getPublish_time()) * 1000));
            comicHolder.praise.setNumber(""+currentComic.getLikes());
            comicHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the entry up again at click time, because by then currentComic holds
                    // whichever row was bound last.
                    currentComic = items.get(position);
                    Navigator.navigateToReadPageActivity(context, currentComic, 21234);
                }
            });
            //首先判断阅读权限
            if(currentComic.getIs_read() == 0&& !payStateIds.contains(currentComic.getId())){
                // Locked rows pass freeTypeText to the free-type label; unlocked rows pass null
                // instead.
                comicHolder.lockLayout.setVisibility(View.VISIBLE);
                CommonUtils.setWorkFreeType(freeTypeText,currentComic.getLimited_free(), comicHolder.paymentType,context);
            }else{
                comicHolder.lockLayout.setVisibility(View.GONE);
                CommonUtils.setWorkFreeType(null,currentComic.getLimited_free(), comicHolder.paymentType,context);
            }

            //倒计时的文字显示
            int countDownTime = currentComic.getWait_free();
            // Wait days are bucketed: over 30 shows whole months, 8 to 30 whole weeks, 1 to 7
            // days; e.g. 45 gives 1 month, 30 gives 4 weeks, 7 gives 7 days.
            if(countDownTime > 0){
                String countTime = countDownTime > 30 ? String.format(context.getString(R.string.work_free_month), countDownTime/30) : countDownTime > 7 ? String.format(context.getString(R.string.work_free_week), countDownTime/7) : String.format(context.getString(R.string.work_free_day), countDownTime);
                comicHolder.lockDate.setText(countTime);
                comicHolder.lockDate.setVisibility(View.VISIBLE);
            }else{
                comicHolder.lockDate.setVisibility(View.GONE);
            }
            // Set on every bind, whether or not lockLayout is visible.
            comicHolder.lockIcon.setImageResource(R.drawable.book_ic_lock);

        } else if (holder instanceof BottomViewHolder) {
            //显示或隐藏进度条
            if(showBottom){
                ((BottomViewHolder) holder).progressLayout.setVisibility(View.VISIBLE);
            }else{
                ((BottomViewHolder) holder).progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the row's child views once so binding does not search the layout again.
     */
    class ComicViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView title;
        private TextView date;
        private TextView paymentType;
        private NumberTextView praise;
        private LinearLayout content, lockLayout;
        private ImageView lockIcon;
        private TextView lockDate;

        public ComicViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            date = (TextView) itemView.findViewById(R.id.tv_current_date);
            praise = (NumberTextView) itemView.findViewById(R.id.tv_praise_number);
            content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            lockLayout = (LinearLayout) itemView.findViewById(R.id.ll_lock);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
            lockDate = (TextView) itemView.findViewById(R.id.tv_lock_date);
            paymentType = (TextView) itemView.findViewById(R.id.tv_category_payment_type);
        }

    }

    /**
     * Holds only the progress container that onBindViewHolder shows or hides from showBottom.
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout progressLayout;

        public BottomViewHolder(View itemView) {
            super(itemView);
            progressLayout = (LinearLayout) itemView.findViewById(R.id.more_progressbar_ll);
        }
    }

}
