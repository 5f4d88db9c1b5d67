/*
 * Binds a TYPE_AWARD row: an icon, a two-column grid of works through WorksType1Adapter, a 'more'
 * link and a live countdown. The countdown is provider-wide state. One MyCountDownTimer, started
 * on the first successful bind, takes a second off the countdown field on each tick and writes the
 * result into the TextView fields; every new bind points those fields at the latest holder's
 * views. The grid's tag remembers the bean it was built from, so an equal bean skips the rebuild,
 * while the show statistic depends only on isReportedData(). onDestroy() cancels the timer.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.SecondaryPageActivity;
import com.renrania.reader.bean.selection.SWorksListBean;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class AwardItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {

    private Context context;
    /**
     * Number of grid columns. It is also given to the item decoration so the spacing matches the
     * column count.
     */
    private static final int SPAN_COUNT = 2;
    /**
     * One decoration shared by every bind. It is attached to a grid only once, when that grid gets
     * its layout manager.
     */
    private WorksRecyclerItemDecoration decoration;
    private int itemSpacing;
    /**
     * Countdown views of the most recently bound row. The timer writes only to these, so only that
     * row's views are refreshed.
     */
    private TextView dayView;
    private TextView dayUnitView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView secondUnitView;
    private String statModule = "quality_comic";
    /**
     * A single timer for the provider's lifetime. It is created on the first bind that gets this
     * far and never recreated, so countdowns in later beans are not used.
     */
    private MyCountDownTimer timer;
    /**
     * Remaining seconds. The timer's ticks decrement this value; the timer's own
     * millisUntilFinished is not read.
     */
    private long countdown;

    public AwardItemProvider(Context context) {
        this.context = context;
        // 4 dp converted to pixels for the screen density.
        itemSpacing = DensityUtils.dp2px(4);
        decoration = new WorksRecyclerItemDecoration(itemSpacing, SPAN_COUNT);
    }

    /**
     * Stops the ticks. The timer reference is kept, so a later bind won't start a new timer.
     */
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
    }

    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_AWARD;
    }

    @Override
    public int layout() {
        return R.layout.selection_item_award;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean data, int position) {
        RecyclerView recyclerView = helper.getView(R.id.selection_item_award_rlv);
        // The grid's tag holds the bean it was last built for. An equal bean skips the rebuild and
        // goes straight to the statistic.
        if (!data.equals(recyclerView.getTag())) {
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.selection_item_award_icon);
            Object obj = SelectionListBean.getData(data, SWorksListBean.class);
            if (!(obj instanceof SWorksListBean)) {
                return;
            }
            final SWorksListBean listBean = (SWorksListBean) obj;
            ImageLoaderUtils.displayImageDp(listBean.getIcon(), simpleDraweeView, 100, 24);
            // Only the first bind that reaches this point seeds the countdown. For example, a
            // countdown of 3600 seconds gives a 3,600,000 ms timer that ticks every 1000 ms.
            if (timer == null) {
                countdown = listBean.getCountdown();
                // countdown is in seconds, the timer expects milliseconds
                timer = new MyCountDownTimer(countdown * 1000, 1000);
                // start() posts its first tick to the main thread's queue. When binding runs on
                // the main thread, the view fields set just below are therefore in place before
                // refreshCountdown() reads them.
                timer.start();
            }
            // 初始化用于显示倒计时
            dayView = helper.getView(R.id.selection_item_award_day);
            dayUnitView = helper.getView(R.id.selection_item_award_day_tv);
            hourView = helper.getView(R.id.selection_item_award_hour);
            minuteView = helper.getView(R.id.selection_item_award_min);
            secondView = helper.getView(R.id.selection_item_award_second);
            secondUnitView = helper.getView(R.id.selection_item_award_second_tv);

            // A grid view is set up only once, because adding the decoration on every rebind would
            // stack the spacing.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
                recyclerView.addItemDecoration(decoration);
            }
            // A new adapter is built from each new bean's works list.
            final WorksType1Adapter adapter = new WorksType1Adapter(context, R.layout.item_works_type1, listBean.getList(), position);
            adapter.setType(SelectionAdapter.TYPE_AWARD);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                    // Opens the read page for the tapped work using its first_words_num and works
                    // id. It then sends a click event with that work id and the position this row
                    // had when bound.
                    Navigator.navigateToReadPageDialog(context, listBean.getList().get(itemPosition).getFirst_words_num(), String.valueOf(listBean.getList().get(itemPosition).getWorks_id()));
                    WKParams params = new WKParams("quality_comic");
                    params.setResource_id("1020008");
                    params.setComic_id("" + listBean.getList().get(itemPosition).getWorks_id());
                    params.setResource_module_number(position);
                    StatisticalUtils.eventValueCount("wxc_quality_comic_rec10007_item_click",params);
                }
            });
            recyclerView.setAdapter(adapter);
            View moreView = helper.getView(R.id.selection_item_award_more);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 'more' link opens the secondary page with the list title and the row
                    // bean's id.
                    SecondaryPageActivity.startActivity(context, listBean.getTitle(), data.getId(), 3);
                }
            });
            // The tag is set only after a successful build. A payload that isn't SWorksListBean
            // returns earlier and skips the statistic as well.
            recyclerView.setTag(data);
        }
        // Runs on every bind, whether or not the grid was rebuilt, as long as isReportedData() is
        // true.
        if (data.isReportedData()) {
            WKParams params = new WKParams("quality_comic");
            params.setResource_id("1020008");
            params.setResource_module_number(position);
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10007_show", params);
            data.setReportedData();
        }
    }

    /**
     * An inner class, so it can read and change the provider's countdown field and countdown
     * views.
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以开始调用start()方法，到倒计时结束时所经过的时间
         * @param countDownInterval 表示倒计时的时间间隔（单位：毫秒）
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        /**
         * millisUntilFinished is ignored; each tick takes one second off the countdown field
         * instead.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            refreshCountdown();
        }

        /**
         * Decrements, then splits the value into units. For example, 90061 becomes 90060: day =
         * 90060/86400 = 1, hour = 90060/3600 - 24 = 1, minute = 1501 % 60 = 1, second = 0. That
         * shows as 01 day, 01 hour, 01 minute, with seconds hidden.
         */
        public final void refreshCountdown() {
            if (countdown > 0) {
                countdown--;
                // 剩余天数的格式化
                final int day = (int) (countdown / 24 / 60 / 60);
                // 剩余时间的格式化
                final int hour = (int) (countdown / 60 / 60 - day * 24);
                final int minute = (int) (countdown / 60 % 60);
                final int second = (int) (countdown % 60);
                System.out.println("还剩" + day + "天" + hour + "小时" + minute + "分钟" + second + "秒");
                // 天数如果只有一位，处理变为两位，缺0
                if (day == 0) {
                    dayView.setVisibility(View.GONE);
                    dayUnitView.setVisibility(View.GONE);
                    secondView.setVisibility(View.VISIBLE);
                    secondUnitView.setVisibility(View.VISIBLE);

                    String secondStr = String.valueOf(second);
                    // A single-digit value gets a leading zero, so 7 becomes 07.
                    if (secondStr.length() != 2) {
                        secondStr = "0" + secondStr;
                    }
                    secondView.setText(secondStr);
                } else {
                    dayView.setVisibility(View.VISIBLE);
                    dayUnitView.setVisibility(View.VISIBLE);
                    dayView.setText(String.valueOf(day).length() == 2 ? String.valueOf(day) : "0" + String.valueOf(day));
                    secondView.setVisibility(View.GONE);
                    secondUnitView.setVisibility(View.GONE);
                }
                String hourStr = String.valueOf(hour);
                if (hourStr.length() != 2) {
                    hourStr = "0" + hourStr;
                }
                hourView.setText(hourStr);

                String minuteStr = String.valueOf(minute);
                if (minuteStr.length() != 2) {
                    minuteStr = "0" + minuteStr;
                }
                minuteView.setText(minuteStr);
            } else {
                // Once the counter is 0, the next tick cancels the timer. onFinish() does nothing,
                // so the views keep their last values.
                cancel();
            }
        }
    }
}
