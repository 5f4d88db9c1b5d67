/*
 * Turns lifecycle callbacks into named trigger events sent through a DataTrigger. Session changes
 * dispatch APP_FOREGROUND, session-time reports dispatch APP_BACKGROUND, page events dispatch
 * ACTIVITY_DESTROY, and the first page-leave dispatches FIRST_ACTIVITY_START. Each dispatch is
 * wrapped so that any Throwable goes to the SDK log instead of reaching the caller.
 */
package com.zennora.data.open;

import java.util.concurrent.atomic.AtomicBoolean;

final class AppLifecycleListener implements EventListener {
        private DataTrigger dispatcher;
        /**
         * Starts false and is set true on the first page-leave, so FIRST_ACTIVITY_START is sent
         * only for that first call on this instance.
         */
        private AtomicBoolean firstStartReported = new AtomicBoolean(false);

        public AppLifecycleListener(DataTrigger dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public final void onSessionChanged(long timestamp, boolean sessionStart) {
            try {
                // Sent whatever the sessionStart flag says.
                dispatcher.dispatch("APP_FOREGROUND");
            } catch (Throwable e) {
                SdkLog.logger.report(e);
            }
        }

        @Override
        public final void onPageLeave(String activity, int severity, long timestamp) {
            try {
                // 第一个页面PAGE_S事件
                if (!firstStartReported.get()) {
                    firstStartReported.set(true);
                    dispatcher.dispatch("FIRST_ACTIVITY_START");
                    // After the first-start event, message code 2 is posted to the dispatcher's
                    // handler with a 3000 ms delay; the handler decides what code 2 does.
                    dispatcher.handler.sendEmptyMessageDelayed(2, 3000L);
                }
            } catch (Throwable e) {
                SdkLog.logger.report(e);
            }
        }

        @Override
        public final void onSessionTimes(long timestamp, long duration, long pagen) {
            try {
                dispatcher.dispatch("APP_BACKGROUND");
            } catch (Throwable e) {
                SdkLog.logger.report(e);
            }
        }

        @Override
        public final void onPageEvent(String activity, int severity) {
            try {
                dispatcher.dispatch("ACTIVITY_DESTROY");
            } catch (Throwable e) {
                SdkLog.logger.report(e);
            }
        }

        @Override
        public final void onPageTiming(String activity, int severity, long timing, long improper, long timestamp) {
        }

        @Override
        public final void onDurations(long pagen, long startTime, long endTime) {

        }
    }
