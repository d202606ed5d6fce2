/*
 * Installs itself as the process-wide handler for uncaught exceptions, logs the stack trace, and
 * posts it to the exception-log endpoint from a helper thread. It then hands the exception on to
 * whichever handler was installed before. init must run first, because it sets the context that
 * report reads, and the single instance and the saved previous handler are shared by every thread.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 未捕获异常：记日志并上报异常日志，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The check stops a second init from saving this handler as its own predecessor, which
        // would make uncaughtException call itself again and again.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        final String report = trace.toString();
        Log.e("uncaught exception in " + thread.getName() + "\n" + report);
        // 崩溃线程可能是主线程，上报放到工作线程，最多等 3 秒
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                report(report);
            }
        });
        sender.start();
        try {
            // The timed join bounds the wait at 3000 ms, so a slow request is abandoned and the
            // previous handler still runs.
            sender.join(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** 上报异常日志 */
    private void report(String trace) {
        try {
            // String.valueOf turns a null app key into the text "null", so the form builder gets a
            // non-null value.
            String appKey = SdkInfo.getInstance().getAppKey(context);
            FormBody body = new FormBody.Builder()
                    .add("appkey", String.valueOf(appKey))
                    .add("package_name", context.getPackageName())
                    .add("time", Time.unixTime())
                    .add("exception", trace)
                    .build();
            // The call is synchronous and its response is closed unread; any failure, including a
            // context never set by init, is only logged.
            OkHttpUtils.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(COMMON_URL.EXCEPTION_LOG).post(body).build())
                    .execute()
                    .close();
        } catch (Exception e) {
            Log.e("crash report failed: " + e.getMessage());
        }
    }
}
