/*
 * Bound service that lets other processes report page timing and read the session id through a
 * RemoteAgentStub binder. Each report is queued on TaskExecutor and applied to WKData's shared
 * tracker with the flag true, and the type argument is ignored. getSessionId returns
 * GlobalConfig.sessionId directly on the calling binder thread.
 */
package com.zennora.data.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WKDataMultiprocessService extends Service {
    private final IBinder binder = new RemoteAgentInterface.RemoteAgentStub() {
        @Override
        public final void reportEvent(final String pageName, int type, final long time) {
            TaskExecutor.execute(new SafeTask() {
                @Override
                public final void runTask() {
                    WKData.getTracker().startPage(pageName, time, true);
                }
            });
        }

        @Override
        public final void reportTimedEvent(final String pageName, int type, final long startTime, final long endTime) {
            TaskExecutor.execute(new SafeTask() {
                @Override
                public final void runTask() {
                    WKData.getTracker().endPage(pageName, startTime, endTime, true);
                }
            });
        }

        @Override
        public final String getSessionId() {
            return GlobalConfig.sessionId;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder instance.
        return binder;
    }
}
