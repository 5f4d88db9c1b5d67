package com.zennora.open.udid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;

import com.zennora.openapi.common.wkid.WKID;

/**
 * Keeps the device's udid (dhid). In the main process it shares the family's app list with the
 * other apps and reports it, at start and again when the network returns after a failed report.
 */
public final class UdidManager implements NetworkChangeMonitor.ConnectivityListener {
    public volatile String dhid;
    private Context context;
    private boolean started;
    private volatile boolean reportPending;
    private NetworkChangeMonitor networkMonitor;

    public static final class InstanceHolder {
        private static final UdidManager instance = new UdidManager();

        public static UdidManager getInstance() {
            return instance;
        }
    }

    /**
     * Only the first call takes effect.
     */
    public synchronized void init(Context context, String appId, String appSecret, String aesIv, String channelId) {
        if (started) {
            return;
        }
        started = true;
        this.context = context.getApplicationContext();
        SdkConfig2 config = SdkConfig2.getInstance();
        config.mContext = this.context;
        config.appId = appId;
        config.appSecret = appSecret;
        UdidConfig.init(new WKUdidParams(this.context, channelId), appSecret, aesIv);
        dhid = WKID.getInstance().get(this.context);
        if (PackageUtils.isMainProcess(this.context)) {
            networkMonitor = new NetworkChangeMonitor(this.context, this);
            syncAsync();
        }
    }

    @Override
    public void onNetworkConnected() {
        if (reportPending) {
            syncAsync();
        }
    }

    private void syncAsync() {
        Thread thread = new Thread(this::sync, "wk-udid");
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void sync() {
        try {
            AppInfoList list = new AppInfoList();
            list.androidId = AndroidIdUtils.getAndroidId();
            SharedPreferences sp = context.getSharedPreferences("__wk_udid", Context.MODE_PRIVATE);
            String reportedAid = sp.getString("aid", null);
            if (reportedAid != null && !reportedAid.equals(list.androidId)) {
                list.oldAndroidId = reportedAid;
            }
            String pkg = PackageUtils.getPackageName(context);
            list.appMap.put(pkg, new AppInfo(pkg, dhid, PackageUtils.getFirstInstallTime(context), 1));
            UdidShareSync share = new UdidShareSync(context);
            share.read(list);
            for (ProviderInfo provider : PackageUtils.getProviders(context)) {
                if (!list.appMap.containsKey(provider.packageName)) {
                    list.pendingPackages.add(provider.packageName);
                }
            }
            share.write(list);
            boolean sent = new UdidReporter(context).send(list);
            reportPending = !sent;
            if (sent && list.androidId != null) {
                sp.edit().putString("aid", list.androidId).apply();
            }
        } catch (Exception e) {
            reportPending = true;
            UdidLog.ErrorLog.report(e);
        }
    }
}
