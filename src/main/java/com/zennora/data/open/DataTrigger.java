/*
 * Turns screen, unlock and connectivity broadcasts, plus timed handler messages, into named event
 * strings and passes them to a TriggerDispatcher. Each dispatch call wraps its events in a
 * TriggerTask and runs it on a single-thread executor, so event batches reach triggerPolicies one
 * at a time, in the order they were submitted. A background-priority HandlerThread handles the
 * timed messages: code 2 emits START_DELAY_3_SECONDS, code 3 emits SCREEN_ON_3_SECONDS, and any
 * other code emits MAX_DELAY and reschedules itself, which forms a repeating cycle. The
 * constructor also hands this instance to an AppLifecycleListener and a CrashHandler.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Note：
 * 触发驱动类
 * <p>
 * 第一，监听屏幕和网络变化，向 TriggerDispatcher 派发信令；
 * 第二，在一个后台优先级的线程上处理延迟信令，如周期性的 MAX_DELAY。
 */
final class DataTrigger {
    private final LifecycleAgent monitor;
    public final TriggerDispatcher dispatcher;
    /**
     * Public and not final; it is assigned in the constructor before the receiver is registered,
     * so onReceive always finds it set.
     */
    public Handler handler;
    /**
     * A single thread means two dispatch calls never evaluate policies at the same time for this
     * instance.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final CrashHandler registrar;
    /**
     * Maps each system broadcast to one or more event names, and logs any failure rather than
     * letting it reach the system.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    dispatch("SCREEN_OFF");
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    dispatch("SCREEN_ON");
                    // The immediate SCREEN_ON is followed by message 3, so SCREEN_ON_3_SECONDS
                    // fires on the handler thread about 3000 ms later.
                    handler.sendEmptyMessageDelayed(3, 3000);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    dispatch("USER_PRESENT");
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    ConnectivityManager conn = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = conn.getActiveNetworkInfo();
                    // Only a connected active network produces events, so a disconnect or a
                    // network type other than Wi-Fi or mobile produces nothing. A Wi-Fi connect
                    // sends WIFI_CONNECT and NETWORK_CONNECT together as one batch.
                    if (info != null && info.isConnected()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            dispatch("WIFI_CONNECT", "NETWORK_CONNECT");
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            dispatch("MOBILE_CONNECT", "NETWORK_CONNECT");
                        }
                    }
                }
            } catch (Throwable t) {
                LogUtils.reporter.warn(t);
            }
        }
    };

    /**
     * 主驱动模块构造函数
     *
     * @param application   Applicaiton 上下文
     * @param sourceConfigs 信令配置
     */
    public DataTrigger(Application application, Map<Trigger, Set<String>> sourceConfigs) {
        // LifecycleAgent has to be initialised before getInstance is read on the next line.
        LifecycleAgent.init(application);
        monitor = LifecycleAgent.getInstance();
        monitor.addListener(new AppLifecycleListener(this));
        registrar = new CrashHandler(this);

        Context context = application.getApplicationContext();
        dispatcher = new TriggerDispatcher(context, sourceConfigs);

        // The thread must be started before getLooper is called, because the Handler below needs
        // its looper.
        HandlerThread ht = new HandlerThread("com.zennora.open.data.trigger", Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        handler = new Handler(ht.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (dispatcher == null) {
                    return;
                }

                if (msg.what == 2) {
                    dispatch("START_DELAY_3_SECONDS");
                } else if (msg.what == 3) {
                    dispatch("SCREEN_ON_3_SECONDS");
                } else {

                    // The reschedule sits inside the try block. If dispatch throws, message 1 is
                    // not posted again and the MAX_DELAY cycle stops.
                    try {
                        dispatch("MAX_DELAY");

                        // Each interval is measured from when the previous message was handled.
                        // For example, a maxDelayMillis of 60000 gives about one MAX_DELAY per
                        // minute.
                        sendEmptyMessageDelayed(1, Limits.maxDelayMillis);
                    } catch (Throwable t) {
                        LogUtils.reporter.warn(t);
                    }

                }
            }
        };
        // Starts the MAX_DELAY cycle; the first one fires Limits.maxDelayMillis milliseconds after
        // construction.
        handler.sendEmptyMessageDelayed(1, Limits.maxDelayMillis);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registration comes last because onReceive uses both handler and dispatcher, and both are
        // set by this point.
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * 使用 TriggerTask 去执行一个信令模块
     *
     * @param events 信令
     */
    public final void dispatch(String... events) {
        // Events passed together in one call become one TriggerTask, so they are evaluated as a
        // single set.
        if (dispatcher != null) {
            executor.execute(new TriggerTask(this, events));
        }
    }
}
