/*
 * Checks the messages that LuaFunction and CSharpUtil send to Unity, read from the Unity log tag
 * as object, method and JSON payload, and checks LuaFunction's lookup of event listeners.
 */
package com.pririfen.base;

import static org.junit.Assert.assertEquals;

import com.pririfen.base.util.CSharpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LuaFunctionTest {

    /**
     * Returns the payload lines in send order, so the assertion checks their order too.
     */
    private static List<String> sentToUnity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void scriptCallsSendJsonToTheirObjects() {
        LuaFunction.call(3, "a");
        LuaFunction.callGlobal("onPay", 2);
        // The event callback id is static, so it is reset to -1 in finally.
        LuaFunction.set_lua_event_callback(4);
        try {
            LuaFunction.call_lua_event("ev");
        } finally {
            LuaFunction.set_lua_event_callback(-1);
        }
        // The launch variant targets the Launch object; the arguments become arg0 and arg1 in
        // order, and null arguments add none.
        CSharpUtil.callLaunchStaticMethod("Game.Boot", "Start", new Object[]{"x", 2});
        CSharpUtil.callStaticMethod("Game.Boot", "Stop", null);
        assertEquals(Arrays.asList(
                "global_main_object JavaCallLuaFunction {\"func_id\":3,\"args\":\"a\"}",
                "global_main_object JavaCallLuaGlobalFunction {\"func_name\":\"onPay\",\"args\":2}",
                "global_main_object JavaCallLuaFunction {\"func_id\":4,\"args\":\"ev\"}",
                "Launch JavaCallCSharpStaticMethod {\"class_name\":\"Game.Boot\",\"func_name\":\"Start\",\"arg0\":\"x\",\"arg1\":2}",
                "global_main_object JavaCallCSharpStaticMethod {\"class_name\":\"Game.Boot\",\"func_name\":\"Stop\"}"),
                sentToUnity());
    }

    @Test
    public void unsetIdsAndEmptyNamesSendNothing() {
        // Id 0, an empty function name and an unset event callback each send nothing.
        LuaFunction.call(0, "a");
        LuaFunction.callGlobal("");
        LuaFunction.call_lua_event("ev");
        assertEquals(Collections.emptyList(), sentToUnity());
    }

    @Test
    public void luaEventsGoToTheirListener() {
        // The listener is keyed by event name and receives the event and msg fields of the JSON.
        LuaFunction.addLuaEventListener("login", (event, msg) -> event + ":" + msg);
        try {
            assertEquals("login:u1", LuaFunction.dispatchLuaEvent("{\"event\":\"login\",\"msg\":\"u1\"}"));
            // An event with no listener and input that is not JSON both return "{}".
            assertEquals("{}", LuaFunction.dispatchLuaEvent("{\"event\":\"logout\",\"msg\":\"u1\"}"));
            assertEquals("{}", LuaFunction.dispatchLuaEvent("login u1"));
        } finally {
            LuaFunction.removeLuaEventListener("login");
        }
    }
}
