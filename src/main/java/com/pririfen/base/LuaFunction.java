/*
 * Carries calls from Java to game script code by building small JSON messages and sending them
 * through Unity's UnitySendMessage to the object "global_main_object", addressed either by a
 * numeric callback id or by a global function name. Numeric ids at or below zero are treated as
 * unset and dropped. In the other direction, dispatchLuaEvent parses an incoming JSON event and
 * hands it to a listener registered under the event name, returning that listener's string or
 * "{}".
 */
package com.pririfen.base;

import android.util.Log;

import com.unity3d.player.YaoJiUnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

public class LuaFunction {
    /**
     * One listener per event name; adding again under the same name replaces the old one.
     */
    private static HashMap<String, LuaEventListener> mLuaEventListeners = new HashMap<>();
    private static int lua_event_callback = -1;
    public static void set_lua_event_callback(int callback)
    {
        lua_event_callback = callback;
    }
    public static void call_lua_event(String msg)
    {
        // An id at or below zero means no callback was registered, so nothing is sent.
        if (lua_event_callback <= 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func_id", lua_event_callback);
            if (null != msg) {
                jsonObject.put("args", msg);
            }
            // Example: call(5, "ok") sends {"func_id":5,"args":"ok"}; with null args the "args"
            // key is left out.
            YaoJiUnityPlayer.UnitySendMessage("global_main_object", "JavaCallLuaFunction", jsonObject.toString());
        } catch (Exception e) {
            Log.d(BaseActivity.YAO_JI_TAG, "callLuaFucntion error:" + e.getLocalizedMessage());
        }
    }
    public static void call(int funcId)
    {
        call(funcId, null);
    }
    public static void call(int funcId, Object args)
    {
        if (funcId <= 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func_id", funcId);
            if (null != args) {
                jsonObject.put("args", args);
            }
            YaoJiUnityPlayer.UnitySendMessage("global_main_object", "JavaCallLuaFunction", jsonObject.toString());
        } catch (Exception e) {
            Log.d(BaseActivity.YAO_JI_TAG, "callLuaFucntion error:" + e.getLocalizedMessage());
        }
    }
    public static void callGlobal(String functionName)
    {
        callGlobal(functionName, null);
    }
    public static void callGlobal(String functionName, Object args)
    {
        if (null == functionName || functionName.isEmpty()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Same message shape as call, but keyed by name and sent to JavaCallLuaGlobalFunction.
            jsonObject.put("func_name", functionName);
            if (null != args) {
                jsonObject.put("args", args);
            }
            YaoJiUnityPlayer.UnitySendMessage("global_main_object", "JavaCallLuaGlobalFunction", jsonObject.toString());
        } catch (Exception e) {
            Log.d(BaseActivity.YAO_JI_TAG, "JavaCallLuaGlobalFunction error:" + e.getLocalizedMessage());
        }
    }
    public static void addLuaEventListener(String eventName, LuaEventListener listener)
    {
        mLuaEventListeners.put(eventName, listener);
    }
    public static void removeLuaEventListener(String eventName)
    {
        mLuaEventListeners.remove(eventName);
    }
    public static String dispatchLuaEvent(String msg)
    {
        String result = "{}";
        try {
            // Expects {"event":...,"msg":...}; bad JSON or a missing key throws, is logged, and
            // leaves the result as "{}".
            JSONObject jsonObject = new JSONObject(msg);
            String event = jsonObject.getString("event");
            String params = jsonObject.getString("msg");
            LuaEventListener listener = mLuaEventListeners.get(event);
            if (null != listener) {
                // An event with no registered listener also returns "{}".
                result = listener.OnLuaEvent(event, params);
            }
        } catch (Exception e) {
            Log.d(BaseActivity.YAO_JI_TAG, "dispatchLuaEvent exception:" + e.getLocalizedMessage());
        }
        return result;
    }
}
