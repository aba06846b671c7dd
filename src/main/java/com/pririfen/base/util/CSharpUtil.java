/*
 * Hands a static-method call request from Java to the C# side as a JSON message. Both methods
 * build {"class_name", "func_name", "arg0", ...} and pass it to YaoJiUnityPlayer.UnitySendMessage
 * with method name JavaCallCSharpStaticMethod. They differ only in the receiving object: "Launch"
 * or "global_main_object".
 */
package com.pririfen.base.util;

import android.util.Log;

import com.unity3d.player.YaoJiUnityPlayer;

import org.json.JSONObject;

public class CSharpUtil {
    public static void callLaunchStaticMethod(String className, String method, Object[] args) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("class_name", className);
            jsonObject.put("func_name", method);
            if (args != null) {
                for(int i = 0; i< args.length; ++i) {
                    // Arguments keep their positions: args {5, "x"} give arg0=5 and arg1="x". A
                    // null element is dropped, because putting a null value removes the key.
                    jsonObject.put(("arg" + i), args[i]);
                }
            }
            YaoJiUnityPlayer.UnitySendMessage("Launch", "JavaCallCSharpStaticMethod", jsonObject.toString());
        } catch (Exception e) {
            Log.d("yao_ji_tag", "callLaunchStaticMethod exception:" +e.getLocalizedMessage());
        }
    }

    public static void callStaticMethod(String className, String method, Object[] args) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("class_name", className);
            jsonObject.put("func_name", method);
            if (args != null) {
                for(int i = 0; i< args.length; ++i) {
                    jsonObject.put(("arg" + i), args[i]);
                }
            }
            YaoJiUnityPlayer.UnitySendMessage("global_main_object", "JavaCallCSharpStaticMethod", jsonObject.toString());
        } catch (Exception e) {
            Log.d("yao_ji_tag", "callStaticMethod exception:" +e.getLocalizedMessage());
        }
    }
}
