/*
 * Binds a feed row of view type TYPE_OPERATION_RECOMMEND. The row's raw data is reshaped through
 * BookSelectionAdapter.getData into a NovelSelectionRecommendBean. Its particular entry fills a
 * large cover slot, and its first two common entries fill two smaller image slots. Each shown
 * entry gets a click listener that logs a click event and opens a screen through Navigator. Every
 * statistic is built by buildParams from the shared position field, which convert sets on each
 * bind and each listener resets to its own bound value before logging.
 */
package com.renrania.reader.adapter.bookselection;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelJumpBean;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.bean.book.NovelSelectionRecommendBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class BookRecommendProvider extends BaseItemProvider<NovelSelectionBean.DataBean.ChosenBean, BaseViewHolder> {


    public Context context;

    /**
     * Row position from the latest convert call. buildParams reads it, and since one provider
     * instance serves every recommend row, each bind overwrites it.
     */
    public int position ;

    /**
     * Base event name handed to StatisticalUtils to derive the module show, item show and item
     * click event ids.
     */
    public String eventName = "quality_novel_rec" + "10030";

    public String sourceName = "quality_novel";
    public String resourceId = "1010010";

    public BookRecommendProvider(Context context) {
        this.context = context;
    }

    /**
     * A null jumpBean yields params with only the source, resource id and module number, which is
     * how the module-level show event is built when there is no particular entry.
     */
    public final WKParams buildParams(NovelJumpBean jumpBean) {
        WKParams params = new WKParams(sourceName);
        if (jumpBean != null) {
            params.setClickShow(jumpBean.getJ_type(), jumpBean.getJ_content(), jumpBean.getComic_works_id());
        }
        params.setResource_id(resourceId);
        // Module number is position minus one, floored at 1: position 3 gives 2, while positions
        // 2, 1 and 0 all give 1.
        params.setResource_module_number(position - 1 > 0 ? position - 1 : 1);
        return params;
    }

    @Override
    public void convert(BaseViewHolder helper, final NovelSelectionBean.DataBean.ChosenBean item, int position) {

        // The root view's tag holds the item from the last complete bind. An equal item skips all
        // rebinding and statistics.
        RelativeLayout rl = helper.getView(R.id.item_book_recommend_root);

        //如果数据没有变化就不做处理
        if (item.equals(rl.getTag())) {
            return;
        }

        // Must be set before any buildParams call below, since those read the field rather than
        // the argument.
        this.position = position;
        // getData returns null when the JSON round-trip fails. The row is then left as it was, and
        // no tag is stored.
        final NovelSelectionRecommendBean data = (NovelSelectionRecommendBean) BookSelectionAdapter.getData(item, NovelSelectionRecommendBean.class);
        if (data == null)
            return;

        NovelJumpBean particular = data.getParticular();

        // The module show event is sent only when isReportedData() returns true, after which
        // setReportedData() is called on the item. The same pattern guards each entry's item show
        // event below.
        if(item.isReportedData()){
            // The module-level event has its novel id set to null on the built params.
            StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(eventName) , buildParams(particular).setNovel_id(null));
            item.setReportedData();
        }
        // With no particular entry, the cover and both of its text views are hidden, so a recycled
        // row does not keep stale content.
        if (particular != null) {
            helper.setVisible(R.id.item_book_recommend_tv1, true)
                    .setVisible(R.id.item_book_recommend_tv1b, true)
                    .setVisible(R.id.item_book_recommend_slv_ll, true);

            BookSelectionAdapter.setShadowDrawable(helper.getView(R.id.item_book_recommend_slv_ll), 5);
            SimpleDraweeView img = helper.getView(R.id.item_book_recommend_slv1);
            // Cover image is requested at 132 by 176 dp.
            ImageLoaderUtils.displayImageDp(particular.getImage_url(), img, 132, 176);
            helper.setText(R.id.item_book_recommend_tv1, particular.getTitle())
                    .setText(R.id.item_book_recommend_tv1b, particular.getDesc());

            bindClick(img, particular);
            if(particular.isReportedData()){
                StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(eventName) , buildParams(particular));
                particular.setReportedData();
            }
        } else {
            helper.setVisible(R.id.item_book_recommend_tv1, false)
                    .setVisible(R.id.item_book_recommend_tv1b, false)
                    .setVisible(R.id.item_book_recommend_slv_ll, false);
        }


        List<NovelJumpBean> common = data.getCommon();
        // All common slots are hidden first, so only slots with a matching entry become visible.
        // With a null list, or one with fewer than two entries, the unused slots stay hidden.
        helper.setVisible(R.id.item_book_recommend_slv2_ll, false)
                .setVisible(R.id.item_book_recommend_tv2, false)
                .setVisible(R.id.item_book_recommend_tv3, false)
                .setVisible(R.id.item_book_recommend_slv3_ll, false);

        if (common != null) {
            // Every entry is checked for an item show event, but only indexes 0 and 1 have views.
            // Entries from index 2 on are counted without being displayed.
            for (int i = 0; i < common.size(); i++) {
                NovelJumpBean jumpBean = common.get(i);
                if(common.get(i).isReportedData()){
                    StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(eventName) , buildParams(jumpBean));
                    common.get(i).setReportedData();
                }
                if (i == 0) {
                    helper.setVisible(R.id.item_book_recommend_slv2_ll, true)
                            .setVisible(R.id.item_book_recommend_tv2, true);
                    BookSelectionAdapter.setShadowDrawable(helper.getView(R.id.item_book_recommend_slv2_ll), 5);
                    SimpleDraweeView img = helper.getView(R.id.item_book_recommend_slv2);
                    // Both small slots load their image at 160 by 65 dp.
                    ImageLoaderUtils.displayImageDp(jumpBean.getImage_url(), img, 160, 65);
                    helper.setText(R.id.item_book_recommend_tv2, jumpBean.getTitle());
                    bindClick(img, jumpBean);

                } else if (i == 1) {
                    helper.setVisible(R.id.item_book_recommend_tv3, true)
                            .setVisible(R.id.item_book_recommend_slv3_ll, true);
                    BookSelectionAdapter.setShadowDrawable(helper.getView(R.id.item_book_recommend_slv3_ll), 5);

                    SimpleDraweeView img = helper.getView(R.id.item_book_recommend_slv3);
                    ImageLoaderUtils.displayImageDp(jumpBean.getImage_url(), img, 160, 65);
                    helper.setText(R.id.item_book_recommend_tv3, jumpBean.getTitle());
                    bindClick(img, jumpBean);

                }
            }
        }

        // Stored last, so the skip check at the top only matches items that went through a full
        // bind.
        rl.setTag(item);
    }

    public final void bindClick(View view, final NovelJumpBean bean) {
        // Captures the position at bind time. The shared field will have moved on to whichever row
        // was bound last.
        final int boundPosition = position;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click event is built when the tap happens, using the position the row was bound at.
                position = boundPosition;
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(eventName) , buildParams(bean));
                NavigatorParams navParams = new NavigatorParams();
                // The entry's j_type becomes the navigation action as a string, and j_content
                // becomes its parameter.
                navParams.withAction(bean.getJ_type() + "");
                navParams.withParems(bean.getJ_content());
                Navigator.jumpToActivityWithAction(context, navParams);
            }
        });
    }

    @Override
    public int viewType() {
        // Must match the value BookSelectionAdapter.getViewType returns for type 1 items, or this
        // provider is never chosen.
        return BookSelectionAdapter.TYPE_OPERATION_RECOMMEND;
    }

    @Override
    public int layout() {
        return R.layout.item_book_recommend;
    }
}
