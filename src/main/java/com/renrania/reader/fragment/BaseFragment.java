/*
 * Common base for the app's fragments. When attached, it builds the shared empty-state and failed
 * views and a cache. It stores onPageName through SPUtils whenever the fragment is attached or
 * shown, and reports page start and end to StatisticalUtils. Subclasses supply init, initView,
 * initData, initListener and onPageName. onAttach runs before a subclass's onCreateView, so the
 * shared views are ready when its initView uses them.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.FailedView;
import com.renrania.reader.views.NoDateView;
import com.renrania.reader.views.NoMoreDateView;
import com.zennora.lib_common.utils.SPUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Set only by bindView and released in onDestroy.
     */
    public Unbinder unbinder;

    public NoDateView noDateView;
    public FailedView failedView;
    public NoMoreDateView noMoreData;
    //弹框页面表明
    public String pageName = "";
    public String openEventId = "";
    public String showEventId = "";
    public boolean isFirstOpen = true;
    public View noDataText, noNet, noDataAndNoButton;
    /**
     * Height of the main title in pixels, read in onCreate.
     */
    public int defHeight;

    public ACache aCache;
    public BaseActivity baseActivity;

    /**
     * 初始化看其元素
     */
    public abstract void init();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    public abstract void moveTopTitle(float from);

    /**
     * Writes nothing into outState and does not call super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void cancelDialog() {
        // Both dialog helpers do nothing until onAttach has set baseActivity.
        if (baseActivity != null) {
            baseActivity.cancelDialog(baseActivity);
        }
    }

    public void showDialog() {
        if (baseActivity != null) {
            baseActivity.showDialog(baseActivity);
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    public void showToast(int id) {
        ToastUtils.showToast(getActivity(), id);
    }

    public abstract String onPageName();

    public void reload() {
    }

    public String openEventId() {
        return null;
    }

    public String showEventId() {
        return null;
    }

    public String onEventName() {
        return null;
    }

    public void collectorCheckAll(boolean isSelectAll) {
    }

    public void collectorCancelCheck() {
    }

    public void bindView(Fragment fragment, View view) {
        unbinder = ButterKnife.bind(fragment, view);
    }

    public View getFooterView(View rootView, String tv1, String tv2) {

        // Inflates against the root view's parent for layout params without attaching to it; an
        // empty or null text leaves the layout's own text in place.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.view_no_more_two, (ViewGroup) rootView.getParent(), false);
        TextView viewTv1 = footerView.findViewById(R.id.view_no_more_two_tv1);
        TextView viewTv2 = footerView.findViewById(R.id.view_no_more_two_tv2);
        if (!TextUtils.isEmpty(tv1)) {
            viewTv1.setText(tv1);
        }
        if (!TextUtils.isEmpty(tv2)) {
            viewTv2.setText(tv2);
        }
        return footerView;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context makes this cast throw.
        baseActivity = (BaseActivity) context;
        // These views are built anew on each attach, before the subclass's onCreateView runs, so a
        // subclass can set titles on them in initView.
        noDataText = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data_text, null);
        noDataAndNoButton = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data_now, null);
        noDataAndNoButton.findViewById(R.id.btn_no_data).setVisibility(View.GONE);
        noNet = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_net_new, null);
        aCache = ACache.get(baseActivity.getApplication());
        noDateView = new NoDateView(getActivity());
        failedView = new FailedView(getActivity());
        noMoreData = new NoMoreDateView(getActivity());
        // onPageName is called here before any subclass view exists, so it must not depend on
        // them.
        if (EmptyUtils.isNotEmpty(onPageName())) {
            SPUtils.putLoginDialogPageName(onPageName());
        }
        // The failed view's retry calls reload, which does nothing unless a subclass overrides it.
        failedView.setListener(new FailedView.onRelordListener() {
            @Override
            public void onRelord() {
                reload();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getActivity().getResources();
        // getDimension returns pixels as a float; the cast drops the fraction.
        defHeight = (int) resources.getDimension(R.dimen.main_title_height);
    }

    public void setType(int type) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The page name is stored again whenever the fragment becomes shown, here, in
        // setUserVisibleHint and in onResume, so the last fragment shown wins.
        if (!hidden) {
            if (EmptyUtils.isNotEmpty(onPageName())) {
                SPUtils.putLoginDialogPageName(onPageName());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (EmptyUtils.isNotEmpty(onPageName())) {
                SPUtils.putLoginDialogPageName(onPageName());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (EmptyUtils.isNotEmpty(onPageName())) {
            SPUtils.putLoginDialogPageName(onPageName());
        }
        // Paired with onPageEnd in onPause under the same page name.
        StatisticalUtils.onPageStart(onPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticalUtils.onPageEnd(onPageName());
    }
}
