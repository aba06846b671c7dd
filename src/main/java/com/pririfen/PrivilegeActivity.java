/*
 * Tracks, in static fields shared with the game, whether the game was started from the vivo game
 * center, and can open that game center for this package. The activity only inspects its launch
 * intent and then finishes at once. init must run before openGameCenter, which dereferences the
 * stored game activity.
 */
package com.pririfen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pririfen.base.LuaFunction;

public class PrivilegeActivity extends Activity {

    public static int mIsOpenFromVivo = 0;
    public static Intent mIntent=null;
    public static Activity mGameActivity=null;
    /**
     * Only an index above zero is ever called back, so the default -1 and the value 0 both disable
     * the callback.
     */
    public static int vivoOpenCallBack = -1;

    public static void init(Activity gameActivity){
        mGameActivity = gameActivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkStartFromGameCenter(getIntent());
        int isStart = IsOpenFromVivo();
        finish();
        Log.i("cxx", "PrivilegeActivity create==" + isStart);
    }

    public static  void setVivoOpenCallBack(int luaIndex){
        vivoOpenCallBack = luaIndex;
    }

    public static int IsOpenFromVivo(){
        return mIsOpenFromVivo;
    }
    public static  void openGameCenter(){
        Log.i("cxx", "openGameCenter===");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package name fills both placeholders, so the link names this game both as the target
        // and in t_from.
        intent.setData(Uri.parse(String.format("vivogame://game.vivo.com/openjump?j_type=1&pkgName=%s&t_from=Privilege_%s", mGameActivity.getPackageName(), mGameActivity.getPackageName())));
        intent.putExtra("privilege_start_uri", "game://" + mGameActivity.getPackageName());
        mGameActivity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkStartFromGameCenter(intent);
    }

    /**
     * Sets the flag to 1 only when the fromPackage extra equals com.vivo.game; a null intent or
     * any other sender resets it to 0, and the registered Lua callback receives the new value.
     */
    public static void checkStartFromGameCenter(Intent intent) {
        String fromPackage = intent == null ? null : intent.getStringExtra("fromPackage");
        if ("com.vivo.game".equals(fromPackage)) {
            mIsOpenFromVivo = 1;
            Log.i("cxx", "checkStartFromGameCenter==1");
        } else {
            mIsOpenFromVivo = 0;
            Log.i("check", "checkStartFromGameCenter==2");
        }
        if(vivoOpenCallBack>0){
            LuaFunction.call(vivoOpenCallBack,mIsOpenFromVivo);
        }
    }
}
