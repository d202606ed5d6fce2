/*
 * Application subclass that boots the SDK when the process starts. It sets up shared preferences,
 * optional Bugly crash reporting, the SDK config, the channel plugin chosen by
 * LoadConfig.JY_SDK_TYPE and an optional statistics plugin named by LoadConfig.JY_GDT_STATISTIC,
 * then calls the plugin's initEnFloating. A lifecycle callback counts started Activities so the
 * plugin gets detachEnFloating when the app leaves the foreground and attachEnFloating when it
 * comes back.
 */
package com.galmeren.jygeneralimp.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeren.general.base.IStatistics;
import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.config.LoadConfig;
import com.galmeren.jygeneralimp.tools.JYFactory;
import com.galmeren.jygeneralimp.tools.SPDataUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 描述： SDK Application 配置类
 */
public class JYGApplication extends Application {
    private static final String TAG = "JYGApplication";
    /**
     * Number of Activities started and not yet stopped.
     */
    private int countActivity=0;
    /**
     * Starts false, so the very first Activity start does not call attachEnFloating; only a return
     * from the background does.
     */
    private boolean isBackground=false;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ExtApp.init(this);
        //初始化SharedPreferences
        SPDataUtils.init(getApplicationContext());
        //初始化异常捕获
        if(!TextUtils.isEmpty(LoadConfig.JY_BUGLY_APPID)) {
            CrashReport.initCrashReport(getApplicationContext(), LoadConfig.JY_BUGLY_APPID, false);
            CrashReport.setAppPackage(getApplicationContext(), getPackageName());
            CrashReport.setAppVersion(getApplicationContext(), LoadConfig.JY_SDK_VER);
        }
        //加载配置文件信息
        JYSDKConfig.getInstance().loadConfig(getApplicationContext());
        // If the factory yields nothing, sdkLogic stays null and getSdkLogic substitutes a plugin
        // with empty methods, so the next calls still run.
        JYGLogicImp.getInstance().instanceSdkLogic(LoadConfig.JY_SDK_TYPE);
        JYGLogicImp.getInstance().getSdkLogic().onApplicationCreate(getApplicationContext());

        if (!TextUtils.isEmpty(LoadConfig.JY_GDT_STATISTIC)) {
            loadGdt(getApplicationContext(), LoadConfig.JY_GDT_STATISTIC);
        }
        JYGLogicImp.getInstance().getSdkLogic().initEnFloating(getApplicationContext());
        System.out.println("init floating==================");


    // Registered last, so background tracking begins only once the plugin exists and
    // initEnFloating has run.
    registerActivityLifecycleCallbacks(jygActivityLifecycleCallbacks);
    }


    Application.ActivityLifecycleCallbacks jygActivityLifecycleCallbacks=new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            System.out.println("oncreate ==================");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            countActivity++;
            // Example: launch brings the count to 1 with isBackground false, so nothing happens;
            // leaving the app stops it (count 0, flag true, detach); reopening starts it (count 1,
            // flag true, attach).
            if(countActivity==1&&isBackground){
                isBackground=false;
                JYGLogicImp.getInstance().getSdkLogic().attachEnFloating(activity);
                System.out.println("attach floating==================");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        System.out.println("onresume==================");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            System.out.println("onpause ==================");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            countActivity--;
            // Using <= also covers a count below zero, and the flag makes detach run once per trip
            // to the background.
            if(countActivity<=0&&!isBackground){
                isBackground=true;
                JYGLogicImp.getInstance().getSdkLogic().detachEnFloating(activity);
                System.out.println("detach floating==================");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * 加载广点通统计
     */
    private void loadGdt(Context context, String gdtname) {
        // The instance is local: only initOnApplication runs on it, and it is not kept afterwards.
        IStatistics gdtIStatistics = (IStatistics) JYFactory.newPluginNoParam(gdtname);
        if (gdtIStatistics != null) {
            gdtIStatistics.initOnApplication(context);
        }
    }

}
