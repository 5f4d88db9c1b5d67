/*
 * Records EventListener callbacks as queued tasks and replays them later to a real listener. Each
 * callback method captures its arguments in an anonymous ListenerTask and offers it to an
 * unbounded FIFO queue under the instance lock. flushTo drains that queue in arrival order,
 * handing every task the listener to call. Because enqueue and flushTo hold the same lock, another
 * thread's new event waits until a running flush has returned.
 */
package com.zennora.data.open;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class BufferedListener implements EventListener {
    /**
     * One entry per buffered call, each holding the arguments of that call.
     */
    private final Queue<ListenerTask> pending;

    public BufferedListener() {
        pending = new LinkedBlockingQueue<>();
    }

    @Override
    public final void onSessionChanged(final long openTs, final boolean isBoot) {
        // The arguments are captured as final values, so the later dispatch gets them exactly as
        // they were passed here.
        enqueue(new ListenerTask() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onSessionChanged(openTs, isBoot);
            }
        });
    }

    @Override
    public final void onDurations(final long openTs, final long leaveTs, final long duration) {
        enqueue(new ListenerTask() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onDurations(openTs, leaveTs, duration);
            }
        });
    }

    @Override
    public final void onSessionTimes(final long openTs, final long leaveTs, final long duration) {
        enqueue(new ListenerTask() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onSessionTimes(openTs, leaveTs, duration);
            }
        });
    }

    @Override
    public final void onPageLeave(final String activity, final int hashcode, final long ts) {
        enqueue(new ListenerTask() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onPageLeave(activity, hashcode, ts);
            }
        });
    }

    @Override
    public final void onPageTiming(final String activity, final int hashcode, final long enterTs, final long leaveTs, final long duration) {
        enqueue(new ListenerTask() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onPageTiming(activity, hashcode, enterTs, leaveTs, duration);
            }
        });
    }

    @Override
    public final void onPageEvent(final String activity, final int hashcode) {
        enqueue(new ListenerTask() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onPageEvent(activity, hashcode);
            }
        });
    }

	/**
	 * The default LinkedBlockingQueue capacity is Integer.MAX_VALUE, so offer only fails once that
	 * many tasks are waiting.
	 */
	private synchronized void enqueue(ListenerTask task) {
		pending.offer(task);
	}

    /**
     * Each task is removed before it is dispatched. If a dispatch throws, that task is lost, and
     * the tasks behind it stay queued for the next flush.
     */
    public final synchronized void flushTo(EventListener listener) {
        if (pending.isEmpty()) {
            return;
        }
        while (true) {
            ListenerTask t = pending.poll();
            if (t == null) {
                break;
            }
            t.dispatch(listener);
        }
    }

    /**
     * A deferred callback that replays one recorded call on whichever listener it is given.
     */
    public interface ListenerTask {
        void dispatch(EventListener listener);
    }
}
