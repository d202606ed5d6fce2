/*
 * Calls methods by name through reflection, either on the current instance or on a given object,
 * with or without parameter types. Each overload first looks up a public method, including
 * inherited ones. If that lookup or the invocation setup fails, it retries with a method declared
 * on the runtime class itself, at any visibility. The invoked method's return value is passed
 * back, boxed if primitive; void methods, and the failures caught here, yield null after a logged
 * stack trace.
 */
package com.norteria.sdkpubliclib.plug;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class PluginReflectApi {

    /**
     * Example: for a subclass with a private void reset(), invoke("reset") fails getMethod with
     * NoSuchMethodException, finds the method through getDeclaredMethod, runs it, and returns
     * null.
     */
    protected Object invoke(String method) {
        try {
            Method m = getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(this);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            // fall back to methods declared on the class itself, including non-public ones
            try {
                Method m = getClass().getDeclaredMethod(method);
                m.setAccessible(true);
                return m.invoke(this);
            } catch (Exception el) {
                el.printStackTrace();
                // A failure thrown inside a non-public method also lands here and is logged as
                // not implemented.
                android.util.Log.d("PluginReflectApi", getClass().getSimpleName() + ",没有实现该方法： " + method);
                return null;
            }
        }
    }

    /**
     * paramsClass must match the declared parameter types exactly for either lookup; params are
     * then passed in that order.
     */
    protected Object invoke(String method, Class<?>[] paramsClass, Object[] params) {
        try {
            Method m = getClass().getMethod(method, paramsClass);
            m.setAccessible(true);
            // Exceptions thrown by the target surface here wrapped and are not retried.
            return m.invoke(this, params);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            try {
                Method m = getClass().getDeclaredMethod(method, paramsClass);
                m.setAccessible(true);
                return m.invoke(this, params);
            } catch (Exception el) {
                el.printStackTrace();
                android.util.Log.d("PluginReflectApi", getClass().getSimpleName() + ",没有实现该方法： " + method);
                return null;
            }
        }
    }

    /**
     * object is dereferenced before the try, so a null object throws a NullPointerException to the
     * caller.
     */
    protected Object invoke(Object object, String method) {
        Class clazz = object.getClass();
        try {
            Method m = clazz.getMethod(method);
            m.setAccessible(true);
            return m.invoke(object);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            try {
                // getDeclaredMethod sees only methods declared on the runtime class, so a
                // non-public method inherited from a superclass is not found.
                Method m = clazz.getDeclaredMethod(method);
                m.setAccessible(true);
                return m.invoke(object);
            } catch (Exception el) {
                el.printStackTrace();
                android.util.Log.d("PluginReflectApi", object.getClass().getSimpleName() + ",没有实现该方法： " + method);
                return null;
            }
        }
    }

    protected Object invoke(Object object, String method, Class[] paramsClass, Object[] params) {
        Class clazz = object.getClass();
        try {
            Method m = clazz.getMethod(method, paramsClass);
            m.setAccessible(true);
            return m.invoke(object, params);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            try {
                Method m = clazz.getDeclaredMethod(method, paramsClass);
                m.setAccessible(true);
                return m.invoke(object, params);
            } catch (Exception el) {
                el.printStackTrace();
                android.util.Log.d("PluginReflectApi", object.getClass().getSimpleName() + ",没有实现该方法： " + method);
                return null;
            }
        }
    }
}
