/*
 * Gives fragments a fixed setup order: onCreateView gets the view from getLayout, then runs
 * preInit, initView, initListener and initData before returning it. The attached activity is kept
 * in baseActivity between attach and detach, and the toast and network helpers depend on it. Page
 * start and end are reported to MobclickAgent on resume and pause.
 */
package com.renrania.reader.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrania.reader.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    public Activity baseActivity;

    @Override
    public void onAttach(Activity activity) {
        // This reference stays set until onDetach clears it, and showToast and isNetworkConnected
        // need it set.
        baseActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (baseActivity != null)
            baseActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built first so initView can look up its children, but it is returned to the
        // framework only after every hook has run.
        View v = getLayout(inflater);
        preInit();
        initView();
        initListener();
        initData();
        return v;
    }

    public void preInit() {

    }

    public abstract View getLayout(LayoutInflater inflater);

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void showToast(String msg) {
        // Between onDetach and the next onAttach, baseActivity is null and is passed to ToastUtils
        // as is.
        ToastUtils.showToast(baseActivity, msg);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every subclass reports this same fixed page name unless it overrides onResume and
        // onPause.
        MobclickAgent.onPageStart("MainScreen");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) baseActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
