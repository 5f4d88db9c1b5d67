/*
 * Connects a secondary process to WKDataMultiprocessService and forwards page lifecycle data to
 * it. initialize registers a ForwardingListener with LifecycleAgent, stores the context, starts a
 * first bind through withRemote(null) and starts the trigger collector. withRemote runs every task
 * on one single-thread executor and uses a one-permit semaphore so only one bind is in flight at a
 * time. The permit is held from bindService until the connection callback or a failure releases
 * it. Tasks queued meanwhile wait on acquire and then reuse the cached remoteService.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 多进程客户端类，负责与远程服务进行交互。
 */
final class MultiProcessClient {
    /**
     * Current connection; each new bind unbinds it first and then replaces it.
     */
    public ServiceConnection serviceConnection;
    public Context context;
    /**
     * Cached agent. It is null until a bind connects and again after a disconnect, and a null
     * value is what makes withRemote bind.
     */
    public RemoteAgentInterface remoteService = null;
    public final Semaphore bindPermit = new Semaphore(1, true);
    private TriggerManager collector;
    private final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();

    public MultiProcessClient() {
    }

    /**
     * 当需要远程调用时使用此方法。
     *
     * @param remoteTask 远程任务接口。
     */
    public final void withRemote(RemoteTask remoteTask) {
        taskExecutor.execute(new SafeTask() {
            @Override
            public final void runTask() {
                try {
                    bindPermit.acquire();
                    // Without a context, meaning initialize has not run, the task is dropped and
                    // not retried.
                    if (context == null) {
                        bindPermit.release();
                    } else if (remoteService != null) {
                        // Already connected: the permit is returned and the task runs right away
                        // on this executor thread with the cached agent.
                        bindPermit.release();
                        if (remoteTask != null) {
                            remoteTask.execute(remoteService);
                        }
                    } else {
                        // Any earlier connection is unbound first. IllegalArgumentException is
                        // ignored because that connection may no longer be registered.
                        if (serviceConnection != null) {
                            try {
                                context.unbindService(serviceConnection);
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                        // 创建 ServiceConnection 实例
                        serviceConnection = new ServiceConnection() {
                            @Override
                            public final void onServiceConnected(ComponentName name, IBinder service) {
                                try {
                                    // The permit is released only after the task has run, so the
                                    // next queued task cannot start until this one has used the
                                    // new agent.
                                    remoteService = RemoteAgentInterface.RemoteAgentStub.asInterface(service);
                                    if (remoteTask != null) {
                                        remoteTask.execute(remoteService);
                                    }
                                    bindPermit.release();
                                } catch (Throwable t) {
                                    // Released on failure too; otherwise every later withRemote
                                    // would block on acquire.
                                    bindPermit.release();
                                }
                            }

                            @Override
                            public final void onServiceDisconnected(ComponentName name) {
                                try {
                                    // Clearing remoteService makes the next withRemote bind again,
                                    // and unbinding keeps the system from reconnecting this one and
                                    // running its task twice. The task from the original bind is then
                                    // called with null, so tasks must accept a null agent.
                                    remoteService = null;
                                    context.unbindService(this);
                                    if (remoteTask != null) {
                                        remoteTask.execute(null);
                                    }
                                } catch (Throwable t) {
                                }
                            }
                        };
                        // BIND_AUTO_CREATE starts the service if it is not already running.
                        Intent intent = new Intent(context, WKDataMultiprocessService.class);
                        // 绑定服务
                        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                            // When bindService returns false no callback will arrive, so the
                            // permit is returned here.
                            bindPermit.release();
                        }
                    }
                } catch (Throwable t) {
                    // Any failure while acquiring or binding returns the permit so later tasks can
                    // proceed.
                    bindPermit.release();
                }
            }
        });
    }

    /**
     * 事件转发监听器类。
     */
    public final class ForwardingListener implements EventListener {
        /**
         * Only page timing and page leave are forwarded to the other process; the other callbacks
         * are ignored.
         */
        @Override
        public final void onSessionTimes(long startTime, long endTime, long duration) {
        }

        @Override
        public final void onSessionChanged(long sessionId, boolean isNewSession) {
        }

        @Override
        public final void onPageTiming(final String pageName, final int pointType, final long startTime, final long eventTime, final long duration) {
            // Empty page names are not sent. The task returns when the agent is null, which
            // happens when it runs after a disconnect.
            if (!TextUtils.isEmpty(pageName)) {
                withRemote(new RemoteTask() {
                    @Override
                    public final void execute(RemoteAgentInterface agent) throws RemoteException {
                        if (agent == null) {
                            return;
                        }
                        // startTime is sent as the event time together with the duration; the
                        // callback's eventTime is not passed.
                        agent.reportTimedEvent(pageName, pointType, startTime, duration);
                    }
                });
            }
        }

        @Override
        public final void onPageEvent(String pageName, int pointType) {
        }

        @Override
        public final void onDurations(long startTime, long endTime, long duration) {
        }

        @Override
        public final void onPageLeave(final String pageName, final int pointType, final long eventTime) {
            if (!TextUtils.isEmpty(pageName)) {
                withRemote(new RemoteTask() {
                    @Override
                    public final void execute(RemoteAgentInterface agent) throws RemoteException {
                        if (agent == null) {
                            return;
                        }
                        agent.reportEvent(pageName, pointType, eventTime);
                    }
                });
            }
        }
    }

    /**
     * 初始化多进程客户端。
     *
     * @param application 应用程序实例。
     */
    public final synchronized void initialize(Application application) {
        // LifecycleAgent is set up here because DataManager.init returns before reaching it in
        // secondary processes.
        LifecycleAgent.init(application);
        ForwardingListener forwardingListener = new ForwardingListener();
        LifecycleAgent.getInstance().addListener(forwardingListener);
        this.context = application;
        collector = TriggerManager.getInstance();
        // Starts binding right away, with no task to run.
        withRemote(null);
        // Same optional reporter as in the main process, but without ACTIVITY_DESTROY.
        if (DebugController.activeReportEnabled) {
            ActiveReporter reporter = ActiveReporter.getInstance();
            reporter.initContext(application);
            collector.register(reporter,
                    "PROCESS_START",
                    "MAX_DELAY",
                    "USER_PRESENT",
                    "NETWORK_CONNECT",
                    "SCREEN_ON",
                    "SCREEN_OFF",
                    "APP_BACKGROUND");
        }
        collector.start(application);
    }

    /**
     * 远程任务接口，用于定义与远程服务的交互任务。
     */
    public interface RemoteTask {
        /**
         * Called on the executor thread or from a connection callback. agent is null when the call
         * follows a disconnect.
         */
        void execute(RemoteAgentInterface agent) throws RemoteException;
    }
}
