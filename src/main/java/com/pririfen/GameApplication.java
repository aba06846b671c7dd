/*
 * Restores the player's privacy-consent flag from the game's preference file when the process
 * starts. It tells the vivo union SDK about consent only when that flag is true. It also registers
 * a handler that reports each missed order's transaction number back to the SDK as completed.
 * getBoolForKey supplies the flag and checkOrder does the reporting.
 */
package com.pririfen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vivo.tools.VivoUnionHelper;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Defaults to false, so a key that was never written keeps consent from being sent to the
        // SDK.
        boolean isAgree = getBoolForKey("game_agree_state",false);//是否已经同意隐私协议
        if(isAgree){

            VivoUnionSDK.onPrivacyAgreed(this);
        }
        Log.i("cxx","game_agree_state: "+isAgree);
        // Registered whether or not consent was given; the handler passes the SDK's list straight
        // to checkOrder.
        VivoUnionHelper.registerMissOrderEventHandler(this, new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> list) {
                Log.i("cxx", "registerOrderResultEventHandler: orderResultInfos = " );
                checkOrder(list);
            }
        });
    }



    /**
     * A null or empty list reports nothing; otherwise the transaction numbers are collected in
     * list order and reported in one call.
     */
    public void checkOrder(List<OrderResultInfo> orderResultInfos) {
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            return;
        }
        List<String> transNoList =new ArrayList<>();
        for(int i=0;i<orderResultInfos.size();i++){

            transNoList.add(orderResultInfos.get(i).getTransNo());
        }
        VivoUnionHelper.reportOrderComplete(transNoList);
    }
    private boolean getBoolForKey(String key, boolean defReturn) {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // For package com.yj.zrbybs.vivo this reads the file com.yj.zrbybs.vivo.v2.playerprefs.
        String preferenceFileName = packageName + ".v2.playerprefs";
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        try {
            return sharedPreferences.getBoolean(key, defReturn);
        } catch (Exception e) {
            e.printStackTrace();
            Object returnValue = sharedPreferences.getAll().get(key);
            if (returnValue instanceof String) {
                return Boolean.parseBoolean(returnValue.toString());
            } else if (returnValue instanceof Integer) {
                return (int) returnValue != 0;
            } else if (returnValue instanceof Float) {
                return (float) returnValue != 0f;
            } else {
                return defReturn;
            }
        }
    }
}
