/*
 * Forwards lifecycle, account, order and role events to a class loaded by name at run time. The
 * singleton creates one instance of it through its public no-argument constructor. Every method
 * then looks up a method declared on that class by name and parameter types and invokes it on that
 * instance. Exceptions are printed and swallowed, so when the class or a method is missing the
 * call has no visible effect. serverPage sends 0 to uploadUserData, while createRole, enterGame
 * and levelUp send 1.
 */
package com.brivovex.sdk.union.plugin;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DaLanSDKPlugin {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DaLanSDKPlugin INSTANCE;

    private Class<?> classPlugin;
    private Object plugin;

    /**
     * If the class or its constructor is missing, both fields stay null, and each later call fails
     * inside its own try and is ignored.
     */
    private DaLanSDKPlugin() {
        try {
            classPlugin = Class.forName("com.dl.initsdk.dlsdk.DalanSdk");
            Constructor<?> cst = classPlugin.getConstructor();
            plugin = cst.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks once without the lock and again inside it, so only the first callers contend and a
     * single instance is built.
     */
    public static DaLanSDKPlugin getInstance() {
        if (INSTANCE == null) {
            synchronized (DaLanSDKPlugin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DaLanSDKPlugin();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            // getDeclaredMethod finds only methods declared on that class itself, including
            // non-public ones, which setAccessible then makes callable.
            Method m = classPlugin.getDeclaredMethod("init", Context.class);
            m.setAccessible(true);
            m.invoke(plugin, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(String cpsUserId) {
        try {
            Method m = classPlugin.getDeclaredMethod("login", String.class);
            m.setAccessible(true);
            m.invoke(plugin, cpsUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register() {
        try {
            Method m = classPlugin.getDeclaredMethod("register");
            m.setAccessible(true);
            m.invoke(plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void order(String data) {
        try {
            Method m = classPlugin.getDeclaredMethod("order", String.class);
            m.setAccessible(true);
            m.invoke(plugin, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(String data) {
        try {
            // The wrapper's pay forwards to payComplete, not to a method named pay.
            Method m = classPlugin.getDeclaredMethod("payComplete", String.class);
            m.setAccessible(true);
            m.invoke(plugin, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //服务器页面
    public void serverPage(String userid, HashMap<String, String> roleMap) {
        try {
            // The third parameter is looked up as Integer and the literal 0 is boxed to match; 0
            // is the value this server-page event sends.
            Method m = classPlugin.getDeclaredMethod("uploadUserData", String.class, HashMap.class, Integer.class);
            m.setAccessible(true);
            m.invoke(plugin, userid, roleMap, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建角色
    public void createRole(String userid, HashMap<String, String> roleMap) {
        try {
            Method m = classPlugin.getDeclaredMethod("uploadUserData", String.class, HashMap.class, Integer.class);
            m.setAccessible(true);
            // Creating a role, entering the game and levelling up all send 1, so the target
            // receives the same call for all three.
            m.invoke(plugin, userid, roleMap, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //进入游戏，角色升级跟上传角色信息一样
    public void enterGame(String userid, HashMap<String, String> roleMap) {
        try {
            Method m = classPlugin.getDeclaredMethod("uploadUserData", String.class, HashMap.class, Integer.class);
            m.setAccessible(true);
            m.invoke(plugin, userid, roleMap, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //进入游戏，角色升级跟上传角色信息一样
    public void levelUp(String userid, HashMap<String, String> roleMap) {
        try {
            Method m = classPlugin.getDeclaredMethod("uploadUserData", String.class, HashMap.class, Integer.class);
            m.setAccessible(true);
            m.invoke(plugin, userid, roleMap, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up onResume(Context) afresh on every call; if the target lacks it, the call is dropped
     * after printing the exception.
     */
    public void onResume(Context context) {
        try {
            Method m = classPlugin.getDeclaredMethod("onResume", Context.class);
            m.setAccessible(true);
            m.invoke(plugin, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Context context) {
        try {
            Method m = classPlugin.getDeclaredMethod("onPause", Context.class);
            m.setAccessible(true);
            m.invoke(plugin, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
