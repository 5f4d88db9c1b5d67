/*
 * Lets code running outside the main process report events. initRemote sets up one shared static
 * MultiProcessClient, and getRemote always returns that same instance; initRemote leaves it
 * untouched in the main process. trackEvent queues a task that copies the parameters and refreshes
 * GlobalConfig.sessionId from the remote agent when one is already bound. The task then hands the
 * event to EventReporter.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理接口类，提供事件追踪和远程代理初始化功能。
 */
public final class AgentFacade {
    /**
     * 多进程客户端实例。
     */
    private static final MultiProcessClient agent = new MultiProcessClient();

    /**
     * 事件追踪方法。
     *
     * @param isRealTime 是否实时上报。
     * @param eventName  事件名称。
     * @param paramMap   事件参数。
     * @param eventTime  事件时间。
     * @param duration   事件持续时间。
     */
    public static void trackEvent(boolean isRealTime, String eventName, Map<String, String> paramMap, long eventTime, long duration) {
        String trimmedEventName;
        // Null, empty or whitespace-only names are dropped. The trimmed name is what gets
        // reported, so " view " is sent as "view".
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(trimmedEventName = eventName.trim())) {
            return;
        }

        SafeTask eventTask = new SafeTask() {
            @Override
            public final void runTask() {
                // The queued task copies into a fresh map, so later changes to the caller's map do
                // not reach the reported event.
                HashMap<String, String> params = new HashMap<>();
                if (paramMap != null) {
                    params.putAll(paramMap);
                }
                MultiProcessClient client = getRemote();
                // Reads the other process's session id only if a binding already exists; it never
                // starts a bind. IPC failures are swallowed, so the event still goes out with the
                // previous GlobalConfig.sessionId.
                try {
                    RemoteAgentInterface remoteAgent = client.remoteService;
                    if (remoteAgent != null) {
                        GlobalConfig.sessionId = remoteAgent.getSessionId();
                    }
                } catch (Throwable t) {
                }

                // isRealTime selects EventReporter.onEvent; otherwise the event goes through
                // onRawEvent.
                if (isRealTime) {
                    EventReporter.onEvent(trimmedEventName, params, eventTime);
                    return;
                }

                EventReporter.onRawEvent(trimmedEventName, params, eventTime);
            }
        };

        // 执行事件上报任务
        TaskExecutor.execute(eventTask);
    }

    /**
     * 初始化远程代理方法。
     *
     * @param application 应用程序实例。
     */
    public static void initRemote(Application application) {
        Context context = application.getApplicationContext();
        if (SdkUtil.isMainProcess(context)) {
            return;
        }

        // 初始化多进程客户端
        agent.initialize(application);
    }

    /**
     * 获取多进程客户端实例方法。
     *
     * @return 多进程客户端实例。
     */
    public static MultiProcessClient getRemote() {
        return agent;
    }
}
