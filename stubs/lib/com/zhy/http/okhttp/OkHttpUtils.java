/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves:
 * a small working replacement over real okhttp3, with only the members this tree calls.
 * Setting: when the system property "sdk.server" is set (e.g. http://127.0.0.1:18080), every
 * request goes there with the original host as the first path segment.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient okHttpClient;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void runOnMain(Runnable runnable) {
        delivery.post(runnable);
    }

    /** Sends the request to the sdk.server address when set, the original host first in the path. */
    static Request redirect(Request request) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty()) {
            return request;
        }
        HttpUrl original = request.url();
        HttpUrl base = HttpUrl.get(server);
        if (original.host().equals(base.host()) && original.port() == base.port()) {
            return request;
        }
        HttpUrl.Builder url = base.newBuilder().addPathSegment(original.host());
        for (String segment : original.pathSegments()) {
            url.addPathSegment(segment);
        }
        url.encodedQuery(original.encodedQuery());
        return request.newBuilder().url(url.build()).build();
    }
}
