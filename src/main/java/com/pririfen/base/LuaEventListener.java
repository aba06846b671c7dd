/*
 * A single-method callback, so a lambda fits; LuaFunction registers one per event name.
 */
package com.pririfen.base;

/**
 * Answers a script event sent through LuaFunction.dispatchLuaEvent.
 */
public interface LuaEventListener {
    String OnLuaEvent(String event, String msg);
}
