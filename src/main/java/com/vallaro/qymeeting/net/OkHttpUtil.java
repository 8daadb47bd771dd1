/*
 * Holds one shared OkHttpClient for the app, created lazily through a double-checked singleton.
 * The client uses 30-second connect, read and write timeouts and an in-memory cookie jar. Cookies
 * received from a response are stored per host and sent back on later requests to that host.
 * Nothing is written to disk, so the cookies last only as long as the instance. Callers reach the
 * client with getInstance().getOkHttpClient().
 */
package com.vallaro.qymeeting.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtil {
    private OkHttpClient mOkHttpClient;
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile OkHttpUtil sInstance;
    /**
     * Milliseconds, so each timeout is 30 seconds.
     */
    private static final int TIMEOUT = 30000;
    /**
     * Keyed by host name only, so every port, path and scheme on one host shares a single cookie
     * list.
     */
    private final Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    private OkHttpUtil() {
        createOkHttpClient();
    }

    private void createOkHttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                // cookies are kept in memory, one list per host
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        // Replaces, rather than merges, the host's earlier list, so only the
                        // latest response's cookies are kept.
                        cookieStore.put(httpUrl.host(), list);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        List<Cookie> cookies = cookieStore.get(httpUrl.host());
                        // Returns an empty list for hosts with no stored cookies, so the request
                        // goes out without a Cookie header.
                        return cookies == null ? new ArrayList<Cookie>() : cookies;
                    }
                }).build();

    }

    public static OkHttpUtil getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads from both constructing it.
        if (sInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtil();
                }
            }
        }
        return sInstance;
    }


    public OkHttpClient getOkHttpClient() {
        // Rebuilds the client if it is missing, although the constructor already creates one.
        if (mOkHttpClient == null) {
            createOkHttpClient();
        }
        return mOkHttpClient;
    }

}
