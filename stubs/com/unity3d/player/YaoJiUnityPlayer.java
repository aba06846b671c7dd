// Stand-in for the Unity player view: no engine runs; UnitySendMessage logs what the scripts
// would receive, under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class YaoJiUnityPlayer extends FrameLayout {

    public YaoJiUnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
