/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * one HTTP request over HttpURLConnection. Its body is the JSON set with
 * setDefineRequestBodyForJson, or multipart/form-data when files were added; cookies go through
 * NoHttp.getCookieManager() both ways.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BitmapBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class Request<T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int TIMEOUT = 10 * 1000;
    private final String mUrl;
    private final RequestMethod mMethod;
    private String mJsonBody;
    private final Map<String, BitmapBinary> mBinaries = new LinkedHashMap<>();
    private SSLSocketFactory mSSLSocketFactory;

    public Request(String url, RequestMethod method) {
        this.mUrl = url;
        this.mMethod = method;
    }

    public String url() {
        return mUrl;
    }

    /**
     * The request body, sent as application/json.
     */
    public void setDefineRequestBodyForJson(JSONObject jsonBody) {
        this.mJsonBody = jsonBody == null ? null : jsonBody.toString();
    }

    /**
     * Adds a file part; the request is then sent as multipart/form-data.
     */
    public void add(String key, BitmapBinary binary) {
        mBinaries.put(key, binary);
    }

    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.mSSLSocketFactory = socketFactory;
    }

    /**
     * Only the response body reaches parseResponse in this stub, while NoHttp's own Request also
     * passes the response headers to its parse method.
     */
    protected abstract T parseResponse(byte[] body);

    /**
     * Performs the request on the calling thread. Any status code gives a Response; an I/O
     * failure throws.
     */
    Response<T> execute() throws Exception {
        // Each call makes a single attempt and never reads from or stores into a response cache,
        // unlike NoHttp's own Request, which can retry a failed request and use a cache mode,
        // depending on its settings.
        URI uri = URI.create(encodeIllegal(mUrl));
        HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
        try {
            if (conn instanceof HttpsURLConnection && mSSLSocketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(mSSLSocketFactory);
            }
            conn.setRequestMethod(mMethod.name());
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", "utf-8");

            CookieManager cookieManager = NoHttp.getCookieManager();
            Map<String, List<String>> cookieHeaders =
                    cookieManager.get(uri, Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    conn.setRequestProperty(entry.getKey(), join(entry.getValue()));
                }
            }

            if (mMethod != RequestMethod.GET && !mBinaries.isEmpty()) {
                writeMultipart(conn);
            } else if (mMethod != RequestMethod.GET && mJsonBody != null) {
                byte[] body = mJsonBody.getBytes(UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }

            int code = conn.getResponseCode();
            cookieManager.put(uri, conn.getHeaderFields());
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            return new Response<>(code, parseResponse(body));
        } finally {
            conn.disconnect();
        }
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = "----NoHttpBoundary" + System.currentTimeMillis();
        byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF_8);
        List<byte[]> heads = new ArrayList<>();
        long length = end.length;
        for (Map.Entry<String, BitmapBinary> entry : mBinaries.entrySet()) {
            BitmapBinary binary = entry.getValue();
            byte[] head = ("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + binary.getFileName() + "\"\r\n"
                    + "Content-Type: " + binary.getMimeType() + "\r\n\r\n").getBytes(UTF_8);
            heads.add(head);
            length += head.length + binary.getLength() + 2;
        }
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(length);
        OutputStream out = conn.getOutputStream();
        int i = 0;
        for (BitmapBinary binary : mBinaries.values()) {
            out.write(heads.get(i++));
            binary.writeTo(out);
            out.write("\r\n".getBytes(UTF_8));
        }
        out.write(end);
        out.close();
    }

    /**
     * Percent-encodes (as UTF-8) the characters a URL may not hold, such as spaces and Chinese text
     * in query values; characters already valid, including existing %XX escapes, stay as they are.
     */
    private static String encodeIllegal(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append(c);
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes(UTF_8)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }

    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(value);
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}
