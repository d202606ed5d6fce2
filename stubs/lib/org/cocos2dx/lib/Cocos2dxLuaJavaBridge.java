/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge, the way from Java into the game's
 * Lua scripts. There are no scripts here: each call is recorded (the Lua function handle or the
 * global function's name, and the string) in "calls", where the start and the tests read it.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    /** One call into Lua: a handle (global is null) or a global function's name, and the string. */
    public static class Call {
        public final int handle;
        public final String global;
        public final String value;

        Call(int handle, String global, String value) {
            this.handle = handle;
            this.global = global;
            this.value = value;
        }

        @Override
        public String toString() {
            return (global != null ? global : "function#" + handle) + "(" + value + ")";
        }
    }

    /** every call into Lua, in order. */
    public static final List<Call> calls = new CopyOnWriteArrayList<>();
    /** every handle released, in order. */
    public static final List<Integer> released = new CopyOnWriteArrayList<>();

    /**
     * Returns 0 without running anything; in Cocos2d-x this method is native and calls the Lua
     * function.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d("LuaJavaBridge", "function#" + luaFunctionId + "(" + value + ")");
        calls.add(new Call(luaFunctionId, null, value));
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d("LuaJavaBridge", luaFunctionName + "(" + value + ")");
        calls.add(new Call(0, luaFunctionName, value));
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        return 0;
    }

    /** The last string sent to a handle, or null. */
    public static String last(int luaFunctionId) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);
            if (call.global == null && call.handle == luaFunctionId) {
                return call.value;
            }
        }
        return null;
    }
}
