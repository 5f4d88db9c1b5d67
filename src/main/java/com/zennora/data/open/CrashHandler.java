/*
 * Installs itself as the process-wide default uncaught exception handler. On each uncaught
 * exception it dispatches APP_CRASH, then passes the exception to the handler that was installed
 * before it.
 */
package com.zennora.data.open;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
        private DataTrigger dispatcher;
        private Thread.UncaughtExceptionHandler defaultHandler;

        public CrashHandler(DataTrigger dispatcher) {
            this.dispatcher = dispatcher;

            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler == this) {
                return;
            }

            defaultHandler = handler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public final void uncaughtException(Thread thread, Throwable ex) {
            try {
                // Dispatch failures are logged rather than thrown, so the exception still reaches
                // the previous handler.
                dispatcher.dispatch("APP_CRASH");
            } catch (Throwable e) {
                SdkLog.logger.report(e);
            }

            // 向上传递
            if (defaultHandler != null
                    && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
                // Forwarding is skipped when there was no previous handler, or when that handler
                // has become the default again.
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
