/*
 * Builds Call objects that run a WkRequest synchronously over HttpURLConnection on the calling
 * thread. execute applies the request's timeouts and headers, writes the body for method codes 1,
 * 2 and 7, and then reads the status. A status of -1 becomes an IOException, and anything outside
 * 200–299 becomes an HttpStatusException carrying the error body and the headers. A 2xx status
 * returns a WkNetworkResponse holding the full body. Only a 200 response records its elapsed time
 * in WkNetMonitor, and every logging step is guarded so that a logging failure cannot affect the
 * call.
 */
package com.zennora.data.open;

import android.os.SystemClock;

import com.zennora.open.net.call.Call;
import com.zennora.open.net.http.WkNetworkResponse;
import com.zennora.open.net.http.WkRequest;
import com.zennora.open.net.monitor.CallMetrics;
import com.zennora.open.net.monitor.WkNetMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CallFactory implementation based on HttpURLConnection
 */
public final class HttpCallFactory implements Call.Factory {

    /**
     * The constructor is private, so instances come only from create.
     */
    private HttpCallFactory() {
    }

    public static HttpCallFactory create() {
        return new HttpCallFactory();
    }

    @Override
    public Call newCall(WkRequest request) {
        return new HttpCall(request);
    }

    /**
     * Holds one request. Each execute call opens a new connection, so the same call can be
     * executed more than once.
     */
    public static final class HttpCall implements Call {
        public HttpCall(WkRequest request) {
            this.request = request;
        }

        public final WkRequest request;


        private static WkNetworkResponse executeRequest(WkRequest request) throws IOException {

            // Formatting the body into a String happens inside this try block, so a failure while
            // logging cannot abort the request.
            try {
                if (request.body == null) {
                    LogUtils.d("#WKNet# [%s] >>>> %s %s", Thread.currentThread().getId(), request.getMethodName(), request.url);
                } else {
                    if (request.enablePrintRequest) {
                        LogUtils.d("#WKNet# [%s] >>>> %s %s\n%s", Thread.currentThread().getId(), request.getMethodName(), request.url, new String(request.body));
                    } else {
                        LogUtils.d("#WKNet# [%s] >>>> %s %s request[%s byte]", Thread.currentThread().getId(), request.getMethodName(), request.url, request.body.length);
                    }
                }
            } catch (Throwable t) {
                // do nothing
            }

            // begin to call http, and do some statistics
            final CallMetrics metrics = new CallMetrics();
            // elapsedRealtime is monotonic, so changes to the wall clock do not distort the
            // measured call time.
            final long startClockMs = SystemClock.elapsedRealtime();

            final HttpURLConnection connection;
            // The headers are copied into a new HashMap before they are iterated; a null
            // request.headers throws NullPointerException here.
            final Map<String, String> finalHeaders = new HashMap<>(request.headers);
            // A malformed url throws MalformedURLException, which is an IOException, before any
            // connection is opened.
            final URL parsedUrl = new URL(request.url);
            metrics.host = parsedUrl.getHost();
            connection = (HttpURLConnection) parsedUrl.openConnection();
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            for (String headerName : finalHeaders.keySet()) {
                connection.addRequestProperty(headerName, finalHeaders.get(headerName));
            }

            // write the body for the methods that carry one
            connection.setRequestMethod(request.getMethodName());
            int method = request.method;
            // Only these method codes send a body; for any other method, request.body is ignored.
            if (method == 1 || method == 2 || method == 7) {
                writeBody(connection, request);
            }

            // init .. then responseCode must be got
            final int responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                try {
                    // The error stream can be null. In that case readStream throws, the catch
                    // below swallows it, and only the log line is lost.
                    String errMsg = new String(readStream(connection.getErrorStream()));
                    LogUtils.d("#WKNet# [%s] <<<< [%s] %s %s\n%s", Thread.currentThread().getId(), responseCode, request.getMethodName(), request.url, errMsg);
                } catch (Throwable t) {
                    // do nothing
                }
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            // For example, a 404 reads the error body into reason and throws
            // HttpStatusException(404, reason, headers), while a 201 or 204 continues as a
            // success.
            if (responseCode < 200 || responseCode > 299) {
                // Non-2xx: read the error body and throw
                String reason = null;
                try {
                    reason = new String(readStream(connection.getErrorStream()));
                    LogUtils.d("#WKNet# [%s] <<<< [%s] %s %s\n%s", Thread.currentThread().getId(), responseCode, request.getMethodName(), request.url, reason);
                } catch (Throwable t) {
                    // do nothing
                }

                throw new HttpStatusException(responseCode, reason, responseHeaders);
            }

            // begin to get response body
            byte[] body = readResponseBody(connection);
            try {
                if (request.enablePrintResponse) {
                    LogUtils.d("#WKNet# [%s] <<<< [%s] %s %s\n%s", Thread.currentThread().getId(), responseCode, request.getMethodName(), request.url, new String(body));
                } else {
                    LogUtils.d("#WKNet# [%s] <<<< [%s] %s %s response[%s byte]", Thread.currentThread().getId(), responseCode, request.getMethodName(), request.url, body.length);
                }
            } catch (Throwable t) {
                // do nothing
            }

            // http status == 200 would looked as success. do some statistics
            if (responseCode == 200) {
                metrics.callTime = SystemClock.elapsedRealtime() - startClockMs;
                // update the network-monitor info
                WkNetMonitor.getInstance().setLastCallMetrics(metrics);
            }

            return new WkNetworkResponse(responseCode, body, responseHeaders);
        }

        /**
         * A null body sends nothing, even for methods that normally carry one. setDoOutput must be
         * called before getOutputStream. The body is copied in 1024-byte chunks, and the finally
         * block closes the stream even if a write fails.
         */
        private static void writeBody(HttpURLConnection connection, WkRequest request) throws IOException {
            if (request.body == null) {
                return;
            }

            DataOutputStream _out = null;

            try {
                int _readBytes = 0;
                byte[] _buff = new byte[1024];
                ByteArrayInputStream _inStream = new ByteArrayInputStream(request.body);
                connection.setDoOutput(true);

                _out = new DataOutputStream(connection.getOutputStream());

                while ((_readBytes = _inStream.read(_buff, 0, 1024)) != -1) {
                    _out.write(_buff, 0, _readBytes);
                }

                _out.flush();
            } finally {
                if (_out != null) {
                    _out.close();
                }
            }
        }

        /**
         * Reads the whole stream into memory and closes it afterwards. A null stream throws
         * NullPointerException at the first read.
         */
        private static byte[] readStream(InputStream in) throws IOException {
            ByteArrayOutputStream bo = null;
            try {
                byte[] buff = new byte[1024];
                bo = new ByteArrayOutputStream();
                int readBytes = 0;
                while ((readBytes = in.read(buff)) != -1) {
                    bo.write(buff, 0, readBytes);
                }

                return bo.toByteArray();
            } finally {
                if (in != null) {
                    in.close();
                }
                if (bo != null) {
                    bo.close();
                }
            }
        }

        /**
         * If getInputStream throws, the error stream is read instead, so the body can still be
         * returned.
         */
        private static byte[] readResponseBody(HttpURLConnection connection) throws IOException {
            InputStream _in;

            try {
                _in = connection.getInputStream();
            } catch (IOException exception) {
                _in = connection.getErrorStream();
            }

            // get the whole body
            return readStream(_in);
        }

        @Override
        public WkNetworkResponse execute() throws IOException {
            // Delegates to the static method, which opens a fresh connection on each call.
            return executeRequest(request);
        }
    }
}
