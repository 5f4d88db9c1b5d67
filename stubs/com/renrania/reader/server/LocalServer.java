/* Stands in for the app's server, which can't be had: a small working replacement on the JDK's
 * HTTP server. POST /v3 takes the app's encoded JSON body and answers {code,msg,data} computed
 * from data.json beside this file (Api holds the state and the endpoints); POST /v3/t answers the
 * clock difference. It also serves the images, H5 pages and update package its data names, and the uploads it took.
 * Run: java -cp <classes and gson> com.renrania.reader.server.LocalServer [port] */
package com.renrania.reader.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class LocalServer {
    private HttpServer http;
    private Api api;

    public static void main(String[] args) throws IOException {
        LocalServer s = new LocalServer();
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free one) with fresh state; returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api = new Endpoints(new String(read("data.json"), StandardCharsets.UTF_8), "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The root URL, e.g. http://127.0.0.1:PORT/ (ServiceProvider.HOST). */
    public String base() {
        return api.base;
    }

    /** The last login code sent to a phone number, as its owner would read it from the message. */
    public String lastCode(String phone) {
        return api.codes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/v3") || path.equals("/v3/")) {
                JsonObject res;
                synchronized (api) {
                    res = api.call(JsonParser.parseString(decode(body)).getAsJsonObject());
                }
                send(ex, 200, "application/json; charset=utf-8", api.absolute(res).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v3/t")) {
                String t = new String(body, StandardCharsets.US_ASCII).trim();
                int h = t.length() / 2;
                long client = Long.parseLong(new String(Base64.getDecoder().decode(t.substring(h) + t.substring(0, h) + "=="), StandardCharsets.US_ASCII));
                send(ex, 200, "text/plain", String.valueOf(System.currentTimeMillis() / 1000 - client).getBytes(StandardCharsets.US_ASCII));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/h5/") && path.endsWith(".html") && !path.contains("..")) {
                if (path.equals("/h5/feedback.html") && body.length > 0) {
                    synchronized (api) {
                        api.feedback.add(new String(body, StandardCharsets.UTF_8));
                    }
                }
                send(ex, 200, "text/html; charset=utf-8", read(path.substring(1)));
            } else if (path.startsWith("/apk/") && path.endsWith(".apk") && !path.contains("..")) {
                send(ex, 200, "application/vnd.android.package-archive", read(path.substring(1)));
            } else if (path.equals("/upload")) {
                JsonObject res;
                synchronized (api) {
                    res = api.upload(multipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
                }
                send(ex, 200, "application/json; charset=utf-8", api.absolute(res).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/") && api.uploads.containsKey(path.substring(8))) {
                send(ex, 200, "image/jpeg", api.uploads.get(path.substring(8)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Undoes DataRequestWrapper.buildEncryptedBody: Base64, a byte shift that flips sign every 5
     * bytes, and the timestamp after the JSON. */
    static String decode(byte[] body) {
        byte[] b = Base64.getDecoder().decode(new String(body, StandardCharsets.US_ASCII).trim());
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xff, calm = (i / 5) % 2 == 0 ? 1 : -1;
            out[i] = (byte) (v <= 130 ? v + 125 : v - 110 - (i % 5 + 1) * calm);
        }
        String s = new String(out, StandardCharsets.UTF_8);
        return s.substring(0, s.lastIndexOf('}') + 1);
    }

    /** The fields (as text) and files (as bytes) of a multipart/form-data body. */
    static Map<String, Object> multipart(String type, byte[] body) {
        Map<String, Object> parts = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : all.split(Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\")?").matcher(part.substring(0, head));
            if (!m.find()) continue;
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(m.group(1), m.group(2) != null ? value : new String(value, StandardCharsets.UTF_8));
        }
        return parts;
    }

    /** /img/WxH/RRGGBB/name.png: a plain image of that size and colour. */
    static byte[] png(String path) throws IOException {
        String[] p = path.split("/");
        String[] wh = p[2].split("x");
        int w = Math.min(Integer.parseInt(wh[0]), 2000), h = Math.min(Integer.parseInt(wh[1]), 2000), rgb = Integer.parseInt(p[3], 16);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /** A file of this folder: from the class path when packed there, else from the source tree. */
    static byte[] read(String name) throws IOException {
        InputStream in = LocalServer.class.getResourceAsStream(name);
        if (in != null) return readAll(in);
        return Files.readAllBytes(new File("stubs/com/renrania/reader/server/" + name).toPath());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        in.close();
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
