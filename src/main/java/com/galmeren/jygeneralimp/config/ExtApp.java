/*
 * Keeps one process-wide Application reference: app returns null until init has run, and a later
 * init replaces it.
 */
package com.galmeren.jygeneralimp.config;

import android.app.Application;

/**
 * 描述： 保存全局 Application
 */
public class ExtApp {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application app() {
        return sApp;
    }
}
