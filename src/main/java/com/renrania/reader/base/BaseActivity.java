/*
 * Sets up each screen in a fixed order. onCreate registers the activity in MyApplication's shared
 * list, then runs preInit, inflates the subclass layout, and calls initView, initListener and
 * initData in that order, so listeners and data setup can rely on the views already existing.
 * Resume and pause are reported to MobclickAgent, and helpers start activities, show toasts and
 * check connectivity.
 */
package com.renrania.reader.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.renrania.reader.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public abstract class BaseActivity extends FragmentActivity {

    public WeakReference<Context> mContext;
    private int initialFlag = 0;
    private int flag;
    public Context context;
    View currentFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add is skipped if MyApplication.onCreate has not yet created the shared list.
        MyApplication.add2Activities(this);
        mContext = new WeakReference<Context>(this);
        context = mContext.get();

        // preInit runs before setContentView, so overrides can change the window before the layout
        // is attached.
        preInit();
        setContentView(getLayout());
        initView();
        initListener();
        initData();
        // This is read after every init step, so it holds whichever view took focus during setup,
        // or null if none did.
        currentFocus = getCurrentFocus();
    }

    public abstract int getLayout();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    public void preInit() {
        // Subclasses that override preInit without calling super lose the translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Class<?> cls, String key, Object vo) {
        Intent intent = new Intent(BaseActivity.this, cls);
        // A vo that is not Serializable throws ClassCastException here before any activity starts;
        // a null vo passes the cast.
        intent.putExtra(key, (Serializable) vo);
        startActivity(intent);
    }

    public void showToast(String msg) {
        ToastUtils.showToast(BaseActivity.this, msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as disconnected, while a network that is still
        // connecting counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
