/*
 * Binds a feed row of view type TYPE_OPERATION_MATRIX. The row's data is reshaped into a
 * NovelJumpListBean, and up to four of its entries are shown as image tiles. Tapping a tile logs a
 * click event and opens a screen through Navigator. Show and click statistics carry a module
 * number derived by buildPositionParams from the row's position at bind time. A row whose item
 * equals the view's tag skips rebinding, so statistics are sent only on a full bind.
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
import com.renrania.reader.bean.book.NovelJumpListBean;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class BookSquareProvider extends BaseItemProvider<NovelSelectionBean.DataBean.ChosenBean, BaseViewHolder> {


    public Context context;

    /**
     * Base event name from which StatisticalUtils derives the module show, item show and item
     * click event ids.
     */
    public String eventName = "quality_novel_rec" + "10031";

    public String sourceName = "quality_novel";
    public String resourceId = "1010011";
    public BookSquareProvider(Context context) {
        this.context = context;

    }


    /**
     * Module number is the position minus one, floored at 1: position 4 gives 3, and positions 2
     * or below give 1.
     */
    public final WKParams buildPositionParams(int postion){

        WKParams params = new WKParams(sourceName);
        params.setResource_id(resourceId);
        params.setResource_module_number(postion - 1 > 0 ? postion - 1 : 1);
        return params;
    }
    /**
     * jumpBean is dereferenced without a null check, so every list entry passed here must be
     * non-null.
     */
    public final WKParams buildClickParams(NovelJumpBean jumpBean , int postion) {
        WKParams params = buildPositionParams(postion);
        params.setClickShow(jumpBean.getJ_type(), jumpBean.getJ_content(), jumpBean.getComic_works_id());
        return params;
    }

    @Override
    public void convert(BaseViewHolder helper, final NovelSelectionBean.DataBean.ChosenBean item, int postion) {

        // The root view's tag holds the item from the last complete bind. An equal item returns at
        // once.
        RelativeLayout rl = helper.getView(R.id.item_book_square_root);

        //如果数据没有变化就不做处理
        if (item.equals(rl.getTag())) {
            return;
        }


        // A failed conversion in getData returns null. The row is then left untouched, and no tag
        // is stored.
        final NovelJumpListBean listBean = (NovelJumpListBean) BookSelectionAdapter.getData(item, NovelJumpListBean.class);
        if (listBean == null)
            return;

        if(item.isReportedData()){
            // The module show event uses helper.getAdapterPosition(), not the postion argument. It
            // is sent only when isReportedData() returns true, followed by setReportedData().
            StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(eventName) , buildPositionParams(helper.getAdapterPosition()));
            item.setReportedData();
        }

        // Tiles are reset only when the list has entries. With a null or empty list, tile
        // visibility stays as the previous bind left it.
        if (listBean.getList() != null && listBean.getList().size() > 0) {

            helper.setVisible(R.id.item_book_square_slv1_ll, false)
                    .setVisible(R.id.item_book_square_slv2_ll, false)
                    .setVisible(R.id.item_book_square_slv3_ll, false)
                    .setVisible(R.id.item_book_square_slv4_ll, false);

            for (int i = 0; i < listBean.getList().size(); i++) {

                NovelJumpBean jumpBean = listBean.getList().get(i);
                // An item show event is sent for every entry on every full bind, with no
                // reported-data check. This includes entries beyond the fourth, which have no
                // tile.
                StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(eventName) , buildClickParams(jumpBean,helper.getAdapterPosition()));
                if (i == 0) {
                    helper.setVisible(R.id.item_book_square_slv1_ll, true);
                    SimpleDraweeView img = helper.getView(R.id.item_book_square_slv1);
                    // Each tile loads its image at 60 by 150 dp and gets a 6 dp shadow.
                    ImageLoaderUtils.displayImageDp(jumpBean.getImage_url(), img, 60, 150);
                    BookSelectionAdapter.setShadowDrawable(helper.getView(R.id.item_book_square_slv1_ll),6 );
                    // The adapter position is read now and captured by the listener, so a later
                    // click reports the bind-time module number.
                    bindClick(img, jumpBean,helper.getAdapterPosition());

                } else if (i == 1) {
                    helper.setVisible(R.id.item_book_square_slv2_ll, true);
                    SimpleDraweeView img = helper.getView(R.id.item_book_square_slv2);
                    ImageLoaderUtils.displayImageDp(jumpBean.getImage_url(), img, 60, 150);
                    BookSelectionAdapter.setShadowDrawable(helper.getView(R.id.item_book_square_slv2_ll), 6);
                    bindClick(img, jumpBean,helper.getAdapterPosition());
                } else if (i == 2) {
                    helper.setVisible(R.id.item_book_square_slv3_ll, true);
                    SimpleDraweeView img = helper.getView(R.id.item_book_square_slv3);
                    ImageLoaderUtils.displayImageDp(jumpBean.getImage_url(), img, 60, 150);
                    BookSelectionAdapter.setShadowDrawable(helper.getView(R.id.item_book_square_slv3_ll), 6);
                    bindClick(img, jumpBean,helper.getAdapterPosition());
                } else if (i == 3) {
                    helper.setVisible(R.id.item_book_square_slv4_ll, true);
                    SimpleDraweeView img = helper.getView(R.id.item_book_square_slv4);
                    ImageLoaderUtils.displayImageDp(jumpBean.getImage_url(), img, 60, 150);
                    BookSelectionAdapter.setShadowDrawable(helper.getView(R.id.item_book_square_slv4_ll), 6);
                    bindClick(img, jumpBean,helper.getAdapterPosition());
                }

            }


        }

        // Repeats the module show check, this time with params built from the postion argument. It
        // sends only if isReportedData() still returns true after the earlier block.
        if(item.isReportedData()){
            WKParams params = new WKParams(sourceName);
            params.setResource_id(resourceId);
            params.setResource_module_number(postion - 1 > 0 ? postion - 1 : 1);
            StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(eventName) , params);
            item.setReportedData();
        }
        // Set last, so only fully bound items match the skip check at the top.
        rl.setTag(item);
    }


    public final void bindClick(View view, final NovelJumpBean bean , final int postion) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Click params are rebuilt at tap time from the captured bean and position.
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(eventName) , buildClickParams(bean,postion));
                NavigatorParams navParams = new NavigatorParams();
                // j_type becomes the navigation action as a string, and j_content becomes its
                // parameter.
                navParams.withAction(bean.getJ_type() + "");
                navParams.withParems(bean.getJ_content());
                Navigator.jumpToActivityWithAction(context, navParams);
            }
        });
    }

    @Override
    public int viewType() {
        // Must match what BookSelectionAdapter.getViewType returns for type 2 items, or this
        // provider is never selected.
        return BookSelectionAdapter.TYPE_OPERATION_MATRIX;
    }

    @Override
    public int layout() {
        return R.layout.item_book_square;
    }
}
