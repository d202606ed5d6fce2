/*
 * Sends POST requests through the OkHttp client held by OkHttpUtils and hands the outcome to a
 * DataCallBack on the main thread. okPostFormRequest and okPostJsonRequest only build the request
 * body, and both pass it to enqueue. enqueue first checks connectivity, then queues the call and
 * turns success, HTTP errors and I/O errors into the matching callback method. All three callback
 * methods are delivered by posting to one Handler bound to the main Looper.
 */
package com.galmeren.jysdklib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.tools.JYLogUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具：okhttp3（OkHttpUtils 的客户端），回调在主线程
 */
public class HttpRequestUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Bound to the main Looper, so every callback posted through it runs on the UI thread,
     * whatever thread OkHttp answered on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(String msg, IOException e);

        void requestNoConnect(String msg, String data);
    }

    /** POSTs the params (null values left out) as a form. */
    public static void okPostFormRequest(String url, SortedMap<String, String> params, DataCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    /** POSTs the params (null values left out) as one JSON object. */
    public static void okPostJsonRequest(String url, SortedMap<String, String> params, DataCallBack callBack) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // putOpt skips an entry whose value is null, which is how null params are left out
                // of the JSON.
                json.putOpt(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            JYLogUtil.d("HttpRequestUtil", "json params: " + e);
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    private static void enqueue(Request request, final DataCallBack callBack) {
        // Without an active connected network no call is made, but the caller still gets
        // requestNoConnect. It is posted rather than called directly, so it arrives on the main
        // thread like the other outcomes.
        if (!isConnected()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.requestNoConnect("网络未连接", "请检查网络链接");
                }
            });
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestFailure("网络请求失败，请稍后重试", e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is routed through onFailure, so the caller sees it as
                        // requestFailure with an IOException such as "HTTP 500".
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read here on OkHttp's thread, before the finally block closes
                    // the response; only the resulting string crosses to the main thread.
                    final String result = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.requestSuccess(result);
                            } catch (Exception e) {
                                // An exception thrown by the caller's success handling is logged
                                // together with the response text and goes no further.
                                JYLogUtil.d("HttpRequestUtil", "handling " + result + ": " + e);
                            }
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) ExtApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
