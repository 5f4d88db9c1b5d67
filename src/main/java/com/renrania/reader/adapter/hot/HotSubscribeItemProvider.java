/*
 * Binds one module of the hot list, which hosts a horizontal inner list of upcoming titles and
 * handles subscribing to them. Each bind computes a module number, may log a module-show event,
 * and creates a new HotSubscribeItemAdapter with row-click navigation and a subscribe-button
 * handler. A tap stores the chosen item and its adapter, sets the shared requesting flag, and
 * posts the subscription through ServiceProvider with this provider's listener. The listener's
 * callbacks clear the flag, update the item and show feedback.
 */
package com.renrania.reader.adapter.hot;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.adapter.HotAdapter;
import com.renrania.reader.bean.hot.HotListBean;
import com.renrania.reader.bean.hot.HotListItemBean;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.NotificationSetUtil;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.MMRecyclerView;

import java.util.List;

/**
 * desc   : 热门推荐漫画订阅item的外层框架
 */

public class HotSubscribeItemProvider extends BaseItemProvider<HotListBean, BaseViewHolder> {
    public HotSubscribeItemAdapter adapter;
    public List<HotListItemBean> items;
    /**
     * Shared across every row and every bound module: while it is true, further subscribe taps
     * only show a toast, so at most one subscription request from this provider runs at a time.
     */
    public boolean requesting = false; // 漫画订阅接口请求中
    /**
     * currentBean and requestAdapter are set on the tap and read later by the callbacks and by
     * getWKParams.
     */
    public HotListItemBean currentBean;
    private BaseQuickAdapter requestAdapter;
    public Context context;
    /**
     * Set through setReadHistory; it changes how convert offsets the module number from the
     * position.
     */
    public int readHistory;

    public HotSubscribeItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return HotAdapter.TYPE_SUBSCRIBE;
    }

    @Override
    public int layout() {
        return R.layout.hot_item_subscribe;
    }

    //data响应式绑定 更新数据
    @Override
    public void convert(BaseViewHolder helper, HotListBean data, int position) {
        // For example, position 3 gives 4 when readHistory is 8 and gives 5 otherwise.
        int moduleNumber = readHistory == 8 ? position + 1 : position + 2;

        if (data.isReportedData()) {
            WKParams params = new WKParams("home_hot");
            params.setResource_id("1020006");
            params.setResource_module_number(moduleNumber);
            StatisticalUtils.eventValueCount("wxc_home_hot_rec10005_show", params);
            data.setReportedData();
        }

        // The items and adapter fields are replaced on each bind, so they refer to the module
        // bound last.
        items = data.getList();

        MMRecyclerView rvHotSubscribe = helper.getView(R.id.rlv_hot_subscribe);
        rvHotSubscribe.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new HotSubscribeItemAdapter(items, moduleNumber);
        rvHotSubscribe.setAdapter(adapter);
        //点击Item进入阅读器页
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Navigation uses the constructor context and passes the item's first words number
                // and its id as a string.
                Navigator.navigateToReadPageDialog(context, ((HotListItemBean) adapter.getItem(position)).getFirst_words_num(), String.valueOf(((HotListItemBean) adapter.getItem(position)).getWorks_id()));

                WKParams params = new WKParams("home_hot");
                params.setComic_id(((HotListItemBean) adapter.getItem(position)).getWorks_id());
                params.setResource_module_number(moduleNumber);
                params.setResource_id("1020006");
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId("home_hot_rec10005"), params);
            }
        });

        //点击“订阅”按钮 订阅漫画
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_hot_subscribe_btn:
                        if (!requesting) {
                            requesting = true;
                            currentBean = (HotListItemBean) adapter.getItem(position);
                            requestAdapter = adapter;
                            collentionWorkClick();
                        } else {
                            // The title comes from the item whose request is still running, not
                            // from the one just tapped.
                            ToastUtils.showToast(mContext, "预约" + currentBean.getTitle() + "中，请稍后再试");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //订阅漫画点击。
    public void collentionWorkClick() {
        if (currentBean == null) {
            ToastUtils.showToast(mContext, "网络好像不太好，过几分钟刷新试试 >_<");
            return;
        }

        // Only an unsubscribed item (flag 0) is posted; for any other value the flag is cleared
        // and nothing is sent. The listener is set right before the post so the result callbacks
        // come back to this provider.
        if (currentBean.getIs_favorite() == 0) {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req", getWKParams());
            ServiceProvider.setListener(listener);
            ServiceProvider.postAttention(mContext, currentBean.getWorks_id(), "1");
        } else {
            requesting = false;
        }
    }

    public ServiceProvider.onResuleListener listener = new ServiceProvider.onResuleListener() {
        @Override
        public void deleteSuccess() {

        }

        @Override
        public void deleteFail() {

        }

        @Override
        public void postSuccess() {
            requesting = false;
            // Marks the item subscribed and refreshes the adapter the tap came from, so its
            // convert redraws the button in the subscribed style.
            currentBean.setIs_favorite(1);
            requestAdapter.notifyDataSetChanged();
            // Logged after the flag was set to 1, so these params carry 1, whereas the request
            // event logged before the post carried 0.
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_succ", getWKParams());
            // Without notification permission, a non-cancelable dialog is shown; one button
            // dismisses it and the other opens the notification settings through
            // NotificationSetUtil.
            if (NotificationSetUtil.isNotificationEnabled(mContext)) {
                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string._subscribe_success_push));
            } else {
                AlertDialog dialog = new AlertDialog.Builder(mContext).setPositiveButton("取消", (dialog1, which) -> dialog1.dismiss())
                        .setNegativeButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NotificationSetUtil.gotoSet(mContext);
                            }
                        }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setMessage("漫画作品预约功能需要开启消息通知，请授权APP通知权限");
                dialog.show();
            }
        }

        @Override
        public void postFail() {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_error", getWKParams());
            requesting = false;
            // The message depends on connectivity: a connected device gets the try-again-later
            // message, and a disconnected one gets the offline message.
            if (NetUtils.isConnected(mContext)) {
                ToastUtils.showToast(mContext, "网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ToastUtils.showToast(mContext, "网络断开了欸 >_<");
            }
        }

        @Override
        public void setPosition(int position) {

        }
    };

    /**
     * Reads currentBean, so a bean must have been chosen first; the favorite flag it records is
     * the value at call time.
     */
    public WKParams getWKParams() {
        return new WKParams("hot")
                .setFromComicCollection(currentBean.getIs_favorite())
                .setComic_id(currentBean.getWorks_id());
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public HotSubscribeItemProvider setReadHistory(int readHistory) {
        this.readHistory = readHistory;
        return this;
    }
}
