// Stand-in for the Unity engine's player activity: it only makes and shows the player view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Unity's own activity also hands pause, resume and destroy to its player; this stub overrides
 * only onCreate, so the view gets none of those.
 */
public class UnityPlayerActivity extends Activity {
    protected YaoJiUnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new YaoJiUnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
