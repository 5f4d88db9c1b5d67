/*
 * Presents a four-column grid of recommended users, all preselected, and lets the user toggle
 * selections, load another batch or follow every selected user in one request. findByRoot returns
 * the layout for the base dialog, and onCreate wires the buttons and the grid adapter. getRecoUser
 * posts a request whose callback passes the users to setData, which replaces both the shown list
 * and the selected-id list. Item clicks add or remove one id and redraw that avatar's border. The
 * follow button sends all selected ids together, and its callback toasts and, on success, closes
 * the dialog.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.RecommendUserAdapter;
import com.renrania.reader.bean.UserListBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.dialog.NormalBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户的Dialog
 */
public class CommunityRecommendUserDialog extends NormalBaseDialog implements View.OnClickListener {


    private Context context;
    private RecyclerView rlv_recomment_user;
    private Button btn_recommend_user_focus;
    private ImageView iv_recommend_user_close;//关闭按钮
    private TextView tv_recommend_user_change;//换一批推荐用户
    private RecommendUserAdapter adapter;
    /**
     * Follow-batch callback: success toasts and closes the dialog, while failure only toasts, so
     * the current selection stays for another try.
     */
    private IDataResponse multiFocusUser = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            Boolean check = DataRequestTool.noError(context, data, false);
            if (check) {
                ToastUtils.showToast(context, R.string.focus_success);
                dismiss();
            } else {
                ToastUtils.showToast(context, R.string.focus_failed);
            }
        }
    };

    /**
     * data holds the users in adapter order, so a click position indexes it directly; userId holds
     * the ids currently selected and is exactly what the follow request sends.
     */
    private List<UserInfoBean> data = new ArrayList<>();
    private List<String> userId = new ArrayList<>();

    public CommunityRecommendUserDialog(Context context) {
        super(context, R.style.mm_common_dialog);
        this.context = context;
    }

    /**
     * Only a successful response replaces the list; on error the shown users and the selection
     * stay as they were.
     */
    private IDataResponse getRecoUser = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            Boolean check = DataRequestTool.noError(context, response, false);
            if (check) {
                // The cast matches the UserListBean class passed as the response type in
                // getRecoUser.
                UserListBean listBean = (UserListBean) response.getData();
                setData(listBean.getData());
            }
        }
    };

    /**
     * 换一批推荐用户
     */
    public void getRecoUser() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getRecoUser());
        ServiceProvider.postAsyn(context, getRecoUser, params, UserListBean.class, this);
    }

    /**
     * 批量关注
     */
    public void multiFocusUser() {
        ApiParams params = new ApiParams();
        // The whole selected-id list goes out as uidArr; onClick keeps an empty list from reaching
        // here.
        params.put("uidArr", userId);
        params.with(Constants.RequestAction.multiFocusUser());
        ServiceProvider.postAsyn(context, multiFocusUser, params, null, this);
    }

    @Override
    public int findByRoot() {
        return R.layout.dialog_community_recommend_user;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recommend_user_change:
                getRecoUser();
                //换一批
                break;
            case R.id.iv_recommend_user_close:
                //关闭推荐关注用户的Dialog
                dismiss();
                break;
            case R.id.btn_recommend_user_focus:
                //批量关注用户
                if (userId.size() > 0) {
                    multiFocusUser();
                } else {
                    ToastUtils.showToast(context, "还没有选要关注的大大呢～");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 初始化View
         */
        tv_recommend_user_change = (TextView) findViewById(R.id.tv_recommend_user_change);
        iv_recommend_user_close = (ImageView) findViewById(R.id.iv_recommend_user_close);
        rlv_recomment_user = (RecyclerView) findViewById(R.id.rlv_recomment_user);
        btn_recommend_user_focus = (Button) findViewById(R.id.btn_recommend_user_focus);

        /**
         * 初始化监听事件
         */
        tv_recommend_user_change.setOnClickListener(this);
        iv_recommend_user_close.setOnClickListener(this);
        btn_recommend_user_focus.setOnClickListener(this);

        //初始化适配器
        rlv_recomment_user.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new RecommendUserAdapter(context);
        rlv_recomment_user.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new RecommendUserAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {
                // Each click rebuilds the avatar's rounding as a circle with a 2dp border whose
                // colour shows the state: main_color when selected, light_color when not.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                // Toggle by id: a selected user is removed and an unselected one added, so clicks
                // never put the same id in twice. Because batches start fully selected, the first
                // tap on a user deselects it.
                if (userId.contains(data.get(position).getId())) {
                    userId.remove(data.get(position).getId());
                    roundingParams.setBorder(context.getResources().getColor(R.color.light_color), DensityUtils.dp2px(2f));
                } else {
                    userId.add(data.get(position).getId());
                    roundingParams.setBorder(context.getResources().getColor(R.color.main_color), DensityUtils.dp2px(2));
                }
                roundingParams.setRoundAsCircle(true);
                ((SimpleDraweeView) view).getHierarchy().setRoundingParams(roundingParams);
            }
        });
        // Only the close icon or a successful follow closes the dialog; outside taps are ignored.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置数据源
     *
     * @param list
     */
    public void setData(List<UserInfoBean> list) {
        // Every new batch starts fully selected: both lists are cleared, then each user's id is
        // added. For example, a batch of 8 users leaves 8 ids in userId, so following right away
        // follows all 8.
        data.clear();
        userId.clear();
        data.addAll(list);
        for (UserInfoBean info : list) {
            userId.add(info.getId());
        }
        // The adapter gets the same list, so its positions stay aligned with data for the click
        // handler.
        adapter.setDatas(list);
    }

}
