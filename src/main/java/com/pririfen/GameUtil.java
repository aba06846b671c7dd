/*
 * Exposes the build's channel, bin version, game name and version numbers as static getters over
 * BuildConfig; getVersionCode widens the int code to long.
 */
package com.pririfen;

import com.pririfen.base.util.AppUtil;

public class GameUtil extends AppUtil {
    public  static String getChannelName(){
        return BuildConfig.channelName;
    }
    public  static String getBinVersion(){
        return BuildConfig.binVersion;
    }
    public  static String getGameName(){
        return BuildConfig.gameName;
    }
    public  static long getVersionCode(){
        return BuildConfig.VERSION_CODE;
    }
    public  static String getVersionName(){
        return BuildConfig.VERSION_NAME;
    }
}
