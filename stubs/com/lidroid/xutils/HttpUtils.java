// Stand-in for the xUtils 2 library: a small working replacement, called members only.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests with HttpURLConnection on a small worker pool and reports to the callback on the
 * main looper: onStart first, then onSuccess or onFailure (onLoading while downloading).
 * Proxies come from the JVM's http.proxyHost/http.proxyPort properties.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    /** Requests queued or running; each has posted its callback before it leaves. */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private String responseTextCharset = "UTF-8";
    private int timeout = 15000;
    // Stored only: every call in the app is a POST, which xUtils never caches.
    private int httpCacheSize;
    private long currentHttpCacheExpiry;

    public HttpUtils configResponseTextCharset(String charset) {
        if (charset != null && !charset.isEmpty()) {
            responseTextCharset = charset;
        }
        return this;
    }

    /** Connect and read timeout, in milliseconds. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        this.httpCacheSize = httpCacheSize;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long currentHttpCacheExpiry) {
        this.currentHttpCacheExpiry = currentHttpCacheExpiry;
        return this;
    }

    /** Sends the request; onSuccess gets the body decoded with the configured charset. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<String> callBack) {
        // Unlike xUtils, whose send returns an HttpHandler that can cancel the request, this send
        // returns nothing, so a queued request cannot be stopped before its callback.
        final int timeout = this.timeout;
        final Charset charset = Charset.forName(responseTextCharset);
        execute(new Handler(Looper.getMainLooper()), callBack, () -> {
            HttpURLConnection conn = open(method, url, params, timeout);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                return new String(body.toByteArray(), charset);
            } finally {
                conn.disconnect();
            }
        });
    }

    /** GETs url into the file at target (parent folders made); onSuccess gets that file. */
    public void download(String url, String target, RequestCallBack<File> callBack) {
        // As with send, no handler comes back, so a download cannot be cancelled or resumed as in
        // xUtils; a download that fails deletes its partial file.
        final int timeout = this.timeout;
        final Handler main = new Handler(Looper.getMainLooper());
        execute(main, callBack, () -> {
            File file = new File(target);
            HttpURLConnection conn = open(HttpRequest.HttpMethod.GET, url, null, timeout);
            boolean done = false;
            try (InputStream in = conn.getInputStream()) {
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long total = conn.getContentLength();
                long current = 0;
                long lastReport = System.nanoTime();
                main.post(() -> callBack.onLoading(total, 0, false));
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        // Progress at most every 300 ms, and once at the end.
                        if (System.nanoTime() - lastReport >= 300_000_000L) {
                            lastReport = System.nanoTime();
                            final long now = current;
                            main.post(() -> callBack.onLoading(total, now, false));
                        }
                    }
                }
                final long loaded = current;
                main.post(() -> callBack.onLoading(total, loaded, false));
                done = true;
                return file;
            } finally {
                conn.disconnect();
                if (!done) {
                    file.delete();
                }
            }
        });
    }

    private static <T> void execute(Handler main, RequestCallBack<T> callBack, Callable<T> work) {
        main.post(callBack::onStart);
        IN_FLIGHT.incrementAndGet();
        EXECUTOR.execute(() -> {
            try {
                HttpException error;
                try {
                    T result = work.call();
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
                    return;
                } catch (HttpException e) {
                    error = e;
                } catch (Exception e) {
                    error = new HttpException(e);
                }
                final HttpException failure = error;
                main.post(() -> callBack.onFailure(failure, failure.getMessage()));
            } finally {
                IN_FLIGHT.decrementAndGet();
            }
        });
    }

    /** True when no request is queued or running: every answer so far is on the main looper. */
    public static boolean idleForTest() {
        return IN_FLIGHT.get() == 0;
    }

    /** Opens the connection, sends headers and body; a status of 300 or more throws. */
    private static HttpURLConnection open(HttpRequest.HttpMethod method, String url,
            RequestParams params, int timeout) throws IOException, HttpException {
        String fullUrl = url;
        if (params != null && !params.getQueryStringParams().isEmpty()) {
            StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
            appendForm(sb, params.getQueryStringParams());
            fullUrl = sb.toString();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (params != null) {
                for (Map.Entry<String, String> h : params.getHeaders()) {
                    conn.addRequestProperty(h.getKey(), h.getValue() == null ? "" : h.getValue());
                }
            }
            if (method == HttpRequest.HttpMethod.POST) {
                writeBody(conn, params);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                String reason = conn.getResponseMessage();
                throw new HttpException(code, reason == null || reason.isEmpty() ? "HTTP " + code : reason);
            }
            return conn;
        } catch (IOException | HttpException | RuntimeException e) {
            conn.disconnect();
            throw e;
        }
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        List<Map.Entry<String, Object>> body = params == null
                ? Collections.<Map.Entry<String, Object>>emptyList() : params.getBodyParams();
        boolean multipart = false;
        for (Map.Entry<String, Object> p : body) {
            multipart |= p.getValue() instanceof File;
        }
        conn.setDoOutput(true);
        if (!multipart) {
            StringBuilder sb = new StringBuilder();
            appendForm(sb, body);
            byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            return;
        }
        String boundary = "xutils" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, Object> p : body) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(quote(p.getKey())).append('"');
                if (p.getValue() instanceof File) {
                    File file = (File) p.getValue();
                    head.append("; filename=\"").append(quote(file.getName())).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                    Object value = p.getValue();
                    head.append(value == null ? "" : value);
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** name=value pairs, URL-encoded as UTF-8 and joined with '&'; a null value is sent empty. */
    private static void appendForm(StringBuilder sb, List<? extends Map.Entry<String, ?>> pairs)
            throws IOException {
        boolean first = true;
        for (Map.Entry<String, ?> p : pairs) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            Object value = p.getValue();
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
        }
    }

    private static String quote(String s) {
        return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
