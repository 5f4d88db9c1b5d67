/*
 * Runs one WkRequest on the current thread at background priority, using the globally configured
 * call factory. It then parses the response and posts the result through the ResponseDelivery
 * executor. Any IOException or other Throwable, including a parse failure, is turned into an error
 * delivery instead.
 */
package com.zennora.data.open;

import android.os.Process;

import com.zennora.open.net.WkNet;
import com.zennora.open.net.call.Call;
import com.zennora.open.net.http.WkNetworkResponse;
import com.zennora.open.net.http.WkRequest;
import com.zennora.open.net.http.WkResponse;

import java.io.IOException;

/**
 * Note： 
 * 请求任务(使用WkRequest)
 * 
 */

public final class RequestTask implements Runnable {
	private WkRequest request;
	private ResponseDelivery callback;

	public RequestTask(final WkRequest request,
			final ResponseDelivery callback) {
		this.request = request;
		this.callback = callback;
	}

	public static WkNetworkResponse executeRequest(WkRequest request)
			throws IOException {
		// This method is static and blocking, so it can run a request without going through the
		// delivery path.
		Call call = WkNet.getCallFactory().newCall(request);
		return call.execute();
	}

	@Override
	public void run() {
		// Priority is set on the pool thread itself, so it stays lowered for any later task that
		// reuses this thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		try {
			final WkNetworkResponse response = executeRequest(request);
			WkResponse<?> wkResp = this.request.parseNetworkResponse(response);
			this.callback.executor.execute(new ResponseDelivery.DeliveryTask(this.request, wkResp));
		} catch (IOException e) {
			LogUtils.e(e, "#WKNet# IOExeception");
			this.callback.deliverError(request, e);
		} catch (Throwable t) {
			LogUtils.e(t, "#WKNet# Fatal Error");
			this.callback.deliverError(request, t);
		}
	}
}
