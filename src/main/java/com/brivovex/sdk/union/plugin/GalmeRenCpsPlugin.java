/*
 * Wraps a class loaded by name at run time behind a lazily created singleton, forwarding each call
 * to the same-named method declared on it. The constructor builds one instance through the public
 * no-argument constructor. Each wrapper method looks up its target by name and exact parameter
 * types, unlocks it with setAccessible and invokes it. All exceptions, including a missing class
 * or method, are printed and discarded, so callers never see a failure or a return value.
 * initApplication takes the Application and is separate from the no-argument init.
 */
package com.brivovex.sdk.union.plugin;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class GalmeRenCpsPlugin {
    /**
     * volatile so that the double-checked creation in getInstance never exposes a half-built
     * object.
     */
    private static volatile GalmeRenCpsPlugin INSTANCE;

    private Class<?> classPlugin;
    private Object plugin;

    /**
     * A missing class leaves classPlugin and plugin null; later calls then throw inside their own
     * try and are ignored.
     */
    private GalmeRenCpsPlugin() {
        try {
            classPlugin = Class.forName("com.norteria.jiyoucps.JYCPSSDK");
            Constructor<?> cst = classPlugin.getConstructor();
            plugin = cst.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GalmeRenCpsPlugin getInstance() {
        if (INSTANCE == null) {
            synchronized (GalmeRenCpsPlugin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GalmeRenCpsPlugin();
                }
            }
        }
        return INSTANCE;
    }

    public void initApplication(Application application) {
        try {
            // The lookup uses Application exactly, so the target must declare that parameter type;
            // a method declared with Context would not be found.
            Method m = classPlugin.getDeclaredMethod("initApplication", Application.class);
            m.setAccessible(true);
            m.invoke(plugin, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        try {
            Method m = classPlugin.getDeclaredMethod("init");
            m.setAccessible(true);
            m.invoke(plugin);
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

    public void order(JSONObject orderObject) {
        try {
            // Parameter types must match the declaration exactly; an order method declared with a
            // different type is not found and the call is dropped.
            Method m = classPlugin.getDeclaredMethod("order", JSONObject.class);
            m.setAccessible(true);
            m.invoke(plugin, orderObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(JSONObject jsonObject) {
        try {
            Method m = classPlugin.getDeclaredMethod("pay", JSONObject.class);
            m.setAccessible(true);
            m.invoke(plugin, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each role event goes to its own same-named target method, with the user id and role map
     * passed as given.
     */
    public void createRole(String userid, HashMap<String, String> roleMap) {
        try {
            Method m = classPlugin.getDeclaredMethod("createRole", String.class, HashMap.class);
            m.setAccessible(true);
            m.invoke(plugin, userid, roleMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterGame(String userid, HashMap<String, String> roleMap) {
        try {
            Method m = classPlugin.getDeclaredMethod("enterGame", String.class, HashMap.class);
            m.setAccessible(true);
            m.invoke(plugin, userid, roleMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void levelUp(String userid, HashMap<String, String> roleMap) {
        try {
            Method m = classPlugin.getDeclaredMethod("levelUp", String.class, HashMap.class);
            m.setAccessible(true);
            m.invoke(plugin, userid, roleMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEveryResume(Context context) {
        try {
            // Forwards the Context on each call; a target without onEveryResume(Context) makes
            // this a no-op apart from the printed stack trace.
            Method m = classPlugin.getDeclaredMethod("onEveryResume", Context.class);
            m.setAccessible(true);
            m.invoke(plugin, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEveryPause(Context context) {
        try {
            Method m = classPlugin.getDeclaredMethod("onEveryPause", Context.class);
            m.setAccessible(true);
            m.invoke(plugin, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
