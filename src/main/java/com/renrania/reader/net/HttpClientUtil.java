/*
 * Every public call goes through open, which sets the method and timeouts, and then through read,
 * which returns the body only for a 2xx status. Any exception is printed and turned into null, so
 * callers cannot tell a bad URL, a network error and a non-2xx reply apart. Form and multipart
 * bodies are built by hand, with text encoded in GlobalParams.ENCODING.
 */
package com.renrania.reader.net;

import com.renrania.reader.GlobalParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls of the first request layer (net.Utils and the old screens run them on their
 * own threads). Each returns the response body as text, or null when the call fails.
 */
public class HttpClientUtil {
    /**
     * The server splits parts on this marker, so it must not appear inside any field value or
     * file.
     */
    private static final String BOUNDARY = "----ReaderFormBoundary";

    public static String connGet(String url) {
        try {
            // GET sends no body; any exception, including a malformed URL, ends as null.
            return read(open(url, "GET"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Form-encoded POST of the params.
     */
    public static String sendPost(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // '&' goes only between pairs; e.g. a=1 and b="x y" give "a=1&b=x+y", since
                // URLEncoder turns spaces into '+'. Pairs follow the map's iteration order.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), GlobalParams.ENCODING)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), GlobalParams.ENCODING));
            }
            HttpURLConnection conn = open(url, "POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be written before read: read's getResponseCode completes the request,
            // and after that the body can no longer be written.
            conn.getOutputStream().write(body.toString().getBytes(GlobalParams.ENCODING));
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The post id is sent as decimal text, e.g. 42 becomes "42".
     */
    public static String sendPostInteger(String url, String username, int postId) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("username", username);
        params.put("post_id", String.valueOf(postId));
        return sendPost(url, params);
    }

    /**
     * Multipart POST of the params.
     */
    public static String sendPostMulti(String url, Map<String, String> params) {
        // Null path and file skip the file part, so only the text fields and the closing boundary
        // are sent.
        return sendPostFile(url, null, null, params);
    }

    /**
     * Multipart POST of the params plus, when file is given, the file under the field "file" with
     * path as its name.
     */
    public static String sendPostFile(String url, String path, File file, Map<String, String> params) {
        try {
            HttpURLConnection conn = open(url, "POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each field becomes one part: a boundary line, a Content-Disposition header
                // naming the key, a blank line, then the value; a null value is sent as empty.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes(GlobalParams.ENCODING));
            }
            if (file != null) {
                // The filename is taken from the last segment of path, while the bytes are read
                // from file, so path must be non-null whenever file is given.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + new File(path).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(GlobalParams.ENCODING));
                try (FileInputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                // This CRLF ends the file's bytes before the next boundary line.
                out.write("\r\n".getBytes());
            }
            // The closing delimiter, the boundary followed by "--", marks that no more parts
            // follow.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes());
            out.flush();
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection open(String url, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 30 s to read; going over either one throws, and the public call
        // returns null.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method);
        // Output is enabled only for POST; enabling it for a GET would make HttpURLConnection send
        // the request as a POST.
        conn.setDoOutput("POST".equals(method));
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        // Integer division keeps only the status class: e.g. 200 and 204 give 2 and are read,
        // while 302 and 404 give 3 and 4 and return null without reading the body.
        if (conn.getResponseCode() / 100 != 2) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(conn.getInputStream(), out);
        // The connection is disconnected only after the body has been fully copied.
        conn.disconnect();
        return out.toString(GlobalParams.ENCODING);
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        // Copies until read returns -1 at end of stream, then closes the input; in sendPostFile
        // the try-with-resources closes the same stream again, which has no further effect.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
    }
}
