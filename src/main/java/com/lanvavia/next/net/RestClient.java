package com.lanvavia.next.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanvavia.next.MyApp;
import com.lanvavia.next.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.params.ConnRoutePNames;

/**
 * All HTTP traffic of the app goes through the one AsyncHttpClient held here. API paths are
 * relative ("weibo/create") and get the base URL in front: the system property next.api.url, else
 * the string resource api_base_url. Absolute URLs (Douban pages) are used as they are. When the
 * system property http.proxyHost is set, every request goes through that proxy.
 */
public class RestClient {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CACHE_DIR = "rest_cache";

    private static final AsyncHttpClient client = new AsyncHttpClient();
    // "host:port" of the proxy set on client, null for none.
    private static String currentProxy;

    public static void post(String url, RequestParams params, ResponseHandler<?> handler) {
        handler.setUrl(url);
        getClient().post(getAbsoluteUrl(url), params, handler);
    }

    /**
     * Like post(url, params, handler), but tied to context, so cancelAllRequests can stop it.
     */
    public static void post(Context context, String url, RequestParams params, ResponseHandler<?> handler) {
        handler.setUrl(url);
        getClient().post(context, getAbsoluteUrl(url), params, handler);
    }

    /**
     * Posts with a cache: when useCache is set the handler first gets the stored copy of the last
     * successful reply to the same URL and parameters, then the network reply, which is stored in
     * turn.
     */
    public static void postC(boolean useCache, String url, RequestParams params, CacheResponseHandler<?> handler) {
        String absoluteUrl = getAbsoluteUrl(url);
        handler.setUrl(url);
        handler.setCache(absoluteUrl + "|" + (params != null ? params.toString() : ""), useCache);
        getClient().post(absoluteUrl, params, handler);
    }

    public static void postC(String url, RequestParams params, CacheResponseHandler<?> handler) {
        postC(true, url, params, handler);
    }

    /**
     * GET of an absolute URL (or an API path).
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        if (handler instanceof ResponseHandler) {
            ((ResponseHandler<?>) handler).setUrl(url);
        }
        getClient().get(getAbsoluteUrl(url), params, handler);
    }

    /**
     * "comment/list", 2 gives "comment/list?page=2". Pages start at 1; the page size is the
     * server's default (10).
     */
    public static String getPageUrl(String path, int page) {
        return path + "?page=" + page;
    }

    /**
     * "tag-stage/list", 18, 2 gives "tag-stage/list?page=2&per-page=18".
     */
    public static String getPageUrl(String path, int pageSize, int page) {
        return getPageUrl(path, page) + "&per-page=" + pageSize;
    }

    /**
     * Stops the requests sent with a Context.
     */
    public static void cancelAllRequests(boolean mayInterruptIfRunning) {
        getClient().cancelAllRequests(mayInterruptIfRunning);
    }

    /**
     * The shared client, with the proxy of the current http.proxyHost / http.proxyPort applied.
     */
    public static synchronized AsyncHttpClient getClient() {
        String host = System.getProperty("http.proxyHost");
        String proxy = null;
        int port = 80;
        if (host != null && host.length() > 0) {
            String portValue = System.getProperty("http.proxyPort");
            if (portValue != null && portValue.length() > 0) {
                port = Integer.parseInt(portValue.trim());
            }
            proxy = host + ":" + port;
        }
        if (proxy == null ? currentProxy != null : !proxy.equals(currentProxy)) {
            if (proxy != null) {
                client.setProxy(host, port);
            } else {
                client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
            currentProxy = proxy;
        }
        return client;
    }

    static String getAbsoluteUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getBaseUrl() + url;
    }

    private static String getBaseUrl() {
        String baseUrl = System.getProperty("next.api.url");
        if (baseUrl == null || baseUrl.length() == 0) {
            baseUrl = MyApp.getInstance().getString(R.string.api_base_url);
        }
        return baseUrl;
    }

    /**
     * The stored reply for key, null when there is none.
     */
    static String readCache(String key) throws IOException {
        File file = getCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Stores raw as the reply for key. A failed write only means there is no cached copy next
     * time.
     */
    static void writeCache(String key, String raw) {
        File file = getCacheFile(key);
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(raw.getBytes(UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    private static File getCacheFile(String key) {
        File dir = new File(MyApp.getInstance().getCacheDir(), CACHE_DIR);
        return new File(dir, md5(key));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
