/*
 * Binds each ComicInfoBean to a list row showing a cover, a title prefixed with the words number,
 * the publish date, a like count and a lock badge. The lock state comes from the bean's wait_free,
 * is_read and wait_status values together with the adapter's paidWorkIds list. reFreshPayState
 * adds to that list and redraws the rows. Each row stores its bound bean as the tag of ll_content,
 * and skips rebinding text, lock and click when an equal bean comes back. For member type "3" the
 * category label is filled by CommonUtils, so setMemberFreeType should run before rows bind.
 */
package com.renrania.reader.adapter.worksinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NumberTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WorksListAdapter extends BaseQuickAdapter<ComicInfoBean, BaseViewHolder> {
    /**
     * IDs of works paid for while this adapter lives; entries are only ever added here, never
     * removed.
     */
    public ArrayList<String> paidWorkIds = new ArrayList<>();
    /**
     * 会员卡的免费类型
     */
    public String memberFreeType;
    /**
     * Publish times are shown as year-month-day in the device's default time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Context context;

    public WorksListAdapter(Context context) {
        // Starts with no data; rows use the item_works_info_list layout.
        super(R.layout.item_works_info_list, null);
        this.context = context;
    }

    /**
     * Appends the IDs, keeping duplicates, which contains() tolerates. It redraws only when at
     * least one ID arrived, and does nothing if ids is null.
     */
    public void reFreshPayState(ArrayList<String> ids) {
        if (paidWorkIds != null && ids != null) {
            paidWorkIds.addAll(ids);
            if (ids.size() > 0) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void convert(BaseViewHolder holder, final ComicInfoBean comic) {
        SimpleDraweeView imageView = holder.getView(R.id.sdv_image);
        // The cover is reloaded on every bind, even when the tag check below skips the rest.
        ImageLoaderUtils.displayImageDp(comic.getCover_image_url(), imageView, 120, 70);

        final LinearLayout ll_content = holder.getView(R.id.ll_content);
        // Compares by ComicInfoBean.equals against the bean bound last time to this row, so a
        // recycled view showing the same item keeps its texts and listener.
        if (!comic.equals(ll_content.getTag())) {
            StringBuffer sb = new StringBuffer(comic.getWords_num());
            sb.append(" ").append(comic.getTitle());
            holder.setText(R.id.tv_title, sb);
            // publish_time is a numeric string in seconds and is scaled to milliseconds. A
            // non-numeric value throws NumberFormatException.
            holder.setText(R.id.tv_current_date, dateFormat.format(Long.parseLong(comic.getPublish_time()) * 1000L));
            NumberTextView number = holder.getView(R.id.tv_praise_number);
            number.setNumber(String.valueOf(comic.getLikes()));

            TextView categoryTypeTextView = holder.getView(R.id.tv_category_payment_type);
            TextView tv_lock = holder.getView(R.id.tv_lock_date);
            LinearLayout ll_lock = holder.getView(R.id.ll_lock);

            // Days until free, picked in coarse units with integer division. For example, 45 gives
            // 1 month, 30 gives 4 weeks, 14 gives 2 weeks and 7 gives 7 days.
            int wait_free = comic.getWait_free();
            if (wait_free > 0) {
                if (wait_free > 30) {
                    tv_lock.setText(String.format(context.getString(R.string.work_free_month), wait_free / 30));
                } else if (wait_free > 7) {
                    tv_lock.setText(String.format(context.getString(R.string.work_free_week), wait_free / 7));
                } else {
                    tv_lock.setText(String.format(context.getString(R.string.work_free_day), wait_free));
                }
                tv_lock.setVisibility(View.VISIBLE);
                ll_lock.setVisibility(View.VISIBLE);
            } else {
                // No wait-for-free countdown, so the badge depends on whether the reader already
                // has access.
                tv_lock.setVisibility(View.GONE);
                // 作品已解锁
                if (comic.getIs_read() != 0 || paidWorkIds.contains(comic.getId())) {
                    tv_lock.setVisibility(View.GONE);
                    ll_lock.setVisibility(View.GONE);

                    if ("3".equals(UserUtils.getMemberType())) {
                        // Unlocked rows pass a null free type, so the member free type shows only
                        // on locked rows.
                        CommonUtils.setWorkFreeTypeForWorks(null, comic.getLimited_free(), categoryTypeTextView, context);
                    }

                    // 待解锁
                } else {
                    // wait_status 1 marks a chapter that can be unlocked for free by waiting; any
                    // other value shows the paid lock icon.
                    if (comic.getWait_status() == 1) {
                        holder.setImageResource(R.id.iv_lock, R.drawable.ic_workshomepage_catalog_wait);
                        tv_lock.setText("免费解锁");
                    } else {
                        holder.setImageResource(R.id.iv_lock, R.drawable.book_ic_lock);
                        tv_lock.setText("付费章节");
                    }
                    tv_lock.setVisibility(View.VISIBLE);
                    ll_lock.setVisibility(View.VISIBLE);

                    if ("3".equals(UserUtils.getMemberType())) {
                        CommonUtils.setWorkFreeTypeForWorks(memberFreeType, comic.getLimited_free(), categoryTypeTextView, context);
                    }
                }
            }
            // The listener is set only when the row binds a new bean, and it captures that bean
            // for the read page.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToReadPageActivity(context, comic, 21234);
                }
            });
            // Set last, so the next bind of an equal bean skips everything above.
            ll_content.setTag(comic);
        }
    }

    /**
     * Read only while locked rows bind, so already drawn rows change only after a redraw.
     */
    public void setMemberFreeType(String memberFreeType) {
        this.memberFreeType = memberFreeType;
    }
}
